/*
 * Shows a list of NeighborItem entries in a RecyclerView, inflating every row from markread_layout
 * and filling it according to the item's own view type. getItemViewType hands that type to
 * RecyclerView, which passes it back to onCreateViewHolder and keeps recycled holders apart by it.
 * onBindViewHolder branches on the same type to set labels, texts, icon backgrounds and images,
 * which load through Picasso or the Volley ImageLoader from VolleyController. Every branch but
 * type 3 puts a click listener on the foward block that starts TripWebViewActivity or
 * YYContentDetailActivity with extras taken from the item. The adapter keeps the caller's list and
 * context by reference and reads the list on every count, type and bind call.
 */
package jp.co.zenteno.presentation.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import jp.co.zenteno.R;
import jp.co.zenteno.applications.VolleyController;
import jp.co.zenteno.business.model.NeighborItem;
import jp.co.zenteno.business.model.ReservationDestinationItem;
import jp.co.zenteno.presentation.activity.TripWebViewActivity;
import jp.co.zenteno.presentation.activity.YYContentDetailActivity;

/**
 * Declared with the nested ViewHolder as its type argument, so onCreateViewHolder returns and
 * onBindViewHolder receives that class without casts.
 */
public class ListMarkHistoryAdapter extends RecyclerView.Adapter<ListMarkHistoryAdapter.ViewHolder>  {
    /**
     * The context this adapter was built with, for image loads, drawables and startActivity.
     */
    private Context context;
    /**
     * The caller's list itself, not a copy, so edits the caller makes are seen here. If the
     * constructor is given null, getItemCount, getItemViewType and onBindViewHolder throw
     * NullPointerException.
     */
    private List<NeighborItem> mList = null;
    /**
     * Looks up each child view of a row once, when the row is created, so binding sets the public
     * fields directly instead of searching the view tree. findViewById returns null for any id the
     * inflated layout lacks.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
       /**
        * share_name, share_content, share_img, via_img and ratingBar serve the typed branches;
        * name, sharetext and img are filled only in the last else branch of onBindViewHolder;
        * forward_text only for retweets.
        */
       public TextView share_name,forward_text,name,sharetext,share_content;
        public RatingBar ratingBar;
        public ImageView via_img,share_img,img;
        public RelativeLayout foward,f_layout,userText_layout;
        public HorizontalScrollView honScview;
        public LinearLayout anogallery;
        public ViewHolder(View v) {
            super(v);
            share_name = (TextView) v.findViewById(R.id.share_name);
            share_content = (TextView) v.findViewById(R.id.share_content);
            ratingBar= (RatingBar) v.findViewById(R.id.score);
            share_img = (ImageView) v.findViewById(R.id.share_img);
            via_img = (ImageView) v.findViewById(R.id.via_img);
            foward = (RelativeLayout) v.findViewById(R.id.forward);
            honScview= (HorizontalScrollView) v.findViewById(R.id.honScview);
            anogallery= (LinearLayout) v.findViewById(R.id.anogallery);
            f_layout= (RelativeLayout) v.findViewById(R.id.f_layout);
            forward_text= (TextView) v.findViewById(R.id.forward_text);
            img= (ImageView) v.findViewById(R.id.img);
            name= (TextView) v.findViewById(R.id.name);
            sharetext= (TextView) v.findViewById(R.id.share_text);
            userText_layout= (RelativeLayout) v.findViewById(R.id.userText_layout);
        }

    }

    /**
     * RecyclerView uses this value both as the viewType argument of onCreateViewHolder and as the
     * key of its recycle pool. A holder made for one type is therefore rebound only to items of
     * that same type.
     */
    @Override
    public int getItemViewType(int position) {
        // Returns the type stored in the item, unchanged. Values 0 to 10 have their own bind
        // branches, and any other value takes the user-text branch.
        return mList.get(position).getViewType();
    }

    /**
     * Stores both arguments as given. If the caller later changes the list, RecyclerView shows the
     * change only once it is told through the adapter's notify methods.
     */
    public ListMarkHistoryAdapter(List<NeighborItem> myDataset, Context context) {
        this.context=context;
        mList = myDataset;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // Every branch below assigns holder, so null is never returned.
        ViewHolder holder = null;
        // Types 0-9 inflate the same layout. Any other value, including 10, ends in the final else
        // and gets that layout as well.
        if (viewType==0) {// 生成一个布局
            // Passing parent with attachToRoot false gives the row the parent's layout params
            // while leaving the attaching to RecyclerView.
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.markread_layout, parent, false);

            // 创建一个ViewHolder
            holder = new ViewHolder(v);
        }else if (viewType==1) {// 生成一个布局
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.markread_layout, parent, false);

            // 创建一个ViewHolder
            holder = new ViewHolder(v);
        } else if (viewType==2) {// 生成一个布局
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.markread_layout, parent, false);

            // 创建一个ViewHolder
            holder = new ViewHolder(v);
        } else if (viewType==3) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.markread_layout, parent, false);
            holder = new ViewHolder(v);
        }else if (viewType==4) {// 生成一个布局
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.markread_layout, parent, false);

            // 创建一个ViewHolder
            holder = new ViewHolder(v);
        } else if (viewType==5) {// 生成一个布局
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.markread_layout, parent, false);

            // 创建一个ViewHolder
            holder = new ViewHolder(v);
        }else if (viewType==6) {// 生成一个布局
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.markread_layout, parent, false);

            // 创建一个ViewHolder
            holder = new ViewHolder(v);
        }else if (viewType==7) {// 生成一个布局
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.markread_layout, parent, false);

            // 创建一个ViewHolder
            holder = new ViewHolder(v);
        }else if (viewType==8) {// 生成一个布局
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.markread_layout, parent, false);

            // 创建一个ViewHolder
            holder = new ViewHolder(v);
        }else if (viewType==9) {// 生成一个布局
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.markread_layout, parent, false);

            // 创建一个ViewHolder
            holder = new ViewHolder(v);
        }else {// 生成一个布局
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.markread_layout, parent, false);

            // 创建一个ViewHolder
            holder = new ViewHolder(v);
        }
        // All view types get a ViewHolder over the same layout. The differences between types come
        // only from what onBindViewHolder sets.
        return holder;
    }

    /**
     * View.setBackground(Drawable), used by several branches, first appears in API 16. The
     * annotation only silences the lint check and adds no version check at run time.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the anonymous click listeners can capture it. Each listener reads the item's
        // getters when the click happens, not at bind time.
        final NeighborItem neighborItem = mList.get(position);
        // Hidden on every bind; only the last else branch shows it again.
        holder.userText_layout.setVisibility(View.GONE);
        // A holder is rebound to other items of the same type, so f_layout is set both ways here.
        // Otherwise a retweet line from an earlier item would stay on screen.
        if (neighborItem.isRetweet_flag()) {
            // The retweeter's name is set between two fixed text pieces.
            holder.forward_text.setText("由 " + neighborItem.getRetweet_name() + " 转发");
            holder.f_layout.setVisibility(View.VISIBLE);
        } else holder.f_layout.setVisibility(View.GONE);
        if (neighborItem.getViewType() == 0) {//广告
            holder.share_content.setText(neighborItem.getBanner_title());
            holder.share_content.setTextSize(16);
            holder.share_name.setText("医疗自由行");
            // View padding is in pixels: 5 left and right, 2 top and bottom. Types 2, 7 and 8 drop
            // the side padding to 0.
            holder.share_name.setPadding(5,2,5,2);
            holder.share_name.setTextColor(Color.WHITE);
            // The label gets white text on an opaque background built from red 93, green 86, blue
            // 226. Types 10, 2, 7 and 8 use the same colors.
            holder.share_name.setBackgroundColor(Color.argb(255, 93, 86, 226));
            holder.ratingBar.setVisibility(View.GONE);
            holder.via_img.setVisibility(View.GONE);
            // When the cover URL is null, no load starts and share_img keeps whatever image it
            // held before.
            if (neighborItem.getBanner_cover_photo() != null) {
                Picasso.with(context).load(neighborItem.getBanner_cover_photo()).into(holder.share_img);
            }
            // setOnClickListener replaces any listener an earlier bind left on this holder. The
            // click therefore always acts on the item bound last.
            holder.foward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(context, TripWebViewActivity.class);
                    intent.putExtra("url", neighborItem.getBanner_url());
                    intent.putExtra("view", "localSwipeAdapter");
                    intent.putExtra("img", neighborItem.getBanner_cover_photo());
                    intent.putExtra("locateText", neighborItem.getBanner_title());
                    intent.putExtra("from", true);
                    // The "from" and "itemtype" extras are added only in this branch. Type 10
                    // sends "favourite" and "local_id" instead.
                    intent.putExtra("itemtype", neighborItem.getMedicalTypeId());
                    // Only the product titles are kept here, so each title stands for its id too.
                    ArrayList<ReservationDestinationItem> itemlist = new ArrayList<>();
                    // Example: a type list of "A" and "B" yields two items, one with id and area
                    // both "A" and one with both "B". If getTypeList returns null, the loop throws
                    // NullPointerException when the block is clicked.
                    for (String title : neighborItem.getTypeList()) {
                        ReservationDestinationItem reservationDestinationItem = new ReservationDestinationItem();
                        reservationDestinationItem.setId(title);
                        reservationDestinationItem.setArea(title);
                        itemlist.add(reservationDestinationItem);
                    }
                    // An ArrayList goes through the Serializable overload of putExtra, so its
                    // elements are serialized together with the list.
                    intent.putExtra("itemlist", itemlist);
                    context.startActivity(intent);
                }
            });
        }else if (neighborItem.getViewType()==10){//旅游网站
            holder.share_content.setText(neighborItem.getBanner_title());
            holder.share_content.setTextSize(16);
            holder.share_name.setText("地接游");
            holder.share_name.setPadding(5,2,5,2);
            holder.share_name.setTextColor(Color.WHITE);
            holder.share_name.setBackgroundColor(Color.argb(255, 93, 86, 226));
            holder.ratingBar.setVisibility(View.GONE);
            holder.via_img.setVisibility(View.GONE);
            if (neighborItem.getBanner_cover_photo() != null) {
                Picasso.with(context).load(neighborItem.getBanner_cover_photo()).into(holder.share_img);
            }
            holder.foward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(context, TripWebViewActivity.class);
                    intent.putExtra("url",neighborItem.getBanner_url());
                    intent.putExtra("view", "localSwipeAdapter");
                    intent.putExtra("img",neighborItem.getBanner_cover_photo());
                    intent.putExtra("favourite","0");
                    intent.putExtra("locateText",neighborItem.getBanner_title());
                    intent.putExtra("local_id", neighborItem.getBanner_id());
                    context.startActivity(intent);
                }
            });
        } else if (neighborItem.getViewType()==1){//晒图
            // Type 1 rows show a horizontally scrolling photo strip and hide the foward block.
            holder.foward.setVisibility(View.GONE);
            holder.honScview.setVisibility(View.VISIBLE);
            holder.anogallery.setVisibility(View.VISIBLE);
            // The holder may have shown other photos: the gallery is filled anew on each bind.
            holder.anogallery.removeAllViews();
            // When hasPhotos is false, the strip stays empty after the removeAllViews above.
            if (neighborItem.hasPhotos()) {
                for (int i = 0; i < neighborItem.getPhoto_list().size(); i++) {
                    ImageView img = new ImageView(context);
                    // Each photo gets a fixed 500 by 400 pixel box with 20 pixels of padding on
                    // the left and right. With three photos, the strip holds three such views with
                    // ids 0, 1 and 2.
                    img.setLayoutParams(new LinearLayout.LayoutParams(500, 400));
                    img.setPadding(20, 0, 20, 0);
                    img.setId(i);
                    // Picasso loads into the new ImageView asynchronously, so the row appears
                    // before the photos arrive.
                    Picasso.with(context).load(neighborItem.getPhoto_list().get(i)).into(img);
                    holder.anogallery.addView(img);
                }
                }
            holder.foward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(context, YYContentDetailActivity.class);
                    // Both ids arrive as strings and are parsed only at click time. For example,
                    // "4" and "120" become int extras 4 and 120, while a null or non-numeric value
                    // throws from inside onClick. Types 4 to 9 and the last branch start the
                    // detail screen the same way.
                    intent.putExtra("category", Integer.parseInt(neighborItem.getBaseContent_content_category()));
                    intent.putExtra("content_id", Integer.parseInt(neighborItem.getBaseContent_id()));
                    context.startActivity(intent);
                }
            });
            }else if (neighborItem.getViewType()==2){//游记
            holder.share_content.setText(neighborItem.getTravelJournal_title());
            holder.share_content.setTextSize(16);
            holder.share_name.setText("游记");
            holder.share_name.setPadding(0,2,0,2);
            holder.share_name.setTextColor(Color.WHITE);
            holder.share_name.setBackgroundColor(Color.argb(255, 93, 86, 226));
            holder.ratingBar.setVisibility(View.GONE);
            holder.via_img.setVisibility(View.GONE);
            // Volley's ImageLoader is used here instead of Picasso, from the instance
            // VolleyController shares. Types 7, 8, 9 and the last branch do the same.
            ImageLoader imageLoader =VolleyController.getInstance().getImageLoader();
            // Resource ids of 0 in getImageListener mean no placeholder and no error image are
            // set, so share_img shows nothing new until the bitmap arrives.
            imageLoader.get(neighborItem.getTravelJournal_cover_photo(), ImageLoader.getImageListener(holder.share_img, 0, 0));

            holder.foward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent();
                    // The web page's URL comes from the travel journal fields, and "local_id"
                    // comes from getContent_id, not from the banner id used by types 0 and 10.
                    intent.putExtra("url",neighborItem.getTravelJournal_url());
                    intent.putExtra("locateText", "游记");
                    intent.putExtra("local_id", neighborItem.getContent_id());
                    intent.putExtra("view", "discovery");
                    intent.setClass(context,TripWebViewActivity.class);
                    context.startActivity(intent);
                }
            });
            }else if (neighborItem.getViewType()==3){
            // 此类型不做处理
        } else if (neighborItem.getViewType()==4){//向导
            // The two values are joined with a newline so they show as two lines in share_content.
            // Types 5 and 9 do the same with their own fields.
            holder.share_content.setText(neighborItem.getGuide_destinations()+"\n"+neighborItem.getGuide_watchword());
            holder.share_content.setTextSize(14);
            // The nickname and the work are joined by a slash: "a" and "b" show as "a/b".
            holder.share_name.setText(neighborItem.getGuide_nickname()+"/"+neighborItem.getGuide_work());
            holder.ratingBar.setVisibility(View.GONE);
                // Sets the icon as the view's background rather than its image. Type 5 and type 9
                // both use icon_medical.
                holder.via_img.setBackground(context.getResources().getDrawable(R.drawable.icon_guide));
                Picasso.with(context).load(neighborItem.getGuide_avatarURL()).into(holder.share_img);
            holder.foward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent();
                    intent.setClass(context,YYContentDetailActivity.class);
                    intent.putExtra("category",Integer.parseInt(neighborItem.getBaseContent_content_category()));
                    intent.putExtra("content_id", Integer.parseInt(neighborItem.getBaseContent_id()));
                    context.startActivity(intent);
                }
            });
        }else if (neighborItem.getViewType()==5){//医生
            // Doctor rows use the same layout as guide rows: position and special area on two
            // lines, the name as label, and the thumbnail through Picasso.
            holder.share_content.setText(neighborItem.getDoctorMaster_position()+"\n"+neighborItem.getDoctorMaster_special_area());
            holder.share_content.setTextSize(14);
            holder.share_name.setText(neighborItem.getDoctorMaster_name());
            holder.ratingBar.setVisibility(View.GONE);
            holder.via_img.setBackground(context.getResources().getDrawable(R.drawable.icon_medical));
            Picasso.with(context).load(neighborItem.getDoctorMaster_thumbnail()).into(holder.share_img);
            holder.foward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent();
                    intent.setClass(context,YYContentDetailActivity.class);
                    intent.putExtra("category",Integer.parseInt(neighborItem.getBaseContent_content_category()));
                    intent.putExtra("content_id", Integer.parseInt(neighborItem.getBaseContent_id()));
                    context.startActivity(intent);
                }
            });
        }else if (neighborItem.getViewType()==6){//数据
        // Type 6 is the only branch that fills the rating bar. It shows the large category as text
        // and the content name as label.
        holder.share_content.setText(neighborItem.getBaseContent_category_large());
        holder.share_name.setText(neighborItem.getBaseContent_name());
        // The rating string is parsed on each bind. For example, "3.5" shows three and a half
        // stars, a non-numeric string throws NumberFormatException, and null throws
        // NullPointerException, all during binding.
        holder.ratingBar.setRating(Float.parseFloat(neighborItem.getBaseContent_rating()));
        // The category code picks the icon by drawable name: "1" food, "2" spot, "3" shopping, "4"
        // hotel, "5" hotspring. Any other code leaves via_img's background as it was, and a null
        // code throws NullPointerException on equals.
        if (neighborItem.getBaseContent_content_category().equals("2")) {
            holder.via_img.setBackground(context.getResources().getDrawable(R.drawable.icon_spot));
        }else if(neighborItem.getBaseContent_content_category().equals("4")){
            holder.via_img.setBackground(context.getResources().getDrawable(R.drawable.icon_hotel));
        }else if(neighborItem.getBaseContent_content_category().equals("5")){
            holder.via_img.setBackground(context.getResources().getDrawable(R.drawable.icon_hotspring));
        }else if(neighborItem.getBaseContent_content_category().equals("3")){
            holder.via_img.setBackground(context.getResources().getDrawable(R.drawable.icon_shopping));
        }else if(neighborItem.getBaseContent_content_category().equals("1")){
            holder.via_img.setBackground(context.getResources().getDrawable(R.drawable.icon_food));
        }
        // TextUtils.isEmpty treats both null and "" as empty, so no load starts for either.
        if (!TextUtils.isEmpty(neighborItem.getBaseContent_photos())) {
            Picasso.with(context).load(neighborItem.getBaseContent_photos()).into(holder.share_img);
        }
            holder.foward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent();
                    intent.setClass(context,YYContentDetailActivity.class);
                    intent.putExtra("category",Integer.parseInt(neighborItem.getBaseContent_content_category()));
                    intent.putExtra("content_id", Integer.parseInt(neighborItem.getBaseContent_id()));
                    context.startActivity(intent);
                }
            });
        }else if (neighborItem.getViewType()==7){//排行
            // Ranking rows follow the type 2 layout with their own label, title and cover. Their
            // click opens the detail screen rather than the web page.
            holder.share_content.setText(neighborItem.getRecommendRanking_title());
            holder.share_content.setTextSize(16);
            holder.share_name.setText("推荐排行");
            holder.share_name.setPadding(0,2,0,2);
            holder.share_name.setTextColor(Color.WHITE);
            holder.share_name.setBackgroundColor(Color.argb(255, 93, 86, 226));
            holder.ratingBar.setVisibility(View.GONE);
            holder.via_img.setVisibility(View.GONE);
            ImageLoader imageLoader =VolleyController.getInstance().getImageLoader();
            imageLoader.get(neighborItem.getRecommendRanking_cover_photo(), ImageLoader.getImageListener(holder.share_img, 0, 0));
            holder.foward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent();
                    intent.setClass(context,YYContentDetailActivity.class);
                    intent.putExtra("category",Integer.parseInt(neighborItem.getBaseContent_content_category()));
                    intent.putExtra("content_id", Integer.parseInt(neighborItem.getBaseContent_id()));
                    context.startActivity(intent);
                }
            });
        }else if (neighborItem.getViewType()==8){//专题
            // Like type 7 with the subject's title and cover and another fixed label.
            holder.share_content.setText(neighborItem.getSubject_title());
            holder.share_content.setTextSize(16);
            holder.share_name.setText("最热推荐");
            holder.share_name.setPadding(0,2,0,2);
            holder.share_name.setTextColor(Color.WHITE);
            holder.share_name.setBackgroundColor(Color.argb(255, 93, 86, 226));
            holder.ratingBar.setVisibility(View.GONE);
            holder.via_img.setVisibility(View.GONE);
            ImageLoader imageLoader =VolleyController.getInstance().getImageLoader();
            imageLoader.get(neighborItem.getSubject_cover_photo(), ImageLoader.getImageListener(holder.share_img, 0, 0));
            holder.foward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent();
                    intent.setClass(context,YYContentDetailActivity.class);
                    intent.putExtra("category",Integer.parseInt(neighborItem.getBaseContent_content_category()));
                    intent.putExtra("content_id", Integer.parseInt(neighborItem.getBaseContent_id()));
                    context.startActivity(intent);
                }
            });
        }else if(neighborItem.getViewType()==9){//医院
            // Hospital rows mirror doctor rows, but the thumbnail loads through Volley instead of
            // Picasso.
            holder.share_content.setText(neighborItem.getHospitalMaster_special_area() + "\n" + neighborItem.getHospitalMaster_introduction());
            holder.share_content.setTextSize(14);
            holder.share_name.setText(neighborItem.getHospitalMaster_name());
            holder.ratingBar.setVisibility(View.GONE);
            holder.via_img.setBackground(context.getResources().getDrawable(R.drawable.icon_medical));
            ImageLoader imageLoader = VolleyController.getInstance().getImageLoader();
            imageLoader.get(neighborItem.getHospitalMaster_thumbnail(), ImageLoader.getImageListener(holder.share_img, 0, 0));
            holder.foward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(context, YYContentDetailActivity.class);
                    intent.putExtra("category", Integer.parseInt(neighborItem.getBaseContent_content_category()));
                    intent.putExtra("content_id", Integer.parseInt(neighborItem.getBaseContent_id()));
                    context.startActivity(intent);
                }
            });
        }else {
            // Reached for any type not handled above, that is, anything outside 0 to 10. It shows
            // the user-text block with name, share text and avatar, and hides the foward block.
            holder.userText_layout.setVisibility(View.VISIBLE);
            holder.foward.setVisibility(View.GONE);
            holder.name.setText(neighborItem.getUser_name());
            holder.sharetext.setText(neighborItem.getShare_text());
            ImageLoader imageLoader =VolleyController.getInstance().getImageLoader();
            // The avatar load runs only when the URL is non-null; otherwise img keeps its earlier
            // bitmap.
            if (neighborItem.getUser_avatar()!=null) {
                imageLoader.get(neighborItem.getUser_avatar(), ImageLoader.getImageListener(holder.img, 0, 0));
            }
            holder.foward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent();
                    intent.setClass(context,YYContentDetailActivity.class);
                    intent.putExtra("category",Integer.parseInt(neighborItem.getBaseContent_content_category()));
                    intent.putExtra("content_id", Integer.parseInt(neighborItem.getBaseContent_id()));
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Counts every entry of the list, including type 3 items, which binding leaves unfilled.
        return mList.size();
    }
}
