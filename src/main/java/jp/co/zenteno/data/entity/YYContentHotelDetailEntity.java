/*
 * Gson shape for a hotel detail response: the base status fields plus a Hotel list whose entries
 * hold descriptive text, coordinates as strings, a list of photos, a comment count and the user
 * and comment lists shared with the other content detail entities.
 */
package jp.co.zenteno.data.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YYContentHotelDetailEntity extends YYDataBaseEntity {

    @SerializedName("Hotel")
    public List<HotelInfo> hotelInfoList;

    public class HotelInfo {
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
         * An int, so a missing comment_count key leaves it 0, whereas the String fields around it
         * stay null.
         */
        @SerializedName("comment_count")
        public int commentCount;
        public String stars;
        public String url;

        /**
         * These four lists use the shared YYCommonEntity and YYCommentListEntity types, so their
         * shape is the same across the hotel, onsen, restaurant, shopping and sightseeing
         * entities; each one is null when its key is absent.
         */
        @SerializedName("Favorite")
        public List<YYCommonEntity.FavoriteItem> favoriteList;
        @SerializedName("BeenTo")
        public List<YYCommonEntity.BeenToItem> beenToList;
        @SerializedName("WantToGo")
        public List<YYCommonEntity.WantToItem> wantToList;
        @SerializedName("Comment")
        public List<YYCommentListEntity.UserComment> commentList;

        public String onsen;
        public String restaurant;
        public String station;
        public String created;
        public String modified;
        /**
         * Check-in and check-out times are kept as the strings received, and nothing here parses
         * them.
         */
        @SerializedName("check_in")
        public String checkIn;
        @SerializedName("check_out")
        public String checkOut;
        @SerializedName("reservation_phone")
        public String reservationPhone;
        @SerializedName("reservation_url")
        public String reservationUrl;
        @SerializedName("airport_bus")
        public String airportBus;
        @SerializedName("airport_bus_url")
        public String airportBusUrl;
        @SerializedName("sales_point")
        public String salesPoint;
        @SerializedName("sales_point_url")
        public String salesPointUrl;
        @SerializedName("currency_exchange")
        public String currencyExchange;
    }

}
