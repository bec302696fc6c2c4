/*
 * Gson reads "SearchCriteria" into groups of category, sort and area options. Each option is a
 * CondItem that may nest further options through subMenu.
 */
package jp.co.zenteno.data.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YYSearchConditionEntity extends YYDataBaseEntity {

    @SerializedName("SearchCriteria")
    public List<SearchCriteria> searchCriteriaList;

    public class SearchCriteria {
        @SerializedName("category")
		public List<CondItem> categoryList;

        @SerializedName("sort")
        public List<CondItem> sortList;

        @SerializedName("area")
        public List<CondItem> areaList;
    }

	public class CondItem {
		public String title;
		
		public String value;
		
		@SerializedName("subMenu")
		public List<CondItem> subMenu;
		
		/**
		 * Printing or concatenating an item gives its value, not its title, and this returns null
		 * when value is absent.
		 */
		@Override
		public String toString() {
			return value;
		}
	}

}
