package com.brirorel.carbuddy.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares a picture to a WeChat chat.
 */
public class WxUtil {

    // The same app id the login and payment screens register.
    private static final String APP_ID = "YOUR_WX_APP_ID";

    private static IWXAPI api;

    public static void regToWx(Context context) {
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
    }

    /**
     * Sends bmp to a chat the user picks in WeChat; regToWx must have run before.
     */
    public static void sendImgReq(Bitmap bmp) {
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bmp));
        // WeChat wants a small preview next to the picture.
        msg.setThumbImage(Bitmap.createScaledBitmap(bmp, 150, 150 * bmp.getHeight() / bmp.getWidth(), true));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img" + System.currentTimeMillis();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
