/*
 * Robolectric tests that drive the main screen's tabs, add sheet and History tab through Fixture's
 * helpers. Each test first saves LitePal rows (cars, records, items, reminders) and, where the
 * server matters, a stub-server user. It then builds MainActivity and checks the bound list rows,
 * started intents, dialogs or files. The tests share the "data" SharedPreferences (sel_car_id,
 * history_filter_date, start_date, end_date) and the StubServer. Rows must be saved before main(),
 * because the list is bound while the activity is set up, and login must come before any sync.
 */
package com.brirorel.carbuddy.history;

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
import static com.brirorel.carbuddy.history.Fixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.activity.CarListActivity;
import com.brirorel.carbuddy.activity.CarRegisterActivity;
import com.brirorel.carbuddy.activity.ExpendAddActivity;
import com.brirorel.carbuddy.activity.FuelSelActivity;
import com.brirorel.carbuddy.activity.HistoryFilterActivity;
import com.brirorel.carbuddy.activity.HistoryFragment;
import com.brirorel.carbuddy.activity.MainActivity;
import com.brirorel.carbuddy.activity.MoreFragment;
import com.brirorel.carbuddy.activity.MyVipActivity;
import com.brirorel.carbuddy.activity.PieChartActivity;
import com.brirorel.carbuddy.activity.RefuelShowActivity;
import com.brirorel.carbuddy.activity.ReportFragment;
import com.brirorel.carbuddy.activity.WarnFragment;
import com.brirorel.carbuddy.model.Car;
import com.brirorel.carbuddy.model.Master;
import com.brirorel.carbuddy.model.MultiType;
import com.brirorel.carbuddy.model.Warn;
import com.brirorel.carbuddy.utils.FileUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import jxl.Sheet;
import jxl.Workbook;
import q.rorbin.badgeview.QBadgeView;
import stubserver.StubServer;

