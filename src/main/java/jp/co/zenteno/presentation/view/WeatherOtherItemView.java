/*
 * Compound view like the first-day weather item but without a temperature. Each constructor
 * inflates weather_other_item into this view and caches an icon and a label. setWeather loads
 * item.icon into the icon with Picasso and sets the label from YYUtils.getYoubi for item.date.
 */
package jp.co.zenteno.presentation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import jp.co.zenteno.R;
import jp.co.zenteno.data.entity.YYTopWeatherEntity;
import jp.co.zenteno.utils.YYUtils;

public class WeatherOtherItemView extends RelativeLayout {

    private Context mContext;

    private ImageView tempIcon;
    private TextView tempDate;

    public WeatherOtherItemView(Context context) {
        super(context);
        initView(context);
    }

    public WeatherOtherItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WeatherOtherItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.weather_other_item, this);
        // This layout uses the ids img_tabtxt and txt_tabtxt, not the temp_ ids that the first-day
        // view looks up.
        tempIcon = (ImageView) view.findViewById(R.id.img_tabtxt);
        tempDate = (TextView) view.findViewById(R.id.txt_tabtxt);
    }

    public void setWeather(YYTopWeatherEntity.WeatherItem item){
        Picasso.with(mContext).load(item.icon).into(tempIcon);
        tempDate.setText(YYUtils.getYoubi(item.date));
    }
}
