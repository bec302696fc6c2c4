/*
 * Builds the first screen of the top page by inflating top_firstpage into this layout and wiring a
 * location label, a search box, a menu grid, a banner pager and a weather area. Construction only
 * finds the views and sets the two click listeners. The grid, banner and weather contents are
 * filled later, when a caller invokes setMenu, setBanner and setWeather. Those methods read from
 * the DataManager singleton's top model, so that data must already be loaded. Taps hand off to
 * other activities through intents built on the stored context.
 */
package jp.co.zenteno.presentation.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

import jp.co.zenteno.R;
import jp.co.zenteno.business.common.DataManager;
import jp.co.zenteno.presentation.activity.YYAvailableAreaActivity;
import jp.co.zenteno.presentation.activity.YYGuideListActivity;
import jp.co.zenteno.presentation.activity.YYKeywordSearchActivity;
import jp.co.zenteno.presentation.activity.YYSearchResultActivity;
import jp.co.zenteno.presentation.adapter.YYTopBannerAdapter;
import jp.co.zenteno.presentation.adapter.YYTopMenuAdaper;
import jp.co.zenteno.presentation.adapter.YYTopWeatherAdapter;
import jp.co.zenteno.presentation.common.ContentCategory;
import jp.co.zenteno.presentation.deprecated.YYDoctorListActivity;
import jp.co.zenteno.presentation.deprecated.YYTicketListActivity;

// 首页  1 页
public class TopFirstPageView extends RelativeLayout {

	/**
	 * Request code sent with the area picker launch, so the hosting activity's onActivityResult
	 * can recognise the returned result by the value 1.
	 */
	private final int REQUEST_CODE_LOCATION = 1;

	/**
	 * Context from the constructor, used for every intent and adapter; the location tap casts it
	 * to Activity, so the view must be created with an Activity context.
	 */
	private Context mContext;

	private TextView position;
	private RelativeLayout searchBtn;
	private GridView menu_grid;
	private ViewPager img_pager;
	private GridView weatherList;
	private WeatherFirstItemView mFirstItemView;

	/**
	 * Maps menu grid positions 0 to 4 to content category ids; filled once in initView and read by
	 * the menu click handler.
	 */
	private HashMap<Integer, Integer> mCategoryMap = new HashMap<Integer, Integer>();

	public TopFirstPageView(Context context) {
		super(context);
		initView(context);
	}

	public TopFirstPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TopFirstPageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Shared by all three constructors, so every instance builds the same map and view tree.
	 */
	private void initView(Context context) {
		mContext = context;
		mCategoryMap.put(0, ContentCategory.SIGHTSEEING.getId());
		mCategoryMap.put(1, ContentCategory.HOTEL.getId());
		mCategoryMap.put(2, ContentCategory.RESTAURANT.getId());
		mCategoryMap.put(3, ContentCategory.SHOPPING.getId());
		mCategoryMap.put(4, ContentCategory.OnSEN.getId());
		// Inflating with this as root attaches the layout's children directly under this
		// RelativeLayout, so findViewById on the returned view finds them.
		View view = LayoutInflater.from(context).inflate(R.layout.top_firstpage, this);
		position = (TextView) view.findViewById(R.id.position);
		position.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Launched for a result rather than plainly, so the chosen area comes back to the
				// hosting activity under REQUEST_CODE_LOCATION.
				Intent intent = new Intent(mContext, YYAvailableAreaActivity.class);
				((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_LOCATION);
			}
		});
		searchBtn = (RelativeLayout) view.findViewById(R.id.searchBtn);
		searchBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, YYKeywordSearchActivity.class);
				mContext.startActivity(intent);

			}
		});
		menu_grid = (GridView) view.findViewById(R.id.menu_grid);
		img_pager = (ViewPager) view.findViewById(R.id.img_pager);
		weatherList = (GridView) view.findViewById(R.id.weather);
		mFirstItemView = (WeatherFirstItemView) view.findViewById(R.id.first_weather);
	}

	public void setMenu() {
		Log.i("initView", "TopFirstPageView");
		menu_grid.setAdapter(new YYTopMenuAdaper(mContext));
		menu_grid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Removed on the first callback, so the height is fixed once rather than
				// recomputed on every later layout pass.
				menu_grid.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				// The last child's bottom edge is the height that fits all rendered rows: with two
				// rows of 120 px the last cell ends at 240, so the grid is sized to 240 and shows
				// every item without scrolling; at least one child must be laid out by then.
				View v = menu_grid.getChildAt(menu_grid.getChildCount() - 1);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) menu_grid.getLayoutParams();
				layoutParams.height = v.getBottom();
				menu_grid.setLayoutParams(layoutParams);
			}
		});
		menu_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 to 4 open search results for one category from mCategoryMap, 5 opens
				// the guide list, 6 the ticket list, and any higher position the doctor list.
				if (position < 5) {
					Intent intent = new Intent(mContext, YYSearchResultActivity.class);
					// Sent as a one-element array, so position 1, for example, sends just the
					// hotel category id.
					intent.putExtra("content_categories", new int[] { mCategoryMap.get(position) });
					mContext.startActivity(intent);
				} // 攻略部分
				else if (position == 5) {
					Intent intent = new Intent(mContext, YYGuideListActivity.class);
					mContext.startActivity(intent);
				} else if (position == 6) {
					Intent intent = new Intent(mContext, YYTicketListActivity.class);
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, YYDoctorListActivity.class);
					mContext.startActivity(intent);
				}
			}
		});
	}

	public void setBanner() {
		Log.i("initView", "TopFirstPageView");
		// The adapter receives the banner data as it stands at this call, so call this only after
		// that data is loaded.
		img_pager.setAdapter(new YYTopBannerAdapter(mContext, DataManager.getInstance().mTopModel.mTopBannerData));
	}

	public void setWeather() {
		Log.i("initView", "setWeather");
		// The first weather entry goes to the separate highlighted item view, so the list must
		// hold at least one entry; the grid adapter is given only the context.
		mFirstItemView.setWeather(DataManager.getInstance().mTopModel.mTopWeatherData.weatherList.get(0));
		weatherList.setAdapter(new YYTopWeatherAdapter(mContext));
	}

	public void setPosition(String posistionStr) {
		position.setText(posistionStr);
	}

}
