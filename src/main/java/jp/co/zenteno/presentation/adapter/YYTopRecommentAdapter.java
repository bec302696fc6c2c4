/*
 * Feeds a ViewPager with recommended subject pages, each a cover image and title from the given
 * entity's subjectList. Tapping a page opens YYWebViewActivity with the subject's URL and title.
 * Each page view is its own key: instantiateItem adds it to the container, isViewFromObject
 * matches it by identity and destroyItem removes it.
 */
package jp.co.zenteno.presentation.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import jp.co.zenteno.R;
import jp.co.zenteno.data.entity.YYSubjectEntity;
import jp.co.zenteno.presentation.activity.YYWebViewActivity;

public class YYTopRecommentAdapter extends PagerAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private YYSubjectEntity mEntity;
    public YYTopRecommentAdapter(Context context,YYSubjectEntity entity) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mEntity = entity;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        FrameLayout pagerItem
                =(FrameLayout) mInflater.inflate(R.layout.container_framelayout, container, false);
        // Only the page root has a listener. Taps on the image or title inside it have none of
        // their own.
        pagerItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, YYWebViewActivity.class);
                // The position is captured when the page is built, and the list is read at tap
                // time.
                intent.putExtra("url", mEntity.subjectList.get(position).url);
                intent.putExtra("locateText", mEntity.subjectList.get(position).title);
                mContext.startActivity(intent);
            }
        });
        ImageView backImg = (ImageView)pagerItem.findViewById(R.id.frame_img);
        Picasso.with(mContext)
                .load(mEntity.subjectList.get(position).coverPhoto)
                .into(backImg);
        TextView titleTxt = (TextView)pagerItem.findViewById(R.id.frame_title);
        titleTxt.setText(mEntity.subjectList.get(position).title);
        container.addView(pagerItem);
        return pagerItem;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The count follows subjectList's current size. After the list changes,
        // notifyDataSetChanged must be called before the pager pages over the new count.
        return mEntity.subjectList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


}
