/*
 * Stores one stop of a travel plan in the travel_impression table, with its date, visiting order,
 * impressions and photos, and links back to its TravelPlan through the plan column.
 */
package jp.co.zenteno.data.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "travel_impression")
public class TravelPlanDetail extends Model {

    @Column(name = "impression_id", notNull = true, unique = true)
    public String travel_impression_id;

    // 旅行ID
    @Column(name = "travel_plan_id")
    public String travel_plan_id;

    /**
     * This column holds the referenced plan's row Id, which TravelPlan.items() matches on, so save
     * the plan before this detail. The text travel_plan_id above is a separate value that items()
     * does not use.
     */
    @Column(name = "travel_plan")
    public TravelPlan plan;

    // 活動日時
    @Column(name = "activity_date")
    public String activity_date;

    // 回る順番
    @Column(name = "travel_order")
    public int travel_order;

    // 感想
    @Column(name = "impression")
    public String impression;

    // 見どころ滞在時間
    @Column(name = "stay_time")
    public String stay_time;

    // 写真
    @Column(name = "photos")
    public String photos;

    @Column(name = "content_id")
    public int content_id;

    @Column(name = "content_category")
    public int content_category;

    @Column(name = "created")
    public String created;

    @Column(name = "modified")
    public String modified;

    @Column(name = "deleted")
    public int deleted;

}
