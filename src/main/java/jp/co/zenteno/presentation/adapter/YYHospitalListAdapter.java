/*
 * Fills the hospital list with one row per entry of the hospital data held by the DataManager
 * singleton. Rows come from item_100080, inflated once and then recycled through a ViewHolder kept
 * as the view's tag. Each bind loads the thumbnail with Picasso through CircleTransform and sets
 * the name, special area and introduction. Count, item and id all index hospitalItemList, and the
 * id is the position.
 */
package jp.co.zenteno.presentation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import jp.co.zenteno.R;
import jp.co.zenteno.business.common.DataManager;
import jp.co.zenteno.data.entity.YYHospitalListEntity;
import jp.co.zenteno.utils.CircleTransform;

/**
 * 医院一覧画面のアダプタ。
 * <p/>
 */
public class YYHospitalListAdapter extends BaseAdapter {
    private Context mContext;
    private YYHospitalListEntity mEntity;

    /**
     * The hospital data must already be in DataManager when this runs, because every later call
     * dereferences the captured entity without a check.
     */
    public YYHospitalListAdapter(Context context) {
        mContext = context;
        mEntity = DataManager.getInstance().mHospitalData;
    }

    @Override
    public int getCount() {
        return mEntity.hospitalItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return mEntity.hospitalItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_100080, null);
            holder = new ViewHolder();

            // The row uses the guide_* view ids, so the holder fields carry guide names although
            // they show hospital data.
            holder.mGuideImg = (ImageView) convertView.findViewById(R.id.guide_icon);
            holder.mGuildeName = (TextView) convertView.findViewById(R.id.guide_name);
            holder.mGuideArea = (TextView) convertView.findViewById(R.id.guide_area);
            holder.mGuideDetail = (TextView) convertView.findViewById(R.id.guide_detail);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The image is requested on every bind, recycled holders included, so the thumbnail always
        // follows the item at the current position.
        Picasso.with(mContext).load(mEntity.hospitalItemList.get(position).thumbnail).transform(new CircleTransform()).into(holder.mGuideImg);

        holder.mGuildeName.setText(mEntity.hospitalItemList.get(position).name);
        // The area slot shows the special area, and the detail slot shows the introduction.
        holder.mGuideArea.setText(mEntity.hospitalItemList.get(position).specialArea);
        holder.mGuideDetail.setText(mEntity.hospitalItemList.get(position).introduction);

        return convertView;
    }

    private static class ViewHolder {
        ImageView mGuideImg;
        TextView mGuildeName;
        TextView mGuideArea;
        TextView mGuideDetail;
    }
}
