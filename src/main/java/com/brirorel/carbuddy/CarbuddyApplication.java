/*
 * Starts the app. It sets up the LitePal database, then keeps JPush data collection switched off
 * unless the "AgreePrivacy" flag in the "data" preferences is already true. When the flag is true,
 * it separates WebView storage for secondary processes and calls loadSdk to switch collection on
 * and start push. A static reference to the application is stored last and returned by
 * getAppContext.
 */
package com.brirorel.carbuddy;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.webkit.WebView;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import java.util.List;

import org.litepal.LitePal;

public class CarbuddyApplication extends Application {

    private static Context context;
    private SharedPreferences pref;

    @Override
    public void onCreate() {

        super.onCreate();

        LitePal.initialize(this);

        pref =getSharedPreferences("data",MODE_PRIVATE);

        JCollectionAuth.setAuth(this,false);


        if (pref.getBoolean("AgreePrivacy", false)) {

            // From Android P a WebView data directory cannot be shared by several processes of one
            // app, so any process other than the main one gets its own suffix.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String processName = getProcessName(this);
                String packageName = getPackageName();
                if (!packageName.equals(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                }
            }
            loadSdk();
        }

        // This is set after the SDK work, so getAppContext returns null until onCreate reaches
        // here.
        context = this;

    }

    // 获取进程名
    public String getProcessName(Context cxt) {
        if (cxt == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        // Matches this process by pid; null comes back if no running entry has it.
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == android.os.Process.myPid()) {
                return procInfo.processName;
            }
        }
        return null;
    }

    public void loadSdk(){

        // Reverses the false set in onCreate before init, so collection is allowed only on this
        // path.
        JCollectionAuth.setAuth(this, true);
        //初始化
        JPushInterface.init(this);
        //Debug模式
        //正式包应该关闭
        JPushInterface.setDebugMode(false);

        // 唤醒，设置为false
        JCoreInterface.setWakeEnable(this,false);

        // 关掉智能推送
        JPushInterface.setSmartPushEnable(this, false);

        JCollectionAuth.enableAutoWakeup(this, false);



    }

    public static Context getAppContext(){
        return context;
    }

}
