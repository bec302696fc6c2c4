/*
 * Reuses the search result item type for the "BaseContent" array. It has no default value, so a
 * missing key leaves null.
 */
package jp.co.zenteno.data.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YYMapSearchResultEntity extends YYDataBaseEntity {
	@SerializedName("BaseContent")
	public List<YYSearchResultEntity.SearchResultItem> mapSearchResult;

}
