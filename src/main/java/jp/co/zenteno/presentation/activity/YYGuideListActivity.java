/*
 * Shows a paged list of guides and lets the user open one in a web view or send a guide back to
 * the calling screen. The first page is requested at creation using the offset passed in the
 * intent. Its success callback attaches the adapter and a paging scroll listener, and that
 * listener then asks for further pages of limit items each. List taps and the returned result both
 * read their data from the shared DataManager singleton, which the search logic fills before it
 * reports success.
 */
package jp.co.zenteno.presentation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;

import jp.co.zenteno.R;
import jp.co.zenteno.business.common.DataManager;
import jp.co.zenteno.business.common.IRequestCompleted;
import jp.co.zenteno.business.common.RequestCode;
import jp.co.zenteno.business.logic.YYSearchLogic;
import jp.co.zenteno.presentation.adapter.YYGuideListAdapter;
import jp.co.zenteno.utils.PagingScrollListener;

public class YYGuideListActivity extends ActionBarActivity implements IRequestCompleted {

    private ListView mListView;
    private YYGuideListAdapter mAdapter;
    private YYSearchLogic mLogic;

    private RelativeLayout back_layout;
    private View mFooterView;
    private LayoutInflater mInflater;

    private ImageView add_item;

    /**
     * Page size and start position, read from the launching intent; limit defaults to 10 and
     * offset to 0. Limit is reused for every later page request.
     */
    int limit, offset;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_100040);


        getSupportActionBar().hide();
        InitView();

    }

    private void InitView() {


        Intent intent = getIntent();
        offset = intent.getIntExtra("offset", 0);
        limit = intent.getIntExtra("limit", 10);


        mLogic = new YYSearchLogic(this, this);
        // Only this first request uses the offset from the intent; later pages are computed in
        // loadNextPage from the page index alone.
        mLogic.getGuideListFirst(offset);

        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        mListView = (ListView)findViewById(R.id.guide_list);
        mFooterView = getLayoutInflater().inflate(R.layout.list_footer, null);
        // The footer is added as not selectable, so only guide rows respond to taps and a row's
        // position maps straight onto guideItemList.
        mListView.addFooterView(mFooterView, null, false);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(YYGuideListActivity.this, TripWebViewActivity.class);
                // The tapped position is used as an index into DataManager's guide list, so the
                // rows must stay in the same order as that list.
                intent.putExtra("url", DataManager.getInstance().mGuideListData.guideItemList.get(position).url);
                intent.putExtra("locateText", DataManager.getInstance().mGuideListData.guideItemList.get(position).nickname);
                startActivity(intent);
            }
        });

        add_item = (ImageView) findViewById(R.id.add_item);
        add_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.putExtra("guide_name",DataManager.getInstance().mGuideItem.nickname);
                intent.putExtra("guide_id",DataManager.getInstance().mGuideItem.id);
                // Returns result code 2 to the caller with the nickname and id of DataManager's
                // mGuideItem.
                setResult(2,intent);
                finish();
            }
        });

    }

    @Override
    public void RequestSuccessed(RequestCode code) {
        switch (code) {
            // This case has no break and falls through to GUILD_LIST, so the newly attached
            // adapter is also told to refresh once.
            case GUILD_LIST_FIRST:
                mAdapter = new YYGuideListAdapter(this);

                mListView.setAdapter(mAdapter);
                mListView.setOnScrollListener(new PagingScrollListener() {
                    @Override
                    public void onLoadMore(int page, int totalItemsCount) {
                        // Triggered only when new data needs to be appended to the list
                        loadNextPage(page);
                    }
                });



            case GUILD_LIST:
                mAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void RequestFailed(RequestCode code, String message) {


    }

    private void loadNextPage(int index) {
        // Converts the page index into an offset: page 2 with limit 10 requests items from offset
        // 20. Each success then reaches the GUILD_LIST case and refreshes the adapter.
        mLogic.getGuideList(index * limit, limit);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected menu item closes the screen before the default handling runs.
        finish();
        return super.onOptionsItemSelected(item);
    }

    public void onResume() {
        super.onResume();
        // Reports page start and session resume to the analytics library; onPause makes the
        // matching end and pause calls.
        MobclickAgent.onPageStart(getLocalClassName());
        MobclickAgent.onResume(this);
    }
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getLocalClassName());
        MobclickAgent.onPause(this);
    }
}
