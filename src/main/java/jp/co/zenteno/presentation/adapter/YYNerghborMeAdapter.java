/*
 * Shows a RecyclerView list of NeighborItem entries, each with a delete action. The constructor
 * reads the first stored UserItemModel row once to get the uid and access token that every delete
 * request sends. Each item's getViewType() picks the branch in onBindViewHolder that fills the
 * shared item layout: texts, a label or rating, an icon, and images loaded through the app-wide
 * Volley ImageLoader. Tapping delete POSTs the item's id with Volley. A non-null reply removes
 * that item from the list, which is shared by reference with the caller, and redraws every row.
 */
package jp.co.zenteno.presentation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.zenteno.R;
import jp.co.zenteno.applications.VolleyController;
import jp.co.zenteno.business.model.NeighborItem;
import jp.co.zenteno.data.db.UserItemModel;
import jp.co.zenteno.utils.RoundImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provide views backing the current user's shared items
 *
 */
public class YYNerghborMeAdapter extends RecyclerView.Adapter<YYNerghborMeAdapter.ViewHolder> {

    /**
     * The context this adapter was built with, for its toasts, drawables and gallery images.
     */
    private Context context;

    /**
     * The caller's list itself, not a copy. A successful delete removes from it, so the caller's
     * list shrinks as well, and getItemCount and getItemViewType read it live.
     */
    private List<NeighborItem> mList = null;
    /**
     * Stays the literal text "null" when the database has no user row. It is then sent as-is in
     * the delete parameters, as is access_token.
     */
    private String uid = "null";
    private String access_token = "null";

    /**
     * Runs an ActiveAndroid Select synchronously on the calling thread. If the table has several
     * rows, only the first one read is used. If it is empty, uid and access_token keep their
     * defaults.
     */
    public YYNerghborMeAdapter(List<NeighborItem> mList, Context context) {

        this.context=context;
        this.mList = mList;
        List<UserItemModel> user=new Select().from(UserItemModel.class).execute();
        if (user.size()>0){
            UserItemModel user_item=user.get(0);
            uid=user_item.id;
            access_token=user_item.access_token;

        }

    }

