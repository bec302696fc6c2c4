/*
 * Uses the same pairing as the guide-sourced plan entity, but reads it from
 * "TravelJournalStrategy". The day comes from each entry's "TravelJournalContent" object.
 */
package jp.co.zenteno.data.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YYTravelPlanFromUserEntity extends YYDataBaseEntity {

	@SerializedName("TravelJournalStrategy")
	public List<LocalProduct> travelPlans;

	public class LocalProduct {

		@SerializedName("BaseContent")
		public UserBaseContent baseContents;

		@SerializedName("TravelJournalContent")
		public TravelJournalContent dayRoute;
	}

	public class UserBaseContent {

		public int content_id;

		public String name;

		public String category_large;

		public int content_category;

		public String area;

		public String latitude;

		public String longitude;
	}

	// 用户日志
	public class TravelJournalContent {

		/**
		 * This is an int, so a missing day reads as 0 and cannot be told apart from a real 0.
		 */
		public int day;
	}
}
