/*
 * Shows the detail screen for one hot-spring entry, taken from the first item of the onsen detail
 * list held by DataManager. onCreateView builds the screen from top to bottom: a photo pager with
 * a page counter, the name and category, detail rows, a comment preview, related-content tiles,
 * basic-info rows, and a bottom action bar. The want-to, been-to and favorite toggles send
 * requests through YYCommonLogic or YYCommentLogic with this fragment as the callback target.
 * RequestSuccessed and RequestFailed then update the state flags, icons, counts and button enabled
 * states. Actions that need an account check the stored user_id first and open YYLoginActivity
 * when it is empty.
 */
package jp.co.zenteno.presentation.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import jp.co.zenteno.data.entity.YYContentOnsenDetailEntity;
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

/**
 * The three flags isWantTo, isFavorite and isBennTo record whether the stored user appears in the
 * entry's lists. Tap handlers read a flag to choose between the add request and the remove
 * request, and RequestSuccessed keeps each flag in step with the server's answer.
 */
public class YYDetailOnsenFragment extends YYBaseFragment {
    /**
     * Set once in onCreateView and read by every handler afterwards, so DataManager must already
     * hold the detail data when the view is created.
     */
    private YYContentOnsenDetailEntity.OnsenInfo mOnsenInfo;
    private ViewPager mImgPager;
    private TextView mPagerCount;

    /**
     * Bundle key used by newInstance; nothing in this class reads the argument back.
     */
    private static final String ID = "item_id";
    private TextView mTxtName;
    private TextView mTxtCategoryLarge;
    private LinearLayout mDetailInfoLayout;
    private LinearLayout mCommentInfoLayout;
    private LinearLayout mRelatedContent;
    private RelativeLayout mCommentTitleLayout;
    private ImageView mCommentArrow;
    private TextView mBasicTitle;
    private LinearLayout mBasicInfoLayout;
    private YYCommonLogic mCommonLogic;

    private TextView mWantToBtn;
    private TextView mTxtWantToCount;
    private TextView mBeenToBtn;
    private TextView mTxtBeenToCount;
    private RelativeLayout mFaverateBtn;
    private RelativeLayout mShareBtn;
    private RelativeLayout mAddToTripBtn;
    private RelativeLayout mComment;
    private RelativeLayout mFindError;
    private ImageView img_faverate;

    /**
     * All three start false and are switched on in initWantToBeenTo only when the stored user id
     * is found in the matching list.
     */
    private boolean isWantTo = false;
    private boolean isFavorite = false;
    private boolean isBennTo = false;
    private RelativeLayout back_layout;
    private TextView locateText;
    private ImageView want_to_list;
    private ImageView been_to_list;
    private ImageView been_to_img;
    private ImageView want_go_img;

