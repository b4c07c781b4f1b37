package com.brirorel.carbuddy.model;

/**
 * The user profile, filled by Gson from the WeChat user info and from the server, and kept as JSON
 * in the "data" preference user_info. isvip 1 means VIP; user_type 1 is a driver sub-account.
 */
public class UserInfo {
    private String openid;
    private String nickname;
    private String headimgurl;
    private String sid;
    private int isvip;
    private String vip_type;
    private String vip_enddate;
    private int user_type;
    private String phone;
    private String phone_brand;
    private String phone_model;
    private String phone_os_version;
    private String phone_imei;
    private String jpushid;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getSid() {
        return sid;
    }

    public int getIsvip() {
        return isvip;
    }

    public String getVip_type() {
        return vip_type;
    }

    public String getVip_enddate() {
        return vip_enddate;
    }

    public int getUser_type() {
        return user_type;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone_brand(String phone_brand) {
        this.phone_brand = phone_brand;
    }

    public void setPhone_model(String phone_model) {
        this.phone_model = phone_model;
    }

    public void setPhone_os_version(String phone_os_version) {
        this.phone_os_version = phone_os_version;
    }

    public void setPhone_imei(String phone_imei) {
        this.phone_imei = phone_imei;
    }

    public void setJpushid(String jpushid) {
        this.jpushid = jpushid;
    }
}
