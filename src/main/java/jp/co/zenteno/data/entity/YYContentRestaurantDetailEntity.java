/*
 * Gson shape for a restaurant detail response: a Restaurant list whose entries carry the common
 * content fields, budget, reservation and coupon details, the shared user and comment lists, and a
 * FoodItem list. RestaurantInfo and FoodItem implement Serializable, as the base entity does, so
 * an entry can be written out whole.
 */
package jp.co.zenteno.data.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class YYContentRestaurantDetailEntity extends YYDataBaseEntity {

    @SerializedName("Restaurant")
    public List<RestaurantInfo> restaurantInfoList;

    /**
     * As a non-static inner class it also holds a hidden reference to its enclosing entity, which
     * serialization writes too. Each type it reaches, including UserComment and the YYCommonEntity
     * items, is Serializable.
     */
    public class RestaurantInfo implements Serializable{
        public String id;
        public String name;
        @SerializedName("name_all")
        public String nameAll;
        public String area;
        public String prefecture;
        public String region;
        @SerializedName("category_large")
        public String categoryLarge;
        public String latitude;
        public String longitude;
        public String rating;
        public String address;
        public String access;
        public String note;
        public String introduction;
        public String opentime;
        @SerializedName("opentime_url")
        public String opentimeUrl;
        public String budget;
        public String phone;
        public String website;
        public List<String> photos;
        @SerializedName("parking_lots")
        public String parkingLots;
        public String smoking;
        @SerializedName("foreign_language")
        public String foreignLanguage;
        public String wifi;
        @SerializedName("credit_card")
        public String creditCard;
        /**
         * An int, so a missing comment_count key leaves 0 rather than null.
         */
        @SerializedName("comment_count")
        public int commentCount;
        public String url;

        @SerializedName("Favorite")
        public List<YYCommonEntity.FavoriteItem> favoriteList;
        @SerializedName("BeenTo")
        public List<YYCommonEntity.BeenToItem> beenToList;
        @SerializedName("WantToGo")
        public List<YYCommonEntity.WantToItem> wantToList;
        @SerializedName("Comment")
        public List<YYCommentListEntity.UserComment> commentList;

        public String station;
        public String created;
        public String modified;
        /**
         * Declared as an ArrayList rather than a List; Gson builds an ArrayList here, and a
         * missing FoodItem key leaves the field null.
         */
        @SerializedName("FoodItem")
        public ArrayList<FoodItem> foodItemList;
        @SerializedName("reservation_phone")
        public String reservationPhone;
        @SerializedName("reservation_url")
        public String reservationUrl;
        @SerializedName("coupon_url")
        public String couponUrl;
        @SerializedName("private_room")
        public String privateRoom;
        @SerializedName("sales_point")
        public String salesPoint;
        @SerializedName("sales_point_url")
        public String salesPointUrl;
        public String children;
    }

    /**
     * None of these fields carry an annotation, so keys match the field names directly, snake_case
     * ones included. photos is a single string here, unlike the photo lists of the content
     * entries.
     */
    public class FoodItem implements Serializable{
        public String id;
        public String restaurant_id;
        public String name_jp;
        public String name_cn;
        public String created;
        public String modified;
        public String disabled;
        public String photos;
    }
}
