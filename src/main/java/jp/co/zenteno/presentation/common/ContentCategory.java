/*
 * Maps numeric content category ids to a Chinese label and an English label, with static lookups
 * in both directions.
 */
package jp.co.zenteno.presentation.common;

public enum ContentCategory {
  RESTAURANT(1, "美食", "restaurant"),
  SIGHTSEEING(2, "景点", "sightseeing"),
  SHOPPING(3, "购物", "shopping"),
  HOTEL(4, "酒店", "hotel"),
  OnSEN(5, "温泉", "onsen"),
  COMMENT(50000, "评论", "comment");

  private final int id;
  private final String label;
  private final String englishLabel;

  private ContentCategory(int id, String groupName, String engGroupName) {
    this.id = id;
    this.label = groupName;
    this.englishLabel = engGroupName;
  }

  public int getId() {
    return this.id;
  }

  public String getLabel() {
    return this.label;
  }

  public String getEnglishLabel() {
    return this.englishLabel;
  }

  /**
   * Scans the constants in order and stops at the first id match; an unknown id gives an empty
   * string, not null.
   */
  public static String getLabel(int id) {
    String label = "";
    for (ContentCategory category : values()) {
      if (category.getId() == id) {
        label = category.getLabel();
        break;
      }
    }
    return label;
  }

  public static String getEnglishLabel(int id) {
    String englishLabel = "";
    for (ContentCategory category : values()) {
      if (category.getId() == id) {
        englishLabel = category.getEnglishLabel();
        break;
      }
    }
    return englishLabel;
  }

  /**
   * Matches only the Chinese label, exactly; "美食" gives 1, and no match returns 0, which no
   * constant uses.
   */
  public static int getId(String label) {
    int id = 0;
    for (ContentCategory category : values()) {
      if (category.getLabel().equals(label)) {
        id = category.getId();
        break;
      }
    }
    return id;
  }
}
