/*
 * Builds the hotel detail screen from the first hotel in DataManager's detail data and fills the
 * views it inherits from the base fragment: the photo pager and counter, the reservation, phone,
 * address and access rows, comments, the related-category icons and the basic-info rows. initView
 * runs the section builders, then initBottomActions, then initWantToBeenTo. That order matters
 * because initBottomActions assigns img_faverate, and the favorite loop in initWantToBeenTo sets
 * an image on it. Want-to, been-to and favorite taps send requests through YYCommonLogic or
 * YYCommentLogic, with this fragment passed in. RequestSuccessed and RequestFailed then update the
 * shared flags, icons, counters and button states.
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
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.HashMap;

import jp.co.zenteno.R;
import jp.co.zenteno.business.common.DataManager;
import jp.co.zenteno.business.common.RequestCode;
import jp.co.zenteno.business.logic.YYCommentLogic;
import jp.co.zenteno.business.logic.YYCommonLogic;
import jp.co.zenteno.data.entity.YYCommentListEntity;
import jp.co.zenteno.data.entity.YYCommonEntity;
import jp.co.zenteno.data.entity.YYContentHotelDetailEntity;
import jp.co.zenteno.presentation.activity.FanceMarkActivity;
import jp.co.zenteno.presentation.activity.TripWebViewActivity;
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
 * Fills the views and layouts declared by YYDetailBaseFragment from one HotelInfo. Its
 * RequestSuccessed and RequestFailed call the base versions before handling the codes for this
 * screen.
 */
public class YYDetailHotelFragment extends YYDetailBaseFragment {
	
	/**
	 * Assigned once in initView and read later by every click handler. Each handler therefore sees
	 * the same object that was taken at setup time.
	 */
	private YYContentHotelDetailEntity.HotelInfo mHotelInfo;

	/**
	 * Argument key under which newInstance stores its int.
	 */
	private static final String ID = "item_id";
	// want to,favorite,been to
	private YYCommonLogic mCommonLogic;
	private TextView mWantToBtn;
	/**
	 * Each flag is true when the stored user id appears in the matching hotel list. The loops in
	 * initWantToBeenTo set them at setup, only RequestSuccessed flips them afterwards, and the
	 * click handlers read them to choose between the add and remove request.
	 */
	private boolean isWantTo = false, isFavorite = false, isBennTo = false;
	private UMSocialService mController = null;
	/**
	 * The counters hold plain integers as text, because RequestSuccessed parses the shown value
	 * and adds or subtracts one. For example, "3" becomes "4" after WANT_TO.
	 */
	private TextView mBeenToBtn, mTxtWantToCount, mTxtBeenToCount;
	private TextView mPagerCount;
	private ImageView want_to_list, been_to_list;
	private ImageView want_go_img, been_to_img;
	private ImageView img_faverate;

	/**
	 * Puts resId into the argument bundle under ID. The fragment then carries the value across
	 * recreation through getArguments.
	 */
	public static YYDetailHotelFragment newInstance(int resId) {
		YYDetailHotelFragment f = new YYDetailHotelFragment();
		Bundle args = new Bundle();
		args.putInt(ID, resId);
		f.setArguments(args);
		return f;
	}

