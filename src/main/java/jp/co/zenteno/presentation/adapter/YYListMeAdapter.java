/*
 * Binds a list of NeighborItem entries into RecyclerView cards that show category text, name,
 * rating, a category icon and a photo, and opens the content detail screen on tap. The view type
 * comes from each item, but every type inflates the same activity_gone_list_item layout. Photos
 * load through the Volley ImageLoader from VolleyController, and the pending request is kept in
 * the holder so that a rebind can cancel it. The tap handler turns the item's category and id
 * strings into ints for the intent extras.
 */
package jp.co.zenteno.presentation.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.List;

import jp.co.zenteno.R;
import jp.co.zenteno.applications.VolleyController;
import jp.co.zenteno.business.model.NeighborItem;
import jp.co.zenteno.presentation.activity.YYContentDetailActivity;

public class YYListMeAdapter extends RecyclerView.Adapter<YYListMeAdapter.ViewHolder> {
    /**
     * The context this adapter was built with, for drawables and startActivity.
     */
    private Context context = null;
    /**
     * The list is kept by reference, so the caller must notify the adapter after changing it.
     */
    private List<NeighborItem> mList = null;


    public YYListMeAdapter(List<NeighborItem> list, Context context) {
        this.context = context;
        mList = list;
    }


    /**
     * RecyclerView hands this value to onCreateViewHolder, which inflates the same layout whatever
     * it is.
     */
    public int getItemViewType(final int posion) {
        return mList.get(posion).getViewType();

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_gone_list_item, parent, false));

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {


        final NeighborItem neighborItem = mList.get(position);
        holder.share_content.setText(neighborItem.getBaseContent_category_large());
        holder.share_name.setText(neighborItem.getBaseContent_name());
        // The rating string must parse as a float; for example "3.5" shows three and a half stars,
        // and a non-numeric or null value throws during binding.
        holder.score.setRating(Float.parseFloat(neighborItem.getBaseContent_rating()));

        // Each of the category codes "1" to "5" selects one icon drawable, and any other code sets
        // no background in this call. The category must not be null, since equals is called on it.
        if (neighborItem.getBaseContent_content_category().equals("2")) {
            holder.via_img.setBackground(context.getResources().getDrawable(R.drawable.icon_spot));
        } else if (neighborItem.getBaseContent_content_category().equals("4")) {
            holder.via_img.setBackground(context.getResources().getDrawable(R.drawable.icon_hotel));
        } else if (neighborItem.getBaseContent_content_category().equals("5")) {
            holder.via_img.setBackground(context.getResources().getDrawable(R.drawable.icon_hotspring));
        } else if (neighborItem.getBaseContent_content_category().equals("3")) {
            holder.via_img.setBackground(context.getResources().getDrawable(R.drawable.icon_shopping));
        } else if (neighborItem.getBaseContent_content_category().equals("1")) {
            holder.via_img.setBackground(context.getResources().getDrawable(R.drawable.icon_food));
        }

        //获得ImageLoader实例
        ImageLoader imageLoader = VolleyController.getInstance().getImageLoader();
        // The zeros mean no placeholder and no error image. A load still under way for the item this
        // holder showed before is cancelled, so that it can't land on this row.
        if (holder.photo != null) holder.photo.cancelRequest();
        // Volley's ImageLoader calls the listener at once with any cached bitmap and again when
        // the response arrives, and the listener sets the bitmap into share_img.
        holder.photo = imageLoader.get(neighborItem.getBaseContent_photos(), ImageLoader.getImageListener(holder.share_img, 0, 0));

        // A new listener is set on each bind and replaces the previous one, so a tap opens the
        // item captured for this position.
        holder.share_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, YYContentDetailActivity.class);
                // Both category and id must be numeric strings; for example, category "4" and id
                // "120" reach the detail screen as the ints 4 and 120.
                intent.putExtra("category", Integer.parseInt(neighborItem.getBaseContent_content_category()));
                intent.putExtra("content_id",Integer.parseInt(neighborItem.getBaseContent_id()));
                context.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        //所有UI控件都放在内部类中
        public ImageView share_img;
        public ImageView via_img;
        public TextView share_name;
        public TextView share_content;
        public RatingBar score;
        public RelativeLayout share_layout;
        /**
         * Null until the first bind, and afterwards holds the last image request made for this
         * holder.
         */
        public ImageLoader.ImageContainer photo;




        public ViewHolder(View v) {
            super(v);
            share_img = (ImageView) v.findViewById(R.id.share_img);
            via_img = (ImageView) v.findViewById(R.id.via_img);
            share_name = (TextView) v.findViewById(R.id.share_name);
            share_content = (TextView) v.findViewById(R.id.share_content);
            score = (RatingBar) v.findViewById(R.id.score);
            share_layout = (RelativeLayout) v.findViewById(R.id.share_layout);

        }
    }
}
