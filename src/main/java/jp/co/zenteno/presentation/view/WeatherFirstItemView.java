/*
 * Compound view for one day's forecast. Each constructor inflates top_weather_first into this view
 * and caches its temperature, icon and date views. setWeather then fills them: the temperature
 * text, an icon Picasso loads from item.icon, and a label from YYUtils.getYoubi for item.date.
 * Every constructor runs initView, so setWeather may be called on any instance built through them.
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

public class WeatherFirstItemView extends RelativeLayout {

    private Context mContext;

    private TextView tempTxt;
    private ImageView tempIcon;
    private TextView tempDate;

    public WeatherFirstItemView(Context context) {
        super(context);
        initView(context);
    }

    public WeatherFirstItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WeatherFirstItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        mContext = context;
        // Passing this as the root attaches the inflated layout to this view, so the findViewById
        // lookups below search this view's own children.
        View view = LayoutInflater.from(context).inflate(R.layout.top_weather_first, this);
        tempTxt = (TextView) view.findViewById(R.id.temp_text);
        tempIcon = (ImageView) view.findViewById(R.id.temp_icon);
        tempDate = (TextView) view.findViewById(R.id.temp_date);
    }

    public void setWeather(YYTopWeatherEntity.WeatherItem item){
        tempTxt.setText(item.temperature);
        Picasso.with(mContext).load(item.icon).into(tempIcon);
        tempDate.setText(YYUtils.getYoubi(item.date));
    }
}
