/*
 * Shows the detail screen for one shopping item, which is the first entry of the shopping data
 * held by the DataManager singleton. onCreateView builds a photo pager, summary rows, comment
 * previews, nearby-category shortcuts, an optional basic-info block and the bottom action bar, all
 * from that one item. Taps on want-to, been-to, favorite, comment and error-report check for a
 * stored user id and open the login screen when there is none. When there is one, requests go to
 * YYCommonLogic or YYCommentLogic. RequestSuccessed and RequestFailed then update the flags, icons
 * and counts and re-enable the pressed button. onResume and onPause report page start and end to
 * the analytics agent.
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
import jp.co.zenteno.data.entity.YYContentShoppingDetailEntity;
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
 * 商品详细页面fragment class
 */
public class YYDetailShoppingFragment extends YYBaseFragment {

    /**
     * Bundle key under which newInstance stores the item id argument.
     */
    private static final String ID = "item_id"; // 商品ID

    private ViewPager                          mImgPager;                 //图片滑动view
    private TextView                           mTxtName;                  //名称
    private TextView                           mPagerCount;                  //pager 页面数量
    private TextView                           mTxtCategoryLarge;         //标签
    private LinearLayout                       mDetailInfoLayout;         //概要项
    private LinearLayout                       mRelatedContent;           //临近信息项
    private LinearLayout                       mBasicInfoLayout;          //基本情報
    private TextView                           mBasicTitle;         //基本情報
    /**
     * The single item this screen renders. Every init method and click listener reads it, so
     * onCreateView sets it before calling any of them.
     */
    private YYContentShoppingDetailEntity.ShoppingInfo   mShoppingInfo;                    //对应的商品对象

    private RelativeLayout                     mFaverateBtn;              //感兴趣
    private RelativeLayout                     mShareBtn;                 //分享
    private RelativeLayout                     mAddToTripBtn;             //添加到行程
    private RelativeLayout                     mComment;                      //添加评论
    private RelativeLayout                     mCommentTitleLayout;         //评论标题
    private LinearLayout                       mCommentInfoLayout;         //评论节行
    private ImageView                          mCommentArrow;         //评论箭头
    private RelativeLayout                     mFindError;                      //纠错

    private TextView                           mWantToBtn;                         //想去
    private TextView                           mBeenToBtn;                         //去过
    private TextView mTxtWantToCount;
    private TextView mTxtBeenToCount;

    /**
     * Icons that open the list of users who marked want-to or been-to. initWantToBeenTo makes each
     * one visible and clickable only when the matching list is non-null and has at least one
     * entry.
     */
    private ImageView want_to_list;
    private ImageView been_to_list;

    /**
     * State icons that are swapped between normal and selected drawables, first in
     * initWantToBeenTo and later in RequestSuccessed.
     */
    private ImageView want_go_img;
    private ImageView been_to_img;

    private RelativeLayout   back_layout;

    /**
     * These three flags decide whether a tap sends an add or a remove request. They start false
     * and are set from the item's lists in initWantToBeenTo. After that they change only in
     * RequestSuccessed, so a failed request leaves them untouched.
     */
    private boolean                            isWantTo   = false;        //是否已被想去
    private boolean                            isFavorite = false;        //是否喜欢
    private boolean                            isBennTo   = false;        //是否已经去过
    private TextView                 locateText;
    private ImageView                          img_faverate;
    /**
     * Logic object for the want-to and been-to requests. It is built with this fragment as its
     * first argument, and the request codes it uses are the ones switched on in RequestSuccessed
     * and RequestFailed.
     */
    private YYCommonLogic mCommonLogic;

