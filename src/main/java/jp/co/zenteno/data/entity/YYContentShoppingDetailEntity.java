/*
 * Gson shape for a shopping detail response: a Shopping list whose entries carry the common
 * content fields, tax-free, hotel delivery, baggage room and currency exchange details, a comment
 * count, and the shared user and comment lists.
 */
package jp.co.zenteno.data.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YYContentShoppingDetailEntity extends YYDataBaseEntity {

    @SerializedName("Shopping")
    public List<ShoppingInfo> shoppingInfoList;

    public class ShoppingInfo {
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
         * An int, so a missing comment_count key yields 0, while the String fields around it stay
         * null.
         */
        @SerializedName("comment_count")
        public int commentCount;
        public String url;

        /**
         * These are the shared types from YYCommonEntity and YYCommentListEntity, so they parse
         * exactly as in the hotel, onsen, restaurant and sightseeing entities.
         */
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
        public String restaurant;
        @SerializedName("currency_exchange")
        public String currencyExchange;
        /**
         * taxfree has no annotation, so it binds to the key taxfree as written, while the
         * multi-word keys around it are mapped through annotations.
         */
        public String taxfree;
        @SerializedName("hotel_delivery_service")
        public String hotelDeliveryService;
        @SerializedName("baggage_room")
        public String baggageRoom;
        @SerializedName("sales_point")
        public String salesPoint;
        @SerializedName("sales_point_url")
        public String salesPointUrl;
    }
}
