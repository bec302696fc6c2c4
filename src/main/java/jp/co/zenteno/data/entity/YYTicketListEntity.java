/*
 * Gson reads the "BaseContent" array into TicketItem places, each with location and category data
 * plus its own "Ticket" array of entries. Reading it takes two passes: first over the items, then
 * over each item's ticketList, which stays null when a place has no "Ticket" key.
 */
package jp.co.zenteno.data.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YYTicketListEntity extends YYDataBaseEntity {

    @SerializedName("BaseContent")
    public List<TicketItem> tiketItemList;

    public class TicketItem {

        public String id;

        public String name;

        public String photos;

        public String area;

        public String prefecture;

        public String region;

        public String latitude;

        public String longitude;

        public String rating;

        @SerializedName("category_large")
        public String categoryLarge;

        @SerializedName("keyword_search_target")
        public String keywordSearchTarget;

        @SerializedName("content_category")
        public String contentCategory;

        public String modified;

        public String created;

        @SerializedName("Ticket")
        public List<Ticket> ticketList;

    }

    /**
     * Declared next to TicketItem rather than inside it, and in this package it is reached through
     * TicketItem.ticketList.
     */
    public class Ticket {

        public String id;

        @SerializedName("content_id")
        public String contentId;

        @SerializedName("content_category")
        public String contentCategory;

        public String url;

        public String price;

        /**
         * Unlike the snake_case keys around them, these date keys are camelCase, so the server
         * must send effectiveStartDate and effectiveEndDate in that form.
         */
        @SerializedName("effectiveStartDate")
        public String effectiveStartDate;

        @SerializedName("effectiveEndDate")
        public String effectiveEndDate;

        public String title;

        public String thumbnail;

        @SerializedName("display_inside_app")
        public String displayInsideApp;

        public String modified;

        public String created;

    }

}
