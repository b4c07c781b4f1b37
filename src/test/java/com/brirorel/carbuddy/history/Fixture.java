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
import com.brirorel.carbuddy.utils.UserUtil;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The state a user reaches the main screen with, and ways to walk the screens from there.
 */
public final class Fixture {
    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets the main looper and the screens' short-lived threads finish their work. */
    public static void idle() throws InterruptedException {
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A logged-in user as UserUtil stores one; the server knows the same user. Only tests make a VIP. */
    public static void login(boolean vip) throws Exception {
        String json = "{\"sid\":\"7\",\"openid\":\"o7\",\"nickname\":\"小李\",\"phone\":\"13800000000\",\"isvip\":"
                + (vip ? "1,\"vip_type\":\"v1\",\"vip_enddate\":\"2099-01-01\"" : "0") + "}";
        stubserver.StubServer.start().users.put("o7", JsonParser.parseString(json).getAsJsonObject());
        UserUtil.setLocUserInfo(app(), json);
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

    public static MainActivity main() throws InterruptedException {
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
    public static void back(Activity parent, Activity child) throws InterruptedException {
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
