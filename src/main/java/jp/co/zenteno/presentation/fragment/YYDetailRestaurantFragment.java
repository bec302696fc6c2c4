/*
 * Builds a restaurant detail screen from the first restaurant record held by the shared
 * DataManager. It fills a photo pager, detail rows, a dish photo strip, comments, nearby-category
 * shortcuts, basic info rows and a bottom action bar. onCreateView reads that record once into
 * mRestaurantInfo and calls the init methods in a fixed order, and initBottomActions must run
 * before initWantToBeenTo because the latter sets the favorite icon through img_faverate. Want-to,
 * been-to and favorite taps send requests through YYCommonLogic or YYCommentLogic with this
 * fragment as callback. RequestSuccessed then changes the matching flag, icon and counter, while
 * RequestFailed only re-enables the button. Most actions first check the stored user_id and open
 * the login screen when it is empty.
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
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.zenteno.R;
import jp.co.zenteno.business.common.DataManager;
import jp.co.zenteno.business.common.RequestCode;
import jp.co.zenteno.business.logic.YYCommentLogic;
import jp.co.zenteno.business.logic.YYCommonLogic;
import jp.co.zenteno.data.entity.YYCommentListEntity;
import jp.co.zenteno.data.entity.YYCommonEntity;
import jp.co.zenteno.data.entity.YYContentRestaurantDetailEntity;
import jp.co.zenteno.presentation.activity.FanceMarkActivity;
import jp.co.zenteno.presentation.activity.TripWebViewActivity;
import jp.co.zenteno.presentation.activity.YYAddCommentActivity;
import jp.co.zenteno.presentation.activity.YYCommentListActivity;
import jp.co.zenteno.presentation.activity.YYFindErrorActivity;
import jp.co.zenteno.presentation.activity.YYLoginActivity;
import jp.co.zenteno.presentation.activity.YYMapActivity;
import jp.co.zenteno.presentation.activity.YYPhotoListActivity;
import jp.co.zenteno.presentation.activity.YYSearchResultActivity;
import jp.co.zenteno.presentation.activity.YYZoomImageActivity;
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
 * 餐厅详情页面Fragment
 */
public class YYDetailRestaurantFragment extends YYBaseFragment {
	/**
	 * Argument key under which newInstance stores the id it is given.
	 */
	private final static String ID = "item_id";
	/**
	 * The restaurant being shown; assigned in onCreateView and read by every init method and click
	 * handler, so none of them may run before it is set.
	 */
	private YYContentRestaurantDetailEntity.RestaurantInfo mRestaurantInfo;
	private ViewPager mImgPager;
	private TextView mPagerCount;
	private TextView mTxtName, mTxtCategoryLarge;
	private LinearLayout mDetailInfoLayout, mCommentInfoLayout,
			mMenuList, mBasicInfoLayout, mRelatedContent;
	private TextView mBasicTitle;
	private ImageView mCommentArrow, mMenuArrow;
	private RelativeLayout mCommentTitleLayout, mMenuTitleLayout;
	private RelativeLayout mShareBtn, mFaverateBtn, mAddToTripBtn, mComment,
			mFindError;
	private RelativeLayout back_layout;
	private ImageView want_to_list, been_to_list;

	/** 想去、去过按钮 **/
	private TextView mWantToBtn, mBeenToBtn;
	/**
	 * 愿望去人数，去过人数Text
	 */
	private TextView mTxtWantToCount, mTxtBeenToCount;
	
	/** 收藏 **/
	private ImageView img_faverate;
	private TextView locateText;
	private ImageView want_go_img,been_to_img;
	
	/**
	 * Created in onCreateView with this fragment as its callback target, so replies to want-to and
	 * been-to requests arrive in RequestSuccessed or RequestFailed.
	 */
	private YYCommonLogic mCommonLogic;
	private HorizontalScrollView mMenuScrollView;
	
	/**
	 * Whether the current user is in the want-to, favorite and been-to lists. These are set from
	 * the server lists in initWantToBeenTo and changed afterwards only by RequestSuccessed, and
	 * each click handler reads its flag to choose between adding and removing.
	 */
	private boolean isWantTo = false;
	private boolean isFavorite = false;
	private boolean isBennTo = false;

