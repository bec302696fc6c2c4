/*
 * Builds the pages of the map screen's bottom pager, one per search result, each showing the
 * item's first photo, name, rating and large category. instantiateItem inflates a fresh page,
 * fills it, adds it to the container and returns the view itself as the page key. That is why
 * isViewFromObject compares by identity and destroyItem removes the object as a view. A tap on a
 * page opens the content detail screen for that result.
 */
package jp.co.zenteno.presentation.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import jp.co.zenteno.R;
import jp.co.zenteno.data.entity.YYSearchResultEntity;
import jp.co.zenteno.presentation.activity.YYContentDetailActivity;

/**
 * 地図画面のViewPage(下部のスポット一覧)のアダプタ。
 * <p/>
 */
public class YYMapPagerAdapter extends PagerAdapter{

    /**
     * These fields are overwritten on every instantiateItem call, so they point only to the most
     * recently built page.
     */
    RatingBar mRatingBar;
    ImageView mItemImg;
    TextView mItemName;
    TextView mItemType;

    private List<YYSearchResultEntity.SearchResultItem> mResultList;

    private Context mContext;
    private LayoutInflater mInflater;

    public YYMapPagerAdapter(Context context, List<YYSearchResultEntity.SearchResultItem> resultList){
        mContext = context;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mResultList = resultList;

    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        Log.i("YYMapPagerAdapter", "" + position);
        // Passing false keeps the inflater from attaching the page, which is added to the
        // container further down.
        RelativeLayout pagerItem = (RelativeLayout) mInflater.inflate(R.layout.item_100030, container, false);

        pagerItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, YYContentDetailActivity.class);
                // The list is read at click time with the captured position, and both the category
                // and the id strings must parse as ints.
                intent.putExtra("category", Integer.parseInt(mResultList.get(position).contentCategory));
                intent.putExtra("content_id",Integer.parseInt(mResultList.get(position).id));
                mContext.startActivity(intent);

            }
        });

        mItemImg = (ImageView)pagerItem.findViewById(R.id.item_img);
        mItemName = (TextView)pagerItem.findViewById(R.id.item_name);
        mRatingBar = (RatingBar)pagerItem.findViewById(R.id.item_rating);
        // With a step of 0.5, a rating of "3.7" is drawn as 3.5 stars.
        mRatingBar.setStepSize(0.5f);
        mItemType = (TextView)pagerItem.findViewById(R.id.item_type);

        // Only the first photo is used, so each result needs at least one entry in photos.
        Picasso.with(mContext).load(mResultList.get(position).photos.get(0)).into(mItemImg);
        mItemName.setText(mResultList.get(position).name);
        mRatingBar.setRating(Float.parseFloat(mResultList.get(position).rating));
        mItemType.setText(mResultList.get(position).categoryLarge);

        container.addView(pagerItem);
        return pagerItem;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem returned, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mResultList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
