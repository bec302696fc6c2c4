/*
 * Shows a scrollable list whose first row is an auto-rotating image banner of recommended products
 * and whose other rows are swipeable local product cards. Every row reads from one shared list,
 * which the adapter changes in place and then redraws. Tapping a card's cover or a banner page
 * opens TripWebViewActivity with the item's details. Tapping the mark icon either sends the user
 * to login or posts an add or delete favorite request through the shared Volley queue. On success,
 * that request flips the item's favorite flag and adjusts its mark count.
 */
package jp.co.zenteno.presentation.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.marshalchen.ultimaterecyclerview.SwipeableUltimateViewAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.swipe.SwipeLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.zenteno.R;
import jp.co.zenteno.applications.VolleyController;
import jp.co.zenteno.business.model.LocalProductItem;
import jp.co.zenteno.data.db.UserItemModel;
import jp.co.zenteno.presentation.activity.TripWebViewActivity;
import jp.co.zenteno.presentation.activity.YYLoginActivity;
import jp.co.zenteno.presentation.fragment.LocalProductFragment;
import jp.co.zenteno.utils.YYUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binding branches on position, not on view type, so the item at position 0 must report view type
 * 0 (banner layout) and every other item type 1 (swipeable layout). Otherwise the casts and view
 * lookups in onBindViewHolder hit views from the wrong layout.
 */
public class LocalSwipeAdapter extends SwipeableUltimateViewAdapter {

    /**
     * Supplies the host activity for screen width, Picasso and intents, the resources for the mark
     * icons, and startActivity/startActivityForResult. It must be attached to an activity whenever
     * rows are bound or clicked.
     */
    private LocalProductFragment fragment;

    public LocalSwipeAdapter(List<LocalProductItem> data, LocalProductFragment fragment) {
        mData = data;
        this.fragment = fragment;

    }

    /**
     * Held by reference, not copied, so the click and network callbacks below change the caller's
     * items directly before calling notifyDataSetChanged.
     */
    private List<LocalProductItem> mData;