    /**
     * Stores resId in the arguments bundle; the content shown comes from DataManager, not from
     * this value.
     */
    public static YYDetailOnsenFragment newInstance(int resId) {
        YYDetailOnsenFragment f = new YYDetailOnsenFragment();

        Bundle args = new Bundle();
        args.putInt(ID, resId);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_100140, container, false);
        // Only the first entry is used, so onsenInfoList must hold at least one element before
        // this runs.
        mOnsenInfo = DataManager.getInstance().mDetailOnsenData.onsenInfoList.get(0);
        mCommonLogic = new YYCommonLogic(this, getActivity());
        mImgPager = (ViewPager) view.findViewById(R.id.img_pager);
        YYDetailImageAdapter adapter =
                new YYDetailImageAdapter(getActivity(), mOnsenInfo.photos);
        mImgPager.setAdapter(adapter);
        mPagerCount = (TextView) view.findViewById(R.id.pager_count);
        // The counter starts on the first photo, so five photos give "1/5".
        mPagerCount.setText("1/" + mOnsenInfo.photos.size());
        mImgPager.setAdapter(adapter);
        // Keeps the counter in step with swipes; only page selection matters here, so the other
        // two callbacks are left empty.
        mImgPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position + 1 is added as ints before any string joins, because Java evaluates
                // left to right and both operands are numbers; the zero-based position 2 of 5
                // photos shows "3/5".
                mPagerCount.setText(position + 1 + "/" + mOnsenInfo.photos.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The dot indicator follows the same pager, so dots and counter always show the same page.
        CirclePageIndicator circleIndicator = (CirclePageIndicator) view.findViewById(R.id.circles);
        circleIndicator.setViewPager(mImgPager);
        mTxtName = (TextView) view.findViewById(R.id.name);
        mTxtName.setText(mOnsenInfo.name);
        mTxtCategoryLarge = (TextView) view.findViewById(R.id.category_large);
        mTxtCategoryLarge.setText(mOnsenInfo.categoryLarge);
        mDetailInfoLayout = (LinearLayout) view.findViewById(R.id.detail_info);
        // Must run after mDetailInfoLayout is found, since rows are appended to it.
        initDetailInfoLayout();
        mCommentTitleLayout = (RelativeLayout) view.findViewById(R.id.comment_title_layout);
        mCommentArrow = (ImageView) view.findViewById(R.id.comment_arrow);
        mCommentInfoLayout = (LinearLayout) view.findViewById(R.id.comment_list);
        // Needs mCommentTitleLayout and mCommentArrow already looked up, because it hides or
        // enables them depending on the comment count.
        initCommentListLayout();
        mRelatedContent = (LinearLayout) view.findViewById(R.id.related_content);
        initRelatedContentLayout();
        mBasicTitle = (TextView) view.findViewById(R.id.basic_info_title);
        mBasicInfoLayout = (LinearLayout) view.findViewById(R.id.basic_info);
        // Needs mBasicTitle already looked up, because the title is hidden when no basic-info row
        // is added.
        initBasicInfoLayout();
        back_layout = (RelativeLayout) view.findViewById(R.id.back_layout);
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
        locateText = (TextView)view.findViewById(R.id.locateText);
        // The header text repeats the entry name.
        locateText.setText(mOnsenInfo.name);
        // img_faverate is looked up here and used by initWantToBeenTo
        initBottomActions(view);
        initWantToBeenTo(view);
        return view;
    }

