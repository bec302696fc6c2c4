/*
 * Bundles paging, location, filter arrays, keyword and sort order in public fields; unset arrays
 * and strings stay null.
 */
package jp.co.zenteno.business.model;

public class SearchCondition {
	
	public int offset;
	public int limit;
	
	public int[] excludes;
	public float distance;
	public int[] categories;
	public String[] regions;
	public String[] prefectures;
	public String[] areas;
	public String[] larges;
	public String keyword;
	public String orderBy;
	
	public double latitude;
	public double longitude;

}
