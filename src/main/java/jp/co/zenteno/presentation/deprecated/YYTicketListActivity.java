/*
 * Shows a ticket list screen. It reads paging bounds from the launching intent and creates a
 * search logic object that is also handed this activity as its IRequestCompleted callback. On the
 * first successful list request it attaches an adapter and a paging scroll listener to the list
 * view, and later list results only refresh that adapter.
 */
package jp.co.zenteno.presentation.deprecated;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import jp.co.zenteno.R;
import jp.co.zenteno.business.common.DataManager;
import jp.co.zenteno.business.common.IRequestCompleted;
import jp.co.zenteno.business.common.RequestCode;
import jp.co.zenteno.business.logic.YYSearchLogic;
import jp.co.zenteno.presentation.adapter.YYTicketListAdapter;
import jp.co.zenteno.utils.PagingScrollListener;

public class YYTicketListActivity extends ActionBarActivity implements IRequestCompleted {

	private YYSearchLogic mLogic;
	private LayoutInflater mInflater;
	private ListView mListView;
	private YYTicketListAdapter mAdapter;
	private View mFooterView;
	
	/**
	 * Paging bounds read from the intent in InitView, defaulting to offset 0 and limit 10; limit
	 * also decides whether the scroll listener asks for more.
	 */
	int limit,offset;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_100060);
		
		getSupportActionBar().setTitle("门票");
		// The main action bar gets a fully transparent background, and the stacked bar gets a
		// semi-transparent blue.
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
		getSupportActionBar().setStackedBackgroundDrawable(new ColorDrawable(Color.parseColor("#550000ff")));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);	
		
		InitView();
	}

	private void InitView(){
		
		Intent intent = getIntent();
		offset = intent.getIntExtra("offset", 0);
		limit = intent.getIntExtra("limit", 10);
		
		// The activity is passed both as context and as the IRequestCompleted it implements.
		mLogic = new YYSearchLogic(this, this);
		
		mListView = (ListView) findViewById(R.id.ticket_list);
	}
	
	@Override
	public void RequestSuccessed(RequestCode requestCode) {
		switch(requestCode){
		case TICKET_LIST_FIRST:
			
			mAdapter = new YYTicketListAdapter(this);
			mListView.setAdapter(mAdapter);
        	
	        mListView.setOnScrollListener(new PagingScrollListener() {
	            @Override
	            public void onLoadMore(int page, int totalItemsCount) {
	            	// A further page is requested only when the shared ticket list already holds
	            	// at least limit items, e.g. with limit 10 a list of 7 stops paging.
	            	if(DataManager.getInstance().mTicketData.tiketItemList.size() >= limit ){
	            		LoadNextPage(page);
	            	}
	            }
	        });
	        // falls through to refresh the newly set adapter
	        
		case TICKET_LIST:
        	mAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void RequestFailed(RequestCode requestCode, String errorMsg) {

	}
	
	private void LoadNextPage(int page){
		
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the up arrow, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