    /**
     * Binds the want-to and been-to controls, fills their counts from the list sizes, marks the
     * icons selected when the stored user is already in a list, and wires the taps that send
     * toggle requests.
     */
    private void initWantToBeenTo(View view) {
        mWantToBtn = (TextView) view.findViewById(R.id.want_go_btn);
        mTxtWantToCount = (TextView) view.findViewById(R.id.want_go_count);
        mBeenToBtn = (TextView) view.findViewById(R.id.been_to_btn);
        mTxtBeenToCount = (TextView) view.findViewById(R.id.been_to_count);
        want_to_list = (ImageView)view.findViewById(R.id.want_to_list);
        been_to_list = (ImageView)view.findViewById(R.id.been_to_list);
        want_go_img = (ImageView)view.findViewById(R.id.want_go_img);
        been_to_img = (ImageView)view.findViewById(R.id.been_to_img);
        // The counts start as list sizes; after that, RequestSuccessed adjusts the displayed text
        // by one instead of re-reading the lists, so the text holds the running count.
        mTxtBeenToCount.setText(String.valueOf(mOnsenInfo.beenToList.size()));
        mTxtWantToCount.setText(String.valueOf(mOnsenInfo.wantToList.size()));
        // The stored user id is read with default "0", so with no stored user each list is
        // compared against "0". The loop stops at the first match, which makes duplicate entries
        // for the same user harmless.
        for (YYCommonEntity.BeenToItem item : mOnsenInfo.beenToList) {
            if (item.userId.equals(SharedPreferenceUtils.load(getActivity().getApplicationContext(),
                    "user_id", "0"))) {
                isBennTo = true;
                been_to_img.setImageResource(R.drawable.been_to_selected);
                break;
            }
        }
        for (YYCommonEntity.WantToItem wantToItem : mOnsenInfo.wantToList) {
            if (wantToItem.userId.equals(SharedPreferenceUtils.load(getActivity().getApplicationContext(),
                    "user_id", "0"))) {
                isWantTo = true;
                want_go_img.setImageResource(R.drawable.want_to_go_selected);
                break;
            }
        }
        // Favorite state comes from favoriteList in the same way. Only the icon is set here,
        // because the favorite button's tap is wired in initBottomActions.
        for (YYCommonEntity.FavoriteItem favoriteItem : mOnsenInfo.favoriteList) {
            if (favoriteItem.userId.equals(SharedPreferenceUtils.load(getActivity().getApplicationContext(),
                    "user_id", "0"))) {
                isFavorite = true;
                img_faverate.setImageResource(R.drawable.btn_14);
                break;
            }
        }
        mWantToBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The login check loads user_id with default "", so an absent id counts as empty
                // and opens the login screen instead of sending a request.
                if (YYUtils.isEmptyOrNull(
                        SharedPreferenceUtils.load(getActivity().getApplicationContext(),
                                "user_id", ""))) {
                    Intent intent = new Intent(getActivity(), YYLoginActivity.class);
                    startActivity(intent);
                } else {
                    // The button stays disabled while the request is in flight, so taps cannot
                    // stack up. RequestSuccessed or RequestFailed enables it again when WANT_TO or
                    // NOT_WANT_TO arrives.
                    mWantToBtn.setEnabled(false);
                    // An already-marked state sends the removal request, otherwise the add
                    // request. The arguments are the user id parsed as an int, the access token,
                    // the onsen category id and the content id parsed from mOnsenInfo.id. A
                    // non-numeric id throws NumberFormatException here.
                    if (isWantTo) {
                        mCommonLogic.notWantTo(Integer.parseInt(
                                        SharedPreferenceUtils.load(getActivity().getApplicationContext(),
                                                "user_id", "0")),
                                SharedPreferenceUtils.load(
                                        getActivity().getApplicationContext(), "access_token", "")
                                , ContentCategory.OnSEN.getId(), Integer.parseInt(mOnsenInfo.id));
                    } else {
                        mCommonLogic.wanTo(Integer.parseInt(
                                        SharedPreferenceUtils.load(getActivity().getApplicationContext(),
                                                "user_id", "0")),
                                SharedPreferenceUtils.load(
                                        getActivity().getApplicationContext(), "access_token", "")
                                , ContentCategory.OnSEN.getId(), Integer.parseInt(mOnsenInfo.id));
                    }
                }
            }
        });
        mBeenToBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (YYUtils.isEmptyOrNull(
                        SharedPreferenceUtils.load(getActivity().getApplicationContext(),
                                "user_id", ""))) {
                    Intent intent = new Intent(getActivity(), YYLoginActivity.class);
                    startActivity(intent);
                } else {
                    // Disabled for the same reason as the want-to button; the BEEN_TO and
                    // NOT_BEEN_TO callbacks enable it again.
                    mBeenToBtn.setEnabled(false);
                    // Same choice as for want-to: an already-marked state sends notBeenTo,
                    // otherwise beenTo, with the same four arguments.
                    if (isBennTo) {
                        mCommonLogic.notBeenTo(Integer.parseInt(
                                        SharedPreferenceUtils.load(getActivity().getApplicationContext(),
                                                "user_id", "0")),
                                SharedPreferenceUtils.load(
                                        getActivity().getApplicationContext(), "access_token", "")
                                , ContentCategory.OnSEN.getId(), Integer.parseInt(mOnsenInfo.id));
                    } else {
                        mCommonLogic.beenTo(Integer.parseInt(
                                        SharedPreferenceUtils.load(getActivity().getApplicationContext(),
                                                "user_id", "0")),
                                SharedPreferenceUtils.load(
                                        getActivity().getApplicationContext(), "access_token", "")
                                , ContentCategory.OnSEN.getId(), Integer.parseInt(mOnsenInfo.id));
                    }
                }
            }
        });
        // The list icon is made visible and tappable only when the list has entries; with an empty
        // or null list it keeps its layout visibility.
        if(mOnsenInfo.wantToList != null && mOnsenInfo.wantToList.size() > 0){
            want_to_list.setVisibility(View.VISIBLE);
            want_to_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), FanceMarkActivity.class);
                    // The ids go in as strings through "" + concatenation. The flag value tells
                    // FanceMarkActivity which list to show: "want_to_gos" here and "been_tos"
                    // below.
                    intent.putExtra("content_id",""+mOnsenInfo.id);
                    intent.putExtra("content_category", ""+ ContentCategory.OnSEN.getId());
                    intent.putExtra("flag", "want_to_gos");
                    startActivity(intent);
                }
            });
        }
        if(mOnsenInfo.beenToList !=null && mOnsenInfo.beenToList.size() > 0){
            been_to_list.setVisibility(View.VISIBLE);
            been_to_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), FanceMarkActivity.class);
                    intent.putExtra("content_id", "" + mOnsenInfo.id);
                    intent.putExtra("content_category", "" + ContentCategory.OnSEN.getId());
                    intent.putExtra("flag", "been_tos");
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Each handled code flips its flag, swaps the icon and, for want-to and been-to, enables the
     * button again and moves the displayed count by one. For example, a count of 3 shows 4 after
     * WANT_TO and 2 after NOT_WANT_TO. Codes not listed are left to the base class.
     */
    @Override
    public void RequestSuccessed(RequestCode requestCode) {
        super.RequestSuccessed(requestCode);
        switch (requestCode) {
            case NOT_WANT_TO:
                isWantTo = false;
                mWantToBtn.setEnabled(true);
                want_go_img.setImageResource(R.drawable.want_to_go_normal);
                // The new count is parsed back from the TextView, so its text must stay a plain
                // integer as set in initWantToBeenTo.
                mTxtWantToCount.setText(String.valueOf(
                        Integer.parseInt(mTxtWantToCount.getText().toString()) - 1));
                break;
            case WANT_TO:
                isWantTo = true;
                mWantToBtn.setEnabled(true);
                want_go_img.setImageResource(R.drawable.want_to_go_selected);
                mTxtWantToCount.setText(String.valueOf(
                        Integer.parseInt(mTxtWantToCount.getText().toString()) + 1));
                break;
            case BEEN_TO:
                isBennTo = true;
                mBeenToBtn.setEnabled(true);
                been_to_img.setImageResource(R.drawable.been_to_selected);
                mTxtBeenToCount.setText(String.valueOf(
                        Integer.parseInt(mTxtBeenToCount.getText().toString()) + 1));
                break;
            case NOT_BEEN_TO:
                isBennTo = false;
                mBeenToBtn.setEnabled(true);
                been_to_img.setImageResource(R.drawable.been_to_normal);
                mTxtBeenToCount.setText(String.valueOf(
                        Integer.parseInt(mTxtBeenToCount.getText().toString()) - 1));
                break;
            // Favorite has no count and its button is never disabled, so only the flag and the
            // icon change.
            case ADD_LIKES:
                isFavorite = true;
                img_faverate.setImageResource(R.drawable.btn_14);
                break;
            case DELETE_LIKES:
                isFavorite = false;
                img_faverate.setImageResource(R.drawable.btn_13);
                break;
        }
    }

    /**
     * A failure only enables the button again; flags, icons and counts keep their state from
     * before the tap. Favorite failures change nothing here.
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
     * Looks up the bottom bar, including img_faverate, and wires favorite, share, comment and
     * error-report taps.
     */
    private void initBottomActions(View view) {
        mFaverateBtn = (RelativeLayout) view.findViewById(R.id.faverate_btn);
        mShareBtn = (RelativeLayout) view.findViewById(R.id.share_btn);
        mAddToTripBtn = (RelativeLayout) view.findViewById(R.id.add_to_trip);
        mComment = (RelativeLayout) view.findViewById(R.id.add_comment);
        mFindError = (RelativeLayout) view.findViewById(R.id.find_error);
        img_faverate = (ImageView) view.findViewById(R.id.img_faverate);

        mFaverateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (YYUtils.isEmptyOrNull(
                        SharedPreferenceUtils.load(getActivity().getApplicationContext(),
                                "user_id", ""))) {
                    Intent intent = new Intent(getActivity(), YYLoginActivity.class);
                    startActivity(intent);
                } else {
                    // The favorite button is not disabled while a request runs, so each tap sends
                    // its own request based on the flag at that moment.
                    if (isFavorite) {
                        // A fresh YYCommentLogic is built per tap with this fragment as the
                        // callback target; the fragment's RequestSuccessed handles the ADD_LIKES
                        // and DELETE_LIKES codes.
                        YYCommentLogic mLogic = new YYCommentLogic(YYDetailOnsenFragment.this,
                                getActivity());
                        mLogic.deleteLikes(Integer.parseInt(
                                        SharedPreferenceUtils.load(getActivity().getApplicationContext(),
                                                "user_id", "0")),
                                SharedPreferenceUtils.load(
                                        getActivity().getApplicationContext(), "access_token", "")
                                , ContentCategory.OnSEN.getId(), Integer.parseInt(mOnsenInfo.id));
                    } else {
                        YYCommentLogic mLogic = new YYCommentLogic(YYDetailOnsenFragment.this,
                                getActivity());
                        mLogic.addLikes(Integer.parseInt(
                                        SharedPreferenceUtils.load(getActivity().getApplicationContext(),
                                                "user_id", "0")),
                                SharedPreferenceUtils.load(
                                        getActivity().getApplicationContext(), "access_token", "")
                                , ContentCategory.OnSEN.getId(), Integer.parseInt(mOnsenInfo.id));
                    }
                }
            }
        });
        mShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs no login; it passes the name, the large category, the first photo
                // and the entry URL to the shared agent.
                UMShareAgent shareUtils = UMShareAgent.getInstance(getActivity());
                // Sharing uses the first photo, or no image when there is none.
                shareUtils.oneKeyShare(getActivity(), false, mOnsenInfo.name,
                        mOnsenInfo.categoryLarge,
                        mOnsenInfo.photos.isEmpty() ? null : mOnsenInfo.photos.get(0), mOnsenInfo.url);
                // The share panel is shown over the activity's decor view, centered vertically
                // with zero offsets.
                shareUtils.showAtLocation(getActivity().
                        getWindow().getDecorView(), Gravity.CENTER_VERTICAL, 0, 0);
            }
        });
        // A logged-in user goes to the add-comment screen with the category id and the content id
        // as an int; anyone else goes to login.
        mComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!YYUtils.isEmptyOrNull(
                        SharedPreferenceUtils.load(getActivity().getApplicationContext(),
                                "user_id", ""))) {
                    Intent intent = new Intent(getActivity(), YYAddCommentActivity.class);
                    intent.putExtra("content_category", ContentCategory.OnSEN.getId());
                    intent.putExtra("content_id", Integer.parseInt(mOnsenInfo.id));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), YYLoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        mFindError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("YYDetailHotelFragment", "mFindError");
                // Offers the report types from the detail_finderror menu as a popup anchored to
                // the tapped button.
                PopupMenu popuUp = new PopupMenu(getActivity(), v);
                popuUp.getMenuInflater()
                        .inflate(R.menu.detail_finderror, popuUp.getMenu());
                popuUp.show();
                // The listener is attached after show(), which still works because item clicks
                // only arrive after the popup is on screen.
                popuUp.setOnMenuItemClickListener(
                        new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // Login is checked only after a report type is picked. The picked
                                // item's title is sent as report_type, together with the table
                                // label and the numeric id.
                                if (!YYUtils.isEmptyOrNull(
                                        SharedPreferenceUtils.load(getActivity().getApplicationContext(),
                                                "user_id", ""))) {
                                    Intent intent = new Intent(getActivity(), YYFindErrorActivity.class);
                                    intent.putExtra("table_name", ContentCategory.OnSEN.getEnglishLabel());
                                    intent.putExtra("table_id", Integer.parseInt(mOnsenInfo.id));
                                    intent.putExtra("report_type", item.getTitle());
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(getActivity(), YYLoginActivity.class);
                                    startActivity(intent);
                                }
                                return true;
                            }
                        });
            }
        });
    }

    /**
     * Appends up to four rows in a fixed order, each only when its field is non-empty. The third
     * argument to setDetailInfo is true only for the phone and address rows.
     */
    private void initDetailInfoLayout() {
        // 推荐
        if (!YYUtils.isEmptyOrNull(mOnsenInfo.salesPoint)) {
            DetailInfoItemView item = new DetailInfoItemView(getActivity());
            item.setDetailInfo("推荐", mOnsenInfo.salesPoint, false);
            mDetailInfoLayout.addView(item);
        }
        // 电话
        if (!YYUtils.isEmptyOrNull(mOnsenInfo.phone)) {
            DetailInfoItemView item = new DetailInfoItemView(getActivity());
            item.setDetailInfo("电话", mOnsenInfo.phone, true);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_CALL places the call directly instead of opening the dialer, which on
                    // Android requires the CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + mOnsenInfo.phone));
                    startActivity(intent);
                }
            });
            mDetailInfoLayout.addView(item);
        }
        // 地址
        if (!YYUtils.isEmptyOrNull(mOnsenInfo.address)) {
            DetailInfoItemView item = new DetailInfoItemView(getActivity());
            item.setDetailInfo("地址", mOnsenInfo.address, true);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The map opens only when Google Maps is installed; otherwise the tap does
                    // nothing. The latitude and longitude strings are parsed to doubles, and a
                    // non-numeric value throws NumberFormatException.
                    if (MapUtils.isGoogleMapsInstalled(getActivity())) {
                        Intent mapIntent = new Intent(getActivity(), YYMapActivity.class);
                        mapIntent.putExtra("initial_lat",
                                Double.parseDouble(mOnsenInfo.latitude));
                        mapIntent.putExtra("initial_lingi",
                                Double.parseDouble(mOnsenInfo.longitude));
                        // The extra keys and display_type 0 are passed to YYMapActivity exactly as
                        // written.
                        mapIntent.putExtra("display_type", 0);
                        startActivity(mapIntent);
                    }

                }
            });
            mDetailInfoLayout.addView(item);
        }
        // 路线
        if (!YYUtils.isEmptyOrNull(mOnsenInfo.access)) {
            DetailInfoItemView item = new DetailInfoItemView(getActivity());
            item.setDetailInfo("路线", mOnsenInfo.access, false);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            mDetailInfoLayout.addView(item);
        }
    }

    /**
     * The branch depends on commentCount, not on the size of commentList. With zero comments, a
     * tappable prompt to add one is shown and the title row is disabled. Otherwise each comment in
     * commentList becomes a CommentItemView, and the title row opens the full comment list.
     */
    private void initCommentListLayout() {
        if (mOnsenInfo.commentCount == 0) {
            TextView textView = new TextView(getActivity());
            textView.setBackgroundResource(R.drawable.buttom_line);
            // Padding is given in raw pixels, so its on-screen size varies with screen density.
            textView.setPadding(30, 30, 30, 30);
            textView.setGravity(Gravity.CENTER);
            textView.setText(R.string.detail_add_comment);
            mCommentInfoLayout.addView(textView);
            // The whole list area becomes the tap target, so the prompt acts like the bottom
            // comment button, including the login check.
            mCommentInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!YYUtils.isEmptyOrNull(
                            SharedPreferenceUtils.load(getActivity().getApplicationContext(),
                                    "user_id", ""))) {
                        Intent intent = new Intent(getActivity(), YYAddCommentActivity.class);
                        intent.putExtra("content_category", ContentCategory.OnSEN.getId());
                        intent.putExtra("content_id", Integer.parseInt(mOnsenInfo.id));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), YYLoginActivity.class);
                        startActivity(intent);
                    }
                }
            });
            mCommentArrow.setVisibility(View.GONE);
            // Disabling the title matches the hidden arrow: with no comments there is no full list
            // to open.
            mCommentTitleLayout.setEnabled(false);
        } else {
            mCommentArrow.setVisibility(View.VISIBLE);
            for (YYCommentListEntity.UserComment item : mOnsenInfo.commentList) {
                CommentItemView comment = new CommentItemView(getActivity());
                comment.setComemnt(item);
                mCommentInfoLayout.addView(comment);
            }
            mCommentTitleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), YYCommentListActivity.class);
                    intent.putExtra("content_category", ContentCategory.OnSEN.getId());
                    intent.putExtra("content_id", Integer.parseInt(mOnsenInfo.id));
                    startActivity(intent);
                }
            });
        }

    }

    /**
     * Adds up to twelve labelled rows, in a fixed order, for the non-empty fields; the labels come
     * from string resources. Only the opening-time and ticket rows are tappable. Each opens
     * YYWebViewActivity with its own URL and uses the row label as the header text.
     */
    private void initBasicInfoLayout() {
        //简介
        if (!YYUtils.isEmptyOrNull(mOnsenInfo.introduction)) {
            DetailInfoItemView item = new DetailInfoItemView(getActivity());
            item.setDetailInfo(YYUtils.getStringFromResouce(getActivity(), R.string.introduction)
                    , mOnsenInfo.introduction, false);
            mBasicInfoLayout.addView(item);
        }
        //泉质类别
        if (!YYUtils.isEmptyOrNull(mOnsenInfo.springQualityCategory)) {
            DetailInfoItemView item = new DetailInfoItemView(getActivity());
            item.setDetailInfo(YYUtils.getStringFromResouce(getActivity(), R.string.spring_quality_category)
                    , mOnsenInfo.springQualityCategory, false);
            mBasicInfoLayout.addView(item);
        }
        //开馆时间
        if (!YYUtils.isEmptyOrNull(mOnsenInfo.opentime)) {
            DetailInfoItemView item = new DetailInfoItemView(getActivity());
            item.setDetailInfo(YYUtils.getStringFromResouce(getActivity(), R.string.opentime)
                    , mOnsenInfo.opentime, false);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), YYWebViewActivity.class);
                    // The URL field is separate from the text shown in the row; the row appears
                    // whenever the opentime text is non-empty.
                    intent.putExtra("url", mOnsenInfo.opentimeUrl);
                    intent.putExtra("locateText", YYUtils.getStringFromResouce(getActivity(), R.string.opentime));
                    startActivity(intent);
                }
            });
            mBasicInfoLayout.addView(item);
        }
        //ticket
        if (!YYUtils.isEmptyOrNull(mOnsenInfo.ticket)) {
            DetailInfoItemView item = new DetailInfoItemView(getActivity());
            item.setDetailInfo(YYUtils.getStringFromResouce(getActivity(), R.string.ticket)
                    , mOnsenInfo.ticket, false);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), YYWebViewActivity.class);
                    // As with opening time, the row is shown based on the ticket text, and the tap
                    // opens ticketUrl.
                    intent.putExtra("url", mOnsenInfo.ticketUrl);
                    intent.putExtra("locateText", YYUtils.getStringFromResouce(getActivity(), R.string.ticket));
                    startActivity(intent);
                }
            });
            mBasicInfoLayout.addView(item);
        }
        //spring_temprature
        if (!YYUtils.isEmptyOrNull(mOnsenInfo.springTemprature)) {
            DetailInfoItemView item = new DetailInfoItemView(getActivity());
            item.setDetailInfo(YYUtils.getStringFromResouce(getActivity(), R.string.spring_temprature)
                    , mOnsenInfo.springTemprature, false);
            mBasicInfoLayout.addView(item);
        }
        //effect
        if (!YYUtils.isEmptyOrNull(mOnsenInfo.effect)) {
            DetailInfoItemView item = new DetailInfoItemView(getActivity());
            item.setDetailInfo(YYUtils.getStringFromResouce(getActivity(), R.string.effect)
                    , mOnsenInfo.effect, false);
            mBasicInfoLayout.addView(item);
        }
        //feature
        if (!YYUtils.isEmptyOrNull(mOnsenInfo.feature)) {
            DetailInfoItemView item = new DetailInfoItemView(getActivity());
            item.setDetailInfo(YYUtils.getStringFromResouce(getActivity(), R.string.feature)
                    , mOnsenInfo.feature, false);
            mBasicInfoLayout.addView(item);
        }
        //restaurant
        if (!YYUtils.isEmptyOrNull(mOnsenInfo.restaurant)) {
            DetailInfoItemView item = new DetailInfoItemView(getActivity());
            item.setDetailInfo(YYUtils.getStringFromResouce(getActivity(), R.string.restaurant)
                    , mOnsenInfo.restaurant, false);
            mBasicInfoLayout.addView(item);
        }
        //service
        if (!YYUtils.isEmptyOrNull(mOnsenInfo.service)) {
            DetailInfoItemView item = new DetailInfoItemView(getActivity());
            item.setDetailInfo(YYUtils.getStringFromResouce(getActivity(), R.string.service)
                    , mOnsenInfo.service, false);
            mBasicInfoLayout.addView(item);
        }
        //facility
        if (!YYUtils.isEmptyOrNull(mOnsenInfo.facility)) {
            DetailInfoItemView item = new DetailInfoItemView(getActivity());
            item.setDetailInfo(YYUtils.getStringFromResouce(getActivity(), R.string.facility)
                    , mOnsenInfo.facility, false);
            mBasicInfoLayout.addView(item);
        }
        //creditCard
        if (!YYUtils.isEmptyOrNull(mOnsenInfo.creditCard)) {
            DetailInfoItemView item = new DetailInfoItemView(getActivity());
            item.setDetailInfo(YYUtils.getStringFromResouce(getActivity(), R.string.credit_card)
                    , mOnsenInfo.creditCard, false);
            mBasicInfoLayout.addView(item);
        }
        //parking_lots
        if (!YYUtils.isEmptyOrNull(mOnsenInfo.parkingLots)) {
            DetailInfoItemView item = new DetailInfoItemView(getActivity());
            item.setDetailInfo(YYUtils.getStringFromResouce(getActivity(), R.string.parking_lots)
                    , mOnsenInfo.parkingLots, false);
            mBasicInfoLayout.addView(item);
        }
        //note
        if (!YYUtils.isEmptyOrNull(mOnsenInfo.note)) {
            DetailInfoItemView item = new DetailInfoItemView(getActivity());
            item.setDetailInfo(YYUtils.getStringFromResouce(getActivity(), R.string.note)
                    , mOnsenInfo.note, false);
            mBasicInfoLayout.addView(item);
        }

        // A child count of zero means every field above was empty, so the section title is hidden
        // together with its empty container.
        if (mBasicInfoLayout.getChildCount() == 0) {
            mBasicTitle.setVisibility(View.GONE);
            mBasicInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one square tile per icon in related_content_arr, each sized to one sixth of the
     * screen width; a 1080-pixel-wide screen gives 180-pixel tiles with 5-pixel margins. Tapping a
     * tile searches for that category near this entry.
     */
    private void initRelatedContentLayout() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                YYUtils.getScreenWidth(getActivity()) / 6,
                YYUtils.getScreenWidth(getActivity()) / 6);
        params.setMargins(5, 5, 5, 5);
        TypedArray iconArr = getActivity().getResources().obtainTypedArray(R.array.related_content_arr);
        // Maps each icon index to a category. The typed array must therefore hold at most five
        // items in this order, because get returns null for any index outside 0 to 4.
        final HashMap<Integer, ContentCategory> mCategoryMap = new HashMap<Integer, ContentCategory>();
        mCategoryMap.put(0, ContentCategory.SIGHTSEEING);
        mCategoryMap.put(1, ContentCategory.HOTEL);
        mCategoryMap.put(2, ContentCategory.RESTAURANT);
        mCategoryMap.put(3, ContentCategory.SHOPPING);
        mCategoryMap.put(4, ContentCategory.OnSEN);
        for (int index = 0; index < iconArr.length(); index++) {
            // Copied into a final local so that each anonymous listener keeps its own tile's
            // category id.
            final int category = mCategoryMap.get(index).getId();
            ContentView contentView = new ContentView(getActivity());
            contentView.setContent(iconArr.getDrawable(index), mCategoryMap.get(index).getLabel());
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), YYSearchResultActivity.class);
                    // The search takes arrays, so the single category and the single excluded id
                    // are wrapped in one-element arrays; excluding this entry's id keeps it out of
                    // its own nearby results.
                    intent.putExtra("content_categories", new int[]{category});
                    intent.putExtra("latitude", Double.parseDouble(mOnsenInfo.latitude));
                    intent.putExtra("longitude", Double.parseDouble(mOnsenInfo.longitude));
                    intent.putExtra("excludes", new int[]{Integer.parseInt(mOnsenInfo.id)});
                    // Results are ordered by distance from this entry's parsed latitude and
                    // longitude.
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
        // Page tracking uses the simple class name as the page key; onPause ends the same key, so
        // the two calls always pair up.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

}
