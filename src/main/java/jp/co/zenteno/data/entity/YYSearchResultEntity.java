/*
 * Gson maps the "BaseContent" array of a search response to SearchResultItem records, and the map
 * search entity reuses the same type. Coordinates, rating and distance arrive as strings, and
 * photos is the only list field.
 */
package jp.co.zenteno.data.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class YYSearchResultEntity extends YYDataBaseEntity {
    /**
     * The field starts as an empty list, so a response without the key leaves it empty rather than
     * null.
     */
    @SerializedName("BaseContent")
    public List<SearchResultItem> searchResultList = new ArrayList<SearchResultItem>();

    public class SearchResultItem {

        public String id;

        @SerializedName("name")
        public String name;

        public List<String> photos;

        public String rating;

        public String prefecture;

        public String region;

        public String area;

        public String latitude;

        public String longitude;

        @SerializedName("category_large")
        public String categoryLarge;

        @SerializedName("content_category")
        public String contentCategory;

        @SerializedName("created")
        public String createdTime;

        @SerializedName("modified")
        public String updatedTime;

        @SerializedName("distance")
        public String distance;

    }

}
