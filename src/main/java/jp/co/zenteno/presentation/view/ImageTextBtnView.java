/*
 * Tab-style button combining an image and a label, inflated from tab_item_h in each constructor.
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

public class ImageTextBtnView extends RelativeLayout {
    
    private Context mContext;
    private ImageView btnImg;
    private TextView btnTxt;

    public ImageTextBtnView(Context context) {
        super(context);
        initView(context);
    }

    public ImageTextBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ImageTextBtnView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        View totalView = LayoutInflater.from(context).inflate(R.layout.tab_item_h, this);
       
        btnImg = (ImageView) totalView.findViewById(R.id.img_tabtxt);
        btnTxt  = (TextView) totalView.findViewById(R.id.txt_tabtxt);
    }
    
    /**
     * Both arguments are resource ids. The image becomes the view's background rather than its
     * source, and the text id resolves as a string resource, so a missing id throws
     * Resources.NotFoundException.
     */
    public void setImageAndText(int imgResource, int txtResource){
        btnImg.setBackgroundResource(imgResource);
        btnTxt.setText(txtResource);
    }

}
