/*
 * Builds a sightseeing detail screen from the first sightseeing item cached in DataManager. It
 * shows a photo pager with a page counter and dots, detail and basic-info rows, a comment preview,
 * shortcuts to nearby content of each category, and bottom action buttons. The want-to-go, been-to
 * and favorite toggles share one round trip: a click checks that a user id is stored, then sends a
 * request through YYCommonLogic or YYCommentLogic with this fragment as the callback.
 * RequestSuccessed then flips the flag, swaps the icon and adjusts the count text, and
 * RequestFailed re-enables the button. Pager, text and layout fields used here are not declared in
 * this class, so they come from YYDetailBaseFragment and must already be bound when initView runs.
 */
package jp.co.zenteno.presentation.fragment;

import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.HashMap;

import jp.co.zenteno.R;
import jp.co.zenteno.business.common.DataManager;
import jp.co.zenteno.business.common.RequestCode;
import jp.co.zenteno.business.logic.YYCommentLogic;
import jp.co.zenteno.business.logic.YYCommonLogic;
import jp.co.zenteno.data.entity.YYCommentListEntity;
import jp.co.zenteno.data.entity.YYCommonEntity;
import jp.co.zenteno.data.entity.YYContentSightseeingDetailEntity;
import jp.co.zenteno.presentation.activity.FanceMarkActivity;
import jp.co.zenteno.presentation.activity.YYAddCommentActivity;
import jp.co.zenteno.presentation.activity.YYCommentListActivity;
import jp.co.zenteno.presentation.activity.YYFindErrorActivity;
import jp.co.zenteno.presentation.activity.YYLoginActivity;
import jp.co.zenteno.presentation.activity.YYMapActivity;
import jp.co.zenteno.presentation.activity.YYSearchResultActivity;
import jp.co.zenteno.presentation.activity.YYWebViewActivity;
import jp.co.zenteno.presentation.adapter.YYDetailImageAdapter;
import jp.co.zenteno.presentation.common.ContentCategory;
import jp.co.zenteno.presentation.view.CommentItemView;
import jp.co.zenteno.presentation.view.ContentView;
import jp.co.zenteno.presentation.view.DetailInfoItemView;
import jp.co.zenteno.utils.MapUtils;
import jp.co.zenteno.utils.SharedPreferenceUtils;
import jp.co.zenteno.utils.UMShareAgent;
import jp.co.zenteno.utils.YYUtils;

public class YYDetailSightSeeingFragment extends YYDetailBaseFragment {

    /**
     * The one item every section of this screen reads. initView sets it before any builder runs,
     * and the click handlers read it again later for ids, coordinates and URLs.
     */
    private YYContentSightseeingDetailEntity.SightseeingInfo mSightseeingInfo;
    /**
     * Bundle key that newInstance uses to store the resource id argument.
     */
    private static final String ID = "item_id";
    private TextView mPagerCount;

    // 想去没去
    private TextView mWantToBtn;
    /**
     * True when the stored user id appears in wantToList. It chooses between the wanTo and
     * notWantTo requests, and it changes only in RequestSuccessed, after the server accepts.
     */
    private boolean isWantTo = false;
    private TextView mTxtWantToCount;

    // 去过
    private TextView mBeenToBtn;
    /**
     * Favorite state for the current user, set from favoriteList and then by the ADD_LIKES and
     * DELETE_LIKES results. It chooses between deleteLikes and addLikes.
     */
    private boolean isFavorite = false;
    private TextView mTxtBeenToCount;

    /**
     * Shortcut icons to the lists of users. Each is made visible and clickable only when its list
     * is non-empty.
     */
    private ImageView want_to_list ;
    private ImageView been_to_list ;

    private ImageView want_go_img;
    private ImageView been_to_img;
    private ImageView img_faverate;
    /**
     * Created in initView with this fragment as the listener, so results of wanTo, notWantTo,
     * beenTo and notBeenTo come back to RequestSuccessed or RequestFailed here.
     */
    private YYCommonLogic mCommonLogic;
    /**
     * Been-to state for the current user. It works like isWantTo but drives the beenTo and
     * notBeenTo requests and the been-to icon and count.
     */
    private boolean isBennTo = false;