    @Override
    public UltimateRecyclerviewViewHolder getViewHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }



    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup parent) {
        // This single-argument overload returns null; rows are built by the two-argument overload
        // below, which receives the view type.
        return null;

    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from the item itself and selects the layout inflated in
        // onCreateViewHolder(parent, viewType).
        return mData.get(position).getViewType();
    }


    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View v = null;
        UltimateRecyclerviewViewHolder holder = null;
        // View type 0 inflates the banner layout and 1 the swipeable card; any other value leaves
        // the holder null.
        if (viewType == 0) {
            v = LayoutInflater.from(context).inflate(R.layout.banner, parent, false);
            holder = new ViewHolder(v);

        } else if (viewType == 1) {
            v = LayoutInflater.from(context).inflate(R.layout.item_swipeable, parent, false);
            holder = new ViewHolder(v);

            SwipeLayout swipeLayout = holder.swipeLayout;

            // Cards are swiped from the right edge, and the hidden content is pulled out alongside
            // the row rather than revealed underneath it.
            swipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);
            swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);

        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final UltimateRecyclerviewViewHolder holder, final int position) {

        if (position != 0) {
            // The cover keeps a 29:20 width-to-height ratio at full screen width with integer
            // division, e.g. a width of 1080 gives a height of 1080*20/29 = 744.
            ViewGroup.LayoutParams lp = ((ViewHolder) holder).cover_photo.getLayoutParams();
            lp.width = YYUtils.getScreenWidth(fragment.getActivity());
            lp.height = YYUtils.getScreenWidth(fragment.getActivity()) * 20 / 29;
            ((ViewHolder) holder).cover_photo.setLayoutParams(lp);


            // The item container is given the same height as the cover so both layers of the card
            // line up.
            ViewGroup.LayoutParams lp1 = ((ViewHolder) holder).item.getLayoutParams();
            lp1.height = YYUtils.getScreenWidth(fragment.getActivity()) * 20 / 29;
            ((ViewHolder) holder).item.setLayoutParams(lp1);

            ((ViewHolder) holder).scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ((ViewHolder) holder).scrollView.requestDisallowInterceptTouchEvent(true);
                    // Asking parents not to intercept stops the RecyclerView and swipe layout from
                    // taking vertical drags meant for the inner ScrollView. Returning false still
                    // lets the ScrollView handle the event itself.
                    return false;
                }
            });

            ((ViewHolder) holder).title.setText(mData.get(position).getTitle());
            ((ViewHolder) holder).price.setText("・ " + mData.get(position).getPrice());
            ((ViewHolder) holder).describe.setText("・ " + mData.get(position).getDescription());
            ((ViewHolder) holder).mark_count.setText(mData.get(position).getMark());
            ((ViewHolder) holder).history.setText(mData.get(position).getHistory());

            ((ViewHolder) holder).cover_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(fragment.getActivity(), TripWebViewActivity.class);
                    intent.putExtra("url", mData.get(position).getUrl());
                    intent.putExtra("view", "localSwipeAdapter");
                    intent.putExtra("product_type", 0);
                    intent.putExtra("img", mData.get(position).getPhotos());
                    intent.putExtra("favourite", mData.get(position).getFavorite());
                    intent.putExtra("locateText", mData.get(position).getTitle());
                    intent.putExtra("cover_photo", mData.get(position).getPhotos());
                    intent.putExtra("local_id", mData.get(position).getId());

                    // The view count is raised locally before the detail screen opens, e.g. "12"
                    // becomes "13". A history value that is not a plain integer makes parseInt
                    // throw NumberFormatException.
                    int num = Integer.parseInt(mData.get(position).getHistory()) + 1;
                    mData.get(position).setHistory(String.valueOf(num));

                    // Redraws the list so the new count shows; the item at this position has
                    // already been updated in mData.
                    notifyDataSetChanged();
                    fragment.startActivity(intent);
                }
            });

            ((ViewHolder) holder).mark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads every stored UserItemModel row; an empty table means nobody is signed
                    // in, and otherwise the first row's id and access token sign the request.
                    List<UserItemModel> userItem = new Select().from(UserItemModel.class).execute();
                    if (userItem.size() == 0) {
                        Intent intent = new Intent();
                        intent.setClass(fragment.getActivity(), YYLoginActivity.class);
                        // Opens login with request code 0 so the fragment's onActivityResult
                        // receives the outcome.
                        fragment.startActivityForResult(intent, 0);
                    } else {
                        // A favorite value of "0" sends an add request; any other value, including
                        // "1", sends a delete request.
                        if (mData.get(position).getFavorite().equals("0")) {
                            JSONObject jsonBody = new JSONObject();
                            try {
                                jsonBody.put("me", userItem.get(0).id);
                                jsonBody.put("access_token", userItem.get(0).access_token);
                                jsonBody.put("content_category", 4000000);
                                jsonBody.put("content_id", mData.get(position).getId());


                            } catch (JSONException e) {
                                // A JSON failure is only logged, so the request is still sent with
                                // whatever fields were put before the exception.
                                e.printStackTrace();
                            }
                            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://travel-service.example/v1/favorites/add.json",
                                    jsonBody.toString(),
                                    new Response.Listener<JSONObject>() {
                                        @Override
                                        public void onResponse(JSONObject response) {
                                            // The item's state changes only after the server
                                            // replies successfully; e.g. a mark count of "5"
                                            // becomes "6". The mark icon is refreshed by the
                                            // redraw below.
                                            mData.get(position).setFavorite("1");
                                            int num = Integer.parseInt(mData.get(position).getMark()) + 1;
                                            mData.get(position).setMark(String.valueOf(num));

                                            notifyDataSetChanged();
                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                }
                            }) {



                                @Override
                                public Map<String, String> getHeaders() throws AuthFailureError {
                                    // Every favorite request carries only an Accept-Language
                                    // header.
                                    HashMap<String, String> headers = new HashMap<String, String>();
                                    headers.put("Accept-Language", "Zh-cn");
                                    return headers;
                                }

                            };

                            // Queued under the "json_obj_req" tag in the app-wide Volley queue.
                            VolleyController.getInstance().addToRequestQueue(jsonRequest, "json_obj_req");
                        } else {

                            // The delete request body has the same fields as the add request and
                            // differs only in endpoint and in what its success handler does.
                            JSONObject jsonBody = new JSONObject();
                            try {
                                jsonBody.put("me", userItem.get(0).id);
                                jsonBody.put("access_token", userItem.get(0).access_token);
                                jsonBody.put("content_category", 4000000);
                                jsonBody.put("content_id", mData.get(position).getId());


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://travel-service.example/v1/favorites/delete.json",
                                    jsonBody.toString(),
                                    new Response.Listener<JSONObject>() {
                                        @Override
                                        public void onResponse(JSONObject response) {
                                            // On success the flag returns to "0" and the count
                                            // drops by one, e.g. "6" becomes "5".
                                            mData.get(position).setFavorite("0");
                                            int num = Integer.parseInt(mData.get(position).getMark()) - 1;
                                            mData.get(position).setMark(String.valueOf(num));
                                            notifyDataSetChanged();
                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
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

            // The mark icon is set on every bind because holders are recycled and would otherwise
            // keep the previous item's icon.
            if (mData.get(position).getFavorite().equals("0")) {
                ((ViewHolder) holder).mark.setImageDrawable(fragment.getResources().getDrawable(R.drawable.btn_13));
            } else {
                ((ViewHolder) holder).mark.setImageDrawable(fragment.getResources().getDrawable(R.drawable.btn_14));
            }

            Picasso.with(fragment.getActivity()).load(mData.get(position).getPhotos()).into(((ViewHolder) holder).cover_photo);

            //insert district data
            ((ViewHolder) holder).district.removeAllViews();
            if (mData.get(position).getRouteTitle() != null) {
                // Each route title becomes one white, 16-unit TextView prefixed with a bullet; a
                // null list adds no rows.
                for (int i = 0; i < mData.get(position).getRouteTitle().size(); i++) {
                    TextView tv = new TextView(fragment.getActivity());
                    tv.setTextColor(Color.WHITE);
                    tv.setTextSize(16.0f);
                    tv.setPadding(60, 5, 0, 5);
                    tv.setText("・ " + mData.get(position).getRouteTitle().get(i));
                    ((ViewHolder) holder).district.addView(tv);
                }
            }
        } else {

            // A null product list hides the banner instead of leaving it empty.
            if (mData.get(position).getProductItemList() != null) {
                ViewGroup.LayoutParams lp = ((ViewHolder) holder).banner.getLayoutParams();
                lp.width = YYUtils.getScreenWidth(fragment.getActivity());
                lp.height = YYUtils.getScreenWidth(fragment.getActivity()) * 20 / 29;
                ((ViewHolder) holder).banner.setLayoutParams(lp);
                List<String> networkImages = new ArrayList<>();
                // The banner's page URLs are collected from the product list; their order matches
                // the indexes NetworkImageHolderView uses to read titles and URLs.
                for (int i = 0; i < mData.get(0).getProductItemList().size(); i++) {
                    networkImages.add(mData.get(position).getProductItemList().get(i).getPhotos());
                }

                ((ViewHolder) holder).banner.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).banner.startTurning(5000);

                ((ViewHolder) holder).banner.setPages(
                        new CBViewHolderCreator<NetworkImageHolderView>() {
                            @Override
                            public NetworkImageHolderView createHolder() {
                                NetworkImageHolderView holderView = new NetworkImageHolderView();
                                // Each page holder is given the banner row's title_recomm view as
                                // its title target.
                                holderView.initItem(null, ((ViewHolder) holder).title_recomm);
                                return holderView;
                            }
                        }, networkImages)
                        .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                        .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);

            } else {
                ((ViewHolder) holder).banner.setVisibility(View.GONE);
                // title_layout is not assigned in the ViewHolder constructor, so it is
                // null-checked before use.
                if (((ViewHolder) holder).title_layout != null) {
                    ((ViewHolder) holder).title_layout.setVisibility(View.GONE);
                }
            }

        }
    }

    // create new holder as the banner
    public class NetworkImageHolderView implements Holder<String> {
        /**
         * Each banner page builds its own views, and UpdateUI fills them from the products of item
         * 0 by page index.
         */
        private ImageView imageView;
        private TextView title;
        private TextView price;

        @Override
        public View createView(Context context) {
            // Inflates banner_item and keeps its cover image and title; this title replaces any
            // view given earlier through initItem, so UpdateUI writes to whichever was assigned
            // last.
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null, false);
            imageView = (ImageView) view.findViewById(R.id.cover_photo);
            title = (TextView) view.findViewById(R.id.title);

            return view;
        }

        @Override
        public void UpdateUI(Context context, final int position, String data) {
            Picasso.with(context).load(data).into(imageView);
            // The page title and the click target both come from item 0's product list, which is
            // the same list that produced the page URLs.
            title.setText(mData.get(0).getProductItemList().get(position).getTitle());

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(v.getContext(), TripWebViewActivity.class);
                    intent.putExtra("url", mData.get(0).getProductItemList().get(position).getUrl());
                    intent.putExtra("view", "localSwipeAdapter");
                    // Banner pages open the detail screen with product_type 2, while cards use 0;
                    // unlike cards, no favorite flag is passed.
                    intent.putExtra("product_type", 2);
                    intent.putExtra("img", mData.get(0).getProductItemList().get(position).getPhotos());
                    intent.putExtra("locateText", mData.get(0).getProductItemList().get(position).getTitle());
                    intent.putExtra("cover_photo", mData.get(0).getProductItemList().get(position).getPhotos());
                    intent.putExtra("local_id", mData.get(0).getProductItemList().get(position).getId());
                    v.getContext().startActivity(intent);
                }
            });

        }

        /**
         * Only the title view is kept; the price argument is ignored.
         */
        public void initItem(TextView priceitem, TextView title_recomm) {
            this.title = title_recomm;
        }
    }

    /**
     * Serves both layouts: lookups for IDs that the inflated layout lacks return null. This is why
     * binding has to match the holder to its layout by position.
     */
    public static class ViewHolder extends UltimateRecyclerviewViewHolder {
        public ImageView cover_photo, mark, pull;
        public TextView title, price, describe, mark_count, history;
        public ScrollView scrollView;
        public RelativeLayout title_layout;
        public LinearLayout district;
        public ConvenientBanner banner;
        public TextView title_recomm, priceitem, priceitem_recomm;
        public LinearLayout item;

        public ViewHolder(View itemView) {

            super(itemView);

            scrollView = (ScrollView) itemView.findViewById(R.id.scrollView);
            cover_photo = (ImageView) itemView.findViewById(R.id.cover_photo);
            title = (TextView) itemView.findViewById(R.id.title);
            price = (TextView) itemView.findViewById(R.id.price);
            describe = (TextView) itemView.findViewById(R.id.describe);
            mark = (ImageView) itemView.findViewById(R.id.mark);
            history = (TextView) itemView.findViewById(R.id.history);
            mark_count = (TextView) itemView.findViewById(R.id.mark_count);
            district = (LinearLayout) itemView.findViewById(R.id.district);
            item = (LinearLayout) itemView.findViewById(R.id.item);



            banner = (ConvenientBanner) itemView.findViewById(R.id.banner);



        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // No header view is created; rows come only from the two layouts in onCreateViewHolder.
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getAdapterItemCount() {
        // getItemCount, not this method, decides how many rows the list shows.
        return 0;
    }

    @Override
    public long generateHeaderId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // The shared list's size, banner item included, is the row count.
        return mData.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row positions, so they shift when items are inserted or removed.
        return position;
    }

}
