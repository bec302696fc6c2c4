/*
 * Lists saved drafts from LocalDataBaseItem rows, showing each title and save time, and reopens a
 * draft's form when its row is tapped. The isfrom field picks the screen: empty opens
 * ContactHosActivity, and anything else opens BookActivity with from set to webview or contact.
 * For ContactHosActivity drafts with detailfrom set, the stored item-list text is parsed back into
 * ReservationDestinationItem objects. The whole row is also passed as an extra, so it reaches the
 * opened screen with every saved field.
 */
package jp.co.zenteno.presentation.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.co.zenteno.R;
import jp.co.zenteno.business.model.ReservationDestinationItem;
import jp.co.zenteno.data.db.LocalDataBaseItem;
import jp.co.zenteno.presentation.activity.ContactHosActivity;
import jp.co.zenteno.presentation.deprecated.BookActivity;

public class DraftAdapter extends RecyclerView.Adapter<DraftAdapter.ViewHolder> {

    private List<LocalDataBaseItem> mList = null;
    private Context context;

    public DraftAdapter(List<LocalDataBaseItem> mlist, Context context) {
        this.context = context;
        this.mList = mlist;
    }

    /**
     * Each position gets its own view type, so a holder is only ever reused for that same
     * position.
     */
    public int getItemViewType(int position) {
        return position;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title, time;
        public LinearLayout item_click;

        public ViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.title);
            time = (TextView) v.findViewById(R.id.time);
            item_click = (LinearLayout) v.findViewById(R.id.item_click);
        }
    }

    // 创建新View，被LayoutManager所调用
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.draft_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // 将数据与界面进行绑定的操作
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.title.setText(mList.get(position).title);
        holder.time.setText(mList.get(position).savetime);

        // The listener reads mList at click time using the position captured at bind.
        holder.item_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // isfrom must not be null, since equals is called on it; an empty string is what
                // selects the ContactHosActivity path.
                if (mList.get(position).isfrom.equals("")) {
                    intent.setClass(context, ContactHosActivity.class);
                    intent.putExtra("itemtype", mList.get(position).itemtype);
                    if (mList.get(position).detailfrom) {
                        intent.putExtra("from", true);
                        // strip the surrounding brackets from the stored list text
                        String[] arrayItemlist = mList.get(position).itemlist.equals("[]") ? new String[0] : mList.get(position).itemlist.split(", ");
                        List<ReservationDestinationItem> list = new ArrayList<>();
                        for (int i = 0; i < arrayItemlist.length; i++) {
                            // The text is what List.toString wrote: "[a, b, c]" splits into "[a", "b",
                            // "c]", which become a, b and c; "[a]" becomes a, and "[]" gives none.
                            if (i == 0) {
                                arrayItemlist[i] = arrayItemlist[i].substring(1);
                            }
                            if (i == arrayItemlist.length - 1) {
                                arrayItemlist[i] = arrayItemlist[i].substring(0, arrayItemlist[i].toCharArray().length - 1);
                            }
                            ReservationDestinationItem reservationDestinationItem = new ReservationDestinationItem();
                            // The same trimmed text serves as both id and area, since the stored
                            // text keeps only one value per item.
                            reservationDestinationItem.setId(arrayItemlist[i]);
                            reservationDestinationItem.setArea(arrayItemlist[i]);
                            list.add(reservationDestinationItem);
                        }
                        // The list is an ArrayList, which is Serializable; the cast picks the
                        // Serializable putExtra overload.
                        intent.putExtra("itemlist", (Serializable) list);
                    }
                    intent.putExtra("hospitalItem", mList.get(position));
                    // Sent as a boolean here but as the string "true" on the BookActivity path, so
                    // each receiving screen must read the matching type.
                    intent.putExtra("draft", true);
                } else {
                    intent.setClass(context, BookActivity.class);
                    intent.putExtra("draft", "true");
                    if (mList.get(position).isfrom.equals("webview")) {
                        intent.putExtra("from", "webview");
                        // The page address is taken from the row's img field for webview drafts.
                        intent.putExtra("url", mList.get(position).img);
                        intent.putExtra("title", mList.get(position).title);
                        intent.putExtra("local_id", mList.get(position).localid);
                        intent.putExtra("localitem", mList.get(position));
                    } else {
                        // Any isfrom value other than empty or webview is treated as a contact
                        // draft.
                        intent.putExtra("from", "contact");
                        intent.putExtra("localitem", mList.get(position));
                    }
                }
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

}
