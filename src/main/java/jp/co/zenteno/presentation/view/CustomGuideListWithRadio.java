/*
 * List row for picking one guide, showing the guide's avatar, nickname, destinations and
 * watchword. It reports its checked state through a radio button, so a list can treat it as
 * Checkable. Checking the row publishes its guide into the shared DataManager singleton, so the
 * chosen guide can be read elsewhere without the list.
 */
package jp.co.zenteno.presentation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import jp.co.zenteno.R;
import jp.co.zenteno.business.common.DataManager;
import jp.co.zenteno.data.entity.YYGuideListEntity;
import jp.co.zenteno.utils.CircleTransform;

public class CustomGuideListWithRadio extends RelativeLayout implements Checkable {

    public RadioButton mRadioButton;

    private ImageView mGuideImg;
    private TextView mGuildeName;
    private TextView mGuideArea;
    private TextView mGuideDetail;

    private Context mContext;

    YYGuideListEntity.GuideItem mEntity;

    public CustomGuideListWithRadio(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initialize();
    }

    public CustomGuideListWithRadio(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        initialize();
    }

    public CustomGuideListWithRadio(Context context) {
        super(context);
        mContext = context;

        initialize();
    }

    private void initialize() {
        // Inflates without a parent and then adds the result as a child, so the findViewById calls
        // that follow search this view's tree.
        addView(inflate(getContext(), R.layout.item_100040_radio, null));
        mRadioButton = (RadioButton) findViewById(R.id.radioBox);
        mGuideImg = (ImageView) findViewById(R.id.guide_icon);
        mGuildeName = (TextView) findViewById(R.id.guide_name);
        mGuideArea = (TextView) findViewById(R.id.guide_area);
        mGuideDetail = (TextView) findViewById(R.id.guide_detail);

    }

    public void setValue(YYGuideListEntity.GuideItem entity){
        mEntity=entity;

        // CircleTransform crops the avatar to a circle before it is shown.
        Picasso.with(mContext)
        .load(mEntity.avatarURL)
        .transform(new CircleTransform())
        .into(mGuideImg);

        mGuildeName.setText(mEntity.nickname);
        mGuideArea.setText(mEntity.destinations);
        mGuideDetail.setText(mEntity.watchword);
    }
    @Override
    public boolean isChecked() {
        return mRadioButton.isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        // setValue must run first, or a null guide is published; unchecking leaves the shared
        // guide as it was.
        if(checked){
            DataManager.getInstance().mGuideItem = mEntity;
        }
        mRadioButton.setChecked(checked);

    }

    @Override
    public void toggle() {

    }

}
