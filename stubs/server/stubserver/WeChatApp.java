/*
 * Stand-in for WeChat's app, which can't be had here (test scope). install() puts a package
 * "com.tencent.mm" on the test device, so the app's WeChat SDK finds WeChat installed. After the SDK's
 * sendReq(SendAuth.Req) has started WeChat, confirm() plays the user agreeing in WeChat: WeChat answers the
 * requesting app with a SendAuth.Resp carrying the code that StubServer.wechatAuthorize issues, sent from
 * package com.tencent.mm over the SDK's own message channel to the app's .wxapi.WXEntryActivity;
 * cancel() plays the user backing out. Both return the intent WeChat sends, for the test to deliver.
 */
package stubserver;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.channel.MMessageActV2;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public class WeChatApp {
    public static final String PACKAGE = "com.tencent.mm";

    public static void install() {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    public static Intent confirm(String openid, String nickname) throws Exception {
        return reply(BaseResp.ErrCode.ERR_OK, StubServer.start().wechatAuthorize(openid, nickname));
    }

    public static Intent cancel() {
        return reply(BaseResp.ErrCode.ERR_USER_CANCEL, null);
    }

    private static Intent reply(int errCode, String code) {
        Application app = RuntimeEnvironment.getApplication();
        Intent request;
        do {
            request = Shadows.shadowOf(app).getNextStartedActivity();
            if (request == null) throw new IllegalStateException("no request was sent to WeChat");
        } while (!PACKAGE.equals(request.getComponent().getPackageName()));
        SendAuth.Req req = new SendAuth.Req(request.getExtras());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = req.state;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = request.getStringExtra("_mmessage_appPackage");
        args.content = request.getStringExtra("_mmessage_content").replace("sendreq", "sendresp");
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return PACKAGE;
            }
        }, args);
        return Shadows.shadowOf(app).getNextStartedActivity();
    }
}