	/**
	 * Puts resId into the arguments bundle under ID; the view itself is built from DataManager's
	 * data, not from this argument.
	 */
	public static YYDetailRestaurantFragment newInstance(int resId) {
		YYDetailRestaurantFragment f = new YYDetailRestaurantFragment();
		Bundle args = new Bundle();
		args.putInt(ID, resId);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * 初始化各个view
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_100140, container, false);
		// Takes element 0 of the restaurant list kept in the DataManager singleton, so that list
		// must be filled before this fragment creates its view; every later init call reads this
		// record.
		mRestaurantInfo = DataManager.getInstance().mDetailRestaurantData.restaurantInfoList
				.get(0);
		mCommonLogic = new YYCommonLogic(this, getActivity());
		mImgPager = (ViewPager) view.findViewById(R.id.img_pager);
		YYDetailImageAdapter adapter = new YYDetailImageAdapter(
				getActivity(), mRestaurantInfo.photos);
		mImgPager.setAdapter(adapter);
		mPagerCount = (TextView) view.findViewById(R.id.pager_count);
		// Starts the counter at the first page; with 5 photos it reads "1/5" until the pager
		// moves.
		mPagerCount.setText("1/" + mRestaurantInfo.photos.size());
		mImgPager.setAdapter(adapter);
		mImgPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Positions are zero-based, so selecting position 2 of 5 photos shows "3/5".
				mPagerCount.setText(position + 1 + "/"
						+ mRestaurantInfo.photos.size());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		CirclePageIndicator circleIndicator = (CirclePageIndicator) view
				.findViewById(R.id.circles);
		// The circle indicator follows the same pager, so its dots and the text counter track one
		// page position.
		circleIndicator.setViewPager(mImgPager);

		mTxtName = (TextView) view.findViewById(R.id.name);
		mTxtName.setText(mRestaurantInfo.name);
		mTxtCategoryLarge = (TextView) view.findViewById(R.id.category_large);
		mTxtCategoryLarge.setText(mRestaurantInfo.categoryLarge);

