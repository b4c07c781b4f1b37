/*
 * Drives each kind of record through its real screens under Robolectric, for one car that is saved
 * and selected before the main screen is built. Screen hand-offs are made in pairs. opened peeks
 * at the intent a screen started for a result and builds the new screen from it. back later
 * consumes that same intent and delivers the finished screen's result code and data, so every
 * opened must be matched by one back from the same starter, in order. Toolbar taps and dialog
 * confirms idle the main looper, so toasts, finishes and results are in place before assertions
 * read them, and stored state is checked through LitePal queries.
 */
package com.brirorel.carbuddy.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.history.Fixture;
import com.brirorel.carbuddy.activity.*;
import com.brirorel.carbuddy.model.Car;
import com.brirorel.carbuddy.model.DeleteObj;
import com.brirorel.carbuddy.model.Master;
import com.brirorel.carbuddy.model.MultiType;
import com.brirorel.carbuddy.model.Site;
import com.brirorel.carbuddy.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Each kind of record walked as a user does it: the main screen's add sheet, the add screen with
 * its pickers, the row in History, the show screen, edit and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordKindsTest {
    /**
     * Built in registeredCar after the car is selected; the helpers read History and the queue of
     * started activities from it.
     */
    MainActivity main;

    @Before
    public void registeredCar() {
        // The car's fuel type becomes the add screen's preset, which refuel() checks before
        // changing it.
        Car car = new Car();
        car.setUuid("car1");
        car.setName("My car");
        car.setFuel_type("92号汽油");
        car.save();
        // commit writes the selection synchronously, so it is stored before MainActivity is
        // created.
        RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("sel_car_id", "car1").commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tests that count History's rows need its adapter to exist first, so setup waits for it.
        Fixture.waitFor(() -> history().getAdapter() != null);
    }

    // ---- what the user does ----

    /** Types into a field as the keyboard does: the field has the focus. */
    static void type(Activity a, int id, String text) {
        EditText field = a.findViewById(id);
        // Focus is set before the text, so code that checks which field has the focus sees this
        // one as the field being typed in.
        field.requestFocus();
        field.setText(text);
    }

    static String text(Activity a, int id) {
        // Works for EditText too, since it is a TextView, and returns the text with the screen's
        // own formatting, e.g. "40.00" for litres.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A finger put on a picker field. */
    static void touch(Activity a, int id) {
        // Only ACTION_DOWN is sent, at 0,0 with zero times; the picker fields act on this touch,
        // and the started screen is then picked up with opened().
        a.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /** Taps the toolbar action with this id (save, edit, delete). */
    static void action(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling runs what the click posted, such as a toast, finish() or setResult, before the
        // caller asserts on them.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses OK on the newest AlertDialog, the one a delete action shows in these tests, then
     * idles so the deletion and finish take place.
     */
    static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen the activity asked for with startActivityForResult. */
    static <T extends Activity> T opened(Activity from, Class<T> screen) {
        // peek leaves the intent queued, so back() can later consume it as the request whose
        // result is delivered.
        Intent intent = Shadows.shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Built from the very intent that was started, so extras such as mr_id reach the new
        // screen.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The finished screen hands its result back to the one that started it. */
    static void back(Activity to, Activity from) {
        // A screen that has not finished has no result to hand back yet, so the test fails here
        // instead of delivering an empty one.
        assertTrue(from.isFinishing());
        // Consumes the intent that opened() only peeked at; receiveResult matches it to the
        // request and calls the starter's onActivityResult with the result code and data of from.
        Intent intent = Shadows.shadowOf(to).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(to).receiveResult(intent, Shadows.shadowOf(from).getResultCode(), Shadows.shadowOf(from).getResultIntent());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    static void tapRow(Activity a, int listId, int position) {
        ListView list = a.findViewById(listId);
        // The shadow ListView has no child views until populateItems lays them out;
        // performItemClick then calls the item-click listener for that position.
        Shadows.shadowOf(list).populateItems();
        Shadows.shadowOf(list).performItemClick(position);
    }

    <T extends Activity> T addFromSheet(int option, Class<T> screen) {
        // The add button opens a dialog sheet; idling lets it show before getLatestDialog looks it
        // up.
        main.findViewById(R.id.navigation_add).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        // The option's screen is not started in the same step, so the test waits until main has a
        // queued start.
        Fixture.waitFor(() -> Shadows.shadowOf(main).peekNextStartedActivityForResult() != null);
        return opened(main, screen);
    }

    RecyclerView history() {
        return main.findViewById(R.id.history_list);
    }

    /** Saves a new record, sees History list it first, and opens its show screen from the row. */
    <T extends Activity> T saveAndOpen(Activity add, String rowName, String rowMoney, Class<T> show) {
        action(add, R.id.check);
        // Saving shows the add toast and finishes; back() delivers the result to main, after which
        // History is polled until it holds the record.
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        back(main, add);
        // One row means the new record is the only one in History, so position 0 is it.
        Fixture.waitFor(() -> history().getAdapter().getItemCount() == 1);
        View row = history().findViewHolderForAdapterPosition(0).itemView;
        assertEquals(rowName, ((TextView) row.findViewById(R.id.item_tv_name)).getText().toString());
        assertEquals(rowMoney, ((TextView) row.findViewById(R.id.item_tv_money)).getText().toString());
        // The click target is the row's item_layout, not the row view itself.
        row.findViewById(R.id.item_layout).performClick();
        return opened(main, show);
    }

    /** Opens the edit screen from the show screen's toolbar. */
    <T extends Activity> T edit(Activity show, Class<T> editScreen) {
        // The edit action starts the edit screen for a result; opened() peeks, and saveEdit or a
        // delete's back() consumes it later.
        action(show, R.id.edit);
        return opened(show, editScreen);
    }

    void saveEdit(Activity show, Activity edit) {
        // The edit toast differs from the add toast, so the assertion tells which screen saved.
        action(edit, R.id.check);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The show screen gets the edit's result here; the tests then read its refreshed fields.
        back(show, edit);
    }

    /** After a delete the show screen is gone and History is empty again. */
    void deleted(Activity show) {
        // Called once the delete has finished the show screen; its result reaches main, and
        // History is polled until it is empty.
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        back(main, show);
        Fixture.waitFor(() -> history().getAdapter().getItemCount() == 0);
        // Master and MultiType must both be empty, and exactly one DeleteObj of type mr must
        // remain, since each test deletes its one record.
        assertEquals(0, LitePal.findAll(Master.class).size());
        assertEquals(0, LitePal.findAll(MultiType.class).size());
        assertEquals(1, LitePal.where("type = ?", "mr").find(DeleteObj.class).size());
    }

    // ---- the kinds ----

    @Test
    public void refuel() {
        // The refuel option opens RefuelAddActivity with the selected car's fuel type filled in.
        RefuelAddActivity add = addFromSheet(R.id.lay_refuel, RefuelAddActivity.class);
        assertEquals("92号汽油", text(add, R.id.et_fuel_type));
        touch(add, R.id.et_fuel_type);
        // Row 1 of the fuel list is stored as 95号汽油, as the show screen asserts later.
        FuelSelActivity fuel = opened(add, FuelSelActivity.class);
        tapRow(fuel, R.id.fuel_type_list, 1);
        back(add, fuel);
        touch(add, R.id.et_station);
        StationListActivity station = opened(add, StationListActivity.class);
        // A new station is typed instead of picked from a list; its OK button finishes the station
        // screen.
        type(station, R.id.et_station_name, "East station");
        station.findViewById(R.id.bt_station_ok).performClick();
        back(add, station);
        touch(add, R.id.et_payment);
        CommonListActivity payment = opened(add, CommonListActivity.class);
        // Payment reuses CommonListActivity and its upkeep_list; row 1 gives 微信.
        tapRow(payment, R.id.upkeep_list, 1);
        back(add, payment);
        type(add, R.id.et_mileage, "1000");
        type(add, R.id.et_price, "7.5");
        type(add, R.id.et_money, "300");
        // Litres are money over price, 300 / 7.5 = 40, shown with two decimals; the real-paid
        // field copies money, 300.
        assertEquals("40.00", text(add, R.id.et_liters));
        assertEquals("300", text(add, R.id.et_rel_money));
        // History shows the kind's name, and the money with a yuan sign and two decimals.
        RefuelShowActivity show = saveAndOpen(add, "加油", "￥300.00", RefuelShowActivity.class);
        assertEquals("95号汽油", text(show, R.id.tv_fuel_value));
        assertEquals("East station", text(show, R.id.tv_station_value));
        assertEquals("微信", text(show, R.id.tv_payment_value));
        // The show screen formats litres with one decimal and a unit, unlike the add screen's two.
        assertEquals("40.0升", text(show, R.id.tv_litre_value));

        RefuelEditActivity edit = edit(show, RefuelEditActivity.class);
        // The edit screen starts from the stored values, the station included.
        assertEquals("East station", text(edit, R.id.et_station));
        type(edit, R.id.et_rel_money, "280");
        saveEdit(show, edit);
        // The saving shown is money minus the real paid amount: 300 − 280 = 20.
        assertEquals("￥20.00", text(show, R.id.tv_dis_money_value));

        edit = edit(show, RefuelEditActivity.class);
        // Here the delete goes through the edit screen: it finishes, back() hands its result to
        // the show screen, and deleted() then passes the show screen's result on to main.
        action(edit, R.id.delete);
        confirm();
        back(show, edit);
        deleted(show);
    }

    @Test
    public void charge() {
        ChargeAddActivity add = addFromSheet(R.id.lay_charge, ChargeAddActivity.class);
        // Charging presets the electric fuel type and relabels the litres field as energy.
        assertEquals("电动", text(add, R.id.et_fuel_type));
        assertEquals("电量(度)", text(add, R.id.tv_litre));
        type(add, R.id.et_mileage, "2000");
        type(add, R.id.et_money, "30");
        type(add, R.id.et_liters, "20");
        // Here price is worked out from money and amount: 30 / 20 = 1.50.
        assertEquals("1.50", text(add, R.id.et_price));
        ChargeShowActivity show = saveAndOpen(add, "充电", "￥30.00", ChargeShowActivity.class);
        assertEquals("1.5元/度", text(show, R.id.tv_price_value));
        assertEquals("20.0度", text(show, R.id.tv_litre_value));

        ChargeEditActivity edit = edit(show, ChargeEditActivity.class);
        type(edit, R.id.et_remark, "home");
        saveEdit(show, edit);
        assertEquals("home", text(show, R.id.tv_remark_value));
        // Editing keeps the record's kind, so classify stays charge.
        assertEquals("charge", LitePal.findFirst(Master.class).getClassify());

        // This delete sits on the show screen itself, so only the back() inside deleted runs.
        action(show, R.id.delete);
        confirm();
        deleted(show);
    }

    /** Ticks the item rows of MultiTypeSelActivity and types their amounts. */
    static void tick(MultiTypeSelActivity sel, int position, String money) {
        ListView list = sel.findViewById(R.id.multi_type_list);
        // Rows must be laid out before getChildAt can find them.
        Shadows.shadowOf(list).populateItems();
        // A click ticks the row; the rows are laid out again so that the amount field is taken
        // from the row as it stands after the tick.
        list.getChildAt(position).performClick();
        Shadows.shadowOf(list).populateItems();
        EditText amount = list.getChildAt(position).findViewById(R.id.listitem_money);
        // A touch-up on the amount field comes before focus and text, as when a finger lifts off
        // it.
        amount.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        amount.requestFocus();
        amount.setText(money);
    }

    @Test
    public void upkeep() {
        // The saved site becomes row 0 of the site list, which is picked later.
        Site site = new Site();
        site.setUuid("s1");
        site.setName("Corner garage");
        site.save();
        UpkeepAddActivity add = addFromSheet(R.id.lay_upkeep, UpkeepAddActivity.class);
        type(add, R.id.et_mileage, "3000");
        touch(add, R.id.et_type);
        MultiTypeSelActivity sel = opened(add, MultiTypeSelActivity.class);
        // Rows 0 and 2 are ticked, with 200 and 50.
        tick(sel, 0, "200");
        tick(sel, 2, "50");
        // A row's view shows that row's amount, also when it is reused for another row.
        ListView items = sel.findViewById(R.id.multi_type_list);
        // getView with no view to reuse builds row 0, whose amount of 200 is shown as a float.
        View row = items.getAdapter().getView(0, null, items);
        assertEquals("200.0", ((EditText) row.findViewById(R.id.listitem_money)).getText().toString());
        // Row 0's view is passed back in for row 1, which is not ticked, so its field must be
        // empty and not keep 200.
        row = items.getAdapter().getView(1, row, items);
        assertEquals("", ((EditText) row.findViewById(R.id.listitem_money)).getText().toString());
        action(sel, R.id.check);
        back(add, sel);
        // The type field joins the ticked names with commas; money is their sum, 200 + 50 = 250.0.
        assertEquals("机油,轮胎", text(add, R.id.et_type));
        assertEquals("250.0", text(add, R.id.et_money));
        touch(add, R.id.et_site);
        SiteListActivity sites = opened(add, SiteListActivity.class);
        tapRow(sites, R.id.simple_list, 0);
        back(add, sites);
        type(add, R.id.et_rel_money, "230");
        // With several items the History row shows the first name, plus (+n) for the rest.
        UpkeepShowActivity show = saveAndOpen(add, "机油(+1)", "￥230.00", UpkeepShowActivity.class);
        assertEquals(2, ((ListView) show.findViewById(R.id.type_list)).getAdapter().getCount());
        assertEquals("Corner garage", text(show, R.id.tv_site_value));
        // The show screen lists both items; the saving is 250 − 230 = 20.
        assertEquals("￥20.00", text(show, R.id.tv_dis_money_value));

        UpkeepEditActivity edit = edit(show, UpkeepEditActivity.class);
        assertEquals("Corner garage", text(edit, R.id.et_site));
        type(edit, R.id.et_rel_money, "250");
        saveEdit(show, edit);
        // A real paid amount of 250 equals the money, so the saving drops to 0, and the two
        // MultiType rows are kept, not duplicated.
        assertEquals("￥0.00", text(show, R.id.tv_dis_money_value));
        assertEquals(2, LitePal.findAll(MultiType.class).size());

        action(show, R.id.delete);
        confirm();
        deleted(show);
    }

    @Test
    public void repair() {
        RepairAddActivity add = addFromSheet(R.id.lay_repair, RepairAddActivity.class);
        type(add, R.id.et_mileage, "4000");
        touch(add, R.id.et_type);
        MultiTypeSelActivity sel = opened(add, MultiTypeSelActivity.class);
        // The list's floating button adds a new item type through CommonAddActivity.
        sel.findViewById(R.id.fab).performClick();
        CommonAddActivity newItem = opened(sel, CommonAddActivity.class);
        type(newItem, R.id.dimension_name, "雨刮");
        action(newItem, R.id.check);
        back(sel, newItem);
        // Back on the list, the new item is ticked at position 9 with an amount of 80.
        tick(sel, 9, "80");
        action(sel, R.id.check);
        back(add, sel);
        type(add, R.id.et_rel_money, "80");
        // A single item gives a row name without (+n).
        RepairShowActivity show = saveAndOpen(add, "雨刮", "￥80.00", RepairShowActivity.class);

        RepairEditActivity edit = edit(show, RepairEditActivity.class);
        type(edit, R.id.et_remark, "rain");
        saveEdit(show, edit);
        assertEquals("rain", text(show, R.id.tv_remark_value));
        // Classify stays repair after the edit.
        assertEquals("repair", LitePal.findFirst(Master.class).getClassify());

        action(show, R.id.delete);
        confirm();
        deleted(show);
    }

    @Test
    public void expense() {
        ExpendAddActivity add = addFromSheet(R.id.lay_expend, ExpendAddActivity.class);
        type(add, R.id.et_mileage, "5000");
        touch(add, R.id.et_type);
        CommonListActivity types = opened(add, CommonListActivity.class);
        // Expense types come from CommonListActivity; row 0 is 停车.
        tapRow(types, R.id.upkeep_list, 0);
        back(add, types);
        // Only money is typed; the History row shows it with two decimals.
        type(add, R.id.et_money, "15");
        ExpendShowActivity show = saveAndOpen(add, "停车", "￥15.00", ExpendShowActivity.class);
        assertEquals("停车", text(show, R.id.tv_type_value));

        ExpendEditActivity edit = edit(show, ExpendEditActivity.class);
        type(edit, R.id.et_money, "20");
        saveEdit(show, edit);
        // The expense show screen formats money with one decimal, so 20 becomes ￥20.0.
        assertEquals("￥20.0", text(show, R.id.tv_money_value));

        action(show, R.id.delete);
        confirm();
        deleted(show);
    }

    @Test
    public void income() {
        IncomeAddActivity add = addFromSheet(R.id.lay_income, IncomeAddActivity.class);
        type(add, R.id.et_mileage, "6000");
        touch(add, R.id.et_type);
        CommonListActivity types = opened(add, CommonListActivity.class);
        // The list's toolbar add action starts CommonAddActivity for a new type.
        action(types, R.id.add);
        CommonAddActivity newType = opened(types, CommonAddActivity.class);
        type(newType, R.id.dimension_name, "广告");
        action(newType, R.id.check);
        back(types, newType);
        // The new type is picked at row 4.
        tapRow(types, R.id.upkeep_list, 4);
        back(add, types);
        type(add, R.id.et_money, "500");
        IncomeShowActivity show = saveAndOpen(add, "广告", "￥500.00", IncomeShowActivity.class);
        // Only the title tells the income show screen apart.
        assertEquals("收入", show.getSupportActionBar().getTitle().toString());

        // Incomes are edited on ExpendEditActivity, the same screen as expenses, and classify
        // stays income.
        ExpendEditActivity edit = edit(show, ExpendEditActivity.class);
        type(edit, R.id.et_money, "450");
        saveEdit(show, edit);
        assertEquals("￥450.0", text(show, R.id.tv_money_value));
        assertEquals("income", LitePal.findFirst(Master.class).getClassify());

        action(show, R.id.delete);
        confirm();
        deleted(show);
    }

    /** A synced record's photo opens full size, and an edit keeps the photos. */
    @Test
    public void photos() throws Exception {
        // The file goes in the carbuddy/img folder under the SD path, from which the photo screens
        // loaded it in this test.
        File dir = new File(FileUtils.getSDPath() + "/carbuddy/img");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "p1.png"))) {
            // A 20×10 PNG is enough for the viewer to decode and show.
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The record is saved straight to the store, as a sync would leave it: no price, money or
        // litres, only a photo name.
        Master synced = new Master();
        synced.setCar_id("car1");
        synced.setClassify("refuel");
        synced.setDate("2026-01-05 10:00:00");
        synced.setMileage(1000);
        synced.setFuel_type("92号汽油");
        synced.setPhotos("p1.png");
        synced.save();
        // The show screen is opened by the record id in mr_id.
        Intent intent = new Intent(main, RefuelShowActivity.class).putExtra("mr_id", synced.getId());
        RefuelShowActivity show = Robolectric.buildActivity(RefuelShowActivity.class, intent).setup().get();
        RecyclerView thumbnails = show.findViewById(R.id.photo_list);
        // Tapping the first thumbnail starts the viewer and passes the file name as picName.
        thumbnails.getChildAt(0).performClick();
        Intent photo = Shadows.shadowOf(show).getNextStartedActivity();
        assertEquals("p1.png", photo.getStringExtra("picName"));
        PhotoViewActivity view = Robolectric.buildActivity(PhotoViewActivity.class, photo).setup().get();
        // The first child of the viewer's content is its ImageView; its drawable arrives only
        // after the file loads, so the test waits for it.
        ImageView image = (ImageView) ((ViewGroup) view.findViewById(android.R.id.content)).getChildAt(0);
        Fixture.waitFor(() -> image.getDrawable() != null);

        RefuelEditActivity edit = edit(show, RefuelEditActivity.class);
        // Price and money are typed here because the synced record has none.
        type(edit, R.id.et_price, "7.5");
        type(edit, R.id.et_money, "300");
        saveEdit(show, edit);
        // The saved record keeps its photo names, and the refreshed show screen still lists one
        // thumbnail.
        assertEquals("p1.png", LitePal.findFirst(Master.class).getPhotos());
        assertEquals(1, thumbnails.getAdapter().getItemCount());
    }
}
