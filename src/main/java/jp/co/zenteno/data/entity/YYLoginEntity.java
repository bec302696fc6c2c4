/*
 * Gson reads the "User" array of a login response into LoginUser records. Each record carries
 * profile fields, tokens, follower counters and a nested list of travel plans. Counts and dates
 * stay strings, so callers must parse them themselves.
 */
package jp.co.zenteno.data.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YYLoginEntity extends YYDataBaseEntity {

	@SerializedName("User")
	public List<LoginUser> userList;

	public class LoginUser {

		public String id;

		public String name;
		
		public String email;

		public String password;

		public String phone;

		public String weixin;

		public String qq;

		public String gender;

		public String birthday;

		public String introduction;

		@SerializedName("access_token")
		public String accessToken;

		@SerializedName("device_token")
		public String deviceToken;

		public String cs_type;

		@SerializedName("last_login")
		public String lastLogin;

		public String logout;

		public String status;

		public String created;

		public String modified;

		public String residence;

		/**
		 * The annotation names the same key as the field, so the mapping survives a rename of the
		 * field.
		 */
		@SerializedName("follower_count")
		public String follower_count;

		@SerializedName("following_count")
		public String following_count;

		public String avatar;

		public String background;

		public String rank;

		/**
		 * This list has no annotation, so it is filled only from a JSON key spelled exactly
		 * travelPlanList. Any other key leaves it null.
		 */
		public List<TravelPlan> travelPlanList;

		public class TravelPlan {

			public String id;

			public String user_id;

			public String local_id;

			public String title;

			public String start;

			public String end;

			public String areas;

			public String shared;

			public String photo;

			public String deleted;

			public String created;

			public String modified;
			
			public String start_memo;
			
			public String end_memo;
		}
	}

}
