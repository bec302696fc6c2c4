/*
 * Shows a paged list of search results for the criteria passed in by the starting Intent. From the
 * list the user can open an item, search by keyword, switch to a map, refine conditions, or hand a
 * fixed item back to the caller. InitView reads the criteria into fields and asks YYSearchLogic
 * for the first page. RequestSuccessed then creates the adapter and attaches a paging scroll
 * listener that requests further pages through LoadNextPage. Item clicks index by list position
 * into DataManager's shared search result list. The same criteria fields are copied into the map
 * screen's Intent under the extra keys InitView reads.
 */
package jp.co.zenteno.presentation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import jp.co.zenteno.R;
import jp.co.zenteno.business.common.DataManager;
import jp.co.zenteno.business.common.IRequestCompleted;
import jp.co.zenteno.business.common.RequestCode;
import jp.co.zenteno.business.logic.YYSearchLogic;
import jp.co.zenteno.presentation.adapter.YYSearchResultAdapter;
import jp.co.zenteno.presentation.common.ContentCategory;
import jp.co.zenteno.utils.PagingScrollListener;
import jp.co.zenteno.utils.YYUtils;

public class YYSelectHotelActivity extends ActionBarActivity implements IRequestCompleted{
	

	// ログ用
	private final static String TAG = YYSelectHotelActivity.class.getSimpleName();
	
    /**
     * Item ids for the two action-bar items added in onCreateOptionsMenu and matched in
     * onOptionsItemSelected.
     */
    private final int MENU_MAP    = 0;
    private final int MENU_DETAIL = 1;
    
    private LayoutInflater mInflater;
    
    // 検索ロジック.
    private YYSearchLogic mLogic;
    
    private ListView mListView;

    private RelativeLayout mKeywordArea;	
    // リストの検索結果用のアダプター
    private YYSearchResultAdapter mAdapter;
    
    // 検索条件のパラメータ
    int offset;
    /**
     * limit defaults to 10 when the extra is absent and serves both as page size and as the
     * multiplier for later offsets. Like the other criteria here, it is set once in InitView and
     * reused for every page request and for the map screen.
     */
    int limit;
    int[] categories;
    String [] regions;
    String [] prefectures;
    String []areas;
    double latitude;
    double longitude;
    float distance;
    String [] larges;
    String keyword;
    int[] excludes;
    String orderBy;
    private TextView locateText;
    
    private RelativeLayout back_layout;

    private ImageView map_view;
    private ImageView detail_search;
    private ImageView add_item;


    

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        
    	setContentView(R.layout.layout_100030);
    	
    	// タイトルの非表示化.
    	getSupportActionBar().hide();
    	
