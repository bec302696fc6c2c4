/*
 * Gson reads the "Banner" array into BannerItem records for the top screen. Each record holds a
 * link, a location, cover media and a validity window, all as strings.
 */
package jp.co.zenteno.data.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YYTopBannerEntity extends YYDataBaseEntity {
	@SerializedName("Banner")
	public List<BannerItem> bannerList;

	public class BannerItem {
		public String id;

		public String title;

		public String url;

		public String prefeture;

		public String region;

		public String area;

		/**
		 * The key is read as content_catetory exactly, so a response with any other spelling
		 * leaves contentCategory null.
		 */
		@SerializedName("content_catetory")
		public String contentCategory;

		@SerializedName("cover_photo")
		public String coverPhoto;

		@SerializedName("cover_vedio")
		public String coverVedio;

		@SerializedName("display_inside_app")
		public String displayInsideApp;

		@SerializedName("effective_start_date")
		public String effectiveStartDate;

		@SerializedName("effective_end_date")
		public String effectiveEndDate;

		@SerializedName("modified")
		public String modifiedTime;

		@SerializedName("created")
		public String createdTime;

	}

}
