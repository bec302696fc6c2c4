/*
 * Shows a list of TripItem rows in a RecyclerView. Type 0 rows get the back layout and type 1 rows
 * get the item layout, and only type 1 rows are filled with data. Tapping a row raises its local
 * history count, redraws the list and opens TripWebViewActivity with the item's url, title and id.
 * Tapping the heart either starts YYLoginActivity when the local UserItemModel table is empty, or
 * posts an add or delete favorite request through the shared Volley queue. A successful response
 * flips the item's favorite flag, adjusts its count and redraws every row.
 */
package jp.co.zenteno.presentation.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.zenteno.R;
import jp.co.zenteno.applications.VolleyController;
import jp.co.zenteno.business.model.TripItem;
import jp.co.zenteno.data.db.UserItemModel;
import jp.co.zenteno.presentation.activity.TripWebViewActivity;
import jp.co.zenteno.presentation.activity.YYLoginActivity;
import jp.co.zenteno.presentation.common.HistoryCategory;

import org.json.JSONException;
import org.json.JSONObject;

public class YYTripAdapter extends RecyclerView.Adapter<YYTripAdapter.ViewHolder> {

    /**
     * Looks up each child view once so binding can set it directly; the same holder class serves
     * both layouts.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover_photo;
        public TextView history;
        public ImageView heart_img;
        public TextView introduction;
        public LinearLayout item_click;
        public TextView mark_count;
        public ViewHolder(View v) {
            super(v);
            cover_photo = (ImageView) v.findViewById(R.id.cover_photo);
            history =  (TextView) v.findViewById(R.id.history);
            heart_img =  (ImageView) v.findViewById(R.id.heart_img);
            introduction = (TextView) v.findViewById(R.id.introduction);
            item_click = (LinearLayout) v.findViewById(R.id.item_click);
            mark_count = (TextView) v.findViewById(R.id.mark_count) ;
        }
    }

    /**
     * It must be an Activity for the login launch below.
     */
    private Context context;
    /**
     * Only the reference is stored, so clicks and network callbacks change the caller's list and
     * TripItem objects directly.
     */
    private List<TripItem> mList = null;


    public YYTripAdapter(List<TripItem> _list, Context cont) {
        super();
        context = cont;
        mList = _list;
    }

