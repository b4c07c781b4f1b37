package com.brirorel.carbuddy.history;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.activity.MainActivity;
import com.brirorel.carbuddy.model.Car;
import com.brirorel.carbuddy.model.Master;
import com.brirorel.carbuddy.utils.DateUtils;
import com.brirorel.carbuddy.utils.HttpUtil;
import com.brirorel.carbuddy.utils.UserUtil;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Supplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import stubserver.StubServer;

/**
 * The state a user reaches the main screen with, and ways to walk the screens from there.
 */
public final class Fixture {
    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper until the value is there (neither null nor false), for up to 30 s: network answers
     *  come on OkHttp's threads and the screens' short-lived threads, and post to the main looper. */
    public static <T> T waitFor(Supplier<T> value) {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            LockSupport.parkNanos(50_000_000);
        }
        throw new AssertionError("waited 30 s");
    }

    /** Idles the main looper until no network call is in flight and nothing new reached the looper for five
     *  rounds of 20 ms (up to 30 s), so no answer lands in a later step or in the next test's database. */
    public static void idle() {
        try {
            StubServer.start(); // before HttpUtil's one client is made: it takes the JVM's trust store then
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Dispatcher calls = ReflectionHelpers.<OkHttpClient>getStaticField(HttpUtil.class, "client").dispatcher();
        for (int i = 0, quiet = 0; quiet < 5; i++) {
            if (i == 1500) throw new AssertionError("busy for 30 s");
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(20_000_000);
            boolean done = calls.runningCallsCount() + calls.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
            quiet = done ? quiet + 1 : 0;
        }
    }

    /** A logged-in user: signed up on the server as a WeChat login does (newwxlogin), given a phone there
     *  (and VIP: only tests make one) and stored in the app as UserUtil.setLocUserInfo does. */
    public static JsonObject login(String openid, String nickname, boolean vip) throws Exception {
        StubServer server = StubServer.start();
        app().getSharedPreferences("data", Context.MODE_PRIVATE).edit().putBoolean("AgreePrivacy", true).commit();
        UserUtil.sendUserInfoToSrv(app(), "{\"openid\":\"" + openid + "\",\"nickname\":\"" + nickname + "\"}");
        idle();
        JsonObject user = server.users.get(openid);
        user.addProperty("phone", "13800000000");
        user.addProperty("isvip", vip ? 1 : 0);
        if (vip) {
            user.addProperty("vip_type", "v1");
            user.addProperty("vip_enddate", "2099-01-01");
        }
        UserUtil.setLocUserInfo(app(), user.toString());
        return user;
    }

    public static void login(boolean vip) throws Exception {
        login("o7", "小李", vip);
    }

    /** A saved car, selected as LunchActivity selects the default car. */
    public static Car car(String name) {
        Car car = new Car();
        car.setName(name);
        car.setUuid("car-" + name);
        car.setFuel_type("92号汽油");
        car.setActive(1);
        car.setSync_datetime(DateUtils.getNowDateTime());
        car.save();
        app().getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("sel_car_id", car.getUuid()).commit();
        return car;
    }

    public static Master record(Car car, String classify, String date, long mileage, float money, String typeName) {
        Master m = new Master();
        m.setUuid(classify + date + mileage);
        m.setCar_id(car.getUuid());
        m.setClassify(classify);
        m.setDate(date);
        m.setMileage(mileage);
        m.setMoney(money);
        m.setType_name(typeName);
        m.setFuel_type("92号汽油");
        m.save();
        return m;
    }

    public static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** Opens the screen the activity started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** Hands the finished child's result back to the screen that started it. */
    public static void back(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** The History list as bound by its adapter: "M:<month>" for a month row, else "<name> <money>". */
    public static List<String> rows(Activity main) {
        List<String> rows = new ArrayList<>();
        RecyclerView list = main.findViewById(R.id.history_list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View v = bind(list, i).itemView;
            rows.add(v.findViewById(R.id.item_layout_month).getVisibility() == View.VISIBLE
                    ? "M:" + text(v, R.id.item_tv_month)
                    : text(v, R.id.item_tv_name) + " " + text(v, R.id.item_tv_money));
        }
        return rows;
    }

    /** A row of the History list, bound by its adapter, with its tap listeners. */
    @SuppressWarnings("unchecked")
    public static RecyclerView.ViewHolder bind(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
