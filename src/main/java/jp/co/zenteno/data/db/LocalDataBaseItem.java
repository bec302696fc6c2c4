/*
 * Holds one locally saved item in the localdatabaseitem table, with contact details, traveller
 * details, hotel booking fields and image flags as public fields that ActiveAndroid maps to
 * columns. Being Serializable, an instance can also be written out whole and read back.
 */
package jp.co.zenteno.data.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/**
 * Java serialization writes only fields declared in Serializable classes, so state kept by the
 * Model superclass, such as the row Id, is rebuilt by its no-arg constructor instead of being
 * carried across.
 */
@Table(name = "localdatabaseitem")
public class LocalDataBaseItem extends Model implements Serializable{
    /**
     * localid is a text value separate from the row Id that Model assigns on save, and no unique
     * constraint is declared on it.
     */
    @Column(name = "localid")
    public String localid;
    @Column(name = "title")
    public String title;    //标题
    @Column(name = "itemlist")
    public String itemlist; //需要取消的行程
    @Column(name = "day")
    public String day;  //天数合集
    @Column(name = "date")
    public String date; //时间合集
    @Column(name = "contact")
    public String contact;//联系人
    @Column(name = "tel")
    public String tel; //电话
    @Column(name = "qq")
    public String qq;
    @Column(name = "wechat")
    public String wechat; //微信
    @Column(name = "name")
    public String name;//姓名
    @Column(name = "tv")
    public String tv;
    @Column(name = "age")
    public String age;//年龄范围
    @Column(name = "gender")//男女
    public String gender;
    @Column(name = "district")//大区
    public String district;
    /**
     * isAllergy and isMjFlag are int columns, unlike the boolean flags further down, so callers
     * compare them as numbers.
     */
    @Column(name = "isAllergy")
    public int isAllergy;
    @Column(name = "isMjFlag")
    public int isMjFlag;
    @Column(name = "itemtype")
    public String itemtype; //type
    @Column(name = "item_text")
    public String item_text;  //文本
    @Column(name = "item_edit")
    public String item_edit;    //编辑框内容
    /**
     * ActiveAndroid stores boolean fields such as this one as integer 0 or 1 in the table.
     */
    @Column(name = "detailfrom")//来源标志
    public boolean detailfrom;
    @Column(name = "isfrom")
    public String isfrom;   //来源时的行程
    @Column(name = "imgsec")
    public String imgsec;//活动图片
    @Column(name = "img2Flag")
    public boolean img2Flag;
    @Column(name = "imgfir")
    public String imgfir;
    @Column(name = "imgFlag")
    public boolean imgFlag;
    @Column(name = "hotelflag")
    public boolean hotelflag;
    @Column(name = "hotel")
    public String hotel;    //酒店关键字
    @Column(name = "people")
    public String people;   //房间人数
    @Column(name = "isbook")
    public String isbook;   //是否预定
    @Column(name = "note")
    public String note;   //预定用户说明
    @Column(name = "hotelid")
    public String hotelid;//酒店订单号
    @Column(name = "tjflag")
    public int tjflag;  //标志，判断tip是否点击过了
    @Column(name = "img")
    public String img;//图片地址
    @Column(name = "savetime")
    public String savetime;//保存时间
}
