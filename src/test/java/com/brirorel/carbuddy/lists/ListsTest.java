/*
 * Robolectric tests for the More tab and the screens it opens: the car, station and shop lists,
 * the item lists for each kind of cost, and the settings and about screens. Each test seeds the
 * LitePal database or the user through the Fixture helpers, opens a screen through open, show or a
 * tap, and drives it through menu items, list clicks and dialogs. It then checks what the screen
 * shows, the toasts and the stored rows. The tests share no fields. Rows saved by one test are not
 * visible in another, and some tests read the data StubServer holds for a user.
 */
package com.brirorel.carbuddy.lists;

import static com.brirorel.carbuddy.history.Fixture.app;
import static com.brirorel.carbuddy.history.Fixture.back;
import static com.brirorel.carbuddy.history.Fixture.bind;
import static com.brirorel.carbuddy.history.Fixture.car;
import static com.brirorel.carbuddy.history.Fixture.idle;
import static com.brirorel.carbuddy.history.Fixture.login;
import static com.brirorel.carbuddy.history.Fixture.main;
import static com.brirorel.carbuddy.history.Fixture.next;
import static com.brirorel.carbuddy.history.Fixture.record;
import static com.brirorel.carbuddy.history.Fixture.rows;
import static com.brirorel.carbuddy.history.Fixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import com.brirorel.carbuddy.BuildConfig;
import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.activity.AboutActivity;
import com.brirorel.carbuddy.activity.CarAddActivity;
import com.brirorel.carbuddy.activity.CarBrandSelActivity;
import com.brirorel.carbuddy.activity.CarListActivity;
import com.brirorel.carbuddy.activity.CommonAddActivity;
import com.brirorel.carbuddy.activity.CommonEditActivity;
import com.brirorel.carbuddy.activity.CommonListActivity;
import com.brirorel.carbuddy.activity.CommonShowActivity;
import com.brirorel.carbuddy.activity.MainActivity;
import com.brirorel.carbuddy.activity.SettingActivity;
import com.brirorel.carbuddy.activity.SiteListActivity;
import com.brirorel.carbuddy.activity.StationListActivity;
import com.brirorel.carbuddy.history.Fixture;
import com.brirorel.carbuddy.model.Car;
import com.brirorel.carbuddy.model.DeleteObj;
import com.brirorel.carbuddy.model.Dimension;
import com.brirorel.carbuddy.model.Master;
import com.brirorel.carbuddy.model.MultiType;
import com.brirorel.carbuddy.model.Site;
import com.brirorel.carbuddy.model.Station;
import com.brirorel.carbuddy.utils.UserUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import stubserver.StubServer;

