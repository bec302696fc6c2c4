/*
 * Fills a ListView with search results, each row showing a photo, a name, a half-step star rating,
 * a large category and an optional distance. The entity is DataManager's shared search result
 * data, taken once in the constructor, and every getter reads its searchResultList. getView keeps
 * a ViewHolder in each row's tag, so the child views are looked up only when a row is first
 * inflated and reused rows are only refilled.
 */
package jp.co.zenteno.presentation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import jp.co.zenteno.R;
import jp.co.zenteno.business.common.DataManager;
import jp.co.zenteno.data.entity.YYSearchResultEntity;

/**
 * 搜索结果
 */
public class YYSearchResultAdapter extends BaseAdapter {

    private Context mContext;
    private YYSearchResultEntity mEntity;

    /**
     * Holds the entity object referenced at construction. If DataManager's field later points at a
     * new entity, this adapter keeps reading the old one.
     */
    public YYSearchResultAdapter(Context context) {
        mContext = context;
        mEntity = DataManager.getInstance().mSearchResultData;
    }
    @Override
    public int getCount() {
        return mEntity.searchResultList.size();
    }

    @Override
    public Object getItem(int position) {
        return mEntity.searchResultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_100030, null);
            holder = new ViewHolder();
            holder.mItemImg = (ImageView)convertView.findViewById(R.id.item_img);
            holder.mItemName = (TextView)convertView.findViewById(R.id.item_name);
            holder.mRatingBar = (RatingBar)convertView.findViewById(R.id.item_rating);
            // Set once per inflated row, so every rating shown snaps to steps of 0.5.
            holder.mRatingBar.setStepSize(0.5f);
            holder.mItemType = (TextView)convertView.findViewById(R.id.item_type);
            holder.mItemDistance = (TextView)convertView.findViewById(R.id.item_distance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Only the first photo is shown, so each result needs at least one entry in photos.
        Picasso.with(mContext)
                .load(mEntity.searchResultList.get(position).photos.get(0))
                .fit().centerInside()
                .into(holder.mItemImg);
        holder.mItemName.setText(mEntity.searchResultList.get(position).name);
        // The rating is stored as text and parsed on each bind. A value that is not a number
        // throws NumberFormatException.
        holder.mRatingBar.setRating(Float.parseFloat(mEntity.searchResultList.get(position).rating));
        holder.mItemType.setText(mEntity.searchResultList.get(position).categoryLarge);
        // Distance is in kilometres. Under 1.0 it is shown in whole metres, e.g. "0.35" gives
        // "350m". Otherwise it keeps two decimals, e.g. "2.5" gives "2.50km".
        if(mEntity.searchResultList.get(position).distance != null) {
            holder.mItemDistance.setVisibility(View.VISIBLE);
            if(Double.parseDouble(mEntity.searchResultList.get(position).distance) < 1.0 ){
                holder.mItemDistance.setText(
                        String.format("%.0f", Double.parseDouble(mEntity.searchResultList.get(position).distance) * 1000)
                                + "m");
            } else {
                holder.mItemDistance.setText(
                        String.format("%.2f" , Double.parseDouble(mEntity.searchResultList.get(position).distance))
                                + "km");
            }
        } else {
            // Visibility is set in both branches because rows are reused. GONE also frees the
            // space the distance took.
            holder.mItemDistance.setVisibility(View.GONE);
        }
        return convertView;
    }
    private static class ViewHolder {
        ImageView mItemImg;
        TextView mItemName;
        RatingBar mRatingBar;
        TextView mItemType;
        TextView mItemDistance;
    }
}