		InitView();
    }
    private void InitView() {
    	
    	Intent intent = getIntent();
		// offset is used only for the first request and for the map screen. Later pages compute
		// their own offset from the page number.
		offset = intent.getIntExtra("offset", 0);
		limit = intent.getIntExtra("limit", 10);
		categories = intent.getIntArrayExtra("content_categories");
		
		back_layout		  = (RelativeLayout) findViewById(R.id.back_layout);
		back_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		locateText = (TextView)findViewById(R.id.locateText);
		// categories must hold at least one entry, because its first value picks the header label
		// here and is passed to the detail-condition screen. When that category has no label, a
		// fixed fallback title is shown instead.
		if(YYUtils.isEmptyOrNull(ContentCategory.getLabel(categories[0]))){
			locateText.setText("检索结果");
		}else{
			locateText.setText(ContentCategory.getLabel(categories[0]));
		}
		regions = intent.getStringArrayExtra("regions");
		prefectures = intent.getStringArrayExtra("prefectures");
		areas = intent.getStringArrayExtra("areas");
		latitude = intent.getDoubleExtra("latitude", 0.0);
		longitude = intent.getDoubleExtra("longitude", 0.0);
		distance = intent.getFloatExtra("distance", 0.0f);
		larges = intent.getStringArrayExtra("category_larges");
		keyword = intent.getStringExtra("keyword");
		excludes = intent.getIntArrayExtra("excludes");
		orderBy = intent.getStringExtra("order_by");
		// The activity is passed as both arguments, and its RequestSuccessed handles the
		// SEARCH_RESULT_FIRST and SEARCH_RESULT codes.
		mLogic = new YYSearchLogic(YYSelectHotelActivity.this, YYSelectHotelActivity.this);
		 // 初回の検索を行う.
		mLogic.getSearchResultsFirst(offset, categories, regions, prefectures, areas, latitude, longitude, distance, larges, keyword, excludes, orderBy);
		mListView = (ListView) findViewById(R.id.result_list);
		//読込み中のフッダーを設定
		View listFootView = getLayoutInflater().inflate(R.layout.list_footer, null);
		// The footer is added before any adapter is set and is marked not selectable, so clicks on
		// it do not reach the item listener.
		mListView.addFooterView(listFootView, null, false);
		// List Item clicked　
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				Intent intent = new Intent(YYSelectHotelActivity.this, YYContentDetailActivity.class);
				// The clicked position indexes straight into the shared result list, so that list
				// must hold the rows the adapter shows, in the same order. Both the category and
				// the id are stored as strings and parsed to int here.
				intent.putExtra("category", Integer.parseInt(DataManager.getInstance().mSearchResultData.searchResultList.get(position).contentCategory));
				intent.putExtra("content_id", Integer.parseInt(DataManager.getInstance().mSearchResultData.searchResultList.get(position).id));
				startActivity(intent);
			}

		});
		
		
		mKeywordArea = (RelativeLayout) findViewById(R.id.keyword_area); //キーワード
		// キーワード
		mKeywordArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(YYSelectHotelActivity.this, YYKeywordSearchActivity.class);
				startActivity(intent);

			}
		});
		
		
		//   map_view
		map_view = (ImageView) findViewById(R.id.map_view); 

        // Starts the map screen with the current criteria under the same extra keys InitView
        // reads, so the map can repeat the search.
        map_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// 地図アクティビティ起動.
				Intent mapIntent = new Intent(YYSelectHotelActivity.this, YYMapActivity.class);
				// 検索条件を引き継ぐ
				mapIntent.putExtra("offset", offset);
				mapIntent.putExtra("limit", limit);
				mapIntent.putExtra("content_categories", categories);
				mapIntent.putExtra("regions",regions);
				mapIntent.putExtra("prefectures",prefectures);
				mapIntent.putExtra("areas",areas);
				mapIntent.putExtra("latitude", latitude);
				mapIntent.putExtra("longitude", longitude);
				mapIntent.putExtra("distance", distance);
				mapIntent.putExtra("category_larges", larges);
				mapIntent.putExtra("keyword",keyword);
				mapIntent.putExtra("excludes",excludes);
				mapIntent.putExtra("order_by", orderBy);
				mapIntent.putExtra("areas", areas);
				startActivity(mapIntent);
            }
        });
        //   detail_search
        detail_search = (ImageView) findViewById(R.id.detail_search); 

        detail_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(YYSelectHotelActivity.this, YYDetailConditionActivity.class);
				intent.putExtra("content_category", categories[0]);
				startActivity(intent);
			}

		});
        //   add_item
        add_item = (ImageView) findViewById(R.id.add_item); 

        add_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent data = new Intent();
				// Returns a fixed name and id to the caller with RESULT_OK and closes. Only a
				// caller that started this screen for a result receives them.
				data.putExtra("item_name", "じ");
				data.putExtra("item_id", 12);
				setResult(RESULT_OK, data);
				finish();
			}

		});

        
	}

	

	@Override
	public void RequestSuccessed(RequestCode requestCode) {
		switch (requestCode) {
			case SEARCH_RESULT_FIRST:
				// 検索結果のアダプターを作成
				mAdapter = new YYSearchResultAdapter(this);
				mListView.setAdapter(mAdapter);
                // The paging listener is attached only after the first page exists, so scrolling
                // cannot ask for a next page before the first one has loaded.
                mListView.setOnScrollListener(new PagingScrollListener() {
                    @Override
                    public void onLoadMore(int page, int totalItemsCount) {
                    	Log.i("onLoadMore","Start");
                    	LoadNextPage(page);
                    }
                });	
	
			// SEARCH_RESULT_FIRST has no break and falls through here, so the newly set adapter is
			// notified too. Later pages only notify, letting the adapter re-read the shared result
			// data.
			case SEARCH_RESULT:
				
				mAdapter.notifyDataSetChanged();
				
				break;
				
	        default:
	            break;
		}		
	}
	
    private void LoadNextPage(int page) {
    	Log.i("onLoadMore",""+page);
    	// The page number becomes an offset by multiplying it with limit. With limit 10, page 2
    	// requests offset 20, which is rows 21 to 30. All other criteria are the ones read in
    	// InitView.
    	mLogic.getSearchResults(page*limit, limit, categories, regions, prefectures, areas, latitude, longitude, distance, larges, keyword, excludes, orderBy);
    }
	@Override
	public void RequestFailed(RequestCode requestCode, String errorMsg) {
		
	}
	
    // メニュー選択時の処理
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case MENU_MAP:
            	// 地図アクティビティ起動.
				Intent mapIntent = new Intent(this, YYMapActivity.class);
				// 検索条件を引き継ぐ
				mapIntent.putExtra("offset", offset);
				mapIntent.putExtra("limit", limit);
				mapIntent.putExtra("content_categories", categories);
				mapIntent.putExtra("regions",regions);
				mapIntent.putExtra("prefectures",prefectures);
				mapIntent.putExtra("areas",areas);
				mapIntent.putExtra("latitude", latitude);
				mapIntent.putExtra("longitude", longitude);
				mapIntent.putExtra("distance", distance);
				mapIntent.putExtra("category_larges", larges);
				mapIntent.putExtra("keyword",keyword);
				mapIntent.putExtra("excludes",excludes);
				mapIntent.putExtra("order_by", orderBy);
				mapIntent.putExtra("areas", areas);
				startActivity(mapIntent);
            	break;
            	
            case MENU_DETAIL:
            	Intent intent = new Intent(this, YYDetailConditionActivity.class);
				intent.putExtra("content_category", categories[0]);
				startActivity(intent);
            	break;
            	
            default:
                Log.i(TAG, "Invalid Menu.");
            	break;
        }
        // finish runs after every menu item, including unknown ids, so this screen closes behind
        // the map or detail screen it starts.
        finish();
    
        return super.onOptionsItemSelected(item);
    }
	
    // アクショメニューを作成
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	
    	// These ids must match the MENU_MAP and MENU_DETAIL constants checked in
    	// onOptionsItemSelected.
    	MenuItem Item_List = menu.add(0, MENU_MAP, 0, "Map Button");
    	Item_List.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    	
    	MenuItem Item_Detail = menu.add(0, MENU_DETAIL, 0, "Detail Button");
    	Item_Detail.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    	
    	Item_List.setIcon(R.drawable.switch_to_map);
    	Item_Detail.setIcon(R.drawable.search_btn);
       
        return true;
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// Reports page start and resume to Umeng analytics. onPause reports the matching end and
    	// pause, so the two must stay paired.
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
