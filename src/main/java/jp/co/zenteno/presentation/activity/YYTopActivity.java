/*
 * Hosts the main tab bar: a TabHost with four tabs whose selection swaps a fragment into one
 * shared content container. InitView requests the first guide list, builds the tabs with custom
 * indicator views, and selects the tab index given by the current_tab extra, 0 by default. Each
 * tab change goes through the listener to pushFragments, which replaces the fragment and clears
 * the back stack. Switching tabs therefore leaves no earlier fragments to return to with Back.
 */
package jp.co.zenteno.presentation.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import jp.co.zenteno.R;
import jp.co.zenteno.business.common.IRequestCompleted;
import jp.co.zenteno.business.common.RequestCode;
import jp.co.zenteno.business.logic.YYSearchLogic;
import jp.co.zenteno.presentation.fragment.DiscoverFragment;
import jp.co.zenteno.presentation.fragment.HospitalProductFragment;
import jp.co.zenteno.presentation.fragment.LocalProductFragment;
import jp.co.zenteno.presentation.fragment.YYSelfFragment;

/**
 * トップ画面.
 *
 */
public class YYTopActivity extends ActionBarActivity implements IRequestCompleted{

    final private String TAG = getClass().getSimpleName();

	private TabHost mTabHost;
	/**
	 * Index into the tab order added in InitView: 0 top, 1 discovery, 2 trip, 3 my.
	 */
	private int mCurrentTab; // 選択タブを保持する変数

	// タブのタグ
	private static final String TAB_TOP_TAG 	  = "tab_top";
	private static final String TAB_TRIP_TAG 	  = "tab_trip";
	private static final String TAB_MY_TAG 	  	  = "tab_my";
	private static final String TAB_DISCOVERY_TAG = "tab_discovery";
	
	TabHost.OnTabChangeListener listener = new TabHost.OnTabChangeListener(){
		
		@Override
		public void onTabChanged(String tabId) {
			// A new fragment instance is created on every tab change, so a tab's previous fragment
			// state is not kept.
			if(tabId.equals(TAB_TOP_TAG)){
				pushFragments(LocalProductFragment.newInstance(),false,TAB_TOP_TAG);
			} else if(tabId.equals(TAB_DISCOVERY_TAG)){
				Log.d("YYTopActivity","TAB_DISCOVERY_TAG");
				pushFragments(HospitalProductFragment.newInstance(),false,TAB_DISCOVERY_TAG);
			} else if(tabId.equals(TAB_TRIP_TAG)){
				Log.d("YYTopActivity","TAB_TRIP_TAG");
				pushFragments(DiscoverFragment.newInstance(),false,TAB_TRIP_TAG);
			} else if(tabId.equals(TAB_MY_TAG)){
				Log.d("YYTopActivity","TAB_MY_TAG");
				pushFragments(YYSelfFragment.newInstance(),false,TAB_MY_TAG);
			}
		}
	};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_top);

        // タイトルの非表示化.
        getSupportActionBar().hide();

        mCurrentTab = getIntent().getIntExtra("current_tab", 0);

        InitView();

    }

	@Override
	public void RequestSuccessed(RequestCode requestCode) {
		
	}

	@Override
	public void RequestFailed(RequestCode requestCode, String errorMsg) {
		
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void InitView(){
    	Log.i("YYTopActivity","InitView");
    	YYSearchLogic logic = new YYSearchLogic(this, this);
    	logic.getGuideListFirst(0);
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup();
        // The listener is set before the tabs are added. TabHost selects tab 0 when the first tab
        // is added, which already runs the listener and shows the top fragment.
        mTabHost.setOnTabChangedListener(listener);

        // タブの初期設定を行う
		mTabHost.addTab(setIndicator(this, mTabHost.newTabSpec(TAB_TOP_TAG),
				                     getResources().getString(R.string.tab_top),
				                     R.drawable.tab_top_selector));
		mTabHost.addTab(setIndicator(this, mTabHost.newTabSpec(TAB_DISCOVERY_TAG),
                                     getResources().getString(R.string.tab_discovery),
                                     R.drawable.tab_trip_selector));
		mTabHost.addTab(setIndicator(this, mTabHost.newTabSpec(TAB_TRIP_TAG),
                					 getResources().getString(R.string.tab_trip),
                                     R.drawable.tab_discovery_selector));
		mTabHost.addTab(setIndicator(this, mTabHost.newTabSpec(TAB_MY_TAG),
                                     getResources().getString(R.string.tab_self),
                                     R.drawable.tab_self_selector));
		mTabHost.getTabWidget().setDividerDrawable(null);
        mTabHost.setOnTabChangedListener(listener);
        
        // setCurrentTab triggers the listener only when the index differs from the selected tab.
        // With the default 0, the fragment shown while adding tabs stays in place.
        mTabHost.setCurrentTab(mCurrentTab);
        mTabHost.invalidate();
        Log.i("YYTopActivity","TabTopTag=");
    }

    /**
     * Height of the tab bar in pixels, read from the tab widget. It is 0 until layout has
     * happened.
     */
    public float getTabHeight(){
    	return mTabHost.getTabWidget().getHeight();
    }

    /**
     * shouldAdd true keeps the replaced fragment on the back stack. With false, every back-stack
     * entry is popped first, so the new fragment is the only one left.
     */
    public void  pushFragments(Fragment fragment,boolean shouldAdd,String tag ) {
    	FragmentManager manager = getSupportFragmentManager();
    	FragmentTransaction ft = manager.beginTransaction();
    	 ft.replace(R.id.toptabcontent, fragment,tag);
    	if(shouldAdd){
    		ft.addToBackStack( null );
    	}else{
    		manager.popBackStack( null, FragmentManager.POP_BACK_STACK_INCLUSIVE );
    	}
    	ft.commit();
   }
    
	private TabHost.TabSpec setIndicator(Context ctx, TabHost.TabSpec spec,String string, int genresIcon) {
		// ctx : コンテキスト
		// spec : セットするspec。TabHost::addTab()に渡すspecを指定する
		// string : タブに表示する文字列
		// genresIcon : タブに表示するアイコンのリソースID
	    spec.setContent(new TabHost.TabContentFactory() {
	        @Override
	        public View createTabContent(String tag) {
	            // Every tab returns the same container view, so tabs own no content of their own
	            // and pushFragments fills that container.
	            return findViewById(R.id.toptabcontent);
	        }
	    });
	    // タブの画像とタイトル設定
	    View v = LayoutInflater.from(ctx).inflate(R.layout.tab_item_h, null);
	    TextView tv = (TextView)v.findViewById(R.id.txt_tabtxt);
	    ImageView img = (ImageView)v.findViewById(R.id.img_tabtxt);
	    tv.setText(string);
	    // The tab's selector resource is applied as the image's background rather than its source.
	    img.setBackgroundResource(genresIcon);

	    return spec.setIndicator(v);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics page and session tracking, paired with the calls in onPause.
		MobclickAgent.onPageStart(getLocalClassName());
		MobclickAgent.onResume(this);
	} 

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getLocalClassName());
		MobclickAgent.onPause(this);
	}
	
}