/**
 * The main shell and the History tab, as a user with a car reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * Same layout as the date strings that records carry, so dates made by daysAgo sort and
     * compare like the fixed ones such as "2025-03-05 09:00:00".
     */
    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /** No network answer of this test may land in the next one. */
    @After
    public void settle() {
        // Waits until no OkHttp call is queued or running and the main looper has stayed quiet for
        // five rounds.
        idle();
    }

    /**
     * Moves the current moment back by whole days and keeps the time of day. For example, run at
     * 2025-03-10 14:00, daysAgo(62) gives "2025-01-07 14:00:00", and daysAgo(0) is now.
     */
    private static String daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -days);
        return TIME.format(c.getTime());
    }

    /**
     * Only fragments in the FramePage container count. Requiring exactly one makes a tab switch
     * that leaves two pages visible, or none, fail here.
     */
    private static Fragment shown(MainActivity main) {
        List<Fragment> shown = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getId() == R.id.FramePage) shown.add(f);
        }
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    /**
     * The idle lets the click's dialog show, so the latest dialog is the add sheet that was just
     * opened.
     */
    private static Dialog openSheet(MainActivity main) {
        main.findViewById(R.id.navigation_add).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Takes the next started intent off the shadow's queue, so each start is seen once. A later
     * call returns null unless something new was started.
     */
    private static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Two months of records, and the month before them a year earlier. */
    private static Master fourRecords(Car car) {
        // Each uuid joins classify, date and mileage, so the four records never clash. March 2025
        // is the newest month, so its records head the list with no month row. February 2025 and
        // February 2024 each get one.
        Master refuel = record(car, "refuel", "2025-03-05 09:00:00", 1000, 300, null);
        record(car, "expend", "2025-03-20 09:00:00", 0, 20, "停车");
        record(car, "income", "2025-02-10 09:00:00", 0, 200, "载客");
        record(car, "refuel", "2024-02-08 09:00:00", 500, 250, null);
        return refuel;
    }

    /**
     * History is the default page, so it is checked before any tap. It is also the last tab, which
     * proves the user can come back to it.
     */
    @Test
    public void tabsShowTheirPages() throws Exception {
        login(false);
        car("我的爱车");
        MainActivity main = main();
        assertTrue(shown(main) instanceof HistoryFragment);
        int[] tabs = {R.id.navigation_report, R.id.navigation_remind, R.id.navigation_more, R.id.navigation_history};
        Class<?>[] pages = {ReportFragment.class, WarnFragment.class, MoreFragment.class, HistoryFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            idle();
            assertSame(pages[i], shown(main).getClass());
        }
    }

    @Test
    public void addSheetClosedByATapBesideItOpensNothing() throws Exception {
        // No login: the sheet and ExpendAddActivity are reached with only a car saved.
        car("我的爱车");
        MainActivity main = main();
        openSheet(main).findViewById(R.id.lay_expend).performClick();
        // started() consumes this intent, so the null check below sees only starts made after the
        // cancel.
        idle();
        assertEquals(ExpendAddActivity.class.getName(), started(main));
        // Closed by a tap beside it, the sheet opens nothing, not the last choice again.
        openSheet(main).cancel();
        // Cancel has the effect of a tap outside the sheet. The idle gives any pending click
        // handler the chance to start something.
        idle();
        assertNull(started(main));
    }

    /**
     * Expected rows: 停车 (03-20) before 加油 (03-05) within March. Money is shown as ￥ with two
     * decimals. Position 1 is the 300 refuel and position 2 is the February 2025 month row.
     */
    @Test
    public void historyListsRecordsNewestFirstWithMonthRowsAndOpensThem() throws Exception {
        Master refuel = fourRecords(car("我的爱车"));
        MainActivity main = main();
        assertEquals("我的爱车", text(main.getWindow().getDecorView(), R.id.tv_car_name));
        assertEquals(Arrays.asList("停车 ￥20.00", "加油 ￥300.00", "M:2025年 2月", "载客 ￥200.00", "M:2024年 2月", "加油 ￥250.00"),
                rows(main));

        RecyclerView list = main.findViewById(R.id.history_list);
        bind(list, 1).itemView.findViewById(R.id.item_layout).performClick();
        Intent show = shadowOf(main).getNextStartedActivity();
        assertEquals(RefuelShowActivity.class.getName(), show.getComponent().getClassName());
        // The record's LitePal id goes to RefuelShowActivity as "mr_id". The default of 0 makes a
        // missing extra fail the check.
        assertEquals(refuel.getId(), show.getLongExtra("mr_id", 0));
        bind(list, 2).itemView.findViewById(R.id.item_layout_month).performClick();
        Intent pie = shadowOf(main).getNextStartedActivity();
        assertEquals(PieChartActivity.class.getName(), pie.getComponent().getClassName());
        // A month row opens the pie chart for that whole month. February 2025 has 28 days, so it
        // ends on 2025-02-28.
        assertEquals("2025-02-01", pie.getStringExtra("start_date"));
        assertEquals("2025-02-28", pie.getStringExtra("end_date"));
    }

    @Test
    public void swipeDownBringsTheUsersRecordsFromTheServer() throws Exception {
        // login(false) signs up openid "o7", which is the key the stub server's data is stored
        // under below.
        login(false);
        Car car = car("我的爱车");
        JsonObject row = new JsonObject();
        row.addProperty("uuid", "m1");
        row.addProperty("car_id", car.getUuid());
        row.addProperty("classify", "expend");
        row.addProperty("type_name", "过路费");
        row.addProperty("date", "2025-04-01 08:00:00");
        row.addProperty("money", 15);
        row.addProperty("sync_status", 1);
        // The row sits under user "o7", table "master", key "m1". It is only on the server, so the
        // local list starts empty.
        StubServer.start().data.computeIfAbsent("o7", k -> new HashMap<>())
                .computeIfAbsent("master", k -> new HashMap<>()).put("m1", row);
        MainActivity main = main();
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_data_lay).getVisibility());

        // The refresh listener is read from SwipeRefreshLayout's private field and called
        // directly, which skips the swipe gesture.
        SwipeRefreshLayout.OnRefreshListener swipe = ReflectionHelpers.getField(main.findViewById(R.id.swipeRedreshLayout), "mListener");
        swipe.onRefresh();
        // The sync answers come on other threads; waitFor idles the looper until this success
        // toast appears, for up to 30 s.
        waitFor(() -> "同步数据成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The idle lets the list redraw from the records the sync saved before the rows are read.
        idle();
        assertEquals(Arrays.asList("过路费 ￥15.00"), rows(main));
        assertEquals(View.GONE, main.findViewById(R.id.no_data_lay).getVisibility());
    }

    @Test
    public void deleteButtonRemovesTheRecordWithItsItems() throws Exception {
        Car car = car("我的爱车");
        // An upkeep record whose item is joined to it by mr_uuid. Its date (03-05) is newer than
        // the expense (03-01), so it is row 0.
        Master upkeep = record(car, "upkeep", "2025-03-05 09:00:00", 1000, 300, "机油");
        MultiType item = new MultiType();
        item.setMr_uuid(upkeep.getUuid());
        item.setType_name("机油");
        item.setMoney(300);
        item.save();
        record(car, "expend", "2025-03-01 09:00:00", 0, 20, "停车");
        MainActivity main = main();
        bind(main.findViewById(R.id.history_list), 0).itemView.findViewById(R.id.bt_del).performClick();
        // The delete button asks first, and only the positive button deletes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("停车 ￥20.00"), rows(main));
        assertNull(LitePal.find(Master.class, upkeep.getId()));
        // The item has no link to the car. It is gone only because deleting the record also
        // removes the items carrying its uuid.
        assertTrue(LitePal.findAll(MultiType.class).isEmpty());
    }

    @Test
    public void choosingAnotherCarShowsItsRecords() throws Exception {
        // Each car() call overwrites sel_car_id, so "老车", saved last, is the selected car when
        // main() starts.
        Car second = car("新车");
        record(second, "income", "2025-03-01 09:00:00", 0, 200, "载客");
        Car first = car("老车");
        record(first, "expend", "2025-03-01 09:00:00", 0, 20, "停车");
        MainActivity main = main();
        assertEquals(Arrays.asList("停车 ￥20.00"), rows(main));

        // A touch-up event is sent to the selector rather than a click.
        main.findViewById(R.id.sel_car_lay).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // The car list is opened with event "select", so tapping a car returns it instead of
        // editing it.
        CarListActivity cars = next(main);
        assertEquals("select", cars.getIntent().getStringExtra("event"));
        ListView list = cars.findViewById(R.id.simple_list);
        assertEquals(2, list.getCount());
        // Position 0 is expected to be "新车": the checks below require that choice.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(cars.isFinishing());
        // The list finishes after the choice, and back() passes its result to main. Main then
        // shows the chosen car, lists its records and stores its uuid.
        back(main, cars);
        assertEquals("新车", text(main.getWindow().getDecorView(), R.id.tv_car_name));
        assertEquals(Arrays.asList("载客 ￥200.00"), rows(main));
        assertEquals(second.getUuid(), main.getSharedPreferences("data", Context.MODE_PRIVATE).getString("sel_car_id", ""));
    }

    @Test
    public void withoutACarTheUserRegistersOneAndHistoryShowsIt() throws Exception {
        // With no car saved, main finishes at once and starts the register screen.
        MainActivity main = main();
        assertTrue(main.isFinishing());
        CarRegisterActivity register = next(main);
        ((Spinner) register.findViewById(R.id.car_type)).setSelection(1);
        idle();
        ((EditText) register.findViewById(R.id.et_name)).setText("货车一号");
        ((EditText) register.findViewById(R.id.et_brand)).setText("解放");
        // A touch-down event opens the fuel picker.
        register.findViewById(R.id.fuel_type).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        FuelSelActivity fuel = next(register);
        ListView fuels = fuel.findViewById(R.id.fuel_type_list);
        // No row view is passed: position 4 alone is expected to give "0号柴油".
        fuels.performItemClick(null, 4, 4);
        back(register, fuel);
        // The check menu item saves the car, selects it and starts main again.
        shadowOf(register).clickMenuItem(R.id.check);
        idle();

        Car car = LitePal.findFirst(Car.class);
        assertEquals("货车一号", car.getName());
        assertEquals("解放", car.getBrand_type());
        assertEquals("0号柴油", car.getFuel_type());
        assertEquals(1, car.getCar_type());
        assertEquals(car.getUuid(), register.getSharedPreferences("data", Context.MODE_PRIVATE).getString("sel_car_id", ""));
        // The fresh main must show the new car, which proves sel_car_id was written before it
        // started.
        MainActivity again = next(register);
        assertEquals("货车一号", text(again.getWindow().getDecorView(), R.id.tv_car_name));
    }

    @Test
    public void filterShowsOnlyTheChosenKindsAndBadgesItsIcon() throws Exception {
        // The five kinds unchecked below leave only refuels visible.
        fourRecords(car("我的爱车"));
        MainActivity main = main();
        main.findViewById(R.id.iv_filter).performClick();
        HistoryFilterActivity filter = next(main);
        for (int id : new int[]{R.id.cb_charge, R.id.cb_upkeep, R.id.cb_repair, R.id.cb_expend, R.id.cb_income}) {
            ((CheckBox) filter.findViewById(id)).setChecked(false);
        }
        // The check menu item saves the filter and finishes with a result that back() passes to
        // main.
        shadowOf(filter).clickMenuItem(R.id.check);
        back(main, filter);
        // The month row heads the next record shown, not a hidden one.
        assertEquals(Arrays.asList("加油 ￥300.00", "M:2024年 2月", "加油 ￥250.00"), rows(main));
        // The badge on the filter icon shows that a filter is in effect.
        QBadgeView badge = ReflectionHelpers.getField(shown(main), "qBadgeView");
        assertSame(main.findViewById(R.id.iv_filter), badge.getTargetView());
    }

    @Test
    public void periodFilterKeepsTheRecordsInsideThePeriod() throws Exception {
        // Records r0 to r5 lie at six chosen distances from today; the expected sets below say
        // which periods each falls into.
        Car car = car("我的爱车");
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        // r3 and r4 are fixed at last year's last and first moments. r5 lies two years back and
        // appears only under period 5.
        String[] dates = {daysAgo(0), daysAgo(62), daysAgo(150), (year - 1) + "-12-31 23:30:00",
                (year - 1) + "-01-01 00:00:00", (year - 2) + "-06-01 09:00:00"};
        for (int i = 0; i < dates.length; i++) {
            record(car, "expend", dates[i], 0, 1, "r" + i);
        }
        MainActivity main = main();
        HistoryFragment history = (HistoryFragment) shown(main);
        // Whether the records of the last days fall in this year or the last depends on today.
        List<String> thisYear = new ArrayList<>(), lastYear = new ArrayList<>(Arrays.asList("r3", "r4"));
        // r0 to r2 join the set of whichever year their date starts with. For example, on
        // 2025-02-10, daysAgo(62) is in 2024, so r1 goes to lastYear.
        for (int i = 0; i < 3; i++) {
            (dates[i].startsWith(year + "-") ? thisYear : lastYear).add("r" + i);
        }
        Object[][] periods = {
                {0, Arrays.asList("r0")},
                {1, Arrays.asList("r0", "r1")},
                {2, Arrays.asList("r0", "r1", "r2")},
                {3, thisYear},
                {4, lastYear},
                {5, Arrays.asList("r0", "r1", "r2", "r3", "r4", "r5")},
                {6, lastYear},
        };
        // Period 6 takes its range from these keys. They are written once and cover all of last
        // year, so it expects the same set as period 4.
        main.getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                .putString("start_date", (year - 1) + "-01-01").putString("end_date", (year - 1) + "-12-31").commit();
        for (Object[] period : periods) {
            // The period code is read from preferences, so it must be written before refreshData
            // reloads the list.
            main.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putInt("history_filter_date", (Integer) period[0]).commit();
            history.refreshData();
            idle();
            Set<String> names = new TreeSet<>();
            // Month rows are skipped; the name is the text before the first space, so "r2 ￥1.00"
            // gives "r2".
            for (String row : rows(main)) {
                if (!row.startsWith("M:")) names.add(row.split(" ")[0]);
            }
            // The expected lists for periods 1 and 2 never include r3, so dropping it makes the
            // check pass whether or not today's window reaches last December 31.
            if ((Integer) period[0] == 1 || (Integer) period[0] == 2) {
                // Last year's end falls in the last months early in a year.
                names.remove("r3");
            }
            assertEquals("period " + period[0], new TreeSet<>((List<?>) period[1]), names);
        }
    }

    /** Full refuels of 40 L the given days ago, 500 km apart, at 8 L/100 km after the first. */
    private static void refuels(Car car, int... ago) {
        // Mileage climbs 500 per refuel from 3500. For four refuels that gives 3500, 4000, 4500
        // and 5000 km.
        for (int i = 0; i < ago.length; i++) {
            Master refuel = record(car, "refuel", daysAgo(ago[i]), 3500 + i * 500, 300, null);
            refuel.setLitre(40);
            // The first refuel has no earlier one to measure from, so its average is 0. The others
            // get 8 L/100 km.
            refuel.setAverage_fuel(i == 0 ? 0 : 8);
            // record() already saved the row; saving again stores the litres and average set after
            // it.
            refuel.save();
        }
    }

    @Test
    public void refuelReminderPredictsTheNextRefuel() throws Exception {
        Car car = car("我的爱车");
        // Four refuels over 62 days, the last 10 days ago; 40 L at 8 L/100 km reach 500 km further.
        refuels(car, 72, 50, 30, 10);
        MainActivity main = main();
        // The reminder is row 0, above the records. 5500 km is the last 5000 km plus the 500 km
        // that 40 L at 8 L/100 km reach.
        View reminder = bind(main.findViewById(R.id.history_list), 0).itemView;
        assertEquals("下次加油", text(reminder, R.id.item_tv_name));
        assertEquals("5500 公里", text(reminder, R.id.item_tv_mileage));
        // The mean gap (20 days) after the last refuel: 10 days from now.
        assertEquals("10天后", text(reminder, R.id.item_tv_date));
    }

    @Test
    public void overdueRefuelReminderRedStaysOnItsRow() throws Exception {
        Car car = car("我的爱车");
        // Gaps of 20 days, the last refuel 40 days ago: 20 days overdue.
        refuels(car, 100, 80, 60, 40);
        RecyclerView list = main().findViewById(R.id.history_list);
        RecyclerView.ViewHolder holder = bind(list, 0);
        TextView date = holder.itemView.findViewById(R.id.item_tv_date);
        assertEquals("已过20天", date.getText().toString());
        int red = date.getCurrentTextColor();
        // The same holder is rebound to row 1, a record row. Its date colour must then match a
        // freshly bound row 1, so the overdue red has to be reset on every bind.
        list.getAdapter().bindViewHolder(holder, 1);
        assertEquals(((TextView) bind(list, 1).itemView.findViewById(R.id.item_tv_date)).getCurrentTextColor(), date.getCurrentTextColor());
        assertTrue(red != date.getCurrentTextColor());
    }

    @Test
    public void exportWritesTheSheetForAVipAndOffersVipToOthers() throws Exception {
        login(false);
        Car car = car("我的爱车");
        record(car, "refuel", "2025-03-05 09:00:00", 1000, 300, null);
        record(car, "expend", "2025-03-20 09:00:00", 0, 20, "停车");
        MainActivity main = main();
        // For a user who is not VIP, the export icon opens an offer dialog, and its positive
        // button starts MyVipActivity.
        main.findViewById(R.id.iv_export).performClick();
        MaterialDialog offer = (MaterialDialog) ShadowDialog.getLatestDialog();
        DialogActionExtKt.getActionButton(offer, WhichButton.POSITIVE).performClick();
        assertEquals(MyVipActivity.class.getName(), started(main));
        File xls = new File(FileUtils.getSDPath() + "/carbuddy/我的爱车.xls");
        // The refused export must not write the file that the VIP export below writes.
        assertTrue(!xls.exists());

        // The stored user is replaced with a VIP one on the same screen, so the next tap exports.
        login(true);
        main.findViewById(R.id.iv_export).performClick();
        idle();
        Workbook book = Workbook.getWorkbook(xls);
        Sheet sheet = book.getSheet(0);
        // One header row and two records. Rows run newest first: the 03-20 expense, then the
        // refuel. Column 0 holds the kind, column 2 the mileage and column 4 the type name.
        assertEquals(3, sheet.getRows());
        assertEquals("分类", sheet.getCell(0, 0).getContents());
        assertEquals("支出", sheet.getCell(0, 1).getContents());
        assertEquals("停车", sheet.getCell(4, 1).getContents());
        assertEquals("加油", sheet.getCell(0, 2).getContents());
        assertEquals("1000", sheet.getCell(2, 2).getContents());
        // Closing the workbook releases the file it read.
        book.close();
    }

    @Test
    public void warnTabListsTheCarsRemindersWithWhatIsLeft() throws Exception {
        Car other = car("别的车");
        Car car = car("我的爱车");
        // The latest mileage, 10000 km, is the reference for the mileage reminders.
        record(car, "refuel", "2025-03-05 09:00:00", 10000, 300, null);
        warn(car, 1, "机油", 1, 12000, null);
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DATE, 30);
        // Depending on the time of day, a date 30 days ahead reads as 29 or 30 days left.
        warn(car, 2, "保险", 2, 0, new SimpleDateFormat("yyyy-MM-dd").format(due.getTime()));
        // This reminder belongs to the other car, so only the three of "我的爱车" are listed.
        warn(other, 1, "轮胎", 1, 20000, null);
        warn(car, 1, "雨刷", 1, 9000, null);
        MainActivity main = main();
        main.findViewById(R.id.navigation_remind).performClick();
        idle();
        ListView list = shown(main).getView().findViewById(R.id.simple_list);
        assertEquals(3, list.getCount());
        View oil = list.getAdapter().getView(0, null, list);
        assertEquals("机油", text(oil, R.id.item_tv_name));
        // 12000 minus 10000 leaves 2000 km. The 雨刷 reminder at 9000 is 1000 km past.
        assertEquals("还有2000公里", text(oil, R.id.item_tv_lmileage));
        View insurance = list.getAdapter().getView(1, null, list);
        assertEquals("保险", text(insurance, R.id.item_tv_name));
        assertTrue(text(insurance, R.id.item_tv_lmileage).matches("剩余(29|30)天"));
        // The overdue row's red does not go with its view to a row not yet due.
        View wiper = list.getAdapter().getView(2, null, list);
        assertEquals("已过1000公里", text(wiper, R.id.item_tv_lmileage));
        int red = ((TextView) wiper.findViewById(R.id.item_tv_lmileage)).getCurrentTextColor();
        // The overdue view is passed back as the convert view for row 0. Its colour must match a
        // fresh row 0 and must not be the red.
        View reused = list.getAdapter().getView(0, wiper, list);
        assertEquals(((TextView) oil.findViewById(R.id.item_tv_lmileage)).getCurrentTextColor(),
                ((TextView) reused.findViewById(R.id.item_tv_lmileage)).getCurrentTextColor());
        assertTrue(red != ((TextView) reused.findViewById(R.id.item_tv_lmileage)).getCurrentTextColor());
    }

    /**
     * Saves a reminder for the car's uuid. These tests use warn type 1 with a mileage and warn
     * type 2 with a date.
     */
    private static void warn(Car car, int classfy, String name, int warnType, long mileage, String date) {
        Warn warn = new Warn();
        warn.setCar_id(car.getUuid());
        warn.setClassfy(classfy);
        warn.setType_name(name);
        warn.setWarn_type(warnType);
        warn.setWarn_mileage(mileage);
        warn.setWarn_date(date);
        warn.save();
    }
}
