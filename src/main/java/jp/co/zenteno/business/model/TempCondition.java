/*
 * Public int index fields plus a keyword, read and written directly by callers; unset indexes stay
 * 0, so 0 cannot be told apart from never set.
 */
package jp.co.zenteno.business.model;

/**
 * 保存所有的页面的操作记录
 */
public class TempCondition {

	// 查询的关键字
	public String keyword;

	// 搜索的条件
	public int categoryIndex;
	public int latitudeIndex;
	public int longitudeIndex;
	public int distanceIndex;
	public int subCategoryIndex;
	public int sortIndex;
	public int regionsIndex;
	public int prefecturesIndex;
	public int subPrefIndex;
	public int areasIndex;
	public int largesIndex;
	
	// 用于初期化排序条件
	public int initialDistanceIndex;
	public int initialSubCategoryIndex;
	public int initialSubPreIndex;

}
