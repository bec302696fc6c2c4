/*
 * Persists one user's pairing with a service account, with its start and end times, in the
 * ChatService table, all held as text columns.
 */
package jp.co.zenteno.data.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "ChatService")
public class ChatService extends Model {

    // 用户id
    @Column(name = "user_id")
    public String user_id;

    // 客服账号id
    @Column(name = "cs_user_id")
    public String cs_user_id;

    // 客服服务开始时间
    @Column(name = "service_start")
    public String service_start;

    // 客服服务结束时间
    @Column(name = "service_end")
    public String service_end;
}
