/*
 * Checks the record rules on RefuelAddActivity and ExpendAddActivity, opened directly without the
 * main screen, for a car saved and selected before each test. fill() adds a fill on a chosen
 * January 2026 day and reads the stored record back by its mileage, so mileages stay unique within
 * a test. Averages are read from the stored Master rows and, once, from the show screen's
 * formatted text.
 */
package com.brirorel.carbuddy.records;

import static com.brirorel.carbuddy.records.RecordKindsTest.action;
import static com.brirorel.carbuddy.records.RecordKindsTest.text;
import static com.brirorel.carbuddy.records.RecordKindsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.Switch;

import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.activity.ExpendAddActivity;
import com.brirorel.carbuddy.activity.RefuelAddActivity;
import com.brirorel.carbuddy.activity.RefuelShowActivity;
import com.brirorel.carbuddy.model.Car;
import com.brirorel.carbuddy.model.Master;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules records rest on: consumption and cost per km between consecutive full fills, the
 * mileage check against the car's other records, and money, price and litres computing each other.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordRulesTest {

    @Before
    public void registeredCar() {
        Car car = new Car();
        car.setUuid("car1");
        car.setName("My car");
        car.setFuel_type("92号汽油");
        car.save();
        // commit writes the selected car synchronously, before any screen in the test is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("sel_car_id", "car1").commit();
    }

    /** Picks a January 2026 day in the screen's date dialog. */
    static void day(Activity a, int day) {
        // Touching the date field shows a DatePickerDialog; only ACTION_DOWN is sent.
        a.findViewById(R.id.et_date).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based in DatePickerDialog, so 0 is January.
        dialog.updateDate(2026, 0, day);
        // OK puts the picked date in the field; idling runs what the click posted.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Adds a fill on the refuel screen and returns the stored record. */
    static Master fill(int day, String mileage, String litres, String money, boolean full) {
        RefuelAddActivity add = open(RefuelAddActivity.class);
        day(add, day);
        type(add, R.id.et_mileage, mileage);
        // Money goes in before litres, so typing litres last makes the screen work out the price
        // as money / litres, as moneyPriceAndLitresComputeEachOther shows.
        type(add, R.id.et_money, money);
        type(add, R.id.et_liters, litres);
        ((Switch) add.findViewById(R.id.isfull)).setChecked(full);
        action(add, R.id.check);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Looked up by mileage, not by id, so two records with the same mileage would return
        // whichever findFirst meets first.
        return at(mileage);
    }

    static Master at(String mileage) {
        return LitePal.where("mileage = ?", mileage).findFirst(Master.class);
    }

    static void averages(String mileage, float fuel, float money) {
        Master m = at(mileage);
        // Both averages are floats and are compared within 0.001.
        assertEquals(fuel, m.getAverage_fuel(), 0.001);
        assertEquals(money, m.getAverage_money(), 0.001);
    }

    @Test
    public void consumptionBetweenConsecutiveFullFills() {
        fill(1, "1000", "40", "300", true);
        // The first full fill has no earlier full fill to measure from.
        averages("1000", 0, 0);
        fill(20, "2000", "50", "400", true);
        // 1000 km since the last full fill: 50 L × 100 / 1000 = 5 L/100 km, and 400 / 1000 = 0.4
        // per km.
        averages("2000", 5, 0.4f);
        // A forgotten full fill in between: its own figures, and the next fill's are redone.
        fill(10, "1500", "30", "240", true);
        // Dated day 10 at 1500 km: 30 × 100 / 500 = 6 and 240 / 500 = 0.48; the 2000 km fill now
        // measures from 1500: 50 × 100 / 500 = 10 and 400 / 500 = 0.8.
        averages("1500", 6, 0.48f);
        averages("2000", 10, 0.8f);
        // A partial fill has none, and the full fill after it has none either.
        fill(25, "2500", "20", "160", false);
        averages("2500", 0, 0);
        fill(30, "3000", "25", "200", true);
        averages("3000", 0, 0);
        // A partial fill slipped in before a full one takes that one's figures away.
        fill(15, "1800", "10", "80", false);
        averages("2000", 0, 0);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RefuelShowActivity.class).putExtra("mr_id", at("1500").getId());
        RefuelShowActivity show = Robolectric.buildActivity(RefuelShowActivity.class, intent).setup().get();
        // The show screen prints the stored figures, 6 with one decimal and 0.48 with two, each
        // with its unit.
        assertEquals("6.0升/百公里", text(show, R.id.tv_average_fuel_value));
        assertEquals("0.48元/公里", text(show, R.id.tv_average_money_value));
    }

    @Test
    public void mileageMustFitTheOtherRecordsByDate() {
        // Records on days 10 and 20, at 1000 and 2000 km, bound any record dated day 15 to a
        // mileage between them.
        fill(10, "1000", "40", "300", true);
        fill(20, "2000", "40", "300", true);
        RefuelAddActivity add = open(RefuelAddActivity.class);
        // With no mileage the save is refused before date and mileage are compared.
        action(add, R.id.check);
        assertEquals("请输入里程！", ShadowToast.getTextOfLatestToast());
        day(add, 15);
        type(add, R.id.et_price, "7.5");
        type(add, R.id.et_money, "150");
        // 900 is below the day-10 record and 2100 is above the day-20 one; both are refused and
        // the screen stays open.
        for (String wrong : new String[]{"900", "2100"}) {
            type(add, R.id.et_mileage, wrong);
            action(add, R.id.check);
            assertEquals("时间或里程输入有误！", ShadowToast.getTextOfLatestToast());
        }
        assertFalse(add.isFinishing());
        // 1500 lies in between, so the save goes through and the screen finishes.
        type(add, R.id.et_mileage, "1500");
        action(add, R.id.check);
        assertTrue(add.isFinishing());

        ExpendAddActivity expense = open(ExpendAddActivity.class);
        day(expense, 15);
        // The expense screen applies the same rule.
        type(expense, R.id.et_mileage, "2100");
        action(expense, R.id.check);
        assertEquals("时间或里程输入有误！", ShadowToast.getTextOfLatestToast());
        // 1600 passes the mileage check, so the next check, the missing type, is what refuses the
        // save.
        type(expense, R.id.et_mileage, "1600");
        action(expense, R.id.check);
        assertEquals("请选择类型！", ShadowToast.getTextOfLatestToast());
        // Only the two fills and the 1500 km fill were stored.
        assertEquals(3, LitePal.findAll(Master.class).size());
    }

    @Test
    public void moneyPriceAndLitresComputeEachOther() {
        RefuelAddActivity add = open(RefuelAddActivity.class);
        type(add, R.id.et_mileage, "1000");
        type(add, R.id.et_price, "8");
        type(add, R.id.et_money, "200");
        // Litres are money over price, 200 / 8 = 25.00, and the real-paid field copies money.
        assertEquals("25.00", text(add, R.id.et_liters));
        assertEquals("200", text(add, R.id.et_rel_money));
        type(add, R.id.et_price, "10");
        // A new price redoes the litres: 200 / 10 = 20.00.
        assertEquals("20.00", text(add, R.id.et_liters));
        type(add, R.id.et_liters, "25");
        // Typing litres instead redoes the price: 200 / 25 = 8.00.
        assertEquals("8.00", text(add, R.id.et_price));
        type(add, R.id.et_money, "");
        // Clearing the money also clears the litres.
        assertEquals("", text(add, R.id.et_liters));
        type(add, R.id.et_money, "300");
        // With the price of 8 still in place: 300 / 8 = 37.50.
        assertEquals("37.50", text(add, R.id.et_liters));
        // Litres left empty are worked out on saving.
        type(add, R.id.et_liters, "");
        action(add, R.id.check);
        Master m = LitePal.findFirst(Master.class);
        // Saving stores litres of 300 / 8 = 37.5 although the field was empty, along with the
        // price and a real paid amount equal to money.
        assertEquals(37.5f, m.getLitre(), 0.001);
        assertEquals(8f, m.getPrice(), 0.001);
        assertEquals(300f, m.getRel_money(), 0.001);
    }
}
