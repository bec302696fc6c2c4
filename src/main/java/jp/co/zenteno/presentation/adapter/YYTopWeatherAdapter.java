/*
 * Feeds the top screen's list of extra weather entries from DataManager's top weather data,
 * leaving out the first entry. Each row is a WeatherOtherItemView filled with one WeatherItem.
 */
package jp.co.zenteno.presentation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import jp.co.zenteno.business.common.DataManager;
import jp.co.zenteno.data.entity.YYTopWeatherEntity;
import jp.co.zenteno.presentation.view.WeatherOtherItemView;

public class YYTopWeatherAdapter extends BaseAdapter {

    private Context mContext;
    private List<YYTopWeatherEntity.WeatherItem> mWeathList;
    private LayoutInflater mInflater;

    public YYTopWeatherAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // subList(1, size) skips entry 0. For example, with five entries the adapter shows four,
        // and position 0 maps to original index 1. The weather list must hold at least one entry,
        // or subList is given a start beyond its end.
        mWeathList =  DataManager.getInstance().mTopModel.mTopWeatherData.weatherList.subList(1, DataManager.getInstance().mTopModel.mTopWeatherData.weatherList.size());
    }

    @Override
    public int getCount() {
        return mWeathList.size();
    }

    @Override
    public YYTopWeatherEntity.WeatherItem getItem(int position) {
        return mWeathList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new item view is built on every call and convertView is never reused, so each row is
        // created afresh.
        WeatherOtherItemView view = new WeatherOtherItemView(mContext);
        view.setWeather(mWeathList.get(position));
        return view;
    }

}
