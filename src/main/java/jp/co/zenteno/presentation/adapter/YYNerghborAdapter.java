/*
 * Binds a list of NeighborItem entries to RecyclerView rows for a feed of shared posts, with every
 * row built from one item layout. The constructor reads one stored UserItemModel through an
 * ActiveAndroid select. That user's id and access_token go into the JSON body of the favorite and
 * retweet POST requests, which row clicks queue on the shared VolleyController. getItemViewType
 * passes each item's own view type through, and onBindViewHolder switches on that same number to
 * choose which item fields fill the shared text and image views and which views are hidden. Images
 * load asynchronously through the controller's Volley ImageLoader, and request replies and errors
 * are shown only as toasts.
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
 * Rows are described by the nested ViewHolder. The list given to the constructor is stored by
 * reference, so later changes to it reach the screen only after the caller notifies the adapter.
 */
public class YYNerghborAdapter extends RecyclerView.Adapter<YYNerghborAdapter.ViewHolder>{
    /**
     * The context this adapter was built with, for its toasts and drawables.
     */
    private Context context;
    /**
     * Items in display order. getItemCount, getItemViewType and onBindViewHolder all index into it
     * by adapter position, so it must be non-null once the adapter is attached to a RecyclerView.
     */
    private List<NeighborItem> mList = null;
    // the stored user, who favorites and retweets
    private UserItemModel user;
    /**
     * The stored user is read once, here, as the first UserItemModel row. A user saved or changed
     * afterwards is not seen by this adapter until a new one is built.
     */
    public YYNerghborAdapter(List<NeighborItem> list, Context context) {
        this.context = context;
        this.user = new Select().from(UserItemModel.class).executeSingle();
        this.mList = list;
    }

    /**
     * Returns the item's view type unchanged, so RecyclerView reuses holders only between items
     * that report the same number. onCreateViewHolder receives this value, and onBindViewHolder
     * checks it again on the item.
     */
    @Override
    public int getItemViewType(int position) {
        return mList.get(position).getViewType();
    }

    /**
     * Every branch, including the final one for types outside 0 to 9, inflates the same
     * activity_neighbor_moment_item layout into a new ViewHolder. All types therefore share one
     * set of child views and differ only in how onBindViewHolder fills them. Passing false for
     * attachToRoot leaves attaching the row to RecyclerView.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        View v;
        if(viewType == 0) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_neighbor_moment_item, parent, false);
            holder = new ViewHolder(v);
        } else if(viewType == 1) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_neighbor_moment_item, parent, false);
            holder = new ViewHolder(v);
        } else if(viewType == 2) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_neighbor_moment_item, parent, false);
            holder = new ViewHolder(v);
        }else if (viewType == 3) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_neighbor_moment_item, parent, false);
            holder = new ViewHolder(v);
        } else if (viewType == 4) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_neighbor_moment_item, parent, false);
            holder = new ViewHolder(v);
        } else if (viewType == 5) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_neighbor_moment_item, parent, false);
            holder = new ViewHolder(v);
        } else if (viewType == 6) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_neighbor_moment_item, parent, false);
            holder = new ViewHolder(v);
        } else if (viewType == 7) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_neighbor_moment_item, parent, false);
            holder = new ViewHolder(v);
        } else if (viewType == 8) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_neighbor_moment_item, parent, false);
            holder = new ViewHolder(v);
        } else if (viewType == 9) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_neighbor_moment_item, parent, false);
            holder = new ViewHolder(v);
        }else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_neighbor_moment_item, parent, false);
            holder = new ViewHolder(v);
        }
        // Every branch assigns holder, so the method never returns null.
        return holder;
    }

    /**
     * Fills and wires one row. Holders are reused, so any view that one type changes must be set
     * again by each type that shows it. The forward label, the favorite icon and the share text
     * visibility are therefore set before the type switch, and the branches then set the
     * type-specific fields.
     */
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Declared final so the click listeners below capture the item bound at this moment. A new
        // listener replaces the old one on every bind, so a reused holder never posts for the item
        // it showed before.
        final NeighborItem neighborItem = mList.get(position);
        // a recycled holder may have hidden the share text for an item without one
        holder.share_text.setVisibility(View.VISIBLE);
        // A retweeted item shows f_layout with a label built around the retweeting user's name.
        // Other items hide it with GONE, so it takes no space in the row.
        if (neighborItem.isRetweet_flag()) {
            holder.forward_text.setText("由 "+ neighborItem.getRetweet_name() + " 转发");
            holder.f_layout.setVisibility(View.VISIBLE);
        } else {
            holder.f_layout.setVisibility(View.GONE);
        }

