/*
 * Drives the moments screen RecyclerView, whose rows are a header and fixed menu entries bound by
 * position rather than by item data. Each item's view type picks one of four layouts in
 * onCreateViewHolder. The shared ViewHolder looks up the bar name and two menu layouts, and any of
 * these may be null for a given layout. Binding sets click handlers only at position 2: one opens
 * friend search, the other opens the neighbor screen, or the login screen when the local user
 * table is empty. Position 3 gets its bar label.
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

import com.activeandroid.query.Select;

import java.util.List;

import jp.co.zenteno.R;
import jp.co.zenteno.business.model.MomentsItem;
import jp.co.zenteno.data.db.UserItemModel;
import jp.co.zenteno.presentation.activity.NeighborActivity;
import jp.co.zenteno.presentation.activity.SearchFriendsActivity;
import jp.co.zenteno.presentation.activity.YYLoginActivity;

public class YYMomentsAdapter extends RecyclerView.Adapter<YYMomentsAdapter.ViewHolder> {
    /**
     * The context this adapter was built with, for startActivity.
     */
    private Context context = null;
    private List<MomentsItem> mList = null;


    public YYMomentsAdapter(List<MomentsItem> list, Context context) {
        this.context = context;
        mList = list;
    }


    /**
     * onCreateViewHolder switches on the value read here, and item types 0 to 3 each select a
     * layout.
     */
    public int getItemViewType(final int posion) {
        return  mList.get(posion).getViewType();

    }




    @Override
    public YYMomentsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        // Types 0, 1, 2 and 3 map to the back, bar, social and chat layouts, in that order.
        switch (viewType) {
            case 0:{
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_view_back, parent, false);
                holder = new ViewHolder(v);
                break;
            }
            case 1:{
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_view_item_bar, parent, false);
                holder = new ViewHolder(v);
                break;
            }
            case 2:{
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_view_item_social, parent, false);
                holder = new ViewHolder(v);
                break;
            }
            case 3:{
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_view_item_chat, parent, false);
                holder = new ViewHolder(v);
                break;
            }
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(YYMomentsAdapter.ViewHolder holder, final int position) {
        // Positions 0 and 1 need no binding, and the code below expects the views it uses to exist
        // in the layouts at positions 2 and 3.
        if (!(position == 0 || position == 1)) {
            if (position == 2) {
                // Setting these listeners replaces any left on the holder, so rebinding position 2
                // does not stack handlers.
                holder.new_friends_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(context, SearchFriendsActivity.class);
                        context.startActivity(intent);

                    }
                });

                holder.neighbor_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent();
                        // The local user table is queried at click time, so the check reflects the
                        // state when the user taps, and an empty result sends the user to the
                        // login screen instead.
                        List<UserItemModel> userItem = new Select().from(UserItemModel.class).execute();
                        if (userItem.size() ==0){
                            intent.setClass(context, YYLoginActivity.class);
                        }else {
                            intent.setClass(context, NeighborActivity.class);
                        }
                        context.startActivity(intent);

                    }
                });
            } else if (position == 3) {
                // Only position 3 has its label set here; other bar rows keep the text from their
                // layout.
                holder.bar_name.setText("聊天");

            }
        }


    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        //所有UI控件都放在内部类中
        public TextView bar_name = null;
        /**
         * These fields are null in layouts without these ids, and only position 2 dereferences
         * them.
         */
        public RelativeLayout new_friends_layout = null;
        public RelativeLayout neighbor_layout = null;

        public ViewHolder(View v) {
            super(v);

            bar_name = (TextView) v.findViewById(R.id.bar_name);
            new_friends_layout = (RelativeLayout) v.findViewById(R.id.new_friends_layout);
            neighbor_layout = (RelativeLayout)v.findViewById(R.id.neighbor_layout);

        }
    }
}