/**
 * The More tab's lists of cars, stations, shops and items, the settings and about.
 */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    /**
     * Calls Fixture.idle after every test, the same step LoginTest takes in its own After method.
     */
    @After
    public void settle() {
        Fixture.idle();
    }

    /**
     * Builds the launch Intent from key/value pairs and runs the activity through Robolectric's
     * setup, which takes it to the resumed state. For example, open(X, "event", "list", "type",
     * "refuel") puts event=list and type=refuel.
     */
    private static <T extends Activity> T open(Class<T> cls, String... extras) throws InterruptedException {
        Intent intent = new Intent(app(), cls);
        // The pairs are read two at a time, so an odd count of extras throws
        // ArrayIndexOutOfBoundsException on extras[i + 1].
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs the pending work before returning, so the lists the screen loads are already filled
        // when the caller reads them.
        idle();
        return activity;
    }

    /**
     * Inflates a fresh row from the adapter, with no convertView, and clicks it. The listener is
     * given the position as both position and id, not the adapter's item id, so a listener that
     * reads the id sees the position.
     */
    private static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Inflates every row from the adapter instead of reading the ListView's children. The result
     * does not depend on which rows are laid out or scrolled into view, and the order is the
     * adapter's order.
     */
    private static List<String> names(ListView list, int textId) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(text(list.getAdapter().getView(i, null, list), textId));
        }
        return names;
    }

    /**
     * Opens the item detail screen for a Dimension row. The id goes in as a long extra named "id".
     * There is no idle afterwards, unlike open.
     */
    private static CommonShowActivity show(long id) {
        return Robolectric.buildActivity(CommonShowActivity.class, new Intent(app(), CommonShowActivity.class).putExtra("id", id))
                .setup().get();
    }

    /**
     * Needs the delete menu item to raise an AlertDialog. If none is shown, getLatestAlertDialog
     * returns null and the button lookup throws. The idle afterwards lets the delete, or the
     * refusal toast, finish before the caller asserts.
     */
    private static void confirmDelete(Activity show) throws InterruptedException {
        shadowOf(show).clickMenuItem(R.id.delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void moreTabOpensEachOfItsScreens() throws Exception {
        login(false);
        car("我的爱车");
        MainActivity main = main();
        main.findViewById(R.id.navigation_more).performClick();
        idle();
        // Each entry is the started activity's short class name with ".activity." removed, then
        // its "event" and "type" extras. A missing extra prints as "null".
        String[] first = {"DriverListActivity null null", "CarListActivity list null", "DriverBindCarActivity null null",
                "StationListActivity list refuel", "SiteListActivity list null", "CommonListActivity list upkeep",
                "CommonListActivity list income", "CommonListActivity list expend", "CommonListActivity list repair",
                "CommonListActivity list payment"};
        String[] second = {"SettingActivity null null", "BackupRecoveryActivity null null",
                "CostCalculatorActivity null null", "FeedbackActivity null null", "AboutActivity null null"};
        // Index l of lists goes with index l of screens. Row i of more_listview must open
        // first[i], and row i of more_listview1 must open second[i].
        int[] lists = {R.id.more_listview, R.id.more_listview1};
        String[][] screens = {first, second};
        for (int l = 0; l < lists.length; l++) {
            ListView list = main.findViewById(lists[l]);
            for (int i = 0; i < screens[l].length; i++) {
                tap(list, i);
                // getNextStartedActivity takes the intent off the queue, so each tap is checked
                // against only the activity it started.
                Intent intent = shadowOf(main).getNextStartedActivity();
                assertEquals(screens[l][i], intent.getComponent().getShortClassName().replace(".activity.", "")
                        + " " + intent.getStringExtra("event") + " " + intent.getStringExtra("type"));
            }
        }
    }

    @Test
    public void carListAddsACarPickedByBrandSeriesAndModel() throws Exception {
        login(false);
        car("我的爱车");
        CarListActivity cars = open(CarListActivity.class, "event", "list");
        shadowOf(cars).clickMenuItem(R.id.add);
        // A free user at the limit of one car gets the VIP offer, not the add screen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing() && shadowOf(cars).getNextStartedActivity() == null);
        // After switching to a VIP login, the same add menu item opens CarAddActivity.
        login(true);
        shadowOf(cars).clickMenuItem(R.id.add);
        CarAddActivity add = next(cars);
        ((EditText) add.findViewById(R.id.et_name)).setText("小白");
        // A bare ACTION_DOWN at (0, 0) on the brand field is enough to open the brand picker. No
        // click is sent.
        add.findViewById(R.id.et_brand).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Activity brands = next(add);
        // The first brand row leads to the series screen, which is given that brand's name as the
        // "brand_name" extra.
        tap(brands.findViewById(R.id.brand_list), 0);
        Activity series = next(brands);
        assertEquals("奥迪", series.getIntent().getStringExtra("brand_name"));
        ListView seriesList = series.findViewById(R.id.simple_list);
        // The list is tapped at position 0 twice. Both picks, the first entry at each level, must
        // be made before the series screen has a result to hand back.
        tap(seriesList, 0);
        tap(seriesList, 0);
        // The brand picker's process was killed meanwhile: a new one gets the series' result.
        Activity again = Robolectric.buildActivity(CarBrandSelActivity.class, brands.getIntent()).setup().get();
        // onActivityResult is protected, so it is called by reflection. It gets request code 1,
        // RESULT_OK and the series screen's result intent, as the rebuilt picker would after a
        // restart.
        ReflectionHelpers.callInstanceMethod(again, "onActivityResult", ClassParameter.from(int.class, 1),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, shadowOf(series).getResultIntent()));
        // Hands the picker's result back to the add screen. The brand text and fuel type shown
        // next come from that result.
        back(add, again);
        assertEquals("A4L 2.0T 时尚动感型", text(add.getWindow().getDecorView(), R.id.et_brand));
        assertEquals("95号汽油", text(add.getWindow().getDecorView(), R.id.fuel_type));
        shadowOf(add).clickMenuItem(R.id.check);
        back(cars, add);

        // The new car is listed after the one created first. The logo path stored for it comes
        // from the first brand picked.
        assertEquals(Arrays.asList("我的爱车", "小白"), names(cars.findViewById(R.id.simple_list), R.id.car_name));
        Car car = LitePal.where("name = ?", "小白").findFirst(Car.class);
        assertEquals("logo/brand_1.png", car.getLogo());
    }

    @Test
    public void carFormRefusesAnEmptyOrTakenName() throws Exception {
        // No login happens here. Both refusals come before any member limit is checked, and the
        // single car from car() stays the only row.
        car("我的爱车");
        CarAddActivity add = open(CarAddActivity.class);
        ((EditText) add.findViewById(R.id.et_brand)).setText("宝马");
        ((EditText) add.findViewById(R.id.fuel_type)).setText("92号汽油");
        shadowOf(add).clickMenuItem(R.id.check);
        assertEquals("车辆名称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_name)).setText("我的爱车");
        shadowOf(add).clickMenuItem(R.id.check);
        assertEquals("车辆名称已存在，不能重复添加！", ShadowToast.getTextOfLatestToast());
        // Neither refused save wrote a row, and the screen stays open so the user can correct the
        // name.
        assertEquals(1, LitePal.findAll(Car.class).size());
        assertTrue(!add.isFinishing());
    }

    @Test
    public void stationAndShopListsShowTheirRows() throws Exception {
        // The station and the shop are saved straight to the database. The lists must read rows
        // written outside their screens.
        Station station = new Station();
        station.setName("中石化二站");
        station.setAddress("人民路1号");
        station.save();
        Site site = new Site();
        site.setName("快修店");
        site.setAddress("建设路2号");
        site.save();
        StationListActivity stations = open(StationListActivity.class, "event", "list", "type", "refuel");
        assertEquals(Arrays.asList("中石化二站"), names(stations.findViewById(R.id.simple_list), R.id.station_name));
        // The new-row entry is hidden when the station list is opened with event "list".
        assertEquals(View.GONE, stations.findViewById(R.id.station_new_row).getVisibility());
        SiteListActivity sites = open(SiteListActivity.class, "event", "list");
        assertEquals(Arrays.asList("快修店"), names(sites.findViewById(R.id.simple_list), R.id.site_name));
    }

    @Test
    public void itemListsSeedTheirDefaultsOnce() throws Exception {
        // Each entry is the kind, the number of items it seeds, and the name of its first item, in
        // that order.
        String[][] defaults = {{"upkeep", "28", "机油"}, {"income", "4", "载客"}, {"expend", "12", "停车"},
                {"repair", "10", "补胎"}, {"payment", "4", "现金"}};
        for (String[] d : defaults) {
            ListView list = open(CommonListActivity.class, "type", d[0], "event", "list").findViewById(R.id.upkeep_list);
            // The kind is passed as the message, so a failure names which list had the wrong
            // count.
            assertEquals(d[0], Integer.parseInt(d[1]), list.getCount());
            assertEquals(d[2], text(list.getAdapter().getView(0, null, list), android.R.id.text1));
        }
        // Opening the upkeep list again still gives 28 items. The defaults are added only while
        // the kind has none, not on every opening.
        ListView again = open(CommonListActivity.class, "type", "upkeep", "event", "list").findViewById(R.id.upkeep_list);
        assertEquals(28, again.getCount());
    }

    @Test
    public void addRefusesAnEmptyOrDuplicateNameWithinItsKind() throws Exception {
        // The expend list starts with its 12 seeded items, and 停车 is among them.
        CommonListActivity list = open(CommonListActivity.class, "type", "expend", "event", "list");
        shadowOf(list).clickMenuItem(R.id.add);
        CommonAddActivity add = next(list);
        EditText name = add.findViewById(R.id.dimension_name);
        shadowOf(add).clickMenuItem(R.id.check);
        assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
        // A name already used by an item of the same kind gets a different toast from an empty
        // name, and nothing is saved.
        name.setText("停车");
        shadowOf(add).clickMenuItem(R.id.check);
        assertEquals("类型已存在!", ShadowToast.getTextOfLatestToast());
        name.setText("加油卡");
        shadowOf(add).clickMenuItem(R.id.check);
        back(list, add);
        ListView items = list.findViewById(R.id.upkeep_list);
        // 12 seeded items plus the new one give 13. The new item is last, at index 12, so added
        // items follow the defaults.
        assertEquals(13, items.getCount());
        assertEquals("加油卡", text(items.getAdapter().getView(12, null, items), android.R.id.text1));

        // The same name may stand under another kind.
        CommonAddActivity income = open(CommonAddActivity.class, "type", "income");
        ((EditText) income.findViewById(R.id.dimension_name)).setText("停车");
        shadowOf(income).clickMenuItem(R.id.check);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The second 停车 was saved under income, so the same name is stored twice, once for each
        // kind.
        assertEquals(2, LitePal.where("name = ?", "停车").find(Dimension.class).size());
    }

    @Test
    public void editRenamesTheItemAndItsRecordsFollow() throws Exception {
        Car car = car("我的爱车");
        // One expend record of 20 is booked under the item name 停车.
        Master parking = record(car, "expend", "2025-03-01 09:00:00", 0, 20, "停车");
        CommonListActivity list = open(CommonListActivity.class, "type", "expend", "event", "list");
        // Row 0 of the expend list is 停车, the first seeded item, which the record above uses.
        tap(list.findViewById(R.id.upkeep_list), 0);
        CommonShowActivity show = next(list);
        // The detail screen shows the total booked under the item. Here it is the one record's 20,
        // formatted as ￥20.0.
        assertEquals("￥20.0", text(show.getWindow().getDecorView(), R.id.tv_s_money));
        shadowOf(show).clickMenuItem(R.id.edit);
        CommonEditActivity edit = next(show);
        ((EditText) edit.findViewById(R.id.dimension_name)).setText("停车费");
        shadowOf(edit).clickMenuItem(R.id.check);
        back(show, edit);
        assertEquals("停车费", text(show.getWindow().getDecorView(), R.id.tv_name));
        // The rename is written into the Master record's type_name too. The record still points at
        // the renamed item, so the later delete is refused.
        assertEquals("停车费", LitePal.find(Master.class, parking.getId()).getType_name());
        // The renamed item is still in use.
        confirmDelete(show);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("已使用，不能删除!"));
        assertNotNull(LitePal.where("name = ?", "停车费").findFirst(Dimension.class));
    }

    @Test
    public void showTotalsWhatIsBookedAndDeletesOnlyUnusedItems() throws Exception {
        // A logged-in user who is not a member, with the id o-items, so the server's data for that
        // id can be read later.
        login("o-items", "小李", false);
        Car car = car("我的爱车");
        // Opening the upkeep and payment lists seeds their defaults. The Dimension lookups by name
        // below depend on those rows existing.
        open(CommonListActivity.class, "type", "upkeep", "event", "list");
        open(CommonListActivity.class, "type", "payment", "event", "list");
        // The record uses 机油 as its item and, after the next two lines, 现金 as its payment. One
        // record makes both items count as used.
        Master upkeep = record(car, "upkeep", "2025-03-01 09:00:00", 1000, 150, "机油");
        upkeep.setPayment("现金");
        upkeep.save();
        MultiType oil = new MultiType();
        // The MultiType row is linked to the record through mr_uuid. It books 150 under 机油, the
        // same amount the record carries.
        oil.setMr_uuid(upkeep.getUuid());
        oil.setType_name("机油");
        oil.setMoney(150);
        oil.save();
        // Each entry is an item name and the total its detail screen must show. Each item is used
        // by the record above, so deleting it must be refused.
        String[][] used = {{"机油", "￥150.0"}, {"现金", "￥150.0"}};
        for (String[] item : used) {
            Dimension dimension = LitePal.where("name = ?", item[0]).findFirst(Dimension.class);
            CommonShowActivity show = show(dimension.getId());
            assertEquals(item[1], text(show.getWindow().getDecorView(), R.id.tv_s_money));
            confirmDelete(show);
            assertTrue(item[0], ShadowToast.getTextOfLatestToast().endsWith("已使用，不能删除!"));
            assertNotNull(LitePal.find(Dimension.class, dimension.getId()));
        }
        // After the refused deletes, the server holds no "dimension" entry for o-items.
        // getOrDefault keeps the lookup from failing when the user has no data there at all.
        assertNull(StubServer.start().data.getOrDefault("o-items", new HashMap<>()).get("dimension"));
        // 雨刷 is a seeded item that no record uses. Its delete goes through, removes the row and
        // closes the detail screen.
        Dimension wiper = LitePal.where("name = ?", "雨刷").findFirst(Dimension.class);
        CommonShowActivity show = show(wiper.getId());
        confirmDelete(show);
        assertNull(LitePal.find(Dimension.class, wiper.getId()));
        assertTrue(show.isFinishing());
        // Logged out, an item's delete waits for the next upload.
        UserUtil.exit_login(app());
        // 信用卡 is a seeded item no record uses. After logout its delete leaves exactly one
        // DeleteObj with the item's uuid.
        Dimension card = LitePal.where("name = ?", "信用卡").findFirst(Dimension.class);
        confirmDelete(show(card.getId()));
        assertEquals(1, LitePal.where("uuid = ?", card.getUuid()).find(DeleteObj.class).size());
    }

    @Test
    public void settingsChangeWhatHistoryShows() throws Exception {
        Car car = car("我的爱车");
        // Four refuels with mileages 3500, 4000, 4500 and 5000, each of 40 litres. The first has
        // an average fuel use of 0, and the other three have 8.
        for (int i = 0; i < 4; i++) {
            Master refuel = record(car, "refuel", "2025-0" + (i + 1) + "-10 09:00:00", 3500 + i * 500, 300, null);
            refuel.setLitre(40);
            refuel.setAverage_fuel(i == 0 ? 0 : 8);
            refuel.save();
        }
        // With the defaults, the first history row is the next-refuel line.
        assertTrue(rows(main()).get(0).startsWith("下次加油"));

        // Unticking the next-refuel switch and picking spinner entry 1 for the length unit must
        // both change a freshly built main screen.
        SettingActivity settings = open(SettingActivity.class);
        ((Switch) settings.findViewById(R.id.sw_next_refuel_warn)).setChecked(false);
        ((Spinner) settings.findViewById(R.id.sp_length_unit)).setSelection(1);
        // Runs the pending work so both changes are stored before the main screen is built again.
        idle();
        MainActivity main = main();
        assertTrue(!rows(main).get(0).startsWith("下次加油"));
        // With the warning row gone, item 0 of the history list is the newest refuel, at 5000. The
        // mileage keeps its number and only the unit text changes.
        View refuel = bind(main.findViewById(R.id.history_list), 0).itemView;
        assertEquals("5000 英里", text(refuel, R.id.item_tv_mileage));
    }

    @Test
    public void aboutShowsTheAppsVersion() throws Exception {
        AboutActivity about = open(AboutActivity.class);
        // The version line is the prefix 版本, a space, and VERSION_NAME from the build.
        assertEquals("版本 " + BuildConfig.VERSION_NAME, text(about.getWindow().getDecorView(), R.id.tv_version));
    }
}
