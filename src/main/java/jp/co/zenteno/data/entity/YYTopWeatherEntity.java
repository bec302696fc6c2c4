/*
 * Gson reads the "Weather" array into entries of date, temperature and icon, all kept as strings.
 */
package jp.co.zenteno.data.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YYTopWeatherEntity extends YYDataBaseEntity {
	@SerializedName("Weather")
    public List<WeatherItem> weatherList;

    public class WeatherItem {
        public String date;

        public String temperature;

        public String icon;

    }

}