    /**
     * Each item reports its own view type, and onCreateViewHolder turns that type into a layout.
     */
    @Override
    public int getItemViewType(int position) {
        return mList.get(position).getViewType();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder vh = null;
        View v;

        // Both layouts are inflated with attachToRoot false because RecyclerView attaches the row
        // view itself.
        if (viewType == 0) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.trip_view_back, parent, false);
            vh = new ViewHolder(v);
        } else if (viewType == 1) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.trip_view_item, parent, false);
            vh = new ViewHolder(v);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Only type 1 rows get text, images and listeners; type 0 rows keep what their inflated
        // layout shows.
        if (mList.get(position).getViewType()==1) {
            // The url and title are fixed now, at bind time, while the click handlers read the id,
            // history and favorite from mList at this position when they run.
            final String content_url = mList.get(position).getUrl();
            final String locateText = mList.get(position).getTitle();
            // A favorite value of exactly "0" means not favorited and picks btn_13; any other
            // value picks btn_14.
            if (mList.get(position).getFavorite().equals("0")) {
                holder.heart_img.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_13));
            } else {
                holder.heart_img.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_14));
            }
            holder.mark_count.setText(mList.get(position).getFavorite_count());
            // A row tap passes the url, title, list id and the view name "discovery" to the web
            // view screen.
            holder.item_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("url", content_url);
                    intent.putExtra("locateText", locateText);//标题
                    intent.putExtra("local_id", mList.get(position).getId());
                    intent.putExtra("view", "discovery");
                    intent.setClass(context, TripWebViewActivity.class);
                    // The history value is a numeric string that is bumped locally before opening
                    // the page, e.g. "7" becomes "8" and a missing one "1".
                    mList.get(position).setHistory(String.valueOf(Integer.parseInt(mList.get(position).getHistory() == null ? "0" : mList.get(position).getHistory()) + 1));
                    // Redrawing all rows puts the raised history count on screen before the web
                    // page opens.
                    notifyDataSetChanged();
                    context.startActivity(intent);
                }
            });
            // A null history leaves the history text view as it is.
            if(mList.get(position).getHistory()!=null) holder.history.setText(mList.get(position).getHistory());
            holder.heart_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The first stored UserItemModel row supplies the user id and access token; an
                    // empty table means no one is logged in.
                    List<UserItemModel> userItem = new Select().from(UserItemModel.class).execute();
                    if (userItem.size() == 0) {
                        // Login is started for a result with request code 0, which the hosting
                        // activity receives in onActivityResult.
                        Intent intent = new Intent();
                        intent.setClass(context, YYLoginActivity.class);
                        ((Activity) context).startActivityForResult(intent, 0);
                    } else {
                        // Not yet favorited, so this branch sends an add request; the else branch
                        // sends a delete request with the same four fields.
                        if (mList.get(position).getFavorite().equals("0")) { // 未收藏
                            JSONObject params = new JSONObject();
                            // A JSONException is only logged, so the request is still sent with
                            // whatever fields were set.
                            try {
                                params.put("me", userItem.get(0).id);
                                params.put("access_token", userItem.get(0).access_token);
                                params.put("content_category", HistoryCategory.TRIP.getId());
                                params.put("content_id", mList.get(position).getId());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The params JSON is the POST body, and the list changes only on
                            // success: the flag becomes "1" and a count of "12" becomes "13".
                            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://api.trip-app.example/v1/favorites/add.json", params.toString(), new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject jsonObject) {
                                    mList.get(position).setFavorite("1");
                                    mList.get(position).setFavorite_count(String.valueOf(Integer.parseInt(mList.get(position).getFavorite_count()) + 1));
                                    notifyDataSetChanged();
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {

                                }
                            }) {
                                // This header map replaces the request's default one, so
                                // Accept-Language is the only header this override adds.
                                @Override
                                public Map<String, String> getHeaders() throws AuthFailureError {
                                    HashMap<String, String> headers = new HashMap<String, String>();
                                    headers.put("Accept-Language", "Zh-cn");
                                    return headers;
                                }
                            };
                            // The request joins the app-wide queue under the tag json_obj_req.
                            VolleyController.getInstance().addToRequestQueue(jsonRequest, "json_obj_req");
                        } else {
                            JSONObject params = new JSONObject();
                            try {
                                params.put("me", userItem.get(0).id);
                                params.put("access_token", userItem.get(0).access_token);
                                params.put("content_category", HistoryCategory.TRIP.getId());
                                params.put("content_id", mList.get(position).getId());

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://api.trip-app.example/v1/favorites/delete.json", params.toString(), new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject jsonObject) {
                                    // This undoes the add branch: the flag goes back to "0" and
                                    // the count drops by one, so "13" becomes "12".
                                    mList.get(position).setFavorite("0");
                                    mList.get(position).setFavorite_count(String.valueOf(Integer.parseInt(mList.get(position).getFavorite_count()) - 1));
                                    notifyDataSetChanged();
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {

                                }
                            }) {
                                @Override
                                public Map<String, String> getHeaders() throws AuthFailureError {
                                    HashMap<String, String> headers = new HashMap<String, String>();
                                    headers.put("Accept-Language", "Zh-cn");
                                    return headers;
                                }
                            };
                            VolleyController.getInstance().addToRequestQueue(jsonRequest, "json_obj_req");
                        }
                    }
                }
            });
            holder.introduction.setText(mList.get(position).getTitle());
            // The cover image loads asynchronously and only when a URL is present; otherwise the
            // image view is not touched.
            if(mList.get(position).getCover_photo()!=null) Picasso.with(context).load(mList.get(position).getCover_photo()).into(holder.cover_photo);
        }
    }

    @Override
    public int getItemCount() {
        // Rows of both view types are counted.
        return mList.size() ;
    }
}
