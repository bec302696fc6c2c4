/*
 * Shows a paged list of subjects, with a transparent action bar and an up button that closes the
 * screen. The activity is the callback for its YYSubjectListLogic. When SUBJECT_LIST_FIRST
 * succeeds, the adapter is attached along with a scroll listener for later pages, and each
 * SUBJECT_LIST success refreshes that same adapter.
 */
package jp.co.zenteno.presentation.deprecated;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.ListView;

import jp.co.zenteno.R;
import jp.co.zenteno.business.common.IRequestCompleted;
import jp.co.zenteno.business.common.RequestCode;
import jp.co.zenteno.business.logic.YYSubjectListLogic;
import jp.co.zenteno.presentation.adapter.YYSubjectListAdapter;
import jp.co.zenteno.utils.PagingScrollListener;

public class YYSubjectListActivity extends ActionBarActivity implements
        IRequestCompleted {

    /**
     * Paging parameters for later requests; the only one LoadNextPage writes is limit.
     */
    int limit;
    int offset;
    String[] areas;

    private ListView mListView;
    private YYSubjectListLogic mSubjectListLogic;
    private YYSubjectListAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_100120);

        getSupportActionBar().setTitle("专题列表");
        getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(Color.parseColor("#00000000")));
        getSupportActionBar().setStackedBackgroundDrawable(
                new ColorDrawable(Color.parseColor("#550000ff")));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initView();
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.topic_list);
        // The activity serves as both the request-completion callback and the Context.
        mSubjectListLogic = new YYSubjectListLogic(this, this);

        // The default area list holds a single city name.
        areas = new String[]{"东京都"};
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected menu item, including the up button enabled in onCreate, closes the
        // activity.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void RequestSuccessed(RequestCode requestCode) {
        switch (requestCode) {
        case SUBJECT_LIST_FIRST:
            // first page data is loaded, then set the adapter
            mAdapter = new YYSubjectListAdapter(this);
            mListView.setAdapter(mAdapter);
            mListView.setOnScrollListener(new PagingScrollListener() {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {
                    // Passes one less than the listener's page number, so page 2 becomes 1.
                    LoadNextPage(page - 1);
                }
            });
            // falls through to refresh the list
        case SUBJECT_LIST:
            // SUBJECT_LIST relies on mAdapter having been created by an earlier SUBJECT_LIST_FIRST
            // result.
            mAdapter.notifyDataSetChanged();
            break;
        }
    }

    @Override
    public void RequestFailed(RequestCode requestCode, String errorMsg) {

    }

    /**
     * prepare next page data loading
     *
     * @param page
     *            request page number
     */
    private void LoadNextPage(int page) {
        limit = 10;
    }
}
