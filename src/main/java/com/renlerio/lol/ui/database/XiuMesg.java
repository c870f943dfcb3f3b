package com.renlerio.lol.ui.database;

/**
 * Entity mapped to table "XiuMsgLike": the user's own vote on one xiu message ("1" up, other
 * values down).
 */
public class XiuMesg {

    private Long id;
    private String msgId;
    private String like;

    public XiuMesg() {
    }

    public XiuMesg(Long id, String msgId, String like) {
        this.id = id;
        this.msgId = msgId;
        this.like = like;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

}
