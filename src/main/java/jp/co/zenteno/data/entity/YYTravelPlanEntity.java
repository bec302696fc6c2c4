/*
 * Gson reads "TravelPlan" into plans, and each plan carries a "TravelImpression" list. Every
 * impression holds one "BaseContent" object that describes the visited place.
 */
package jp.co.zenteno.data.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YYTravelPlanEntity extends YYDataBaseEntity {

	@SerializedName("TravelPlan")
	public List<TravelPlan> travelPlans;

	public class TravelPlan {
		public String id;
		public String deleted;
		public String end;
		public String memo;
		public String photo;
		public String start;
		public String title;

		@SerializedName("TravelImpression")
		public List<TravelImpression> mImpressionList;
	}

	public class TravelImpression {
		public String travel_plan_id;
		public String id;
		public String activity_date;
		public String impression;
		public String travel_order;

		/**
		 * This key holds a single object, not an array, unlike the other BaseContent keys in this
		 * package.
		 */
		@SerializedName("BaseContent")
		public ImpressionDetail detail;
	}

	public class ImpressionDetail {
		/**
		 * id and content_category are ints, so missing keys read as 0 rather than null.
		 */
		public int id;
		public String latitude;
		public String name;
		public String longitude;
		public String photos;
		public String category_large;
		public int content_category;
	}

}
