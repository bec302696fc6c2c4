/*
 * Feeds a ViewPager with banner pages, each showing a cover photo and a title from the given
 * entity's bannerList. instantiateItem builds a page, adds it to the container and returns the
 * page view itself as its key. For that reason isViewFromObject compares by identity and
 * destroyItem removes that same view. A tap on the image or elsewhere on the page opens
 * TripWebViewActivity with the banner's URL and title.
 */
package jp.co.zenteno.presentation.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import jp.co.zenteno.R;
import jp.co.zenteno.data.entity.YYTopBannerEntity;
import jp.co.zenteno.presentation.activity.TripWebViewActivity;

public class YYTopBannerAdapter extends PagerAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private YYTopBannerEntity mEntity;

    /**
     * The entity is used as given, and getCount and every click read its bannerList at the time
     * they run.
     */
    public YYTopBannerAdapter(Context context, YYTopBannerEntity entity) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mEntity = entity;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        Log.i("YYTopBannerAdapter", "instantiateItem");
        // Inflated with attachToRoot false and added to the container further down, so the page is
        // attached once and can be returned as its own key.
        RelativeLayout pagerItem = (RelativeLayout) mInflater.inflate(R.layout.top_banner_item, container, false);
        ImageView backImg = (ImageView)pagerItem.findViewById(R.id.banner_img);
        // The image gets a listener matching the page's, so a tap on either opens the same banner.
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("YYTopBannerAdapter", "instantiateItem");
                Intent intent = new Intent(mContext, TripWebViewActivity.class);
                // The list is read at tap time using the position captured when the page was
                // built, so the banner at that index then is opened.
                intent.putExtra("url", mEntity.bannerList.get(position).url);
                intent.putExtra("locateText", mEntity.bannerList.get(position).title);
                mContext.startActivity(intent);
            }
        });

        Picasso.with(mContext)
                .load(mEntity.bannerList.get(position).coverPhoto)
                .into(backImg);
        TextView titleTxt = (TextView)pagerItem.findViewById(R.id.banner_title);
        titleTxt.setText(mEntity.bannerList.get(position).title);
        pagerItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("YYTopBannerAdapter", "instantiateItem");
                Intent intent = new Intent(mContext, TripWebViewActivity.class);
                intent.putExtra("url", mEntity.bannerList.get(position).url);
                intent.putExtra("locateText", mEntity.bannerList.get(position).title);
                mContext.startActivity(intent);
            }
        });
        // A PagerAdapter must add its page to the container itself. The pager only keeps the
        // returned key.
        container.addView(pagerItem);
        return pagerItem;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the page view, so it is removed from the container directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mEntity.bannerList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


}
