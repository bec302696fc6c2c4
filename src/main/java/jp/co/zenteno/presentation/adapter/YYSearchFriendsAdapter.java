/*
 * Shows a list of users in a RecyclerView, each row with an avatar, a name, and follower and
 * following counts. Tapping a row's content area opens that user's profile. The flag given to the
 * constructor picks one of two row layouts when holders are created. The nested ViewHolder finds
 * the same five views in either layout, and rows are bound from the constructor's list, whose
 * current size is the row count.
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

import com.android.volley.toolbox.ImageLoader;

import java.util.List;

import jp.co.zenteno.R;
import jp.co.zenteno.applications.VolleyController;
import jp.co.zenteno.business.model.SearchFriendsItem;
import jp.co.zenteno.presentation.activity.UserProfileActivity;
import jp.co.zenteno.utils.RoundImageView;

public class YYSearchFriendsAdapter extends RecyclerView.Adapter<YYSearchFriendsAdapter.ViewHolder> {
    private Context context;
    private List<SearchFriendsItem> mList = null;
    private String flag;
    /**
     * The list is kept by reference, so later changes to it reach the rows. The flag is compared
     * with equals in onCreateViewHolder, so it must not be null.
     */
    public YYSearchFriendsAdapter(List<SearchFriendsItem> list,Context ctx,String flag){
        this.context=ctx;
        this.mList = list;
        this.flag=flag;
    }
    @Override
    public YYSearchFriendsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v=null;
        // Only "search" and "fancemark" pick a layout. Each inflation passes attachToRoot false
        // because RecyclerView attaches the row itself.
        if(flag.equals("search")){
            v=
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.activity_search_friends_item, parent, false);
        }else if(flag.equals("fancemark")){
            v=
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.fance_mark_list_item, parent, false);
        }
        YYSearchFriendsAdapter.ViewHolder holder = new YYSearchFriendsAdapter.ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(YYSearchFriendsAdapter.ViewHolder holder, int position) {
        final SearchFriendsItem item = mList.get(position);
        ImageLoader  imageLoader = VolleyController.getInstance().getImageLoader();
        // With no avatar URL no request is made. The two zeros ask Volley's listener to set no
        // placeholder and no error image.
        if (item.getAvatar()!= null) {
            imageLoader.get(item.getAvatar(), ImageLoader.getImageListener(holder.uimg,
                    0, 0));
        }
        holder.uname.setText(item.getName());
        // Each count is joined to a fixed label, e.g. 120 followers shows "120 粉丝".
        holder.fanse.setText(item.getFollowers()+" 粉丝");
        holder.follow.setText(item.getFollowing()+" 关注");
        // A new listener is set on each bind and captures this row's item, so a reused row opens
        // the profile of the item it shows now, passed as "user_id".
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("user_id",item.getId());
                intent.setClass(context,UserProfileActivity.class);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    /**
     * Both layouts must hold views with these ids and types, or the casts fail when a holder is
     * built.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RoundImageView uimg;
        public RelativeLayout content;
        public TextView uname;
        public TextView fanse;
        public TextView follow;
        public ViewHolder(View v) {
            super(v);
            uimg= (RoundImageView) v.findViewById(R.id.img);
            uname = (TextView)v.findViewById(R.id.name);
            fanse = (TextView)v.findViewById(R.id.fanse);
            follow = (TextView)v.findViewById(R.id.follow);
            content = (RelativeLayout) v.findViewById(R.id.content);
        }
    }
}
