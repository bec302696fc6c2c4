/*
 * ScrollView that passes each scroll change to one registered Callback as deltas rather than
 * positions.
 */
package jp.co.zenteno.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Define ScrollView
 */
public class ObservableScrollView extends ScrollView{

    private Callback mCollback;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mCollback != null) {
            // Positions become deltas: scrolling from y 120 to y 150 gives dt 30, and dl is 0 when
            // x did not change.
            mCollback.onScrollChanged(l - oldl, t - oldt);
        }
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public void setCollback(Callback collback) {
        mCollback = collback;
    }

    public interface Callback {
        public void onScrollChanged(int dl, int dt);
    }
}
