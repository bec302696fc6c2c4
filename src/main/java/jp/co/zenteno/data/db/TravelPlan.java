/*
 * Stores one travel plan in the travel_plan table and exposes its stops through items(), which
 * reads the TravelPlanDetail rows linked to this plan's row Id.
 */
package jp.co.zenteno.data.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.List;

@Table(name = "travel_plan")
public class TravelPlan extends Model {

    @Column(name = "plan_id", notNull = true, unique = true)
    public String plan_id;

    // ユーザID
    @Column(name = "user_id")
    public String user_id;

    // 旅行タイトル
    @Column(name = "title")
    public String title;

    // エリア
    @Column(name = "areas")
    public String areas;

    // 開始日
    @Column(name = "start")
    public String start;

    // 終了日
    @Column(name = "end")
    public String end;

    // 出発地メモ
    @Column(name = "start_memo")
    public String start_memo;

    // 終点メモ
    @Column(name = "end_memo")
    public String end_memo;

    // 写真
    @Column(name = "photo")
    public String photo;

    @Column(name = "is_sample")
    public int is_sample;

    @Column(name = "created")
    public String created;

    @Column(name = "modified")
    public String modified;

    @Column(name = "shared")
    public String shared;

    @Column(name = "deleted")
    public int deleted;

    /**
     * Selects every TravelPlanDetail whose travel_plan column equals this plan's Id. For example,
     * a plan saved as Id 5 returns the details whose plan field pointed at it. No ordering is
     * applied, so sort by travel_order when order matters.
     */
    public List<TravelPlanDetail> items() {
        return getMany(TravelPlanDetail.class, "travel_plan");
    }

}
