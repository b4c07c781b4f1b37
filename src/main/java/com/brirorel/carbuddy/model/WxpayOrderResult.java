package com.brirorel.carbuddy.model;

/**
 * The server's reply to a WeChat Pay order request, filled by Gson. timeStamp and packageValue are
 * camelCase in the JSON too.
 */
public class WxpayOrderResult {
    private String return_code;
    private String result_code;
    private String appid;
    private String mch_id;
    private String prepay_id;
    private String nonce_str;
    private String timeStamp;
    private String packageValue;
    private String sign;

    public String getReturn_code() {
        return return_code;
    }

    public String getResult_code() {
        return result_code;
    }

    public String getAppid() {
        return appid;
    }

    public String getMch_id() {
        return mch_id;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getSign() {
        return sign;
    }
}
