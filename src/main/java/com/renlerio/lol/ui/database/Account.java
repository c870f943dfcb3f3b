package com.renlerio.lol.ui.database;

/**
 * Entity mapped to table "ACCOUNT": one signed-in account, its uid, session id and the login
 * reply as JSON text.
 */
public class Account {

    private Long id;
    private String uId;
    private String sId;
    private String info;

    public Account() {
    }

    public Account(Long id, String uId, String sId, String info) {
        this.id = id;
        this.uId = uId;
        this.sId = sId;
        this.info = info;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getuId() {
        return uId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public String getsId() {
        return sId;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

}
