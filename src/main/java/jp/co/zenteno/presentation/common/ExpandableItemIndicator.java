/*
 * A FrameLayout indicator that hands all its work to an Impl. Each constructor ends in the
 * three-argument one, which installs an ExpandableItemIndicatorImplNoAnim and calls its onInit
 * with this view; setExpandedState only forwards to it.
 */
package jp.co.zenteno.presentation.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Shows whether a group row is expanded; the drawing is left to its Impl.
 */
public class ExpandableItemIndicator extends FrameLayout {

	static abstract class Impl {
		public abstract void onInit(Context context, AttributeSet attrs, int defStyleAttr, ExpandableItemIndicator thiz);

		public abstract void setExpandedState(boolean isExpanded, boolean animate);
	}

	private Impl mImpl;

	public ExpandableItemIndicator(Context context) {
		this(context, null);
	}

	public ExpandableItemIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ExpandableItemIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// The Impl must exist and be initialised here, before any setExpandedState call, because
		// that method forwards without a null check.
		mImpl = new ExpandableItemIndicatorImplNoAnim();
		mImpl.onInit(context, attrs, defStyleAttr, this);
	}

	public void setExpandedState(boolean isExpanded, boolean animate) {
		mImpl.setExpandedState(isExpanded, animate);
	}
}