        // The icon shows the favorite flag as the item holds it at bind time, and it changes only
        // when the row is bound again.
        if (neighborItem.isFavorite()) {
            holder.favor_img.setImageDrawable(context.getResources().getDrawable(R.drawable.heart));
        } else {
            holder.favor_img.setImageDrawable(context.getResources().getDrawable(R.drawable.shares_heart_empty));
        }

        // The request goes out only if the item is not a favorite yet at click time. Otherwise
        // the click does nothing.
        holder.favor_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!neighborItem.isFavorite()) {

                    // tag used to cancel the request
                    String tag_json_obj = "json_obj_req";

                    String url = "http://service.example/v1/favorites/add.json";
                    // The body carries me and access_token from the stored user, and
                    // content_category and content_id from the item, which name the content being
                    // favorited.
                    JSONObject params = new JSONObject();
                    try {
                        params.put("me", user.id);
                        params.put("access_token", user.access_token);
                        params.put("content_category", neighborItem.getContent_category());
                        params.put("content_id", neighborItem.getContent_id());
                    } catch (JSONException e) {
                        // A failed put is only printed. The request is still sent, with whatever
                        // fields were added before the failure.
                        e.printStackTrace();
                    }
                    // JsonObjectRequest posts the body string and parses the reply as a
                    // JSONObject. Volley delivers both listeners on the main thread, which is
                    // where Toast must be shown.
                    JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                            url, params.toString(),
                            new Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject jsonObject) {
                                    // The raw reply JSON is shown as the message.
                                    Toast.makeText(context, jsonObject.toString(), Toast.LENGTH_LONG).show();

                                }
                            }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show();

                        }
                    }) {

                        // Supplies the request headers, here only Accept-Language. The body
                        // content type is reported separately by JsonObjectRequest.
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            HashMap<String, String> headers = new HashMap<String, String>();
                            headers.put("Accept-Language", "Zh-cn");
                            return headers;
                        }

                    };

                    // Adding request to request queue
                    VolleyController.getInstance().addToRequestQueue(jsonObjReq,
                            tag_json_obj);


                }
            }
        });
        // Unlike the favorite click, the retweet click has no guard, so each tap queues a new
        // POST. The item id goes both into the request path and into share_id in the body, next to
        // the stored user's id and token.
        holder.forward_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tag used to cancel the request
                String tag_json_obj = "json_obj_req";
                String url = "http://service.example/v1/shares/retweet/" + neighborItem.getId() + ".json";
                JSONObject params =new JSONObject();
                try {
                    params.put("me", user.id);
                    params.put("access_token", user.access_token);
                    params.put("share_id", neighborItem.getId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                        url, params.toString(),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject jsonObject) {
                                // The success toast puts a fixed message in front of the raw reply
                                // JSON.
                                Toast.makeText(context, "转发成功！" + jsonObject.toString(), Toast.LENGTH_LONG).show();
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show();
                    }
                }) {

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("Accept-Language", "Zh-cn");
                        return headers;
                    }

                };

                // Adding request to request queue
                VolleyController.getInstance().addToRequestQueue(jsonObjReq,
                        tag_json_obj);
            }
        });

        // The branch is chosen by the same number getItemViewType returned, so the holder and the
        // branch always match. Types 0, 2, 7 and 8 show a fixed label in share_name, a title in
        // share_content, and no rating or via icon. Types 4, 5 and 9 show a person or place with a
        // category icon. Type 6 adds a rating. Type 1 and any unknown type show a post without the
        // forward row. Type 3 sets none of these fields.
        if(neighborItem.getViewType() == 0) {
            // Only null hides the share text. Any other value, even an empty one, is displayed,
            // and the view stays VISIBLE from the reset above.
            if (neighborItem.getShare_text() == null) {
                holder.share_text.setVisibility(View.GONE);
            } else {
                holder.share_text.setText(neighborItem.getShare_text());
            }
            holder.user_name.setText(neighborItem.getUser_name());
            holder.share_content.setText(neighborItem.getBanner_title());
            // setTextSize with a single float uses sp. Title-style types use 16, and types whose
            // content is two joined fields use 14.
            holder.share_content.setTextSize(16);
            holder.share_name.setText("广告");
            // setPadding takes pixels in left, top, right, bottom order, so this label gets 5px on
            // each side and 2px above and below. The other fixed labels use 0 on the sides.
            holder.share_name.setPadding(5, 2, 5, 2);
            holder.share_name.setTextColor(Color.WHITE);
            // Alpha 255 makes the color fully opaque. The same value backs the fixed label of
            // types 0, 2, 7 and 8.
            holder.share_name.setBackgroundColor(Color.argb(255, 93, 86, 226));
            holder.ratingBar.setVisibility(View.GONE);
            holder.via_img.setVisibility(View.GONE);


            // The loader is the shared one from VolleyController. getImageListener with 0, 0 sets
            // no default or error image, so a reused view keeps its previous bitmap until the new
            // one arrives.
            ImageLoader imageLoader = VolleyController.getInstance().getImageLoader();
            // Only a non-null avatar URL is requested. A null leaves user_img showing whatever it
            // held before.
            if (neighborItem.getUser_avatar() != null) {
                imageLoader.get(neighborItem.getUser_avatar(),
                        ImageLoader.getImageListener(holder.user_img,0,0));
            }
            imageLoader.get(neighborItem.getBanner_cover_photo(),
                    ImageLoader.getImageListener(holder.share_img,0,0));
        } else if (neighborItem.getViewType() == 1) {
            if (neighborItem.getShare_text() == null) {
                holder.share_text.setVisibility(View.GONE);
            } else {
                holder.share_text.setText(neighborItem.getShare_text());
            }
            // Type 1 hides the view held in foward and shows the horizontal scroll view with the
            // gallery inside it.
            holder.foward.setVisibility(View.GONE);
            holder.user_name.setText(neighborItem.getUser_name());
            // Both views are set to VISIBLE here, whatever state the layout or an earlier bind
            // left them in.
            holder.honScview.setVisibility(View.VISIBLE);
            holder.anogallery.setVisibility(View.VISIBLE);

            ImageLoader imageLoader = VolleyController.getInstance().getImageLoader();
            if (neighborItem.getUser_avatar() != null) {
                imageLoader.get(neighborItem.getUser_avatar(),
                        ImageLoader.getImageListener(holder.user_img, 0, 0));
            }

            // the holder may have shown other photos: the gallery is filled anew on each bind
            holder.anogallery.removeAllViews();
            if (neighborItem.hasPhotos()) {
                // Adds one ImageView per photo URL to the gallery.
                for (int i = 0; i < neighborItem.getPhoto_list().size(); i++) {
                    // For example, three photo URLs give three new ImageViews of 500 by 400
                    // pixels, each with 20px padding left and right. The gallery is then 1500px
                    // wide and scrolls horizontally inside honScview. LinearLayout.LayoutParams
                    // matches the parent anogallery.
                    ImageView img = new ImageView(context);
                    img.setLayoutParams(new LinearLayout.LayoutParams(500, 400));
                    img.setPadding(20, 0, 20, 0);
                    // Ids run from 0 to the photo count minus one, and they are unique only within
                    // this gallery.
                    img.setId(i);
                    imageLoader.get(neighborItem.getPhoto_list().get(i),
                            ImageLoader.getImageListener(img, 0, 0));

                    holder.anogallery.addView(img);
                }

            }

        } else if (neighborItem.getViewType() == 2) {
            if (neighborItem.getShare_text() == null) {
                holder.share_text.setVisibility(View.GONE);
            } else {
                holder.share_text.setText(neighborItem.getShare_text());
            }
            holder.user_name.setText(neighborItem.getUser_name());
            holder.share_content.setText(neighborItem.getTravelJournal_title());
            holder.share_content.setTextSize(16);
            holder.share_name.setText("游记");
            holder.share_name.setPadding(0,2,0,2);
            holder.share_name.setTextColor(Color.WHITE);
            holder.share_name.setBackgroundColor(Color.argb(255, 93, 86, 226));
            holder.ratingBar.setVisibility(View.GONE);
            holder.via_img.setVisibility(View.GONE);

            ImageLoader imageLoader = VolleyController.getInstance().getImageLoader();
            if (neighborItem.getUser_avatar() != null) {
                imageLoader.get(neighborItem.getUser_avatar(),
                        ImageLoader.getImageListener(holder.user_img,0,0));
            }
            imageLoader.get(neighborItem.getTravelJournal_cover_photo(),
                    ImageLoader.getImageListener(holder.share_img,0,0));

        } else if (neighborItem.getViewType() == 3) {

        } else if (neighborItem.getViewType() == 4) {
            if (neighborItem.getShare_text() == null) {
                holder.share_text.setVisibility(View.GONE);
            } else {
                holder.share_text.setText(neighborItem.getShare_text());
            }
            holder.user_name.setText(neighborItem.getUser_name());
            // Two guide fields joined by a newline give a two-line content text, destinations
            // first and the watchword second.
            holder.share_content.setText(neighborItem.getGuide_destinations()+ "\n"+ neighborItem.getGuide_watchword());
            holder.share_content.setTextSize(14);
            // share_name shows the nickname and the work joined by a slash, in the form
            // nickname/work.
            holder.share_name.setText(neighborItem.getGuide_nickname()+"/"+ neighborItem.getGuide_work());
            holder.ratingBar.setVisibility(View.GONE);
            // The guide icon becomes the background of via_img, not its image source.
            // setBackground requires API level 16 or higher.
            holder.via_img.setBackground(context.getResources().getDrawable(R.drawable.icon_guide));

            ImageLoader imageLoader = VolleyController.getInstance().getImageLoader();
            if (neighborItem.getUser_avatar() != null) {
                imageLoader.get(neighborItem.getUser_avatar(),
                        ImageLoader.getImageListener(holder.user_img, 0, 0));
            }
            imageLoader.get(neighborItem.getGuide_avatarURL(),
                    ImageLoader.getImageListener(holder.share_img, 0, 0));

        } else if (neighborItem.getViewType() == 5) {
            if (neighborItem.getShare_text() == null) {
                holder.share_text.setVisibility(View.GONE);
            } else {
                holder.share_text.setText(neighborItem.getShare_text());
            }
            holder.user_name.setText(neighborItem.getUser_name());
            // Doctor position on the first line and special area on the second, built the same way
            // as the guide content.
            holder.share_content.setText(neighborItem.getDoctorMaster_position() + "\n" + neighborItem.getDoctorMaster_special_area());
            holder.share_content.setTextSize(14);
            holder.share_name.setText(neighborItem.getDoctorMaster_name());
            holder.ratingBar.setVisibility(View.GONE);
            holder.via_img.setBackground(context.getResources().getDrawable(R.drawable.icon_medical));

            ImageLoader imageLoader = VolleyController.getInstance().getImageLoader();
            if (neighborItem.getUser_avatar() != null) {
                imageLoader.get(neighborItem.getUser_avatar(),
                        ImageLoader.getImageListener(holder.user_img, 0, 0));
            }
            imageLoader.get(neighborItem.getDoctorMaster_thumbnail(),
                    ImageLoader.getImageListener(holder.share_img, 0, 0));
        } else if (neighborItem.getViewType() == 6) {
            if (neighborItem.getShare_text() == null) {
                holder.share_text.setVisibility(View.GONE);
            } else {
                holder.share_text.setText(neighborItem.getShare_text());
            }
            holder.user_name.setText(neighborItem.getUser_name());
            holder.share_content.setText(neighborItem
                    .getBaseContent_category_large());
            holder.share_name.setText(neighborItem
                    .getBaseContent_name());
            // The rating string is parsed with Float.parseFloat, so "3.5" sets three and a half
            // stars. A null string throws NullPointerException and a non-numeric one throws
            // NumberFormatException, both out of this bind.
            holder.ratingBar.setRating(Float.parseFloat(neighborItem
                    .getBaseContent_rating()));
            // Category codes "1" to "5" each pick an icon. Any other code sets none, so via_img
            // keeps whatever background a reused holder had. A null category throws on equals.
            if (neighborItem.getBaseContent_content_category()
                    .equals("2")) {
                holder.via_img.setBackground(context
                        .getResources()
                        .getDrawable(R.drawable.icon_spot));
            } else if (neighborItem.getBaseContent_content_category()
                    .equals("4")) {
                holder.via_img
                        .setBackground(context.getResources()
                                .getDrawable(R.drawable.icon_hotel));
            } else if (neighborItem.getBaseContent_content_category()
                    .equals("5")) {
                holder.via_img
                        .setBackground(context.getResources()
                                .getDrawable(R.drawable.icon_hotspring));
            } else if (neighborItem.getBaseContent_content_category()
                    .equals("3")) {
                holder.via_img
                        .setBackground(context.getResources()
                                .getDrawable(R.drawable.icon_shopping));
            } else if (neighborItem.getBaseContent_content_category()
                    .equals("1")) {
                holder.via_img
                        .setBackground(context.getResources()
                                .getDrawable(R.drawable.icon_food));
            }

            ImageLoader imageLoader = VolleyController.getInstance().getImageLoader();
            if (neighborItem.getUser_avatar() != null) {
                imageLoader.get(neighborItem.getUser_avatar(),
                        ImageLoader.getImageListener(holder.user_img, 0, 0));
            }
            // The photos value is passed as a single URL, so only that one image fills share_img.
            imageLoader.get(neighborItem.getBaseContent_photos(),
                    ImageLoader.getImageListener(holder.share_img, 0, 0));
        } else if (neighborItem.getViewType() == 7) {
            if (neighborItem.getShare_text() == null) {
                holder.share_text.setVisibility(View.GONE);
            } else {
                holder.share_text.setText(neighborItem.getShare_text());
            }
            holder.user_name.setText(neighborItem.getUser_name());
            holder.share_content.setText(neighborItem.getRecommendRanking_title());
            holder.share_content.setTextSize(16);
            holder.share_name.setText("推荐排行");
            holder.share_name.setPadding(0, 2, 0, 2);
            holder.share_name.setTextColor(Color.WHITE);
            holder.share_name.setBackgroundColor(Color.argb(255, 93, 86, 226));
            holder.ratingBar.setVisibility(View.GONE);
            holder.via_img.setVisibility(View.GONE);

            ImageLoader imageLoader = VolleyController.getInstance().getImageLoader();
            if(neighborItem.getUser_avatar() != null) {
                imageLoader.get(neighborItem.getUser_avatar(),
                        ImageLoader.getImageListener(holder.user_img, 0, 0));
            }
            imageLoader.get(neighborItem.getRecommendRanking_cover_photo(),
                    ImageLoader.getImageListener(holder.share_img,0,0));
        } else if (neighborItem.getViewType() == 8) {
            if (neighborItem.getShare_text() == null) {
                holder.share_text.setVisibility(View.GONE);
            } else {
                holder.share_text.setText(neighborItem.getShare_text());
            }
            holder.user_name.setText(neighborItem.getUser_name());
            holder.share_content.setText(neighborItem.getSubject_title());
            holder.share_content.setTextSize(16);
            holder.share_name.setText("最热推荐");
            holder.share_name.setPadding(0, 2, 0, 2);
            holder.share_name.setTextColor(Color.WHITE);
            holder.share_name.setBackgroundColor(Color.argb(255, 93, 86, 226));
            holder.ratingBar.setVisibility(View.GONE);
            holder.via_img.setVisibility(View.GONE);

            ImageLoader imageLoader = VolleyController.getInstance().getImageLoader();
            if(neighborItem.getUser_avatar() != null) {
                imageLoader.get(neighborItem.getUser_avatar(),
                        ImageLoader.getImageListener(holder.user_img, 0, 0));
            }
            imageLoader.get(neighborItem.getSubject_cover_photo(),
                    ImageLoader.getImageListener(holder.share_img,0,0));

        } else if (neighborItem.getViewType() == 9) {
            if (neighborItem.getShare_text() == null) {
                holder.share_text.setVisibility(View.GONE);
            } else {
                holder.share_text.setText(neighborItem.getShare_text());
            }
            holder.user_name.setText(neighborItem.getUser_name());
            // Hospital special area on the first line and introduction on the second, sized 14
            // like the other two-line types.
            holder.share_content.setText(neighborItem.getHospitalMaster_special_area()+"\n"+neighborItem.getHospitalMaster_introduction());
            holder.share_content.setTextSize(14);
            holder.share_name.setText(neighborItem.getHospitalMaster_name());
            holder.ratingBar.setVisibility(View.GONE);
            // Reuses the same medical icon as type 5, so doctor rows and hospital rows show the
            // same category icon.
            holder.via_img.setBackground(context.getResources().getDrawable(R.drawable.icon_medical));

            ImageLoader imageLoader = VolleyController.getInstance().getImageLoader();
            if (neighborItem.getUser_avatar() != null) {
                imageLoader.get(neighborItem.getUser_avatar(),
                        ImageLoader.getImageListener(holder.user_img, 0, 0));
            }
            imageLoader.get(neighborItem.getHospitalMaster_thumbnail(),
                    ImageLoader.getImageListener(holder.share_img, 0, 0));

        } else {
            // Reached for view types below 0 or above 9. Such rows show only the share text, the
            // user name and the avatar, with the forward view hidden.
            if (neighborItem.getShare_text() == null) {
                holder.share_text.setVisibility(View.GONE);
            } else {
                holder.share_text.setText(neighborItem.getShare_text());
            }
            holder.foward.setVisibility(View.GONE);
            holder.user_name.setText(neighborItem.getUser_name());

            ImageLoader imageLoader = VolleyController.getInstance().getImageLoader();
            if(neighborItem.getUser_avatar() != null) {
                imageLoader.get(neighborItem.getUser_avatar(),
                        ImageLoader.getImageListener(holder.user_img, 0, 0));
            }
         }
    }


    /**
     * RecyclerView calls this to bound the positions it passes to getItemViewType and
     * onBindViewHolder, so the count must match mList at all times.
     */
    public int getItemCount() {
        return mList.size();
    }


    /**
     * Looks up every child view once per inflated row, so binding avoids repeated findViewById
     * calls. All view types use the same ids because they all come from one layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public RoundImageView user_img;
        public TextView forward_text, user_name, share_text, share_name, share_content;
        public RatingBar ratingBar;
        public ImageView share_img, via_img, favor_img;
        public RelativeLayout foward, favor_layout, forward_layout, f_layout;
        public HorizontalScrollView honScview;
        public LinearLayout anogallery;
        /**
         * Each cast assumes the class used in the layout. A view of another class under one of
         * these ids throws ClassCastException when the holder is built, and an id missing from the
         * layout leaves its field null.
         */
        public ViewHolder(View v) {
            super(v);
            user_img = (RoundImageView)v.findViewById(R.id.img);
            forward_text = (TextView) v.findViewById(R.id.forward_text);
            user_name = (TextView) v.findViewById(R.id.name);
            share_text = (TextView) v.findViewById(R.id.share_text);
            share_name = (TextView) v.findViewById(R.id.share_name);
            share_content = (TextView) v.findViewById(R.id.share_content);
            ratingBar = (RatingBar) v.findViewById(R.id.score);
            share_img = (ImageView) v.findViewById(R.id.share_img);
            via_img = (ImageView) v.findViewById(R.id.via_img);
            foward = (RelativeLayout) v.findViewById(R.id.forward);
            honScview = (HorizontalScrollView) v.findViewById(R.id.honScview);
            anogallery = (LinearLayout) v.findViewById(R.id.anogallery);
            f_layout = (RelativeLayout) v.findViewById(R.id.f_layout);
            favor_layout = (RelativeLayout) v.findViewById(R.id.favor_layout);
            forward_layout = (RelativeLayout) v.findViewById(R.id.forward_layout);
            favor_img = (ImageView) v.findViewById(R.id.favor_img);
        }
    }
}
