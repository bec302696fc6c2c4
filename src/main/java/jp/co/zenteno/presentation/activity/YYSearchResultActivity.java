/*
 * Drives a paged search: the intent supplies the search parameters, InitView copies them into
 * fields and wires the buttons, and searchFirst asks YYSearchLogic for the first page. The logic
 * stores results in DataManager and calls RequestSuccessed. For a first page, that method takes
 * the result object, builds the adapter for the display type and installs a fresh paging scroll
 * listener; for later pages it only refreshes the adapter. The keyword and condition screens
 * return changed parameters through onActivityResult, which starts again from the first page. The
 * map and pick buttons hand data on through DataManager.
 */
package jp.co.zenteno.presentation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.zenteno.R;
import jp.co.zenteno.business.common.DataManager;
import jp.co.zenteno.business.common.IRequestCompleted;
import jp.co.zenteno.business.common.RequestCode;
import jp.co.zenteno.business.logic.YYSearchLogic;
import jp.co.zenteno.data.entity.YYSearchResultEntity;
import jp.co.zenteno.presentation.adapter.YYSearchResultAdapter;
import jp.co.zenteno.presentation.adapter.YYSelectHotelAdapter;
import jp.co.zenteno.presentation.adapter.YYSelectTravelPlaceAdapter;
import jp.co.zenteno.presentation.common.ContentCategory;
import jp.co.zenteno.utils.PagingScrollListener;
import jp.co.zenteno.utils.YYUtils;

/**
 * 検索結果画面. Lists the contents of content_categories page by page; the keyword and condition
 * screens refine the search, and the map shows it. display_type 1 picks one hotel (result 1 with
 * hotel_name and hotel_id), display_type 2 picks places into DataManager.mSelectedItems (RESULT_OK).
 */
public class YYSearchResultActivity extends AppCompatActivity implements IRequestCompleted {

    // ログ用
    private final static String TAG = YYSearchResultActivity.class.getSimpleName();

    /**
     * Request codes for startActivityForResult, checked in onActivityResult to tell which screen
     * answered.
     */
    private final static int REQUEST_KEYWORD = 1;
    private final static int REQUEST_CONDITION = 2;
    // BookActivity reads the picked hotel under this result code
    private final static int RESULT_HOTEL = 1;

    // 検索ロジック.
    private YYSearchLogic mLogic;

    private ListView mListView;

    // リストの検索結果用のアダプター
    private BaseAdapter mAdapter;
    // this screen's results (DataManager's are the last search of any screen)
    private YYSearchResultEntity mResult = new YYSearchResultEntity();

    // 検索条件のパラメータ
    int offset;
    /**
     * Page size for later pages; the offset for page n is n times this.
     */
    int limit;
    /**
     * Only the first element is read, for the title and for the keyword and condition screens, so
     * the array must hold at least one entry.
     */
    int[] categories;
    String[] regions;
    String[] prefectures;
    String[] areas;
    /**
     * These three stay 0.0 when the intent gives none, and are still sent with every search.
     */
    double latitude;
    double longitude;
    float distance;
    String[] larges;
    String keyword;
    int[] excludes;
    String orderBy;
    // 0 list, 1 pick a hotel, 2 pick places for a travel plan
    int displayType;

    private TextView locateText;
    private RelativeLayout back_layout;
    private RelativeLayout mKeywordArea;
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
        // Defaults: start at offset 0, pages of 10, list mode.
        offset = intent.getIntExtra("offset", 0);
        limit = intent.getIntExtra("limit", 10);
        categories = intent.getIntArrayExtra("content_categories");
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
        displayType = intent.getIntExtra("display_type", 0);

        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        locateText = (TextView) findViewById(R.id.locateText);
        // Needs categories, so it runs after the extras are read.
        setTitleText();