		mDetailInfoLayout = (LinearLayout) view.findViewById(R.id.detail_info);
		initDetailInfoLayout();
		mMenuTitleLayout = (RelativeLayout) view
				.findViewById(R.id.menu_title_layout);
		mMenuScrollView = (HorizontalScrollView) view.findViewById(R.id.scroll_menu_list);
		mMenuList = (LinearLayout) view.findViewById(R.id.menu_list);
		mMenuArrow = (ImageView) view.findViewById(R.id.menu_arrow);
		// The menu arrow opens the list of the restaurant's own photos, not the dish photos shown
		// in the menu strip.
		mMenuArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						YYPhotoListActivity.class);
				intent.putExtra("photo_list", mRestaurantInfo.photos
						.toArray(new String[0]));
				getActivity().startActivity(intent);
			}
		});
		// Needs mMenuTitleLayout, mMenuScrollView and mMenuList found above; when the restaurant
		// has no dishes it leaves them as the layout inflated them.
		initMenuInfoLayout();
		mCommentTitleLayout = (RelativeLayout) view
				.findViewById(R.id.comment_title_layout);
		mCommentArrow = (ImageView) view.findViewById(R.id.comment_arrow);
		mCommentInfoLayout = (LinearLayout) view.findViewById(R.id.comment_list);
		// Runs after mCommentTitleLayout, mCommentArrow and mCommentInfoLayout are found, since it
		// changes all three.
		initCommentListLayout();
		mRelatedContent = (LinearLayout) view
				.findViewById(R.id.related_content);
		initRelatedContentLayout();
		mBasicTitle = (TextView) view.findViewById(R.id.basic_info_title);
		mBasicInfoLayout = (LinearLayout) view.findViewById(R.id.basic_info);
		initBasicInfoLayout();
		// Must run before initWantToBeenTo below, which sets the favorite icon through
		// img_faverate that this call looks up.
		initBottomActions(view);

		back_layout = (RelativeLayout) view.findViewById(R.id.back_layout);
		back_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view1) {
				// Back closes the whole host activity rather than popping this fragment.
				getActivity().finish();
			}
			
			
		});
		locateText = (TextView) view.findViewById(R.id.locateText);
		locateText .setText(mRestaurantInfo.name);

		initWantToBeenTo(view);
		return view;
	}

	/**
	 * Looks up the want-to and been-to views and shows the sizes of the two lists as counters. It
	 * marks each of the three buttons as selected when the stored user_id appears in the matching
	 * list. Its click handlers send an add or remove request depending on the current flag, and
	 * the list icons open FanceMarkActivity with a flag telling which list to show.
	 */
	private void initWantToBeenTo(View view) {
		mWantToBtn = (TextView)view. findViewById(R.id.want_go_btn);
	    mTxtWantToCount = (TextView)view. findViewById(R.id.want_go_count);
		mBeenToBtn = (TextView)view. findViewById(R.id.been_to_btn);
	    mTxtBeenToCount = (TextView)view. findViewById(R.id.been_to_count);
	    want_to_list = (ImageView) view.findViewById(R.id.want_to_list);
	    been_to_list = (ImageView) view.findViewById(R.id.been_to_list);
	    want_go_img = (ImageView) view.findViewById(R.id.want_go_img);
	    been_to_img = (ImageView) view.findViewById(R.id.been_to_img);

	    // Counters start from the list sizes; RequestSuccessed later adjusts them by parsing this
	    // text, so it must stay a plain integer.
	    mTxtBeenToCount.setText(String.valueOf(mRestaurantInfo.beenToList.size()));
	    mTxtWantToCount.setText(String.valueOf(mRestaurantInfo.wantToList.size()));
		 // Each of the three loops stops at the first entry whose userId equals the stored
		 // user_id; with no stored id the comparison is against "0".
		 for (YYCommonEntity.BeenToItem item : mRestaurantInfo.beenToList) {
			  if (item.userId.equals(SharedPreferenceUtils.load(getActivity().getApplicationContext(), "user_id", "0"))) {
			      isBennTo = true;
		          been_to_img.setImageResource(R.drawable.been_to_selected);
			      break;
			  }
		 }
		 
		 for (YYCommonEntity.WantToItem wantToItem : mRestaurantInfo.wantToList) {
			     if (wantToItem.userId.equals(SharedPreferenceUtils.load(getActivity().getApplicationContext(), "user_id", "0"))) {
			    	  isWantTo = true;
			    	  want_go_img.setImageResource(R.drawable.want_to_go_selected);
			          break;
			     }
		}
		 
		 for (YYCommonEntity.FavoriteItem favoriteItem : mRestaurantInfo.favoriteList) {
			 if (favoriteItem.userId.equals(SharedPreferenceUtils.load(getActivity().getApplicationContext(), "user_id", "0"))) {
				 isFavorite = true;
				 // img_faverate is set by initBottomActions, which onCreateView calls before this
				 // method.
				 img_faverate.setImageResource(R.drawable.btn_14);
				 break;
			 }
		 }
		mWantToBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// An empty or missing user_id means not logged in, so the tap opens the login
				// screen and sends nothing.
				if (YYUtils.isEmptyOrNull(SharedPreferenceUtils.load(getActivity().getApplicationContext(), "user_id", ""))) {
					 Intent intent = new Intent(getActivity(),YYLoginActivity.class);
					 startActivity(intent);
				} else {
					 // Disabled until RequestSuccessed or RequestFailed handles the reply and re-enables it, so
					 // repeated taps cannot send a second toggle while one is pending.
					 mWantToBtn.setEnabled(false);
					 // isWantTo picks the request: a user already in the list sends notWantTo,
					 // otherwise wanTo. The flag itself changes only when the reply succeeds.
					 if (isWantTo) {
						 // Each request re-reads user_id and access_token from preferences; after
						 // the login check above a user_id is stored, so the "0" default is not
						 // what gets parsed here.
						 mCommonLogic.notWantTo(Integer.parseInt(SharedPreferenceUtils.load(getActivity().getApplicationContext(), "user_id", "0")), 
									SharedPreferenceUtils.load(getActivity().getApplicationContext(), "access_token", ""), ContentCategory.RESTAURANT.getId(),
									Integer.parseInt(mRestaurantInfo.id));
					 } else {
						 mCommonLogic.wanTo(Integer.parseInt(SharedPreferenceUtils.load(getActivity().getApplicationContext(), "user_id", "0")), 
									SharedPreferenceUtils.load(getActivity().getApplicationContext(), "access_token", ""), ContentCategory.RESTAURANT.getId(),
									Integer.parseInt(mRestaurantInfo.id));
					 }
				}
			}
		});
		
		mBeenToBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				 if (YYUtils.isEmptyOrNull(SharedPreferenceUtils.load(getActivity().getApplicationContext(), "user_id", ""))) {
					 Intent intent = new Intent(getActivity(),YYLoginActivity.class);
					 startActivity(intent);
				} else {
					 // Same guard as the want-to button: it stays disabled until RequestSuccessed
					 // or RequestFailed answers the been-to request.
					 mBeenToBtn.setEnabled(false);
					if (isBennTo) {
					    mCommonLogic.notBeenTo(Integer.parseInt(SharedPreferenceUtils.load(getActivity().getApplicationContext(), "user_id", "0")),
								SharedPreferenceUtils.load(getActivity().getApplicationContext(), "access_token", ""), ContentCategory.RESTAURANT.getId(),
								Integer.parseInt(mRestaurantInfo.id));
					} else {
						mCommonLogic.beenTo(Integer.parseInt(SharedPreferenceUtils.load(getActivity().getApplicationContext(), "user_id", "0")),
								SharedPreferenceUtils.load(getActivity().getApplicationContext(), "access_token", ""), ContentCategory.RESTAURANT.getId(),
								Integer.parseInt(mRestaurantInfo.id));
					}
				}
				
			}
		});
		
		// The list icons become visible and clickable only when the list has entries; otherwise
		// they keep the visibility set by the layout.
		if((mRestaurantInfo.wantToList != null)&& (mRestaurantInfo.wantToList.size()>0)){
			want_to_list.setVisibility(View.VISIBLE);
			want_to_list.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view1) {
                   Intent intent = new Intent();
					
					intent.setClass(getActivity(), FanceMarkActivity.class);
					// Id and category are passed here as strings, unlike the int extras the
					// comment and error screens receive.
					intent.putExtra("content_id", ""+mRestaurantInfo.id);
					intent.putExtra("content_category", ""+ContentCategory.RESTAURANT.getId());
					intent.putExtra("flag", "want_to_gos");//表明是想去
					startActivity(intent);
				}
			});
		} 
		if((mRestaurantInfo.beenToList != null)&&(mRestaurantInfo.beenToList.size() >0) ){
			been_to_list.setVisibility(View.VISIBLE);
			been_to_list.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view1) {
                   Intent intent = new Intent();
					
					intent.setClass(getActivity(), FanceMarkActivity.class);
					intent.putExtra("content_id", ""+mRestaurantInfo.id);
					intent.putExtra("content_category", ""+ContentCategory.RESTAURANT.getId());
					intent.putExtra("flag", "been_tos");//表明是去过
					startActivity(intent);
				}
			});
		}
	}
	
	/**
	 * Handles successful replies. Each toggle case sets its flag, swaps its icon, re-enables its
	 * button and moves the counter by one. The favorite cases change only the flag and the icon.
	 */
	@Override
	public void RequestSuccessed(RequestCode requestCode) {
		super.RequestSuccessed(requestCode);
		switch (requestCode) {
		case NOT_WANT_TO :
			    isWantTo = false;
			    want_go_img.setImageResource(R.drawable.want_to_go_normal);
			    mWantToBtn.setEnabled(true);
				// The new count comes from the displayed text, so "4" becomes "3"; this relies on
				// the TextView holding only digits.
				mTxtWantToCount.setText(String.valueOf(Integer.parseInt(mTxtWantToCount.getText().toString())-1));
			break;
		case WANT_TO :
			  isWantTo = true;
		      mWantToBtn.setEnabled(true);
			  want_go_img.setImageResource(R.drawable.want_to_go_selected);
			  // A shown count of "4" becomes "5" after a successful want-to.
			  mTxtWantToCount.setText(String.valueOf(Integer.parseInt(mTxtWantToCount.getText().toString())+1));
			break;
		case BEEN_TO :
			   isBennTo = true;
			   mBeenToBtn.setEnabled(true);
			   been_to_img.setImageResource(R.drawable.been_to_selected);
			   mTxtBeenToCount.setText(String.valueOf(Integer.parseInt(mTxtBeenToCount.getText().toString())+1));
			break;
		case NOT_BEEN_TO :
			   isBennTo = false;
			   mBeenToBtn.setEnabled(true);
			   been_to_img.setImageResource(R.drawable.been_to_normal);
			   mTxtBeenToCount.setText(String.valueOf(Integer.parseInt(mTxtBeenToCount.getText().toString())-1));
			break;
		// Favorite requests never disable mFaverateBtn, so these cases have no button to
		// re-enable.
		case ADD_LIKES :
			   isFavorite = true;
			   img_faverate.setImageResource(R.drawable.btn_14);
			break;
		case DELETE_LIKES :
			   isFavorite = false;
			   img_faverate.setImageResource(R.drawable.btn_13);
			break;
		default:
			break;
		}
	}
	
	/**
	 * On failure only the button changes: flag, icon and counter stay as before, so the user can
	 * tap again. Request codes other than the four toggles fall through with nothing done here.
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
	 * 初始化菜单信息
	 */
	private void initMenuInfoLayout() {
		if (mRestaurantInfo.foodItemList != null
				&& mRestaurantInfo.foodItemList.size() > 0) {
			mMenuTitleLayout.setVisibility(View.VISIBLE);
			mMenuScrollView.setVisibility(View.VISIBLE);
			// The loop fills both lists before any click can happen, so every handler sees the
			// complete lists, with index i of photoList matching index i of nameList.
			final List<String> photoList = new ArrayList<String>();
			final List<String> nameList = new ArrayList<String>();
			for (final YYContentRestaurantDetailEntity.FoodItem foodItem : mRestaurantInfo.foodItemList) {
				Log.i("CommentItemView",foodItem.photos);
				mMenuList.setVisibility(View.VISIBLE);
				 ImageView image = new ImageView(getActivity());
				photoList.add(foodItem.photos);
				nameList.add(foodItem.name_cn);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), YYZoomImageActivity.class);
						intent.putExtra("photo_list", photoList.toArray(new String[0]));
						intent.putExtra("name_list", nameList.toArray(new String[0]));
						// indexOf returns the first match, so dishes that share a photo URL open
						// the zoom view at the earlier dish.
						intent.putExtra("index", photoList.indexOf(foodItem.photos));
						getActivity().startActivity(intent);
					}
					
				});
				
			    image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				image.setPadding(10, 10, 10, 10);
				// Each thumbnail is a sixth of the screen wide and 1.5 times that tall; on a
				// 1080-pixel screen 1080/6 is 180, giving 180 by 270 after the integer division
				// and cast.
				Picasso.with(getActivity()).load(foodItem.photos).resize(YYUtils.getScreenWidth(getActivity())/6, (int)(YYUtils.getScreenWidth(getActivity())/6*1.5)).into(image);
				mMenuList.addView(image);
			}
		}
	}

	/**
	 * Binds the bottom action bar with favorite, share, comment and find-error handlers, and looks
	 * up img_faverate, which initWantToBeenTo needs afterwards. The add-to-trip view is looked up
	 * but gets no handler here.
	 */
	private void initBottomActions(View view) {
		mFaverateBtn = (RelativeLayout) view.findViewById(R.id.faverate_btn);
		mShareBtn = (RelativeLayout) view.findViewById(R.id.share_btn);
		mAddToTripBtn = (RelativeLayout) view.findViewById(R.id.add_to_trip);
		mComment = (RelativeLayout) view.findViewById(R.id.add_comment);
		mFindError = (RelativeLayout) view.findViewById(R.id.find_error);
		img_faverate = (ImageView) view.findViewById(R.id.img_faverate);
        // 点击收藏按钮事件
		mFaverateBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
                if (YYUtils.isEmptyOrNull(SharedPreferenceUtils.load(getActivity().getApplicationContext(), "user_id", ""))) {
                	 Intent intent = new Intent(getActivity(),YYLoginActivity.class);
					 startActivity(intent);
                } else {
                	// A new YYCommentLogic is made for each tap with this fragment as callback, so
                	// the reply reaches RequestSuccessed as ADD_LIKES or DELETE_LIKES.
                	if (isFavorite) {
	            		  YYCommentLogic mLogic = new YYCommentLogic(YYDetailRestaurantFragment.this,getActivity());
	            		  mLogic.deleteLikes(Integer.parseInt(SharedPreferenceUtils.load(getActivity().getApplicationContext(), "user_id", "0")),
                				SharedPreferenceUtils.load(getActivity().getApplicationContext(), "access_token", ""), ContentCategory.RESTAURANT.getId(),
								Integer.parseInt(mRestaurantInfo.id));
	            	  } else {
	            		  YYCommentLogic mLogic = new YYCommentLogic(YYDetailRestaurantFragment.this,getActivity());
	            		  mLogic.addLikes(Integer.parseInt(SharedPreferenceUtils.load(getActivity().getApplicationContext(), "user_id", "0")),
                				SharedPreferenceUtils.load(getActivity().getApplicationContext(), "access_token", ""), ContentCategory.RESTAURANT.getId(),
								Integer.parseInt(mRestaurantInfo.id));
	            	  }
                }
				
			}

		});
        //点击分享按钮事件
		mShareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The share agent is fetched on each tap and filled with the name, the large
				// category, the image and the page url, then shown centered over the window's
				// decor view.
				UMShareAgent shareUtils = UMShareAgent.getInstance(getActivity());
					// Uses the first restaurant photo as the share image, or none when there is no photo.
					shareUtils.oneKeyShare(getActivity(), false,
							mRestaurantInfo.name,
							mRestaurantInfo.categoryLarge,
							mRestaurantInfo.photos.isEmpty() ? null : mRestaurantInfo.photos.get(0),
							mRestaurantInfo.url);
	
					shareUtils.showAtLocation(getActivity().getWindow()
							.getDecorView(), Gravity.CENTER, 0, 0);
			}
		});

		// Same target as tapping an empty comment list: logged-in users go to YYAddCommentActivity
		// with the category id and the restaurant id parsed to int.
		mComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!YYUtils.isEmptyOrNull(SharedPreferenceUtils.load(
						getActivity().getApplicationContext(),
						"user_id", ""))) {
					Intent intent = new Intent(getActivity(),
							YYAddCommentActivity.class);
					intent.putExtra("content_category",
							ContentCategory.RESTAURANT.getId());
					intent.putExtra("content_id",
							Integer.parseInt(mRestaurantInfo.id));
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(),
							YYLoginActivity.class);
					startActivity(intent);
				}
			}
		});

		mFindError.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Log.i("YYDetailHotelFragment", "mFindError");
				// The popup is anchored at the tapped view, and login is checked only after an
				// item is chosen, so a logged-out user sees the menu first.
				PopupMenu popuUp = new PopupMenu(getActivity(), view);
				popuUp.getMenuInflater().inflate(R.menu.detail_finderror,
						popuUp.getMenu());
				popuUp.show();
				popuUp.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem menuItem) {
						if (!YYUtils.isEmptyOrNull(SharedPreferenceUtils.load(
								getActivity().getApplicationContext(),
								"user_id", ""))) {
							Intent intent = new Intent(getActivity(),
									YYFindErrorActivity.class);
							intent.putExtra("table_name",
									ContentCategory.RESTAURANT.getEnglishLabel());
							intent.putExtra("table_id",
									Integer.parseInt(mRestaurantInfo.id));
							// The chosen menu item's title is sent as the report type, so the item
							// texts in R.menu.detail_finderror are what the error screen receives.
							intent.putExtra("report_type", menuItem.getTitle());
							startActivity(intent);
						} else {
							Intent intent = new Intent(getActivity(),
									YYLoginActivity.class);
							startActivity(intent);
						}
						return true;
					}
				});

			}
		});

	}

	/**
	 * 初始化详细信息
	 */
	private void initDetailInfoLayout() {
		if (!YYUtils.isEmptyOrNull(mRestaurantInfo.salesPoint)) {
			DetailInfoItemView item = new DetailInfoItemView(getActivity());
			item.setDetailInfo("推荐", mRestaurantInfo.salesPoint, false);
			mDetailInfoLayout.addView(item);
		}
		// With both a reservation phone and a url, the row opens a popup to choose between them.
		// With only a url it opens the web page, and with only a phone it calls; for example,
		// phone set and url empty takes the third branch and shows the number as the row text.
		if (!YYUtils.isEmptyOrNull(mRestaurantInfo.reservationPhone)
				&& !YYUtils.isEmptyOrNull(mRestaurantInfo.reservationUrl)) {
			DetailInfoItemView item = new DetailInfoItemView(getActivity());
			item.setDetailInfo("预约", "点我预约", true);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					PopupMenu popuUp = new PopupMenu(getActivity(), view);
					popuUp.getMenuInflater().inflate(R.menu.reserv_menu,
							popuUp.getMenu());
					popuUp.show();
					popuUp.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem menuItem) {
							switch (menuItem.getItemId()) {
							case R.id.menu_reserv_phone:
								// ACTION_CALL starts the call directly instead of showing the
								// dialer, which Android allows only with the CALL_PHONE
								// permission.
								Intent photointent = new Intent(
										Intent.ACTION_CALL,
										Uri.parse("tel:"
												+ mRestaurantInfo.reservationPhone));
								startActivity(photointent);
								break;
							case R.id.menu_reserv_url:
								Intent intent = new Intent(getActivity(),
										TripWebViewActivity.class);
								intent.putExtra("url",
										mRestaurantInfo.reservationUrl);
								intent.putExtra("locateText",mRestaurantInfo.name);
								intent.putExtra("is_need_share", false);
								startActivity(intent);
								break;
							default:
								break;
							}
							return true;
						}
					});

				}
			});
			mDetailInfoLayout.addView(item);
		} else if (!YYUtils.isEmptyOrNull(mRestaurantInfo.reservationUrl)) {
			DetailInfoItemView item = new DetailInfoItemView(getActivity());
			item.setDetailInfo("预约", "点我预约", true);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(getActivity(),
							TripWebViewActivity.class);
					intent.putExtra("url", mRestaurantInfo.reservationUrl);
					intent.putExtra("locateText",mRestaurantInfo.name);
					intent.putExtra("is_need_share", false);
					startActivity(intent);
				}
			});
			mDetailInfoLayout.addView(item);
		} else if (!YYUtils.isEmptyOrNull(mRestaurantInfo.reservationPhone)) {
			DetailInfoItemView item = new DetailInfoItemView(getActivity());
			item.setDetailInfo("预约", mRestaurantInfo.reservationPhone, true);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(
							Intent.ACTION_CALL,
							Uri.parse("tel:"
									+ mRestaurantInfo.reservationPhone));
					startActivity(intent);
				}
			});
			mDetailInfoLayout.addView(item);
		}
		// The general phone row appears only when both reservation fields are empty, so it and the
		// reservation row never appear together.
		if (YYUtils.isEmptyOrNull(mRestaurantInfo.reservationPhone)
				&& YYUtils.isEmptyOrNull(mRestaurantInfo.reservationUrl)
				&& !YYUtils.isEmptyOrNull(mRestaurantInfo.phone)) {
			DetailInfoItemView item = new DetailInfoItemView(getActivity());
			item.setDetailInfo("电话", mRestaurantInfo.phone, true);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(
							Intent.ACTION_CALL,
							Uri.parse("tel:" + mRestaurantInfo.phone));
					startActivity(intent);
				}
			});
			mDetailInfoLayout.addView(item);
		}
		if (!YYUtils.isEmptyOrNull(mRestaurantInfo.address)) {
			DetailInfoItemView item = new DetailInfoItemView(getActivity());
			item.setDetailInfo("地址", mRestaurantInfo.address, true);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// If MapUtils reports no Google Maps, the tap does nothing; otherwise the map
					// opens at the latitude and longitude parsed from their string fields.
					if(MapUtils.isGoogleMapsInstalled(getActivity()) ){
						Intent mapIntent = new Intent(getActivity(), YYMapActivity.class);
						mapIntent.putExtra("initial_lat", Double.parseDouble(mRestaurantInfo.latitude));
						mapIntent.putExtra("initial_lingi", Double.parseDouble(mRestaurantInfo.longitude));
						mapIntent.putExtra("display_type", 0);
				        startActivity(mapIntent);
					}
				}
			});
			mDetailInfoLayout.addView(item);
		}
		if (!YYUtils.isEmptyOrNull(mRestaurantInfo.access)) {
			DetailInfoItemView item = new DetailInfoItemView(getActivity());
			item.setDetailInfo("路线", mRestaurantInfo.access, false);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				}
			});
			mDetailInfoLayout.addView(item);
		}
	}

	/**
	 * Chooses the comment block by commentCount. Zero shows a single prompt that opens the
	 * add-comment screen. Any other count shows the arrow and one CommentItemView per entry of
	 * commentList, and the title opens the full list.
	 */
	private void initCommentListLayout() {
		if (mRestaurantInfo.commentCount == 0) {
			TextView textView = new TextView(getActivity());
			textView.setBackgroundResource(R.drawable.buttom_line);
			textView.setPadding(30, 30, 30, 30);
			textView.setGravity(Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL);
			textView.setText(R.string.detail_add_comment);
			mCommentInfoLayout.addView(textView);
			// The whole list area becomes the tap target for the prompt. The title is disabled and
			// the arrow hidden, since there is no list to open.
			mCommentInfoLayout
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (!YYUtils.isEmptyOrNull(SharedPreferenceUtils
									.load(getActivity()
											.getApplicationContext(),
											"user_id", ""))) {
								Intent intent = new Intent(getActivity(),
										YYAddCommentActivity.class);
								intent.putExtra("content_category",
										ContentCategory.RESTAURANT.getId());
								intent.putExtra("content_id",
										Integer.parseInt(mRestaurantInfo.id));
								startActivity(intent);
							} else {
								Intent intent = new Intent(getActivity(),
										YYLoginActivity.class);
								startActivity(intent);
							}
						}
					});
			mCommentArrow.setVisibility(View.GONE);
			mCommentTitleLayout.setEnabled(false);
		} else {
			mCommentArrow.setVisibility(View.VISIBLE);
			// commentCount and commentList are separate fields; when the count is non-zero but the
			// list is null, only the arrow is shown and the title gets no handler.
			if (mRestaurantInfo.commentList != null) {
				for (YYCommentListEntity.UserComment item : mRestaurantInfo.commentList) {
					CommentItemView comment = new CommentItemView(getActivity());
					comment.setComemnt(item);
					mCommentInfoLayout.addView(comment);
				}
				mCommentTitleLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Intent intent = new Intent(getActivity(),
								YYCommentListActivity.class);
						intent.putExtra("content_category",
								ContentCategory.RESTAURANT.getId());
						intent.putExtra("content_id",
								Integer.parseInt(mRestaurantInfo.id));
						startActivity(intent);
					}
				});
			}
		}
	}

	/**
	 * Adds one row per non-empty basic field in a fixed order, using string resources for the
	 * labels; only the coupon row opens anything when tapped.
	 */
	private void initBasicInfoLayout() {
		if (!YYUtils.isEmptyOrNull(mRestaurantInfo.introduction)) {
			DetailInfoItemView item = new DetailInfoItemView(getActivity());
			item.setDetailInfo(
					YYUtils.getStringFromResouce(getActivity(),
							R.string.introduction), mRestaurantInfo.introduction,
					false);
			mBasicInfoLayout.addView(item);
		}
		if (!YYUtils.isEmptyOrNull(mRestaurantInfo.budget)) {
			DetailInfoItemView item = new DetailInfoItemView(getActivity());
			item.setDetailInfo(
					YYUtils.getStringFromResouce(getActivity(),
							R.string.budget), mRestaurantInfo.budget,
					false);
			mBasicInfoLayout.addView(item);
		}
		if (!YYUtils.isEmptyOrNull(mRestaurantInfo.couponUrl)) {
			DetailInfoItemView item = new DetailInfoItemView(getActivity());
			// The coupon row shows a fixed resource title rather than the url, and tapping it
			// opens couponUrl in the in-app web view.
			item.setDetailInfo(
					YYUtils.getStringFromResouce(getActivity(),
							R.string.coupon_url), YYUtils.getStringFromResouce(getActivity(),
									R.string.coupon_title), true);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(getActivity(),
							TripWebViewActivity.class);
					intent.putExtra("url", mRestaurantInfo.couponUrl);
					intent.putExtra("locateText",mRestaurantInfo.name);
					intent.putExtra("is_need_share", false);
					startActivity(intent);
				}
			});
			mBasicInfoLayout.addView(item);
		}
		if (!YYUtils.isEmptyOrNull(mRestaurantInfo.foreignLanguage)) {
			DetailInfoItemView item = new DetailInfoItemView(getActivity());
			item.setDetailInfo(
					YYUtils.getStringFromResouce(getActivity(),
							R.string.foreign_language),
					mRestaurantInfo.foreignLanguage, false);
			mBasicInfoLayout.addView(item);
		}
		if (!YYUtils.isEmptyOrNull(mRestaurantInfo.opentime)) {
			DetailInfoItemView item = new DetailInfoItemView(getActivity());
			item.setDetailInfo(
					YYUtils.getStringFromResouce(getActivity(),
							R.string.opentime), mRestaurantInfo.opentime,
					false);
			if (!YYUtils.isEmptyOrNull(mRestaurantInfo.opentimeUrl)) {
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
					}
				});
			}
			mBasicInfoLayout.addView(item);
		}
		if (!YYUtils.isEmptyOrNull(mRestaurantInfo.children)) {
			DetailInfoItemView item = new DetailInfoItemView(getActivity());
			item.setDetailInfo(
					YYUtils.getStringFromResouce(getActivity(),
							R.string.children), mRestaurantInfo.children,
					false);
			mBasicInfoLayout.addView(item);
		}
		if (!YYUtils.isEmptyOrNull(mRestaurantInfo.smoking)) {
			DetailInfoItemView item = new DetailInfoItemView(getActivity());
			item.setDetailInfo(
					YYUtils.getStringFromResouce(getActivity(),
							R.string.smoking), mRestaurantInfo.smoking,
					false);
			mBasicInfoLayout.addView(item);
		}
		if (!YYUtils.isEmptyOrNull(mRestaurantInfo.privateRoom)) {
			DetailInfoItemView item = new DetailInfoItemView(getActivity());
			item.setDetailInfo(
					YYUtils.getStringFromResouce(getActivity(),
							R.string.private_room),
					mRestaurantInfo.privateRoom, false);
			mBasicInfoLayout.addView(item);
		}
		if (!YYUtils.isEmptyOrNull(mRestaurantInfo.wifi)) {
			DetailInfoItemView item = new DetailInfoItemView(getActivity());
			item.setDetailInfo(
					YYUtils.getStringFromResouce(getActivity(),
							R.string.wifi), mRestaurantInfo.wifi, false);
			mBasicInfoLayout.addView(item);
		}
		if (!YYUtils.isEmptyOrNull(mRestaurantInfo.parkingLots)) {
			DetailInfoItemView item = new DetailInfoItemView(getActivity());
			item.setDetailInfo(
					YYUtils.getStringFromResouce(getActivity(),
							R.string.parking_lots),
					mRestaurantInfo.parkingLots, false);
			mBasicInfoLayout.addView(item);
		}
		if (!YYUtils.isEmptyOrNull(mRestaurantInfo.note)) {
			DetailInfoItemView item = new DetailInfoItemView(getActivity());
			item.setDetailInfo(
					YYUtils.getStringFromResouce(getActivity(),
							R.string.note), mRestaurantInfo.note, false);
			mBasicInfoLayout.addView(item);
		}
		// When the layout ends with no children, for instance because every field was empty, the
		// section title and layout are both hidden so no empty heading remains.
		if (mBasicInfoLayout.getChildCount() == 0) {
			mBasicTitle.setVisibility(View.GONE);
			mBasicInfoLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化周围相关主题画面
	 */
	private void initRelatedContentLayout() {
		// Each shortcut is a square a sixth of the screen wide with 5-pixel margins, so 180 by 180
		// on a 1080-pixel screen.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				YYUtils.getScreenWidth(getActivity()) / 6, YYUtils.getScreenWidth(getActivity()) / 6);
		params.setMargins(5, 5, 5, 5);
		TypedArray iconArr = getActivity().getResources().obtainTypedArray(
				R.array.related_content_arr);
		// Index i of the icon array pairs with entry i of this map, so R.array.related_content_arr
		// must list its icons in the order sightseeing, hotel, restaurant, shopping, onsen.
		HashMap<Integer, ContentCategory> mCategoryMap = new HashMap<Integer, ContentCategory>();
		mCategoryMap.put(0, ContentCategory.SIGHTSEEING);
		mCategoryMap.put(1, ContentCategory.HOTEL);
		mCategoryMap.put(2, ContentCategory.RESTAURANT);
		mCategoryMap.put(3, ContentCategory.SHOPPING);
		mCategoryMap.put(4, ContentCategory.OnSEN);
		for (int index = 0; index < iconArr.length(); index++) {
			// Copied into a final local so each click handler keeps the category id of its own
			// index.
			final int category = mCategoryMap.get(index).getId();

			ContentView contentView = new ContentView(getActivity());
			contentView
					.setContent(iconArr.getDrawable(index), mCategoryMap.get(
							index).getLabel());
			contentView
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							Intent intent = new Intent(getActivity(),
									YYSearchResultActivity.class);
							// The search asks for that one category near this restaurant's
							// coordinates, ordered by distance, and excludes this restaurant's id
							// so it does not list itself.
							intent.putExtra("content_categories",
									new int[] { category });
							intent.putExtra("latitude",Double.parseDouble(mRestaurantInfo.latitude));
							intent.putExtra("longitude",Double.parseDouble(mRestaurantInfo.longitude));
							intent.putExtra("excludes",new int[]{Integer.parseInt(mRestaurantInfo.id)});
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
		// onPageStart here and onPageEnd in onPause bracket the time this page is visible under
		// the class's simple name, so both calls use the same name.
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}
}
