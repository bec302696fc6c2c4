/*
 * Stores one user profile in the useritem table, with account, contact, profile and device fields
 * that ActiveAndroid maps to columns, every one of them held as text.
 */
package jp.co.zenteno.data.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "useritem")
public class UserItemModel extends Model {
    /**
     * This field maps to the userid column and is separate from the row Id that Model manages
     * through getId().
     */
    @Column(name = "userid")
    public String id;
    @Column(name = "name")
    public String name;
    @Column(name = "email")
    public String email;
    @Column(name = "password")
    public String password;
    @Column(name = "gender")
    public String gender;
    @Column(name = "status")
    public String status; //状态
    @Column(name = "rank")
    public String rank; //等级
    @Column(name = "birthday")
    public String birthday;
    @Column(name = "avatar")
    public String avatar;//头像
    @Column(name = "access_token")
    public String access_token;//用来进行自动登录所需要的token
    @Column(name = "last_login")
    public String last_login;//最后登录时间
    @Column(name = "residence")
    public String residence;//居住地
    @Column(name = "phone")
    public String phone;
    @Column(name = "qq")
    public String qq;

    @Column(name = "weixin")
    public String weixin;
    @Column(name = "introduction")
    public String introduction;
    @Column(name = "background")
    public String background;
    /**
     * created, modified and last_login are kept as received text rather than as dates, so any
     * comparison on them is a string comparison.
     */
    @Column(name = "created")
    public String created;
    @Column(name = "modified")
    public String modified;
    @Column(name = "device_token")
    public String device_token;
    @Column(name = "cs_type")
    public String cs_type;
    @Column(name = "following")
    public String following;
    @Column(name = "follower")
    public String follower;
    @Column(name = "logout")
    public String logout;


}
