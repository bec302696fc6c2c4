/*
 * Lists subjects from DataManager's shared subject-list entity, showing each cover photo and
 * title. A tap on a row opens YYWebViewActivity for that subject. Views are recycled through a
 * ViewHolder kept in each view's tag.
 */
package jp.co.zenteno.presentation.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import jp.co.zenteno.R;
import jp.co.zenteno.business.common.DataManager;
import jp.co.zenteno.data.entity.YYSubjectListEntity;
import jp.co.zenteno.presentation.activity.YYWebViewActivity;

public class YYSubjectListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Read once from the DataManager singleton at construction, then used for the count, the items
     * and every row, so that entity must be loaded before the adapter is built.
     */
    private YYSubjectListEntity mEntity;

    public YYSubjectListAdapter(Context context) {
        mContext = context;
        mEntity = DataManager.getInstance().mSubjectListData;
    }

    @Override
    public int getCount() {
        return mEntity.subjectList.size();
    }

    @Override
    public Object getItem(int position) {
        return mEntity.subjectList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its position in subjectList.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new layout is inflated only when no recycled view is passed in; otherwise the holder
        // stored in the tag is reused, which skips repeated findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.container_framelayout, null);
            holder = new ViewHolder();
            holder.mImageView = (ImageView) convertView
                    .findViewById(R.id.frame_img);
            holder.mSubjectName = (TextView) convertView
                    .findViewById(R.id.frame_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // set image
        Picasso.with(mContext).load(mEntity.subjectList.get(position).coverPhoto)
                .into(holder.mImageView);
        // The listener is set again on every call because a recycled view may now show another
        // position, and the final position captured here must be that row's index.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, YYWebViewActivity.class);
                // The "url" and "locateText" extras are the keys YYWebViewActivity receives for
                // the page address and the heading text.
                intent.putExtra("url", mEntity.subjectList.get(position).url);
                intent.putExtra("locateText", mEntity.subjectList.get(position).title);
                mContext.startActivity(intent);
            }
        });
        // set title
        holder.mSubjectName.setText(mEntity.subjectList.get(position).title);

        return convertView;
    }

    private static class ViewHolder {
        ImageView mImageView;
        TextView mSubjectName;
    }

}
