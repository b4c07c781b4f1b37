/*
 * Holds one share entry, with openid and s_openid, a success value, a datetime and a nickname, as
 * a plain Serializable value rather than a database row.
 */
package com.brirorel.carbuddy.model;

import java.io.Serializable;

public class UsrShare implements Serializable {
    private String openid;
    private String s_openid;
    /**
     * success is a bare int that stays 0 when never set; no values for it are defined here.
     */
    private int success;
    private String datetime;
    private String nickname;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getS_openid() {
        return s_openid;
    }

    public void setS_openid(String s_openid) {
        this.s_openid = s_openid;
    }

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