    /**
     * 获取DetailFragment
     *
     * @param id
     *            商品ID
     * @return detailFragment
     */
    public static YYDetailShoppingFragment newInstance(int id) {
        // Example: newInstance(42) returns a fragment whose arguments hold 42 under "item_id".
        YYDetailShoppingFragment f = new YYDetailShoppingFragment();
        Bundle args = new Bundle();
        args.putInt(ID, id);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment machinery adds the returned view
        // to the container itself.
        View view = inflater.inflate(R.layout.fragment_100140, container, false);

        // 初始化Logic
        mCommonLogic= new YYCommonLogic(this,getActivity());

        // 获取对应的商品对象
        mShoppingInfo = DataManager.getInstance().mDetailShoppingData.shoppingInfoList.get(0);

        // 商品イメージ
        mImgPager = (ViewPager) view.findViewById(R.id.img_pager);
        // Adapter over the item's photo list. The pager counter and the circle indicator below
        // both follow this pager.
        YYDetailImageAdapter adapter = new YYDetailImageAdapter(getActivity(), mShoppingInfo.photos);
        mImgPager.setAdapter(adapter);

        mPagerCount = (TextView) view.findViewById(R.id.pager_count);
        // The counter text has the form current/total and starts on the first page, e.g. "1/5" for
        // five photos.
        mPagerCount.setText("1/" + mShoppingInfo.photos.size());

        mImgPager.setAdapter(adapter);
        mImgPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int index) {
                // The index is zero-based, so selecting the third of five photos (index 2) shows
                // "3/5".
                mPagerCount.setText((index + 1) + "/" + mShoppingInfo.photos.size());
            }
        });

        CirclePageIndicator circleIndicator = (CirclePageIndicator) view.findViewById(R.id.circles);
        // The ViewPagerIndicator library rejects a pager that has no adapter, so this binding has
        // to come after setAdapter.
        circleIndicator.setViewPager(mImgPager);

        // 商品名
        mTxtName = (TextView) view.findViewById(R.id.name);
        mTxtName.setText(mShoppingInfo.name);

        // 概要
        mTxtCategoryLarge = (TextView) view.findViewById(R.id.category_large);
        mTxtCategoryLarge.setText(mShoppingInfo.categoryLarge);

        // 概要項
        mDetailInfoLayout = (LinearLayout) view.findViewById(R.id.detail_info);
        // Rows are appended to mDetailInfoLayout, so the layout must be looked up first, as the
        // line above does.
        initDetailInfoLayout();

        // 評論
        mCommentTitleLayout = (RelativeLayout) view.findViewById(R.id.comment_title_layout);
        mCommentArrow       = (ImageView) view. findViewById(R.id.comment_arrow);
        mCommentInfoLayout  = (LinearLayout) view.findViewById(R.id.comment_list);
        // initCommentListLayout uses the title layout, the arrow and the list container, so all
        // three are looked up just above.
        initCommentListLayout();

        // 近隣スポット
        mRelatedContent = (LinearLayout) view.findViewById(R.id.related_content);
        initRelatedContentLayout();

        // 基本情報
        mBasicTitle = (TextView) view.findViewById(R.id.basic_info_title);
        mBasicInfoLayout = (LinearLayout) view.findViewById(R.id.basic_info);
        // initBasicInfoLayout may hide both mBasicTitle and mBasicInfoLayout, so both are looked
        // up before it runs.
        initBasicInfoLayout();

        // 下部action
        initBottomActions(view);

        //返回
        back_layout = (RelativeLayout) view.findViewById(R.id.back_layout);
        back_layout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Finishes the hosting activity, which closes the whole screen rather than only
                // this fragment.
                getActivity().finish();
            }
        });
        locateText = (TextView) view.findViewById(R.id.locateText);
        
        locateText.setText(mShoppingInfo.name);
        // This call must stay after initBottomActions. Its favorite loop sets the image on
        // img_faverate, which only initBottomActions assigns, so swapping the two calls would
        // reach a null ImageView.
        initWantToBeenTo(view);

        return view;
    }

    /**
     * 初始化 想去去过 标签
     * @param view
     */
    private void initWantToBeenTo(View view) {
        mWantToBtn = (TextView) view.findViewById(R.id.want_go_btn);
        mTxtWantToCount = (TextView) view.findViewById(R.id.want_go_count);

        mBeenToBtn = (TextView) view.findViewById(R.id.been_to_btn);
        mTxtBeenToCount = (TextView) view.findViewById(R.id.been_to_count);


        want_to_list = (ImageView) view.findViewById(R.id.want_to_list);
        been_to_list = (ImageView) view.findViewById(R.id.been_to_list);

        want_go_img = (ImageView) view.findViewById(R.id.want_go_img);
        been_to_img = (ImageView) view.findViewById(R.id.been_to_img);

        // The counts start as the list sizes. RequestSuccessed later parses this text and adds or
        // subtracts one, so the text must stay a plain decimal integer.
        mTxtBeenToCount.setText(String.valueOf(mShoppingInfo.beenToList.size()));
        mTxtWantToCount.setText(String.valueOf(mShoppingInfo.wantToList.size()));

        // 初始化是否被喜欢和被想去
        for (YYCommonEntity.BeenToItem beenTo : mShoppingInfo.beenToList) {
            // Each entry's userId is compared with the stored user id. When no id is stored, the
            // default "0" is compared instead, so nothing matches unless an entry's userId is "0".
            // The loop stops at the first match.
            if (beenTo.userId.equals(SharedPreferenceUtils.load(getActivity().getApplicationContext(), "user_id", "0"))) {
                isBennTo = true;
                been_to_img.setImageResource(R.drawable.been_to_selected);
                break;
            }
        }

        for (YYCommonEntity.WantToItem wantTo : mShoppingInfo.wantToList) {
            if (wantTo.userId.equals(SharedPreferenceUtils.load(getActivity().getApplicationContext(), "user_id", "0"))) {
                isWantTo = true;
                want_go_img.setImageResource(R.drawable.want_to_go_selected);
                break;
            }
        }

        // Same membership check for favorites. A match marks the item liked with btn_14, the
        // drawable RequestSuccessed also uses for ADD_LIKES.
        for (YYCommonEntity.FavoriteItem like : mShoppingInfo.favoriteList) {
            if (like.userId.equals(SharedPreferenceUtils.load(getActivity().getApplicationContext(), "user_id", "0"))) {
                isFavorite = true;
                img_faverate.setImageResource(R.drawable.btn_14);
                break;
            }
        }
        // The request sent depends on isWantTo at tap time: a removal when already marked, an
        // addition otherwise.
        mWantToBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // No stored user id (the empty default) counts as logged out. The login screen
                // opens and no request is sent.
                if(YYUtils.isEmptyOrNull(SharedPreferenceUtils.load(getActivity().getApplicationContext(), "user_id", ""))) {
                    Intent intent = new Intent(getActivity(), YYLoginActivity.class);
                    startActivity(intent);
                } else {
                    // The button stays disabled until RequestSuccessed or RequestFailed handles WANT_TO or
                    // NOT_WANT_TO. A second tap therefore cannot send a request before the first
                    // one has been answered.
                    mWantToBtn.setEnabled(false);
                    if(isWantTo) {
                        // The user id and the item id both go through Integer.parseInt. If either
                        // stored string is not a decimal integer, this throws
                        // NumberFormatException before any request is made.
                        mCommonLogic.notWantTo(Integer.parseInt(SharedPreferenceUtils.load(getActivity().getApplicationContext(), "user_id", "0")), SharedPreferenceUtils.load(getActivity().getApplicationContext(), "access_token", ""), ContentCategory.SHOPPING.getId(), Integer.parseInt(mShoppingInfo.id));
                    } else {
                        mCommonLogic.wanTo(Integer.parseInt(SharedPreferenceUtils.load(getActivity().getApplicationContext(), "user_id", "0")), SharedPreferenceUtils.load(getActivity().getApplicationContext(), "access_token", ""), ContentCategory.SHOPPING.getId(), Integer.parseInt(mShoppingInfo.id));
                    }

                }
            }
        });

        // Mirrors the want-to button, keyed on isBennTo and the BEEN_TO and NOT_BEEN_TO requests.
        mBeenToBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(YYUtils.isEmptyOrNull(SharedPreferenceUtils.load(getActivity().getApplicationContext(), "user_id", ""))) {
                    Intent intent = new Intent(getActivity(), YYLoginActivity.class);
                    startActivity(intent);
                } else {
                    // Disabled for the same reason as the want-to button. RequestSuccessed or
                    // RequestFailed for BEEN_TO or NOT_BEEN_TO turns it back on.
                    mBeenToBtn.setEnabled(false);
                    if(isBennTo) {
                        mCommonLogic.notBeenTo(Integer.parseInt(SharedPreferenceUtils.load(getActivity().getApplicationContext(), "user_id", "0")), SharedPreferenceUtils.load(getActivity().getApplicationContext(), "access_token", ""), ContentCategory.SHOPPING.getId(), Integer.parseInt(mShoppingInfo.id));
                    } else {
                        mCommonLogic.beenTo(Integer.parseInt(SharedPreferenceUtils.load(getActivity().getApplicationContext(), "user_id", "0")), SharedPreferenceUtils.load(getActivity().getApplicationContext(), "access_token", ""), ContentCategory.SHOPPING.getId(), Integer.parseInt(mShoppingInfo.id));
                    }
                }
            }
        });

        // The list icon is shown and wired only when at least one user is in the list. Otherwise
        // it keeps whatever visibility the layout gives it.
        if(mShoppingInfo.wantToList!=null){
            if(mShoppingInfo.wantToList.size()>0){
                want_to_list.setVisibility(View.VISIBLE);
                want_to_list.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), FanceMarkActivity.class);
                        // content_id and content_category are passed as strings by prefixing "".
                        // The flag value tells the list screen which list to show: "want_to_gos"
                        // here and "been_tos" in the block below.
                        intent.putExtra("content_id", "" + mShoppingInfo.id);
                        intent.putExtra("content_category", "" + ContentCategory.SHOPPING.getId());
                        intent.putExtra("flag", "want_to_gos");
                        startActivity(intent);
                    }
                });
            }
        }
        
        if(mShoppingInfo.beenToList!=null){
            if(mShoppingInfo.beenToList.size()>0){
                been_to_list.setVisibility(View.VISIBLE);
                been_to_list.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), FanceMarkActivity.class);
                        intent.putExtra("content_id", "" + mShoppingInfo.id);
                        intent.putExtra("content_category", "" + ContentCategory.SHOPPING.getId());
                        intent.putExtra("flag", "been_tos");
                        startActivity(intent);
                    }
                });
            }
        }
        
    }

    @Override
    public void RequestSuccessed(RequestCode requestCode) {
        super.RequestSuccessed(requestCode);

        // Each case applies one toggle. Example: with the count showing "3", WANT_TO sets
        // isWantTo, selects the icon and shows "4", and a later NOT_WANT_TO brings it back to "3".
        // The counts are never read again from the item's lists.
        switch (requestCode) {
        case NOT_WANT_TO:
            isWantTo = false;
            want_go_img.setImageResource(R.drawable.want_to_go_normal);
            this.mWantToBtn.setEnabled(true);
            mTxtWantToCount.setText(String.valueOf(Integer.parseInt(mTxtWantToCount.getText().toString()) - 1));
            break;
        case WANT_TO:
            isWantTo = true;
            this.mWantToBtn.setEnabled(true);
            want_go_img.setImageResource(R.drawable.want_to_go_selected);
            mTxtWantToCount.setText(String.valueOf(Integer.parseInt(mTxtWantToCount.getText().toString()) + 1));
            break;
        case BEEN_TO:
            isBennTo = true;
            this.mBeenToBtn.setEnabled(true);
            been_to_img.setImageResource(R.drawable.been_to_selected);
            mTxtBeenToCount.setText(String.valueOf(Integer.parseInt(mTxtBeenToCount.getText().toString()) + 1));
            break;
        case NOT_BEEN_TO:
            isBennTo = false;
            this.mBeenToBtn.setEnabled(true);
            been_to_img.setImageResource(R.drawable.been_to_normal);
            mTxtBeenToCount.setText(String.valueOf(Integer.parseInt(mTxtBeenToCount.getText().toString()) - 1));
            break;
        // Favorite results only change the flag and the icon: btn_14 means liked and btn_13 not
        // liked. The favorite button is never disabled, so nothing is re-enabled here.
        case ADD_LIKES:
            isFavorite = true;
            img_faverate.setImageResource(R.drawable.btn_14);
            break;
        case DELETE_LIKES:
            isFavorite = false;
            img_faverate.setImageResource(R.drawable.btn_13);
            break;
        // Any other code gets only the handling done by the base class call above.
        default:
            break;
        }
    }

    @Override
    public void RequestFailed(RequestCode requestCode, String errorMsg) {
        super.RequestFailed(requestCode, errorMsg);
        // On failure only the pressed button is re-enabled. Flags, icons and counts stay as they
        // were, so the next tap sends the same request again. Other codes, including the favorite
        // ones, get only the base class handling.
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
     * 初始化下部actions
     *
     * @param view
     */
    private void initBottomActions(View view) {
        mFaverateBtn = (RelativeLayout) view.findViewById(R.id.faverate_btn);
        mShareBtn = (RelativeLayout) view.findViewById(R.id.share_btn);
        mAddToTripBtn = (RelativeLayout) view.findViewById(R.id.add_to_trip);
        mComment = (RelativeLayout) view.findViewById(R.id.add_comment);
        mFindError = (RelativeLayout) view.findViewById(R.id.find_error);
        // img_faverate is looked up here rather than in initWantToBeenTo, which reads it later;
        // this is why the call order in onCreateView matters.
        img_faverate = (ImageView) view.findViewById(R.id.img_faverate);

        // 感兴趣
        mFaverateBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(YYUtils.isEmptyOrNull(SharedPreferenceUtils.load(getActivity().getApplicationContext(), "user_id", ""))) {
                    Intent intent = new Intent(getActivity(), YYLoginActivity.class);
                    startActivity(intent);
                } else {
                    // Chooses a delete or an add from isFavorite. A new YYCommentLogic is created
                    // on each tap, with this fragment as its first argument, as mCommonLogic is.
                    if(isFavorite) {
                        YYCommentLogic mLogic = new YYCommentLogic(YYDetailShoppingFragment.this, getActivity());
                        mLogic.deleteLikes(Integer.parseInt(SharedPreferenceUtils.load(getActivity().getApplicationContext(), "user_id", "0")), SharedPreferenceUtils.load(getActivity().getApplicationContext(), "access_token", ""), ContentCategory.SHOPPING.getId(), Integer.parseInt(mShoppingInfo.id));

                    } else {
                        YYCommentLogic mLogic = new YYCommentLogic(YYDetailShoppingFragment.this, getActivity());
                        mLogic.addLikes(Integer.parseInt(SharedPreferenceUtils.load(getActivity().getApplicationContext(), "user_id", "0")), SharedPreferenceUtils.load(getActivity().getApplicationContext(), "access_token", ""), ContentCategory.SHOPPING.getId(), Integer.parseInt(mShoppingInfo.id));
                    }
                }
            }
        });

        // 分享
        mShareBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                UMShareAgent shareUtils = UMShareAgent.getInstance(getActivity());
                // The first photo is the share image; with no photo there is none.
                shareUtils.oneKeyShare(getActivity(), false, mShoppingInfo.name, mShoppingInfo.categoryLarge, mShoppingInfo.photos.isEmpty() ? null : mShoppingInfo.photos.get(0), mShoppingInfo.url);
                // The share panel is placed at the center of the activity's decor view, so it sits
                // over the whole window.
                shareUtils.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
        });

        //评论
        mComment.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Commenting needs a stored user id. The content id is sent as an int here, unlike
                // the string extras used for FanceMarkActivity.
                if(!YYUtils.isEmptyOrNull(SharedPreferenceUtils.load(getActivity().getApplicationContext(), "user_id", ""))) {
                    Intent intent = new Intent(getActivity(), YYAddCommentActivity.class);
                    intent.putExtra("content_category", ContentCategory.SHOPPING.getId());
                    intent.putExtra("content_id", Integer.parseInt(mShoppingInfo.id));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), YYLoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        //纠错
        mFindError.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i("YYDetailHotelFragment", "mFindError");

                // The menu is anchored to the tapped view, and its items come from
                // R.menu.detail_finderror.
                PopupMenu popuUp = new PopupMenu(getActivity(), v);
                //得到一个MenuInflater对象用来将菜单布局文件填充到生成的PopupMenu中
                popuUp.getMenuInflater().inflate(R.menu.detail_finderror, popuUp.getMenu());

                popuUp.show();
                // Attaching the listener after show still catches every choice, because item
                // clicks arrive later on the UI thread.
                popuUp.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Login is checked when an item is picked, not when the menu opens. The
                        // chosen item's title becomes report_type, and the category's English
                        // label becomes table_name.
                        if(!YYUtils.isEmptyOrNull(SharedPreferenceUtils.load(getActivity().getApplicationContext(), "user_id", ""))) {
                            Intent intent = new Intent(getActivity(), YYFindErrorActivity.class);
                            intent.putExtra("table_name", ContentCategory.SHOPPING.getEnglishLabel());
                            intent.putExtra("table_id", Integer.parseInt(mShoppingInfo.id));
                            intent.putExtra("report_type", menuItem.getTitle());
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
     * 初始化概要项
     */
    private void initDetailInfoLayout() {

        //推荐
        if(!YYUtils.isEmptyOrNull(mShoppingInfo.salesPoint)) {
            // Rows appear only for non-empty fields, in the fixed order recommend, phone, address
            // and route. The third argument to setDetailInfo is true only for the phone and
            // address rows.
            DetailInfoItemView item = new DetailInfoItemView(getActivity());
            item.setDetailInfo("推荐", mShoppingInfo.salesPoint, false);
            mDetailInfoLayout.addView(item);
        }

        //电话
        if(!YYUtils.isEmptyOrNull(mShoppingInfo.phone)) {
            DetailInfoItemView item = new DetailInfoItemView(getActivity());
            item.setDetailInfo("电话", mShoppingInfo.phone, true);
            item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // ACTION_CALL places the call directly instead of opening the dialer. On
                    // Android this needs the CALL_PHONE permission, and without it startActivity
                    // throws SecurityException.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mShoppingInfo.phone));
                    startActivity(intent);
                }
            });
            mDetailInfoLayout.addView(item);
        }

        //地址
        if(!YYUtils.isEmptyOrNull(mShoppingInfo.address)) {
            DetailInfoItemView item = new DetailInfoItemView(getActivity());
            item.setDetailInfo("地址", mShoppingInfo.address, true);
            item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The map opens only when MapUtils reports Google Maps as installed; otherwise
                    // the tap does nothing. Latitude and longitude are strings, and
                    // Double.parseDouble throws on null or non-numeric text.
                    if(MapUtils.isGoogleMapsInstalled(getActivity())) {
                        Intent mapIntent = new Intent(getActivity(), YYMapActivity.class);
                        mapIntent.putExtra("initial_lat", Double.parseDouble(mShoppingInfo.latitude));
                        mapIntent.putExtra("initial_lingi", Double.parseDouble(mShoppingInfo.longitude));
                        mapIntent.putExtra("display_type", 0);
                        startActivity(mapIntent);
                    }
                }
            });
            mDetailInfoLayout.addView(item);
        }

        //交通方式
        if(!YYUtils.isEmptyOrNull(mShoppingInfo.access)) {
            DetailInfoItemView item = new DetailInfoItemView(getActivity());
            item.setDetailInfo("路线", mShoppingInfo.access, false);
            item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                }
            });
            mDetailInfoLayout.addView(item);
        }

    }

    /**
     * 初始化评论列表
     */
    private void initCommentListLayout() {

        // 如果评论数为0，显示添加评论布局
        if(mShoppingInfo.commentCount == 0){
            // This branch is chosen by commentCount, not by the size of commentList. It adds one
            // centered prompt row with 30 px padding on every side.
            TextView textView = new TextView(getActivity());
            textView.setBackgroundResource(R.drawable.buttom_line);
            textView.setPadding(30, 30, 30, 30);
            textView.setGravity(Gravity.CENTER);
            textView.setText(R.string.detail_add_comment);
            mCommentInfoLayout.addView(textView);

            // With no comments, the whole list container becomes the add-comment target. The title
            // is disabled and its arrow hidden because there is no list to open.
            mCommentInfoLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(!YYUtils.isEmptyOrNull(SharedPreferenceUtils.load(getActivity().getApplicationContext(), "user_id", ""))) {
                        Intent intent = new Intent(getActivity(), YYAddCommentActivity.class);
                        intent.putExtra("content_category", ContentCategory.SHOPPING.getId());
                        intent.putExtra("content_id", Integer.parseInt(mShoppingInfo.id));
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

            // 最近收到的评论
            for(YYCommentListEntity.UserComment commentItem : mShoppingInfo.commentList) {
                CommentItemView comment = new CommentItemView(getActivity());
                comment.setComemnt(commentItem);
                mCommentInfoLayout.addView(comment);
            }

            // 点击title调转到所有评论
            mCommentTitleLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), YYCommentListActivity.class);
                    intent.putExtra("content_category", ContentCategory.SHOPPING.getId());
                    intent.putExtra("content_id", Integer.parseInt(mShoppingInfo.id));
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 初始化基本信息
     */
    private void initBasicInfoLayout() {

        //介绍
        if(!YYUtils.isEmptyOrNull(mShoppingInfo.introduction)) {
            // Each basic-info row is added only when its field is non-empty, in the fixed order
            // below. Labels come from string resources, and none of these rows sets the highlight
            // flag.
            DetailInfoItemView item = new DetailInfoItemView(getActivity());
            item.setDetailInfo(YYUtils.getStringFromResouce(getActivity(), R.string.introduction), mShoppingInfo.introduction, false);
            mBasicInfoLayout.addView(item);
        }

        //免税信息
        if(!YYUtils.isEmptyOrNull(mShoppingInfo.taxfree)) {
            DetailInfoItemView item = new DetailInfoItemView(getActivity());
            item.setDetailInfo(YYUtils.getStringFromResouce(getActivity(), R.string.taxfree), mShoppingInfo.taxfree, false);
            mBasicInfoLayout.addView(item);
        }

        //营业时间
        if(!YYUtils.isEmptyOrNull(mShoppingInfo.opentime)) {
            DetailInfoItemView item = new DetailInfoItemView(getActivity());
            item.setDetailInfo(YYUtils.getStringFromResouce(getActivity(), R.string.opentime), mShoppingInfo.opentime, false);
            // Only the opening-hours row is clickable. It opens opentimeUrl in the web view and
            // reuses the row's label as the header text.
            item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(getActivity(), YYWebViewActivity.class);
                    intent.putExtra("url", mShoppingInfo.opentimeUrl);
                    intent.putExtra("locateText", YYUtils.getStringFromResouce(getActivity(), R.string.opentime));
                    startActivity(intent);
                }
            });
            mBasicInfoLayout.addView(item);
        }

        //外语
        if(!YYUtils.isEmptyOrNull(mShoppingInfo.foreignLanguage)) {
            DetailInfoItemView item = new DetailInfoItemView(getActivity());
            item.setDetailInfo(YYUtils.getStringFromResouce(getActivity(), R.string.foreign_language), mShoppingInfo.foreignLanguage, false);
            mBasicInfoLayout.addView(item);
        }

        //宅配
        if(!YYUtils.isEmptyOrNull(mShoppingInfo.hotelDeliveryService)) {
            DetailInfoItemView item = new DetailInfoItemView(getActivity());
            item.setDetailInfo(YYUtils.getStringFromResouce(getActivity(), R.string.hotel_delivery), mShoppingInfo.hotelDeliveryService, false);
            mBasicInfoLayout.addView(item);
        }

        //wifi
        if(!YYUtils.isEmptyOrNull(mShoppingInfo.wifi)) {
            DetailInfoItemView item = new DetailInfoItemView(getActivity());
            item.setDetailInfo(YYUtils.getStringFromResouce(getActivity(), R.string.wifi), mShoppingInfo.wifi, false);
            mBasicInfoLayout.addView(item);
        }

        //餐厅
        if(!YYUtils.isEmptyOrNull(mShoppingInfo.restaurant)) {
            DetailInfoItemView item = new DetailInfoItemView(getActivity());
            item.setDetailInfo(YYUtils.getStringFromResouce(getActivity(), R.string.restaurant), mShoppingInfo.restaurant, false);
            mBasicInfoLayout.addView(item);
        }

        //外汇
        if(!YYUtils.isEmptyOrNull(mShoppingInfo.currencyExchange)) {
            DetailInfoItemView item = new DetailInfoItemView(getActivity());
            item.setDetailInfo(YYUtils.getStringFromResouce(getActivity(), R.string.currency_exchange), mShoppingInfo.currencyExchange, false);
            mBasicInfoLayout.addView(item);
        }

        //信用卡
        if(!YYUtils.isEmptyOrNull(mShoppingInfo.creditCard)) {
            DetailInfoItemView item = new DetailInfoItemView(getActivity());
            item.setDetailInfo(YYUtils.getStringFromResouce(getActivity(), R.string.credit_card), mShoppingInfo.creditCard, false);
            mBasicInfoLayout.addView(item);
        }

        //禁烟信息
        if(!YYUtils.isEmptyOrNull(mShoppingInfo.smoking)) {
            DetailInfoItemView item = new DetailInfoItemView(getActivity());
            item.setDetailInfo(YYUtils.getStringFromResouce(getActivity(), R.string.smoking), mShoppingInfo.smoking, false);
            mBasicInfoLayout.addView(item);
        }

        //停车场
        if(!YYUtils.isEmptyOrNull(mShoppingInfo.parkingLots)) {
            DetailInfoItemView item = new DetailInfoItemView(getActivity());
            item.setDetailInfo(YYUtils.getStringFromResouce(getActivity(), R.string.parking_lots), mShoppingInfo.parkingLots, false);
            mBasicInfoLayout.addView(item);
        }

        //寄存
        if(!YYUtils.isEmptyOrNull(mShoppingInfo.baggageRoom)) {
            DetailInfoItemView item = new DetailInfoItemView(getActivity());
            item.setDetailInfo(YYUtils.getStringFromResouce(getActivity(), R.string.baggage_room), mShoppingInfo.baggageRoom, false);
            mBasicInfoLayout.addView(item);
        }

        //注意事项
        if(!YYUtils.isEmptyOrNull(mShoppingInfo.note)) {
            DetailInfoItemView item = new DetailInfoItemView(getActivity());
            item.setDetailInfo(YYUtils.getStringFromResouce(getActivity(), R.string.note), mShoppingInfo.note, false);
            mBasicInfoLayout.addView(item);
        }

        // 如果都信息都为空，隐藏基本情報的title
        if(mBasicInfoLayout.getChildCount() == 0){
            mBasicTitle.setVisibility(View.GONE);
            mBasicInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化近邻项
     */
    private void initRelatedContentLayout() {

        // Each icon is a square one sixth of the screen width, e.g. 180 by 180 px on a screen 1080
        // px wide. Each icon also has a 5 px margin on every side.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(YYUtils.getScreenWidth(getActivity()) / 6,
            YYUtils.getScreenWidth(getActivity()) / 6);

        params.setMargins(5, 5, 5, 5);

        TypedArray iconArr = getActivity().getResources().obtainTypedArray(R.array.related_content_arr);
        // Maps each array position to a category, so the icons in R.array.related_content_arr must
        // follow this order. The array may hold at most five entries: a sixth index gets null from
        // this map, and getId would then throw.
        HashMap<Integer, ContentCategory> mCategoryMap = new HashMap<Integer, ContentCategory> ();
        mCategoryMap.put(0, ContentCategory.SIGHTSEEING);
        mCategoryMap.put(1, ContentCategory.HOTEL);
        mCategoryMap.put(2, ContentCategory.RESTAURANT);
        mCategoryMap.put(3, ContentCategory.SHOPPING);
        mCategoryMap.put(4, ContentCategory.OnSEN);

        for(int index = 0; index < iconArr.length(); index++) {

            // Copied into a final local so that each icon's listener captures its own category.
            final int category = mCategoryMap.get(index).getId();

            ContentView contentView = new ContentView(getActivity());
            contentView.setContent(iconArr.getDrawable(index), mCategoryMap.get(index).getLabel());
            contentView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each shortcut searches one category around this item's coordinates. It
                    // excludes this item by its id and orders the results by distance.
                    Intent intent = new Intent(getActivity(), YYSearchResultActivity.class);
                    intent.putExtra("content_categories", new int[] {category});
                    intent.putExtra("latitude", Double.parseDouble(mShoppingInfo.latitude));
                    intent.putExtra("longitude", Double.parseDouble(mShoppingInfo.longitude));
                    intent.putExtra("excludes", new int[] {Integer.parseInt(mShoppingInfo.id)});
                    intent.putExtra("order_by", "distance");
                    getActivity().startActivity(intent);
                }
            });

            mRelatedContent.addView(contentView, params);

        }
    }


    @Override
    public void onResume(){
        super.onResume();
        // onPageStart here and onPageEnd in onPause bracket the time the page is visible. Both use
        // the simple class name, so the two names always match.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }
    
    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
}
