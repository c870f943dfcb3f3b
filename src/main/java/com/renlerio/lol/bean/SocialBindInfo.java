/*
 * Plain data for one linked social account: type, icon, user name and id.
 */
package com.renlerio.lol.bean;

public class SocialBindInfo {
    public String type;// 已绑定的社交角色
    public String ico;
    public String uname;
    public int id;
}
