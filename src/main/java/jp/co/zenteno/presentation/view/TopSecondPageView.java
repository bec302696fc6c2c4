/*
 * Builds the second screen of the top page from top_secondpage: a pager of recommended subjects
 * and a list of favourites, each under a clickable title. Both section heights come from this
 * view's own layout-params height, split two fifths to subjects and three fifths to favourites,
 * minus each title's height. A fixed pixel height must therefore be set on this view before
 * setSubject or setFavorate is called. Data is read from the DataManager singleton's top model,
 * and tapping the favourite title calls back into the fragment given through setFragment.
 */
package jp.co.zenteno.presentation.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import jp.co.zenteno.R;
import jp.co.zenteno.business.common.DataManager;
import jp.co.zenteno.presentation.activity.YYContentDetailActivity;
import jp.co.zenteno.presentation.adapter.YYTopFavorateAdapter;
import jp.co.zenteno.presentation.adapter.YYTopRecommentAdapter;
import jp.co.zenteno.presentation.deprecated.YYSubjectListActivity;
import jp.co.zenteno.presentation.deprecated.YYTopFragment;

// 首页  2 页
public class TopSecondPageView extends RelativeLayout {

	private Context mContext;

	private ViewPager page_container;
	private ListView favorateList;
	private RelativeLayout mRecommentTitle;
	private RelativeLayout mFavorateTitle;

	/**
	 * Must be set through setFragment before the favourite title is tapped, since its click
	 * handler calls this directly.
	 */
	public YYTopFragment mFragment;

	public TopSecondPageView(Context context) {
		super(context);
		initView(context);
	}

	public TopSecondPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TopSecondPageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public void setFragment(YYTopFragment mFragment) {
		this.mFragment = mFragment;
	}

	private void initView(Context context) {
		mContext = context;
		View view = LayoutInflater.from(context).inflate(R.layout.top_secondpage, this);
		page_container = (ViewPager) view.findViewById(R.id.page_container);
		favorateList = (ListView) view.findViewById(R.id.favorateList);
		mRecommentTitle = (RelativeLayout) view.findViewById(R.id.recomment_title);
		mRecommentTitle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, YYSubjectListActivity.class);
				mContext.startActivity(intent);
			}
		});
		mFavorateTitle = (RelativeLayout) view.findViewById(R.id.favorate_title);
		mFavorateTitle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mFragment.changeFavorate();
			}
		});
	}

	public void setSubject() {
		// The pager is set up only when the subject list exists; otherwise it keeps whatever
		// adapter and height it had.
		if (DataManager.getInstance().mTopModel.mTopSubJectData.subjectList != null) {
			page_container.setAdapter(new YYTopRecommentAdapter(mContext, DataManager.getInstance().mTopModel.mTopSubJectData));
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) page_container.getLayoutParams();
			layoutParams.height = getSubjectHeight();
			page_container.setLayoutParams(layoutParams);
		}
	}

	public void setFavorate() {
		favorateList.setAdapter(new YYTopFavorateAdapter(mContext, getFavorateHeight()));
		favorateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, YYContentDetailActivity.class);
				// The tapped position indexes the favourite list in the top model, and its
				// category and id strings are parsed to ints, so they must hold decimal numbers or
				// parseInt throws NumberFormatException.
				intent.putExtra("category", Integer.parseInt(DataManager.getInstance().mTopModel.mTopFavorateData.favorateList.get(position).contentCategory));
				intent.putExtra("item_id", Integer.parseInt(DataManager.getInstance().mTopModel.mTopFavorateData.favorateList.get(position).id));
				mContext.startActivity(intent);
			}
		});
	}

	private int getSubjectHeight() {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
		// Integer arithmetic: with a height of 1000 px and an 80 px title, 1000*2/5 = 400, minus
		// 80 gives 320. getHeight is the laid-out height, so it is 0 before the first layout pass.
		return layoutParams.height * 2 / 5 - mRecommentTitle.getHeight();
	}

	private int getFavorateHeight() {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
		Log.i("mHeight=", "" + layoutParams.height);
		// Same split for the other three fifths: 1000*3/5 = 600, minus a 70 px title gives 530,
		// which is passed to the favourite adapter.
		return layoutParams.height * 3 / 5 - mFavorateTitle.getHeight();
	}
}
