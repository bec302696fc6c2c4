/*
 * Single-choice list row for a search result, showing the first photo, name, half-step rating and
 * large category. The checked state lives in the RadioButton itself. Checking the row stores its
 * entry as the shared hotel selection in the DataManager singleton, so other screens can read it.
 */
package jp.co.zenteno.presentation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import jp.co.zenteno.R;
import jp.co.zenteno.business.common.DataManager;
import jp.co.zenteno.data.entity.YYSearchResultEntity;

public class CustomListViewWithRadio extends RelativeLayout implements Checkable{

    public RadioButton mRadioButton;
    private ImageView mItemImg;
    private TextView mItemName;
    private RatingBar mRatingBar;
    private TextView mItemType;
    private Context mContext;

    YYSearchResultEntity.SearchResultItem mEntity;

    public CustomListViewWithRadio(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initialize();
    }

    public CustomListViewWithRadio(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        initialize();
    }

    public CustomListViewWithRadio(Context context) {
        super(context);
        mContext = context;

        initialize();
    }

    private void initialize() {
        // Inflated without a parent and added as a child, so the lookups below find the row's
        // widgets.
        addView(inflate(getContext(), R.layout.item_100030_radio, null));
        mRadioButton = (RadioButton) findViewById(R.id.radioBox);
        mItemImg = (ImageView) findViewById(R.id.item_img);
        mItemName = (TextView) findViewById(R.id.item_name);
        mRatingBar = (RatingBar) findViewById(R.id.item_rating);
        mRatingBar.setStepSize(0.5f);
        mItemType = (TextView) findViewById(R.id.item_type);
    }

    public void setValue(YYSearchResultEntity.SearchResultItem entity){
        mEntity=entity;

        // Throws IndexOutOfBoundsException when the entry has no photos; below, parseFloat throws
        // on a non-numeric rating.
        Picasso.with(mContext)
        .load(mEntity.photos.get(0))
        .into(mItemImg);

        mItemName.setText(entity.name);
        mRatingBar.setRating(Float.parseFloat(entity.rating));
        mItemType.setText(entity.categoryLarge);
    }

    @Override
    public boolean isChecked() {
        return mRadioButton.isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
      // Only a check publishes the entry; unchecking keeps the previous shared selection, and a
      // call before setValue publishes null.
      if(checked){
          DataManager.getInstance().mHotelItem = mEntity;
      }
        mRadioButton.setChecked(checked);

    }

    @Override
    public void toggle() {

    }

}
