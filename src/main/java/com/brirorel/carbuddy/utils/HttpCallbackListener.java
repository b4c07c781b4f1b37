package com.brirorel.carbuddy.utils;

/**
 * Result callback of HttpUtil.sendHttpRequest, called on the request's own thread.
 */
public interface HttpCallbackListener {
    void onFinish(String response);

    void onError(Exception e);
}
