/*
 * Adapter for picking device photos in one of two modes. With isFrom false, each row has a
 * checkbox, and taps collect up to four file paths in photo_list, with count and the photo_count
 * label kept in step. The select_photo_layout button then sends that list to SendStatusActivity
 * and closes the host screen. With isFrom true, checkboxes are hidden and tapping a photo returns
 * its path to the caller as result code 2. The context must be an Activity, since both paths cast
 * it in order to finish it.
 */
package jp.co.zenteno.presentation.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import jp.co.zenteno.R;
import jp.co.zenteno.business.model.PhotosItem;
import jp.co.zenteno.presentation.activity.SendStatusActivity;

public class ChoosePhotosAdapter extends RecyclerView.Adapter<ChoosePhotosAdapter.ViewHolder> {

    private List<PhotosItem> mList = null;
    private RelativeLayout select_photo_layout;//确定选择照片的按钮
    private TextView photo_count;//选择的照片的数量
    /**
     * Shared by every row, so a pick outlives the row view being recycled, and the checked state
     * shown on bind is read back from it.
     */
    private ArrayList<String> photo_list = new ArrayList<>();//选择照片的地址
    private int count = 0;//选择照片的数量
    private Context context;
    private boolean isFrom;

    public ChoosePhotosAdapter(List<PhotosItem> list, RelativeLayout select_photo_layout, TextView photo_count, final Context context, boolean isFrom) {
        // constructor
        this.context = context;
        this.mList = list;
        this.select_photo_layout = select_photo_layout;
        this.photo_count = photo_count;
        this.isFrom = isFrom;
        // Set once here; the listener reads photo_list at click time, so it sends whatever has
        // been picked so far, even an empty list.
        this.select_photo_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("photo_list", photo_list);
                intent.setClass(context, SendStatusActivity.class);
                context.startActivity(intent);
                ((Activity)context).finish();
            }
        });
    }

    // 创建新View，被LayoutManager所调用
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.choosephotos_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // 将数据与界面进行绑定的操作
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final PhotosItem photosItem = mList.get(position);
        Picasso.with(context).load("file://" + photosItem.getPhotoUrl()).into(holder.photo);
        if (isFrom) {
            holder.checkBox.setVisibility(View.GONE);
            // In this mode nothing is counted or stored; the tapped path alone goes back to the
            // caller.
            holder.photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("url", photosItem.getPhotoUrl());
                    ((Activity) context).setResult(2, intent);
                    ((Activity) context).finish();
                }
            });
        } else {
            // A recycled row shows this photo's own pick.
            holder.checkBox.setChecked(photo_list.contains(photosItem.getPhotoUrl()));
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The CheckBox has already toggled itself when onClick runs, so isChecked
                    // below reads the new state, not the old one.
                    photosItem.setIsChecked(true);
                    // count and photo_list grow together, so after 3 picks the label reads "3/4".
                    // A fifth tap unchecks the box and shows a toast instead; unchecking drops the pick.
                    if (!holder.checkBox.isChecked()) {
                        photosItem.setIsChecked(false);
                        count--;
                        photo_list.remove(photosItem.getPhotoUrl());
                        photo_count.setText(count + "/4");
                    } else if (count != 4) {
                        count++;
                        photo_list.add(photosItem.getPhotoUrl());
                        photo_count.setText(count + "/4");
                    } else {
                        // Undoes the box's own toggle so the screen agrees with count, which stays
                        // at 4.
                        holder.checkBox.setChecked(false);
                        Toast.makeText(context, "最多只能选择4枚图片", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView photo;
        public CheckBox checkBox;

        public ViewHolder(View v) {
            super(v);
            photo = (ImageView) v.findViewById(R.id.photo);
            // The id is spelled as the layout declares it and must match exactly.
            checkBox = (CheckBox) v.findViewById(R.id.isCkecked);

        }
    }

}
