/*
 * Gson shape for a sightseeing detail response: a Sightseeing list whose entries carry the common
 * content fields, ticket and opening-time text with URLs, the most popular months, and the shared
 * user and comment lists.
 */
package jp.co.zenteno.data.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YYContentSightseeingDetailEntity extends YYDataBaseEntity {

    @SerializedName("Sightseeing")
    public List<SightseeingInfo> sightseeingList;

    public class SightseeingInfo {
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
        public String ticket;
        @SerializedName("ticket_url")
        public String ticketUrl;
        public String phone;
        public List<String> photos;
        public String website;
        @SerializedName("parking_lots")
        public String parkingLots;
        public String smoking;
        @SerializedName("foreign_language")
        public String foreignLanguage;
        public String wifi;
        @SerializedName("credit_card")
        public String creditCard;
        /**
         * An int, so a missing comment_count key yields 0, while the String fields yield null.
         */
        @SerializedName("comment_count")
        public int commentCount;
        public String url;

        /**
         * These are the shared types from YYCommonEntity and YYCommentListEntity, parsed the same
         * way as in the other detail entities.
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
        /**
         * Kept as one string as received; splitting it into separate months is left to callers.
         */
        @SerializedName("most_popular_months")
        public String mostPopularMonths;
        @SerializedName("sales_point")
        public String salesPoint;
        @SerializedName("sales_point_url")
        public String salesPointUrl;
    }
}
