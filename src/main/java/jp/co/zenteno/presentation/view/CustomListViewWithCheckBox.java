/*
 * Multi-select list row for a search result, showing the first photo, name, rating and large
 * category. It keeps its own checked flag and mirrors it onto a CheckBox. Unlike the radio rows,
 * checking stores nothing outside the view; the list reads the choice back through isChecked.
 */
package jp.co.zenteno.presentation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import jp.co.zenteno.R;
import jp.co.zenteno.data.entity.YYSearchResultEntity;

public class CustomListViewWithCheckBox extends RelativeLayout implements Checkable{

    public CheckBox mCheckBox;
    private ImageView mItemImg;
    private TextView mItemName;
    private RatingBar mRatingBar;
    private TextView mItemType;
    /**
     * Checked state returned by isChecked, kept apart from the CheckBox widget's own state.
     */
    private boolean checked;
    private Context mContext;

    YYSearchResultEntity.SearchResultItem mEntity;

    public CustomListViewWithCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initialize();
    }

    public CustomListViewWithCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        initialize();
    }

    public CustomListViewWithCheckBox(Context context) {
        super(context);
        mContext = context;

        initialize();
    }

    private void initialize() {
        addView(inflate(getContext(), R.layout.item_100030_checkbox, null));
        mCheckBox = (CheckBox) findViewById(R.id.checkbox);
        mItemImg = (ImageView) findViewById(R.id.item_img);
        mItemName = (TextView) findViewById(R.id.item_name);
        mRatingBar = (RatingBar) findViewById(R.id.item_rating);
        // Ratings display in half-star steps.
        mRatingBar.setStepSize(0.5f);
        mItemType = (TextView) findViewById(R.id.item_type);
    }

    public void setValue(YYSearchResultEntity.SearchResultItem entity){
        mEntity=entity;
        // get(0) throws IndexOutOfBoundsException when the result has no photos, and parseFloat
        // fails on a non-numeric rating.
        Picasso.with(mContext).load(entity.photos.get(0)).into(mItemImg);
        mItemName.setText(entity.name);
        mRatingBar.setRating(Float.parseFloat(entity.rating));
        mItemType.setText(entity.categoryLarge);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Keeps the flag and the visible box in step.
        this.checked=checked;
        mCheckBox.setChecked(checked);
    }

    @Override
    public void toggle() {
        // Flips only the flag; the CheckBox widget changes on the next setChecked call.
        this.checked=!this.checked;
    }

}
