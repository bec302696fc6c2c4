/*
 * Shows a list of HospitalProductItem rows in a RecyclerView, with the row at position 0 bound as
 * an auto-turning image carousel and every other position bound as a swipeable product card. Each
 * card shows title, price, description, favourite count and view history, and its cover is sized
 * from the screen width. Tapping a card cover or a carousel image opens TripWebViewActivity with
 * the item's url, photo, title, type id and reservation list. A card cover tap also raises that
 * item's history count by one in the list. Tapping the favourite icon reads the stored user from
 * the local database: with no user it opens the login screen, otherwise it posts an add or delete
 * request through the shared Volley queue, and on success it flips the item's favourite flag,
 * moves its mark count and redraws the list.
 */
package jp.co.zenteno.presentation.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.marshalchen.ultimaterecyclerview.SwipeableUltimateViewAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.swipe.SwipeLayout;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.zenteno.R;
import jp.co.zenteno.applications.VolleyController;
import jp.co.zenteno.business.model.HospitalProductItem;
import jp.co.zenteno.data.db.UserItemModel;
import jp.co.zenteno.presentation.activity.TripWebViewActivity;
import jp.co.zenteno.presentation.activity.YYLoginActivity;
import jp.co.zenteno.presentation.fragment.HospitalProductFragment;
import jp.co.zenteno.utils.YYUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list passed to the constructor is kept as is, so the click and response callbacks that
 * change its items are shown after notifyDataSetChanged.
 */
public class HospitalSwipeAdapter extends SwipeableUltimateViewAdapter {
    /**
     * Rows in display order; index 0 is bound as the carousel and must hold the nested product
     * list for it, and every other index is a product card.
     */
    private List<HospitalProductItem> mData;
    /**
     * Owning fragment: supplies the activity for screen width, Picasso and intents, the resources
     * for the favourite drawables, and starts activities so that results return to it.
     */
    private HospitalProductFragment fragment;

    public HospitalSwipeAdapter(List<HospitalProductItem> data, HospitalProductFragment fragment){
        mData = data;
        this.fragment = fragment;
    }