        mListView = (ListView) findViewById(R.id.result_list);
        //読込み中のフッダーを設定
        View listFootView = getLayoutInflater().inflate(R.layout.list_footer, null);
        // The footer goes in before any adapter is set, which older ListView versions require.
        mListView.addFooterView(listFootView);
        // List Item clicked (the footer row has no item)
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The footer is a list row too, so its position equals the result count and this
                // check skips it; e.g. with 10 results the footer is position 10.
                List<YYSearchResultEntity.SearchResultItem> list = mResult.searchResultList;
                if (position < list.size()) {
                    Intent intent = new Intent(YYSearchResultActivity.this, YYContentDetailActivity.class);
                    // The id and category arrive as strings and are parsed here, because the
                    // detail screen takes ints.
                    intent.putExtra("category", Integer.parseInt(list.get(position).contentCategory));
                    intent.putExtra("content_id", Integer.parseInt(list.get(position).id));
                    startActivity(intent);
                }
            }
        });

        // キーワード
        mKeywordArea = (RelativeLayout) findViewById(R.id.keyword_area);
        mKeywordArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(YYSearchResultActivity.this, YYKeywordSearchActivity.class);
                // Only the first category is passed, the same one the title uses.
                intent.putExtra("content_category", categories[0]);
                intent.putExtra("display_type", displayType);
                startActivityForResult(intent, REQUEST_KEYWORD);
            }
        });

        //   map_view
        map_view = (ImageView) findViewById(R.id.map_view);
        map_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 地図は検索結果の先頭から始まる
                List<YYSearchResultEntity.SearchResultItem> mapList = mResult.searchResultList;
                // With no results yet, or an empty search, the map is not opened.
                if (mapList == null || mapList.size() == 0) {
                    return;
                }
                // the map takes them from DataManager, where a later search (of any screen) left its own
                DataManager.getInstance().mMapResultData.mapSearchResult = new ArrayList<>(mapList);
                // 地図アクティビティ起動.
                Intent mapIntent = new Intent(YYSearchResultActivity.this, YYMapActivity.class);
                // 検索条件を引き継ぐ
                mapIntent.putExtra("display_type", 1);
                // Carries the current parameters over, so the map searches with the same
                // conditions; its display type was set to 1 just before, whatever this screen's
                // mode.
                mapIntent.putExtra("offset", offset);
                mapIntent.putExtra("limit", limit);
                mapIntent.putExtra("content_categories", categories);
                mapIntent.putExtra("regions", regions);
                mapIntent.putExtra("prefectures", prefectures);
                mapIntent.putExtra("areas", areas);
                mapIntent.putExtra("latitude", latitude);
                mapIntent.putExtra("longitude", longitude);
                mapIntent.putExtra("distance", distance);
                mapIntent.putExtra("category_larges", larges);
                mapIntent.putExtra("keyword", keyword);
                mapIntent.putExtra("excludes", excludes);
                mapIntent.putExtra("order_by", orderBy);
                startActivity(mapIntent);
            }
        });

        //   detail_search
        detail_search = (ImageView) findViewById(R.id.detail_search);
        detail_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(YYSearchResultActivity.this, YYDetailConditionActivity.class);
                intent.putExtra("content_category", categories[0]);
                intent.putExtra("display_type", displayType);
                startActivityForResult(intent, REQUEST_CONDITION);
            }
        });

        //   add_item (only when picking)
        add_item = (ImageView) findViewById(R.id.add_item);
        // Mode 1 clears the shared hotel so only a pick made on this visit is returned; any mode
        // other than 1 and 2 hides the whole pick bar, not just the icon.
        if (displayType == 1) {
            // a hotel picked on an earlier visit must not come back
            DataManager.getInstance().mHotelItem = new YYSearchResultEntity().new SearchResultItem();
        } else if (displayType != 2) {
            ((View) add_item.getParent()).setVisibility(View.GONE);
        }
        add_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (displayType == 1) {
                    YYSearchResultEntity.SearchResultItem hotel = DataManager.getInstance().mHotelItem;
                    // A null id means nothing was picked this visit; the screen then finishes
                    // without a result, so the caller sees RESULT_CANCELED.
                    if (hotel.id != null) {
                        Intent data = new Intent();
                        data.putExtra("hotel_name", hotel.name);
                        data.putExtra("hotel_id", hotel.id);
                        setResult(RESULT_HOTEL, data);
                    }
                } else {
                    List<YYSearchResultEntity.SearchResultItem> list = mResult.searchResultList;
                    // The cast holds because mode 2 always installs YYSelectTravelPlaceAdapter;
                    // keys are list positions, and a missing key counts as unchecked through
                    // Boolean.TRUE.equals.
                    Map<Integer, Boolean> checked = ((YYSelectTravelPlaceAdapter) mAdapter).getCheckedStatus();
                    // The shared list is replaced, not appended to, so places picked on an earlier
                    // visit are dropped.
                    DataManager.getInstance().mSelectedItems.clear();
                    for (int i = 0; i < list.size(); i++) {
                        if (Boolean.TRUE.equals(checked.get(i))) {
                            DataManager.getInstance().mSelectedItems.add(list.get(i));
                        }
                    }
                    setResult(RESULT_OK);
                }
                finish();
            }
        });

        // The logic gets this activity both as context and as the callback for RequestSuccessed
        // and RequestFailed.
        mLogic = new YYSearchLogic(YYSearchResultActivity.this, YYSearchResultActivity.this);
        // 初回の検索を行う.
        searchFirst();
    }

    private void setTitleText() {
        // With no label for the first category, a fixed title is shown.
        if (YYUtils.isEmptyOrNull(ContentCategory.getLabel(categories[0]))) {
            locateText.setText("检索结果");
        } else {
            locateText.setText(ContentCategory.getLabel(categories[0]));
        }
    }

    private void searchFirst() {
        // Starts at the intent's offset; limit is not passed here and is used only by
        // LoadNextPage.
        mLogic.getSearchResultsFirst(offset, categories, regions, prefectures, areas, latitude, longitude, distance, larges, keyword, excludes, orderBy);
    }

    @Override
    public void RequestSuccessed(RequestCode requestCode) {
        switch (requestCode) {
            case SEARCH_RESULT_FIRST:
                // 検索結果のアダプターを作成 (the adapters hold the result object that this search replaced)
                mResult = DataManager.getInstance().mSearchResultData;
                // The adapter type follows the mode, and the pick button's handler above relies on
                // that.
                if (displayType == 1) {
                    mAdapter = new YYSelectHotelAdapter(this);
                } else if (displayType == 2) {
                    mAdapter = new YYSelectTravelPlaceAdapter(this);
                } else {
                    mAdapter = new YYSearchResultAdapter(this);
                }
                mListView.setAdapter(mAdapter);
                // a new listener counts the pages of this search from the first
                mListView.setOnScrollListener(new PagingScrollListener() {
                    @Override
                    public void onLoadMore(int page, int totalItemsCount) {
                        Log.i("onLoadMore", "Start");
                        // The listener reports the page number it has reached, and LoadNextPage
                        // turns it into an offset.
                        LoadNextPage(page);
                    }
                });

            // The first-page case has no break, so it falls through to here and the new adapter is
            // notified too.
            case SEARCH_RESULT:

                // Later pages only refresh the adapter already set; the adapter and scroll
                // listener stay in place.
                mAdapter.notifyDataSetChanged();

                break;

            default:
                break;
        }
    }

    private void LoadNextPage(int page) {
        Log.i("onLoadMore", "" + page);
        // The offset is page times limit, e.g. page 2 with limit 10 asks from item 20; the
        // intent's starting offset is not added.
        mLogic.getSearchResults(page * limit, limit, categories, regions, prefectures, areas, latitude, longitude, distance, larges, keyword, excludes, orderBy);
    }

    @Override
    public void RequestFailed(RequestCode requestCode, String errorMsg) {
        // A failed request is only logged; the list keeps what it showed and the footer stays.
        Log.i(TAG, errorMsg);
    }

    /**
     * Applies what the keyword or condition screen returned and searches again from the first page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen, or one that returns no Intent, leaves the search unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_KEYWORD) {
            // The keyword screen replaces both values outright, with null when an extra is
            // missing.
            categories = data.getIntArrayExtra("content_categories");
            keyword = data.getStringExtra("keyword");
        } else if (requestCode == REQUEST_CONDITION) {
            // The condition screen keeps the current categories when it returns none.
            if (data.getIntArrayExtra("content_categories") != null) {
                categories = data.getIntArrayExtra("content_categories");
            }
            // the chosen prefecture (or one of its areas) comes back as "areas"; the search sends
            // prefectures as areas
            prefectures = data.getStringArrayExtra("areas");
            // A missing distance becomes 0.0, and the arrays, keyword and order become null when
            // absent.
            distance = data.getFloatExtra("distance", 0.0f);
            larges = data.getStringArrayExtra("category_larges");
            keyword = data.getStringExtra("keyword");
            orderBy = data.getStringExtra("order_by");
            // the user's position, when known
            latitude = data.getDoubleExtra("latitude", latitude);
            longitude = data.getDoubleExtra("longitude", longitude);
        } else {
            return;
        }
        // The title is refreshed first because the categories may have changed.
        setTitleText();
        // The new first page replaces the old results with a new adapter and a fresh scroll
        // listener, so paging restarts from the first page.
        searchFirst();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart pairs with onPageEnd in onPause under the same name.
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
