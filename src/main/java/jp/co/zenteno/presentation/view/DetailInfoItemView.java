/*
 * Title and content row for a detail screen, with an optional mark image. setDetailInfo sets the
 * behavior from its flag: when the mark is not displayed, the mark is hidden and tapping the
 * content lifts the line limit.
 */
package jp.co.zenteno.presentation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.zenteno.R;

public class DetailInfoItemView extends RelativeLayout{

    private TextView mTxtInfoTitle;
    private TextView mTxtInfoContent;
    private ImageView mImgMark;

    public DetailInfoItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public DetailInfoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DetailInfoItemView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Attached to this view during inflation, so the three lookups search the row's own
        // layout.
        View totalView = LayoutInflater.from(context).inflate(R.layout.item_detailinfo_100140, this);

        mTxtInfoTitle = (TextView) totalView.findViewById(R.id.info_title);
        mTxtInfoContent = (TextView) totalView.findViewById(R.id.info_content);
        mImgMark=(ImageView) totalView.findViewById(R.id.info_mark);
    }

    public void setDetailInfo(String title, final String content, boolean isDiaplayMark) {
        mTxtInfoTitle.setText(title);
        mTxtInfoContent.setText(content);

        if(!isDiaplayMark){
            // Setting the max lines to Integer.MAX_VALUE lets the full text show after a tap; the
            // text is set again from the captured content.
            mTxtInfoContent.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                     mTxtInfoContent.setMaxLines(Integer.MAX_VALUE);
                     mTxtInfoContent.setText(content);
                    
                }
            });
        }
        // With the flag true, no click listener is added and the mark keeps its layout visibility.
        if(!isDiaplayMark){
            mImgMark.setVisibility(View.GONE);
        }
    }
}