    /**
     * Creates the fragment and puts resId in its argument bundle under ID.
     */
    public static YYDetailSightSeeingFragment newInstance(int resId) {
        YYDetailSightSeeingFragment f = new YYDetailSightSeeingFragment();
        Bundle args = new Bundle();
        args.putInt(ID, resId);
        f.setArguments(args);
        return f;
    }

    @Override
    public void initView(View view) {
        // Takes index 0 of the cached list, so that list must be filled and non-empty before this
        // fragment's view is built, or get(0) throws.
        mSightseeingInfo = DataManager.getInstance().mDetailSightseeingData.sightseeingList.get(0);

        YYDetailImageAdapter adapter = new YYDetailImageAdapter(getActivity(), mSightseeingInfo.photos);
        mCommonLogic = new YYCommonLogic(this, getActivity());
        mImgPager.setAdapter(adapter);
        mPagerCount = (TextView) view.findViewById(R.id.pager_count);
        // The counter is one-based and starts on the first photo. With 5 photos it reads "1/5".
        mPagerCount.setText("1/" + mSightseeingInfo.photos.size());
        mImgPager.setAdapter(adapter);
        mImgPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so selecting position 2 of 5 photos shows "3/5".
                mPagerCount.setText((position + 1) + "/" + mSightseeingInfo.photos.size());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        CirclePageIndicator circleIndicator = (CirclePageIndicator) view.findViewById(R.id.circles);
        // The dot indicator follows the same pager, so dots and counter stay in step.
        circleIndicator.setViewPager(mImgPager);

        mTxtName.setText(mSightseeingInfo.name);
        mTxtCategoryLarge.setText(mSightseeingInfo.categoryLarge);
        // Each builder appends child views to its container. Calling one of them twice would
        // duplicate rows.
        initDetailInfoLayout();
        initCommentListLayout();
        initRelatedContentLayout();
        initBasicInfoLayout();
        locateText.setText(mSightseeingInfo.name);
        // Must run before initWantToBeenTo. It assigns img_faverate, which the favorite loop in
        // initWantToBeenTo writes to when the user has already marked the item.
        initBottomActions(view);

        initWantToBeenTo(view);
    }

