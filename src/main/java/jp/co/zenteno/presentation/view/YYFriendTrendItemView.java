/*
 * RelativeLayout declaring package-private fields for a friend's image and name and a share's
 * time, image, title, content and detail. Its three constructors only pass their arguments on to
 * RelativeLayout and inflate no layout of their own.
 */
package jp.co.zenteno.presentation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.zenteno.data.entity.YYFriendTrendEntity;

public class YYFriendTrendItemView extends RelativeLayout {

    ImageView  friend_img;
    TextView friend_name;
    TextView share_time;
    ImageView share_img;
    TextView share_title;
    TextView share_content;
    TextView share_detail;

    public YYFriendTrendItemView(Context context) {
        super(context);
    }

    public YYFriendTrendItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YYFriendTrendItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setValue(YYFriendTrendEntity entity){
    }
}