    @Override
    public UltimateRecyclerviewViewHolder getViewHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }

    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup parent) {
        return null;
    }

    /**
     * Each item carries its own row kind; onCreateViewHolder inflates the banner layout for 0 and
     * the swipeable card layout for 1.
     */
    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getViewType();
    }

    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        Context cxt=parent.getContext();
        View view = null;
        ViewHolder vh = null;

        // Both layouts use the same ViewHolder class, so any field whose id is not in the inflated
        // layout stays null.
        if (viewType == 0){
            view = LayoutInflater.from(cxt).inflate(R.layout.banner, parent, false);
            vh=new ViewHolder(view);
        }
        else if (viewType == 1){
            view = LayoutInflater.from(cxt).inflate(R.layout.item_swipeable, parent, false);
            vh=new ViewHolder(view);
            // Card rows open by dragging from the right edge, with the back view pulled out
            // alongside the front view in PullOut mode.
            SwipeLayout swipeLayout=vh.swipeLayout;
            swipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);
            swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        }

        // Taps that do something are handled by the cover photo and favourite icon listeners set
        // in onBindViewHolder.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return vh;
    }

    @Override
    public void onBindViewHolder(final UltimateRecyclerviewViewHolder holder, final int position) {
        // The branch is chosen by position, not by view type: position 0 becomes the carousel, or
        // is hidden when it has no nested items, and every other position becomes a product card.
        if(position != 0){

            ((ViewHolder)holder).xc.setVisibility(View.GONE);
            ((ViewHolder)holder).describe.setLines(10);

            // The cover spans the full screen width at a 29:20 ratio; on a 1080 px wide screen the
            // height is 1080*20/29 = 21600/29, which integer division truncates to 744 px.
            ViewGroup.LayoutParams params= ((ViewHolder)holder).cover_photo.getLayoutParams();
            params.width= YYUtils.getScreenWidth(fragment.getActivity());
            params.height= YYUtils.getScreenWidth(fragment.getActivity())*20/29;
            ((ViewHolder)holder).cover_photo.setLayoutParams(params);

            // The card's item layout is given the same height as the cover photo.
            ViewGroup.LayoutParams param2= ((ViewHolder)holder).item.getLayoutParams();
            param2.height= YYUtils.getScreenWidth(fragment.getActivity())*20/29;
            ((ViewHolder)holder).item.setLayoutParams(param2);

            ((ViewHolder)holder).scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ((ViewHolder)holder).scrollView.requestDisallowInterceptTouchEvent(true);
                    // Asking the parent not to intercept lets the inner ScrollView scroll the
                    // ten-line description instead of the list taking the vertical drag; returning
                    // false leaves the event to the ScrollView's own handling.
                    return false;
                }
            });
            ((ViewHolder)holder).title.setText(mData.get(position).getTitle());
            ((ViewHolder)holder).price.setText(mData.get(position).getPrice());
            ((ViewHolder)holder).describe.setText(mData.get(position).getDescription());
            ((ViewHolder)holder).mark_count.setText(mData.get(position).getMark());
            ((ViewHolder)holder).history.setText(mData.get(position).getHistory());
            ((ViewHolder)holder).cover_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The extras for the web view come from the item at the position captured when
                    // the row was bound; the reservation list is cast to Serializable to go into
                    // the intent, so its concrete list type must be serializable.
                    Intent intent = new Intent();
                    intent.setClass(fragment.getActivity(), TripWebViewActivity.class);
                    intent.putExtra("url",mData.get(position).getUrl());
                    intent.putExtra("view", "localSwipeAdapter");
                    intent.putExtra("product_type", 1);
                    intent.putExtra("img",mData.get(position).getPhotos());
                    intent.putExtra("locateText",mData.get(position).getTitle());
                    intent.putExtra("from",true);
                    intent.putExtra("itemtype", mData.get(position).getType_id());
                    intent.putExtra("itemlist", (Serializable) mData.get(position).getReservationDestinationItemList());
                    // History is kept as a decimal string, so it is parsed, raised by one and
                    // written back, e.g. "12" becomes "13"; a non-numeric value makes parseInt
                    // throw NumberFormatException before the activity starts.
                    mData.get(position).setHistory(String.valueOf(Integer.parseInt(mData.get(position).getHistory())+1));
                    //更新histroy的数据

                    notifyDataSetChanged();
                    fragment.startActivity(intent);
                }
            });

            // 若没有登陆，就需要跳转到登陆界面，传一个0
            ((ViewHolder)holder).mark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login state is read from the local user table: an empty table means no one
                    // is logged in, and only the first row's id and access token are used.
                    List<UserItemModel> userItem=new Select().
                            from(UserItemModel.class).execute();

                    if(userItem.size() == 0){
                        Intent intent = new Intent();
                        intent.setClass(fragment.getActivity(), YYLoginActivity.class);
                        // The login screen is started for result with request code 0, so the
                        // result is delivered back to the fragment.
                        fragment.startActivityForResult(intent,0);
                    } else {
                        // The favourite flag is a string: only "0" means not yet favourited and
                        // takes the add branch, and any other value takes the delete branch.
                        if (mData.get(position).getFavorite().equals("0")) {
                            // The body holds the user id, access token, a fixed content category
                            // and the item id; a JSONException is only printed, and the request is
                            // still sent with whatever fields were put.
                            JSONObject params = new JSONObject();
                            try {
                                params.put("me", userItem.get(0).id);
                                params.put("access_token", userItem.get(0).access_token);
                                params.put("content_category", 5000000);
                                params.put("content_id", mData.get(position).getId());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The JSON body is posted as a string; Volley delivers the listener
                            // callbacks on the main thread, so they can change mData and notify
                            // the adapter.
                            JsonObjectRequest jsonRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST,
                                    "https://service.example/v1/favorites/add.json", params.toString(), new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    // On success the item becomes favourited and its count goes up
                                    // by one, e.g. "7" becomes "8", and the redraw swaps the icon
                                    // to the favourited drawable.
                                    mData.get(position).setFavorite("1");
                                    mData.get(position).setMark(String.valueOf(Integer.parseInt(mData.get(position).getMark())+1));
                                    //更新mark的数据

                                    notifyDataSetChanged();
                                }
                            }, new Response.ErrorListener() {
                                // A failed request changes neither the flag nor the count, so the
                                // icon keeps its previous state.
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                }
                            }) {
                                @Override
                                public Map<String, String> getHeaders() throws AuthFailureError {
                                    // Accept-Language is the only header this request adds.
                                    HashMap<String, String> headers = new HashMap<String, String>();
                                    headers.put("Accept-Language", "Zh-cn");
                                    return headers;
                                }
                            };

                            // The request is queued on the app-wide Volley queue under the tag
                            // "json_obj_req".
                            VolleyController.getInstance().addToRequestQueue(jsonRequest, "json_obj_req");
                        } else {
                            JSONObject params = new JSONObject();
                            try {
                                params.put("me", userItem.get(0).id);
                                params.put("access_token", userItem.get(0).access_token);
                                params.put("content_category", 5000000);
                                params.put("content_id", mData.get(position).getId());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            JsonObjectRequest jsonRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST,
                                    "https://service.example/v1/favorites/delete.json", params.toString(), new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    // On success the item becomes not favourited and its count
                                    // goes down by one, e.g. "8" becomes "7".
                                    mData.get(position).setFavorite("0");
                                    mData.get(position).setMark(String.valueOf(Integer.parseInt(mData.get(position).getMark())-1));
                                    //更新mark的数据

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

            // 根据收藏状态显示图标
            if(mData.get(position).getFavorite().equals("0")) {
                ((ViewHolder)holder).mark.setImageDrawable(fragment.getResources()
                        .getDrawable(R.drawable.btn_13));
            } else {
                ((ViewHolder)holder).mark.setImageDrawable(fragment.getResources()
                        .getDrawable(R.drawable.btn_14));
            }

            // Picasso loads the cover photo URL into the card's image asynchronously.
            Picasso.with(fragment.getActivity()).load(mData.get(position).getPhotos())
                    .into(((ViewHolder)holder).cover_photo);
        } else if(mData.get(position).getHospitalProductItems() != null){
            // The carousel gets the same full-width 29:20 size as the card covers, and after setup
            // it turns to the next page every 5000 ms.
            ViewGroup.LayoutParams params= ((ViewHolder)holder).banner.getLayoutParams();
            params.width= YYUtils.getScreenWidth(fragment.getActivity());
            params.height= YYUtils.getScreenWidth(fragment.getActivity())*20/29;
            ((ViewHolder)holder).banner.setLayoutParams(params);

            // One photo URL is collected per nested item; the loop bound reads item 0, which is
            // the same item here because this branch is only reached at position 0.
            final List<String> networkImages = new ArrayList<>();
            for(int i= 0; i < mData.get(0).getHospitalProductItems().size(); i++){
                networkImages.add(mData.get(position).getHospitalProductItems().get(i).getPhotos());
            }

            ((ViewHolder)holder).banner.setVisibility(View.VISIBLE);

            ((ViewHolder)holder).banner.startTurning(5000);
            ((ViewHolder)holder).banner.setPages(
                    new CBViewHolderCreator<NetworkImageHolderView>() {
                        // The banner calls this factory for its page holders; each holder takes
                        // its titles and links from item 0's nested list by page index.
                        @Override
                        public NetworkImageHolderView createHolder() {
                            //自已定义的Holder,实现了Holder接口
                            NetworkImageHolderView networkImageHolderView = new NetworkImageHolderView();
                            networkImageHolderView.initItem(null, ((ViewHolder)holder).title_recomm);
                            return networkImageHolderView;
                        }
                    }, networkImages)
                    //设置两个点是轮播图片下方指示器完全的自定义
                    .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
        } else {
            //如果没有推荐数据，则隐藏这个banner
            ((ViewHolder)holder).banner.setVisibility(View.GONE);
            if(((ViewHolder)holder).title_layout !=null)
                ((ViewHolder)holder).title_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // The count includes the carousel row at index 0 as well as every card row.
        return mData.size();
    }

    @Override
    public int getAdapterItemCount() {
        return 0;
    }

    @Override
    public long generateHeaderId(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an item's id changes whenever rows before it are inserted
        // or removed.
        return position;
    }

    /**
     * A single holder type serves both the banner and the card layouts.
     */
    public static class ViewHolder extends UltimateRecyclerviewViewHolder {
        public ScrollView scrollView;
        public ImageView cover_photo, mark, pull;
        public TextView title, price, describe, history, xc, mark_count;
        public LinearLayout  item;
        public ConvenientBanner banner;
        public TextView title_recomm;
        public TextView priceitem_recomm;
        public RelativeLayout title_layout;

        /**
         * Every view is looked up by id whatever layout was inflated, so fields for views not in
         * that layout stay null.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            scrollView = (ScrollView) itemView.findViewById(R.id.scrollView);
            cover_photo =(ImageView) itemView.findViewById(R.id.cover_photo);
            title =(TextView) itemView.findViewById(R.id.title);
            price =(TextView) itemView.findViewById(R.id.price);
            describe =(TextView) itemView.findViewById(R.id.describe);
            mark =(ImageView) itemView.findViewById(R.id.mark);
            history =(TextView) itemView.findViewById(R.id.history);
            xc = (TextView) itemView.findViewById(R.id.xc);
            mark_count = (TextView) itemView.findViewById(R.id.mark_count);
            item = (LinearLayout) itemView.findViewById(R.id.item);
            banner = (ConvenientBanner) itemView.findViewById(R.id.banner);
        }
    }

    // 顶部轮播图的页面
    public class NetworkImageHolderView implements com.bigkoo.convenientbanner.holder.Holder<String> {
        /**
         * Views of one carousel page, set in createView and then filled by UpdateUI each time that
         * page is shown.
         */
        private ImageView imageView;
        private TextView title;
        private TextView price;
        @Override
        public View createView(Context context) {
            // The page layout is inflated without a parent because the banner attaches each page
            // view itself.
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null, false);
            imageView = (ImageView) view.findViewById(R.id.cover_photo);
            title = (TextView) view.findViewById(R.id.title);
            return view;
        }

        @Override
        public void UpdateUI(Context context, final int position, String data) {
            // data is this page's photo URL from networkImages; position indexes item 0's nested
            // list in the same order used to build that URL list, so the title and link match the
            // image.
            Picasso.with(context).load(data).into(imageView);
            title.setText(mData.get(0).getHospitalProductItems().get(position).getTitle());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The carousel tap sends the same extras as a card cover tap but starts from
                    // the clicked view's context and leaves history unchanged.
                    Intent intent = new Intent();
                    intent.setClass(view.getContext(), TripWebViewActivity.class);
                    intent.putExtra("url", mData.get(0).getHospitalProductItems().get(position).getUrl());
                    intent.putExtra("view", "localSwipeAdapter");
                    intent.putExtra("product_type", 1);
                    intent.putExtra("img", mData.get(0).getHospitalProductItems().get(position).getPhotos());
                    intent.putExtra("locateText", mData.get(0).getHospitalProductItems().get(position).getTitle());
                    intent.putExtra("from", true);
                    intent.putExtra("itemtype", mData.get(0).getHospitalProductItems().get(position).getType_id());
                    intent.putExtra("itemlist", (Serializable) mData.get(0).getHospitalProductItems().get(position).getReservationDestinationItemList());
                    view.getContext().startActivity(intent);
                }
            });
        }

        /**
         * Keeps the title view passed in by the banner row's holder factory.
         */
        public void initItem(TextView price, TextView title) {
            this.title = title;
        }
    }
}
