/*
 * Lists a travel plan's stops for commenting, one row per BaseContentComment. A row with no
 * comment shows an add button. A row with a comment shows its rating, its text and the first image
 * from its comma-separated image paths. Taps on a row are passed with their position to a
 * caller-supplied listener.
 */
package jp.co.zenteno.presentation.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import jp.co.zenteno.R;
import jp.co.zenteno.data.db.BaseContentComment;
import jp.co.zenteno.presentation.common.RecycleViewItemClickListener;

public class TravelCommentAdapter extends RecyclerView.Adapter<TravelCommentAdapter.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<BaseContentComment> mData;
    private RecycleViewItemClickListener mListener;

    public TravelCommentAdapter(Context context, List<BaseContentComment> data, RecycleViewItemClickListener listener) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mData = data;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.plan_comment_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder,final int position) {

        // Rows whose index is past the list or whose item is null are left unbound, but they still
        // get the click listener below.
        if (mData != null && mData.size() > position && mData.get(position) != null) {
            viewHolder.place_name.setText(mData.get(position).content_name);
            viewHolder.whichDay.setText(mData.get(position).activite_date);
            // An empty or null comment counts as no comment, so only the add button shows.
            if(TextUtils.isEmpty(mData.get(position).comment)){
                viewHolder.addBtn.setVisibility(View.VISIBLE);
                viewHolder.commentLayout.setVisibility(View.GONE);
            }else {
                viewHolder.addBtn.setVisibility(View.GONE);
                viewHolder.commentLayout.setVisibility(View.VISIBLE);

                // The image is shown only if the path string yields at least one token; e.g. ","
                // is non-empty but splits to nothing, so the image is hidden.
                if(!TextUtils.isEmpty(mData.get(position).image_path) && !splitStringToList(mData.get(position).image_path).isEmpty()){
                    viewHolder.commentImg.setVisibility(View.VISIBLE);
                    Picasso.with(mContext).load(Uri.parse(splitStringToList(mData.get(position).image_path).get(0))).into(viewHolder.commentImg);
                }else {
                    viewHolder.commentImg.setVisibility(View.GONE);
                }

                viewHolder.commentRating.setRating(mData.get(position).rating);
                viewHolder.commentDetail.setText(mData.get(position).comment);
            }

        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the position captured at bind time.
                mListener.onRecyclerClicked(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView addBtn, place_name, whichDay, commentDetail;
        ImageView commentImg;
        RatingBar commentRating;
        RelativeLayout commentLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            addBtn = (TextView) itemView.findViewById(R.id.add_btn);
            place_name = (TextView) itemView.findViewById(R.id.place_name);
            commentImg = (ImageView) itemView.findViewById(R.id.item_img);
            commentRating = (RatingBar) itemView.findViewById(R.id.item_rating);
            commentDetail = (TextView) itemView.findViewById(R.id.item_detail);
            commentLayout = (RelativeLayout) itemView.findViewById(R.id.comment_layout);
            whichDay = (TextView) itemView.findViewById(R.id.which_day);
        }
    }


    /**
     * Splits on commas with StringTokenizer, which drops empty pieces, e.g. "a.jpg,,b.jpg" gives
     * [a.jpg, b.jpg] and "" gives an empty list.
     */
    private List<String> splitStringToList(String convertStr) {
        List<String> convertList = new ArrayList<String>();
        StringTokenizer tokenizer = new StringTokenizer(convertStr, ",");
        while (tokenizer.hasMoreTokens()) {
            convertList.add(tokenizer.nextToken());
        }
        return convertList;
    }
}