    private void initWantToBeenTo(View view){
        mWantToBtn = (TextView) view.findViewById(R.id.want_go_btn);
        mTxtWantToCount = (TextView) view.findViewById(R.id.want_go_count);

        mBeenToBtn = (TextView) view.findViewById(R.id.been_to_btn);
        mTxtBeenToCount = (TextView) view.findViewById(R.id.been_to_count);

        want_to_list = (ImageView) view.findViewById(R.id.want_to_list);
        been_to_list = (ImageView) view.findViewById(R.id.been_to_list);

        want_go_img = (ImageView) view.findViewById(R.id.want_go_img);
        been_to_img = (ImageView) view.findViewById(R.id.been_to_img);

        // Counts start as the list sizes. RequestSuccessed later parses these texts back to int
        // and adds or subtracts one, so they must hold plain digits only.
        mTxtBeenToCount.setText(String.valueOf(mSightseeingInfo.beenToList.size()));
        mTxtWantToCount.setText(String.valueOf(mSightseeingInfo.wantToList.size()));

        // Marks the been-to state when any item's userId equals the stored user id. The loop stops
        // at the first match, so duplicate entries change nothing.
        for (YYCommonEntity.BeenToItem item : mSightseeingInfo.beenToList) {
            if (item.userId.equals(SharedPreferenceUtils.load(
                    getActivity().getApplicationContext(), "user_id", ""))) {
                isBennTo = true;
                been_to_img.setImageResource(R.drawable.been_to_selected);
                break;
            }
        }
        // Same scan for wantToList. It sets the flag and the selected icon on the first match.
        for (YYCommonEntity.WantToItem wantToItem : mSightseeingInfo.wantToList) {
            if (wantToItem.userId.equals(SharedPreferenceUtils.load(
                    getActivity().getApplicationContext(), "user_id", "0"))) {
                isWantTo=true;
                want_go_img.setImageResource(R.drawable.want_to_go_selected);
                break;
            }
        }
        // Favorite scan. It relies on img_faverate, which initBottomActions has already bound.
        for (YYCommonEntity.FavoriteItem favoriteItem : mSightseeingInfo.favoriteList){
            if (favoriteItem.userId.equals(SharedPreferenceUtils.load(
                    getActivity().getApplicationContext(), "user_id", "0"))) {
                isFavorite=true;
                img_faverate.setImageResource(R.drawable.btn_14);
                break;
            }
        }

        // With no stored user id the tap opens the login screen and sends nothing. Otherwise it
        // sends the opposite of the current isWantTo state.
        mWantToBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (YYUtils.isEmptyOrNull(SharedPreferenceUtils.load(
                        getActivity().getApplicationContext(), "user_id", ""))) {
                    Intent intent = new Intent(getActivity(), YYLoginActivity.class);
                    startActivity(intent);
                } else {
                    // Disabled so a second tap cannot send another request while one is pending.
                    // Only RequestSuccessed or RequestFailed enables it again.
                    mWantToBtn.setEnabled(false);
                    if (isWantTo) {
                        // The user id and the item id are parsed with Integer.parseInt, so a
                        // non-numeric value throws NumberFormatException in the click handler.
                        mCommonLogic.notWantTo(Integer.parseInt(SharedPreferenceUtils.load(
                                getActivity().getApplicationContext(), "user_id", "0")),
                                SharedPreferenceUtils.load(getActivity().getApplicationContext(), "access_token", ""),
                                ContentCategory.SIGHTSEEING.getId(),
                                Integer.parseInt(mSightseeingInfo.id));
                    } else {
                        mCommonLogic.wanTo(Integer.parseInt(SharedPreferenceUtils.load(
                                getActivity().getApplicationContext(), "user_id", "0")),
                                SharedPreferenceUtils.load(getActivity().getApplicationContext(), "access_token", ""),
                                ContentCategory.SIGHTSEEING.getId(),
                                Integer.parseInt(mSightseeingInfo.id));
                    }
                }
            }
        });
        // Been-to toggle. It follows the same flow as the want-to-go button: a login check, then
        // the button is disabled until the result arrives, then notBeenTo or beenTo is chosen by
        // isBennTo.
        mBeenToBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(YYUtils.isEmptyOrNull(SharedPreferenceUtils.load(getActivity().getApplicationContext(), "user_id", ""))){
                    Intent intent = new Intent(getActivity(),YYLoginActivity.class);
                    startActivity(intent);
                }else{
                    // Blocks repeat taps until RequestSuccessed or RequestFailed enables the
                    // button again.
                    mBeenToBtn.setEnabled(false);
                    if (isBennTo) {
                        mCommonLogic.notBeenTo(Integer.parseInt(SharedPreferenceUtils.load(
                                getActivity().getApplicationContext(), "user_id", "0")),
                                SharedPreferenceUtils.load(getActivity().getApplicationContext(), "access_token", ""),
                                ContentCategory.SIGHTSEEING.getId(),
                                Integer.parseInt(mSightseeingInfo.id));
                    }else{
                        mCommonLogic.beenTo(Integer.parseInt(SharedPreferenceUtils.load(
                                getActivity().getApplicationContext(), "user_id", "0")),
                                SharedPreferenceUtils.load(getActivity().getApplicationContext(), "access_token", ""),
                                ContentCategory.SIGHTSEEING.getId(),
                                Integer.parseInt(mSightseeingInfo.id));
                    }
                }
            }
        });

        // The want-to list icon is shown only when wantToList is non-null and has entries.
        // Otherwise it keeps the visibility set by the layout and gets no click handler.
        if(mSightseeingInfo.wantToList!=null&&mSightseeingInfo.wantToList.size()>0){
            want_to_list.setVisibility(View.VISIBLE);
            want_to_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), FanceMarkActivity.class);
                    // Content id and category are passed as strings here, while the comment
                    // screens receive them as ints. The flag value tells FanceMarkActivity which
                    // list to show.
                    intent.putExtra("content_id", mSightseeingInfo.id + "");
                    intent.putExtra("content_category", ContentCategory.SIGHTSEEING.getId() + "");
                    intent.putExtra("flag", "want_to_gos");
                    startActivity(intent);
                }
            });
        }

        if(mSightseeingInfo.beenToList!=null&&mSightseeingInfo.beenToList.size()>0){
            been_to_list.setVisibility(View.VISIBLE);
            been_to_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), FanceMarkActivity.class);
                    intent.putExtra("content_id", mSightseeingInfo.id + "");
                    intent.putExtra("content_category", ContentCategory.SIGHTSEEING.getId() + "");
                    // Same launch as the want-to list, with the flag value for the been-to list.
                    intent.putExtra("flag", "been_tos");
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Runs after the base class handles the result. Each toggle case sets its flag from the
     * request type, not from the old flag, re-enables its button, swaps the icon and moves the
     * shown count by one. For example, a WANT_TO success turns "3" into "4".
     */
    @Override
    public void RequestSuccessed(RequestCode requestCode) {
        super.RequestSuccessed(requestCode);
        switch (requestCode) {
            case NOT_WANT_TO:
                isWantTo = false;
                mWantToBtn.setEnabled(true);
                want_go_img.setImageResource(R.drawable.want_to_go_normal);
                // Decrements the number currently shown rather than recounting wantToList, which
                // is never updated. For example, "4" becomes "3".
                mTxtWantToCount.setText(String.valueOf(Integer.parseInt(mTxtWantToCount.getText().toString())-1));
                break;
            case WANT_TO:
                isWantTo = true;
                mWantToBtn.setEnabled(true);
                want_go_img.setImageResource(R.drawable.want_to_go_selected);
                mTxtWantToCount.setText(String.valueOf(Integer.parseInt(mTxtWantToCount.getText().toString())+1));
                break;
            case BEEN_TO:
                isBennTo = true;
                mBeenToBtn.setEnabled(true);
                been_to_img.setImageResource(R.drawable.been_to_selected);
                mTxtBeenToCount.setText(String.valueOf(Integer.parseInt(mTxtBeenToCount.getText().toString())+1));
                break;
            case NOT_BEEN_TO:
                isBennTo = false;
                mBeenToBtn.setEnabled(true);
                been_to_img.setImageResource(R.drawable.been_to_normal);
                mTxtBeenToCount.setText(String.valueOf(Integer.parseInt(mTxtBeenToCount.getText().toString())-1));
                break;
            // The favorite cases change only the flag and the icon, because no favorite count is
            // shown.
            case ADD_LIKES:
                isFavorite = true;
                img_faverate.setImageResource(R.drawable.btn_14);
                break;
            case DELETE_LIKES:
                isFavorite = false;
                img_faverate.setImageResource(R.drawable.btn_13);
                break;
            default:
                break;
        }
    }

    /**
     * Only re-enables the button the failed request had disabled, leaving the flag, icon and count
     * as they were. Favorite codes are not handled because the favorite button is never disabled.
     * Any other code falls through and does nothing.
     */
    @Override
    public void RequestFailed(RequestCode requestCode, String errorMsg) {
        super.RequestFailed(requestCode, errorMsg);
        switch (requestCode) {
            case WANT_TO:
            case NOT_WANT_TO:
                mWantToBtn.setEnabled(true);
                break;
            case BEEN_TO:
            case NOT_BEEN_TO:
                mBeenToBtn.setEnabled(true);
                break;
        }
    }

    /**
     * Binds the five bottom buttons and the favorite icon, then attaches a click handler to each.
     * The favorite, comment and error-report actions are gated on a stored user id, while share is
     * open to everyone.
     */
    private void initBottomActions(View view) {
        mFaverateBtn = (RelativeLayout) view.findViewById(R.id.faverate_btn);
        mShareBtn = (RelativeLayout) view.findViewById(R.id.share_btn);
        mAddToTripBtn = (RelativeLayout) view.findViewById(R.id.add_to_trip);
        mComment = (RelativeLayout) view.findViewById(R.id.add_comment);
        mFindError = (RelativeLayout) view.findViewById(R.id.find_error);
        img_faverate = (ImageView) view.findViewById(R.id.img_faverate);

        // Builds a new YYCommentLogic on each tap, with this fragment as the callback. It chooses
        // deleteLikes or addLikes from isFavorite.
        mFaverateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(YYUtils.isEmptyOrNull(SharedPreferenceUtils.load(
                        getActivity().getApplicationContext(), "user_id", ""))){
                    Intent intent = new Intent(getActivity(),YYLoginActivity.class);
                    startActivity(intent);
                }else{
                    if (isFavorite) {
                        YYCommentLogic mLogic = new YYCommentLogic(YYDetailSightSeeingFragment.this, getActivity());
                        mLogic.deleteLikes(Integer.parseInt(SharedPreferenceUtils.load(
                                getActivity().getApplicationContext(), "user_id", "0")),
                                SharedPreferenceUtils.load(getActivity().getApplicationContext(),
                                        "access_token", ""),
                                ContentCategory.SIGHTSEEING.getId(),
                                Integer.parseInt(mSightseeingInfo.id));
                    } else {
                        YYCommentLogic mLogic = new YYCommentLogic(YYDetailSightSeeingFragment.this, getActivity());
                        mLogic.addLikes(Integer.parseInt(SharedPreferenceUtils.load(
                                getActivity().getApplicationContext(), "user_id", "0")),
                                SharedPreferenceUtils.load(getActivity().getApplicationContext(),
                                        "access_token", ""),
                                ContentCategory.SIGHTSEEING.getId(),
                                Integer.parseInt(mSightseeingInfo.id));
                    }
                }
            }
        });

        // Shares the name, the large category and the item URL.
        mShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UMShareAgent shareUtils = UMShareAgent.getInstance(getActivity());
                // Shares with the first photo as the image, or none when the photos list is empty.
                shareUtils.oneKeyShare(getActivity(), false,
                        mSightseeingInfo.name,
                        mSightseeingInfo.categoryLarge,
                        mSightseeingInfo.photos.isEmpty() ? null : mSightseeingInfo.photos.get(0),
                        mSightseeingInfo.url);
                // Shows the share panel centered over the activity's whole window.
                shareUtils.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
        });

        // Opens the add-comment screen when a user id is stored, passing the category and item id
        // as ints. Otherwise it opens the login screen.
        mComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!YYUtils.isEmptyOrNull(SharedPreferenceUtils.load(
                        getActivity().getApplicationContext(), "user_id", ""))) {
                    Intent intent = new Intent(getActivity(), YYAddCommentActivity.class);
                    intent.putExtra("content_category", ContentCategory.SIGHTSEEING.getId());
                    intent.putExtra("content_id", Integer.parseInt(mSightseeingInfo.id));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), YYLoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Shows a popup menu of report types anchored to the tapped view. The login check happens
        // only when an item is chosen, not when the menu opens.
        mFindError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("YYDetailHotelFragment", "mFindError");
                PopupMenu popuUp = new PopupMenu(getActivity(), view);
                popuUp.getMenuInflater().inflate(R.menu.detail_finderror, popuUp.getMenu());
                popuUp.show();
                popuUp.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        if (!YYUtils.isEmptyOrNull(SharedPreferenceUtils.load(
                                getActivity().getApplicationContext(), "user_id", ""))) {
                            Intent intent = new Intent(getActivity(), YYFindErrorActivity.class);
                            intent.putExtra("table_name", ContentCategory.SIGHTSEEING.getEnglishLabel());
                            intent.putExtra("table_id", Integer.parseInt(mSightseeingInfo.id));
                            // The chosen menu item's title is the report type sent to the error
                            // screen, along with the category's English label as the table name
                            // and the item id.
                            intent.putExtra("report_type", menuItem.getTitle());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), YYLoginActivity.class);
                            startActivity(intent);
                        }
                        // Returns true to mark the menu click as handled.
                        return true;
                    }
                });
            }
        });
    }

    /**
     * Adds rows to the detail section in a fixed order: recommendation, phone, address, route.
     * Each row is added only when its value is non-empty.
     */
    private void initDetailInfoLayout() {
        // 推荐       salesPoint
        if (!YYUtils.isEmptyOrNull(mSightseeingInfo.salesPoint)) {
            DetailInfoItemView item = new DetailInfoItemView(getActivity());
            item.setDetailInfo("推荐",
                    mSightseeingInfo.salesPoint, false);
            mDetailInfoLayout.addView(item);
        }
        // 电话
        if (!YYUtils.isEmptyOrNull(mSightseeingInfo.phone)) {
            DetailInfoItemView item = new DetailInfoItemView(getActivity());
            item.setDetailInfo("电话",
                    mSightseeingInfo.phone, true);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_CALL starts the call directly rather than opening the dialer, which
                    // on Android needs the CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:"+mSightseeingInfo.phone));
                    startActivity(intent);
                }
            });
            mDetailInfoLayout.addView(item);
        }
        // 地址       address
        if (!YYUtils.isEmptyOrNull(mSightseeingInfo.address)) {
            DetailInfoItemView item = new DetailInfoItemView(getActivity());
            item.setDetailInfo("地址",
                    mSightseeingInfo.address, true);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The map opens only when Google Maps is installed; otherwise the tap does
                    // nothing. Latitude and longitude strings are parsed as doubles, so a
                    // non-numeric value throws here.
                    if (MapUtils.isGoogleMapsInstalled(getActivity())) {
                        Intent mapIntent = new Intent(getActivity(), YYMapActivity.class);
                        mapIntent.putExtra("initial_lat", Double.parseDouble(mSightseeingInfo.latitude));
                        mapIntent.putExtra("initial_lingi", Double.parseDouble(mSightseeingInfo.longitude));
                        mapIntent.putExtra("display_type", 0);
                        startActivity(mapIntent);
                    }
                }
            });
            mDetailInfoLayout.addView(item);
        }
        // 路线       access
        if (!YYUtils.isEmptyOrNull(mSightseeingInfo.access)) {
            DetailInfoItemView item = new DetailInfoItemView(getActivity());
            item.setDetailInfo("路线",
                    mSightseeingInfo.access, false);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            mDetailInfoLayout.addView(item);
        }
    }

    /**
     * Chooses between two states from commentCount. With zero, it shows a centered prompt, makes
     * the whole comment area open the add-comment or login screen, hides the arrow and disables
     * the title. Otherwise, it adds one CommentItemView per entry in commentList and makes the
     * title open the full comment list.
     */
    private void initCommentListLayout() {
        if (mSightseeingInfo.commentCount == 0) {
            // 初始化时无评论
            TextView textView = new TextView(getActivity());
            textView.setBackgroundResource(R.drawable.buttom_line);
            // Padding values are raw pixels, not dp.
            textView.setPadding(30, 30, 30, 30);
            textView.setGravity(Gravity.CENTER);
            textView.setText(R.string.detail_add_comment);
            mCommentInfoLayout.addView(textView);
            mCommentInfoLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (!YYUtils.isEmptyOrNull(SharedPreferenceUtils.load(
                            getActivity().getApplicationContext(), "user_id", ""))) {
                        Intent intent = new Intent(getActivity(), YYAddCommentActivity.class);
                        intent.putExtra("content_category", ContentCategory.SIGHTSEEING.getId());
                        intent.putExtra("content_id", Integer.parseInt(mSightseeingInfo.id));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), YYLoginActivity.class);
                        startActivity(intent);
                    }

                }
            });
            mCommentArrow.setVisibility(View.GONE);
            mCommentTitleLayout.setEnabled(false);
        } else {
            mCommentArrow.setVisibility(View.VISIBLE);
            for (YYCommentListEntity.UserComment item : mSightseeingInfo.commentList) {
                CommentItemView comment = new CommentItemView(getActivity());
                comment.setComemnt(item);
                mCommentInfoLayout.addView(comment);
            }

            mCommentTitleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), YYCommentListActivity.class);
                    intent.putExtra("content_category", ContentCategory.SIGHTSEEING.getId());
                    intent.putExtra("content_id", Integer.parseInt(mSightseeingInfo.id));
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Builds the basic-info rows in a fixed order, with titles from string resources, skipping any
     * empty value. The ticket row always opens ticketUrl in the web view, while the opening-time
     * row is clickable only when opentimeUrl is non-empty.
     */
    private void initBasicInfoLayout() {
        // 简介
        if (!YYUtils.isEmptyOrNull(mSightseeingInfo.introduction)) {
            DetailInfoItemView item = new DetailInfoItemView(getActivity());
            item.setDetailInfo(YYUtils.getStringFromResouce(getActivity(), R.string.introduction),
                    mSightseeingInfo.introduction, false);
            mBasicInfoLayout.addView(item);
        }

        // 适宜游览的月份
        if (!YYUtils.isEmptyOrNull(mSightseeingInfo.mostPopularMonths)) {
            DetailInfoItemView item = new DetailInfoItemView(getActivity());
            item.setDetailInfo(YYUtils.getStringFromResouce(getActivity(), R.string.most_popular_months),
                    mSightseeingInfo.mostPopularMonths, false);
            mBasicInfoLayout.addView(item);
        }
        // 票务
        if (!YYUtils.isEmptyOrNull(mSightseeingInfo.ticket)) {
            DetailInfoItemView item = new DetailInfoItemView(getActivity());
            item.setDetailInfo(YYUtils.getStringFromResouce(getActivity(), R.string.ticket),
                    mSightseeingInfo.ticket, false);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), YYWebViewActivity.class);
                    intent.putExtra("url", mSightseeingInfo.ticketUrl);
                    intent.putExtra("locateText", YYUtils.getStringFromResouce(getActivity(), R.string.ticket));
                    startActivity(intent);
                }
            });
            mBasicInfoLayout.addView(item);
        }
        // 销售点
        if (!YYUtils.isEmptyOrNull(mSightseeingInfo.salesPoint)) {
            DetailInfoItemView item = new DetailInfoItemView(getActivity());
            item.setDetailInfo(YYUtils.getStringFromResouce(getActivity(), R.string.salespoint),
                    mSightseeingInfo.salesPoint, false);
            mBasicInfoLayout.addView(item);
        }
        // 信用卡
        if (!YYUtils.isEmptyOrNull(mSightseeingInfo.creditCard)) {
            DetailInfoItemView item = new DetailInfoItemView(getActivity());
            item.setDetailInfo(YYUtils.getStringFromResouce(getActivity(), R.string.credit_card),
                    mSightseeingInfo.creditCard, false);
            mBasicInfoLayout.addView(item);
        }
        // 外文服务
        if (!YYUtils.isEmptyOrNull(mSightseeingInfo.foreignLanguage)) {
            DetailInfoItemView item = new DetailInfoItemView(getActivity());
            item.setDetailInfo(YYUtils.getStringFromResouce(getActivity(), R.string.foreign_language),
                    mSightseeingInfo.foreignLanguage, false);
            mBasicInfoLayout.addView(item);
        }
        // 开放时间
        if (!YYUtils.isEmptyOrNull(mSightseeingInfo.opentime)) {
            DetailInfoItemView item = new DetailInfoItemView(getActivity());
            item.setDetailInfo(YYUtils.getStringFromResouce(getActivity(), R.string.opentime),
                    mSightseeingInfo.opentime, false);
            // Without a URL the opening-time row stays as plain text with no click handler.
            if (!YYUtils.isEmptyOrNull(mSightseeingInfo.opentimeUrl)) {
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), YYWebViewActivity.class);
                        intent.putExtra("url", mSightseeingInfo.opentimeUrl);
                        intent.putExtra("locateText", YYUtils.getStringFromResouce(getActivity(), R.string.opentime));
                        startActivity(intent);
                    }
                });
            }
            mBasicInfoLayout.addView(item);
        }
        // 吸烟
        if (!YYUtils.isEmptyOrNull(mSightseeingInfo.smoking)) {
            DetailInfoItemView item = new DetailInfoItemView(getActivity());
            item.setDetailInfo(YYUtils.getStringFromResouce(getActivity(), R.string.smoking),
                    mSightseeingInfo.smoking, false);
            mBasicInfoLayout.addView(item);
        }
        // wifi
        if (!YYUtils.isEmptyOrNull(mSightseeingInfo.wifi)) {
            DetailInfoItemView item = new DetailInfoItemView(getActivity());
            item.setDetailInfo(YYUtils.getStringFromResouce(getActivity(), R.string.wifi),
                    mSightseeingInfo.wifi, false);
            mBasicInfoLayout.addView(item);
        }
        // 停车场
        if (!YYUtils.isEmptyOrNull(mSightseeingInfo.parkingLots)) {
            DetailInfoItemView item = new DetailInfoItemView(getActivity());
            item.setDetailInfo(YYUtils.getStringFromResouce(getActivity(), R.string.parking_lots),
                    mSightseeingInfo.parkingLots, false);
            mBasicInfoLayout.addView(item);
        }
        // note
        if (!YYUtils.isEmptyOrNull(mSightseeingInfo.note)) {
            DetailInfoItemView item = new DetailInfoItemView(getActivity());
            item.setDetailInfo(YYUtils.getStringFromResouce(getActivity(), R.string.note),
                    mSightseeingInfo.note, false);
            mBasicInfoLayout.addView(item);
        }

        // When no row was added, both the section title and the container are hidden, so no empty
        // heading is left.
        if (mBasicInfoLayout.getChildCount() == 0) {
            mBasicTitle.setVisibility(View.GONE);
            mBasicInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Adds one tappable icon per entry in the related_content_arr resource. Each tap opens a
     * distance-ordered search for that category around this item's coordinates.
     */
    private void initRelatedContentLayout() {
        // Square icons one sixth of the screen width. On a 1080-pixel-wide screen each is 180 by
        // 180 px, plus 5 px of margin on every side.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                YYUtils.getScreenWidth(getActivity()) / 6,
                YYUtils.getScreenWidth(getActivity()) / 6);
        params.setMargins(5, 5, 5, 5);

        final TypedArray iconArr = getActivity().getResources()
                .obtainTypedArray(R.array.related_content_arr);

        // Maps icon positions to categories. The resource array may hold at most 5 entries,
        // because mCategoryMap.get(5) would return null and getId would throw.
        HashMap<Integer, ContentCategory> mCategoryMap = new HashMap<>();
        mCategoryMap.put(0, ContentCategory.SIGHTSEEING);
        mCategoryMap.put(1, ContentCategory.HOTEL);
        mCategoryMap.put(2, ContentCategory.RESTAURANT);
        mCategoryMap.put(3, ContentCategory.SHOPPING);
        mCategoryMap.put(4, ContentCategory.OnSEN);

        for (int index = 0; index < iconArr.length(); index++) {
            // Copied into a final local so that each listener keeps its own category.
            final int category = mCategoryMap.get(index).getId();
            ContentView contentView = new ContentView(getActivity());
            contentView.setContent(iconArr.getDrawable(index),
                    mCategoryMap.get(index).getLabel());
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), YYSearchResultActivity.class);
                    // The search gets a single category, this item's coordinates, this item's id
                    // as an exclusion and distance as the sort order.
                    intent.putExtra("content_categories", new int[]{category});
                    intent.putExtra("latitude", Double.parseDouble(mSightseeingInfo.latitude));
                    intent.putExtra("longitude", Double.parseDouble(mSightseeingInfo.longitude));
                    intent.putExtra("excludes", new int[]{Integer.parseInt(mSightseeingInfo.id)});
                    intent.putExtra("order_by", "distance");
                    getActivity().startActivity(intent);
                }
            });
            mRelatedContent.addView(contentView, params);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts analytics page timing under the class's simple name. onPause ends it under the
        // same name, so each start is paired with an end.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
