/*
 * An AbsListView scroll listener that counts each growth of the list as a loaded page and calls
 * onLoadMore once per growth, when the end of the list is visible.
 */
package jp.co.zenteno.utils;

import android.widget.AbsListView;

/**
 * Asks for the next page when the last row of the list comes into view. Each growth of the list
 * counts as one loaded page, and onLoadMore gets that count, so the first call passes 1 (one page
 * loaded, load from offset 1 * page size). No further call is made until the list grows again, so
 * an empty last page ends the paging.
 */
public abstract class PagingScrollListener implements AbsListView.OnScrollListener {

    private int mLoadedPages = 0;
    private int mPreviousTotal = 0;
    private boolean mLoading = false;

    public abstract void onLoadMore(int page, int totalItemsCount);

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Any increase, even by one row, counts as a page and re-arms loading.
        if (totalItemCount > mPreviousTotal) {
            mPreviousTotal = totalItemCount;
            mLoadedPages++;
            mLoading = false;
        }
        // mLoadedPages > 0 keeps this quiet until the first rows arrive. e.g. with 10 rows all
        // visible, 0+10 >= 10 calls onLoadMore(1, 10); later scrolls do nothing until the count
        // passes 10.
        if (!mLoading && mLoadedPages > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            mLoading = true;
            onLoadMore(mLoadedPages, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
