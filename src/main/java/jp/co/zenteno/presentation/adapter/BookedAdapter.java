/*
 * Holds the caller's list as given, without copying, so the caller must notify the adapter after
 * changing it. Each bind sets the three texts and attaches a new click listener that captures that
 * row's inquiry. This way a recycled row always opens the inquiry it currently shows.
 */
package jp.co.zenteno.presentation.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import jp.co.zenteno.R;
import jp.co.zenteno.business.model.ProductInquiry;
import jp.co.zenteno.presentation.activity.BookedItemActivity;

/**
 * Rows of the booked screen: one inquiry each (title, created, status). A tap opens its status
 * timeline in BookedItemActivity with the extras title, type ("1" local, else medical) and id.
 */
public class BookedAdapter extends RecyclerView.Adapter<BookedAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The clickable area of the row; the listener goes here rather than on itemView.
         */
        public RelativeLayout item_click;
        public TextView title;
        public TextView created;
        public TextView status;

        public ViewHolder(View v) {
            super(v);
            item_click = (RelativeLayout) v.findViewById(R.id.item_click);
            title = (TextView) v.findViewById(R.id.title);
            created = (TextView) v.findViewById(R.id.created);
            status = (TextView) v.findViewById(R.id.status);
        }
    }

    /**
     * Used only to start BookedItemActivity when a row is clicked.
     */
    private Context context;
    private List<ProductInquiry> mList;

    public BookedAdapter(List<ProductInquiry> _list, Context cont) {
        super();
        context = cont;
        mList = _list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.booked_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Declared final so the click listener can capture this row's inquiry.
        final ProductInquiry productInquiry = mList.get(position);
        holder.title.setText(productInquiry.getTitle());
        holder.created.setText(productInquiry.getCreated());
        holder.status.setText(productInquiry.getStatus());
        holder.item_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BookedItemActivity.class);
                intent.putExtra("title", productInquiry.getTitle());
                intent.putExtra("type", productInquiry.getType());
                intent.putExtra("id", productInquiry.getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the list's current size, so the count follows the caller's changes once the
        // adapter is notified.
        return mList.size();
    }
}
