/*
 * Draws the expand or collapse arrow of an ExpandableItemIndicator by inflating one image into it
 * and swapping that image's drawable.
 */
package jp.co.zenteno.presentation.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import jp.co.zenteno.R;

class ExpandableItemIndicatorImplNoAnim extends ExpandableItemIndicator.Impl {

	private ImageView mImageView;

	@Override
	public void onInit(Context context, AttributeSet attrs, int defStyleAttr, ExpandableItemIndicator thiz) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// With attachToRoot true, root is the indicator itself, and the image view is found inside
		// it.
		View root = inflater.inflate(R.layout.widget_expandable_item_indicator, thiz, true);
		mImageView = (ImageView) root.findViewById(R.id.image_view);
	}

	/**
	 * onInit must run first to set mImageView; the animate flag is ignored and the drawable
	 * changes at once.
	 */
	@Override
	public void setExpandedState(boolean isExpanded, boolean animate) {
		final int imageResId = (isExpanded ? R.drawable.ic_expand_less : R.drawable.ic_expand_more);

		// without animation
		mImageView.setImageResource(imageResId);
	}
}