	@Override
	public void initView(View view) {
		// Precondition: DataManager must already hold mDetailHotelData with at least one hotel.
		// get(0) on an empty list throws IndexOutOfBoundsException, and only the first entry is
		// ever shown.
		mHotelInfo = DataManager.getInstance().mDetailHotelData
				.hotelInfoList.get(0);
		mCommonLogic = new YYCommonLogic(this, getActivity());
		YYDetailImageAdapter adapter = new YYDetailImageAdapter(getActivity(),
				mHotelInfo.photos);
		mPagerCount = (TextView) view.findViewById(R.id.pager_count);
		// Starts the counter at the first page. With 5 photos it reads "1/5", and the page
		// listener keeps it in step after that.
		mPagerCount.setText("1/" + mHotelInfo.photos.size());
		mImgPager.setAdapter(adapter);
		mImgPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int position) {
				// position is zero-based, so one is added. Java evaluates position + 1 as an int
				// before joining it to the string, so page index 2 of 5 shows "3/5" rather than
				// "21/5".
				mPagerCount.setText(position + 1 + "/"
						+ mHotelInfo.photos.size());
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			public void onPageScrollStateChanged(int state) {
			}
		});

		CirclePageIndicator circleIndicator = (CirclePageIndicator) view
				.findViewById(R.id.circles);
		// Bound after setAdapter so the dots take their count from the adapter's photos.
		circleIndicator.setViewPager(mImgPager);
		mTxtName.setText(mHotelInfo.name);
		mTxtCategoryLarge.setText(mHotelInfo.categoryLarge);
		// init various layout method
		initDetailInfoLayout();
		initCommentListLayout();
		initRelatedContentLayout();
		initBasicInfoLayout();
		locateText.setText(mHotelInfo.name);
		// Must run before initWantToBeenTo: it assigns img_faverate, which the favorite loop there
		// uses when the user appears in favoriteList.
		initBottomActions(view);
		initWantToBeenTo(view);
	}

	/**
	 * Finds the toggle views, shows the list sizes as counts, marks the current user's existing
	 * choices, and wires the toggle and list buttons.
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

		// These counts are the starting values that RequestSuccessed later parses and adjusts by
		// one.
		mTxtBeenToCount.setText(String.valueOf(mHotelInfo.beenToList.size()));
		mTxtWantToCount.setText(String.valueOf(mHotelInfo.wantToList.size()));

		// Compares each entry's userId with the stored "user_id", which defaults to "0" when
		// nothing is stored. The first match sets the flag and the selected icon, and break stops
		// the scan.
		for (YYCommonEntity.BeenToItem item : mHotelInfo.beenToList) {
			if (item.userId.equals(SharedPreferenceUtils.load(getActivity()
					.getApplicationContext(), "user_id", "0"))) {
				isBennTo = true;
				been_to_img.setImageResource(R.drawable.been_to_selected);
				break;
			}
		}
		for (YYCommonEntity.WantToItem wantToItem : mHotelInfo.wantToList) {
			if (wantToItem.userId.equals(SharedPreferenceUtils.load(
					getActivity().getApplicationContext(),
					"user_id", "0"))) {
				isWantTo = true;
				want_go_img.setImageResource(R.drawable.want_to_go_selected);
				break;
			}
		}
		// btn_14 is the selected favorite image; DELETE_LIKES switches it back to btn_13.
		for (YYCommonEntity.FavoriteItem favoriteItem : mHotelInfo.favoriteList) {
			if (favoriteItem.userId.equals(SharedPreferenceUtils.load(
					getActivity().getApplicationContext(),
					"user_id", "0"))) {
				isFavorite = true;
				img_faverate.setImageResource(R.drawable.btn_14);
				break;
			}
		}

		// With no stored user id, the tap opens the login screen instead of sending a request.
		// Otherwise it sends notWantTo when isWantTo is already set, or wanTo when it is not, with
		// the user id, access token, hotel category id and hotel id.
		mWantToBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {

				// The login check loads with default "", so a missing id counts as empty. The
				// request arguments load with default "0" so that Integer.parseInt always has
				// digits.
				if (YYUtils.isEmptyOrNull(SharedPreferenceUtils.load(
						getActivity().getApplicationContext(),
						"user_id", ""))) {

					Intent intent = new Intent(getActivity(),
							YYLoginActivity.class);
					startActivity(intent);
				} else {
					// The button stays disabled until RequestSuccessed or RequestFailed handles WANT_TO or
					// NOT_WANT_TO, so a second tap cannot send a duplicate request while one is
					// pending.
					mWantToBtn.setEnabled(false);
					if (isWantTo) {
						// Integer.parseInt throws NumberFormatException if the stored user id or
						// mHotelInfo.id is not a decimal integer.
						mCommonLogic.notWantTo(Integer
								.parseInt(SharedPreferenceUtils.load(
										getActivity().getApplicationContext(),
										"user_id", "0")),
								SharedPreferenceUtils.load(getActivity()
										.getApplicationContext(),
										"access_token", ""),
								ContentCategory.HOTEL.getId(), Integer
										.parseInt(mHotelInfo.id));
					} else {

						mCommonLogic.wanTo(Integer.parseInt(SharedPreferenceUtils
								.load(getActivity().getApplicationContext(),
										"user_id", "0")),
								SharedPreferenceUtils.load(getActivity()
										.getApplicationContext(),
										"access_token", ""),
								ContentCategory.HOTEL.getId(), Integer
										.parseInt(mHotelInfo.id));
					}
				}

			}
		});

		// Same flow as the want-to button, but it sends notBeenTo or beenTo depending on isBennTo.
		mBeenToBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				if (YYUtils.isEmptyOrNull(SharedPreferenceUtils.load(
						getActivity().getApplicationContext(),
						"user_id", ""))) {
					Intent intent = new Intent(getActivity(),
							YYLoginActivity.class);
					startActivity(intent);
				} else {
					// The button stays disabled until RequestSuccessed or RequestFailed handles BEEN_TO or
					// NOT_BEEN_TO, so repeated taps send only one request.
					mBeenToBtn.setEnabled(false);
					if (isBennTo) {
						mCommonLogic.notBeenTo(Integer
								.parseInt(SharedPreferenceUtils.load(
										getActivity().getApplicationContext(),
										"user_id", "0")),
								SharedPreferenceUtils.load(getActivity()
										.getApplicationContext(),
										"access_token", ""),
								ContentCategory.HOTEL.getId(), Integer
										.parseInt(mHotelInfo.id));
					} else {

						mCommonLogic.beenTo(Integer.parseInt(SharedPreferenceUtils
								.load(getActivity().getApplicationContext(),
										"user_id", "0")),
								SharedPreferenceUtils.load(getActivity()
										.getApplicationContext(),
										"access_token", ""),
								ContentCategory.HOTEL.getId(), Integer
										.parseInt(mHotelInfo.id));
					}
				}

			}
		});

		// The list-opening icon is made visible only when at least one user is in the list;
		// otherwise its layout visibility is left unchanged.
		if (mHotelInfo.wantToList != null && mHotelInfo.wantToList.size() > 0) {
			want_to_list.setVisibility(View.VISIBLE);
			want_to_list.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), FanceMarkActivity.class);
					// The id and category go to FanceMarkActivity as strings. The comment screens
					// instead receive them as ints. "flag" selects between "want_to_gos" and
					// "been_tos".
					intent.putExtra("content_id", mHotelInfo.id + "");
					intent.putExtra("content_category", ContentCategory.HOTEL.getId() + "");
					intent.putExtra("flag", "want_to_gos");
					startActivity(intent);
				}
			});
		}
		if (mHotelInfo.beenToList != null && mHotelInfo.beenToList.size() > 0) {
			been_to_list.setVisibility(View.VISIBLE);
			been_to_list.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), FanceMarkActivity.class);
					intent.putExtra("content_id", mHotelInfo.id + "");
					intent.putExtra("content_category", ContentCategory.HOTEL.getId() + "");
					intent.putExtra("flag", "been_tos");
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * Calls the base handler first, then reacts only to the six codes listed. For each toggle
	 * result it sets the flag and icon, re-enables the button and moves the displayed count by
	 * one. Any other code passes through the switch with no effect here.
	 */
	public void RequestSuccessed(RequestCode requestCode) {
		super.RequestSuccessed(requestCode);
		switch (requestCode) {

		case NOT_WANT_TO:

			isWantTo = false;
			want_go_img.setImageResource(R.drawable.want_to_go_normal);
			mWantToBtn.setEnabled(true);
			// The new count is derived from the displayed text, not from the list. For example,
			// "4" becomes "3" after NOT_WANT_TO.
			mTxtWantToCount.setText(String.valueOf(Integer
					.parseInt(mTxtWantToCount.getText().toString()) - 1));

			break;
		case WANT_TO:

			isWantTo = true;
			want_go_img.setImageResource(R.drawable.want_to_go_selected);
			mWantToBtn.setEnabled(true);
			mTxtWantToCount.setText(String.valueOf(Integer
					.parseInt(mTxtWantToCount.getText().toString()) + 1));
			break;

		case BEEN_TO:

			isBennTo = true;
			been_to_img.setImageResource(R.drawable.been_to_selected);

			mBeenToBtn.setEnabled(true);
			mTxtBeenToCount.setText(String.valueOf(Integer
					.parseInt(mTxtBeenToCount.getText().toString()) + 1));
			break;

		case NOT_BEEN_TO:
			isBennTo = false;
			been_to_img.setImageResource(R.drawable.been_to_normal);

			mBeenToBtn.setEnabled(true);
			mTxtBeenToCount.setText(String.valueOf(Integer
					.parseInt(mTxtBeenToCount.getText().toString()) - 1));
			break;

		// Favorite results only set the flag and icon. The favorite button is never disabled, so
		// there is nothing to re-enable.
		case ADD_LIKES:
			Log.i("requstResult", "addLikes");
			isFavorite = true;
			img_faverate.setImageResource(R.drawable.btn_14);

			break;

		case DELETE_LIKES:
			Log.i("requstResult", "DELETE_LIKES");
			isFavorite = false;
			img_faverate.setImageResource(R.drawable.btn_13);
			break;

		}
	}

	/**
	 * On failure only the button is re-enabled. Flag, icon and count stay as they were, so the
	 * next tap repeats the same request.
	 */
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
	 * Looks up the bottom action views. mFaverateBtn, mShareBtn, mAddToTripBtn, mComment and
	 * mFindError are fields of the base fragment; only img_faverate belongs to this class.
	 */
	private void initBottomActions(View view) {
		mFaverateBtn = (RelativeLayout) view.findViewById(R.id.faverate_btn);
		img_faverate = (ImageView) view.findViewById(R.id.img_faverate);
		mShareBtn = (RelativeLayout) view.findViewById(R.id.share_btn);
		mAddToTripBtn = (RelativeLayout) view.findViewById(R.id.add_to_trip);
		mComment = (RelativeLayout) view.findViewById(R.id.add_comment);
		mFindError = (RelativeLayout) view.findViewById(R.id.find_error);
		

		// Behind the login gate, each tap creates a new YYCommentLogic with this fragment and
		// sends deleteLikes when isFavorite is set, or addLikes when it is not. The result arrives
		// as DELETE_LIKES or ADD_LIKES.
		mFaverateBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				if (YYUtils.isEmptyOrNull(SharedPreferenceUtils.load(
						getActivity().getApplicationContext(),
						"user_id", ""))) {
					Intent intent = new Intent(getActivity(),
							YYLoginActivity.class);
					startActivity(intent);
				} else {
					if (isFavorite) {
						YYCommentLogic mLogic = new YYCommentLogic(
								YYDetailHotelFragment.this, getActivity());
						mLogic.deleteLikes(Integer.parseInt(SharedPreferenceUtils
								.load(getActivity().getApplicationContext(),
										"user_id", "0")),
								SharedPreferenceUtils.load(getActivity()
										.getApplicationContext(),
										"access_token", ""),
								ContentCategory.HOTEL.getId(), Integer
										.parseInt(mHotelInfo.id));
					} else {
						YYCommentLogic mLogic = new YYCommentLogic(YYDetailHotelFragment.this, getActivity());
						mLogic.addLikes(Integer.parseInt(SharedPreferenceUtils.load(getActivity().getApplicationContext(), "user_id", "0")), 
								SharedPreferenceUtils.load(getActivity().getApplicationContext(), "access_token", ""), 
								ContentCategory.HOTEL.getId(), Integer.parseInt(mHotelInfo.id));
					}
				}
			}
		});
		mShareBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				// Fetches the share agent for the activity, passes the hotel name, large category,
				// first photo and page url to oneKeyShare, then shows the share popup centered on
				// the window's decor view with no offset.
				UMShareAgent shareUtils = UMShareAgent
						.getInstance(getActivity());
				// The first photo is the share image; with an empty list there is none.
				shareUtils.oneKeyShare(getActivity(), false, mHotelInfo.name,
						mHotelInfo.categoryLarge, mHotelInfo.photos.isEmpty() ? null : mHotelInfo.photos.get(0),
						mHotelInfo.url);

				shareUtils.showAtLocation(getActivity().getWindow()
						.getDecorView(), Gravity.CENTER, 0, 0);
			}
		});
		// A logged-in user goes to YYAddCommentActivity with the category id and the hotel id as
		// ints. Anyone else goes to the login screen.
		mComment.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				if (!YYUtils.isEmptyOrNull(SharedPreferenceUtils.load(
						getActivity().getApplicationContext(),
						"user_id", ""))) {
					Intent intent = new Intent(getActivity(),
							YYAddCommentActivity.class);
					intent.putExtra("content_category",
							ContentCategory.HOTEL.getId());
					intent.putExtra("content_id",
							Integer.parseInt(mHotelInfo.id));
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(),
							YYLoginActivity.class);
					startActivity(intent);
				}
			}
		});

		mFindError.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {


				Log.i("YYDetailHotelFragment", "mFindError");
				/** 使用popupMenu */
				PopupMenu popuUp = new PopupMenu(getActivity(), view);
				popuUp.getMenuInflater().inflate(R.menu.detail_finderror,
						popuUp.getMenu());
				popuUp.show();
				popuUp.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					public boolean onMenuItemClick(MenuItem menuItem) {
						// Login is checked when an item is picked, not when the menu opens. The
						// picked item's title becomes "report_type", and the hotel category's
						// English label becomes "table_name".
						if (!YYUtils.isEmptyOrNull(SharedPreferenceUtils.load(
								getActivity().getApplicationContext(),
								"user_id", ""))) {
							Intent intent = new Intent(getActivity(),
									YYFindErrorActivity.class);
							intent.putExtra("table_name",
									ContentCategory.HOTEL.getEnglishLabel());
							intent.putExtra("table_id",
									Integer.parseInt(mHotelInfo.id));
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

	
	
	// init the detail information layout
	private void initDetailInfoLayout() {

		// The sales point gets a row with a hard-coded label only when it is non-empty.
		if (!YYUtils.isEmptyOrNull(mHotelInfo.salesPoint)) {
			DetailInfoItemView item = new DetailInfoItemView(getActivity());
			item.setDetailInfo("推荐", mHotelInfo.salesPoint, false);
			mDetailInfoLayout.addView(item);
		}

		// Reservation handling chooses one of three rows. With both a phone and a url, a tap opens
		// a menu offering a call or the web page. With only a url, a tap opens the web page. With
		// only a phone, the row shows the number and a tap calls it.
		if (!YYUtils.isEmptyOrNull(mHotelInfo.reservationPhone)
				&& !YYUtils.isEmptyOrNull(mHotelInfo.reservationUrl)) {
			DetailInfoItemView item = new DetailInfoItemView(getActivity());
			item.setDetailInfo("预约", "点我预约", true);
			item.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {

					PopupMenu popuUp = new PopupMenu(getActivity(), view);
					popuUp.getMenuInflater().inflate(R.menu.reserv_menu,
							popuUp.getMenu());
					popuUp.show();
					popuUp.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						public boolean onMenuItemClick(MenuItem menuItem) {
							switch (menuItem.getItemId()) {
							case R.id.menu_reserv_phone:
								// ACTION_CALL places the call directly instead of opening the
								// dialer; Android allows this only with the CALL_PHONE permission.
								Intent photointent = new Intent(
										Intent.ACTION_CALL, Uri
												.parse("tel:"
														+ mHotelInfo.reservationPhone));
								startActivity(photointent);
								break;
							case R.id.menu_reserv_url:

								Intent intent = new Intent(getActivity(),
										TripWebViewActivity.class);
								// The reservation page opens in TripWebViewActivity with the hotel
								// name as its title text and sharing turned off.
								intent.putExtra("url",
										mHotelInfo.reservationUrl);
								intent.putExtra("locateText",
										mHotelInfo.name);
								intent.putExtra("is_need_share", false);
								startActivity(intent);
								break;
							}

							return true;
						}
					});
				}
			});
			mDetailInfoLayout.addView(item);
		} else if (!YYUtils.isEmptyOrNull(mHotelInfo.reservationUrl)) {
			DetailInfoItemView item = new DetailInfoItemView(getActivity());
			item.setDetailInfo("预约", "点我预约", true);
			item.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {

					Intent intent = new Intent(getActivity(),
							TripWebViewActivity.class);
					intent.putExtra("url", mHotelInfo.reservationUrl);
					intent.putExtra("locateText", mHotelInfo.name);
					intent.putExtra("is_need_share", false);
					startActivity(intent);

				}
			});
			mDetailInfoLayout.addView(item);
		}

		else if (!YYUtils.isEmptyOrNull(mHotelInfo.reservationPhone)) {
			DetailInfoItemView item = new DetailInfoItemView(getActivity());
			item.setDetailInfo("预约", mHotelInfo.reservationPhone, true);
			item.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + mHotelInfo.reservationPhone));
					startActivity(intent);

				}
			});
			mDetailInfoLayout.addView(item);
		}

		// The general phone row appears only when both reservation fields are empty, so it never
		// shows alongside a reservation row.
		if (YYUtils.isEmptyOrNull(mHotelInfo.reservationPhone)
				&& YYUtils.isEmptyOrNull(mHotelInfo.reservationUrl)
				&& !YYUtils.isEmptyOrNull(mHotelInfo.phone)) {
			DetailInfoItemView item = new DetailInfoItemView(getActivity());
			item.setDetailInfo("电话", mHotelInfo.phone, true);
			item.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + mHotelInfo.phone));
					startActivity(intent);
				}
			});
			mDetailInfoLayout.addView(item);
		}

		// Tapping the address opens YYMapActivity only when MapUtils reports Google Maps as
		// installed; otherwise the tap does nothing. Latitude and longitude must be numeric
		// strings, because Double.parseDouble throws on null or non-numeric text. The extra keys
		// are used exactly as spelled.
		if (!YYUtils.isEmptyOrNull(mHotelInfo.address)) {
			DetailInfoItemView item = new DetailInfoItemView(getActivity());
			item.setDetailInfo("地址", mHotelInfo.address, true);
			item.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					if (MapUtils.isGoogleMapsInstalled(getActivity())) {

						Intent mapIntent = new Intent(getActivity(),
								YYMapActivity.class);
						mapIntent.putExtra("initial_lat",
								Double.parseDouble(mHotelInfo.latitude));
						mapIntent.putExtra("initial_lingi",
								Double.parseDouble(mHotelInfo.longitude));
						mapIntent.putExtra("display_type", 0);
						startActivity(mapIntent);

					}
				}
			});
			mDetailInfoLayout.addView(item);
		}

		// The access text gets its row only when it is non-empty.
		if (!YYUtils.isEmptyOrNull(mHotelInfo.access)) {
			DetailInfoItemView item = new DetailInfoItemView(getActivity());
			item.setDetailInfo("路线", mHotelInfo.access, false);
			item.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {

				}
			});
			mDetailInfoLayout.addView(item);
		}
	}

	// init the comment Information layout
	private void initCommentListLayout() {

		// The branch is chosen by commentCount, not by the size of commentList. With zero
		// comments, a prompt row is added, the whole comment area opens the add-comment screen
		// behind the login gate, the arrow is hidden and the title is disabled.
		if (mHotelInfo.commentCount == 0) {
			TextView textView = new TextView(getActivity());
			textView.setBackgroundResource(R.drawable.buttom_line);
			// setPadding takes raw pixels, so this padding is not scaled by screen density.
			textView.setPadding(30, 30, 30, 30);
			textView.setGravity(Gravity.CENTER);
			textView.setText(R.string.detail_add_comment);
			mCommentInfoLayout.addView(textView);
			mCommentInfoLayout.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {

					if (!YYUtils
							.isEmptyOrNull(SharedPreferenceUtils.load(
									getActivity().getApplicationContext(),
									"user_id", ""))) {
						Intent intent = new Intent(getActivity(),
								YYAddCommentActivity.class);
						intent.putExtra("content_category",
								ContentCategory.HOTEL.getId());
						intent.putExtra("content_id",
								Integer.parseInt(mHotelInfo.id));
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

			// Adds one CommentItemView per entry in commentList. If commentCount is positive but
			// the list is empty, no rows are added.
			for (YYCommentListEntity.UserComment item : mHotelInfo.commentList) {
				CommentItemView comment = new CommentItemView(getActivity());
				comment.setComemnt(item);
				mCommentInfoLayout.addView(comment);
			}
			// The title opens the full comment list for this hotel, with the category id and hotel
			// id as ints.
			mCommentTitleLayout.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					Intent intent = new Intent(getActivity(),
							YYCommentListActivity.class);
					intent.putExtra("content_category",
							ContentCategory.HOTEL.getId());
					intent.putExtra("content_id",
							Integer.parseInt(mHotelInfo.id));
					startActivity(intent);
				}
			});
		}

	}

	// init the basic information layout
	private void initBasicInfoLayout() {

		// Each non-empty field adds a row with a label from string resources, in the fixed order
		// written below.
		if (!YYUtils.isEmptyOrNull(mHotelInfo.introduction)) {
			DetailInfoItemView item = new DetailInfoItemView(getActivity());
			item.setDetailInfo(
					YYUtils.getStringFromResouce(getActivity(),
							R.string.introduction), mHotelInfo.introduction,
					false);
			mBasicInfoLayout.addView(item);
		}

		if (!YYUtils.isEmptyOrNull(mHotelInfo.checkIn)) {
			DetailInfoItemView item = new DetailInfoItemView(getActivity());
			item.setDetailInfo(
					YYUtils.getStringFromResouce(getActivity(),
							R.string.check_in), mHotelInfo.checkIn, false);
			mBasicInfoLayout.addView(item);
		}

		if (!YYUtils.isEmptyOrNull(mHotelInfo.checkOut)) {
			DetailInfoItemView item = new DetailInfoItemView(getActivity());
			item.setDetailInfo(
					YYUtils.getStringFromResouce(getActivity(),
							R.string.check_out), mHotelInfo.checkOut, false);
			mBasicInfoLayout.addView(item);
		}

		if (!YYUtils.isEmptyOrNull(mHotelInfo.foreignLanguage)) {
			DetailInfoItemView item = new DetailInfoItemView(getActivity());
			item.setDetailInfo(
					YYUtils.getStringFromResouce(getActivity(),
							R.string.foreign_language),
					mHotelInfo.foreignLanguage, false);
			mBasicInfoLayout.addView(item);
		}

		if (!YYUtils.isEmptyOrNull(mHotelInfo.airportBus)) {
			DetailInfoItemView item = new DetailInfoItemView(getActivity());
			item.setDetailInfo(
					YYUtils.getStringFromResouce(getActivity(),
							R.string.airport_bus), mHotelInfo.airportBus, false);
			// Only airportBus is checked for the row to appear; airportBusUrl is passed to the web
			// view as it is, with the ticket string as its title.
			item.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					Intent intent = new Intent(getActivity(),
							YYWebViewActivity.class);
					intent.putExtra("url", mHotelInfo.airportBusUrl);
					intent.putExtra(
							"locateText",
							YYUtils.getStringFromResouce(getActivity(),
									R.string.ticket));
					startActivity(intent);
				}
			});
			mBasicInfoLayout.addView(item);
		}

		if (!YYUtils.isEmptyOrNull(mHotelInfo.onsen)) {
			DetailInfoItemView item = new DetailInfoItemView(getActivity());
			item.setDetailInfo(
					YYUtils.getStringFromResouce(getActivity(), R.string.onsen),
					mHotelInfo.onsen, false);
			mBasicInfoLayout.addView(item);
		}

		if (!YYUtils.isEmptyOrNull(mHotelInfo.wifi)) {
			DetailInfoItemView item = new DetailInfoItemView(getActivity());
			item.setDetailInfo(
					YYUtils.getStringFromResouce(getActivity(), R.string.wifi),
					mHotelInfo.wifi, false);
			mBasicInfoLayout.addView(item);
		}

		if (!YYUtils.isEmptyOrNull(mHotelInfo.restaurant)) {
			DetailInfoItemView item = new DetailInfoItemView(getActivity());
			item.setDetailInfo(
					YYUtils.getStringFromResouce(getActivity(),
							R.string.restaurant), mHotelInfo.restaurant, false);
			mBasicInfoLayout.addView(item);
		}

		if (!YYUtils.isEmptyOrNull(mHotelInfo.currencyExchange)) {
			DetailInfoItemView item = new DetailInfoItemView(getActivity());
			item.setDetailInfo(YYUtils.getStringFromResouce(getActivity(),
					R.string.currency_exchange), mHotelInfo.currencyExchange,
					false);
			mBasicInfoLayout.addView(item);
		}

		if (!YYUtils.isEmptyOrNull(mHotelInfo.creditCard)) {
			DetailInfoItemView item = new DetailInfoItemView(getActivity());
			item.setDetailInfo(YYUtils.getStringFromResouce(getActivity(),
					R.string.credit_card), mHotelInfo.creditCard, false);
			mDetailInfoLayout.addView(item);
		}

		if (!YYUtils.isEmptyOrNull(mHotelInfo.smoking)) {
			DetailInfoItemView item = new DetailInfoItemView(getActivity());
			item.setDetailInfo(
					YYUtils.getStringFromResouce(getActivity(),
							R.string.smoking), mHotelInfo.smoking, false);
			mBasicInfoLayout.addView(item);
		}

		if (!YYUtils.isEmptyOrNull(mHotelInfo.parkingLots)) {
			DetailInfoItemView item = new DetailInfoItemView(getActivity());
			item.setDetailInfo(YYUtils.getStringFromResouce(getActivity(),
					R.string.parking_lots), mHotelInfo.parkingLots, false);
			mBasicInfoLayout.addView(item);
		}

		if (!YYUtils.isEmptyOrNull(mHotelInfo.note)) {
			DetailInfoItemView item = new DetailInfoItemView(getActivity());
			item.setDetailInfo(
					YYUtils.getStringFromResouce(getActivity(), R.string.note),
					mHotelInfo.note, false);
			mBasicInfoLayout.addView(item);
		}
		// hide the basic information if its empty
		if (mBasicInfoLayout.getChildCount() == 0) {
			mBasicTitle.setVisibility(View.GONE);
			mBasicInfoLayout.setVisibility(View.GONE);
		}
	}

	// init the related content layout
	private void initRelatedContentLayout() {
		// Each icon is a square one sixth of the screen width. On a 1080-pixel-wide screen that is
		// 180 by 180 pixels, plus 5-pixel margins.
		android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				YYUtils.getScreenWidth(getActivity()) / 6,
				YYUtils.getScreenWidth(getActivity()) / 6);
		params.setMargins(5, 5, 5, 5);
		TypedArray iconArr = getActivity().getResources().obtainTypedArray(
				R.array.related_content_arr);
		// Maps array positions 0 to 4 to categories. The icon array must have at most five
		// entries, or mCategoryMap.get returns null and getId throws NullPointerException.
		HashMap<Integer, ContentCategory> mCategoryMap = new HashMap<Integer, ContentCategory>();
		mCategoryMap.put(0, ContentCategory.SIGHTSEEING);
		mCategoryMap.put(1, ContentCategory.HOTEL);
		mCategoryMap.put(2, ContentCategory.RESTAURANT);
		mCategoryMap.put(3, ContentCategory.SHOPPING);
		mCategoryMap.put(4, ContentCategory.OnSEN);
		for (int index = 0; index < iconArr.length(); index++) {
			// Copied into a final local so that each click listener keeps its own category id.
			final int category = mCategoryMap.get(index).getId();
			ContentView contentView = new ContentView(getActivity());
			contentView.setContent(iconArr.getDrawable(index),
					mCategoryMap.get(index).getLabel());
			contentView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					Intent intent = new Intent(getActivity(),
							YYSearchResultActivity.class);
					// Searches one category around the hotel's coordinates, excludes this hotel's
					// id from the results and orders by distance.
					intent.putExtra("content_categories", new int[] {category});
					intent.putExtra("latitude",
							Double.parseDouble(mHotelInfo.latitude));
					intent.putExtra("longitude",
							Double.parseDouble(mHotelInfo.longitude));
					intent.putExtra("excludes", new int[]{Integer.parseInt(mHotelInfo.id)});
					intent.putExtra("order_by", "distance");
					getActivity().startActivity(intent);

				}
			});
			mRelatedContent.addView(contentView, params);
		}

	}

	/**
	 * 根据requestCode获取对应的SsoHandler
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("Fragment", "onAcitivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		// the share controller is never set up in this fragment
		if (mController == null) {
			return;
		}
		// Asks the share controller's config for the SSO handler registered for this request code
		// and forwards the result to it. Codes with no handler are ignored.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Starts page tracking under the class's simple name; onPause ends it under the same name,
		// so the two calls pair up.
		MobclickAgent.onPageStart(this.getClass().getSimpleName()); 
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}
}
