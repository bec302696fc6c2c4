/*
 * ViewPager that also reports taps. onTouchEvent records where a touch went down. On release, if
 * the finger moved less than 5 pixels, it calls the registered OnSingleTouchListener and consumes
 * the event instead of passing it to ViewPager. While it has more than one child, it asks its
 * parent not to intercept on down and on move, so swipe gestures stay with this pager.
 */
package jp.co.zenteno.presentation.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Description:可以检测单击事件的ViewPager
 */
public class YYViewPager extends ViewPager {

    public YYViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    PointF downPoint = new PointF();
    OnSingleTouchListener onSingleTouchListener;

    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        boolean handledHere = false;
        switch (evt.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downPoint.x = evt.getX();
                downPoint.y = evt.getY();
                // With a single child there is nothing to page through, so the parent keeps its
                // right to intercept the gesture.
                if (getChildCount() > 1) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                // 移动距离很小时作为单击处理，不再交给ViewPager
                float length = PointF.length(evt.getX() - downPoint.x, evt.getY() - downPoint.y);
                // The distance is straight-line: a release 3 px right and 4 px below the press
                // gives 5.0, which is not below 5.0, so that touch still goes to ViewPager as a
                // drag.
                if (length < 5.0f) {
                    onSingleTouch(this);
                    handledHere = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (getChildCount() > 1) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        if (!handledHere) {
            handledHere = super.onTouchEvent(evt);
        }
        return handledHere;
    }

    public void onSingleTouch(View v) {
        if (onSingleTouchListener != null) {
            onSingleTouchListener.onSingleTouch(v);
        }
    }

    public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
        this.onSingleTouchListener = onSingleTouchListener;
    }

    public interface OnSingleTouchListener {
        public void onSingleTouch(View v);
    }
}
