/*
 * A LinearLayoutManager that turns on auto-measure so the list takes its rows' full height, and
 * reports that it cannot scroll vertically.
 */
package jp.co.zenteno.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical LinearLayoutManager for a RecyclerView inside a ScrollView: the list measures to the
 * height of all its rows and leaves the scrolling to the outer view.
 */
public class AutoHeightLinearManager extends LinearLayoutManager {

    public AutoHeightLinearManager(Context context) {
        super(context);
        setAutoMeasureEnabled(true);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
