/*
 * Reusable block that shows an image next to a text label. Every constructor inflates the
 * content_view layout, so setContent can be called right after construction.
 */
package jp.co.zenteno.presentation.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.zenteno.R;

public class ContentView extends RelativeLayout {

    private Context mContext;
    private ImageView mContentImg;
    private TextView mContentTxt;

    public ContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public ContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ContentView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Inflated with this view as parent, so the children are part of this layout before the
        // lookups run.
        View totalView = LayoutInflater.from(context).inflate(R.layout.content_view, this);
        mContentImg = (ImageView) totalView.findViewById(R.id.content_img);
        mContentTxt = (TextView) totalView.findViewById(R.id.content_text);
    }

    /**
     * Replaces both the drawable and the text on each call; the view keeps no state beyond its two
     * children.
     */
    public void setContent(Drawable img, String contentText) {
        mContentImg.setImageDrawable(img);
        mContentTxt.setText(contentText);
    }

}
