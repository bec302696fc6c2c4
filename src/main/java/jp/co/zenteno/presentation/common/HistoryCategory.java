/*
 * Gives numeric ids and Chinese labels to history and favorite categories. Food through onsen
 * reuse the ids 1 to 5 from ContentCategory, while the feed and service kinds use much larger ids.
 */
package jp.co.zenteno.presentation.common;

public enum HistoryCategory {
    HOT(100, "最热推荐"),
    TRIP(200, "游记"),
    MANUAL(300, "攻略"),
    RANKING(400, "推荐排行"),
    ADVERS(500, "广告"),
    GUIDE(1000000, "导游"),
    DOCTOR(2000000, "医生"),
    HOSPITAL(3000000, "医院"),
    RESTAURANT(1, "美食"),
    SIGHTSEEING(2, "景点"),
    SHOPPING(3, "购物"),
    HOTEL(4, "酒店"),
    OnSEN(5, "温泉");

    private final int id;
    private final String label;

    private HistoryCategory(int id, String groupName) {
        this.id = id;
        this.label = groupName;
    }

    public int getId() {
        return this.id;
    }

    public String getLabel() {
        return this.label;
    }

    /**
     * Scans the constants in declaration order and stops at the first match; an unknown id gives
     * an empty string.
     */
    public static String getLabel(int id) {
        String label = "";
        for (HistoryCategory category : values()) {
            if (category.getId() == id) {
                label = category.getLabel();
                break;
            }
        }
        return label;
    }


    /**
     * Needs the exact label, so "游记" gives 200; no match returns 0.
     */
    public static int getId(String label) {
        int id = 0;
        for (HistoryCategory category : values()) {
            if (category.getLabel().equals(label)) {
                id = category.getId();
                break;
            }
        }
        return id;
    }
}
