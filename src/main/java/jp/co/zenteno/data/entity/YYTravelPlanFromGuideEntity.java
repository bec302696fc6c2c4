/*
 * Gson reads "LocalProduct" into entries, each pairing one place (content id, name, category,
 * coordinates) with the route day it falls on.
 */
package jp.co.zenteno.data.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YYTravelPlanFromGuideEntity extends YYDataBaseEntity {

	@SerializedName("LocalProduct")
	public List<LocalProduct> travelPlans;

	public class LocalProduct {

		@SerializedName("BaseContent")
		public GuideBaseContent baseContents;

		@SerializedName("LocalProductDayRoute")
		public LocalProductDayRoute dayRoute;
	}

	public class GuideBaseContent {

		public int content_id;

		public String name;

		public String category_large;

		public int content_category;

		public String area;

		public String latitude;

		public String longitude;
	}

	public class LocalProductDayRoute {

		/**
		 * This is an int, so an entry without a day reads as 0.
		 */
		public int day;
	}
}
