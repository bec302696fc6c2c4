/*
 * Fills the doctor list with one row per item of the doctor list data held by the DataManager
 * singleton. Rows are inflated from item_100100 once and then recycled through a ViewHolder stored
 * as the view's tag. Each bind loads the thumbnail through Picasso cropped by CircleTransform,
 * then sets the name, the hospital with position, and the special area. Count, item and id all
 * index the same doctorItemList, and the id is the position.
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
import jp.co.zenteno.data.entity.YYDoctorListEntity;
import jp.co.zenteno.utils.CircleTransform;

public class YYDoctorListAdapter extends BaseAdapter {
    private Context mContext;
    private YYDoctorListEntity mEntity;

    /**
     * The doctor data is read from DataManager here, so it must be loaded before the adapter is
     * built.
     */
    public YYDoctorListAdapter(Context context){
        mContext =context;
        mEntity = DataManager.getInstance().mDoctorListData;
    }

    @Override
    public int getCount() {
        return mEntity.doctorItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return mEntity.doctorItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_100100, null);
            holder = new ViewHolder();

            // The row uses the guide_* view ids, so the holder fields carry guide names although
            // they show doctor data.
            holder.mGuideImg = (ImageView)convertView.findViewById(R.id.guide_icon);
            holder.mGuildeName = (TextView)convertView.findViewById(R.id.guide_name);
            holder.mGuideArea = (TextView)convertView.findViewById(R.id.guide_area);
            holder.mGuideDetail = (TextView)convertView.findViewById(R.id.guide_detail);


            convertView.setTag(holder);

        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        // The image is requested on every bind, recycled holders included, so the thumbnail always
        // follows the item at the current position.
        Picasso.with(mContext).load(mEntity.doctorItemList.get(position).thumbnail)
                .transform(new CircleTransform()).into(holder.mGuideImg);

        holder.mGuildeName.setText(mEntity.doctorItemList.get(position).name);
        // For example, hospital "A" with position "B" shows as A(B).
        holder.mGuideArea.setText(mEntity.doctorItemList.get(position).hospitalName + "(" + mEntity.doctorItemList.get(position).position + ")");
        holder.mGuideDetail.setText(mEntity.doctorItemList.get(position).specialArea);

        return convertView;
    }

    private static class ViewHolder{
        ImageView mGuideImg;
        TextView mGuildeName;
        TextView mGuideArea;
        TextView mGuideDetail;
    }
}