    /**
     * Looks up every child view once, when the holder is created, so binds do no lookups. An id
     * missing from the inflated layout leaves its field null, and the first bind that touches that
     * field throws a NullPointerException.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        public RoundImageView user_img;
        public TextView forward_text;
        public TextView user_name;
        public TextView share_text;
        public TextView share_name;
        public TextView share_content;
        public RatingBar ratingBar;
        public ImageView share_img;
        public ImageView via_img;
        public RelativeLayout foward;
        public RelativeLayout f_layout;
        public RelativeLayout root_bar;
        public RelativeLayout delete_layout;
        public TextView delete;
        public HorizontalScrollView honScview;
        public LinearLayout anogallery;
        public ViewHolder(View view) {
            super(view);
            user_img = (RoundImageView) view.findViewById(R.id.img);
            forward_text = (TextView) view.findViewById(R.id.forward_text);
            user_name = (TextView) view.findViewById(R.id.name);
            share_text = (TextView) view.findViewById(R.id.share_text);
            share_name = (TextView) view.findViewById(R.id.share_name);
            share_content = (TextView) view.findViewById(R.id.share_content);
            ratingBar =(RatingBar)view.findViewById(R.id.score);
            share_img = (ImageView)view.findViewById(R.id.share_img);
            via_img = (ImageView)view.findViewById(R.id.via_img);
            foward = (RelativeLayout)view.findViewById(R.id.forward);
            honScview = (HorizontalScrollView)view.findViewById(R.id.honScview);
            anogallery = (LinearLayout)view.findViewById(R.id.anogallery);
            f_layout = (RelativeLayout)view.findViewById(R.id.f_layout);
            root_bar = (RelativeLayout)view.findViewById(R.id.root_bar);
            delete_layout = (RelativeLayout)view.findViewById(R.id.delete_layout);
            delete = (TextView)view.findViewById(R.id.delete);

        }

    }

    @Override
    public int getItemViewType(int position) {
        // The item, not its position, decides the type. RecyclerView keeps recycled holders in one
        // pool per type, so a holder is only reused for an item with the same number, even though
        // every type shares one layout.
        return mList.get(position).getViewType();
    }


    /**
     * Every type inflates the same layout; the types differ only in what onBindViewHolder writes
     * into it.
     */
    @Override
    public YYNerghborMeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_neighbor_moment_item, parent, false);
            ViewHolder holder = new ViewHolder(v);
            return holder;
        }else if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_neighbor_moment_item, parent, false);
            ViewHolder holder = new ViewHolder(v);
            return holder;
        }else if (viewType == 2) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_neighbor_moment_item, parent, false);
            ViewHolder holder = new ViewHolder(v);
            return holder;
        }else if (viewType == 3) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_neighbor_moment_item, parent, false);
            ViewHolder holder = new ViewHolder(v);
            return holder;
        }else if (viewType == 4) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_neighbor_moment_item, parent, false);
            ViewHolder holder = new ViewHolder(v);
            return holder;
        }else if (viewType == 5) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_neighbor_moment_item, parent, false);
            ViewHolder holder = new ViewHolder(v);
            return holder;
        }else if (viewType == 6) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_neighbor_moment_item, parent, false);
            ViewHolder holder = new ViewHolder(v);
            return holder;
        }else if (viewType == 7) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_neighbor_moment_item, parent, false);
            ViewHolder holder = new ViewHolder(v);
            return holder;
        }else if (viewType == 8) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_neighbor_moment_item, parent, false);
            ViewHolder holder = new ViewHolder(v);
            return holder;
        }else if (viewType == 9) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_neighbor_moment_item, parent, false);
            ViewHolder holder = new ViewHolder(v);
            return holder;
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_neighbor_moment_item, parent, false);
            ViewHolder holder = new ViewHolder(v);
            return holder;
        }
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Read by position at bind time. The delete listener captures this object, not the
        // position, because positions shift once rows are removed.
        final NeighborItem neighborItem = mList.get(position);
        // These three visibilities are set on every bind because a reused holder may carry the
        // settings from its last item. The forward header and root bar stay hidden, and the delete
        // block is shown.
        holder.f_layout.setVisibility(View.GONE);
        holder.root_bar.setVisibility(View.GONE);
        holder.delete_layout.setVisibility(View.VISIBLE);
        // a recycled holder may have hidden the share text for an item without one
        holder.share_text.setVisibility(View.VISIBLE);
        // Replaces any listener a reused holder had. The click therefore always deletes the item
        // bound most recently, never the holder's earlier one.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String shares_delete_url = "https://shares.example/v1/shares/delete.json";
                // put only throws for a null key or a non-finite number. If it does, the trace is
                // printed and the request still goes out with whatever fields were set before the
                // failure.
                JSONObject params = new JSONObject();
                try {
                    params.put("me",uid);
                    params.put("access_token",access_token);
                    params.put("share_id",neighborItem.getId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The JSON is sent as a string body. Volley parses the reply into a JSONObject and
                // calls the listeners back on the main thread, so list changes here run on the UI
                // thread.
                final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, shares_delete_url,params.toString(),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject jsonObject) {
                                // Any non-null JSON reply counts as a successful delete, and its
                                // contents are not examined. The row removed is this item, wherever
                                // it is in the list by now.
                                if(jsonObject != null){
                                    // remove(Object) matches by NeighborItem.equals and removes
                                    // only the first match. notifyDataSetChanged rebinds all rows,
                                    // so no row keeps a stale position.
                                    mList.remove(neighborItem);
                                    notifyDataSetChanged();
                                }

                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Shows the Volley error's toString through the adapter's context.
                        Toast.makeText(context,error.toString(), Toast.LENGTH_LONG).show();
                    }
                })
                {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        // Overrides Volley's default headers, so Accept-Language is the only extra
                        // header sent.
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("Accept-Language", "Zh-cn");
                        return headers;
                    }

                };
                // Queued asynchronously under the tag "json_obj_req". The click returns at once,
                // and the row stays in place until the reply arrives.
                VolleyController.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req");

            }
        });
        // Types 0, 2, 7 and 8 share one pattern: a fixed label on an opaque purple badge, rating
        // and via icon hidden, and a cover image taken from a type-specific getter. Types 4, 5 and
        // 9 instead show a name and a two-line description with an icon. Type 6 shows a rating and
        // a category icon.
        if(neighborItem.getViewType()==0){
            // A null share text hides the caption line (shown again at the start of each bind).
            if(neighborItem.getShare_text() == null){
                holder.share_text.setVisibility(View.GONE);
            }else{
                holder.share_text.setText(neighborItem.getShare_text());
            }
            holder.user_name.setText(neighborItem.getUser_name());
            // Every branch except type 3 builds the forward line the same way, "由 " + user name +
            // " 转发". A null name gives the text "null" through string concatenation.
            holder.forward_text.setText("由 "+ neighborItem.getUser_name()+" 转发");
            holder.share_content.setText(neighborItem.getBanner_title());
            holder.share_content.setTextSize(16);
            holder.share_name.setText("广告");
            // Only this label gets horizontal padding of 5 pixels; the other badge labels use 0.
            holder.share_name.setPadding(5, 2, 5, 2);
            holder.share_name.setTextColor(Color.WHITE);
            // Alpha 255 makes the badge fully opaque: red 93, green 86, blue 226.
            holder.share_name.setBackgroundColor(Color.argb(255,93,86,226));
            holder.ratingBar.setVisibility(View.GONE);
            holder.via_img.setVisibility(View.GONE);
            // In every getImageListener call here, 0 for the default and error resources means no
            // placeholder is set. A reused view keeps its old bitmap until the new one arrives,
            // and keeps it if the load fails.
            ImageLoader imageLoader = VolleyController.getInstance().getImageLoader();
            // A null avatar URL skips the load, so user_img keeps whatever the holder showed
            // before.
            if (neighborItem.getUser_avatar() != null) {
                imageLoader.get(neighborItem.getUser_avatar(), ImageLoader.getImageListener(holder.user_img, 0, 0));
            }
            // The banner cover URL is passed without a null check, unlike the avatar.
            imageLoader.get(neighborItem.getBanner_cover_photo(),ImageLoader.getImageListener(holder.share_img, 0, 0));

        }else if (neighborItem.getViewType()==1){
            if(neighborItem.getShare_text() == null){
                holder.share_text.setVisibility(View.GONE);
            }else{
                holder.share_text.setText(neighborItem.getShare_text());
            }
            // Type 1 is the only type with a photo gallery. It hides the forward block and shows
            // the horizontal scroller in its place.
            holder.foward.setVisibility(View.GONE);
            holder.user_name.setText(neighborItem.getUser_name());
            holder.forward_text.setText("由 "+ neighborItem.getUser_name()+" 转发");
            holder.honScview.setVisibility(View.VISIBLE);
            holder.anogallery.setVisibility(View.VISIBLE);
            ImageLoader imageLoader = VolleyController.getInstance().getImageLoader();
            if(neighborItem.getUser_avatar() != null) {
                imageLoader.get(neighborItem.getUser_avatar(), ImageLoader.getImageListener(holder.user_img, 0, 0));
            }
            // The holder may have shown other photos: the gallery is filled anew on each bind.
            holder.anogallery.removeAllViews();
            // With no photos, the gallery stays visible but empty after removeAllViews.
            if (neighborItem.hasPhotos()){
                // Adds one 360×360-pixel ImageView per URL, in list order. Three photos, for
                // example, give three views with ids 0, 1 and 2.
                for (int i=0;i<neighborItem.getPhoto_list().size();i++){
                    ImageView img = new ImageView(context);
                    img.setLayoutParams(new LinearLayout.LayoutParams(360,360));
                    img.setPadding(5,0,5,0);
                    // The id is the photo's index. It is unique only within this gallery, since
                    // every row's gallery restarts at 0.
                    img.setId(i);
                    imageLoader.get(
                            neighborItem.getPhoto_list().get(i),
                            ImageLoader.getImageListener(
                                    img,
                                    0, 0));
                    holder.anogallery.addView(img);
                }
        }
        }else if (neighborItem.getViewType()==2){
            if(neighborItem.getShare_text() == null){
                holder.share_text.setVisibility(View.GONE);
            }else{
                holder.share_text.setText(neighborItem.getShare_text());
            }
            holder.user_name.setText(neighborItem.getUser_name());
            holder.forward_text.setText("由 "+ neighborItem.getUser_name()+" 转发");
            holder.share_content.setText(neighborItem.getTravelJournal_title());
            holder.share_content.setTextSize(16);
            holder.share_name.setText("游记");
            holder.share_name.setPadding(0,2,0,2);
            holder.share_name.setTextColor(Color.WHITE);
            holder.share_name.setBackgroundColor(Color.argb(255,93,86,226));
            holder.ratingBar.setVisibility(View.GONE);
            holder.via_img.setVisibility(View.GONE);
            ImageLoader imageLoader = VolleyController.getInstance().getImageLoader();
            if (neighborItem.getUser_avatar() != null) {
                imageLoader.get(neighborItem.getUser_avatar(), ImageLoader.getImageListener(holder.user_img, 0, 0));
            }
            imageLoader.get(neighborItem.getTravelJournal_cover_photo(),ImageLoader.getImageListener(holder.share_img, 0, 0));

        }else if (neighborItem.getViewType()==3){
            // nothing is bound for this type
        }else if (neighborItem.getViewType()==4){
            if(neighborItem.getShare_text() == null){
                holder.share_text.setVisibility(View.GONE);
            }else{
                holder.share_text.setText(neighborItem.getShare_text());
            }
            holder.user_name.setText(neighborItem.getUser_name());
            holder.forward_text.setText("由 "+ neighborItem.getUser_name()+" 转发");
            // Destinations and watchword on two lines, at size 14 rather than the 16 used under
            // the badge labels. A null part shows as "null".
            holder.share_content.setText(neighborItem.getGuide_destinations()+"\n"+neighborItem.getGuide_watchword());
            holder.share_content.setTextSize(14);
            // Shows "nickname/work" in plain style. Badge styling from an earlier bind of the same
            // holder is not reset here.
            holder.share_name.setText(neighborItem.getGuide_nickname()+"/"+neighborItem.getGuide_work());
            holder.ratingBar.setVisibility(View.GONE);
            // The icon is set as the view's background, not its image source. Types 5 and 9 use
            // the same call with the medical icon.
            holder.via_img.setBackground(context.getResources().getDrawable(R.drawable.icon_guide));
            ImageLoader imageLoader = VolleyController.getInstance().getImageLoader();
            if(neighborItem.getUser_avatar()!=null) {
                imageLoader.get(neighborItem.getUser_avatar(), ImageLoader.getImageListener(holder.user_img, 0, 0));
            }
            imageLoader.get(neighborItem.getGuide_avatarURL(),ImageLoader.getImageListener(holder.share_img, 0, 0));

        }else if (neighborItem.getViewType()==5){
            if(neighborItem.getShare_text() == null){
                holder.share_text.setVisibility(View.GONE);
            }else{
                holder.share_text.setText(neighborItem.getShare_text());
            }
            holder.user_name.setText(neighborItem.getUser_name());
            holder.forward_text.setText("由 "+ neighborItem.getUser_name()+" 转发");
            // Position and special area, one per line, at size 14.
            holder.share_content.setText(neighborItem.getDoctorMaster_position()+"\n"+neighborItem.getDoctorMaster_special_area());
            holder.share_content.setTextSize(14);
            holder.share_name.setText(neighborItem.getDoctorMaster_name());
            holder.ratingBar.setVisibility(View.GONE);
            holder.via_img.setBackground(context.getResources().getDrawable(R.drawable.icon_medical));
            ImageLoader imageLoader = VolleyController.getInstance().getImageLoader();
            if (neighborItem.getUser_avatar()!=null) {
                imageLoader.get(neighborItem.getUser_avatar(), ImageLoader.getImageListener(holder.user_img, 0, 0));
            }
            imageLoader.get(neighborItem.getDoctorMaster_thumbnail(),ImageLoader.getImageListener(holder.share_img, 0, 0));
        }else if (neighborItem.getViewType()==6){
            if(neighborItem.getShare_text() == null){
                holder.share_text.setVisibility(View.GONE);
            }else{
                holder.share_text.setText(neighborItem.getShare_text());
            }
            holder.user_name.setText(neighborItem.getUser_name());
            holder.forward_text.setText("由 "+ neighborItem.getUser_name()+" 转发");
            holder.share_content.setText(neighborItem.getBaseContent_category_large());
            holder.share_name.setText(neighborItem.getBaseContent_name());
            // The rating arrives as a string. A non-numeric value throws NumberFormatException and
            // a null throws NullPointerException, either of which aborts the bind.
            holder.ratingBar.setRating(Float.parseFloat(neighborItem.getBaseContent_rating()));
            // Maps category codes "1" to "5" to food, spot, shopping, hotel and hotspring icons.
            // Any other code leaves via_img with the background of the holder's previous bind.
            if(neighborItem.getBaseContent_content_category().equals("2")){
                holder.via_img.setBackground(context.getResources().getDrawable(R.drawable.icon_spot));
            }else if (neighborItem.getBaseContent_content_category().equals("4")){
                holder.via_img.setBackground(context.getResources().getDrawable(R.drawable.icon_hotel));
            }else if (neighborItem.getBaseContent_content_category().equals("5")){
                holder.via_img.setBackground(context.getResources().getDrawable(R.drawable.icon_hotspring));
            }else if (neighborItem.getBaseContent_content_category().equals("3")){
                holder.via_img.setBackground(context.getResources().getDrawable(R.drawable.icon_shopping));
            }else if (neighborItem.getBaseContent_content_category().equals("1")){
                holder.via_img.setBackground(context.getResources().getDrawable(R.drawable.icon_food));
            }
            ImageLoader imageLoader = VolleyController.getInstance().getImageLoader();
            if(neighborItem.getUser_avatar()!=null) {
                imageLoader.get(neighborItem.getUser_avatar(), ImageLoader.getImageListener(holder.user_img, 0, 0));
            }
            // The photos value is used as one image URL for the single cover view.
            imageLoader.get(neighborItem.getBaseContent_photos(),ImageLoader.getImageListener(holder.share_img, 0, 0));
        }else if (neighborItem.getViewType()==7){
            if(neighborItem.getShare_text() == null){
                holder.share_text.setVisibility(View.GONE);
            }else{
                holder.share_text.setText(neighborItem.getShare_text());
            }
            holder.user_name.setText(neighborItem.getUser_name());
            holder.forward_text.setText("由 "+ neighborItem.getUser_name()+" 转发");
            holder.share_content.setText(neighborItem.getRecommendRanking_title());
            holder.share_content.setTextSize(16);
            // Same badge pattern as types 0, 2 and 8, with zero horizontal padding.
            holder.share_name.setText("推荐排行");
            holder.share_name.setPadding(0,2,0,2);
            holder.share_name.setTextColor(Color.WHITE);
            holder.share_name.setBackgroundColor(Color.argb(255,93,86,226));
            holder.ratingBar.setVisibility(View.GONE);
            holder.via_img.setVisibility(View.GONE);
            ImageLoader imageLoader = VolleyController.getInstance().getImageLoader();
            if (neighborItem.getUser_avatar()!=null) {
                imageLoader.get(neighborItem.getUser_avatar(), ImageLoader.getImageListener(holder.user_img, 0, 0));
            }
            imageLoader.get(neighborItem.getRecommendRanking_cover_photo(),ImageLoader.getImageListener(holder.share_img, 0, 0));

        }else if (neighborItem.getViewType()==8){
            if(neighborItem.getShare_text() == null){
                holder.share_text.setVisibility(View.GONE);
            }else{
                holder.share_text.setText(neighborItem.getShare_text());
            }
            holder.user_name.setText(neighborItem.getUser_name());
            holder.forward_text.setText("由 "+ neighborItem.getUser_name()+" 转发");
            holder.share_content.setText(neighborItem.getSubject_title());
            holder.share_content.setTextSize(16);
            // Same badge pattern, labelled for the subject cover loaded below.
            holder.share_name.setText("最热推荐");
            holder.share_name.setPadding(0,2,0,2);
            holder.share_name.setTextColor(Color.WHITE);
            holder.share_name.setBackgroundColor(Color.argb(255,93,86,226));
            holder.ratingBar.setVisibility(View.GONE);
            holder.via_img.setVisibility(View.GONE);
            ImageLoader imageLoader = VolleyController.getInstance().getImageLoader();
            if (neighborItem.getUser_avatar()!=null) {
                imageLoader.get(neighborItem.getUser_avatar(), ImageLoader.getImageListener(holder.user_img, 0, 0));
            }
            imageLoader.get(neighborItem.getSubject_cover_photo(),ImageLoader.getImageListener(holder.share_img, 0, 0));
        }else if (neighborItem.getViewType()==9){
            if(neighborItem.getShare_text() == null){
                holder.share_text.setVisibility(View.GONE);
            }else{
                holder.share_text.setText(neighborItem.getShare_text());
            }
            holder.user_name.setText(neighborItem.getUser_name());
            holder.forward_text.setText("由 "+ neighborItem.getUser_name()+" 转发");
            // Special area and introduction on two lines at size 14, with the hospital name as the
            // title.
            holder.share_content.setText(neighborItem.getHospitalMaster_special_area()+"\n"+neighborItem.getHospitalMaster_introduction());
            holder.share_content.setTextSize(14);
            holder.share_name.setText(neighborItem.getHospitalMaster_name());
            holder.ratingBar.setVisibility(View.GONE);
            holder.via_img.setBackground(context.getResources().getDrawable(R.drawable.icon_medical));
            ImageLoader imageLoader = VolleyController.getInstance().getImageLoader();
            if (neighborItem.getUser_avatar()!=null) {
                imageLoader.get(neighborItem.getUser_avatar(), ImageLoader.getImageListener(holder.user_img, 0, 0));
            }
            imageLoader.get(neighborItem.getHospitalMaster_thumbnail(),ImageLoader.getImageListener(holder.share_img, 0, 0));
        }
        else{
            // Types outside 0–9 get only the caption, name, forward line and avatar. The foward
            // block is hidden, and every other view keeps what the holder last showed.
            if(neighborItem.getShare_text() == null){
                holder.share_text.setVisibility(View.GONE);
            }else{
                holder.share_text.setText(neighborItem.getShare_text());
            }
            holder.foward.setVisibility(View.GONE);
            holder.user_name.setText(neighborItem.getUser_name());
            holder.forward_text.setText("由 "+ neighborItem.getUser_name()+" 转发");
            ImageLoader imageLoader = VolleyController.getInstance().getImageLoader();
            if (neighborItem.getUser_avatar()!=null) {
                imageLoader.get(neighborItem.getUser_avatar(), ImageLoader.getImageListener(holder.user_img, 0, 0));
            }
        }
    }

    @Override
    public int getItemCount() {
        // Follows the live list, so it drops by one after each successful delete.
        return mList.size();
    }

}
