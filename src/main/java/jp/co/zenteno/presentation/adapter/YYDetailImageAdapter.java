/*
 * Builds each page's ImageView on demand and returns that view as the page key. Because of this,
 * isViewFromObject can compare by identity and destroyItem can remove the view directly.
 */
package jp.co.zenteno.presentation.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Pager of a content's photos: one ImageView per photo url.
 */
public class YYDetailImageAdapter extends PagerAdapter {
    private Context mContext;
    private List<String> mPhotos;

    public YYDetailImageAdapter(Context context, List<String> photos) {
        mContext = context;
        mPhotos = photos;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(mContext);
        // Fills the page and crops whatever overflows, keeping the image's proportions.
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Picasso loads asynchronously, so the page is added before its picture arrives.
        Picasso.with(mContext).load(mPhotos.get(position)).into(image);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mPhotos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
