/*
 * Binds each LocalProductInquiryStatus into the three text views of booked_status_item. The rows
 * have no click handling and use a single view type. The list is kept as passed, not copied, so
 * the rows show its changes after the owner notifies the adapter.
 */
package jp.co.zenteno.presentation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import jp.co.zenteno.R;
import jp.co.zenteno.business.model.LocalProductInquiryStatus;

/**
 * The status timeline of one inquiry: a row per status step (status, message, created), in the
 * order the server gives them.
 */
public class BookedItemAdapter extends RecyclerView.Adapter<BookedItemAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView status;
        public TextView message;
        public TextView created;

        public ViewHolder(View v) {
            super(v);
            status = (TextView) v.findViewById(R.id.status);
            message = (TextView) v.findViewById(R.id.message);
            created = (TextView) v.findViewById(R.id.created);
        }
    }

    private List<LocalProductInquiryStatus> mList;

    public BookedItemAdapter(List<LocalProductInquiryStatus> _list, Context cont) {
        super();
        // Only the list is stored; nothing else is kept from the arguments.
        mList = _list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.booked_status_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Row order equals list order, because nothing here sorts the statuses.
        LocalProductInquiryStatus inquiryStatus = mList.get(position);
        holder.status.setText(inquiryStatus.getStatus());
        holder.message.setText(inquiryStatus.getMessage());
        holder.created.setText(inquiryStatus.getCreated());
    }

    @Override
    public int getItemCount() {
        // The count comes from the live list, so an empty list shows no rows.
        return mList.size();
    }
}
