/*
 * Holds a user's icon, name, gender, sid, cert icons and uid. clear sets uid to -1 and empties
 * certList in place, keeping the same list object.
 */
package com.renlerio.lol.bean;

import java.util.List;

/** 此类用于 程序内的 用户选择器或展示用户信息的 item等 **/
public class User {
    public String ico, username, gender, /** 角色专属的id **/sid;
    public List<String> certList;
    public int uid;

    /** 重置所有字段,以便复用此对象 **/
    public User clear() {
        ico = null;
        username = null;
        uid = -1;
        sid = null;
        gender = null;
        if (certList != null) {
            certList.clear();
        }
        return this;
    }
}
