/*
 * Stand-in for the JPush / JCore push SDK (not served by Maven Central): the push service base
 * class, a plain Service that binds to nothing.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
