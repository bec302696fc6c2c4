/*
 * Lists ticket offers grouped by place. Each row shows the place's photo, name, rating and large
 * category, followed by one TicketView per ticket. The entity is DataManager's shared ticket data,
 * taken at construction, and all getters read its tiketItemList. Tapping a ticket opens
 * YYWebViewActivity with that ticket's URL and title, so taps lead to a ticket, not to the place.
 */
package jp.co.zenteno.presentation.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import jp.co.zenteno.R;
import jp.co.zenteno.business.common.DataManager;
import jp.co.zenteno.data.entity.YYTicketListEntity;
import jp.co.zenteno.presentation.activity.YYWebViewActivity;
import jp.co.zenteno.presentation.view.TicketView;

public class YYTicketListAdapter extends BaseAdapter {

    private Context mContext;
    private YYTicketListEntity mEntity;

    public YYTicketListAdapter(Context context) {
        mContext = context;
        // Holds the entity object referenced now. Pointing DataManager's mTicketData at another
        // entity later does not change what this adapter shows.
        mEntity = DataManager.getInstance().mTicketData;
    }

    @Override
    public int getCount() {
        return mEntity.tiketItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return mEntity.tiketItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Writes one log line per getView call with the bound position.
        Log.i("getView", position + "");
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_100060, null);
            holder = new ViewHolder();
            holder.mItemImg = (ImageView)convertView.findViewById(R.id.item_img);
            holder.mItemName = (TextView)convertView.findViewById(R.id.item_name);
            holder.mRatingBar = (RatingBar)convertView.findViewById(R.id.item_rating);
            holder.mItemType = (TextView)convertView.findViewById(R.id.item_type);
            holder.mTicketLayout = (LinearLayout)convertView.findViewById(R.id.ticket_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Picasso cancels any earlier request for this ImageView, so a reused row does not end up
        // with its previous place's photo.
        Picasso.with(mContext)
                .load(mEntity.tiketItemList.get(position).photos)
                .into(holder.mItemImg);
        holder.mItemName.setText(mEntity.tiketItemList.get(position).name);
        // The rating is stored as text and parsed on each bind. A value that is not a number
        // throws NumberFormatException.
        holder.mRatingBar.setRating(Float.parseFloat(mEntity.tiketItemList.get(position).rating));
        holder.mItemType.setText(mEntity.tiketItemList.get(position).categoryLarge);

        // A new TicketView is built and appended for every ticket on each bind, after the views of
        // the row's earlier item are removed.
        holder.mTicketLayout.removeAllViews();
        // An item with an empty ticketList leaves the row's ticket area empty after the removal
        // above.
        for (final YYTicketListEntity.Ticket ticket : mEntity.tiketItemList.get(position).ticketList) {
            TicketView view = new TicketView(mContext);
            view.setTicket(ticket);
            // ticket is a new final variable on each loop pass, so each listener keeps its own
            // ticket. The extras "url" and "locateText" carry that ticket's address and title.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, YYWebViewActivity.class);
                    intent.putExtra("url", ticket.url);
                    intent.putExtra("locateText", ticket.title);
                    mContext.startActivity(intent);
                }
            });
            holder.mTicketLayout.addView(view);

        }

        return convertView;
    }
    /**
     * Ticket views are not kept here because they are rebuilt on each bind.
     */
    private static class ViewHolder {
        ImageView mItemImg;
        TextView mItemName;
        RatingBar mRatingBar;
        TextView mItemType;
        LinearLayout mTicketLayout;
    }
}
