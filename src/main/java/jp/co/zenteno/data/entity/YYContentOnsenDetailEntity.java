/*
 * Gson shape for an onsen detail response: an Onsen list whose entries carry the common content
 * fields, ticket and opening-time text with their URLs, and spring details such as temperature,
 * quality category and effect.
 */
package jp.co.zenteno.data.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YYContentOnsenDetailEntity extends YYDataBaseEntity {

    @SerializedName("Onsen")
    public List<OnsenInfo> onsenInfoList;

    public class OnsenInfo {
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
        public String station;
        /**
         * An int, so a missing comment_count key yields 0, while the String fields yield null
         * instead.
         */
        @SerializedName("comment_count")
        public int commentCount;
        public String url;
        public String created;
        public String modified;
        public String restaurant;

        /**
         * These are the shared list types from YYCommonEntity and YYCommentListEntity, parsed the
         * same way as in the other detail entities.
         */
        @SerializedName("Favorite")
        public List<YYCommonEntity.FavoriteItem> favoriteList;
        @SerializedName("BeenTo")
        public List<YYCommonEntity.BeenToItem> beenToList;
        @SerializedName("WantToGo")
        public List<YYCommonEntity.WantToItem> wantToList;
        @SerializedName("Comment")
        public List<YYCommentListEntity.UserComment> commentList;

        public String feature;
        public String facility;
        public String service;
        @SerializedName("sales_point")
        public String salesPoint;
        @SerializedName("sales_point_url")
        public String salesPointUrl;
        /**
         * The annotation has to match the key exactly as the server sends it, because any other
         * spelling leaves this field null.
         */
        @SerializedName("spring_temprature")
        public String springTemprature;
        @SerializedName("spring_quality_category")
        public String springQualityCategory;
        public String effect;
        @SerializedName("credit_card")
        public String creditCard;
    }
}
