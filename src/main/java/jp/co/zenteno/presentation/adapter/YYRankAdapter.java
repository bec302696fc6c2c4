/*
 * Binds a ranking list with two row kinds chosen by each RankItem's view type. Type 0 inflates
 * rank_view_back and binds nothing. Type 1 inflates rank_view_item, shows the item's title and
 * cover image, and on tap opens TripWebViewActivity with the item's url and title.
 */
package jp.co.zenteno.presentation.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.List;

import jp.co.zenteno.R;
import jp.co.zenteno.applications.VolleyController;
import jp.co.zenteno.business.model.RankItem;
import jp.co.zenteno.presentation.activity.TripWebViewActivity;

/**
 * Provide views backing the ranking list
 *
 */
public class YYRankAdapter extends RecyclerView.Adapter<YYRankAdapter.ViewHolder> {

    private Context context;

    /**
     * Kept by reference; size and view types are read from it live.
     */
    private List<RankItem> mList = null;

    public YYRankAdapter(List<RankItem> mList, Context context) {

        this.context=context;
        this.mList = mList;

    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        public RelativeLayout item_click;
        public ImageView cover_img;
        public TextView rank_text;

        public ViewHolder(View view) {
            super(view);
            item_click = (RelativeLayout) view.findViewById(R.id.rank_page);
            cover_img = (ImageView) view.findViewById(R.id.cover_img);
            rank_text = (TextView) view.findViewById(R.id.rank_text);

        }

    }

    @Override
    public int getItemViewType(int position) {
        // Both layout choice and binding follow the number on the item itself.
        return mList.get(position).getViewType();
    }


    @Override
    public YYRankAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The two types differ in their inflated layout, and only type 1 gets bound data.
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rank_view_back, parent, false);
            ViewHolder holder = new ViewHolder(v);
            return holder;
        }else if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rank_view_item, parent, false);
            ViewHolder holder = new ViewHolder(v);
            return holder;
        }
        return null;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final RankItem rankItem = mList.get(position);
        // Reads the same item's type again. Type 0 rows get no listener and no text.
        if (this.getItemViewType(position)==1){
            holder.item_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent=new Intent();
                    // The page address and title travel as the "url" and "locateText" extras.
                    intent.putExtra("url",rankItem.getUrl());
                    intent.putExtra("locateText",rankItem.getTitle());
                    intent.setClass(context, TripWebViewActivity.class);
                    context.startActivity(intent);
                }
            });
            holder.rank_text.setText(rankItem.getTitle());
            ImageLoader imageLoader = VolleyController.getInstance().getImageLoader();
            // No placeholder, so a reused row keeps its old cover until the new image loads.
            imageLoader.get(rankItem.getCover_photo(),ImageLoader.getImageListener(holder.cover_img, 0, 0));
        }
        }


    @Override
    public int getItemCount() {
        return mList.size();
    }

}
