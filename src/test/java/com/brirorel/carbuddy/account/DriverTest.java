/*
 * Robolectric test of the owner-driver flow against the stub server running in the same process.
 * The driver logs in first so that it exists on the server, then the owner logs in and uses the
 * More tab. The driver list starts empty, the add dialog takes the driver's sid, and the bind
 * screen ties that driver to the owner's selected car, which the test reads back from the server's
 * shares map.
 */
package com.brirorel.carbuddy.account;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.activity.DriverBindCarActivity;
import com.brirorel.carbuddy.activity.DriverListActivity;
import com.brirorel.carbuddy.activity.MainActivity;
import com.brirorel.carbuddy.history.Fixture;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The owner shares the account with a driver, then binds the driver to the car. */
@RunWith(RobolectricTestRunner.class)
public class DriverTest {

    /** No network answer of this test may land in the next one. */
    @After
    public void settle() {
        Fixture.idle();
    }

    @Test
    public void driverIsAddedListedAndBoundToTheCar() throws Exception {
        JsonObject driver = Fixture.login("acc_drv", "Zhou", false);
        // The owner logs in after the driver, so the screens below act for the owner, as the check
        // on acc_owner's shares confirms.
        Fixture.login("acc_owner", "Wu", false);
        MainActivity main = Account.openMore();
        ListView more = main.findViewById(R.id.more_listview);

        more.performItemClick(null, 0, 0);
        DriverListActivity drivers = Account.next(main, DriverListActivity.class);
        ListView list = drivers.findViewById(R.id.simple_list);
        // Lists fill from asynchronous replies, so the test polls until the adapter exists before
        // counting rows.
        Fixture.waitFor(() -> list.getAdapter() != null);
        assertEquals(0, list.getCount());
        Shadows.shadowOf(drivers).clickMenuItem(R.id.add);
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) Shadows.shadowOf(add).getView()).setText(driver.get("sid").getAsString());
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Fixture.waitFor(() -> list.getCount() == 1);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals("Zhou", list.getItemAtPosition(0));

        // Row 2 of the first More list opens the bind screen, where row 0 opened the driver list.
        more.performItemClick(null, 2, 2);
        DriverBindCarActivity bind = Account.next(main, DriverBindCarActivity.class);
        ListView bindList = bind.findViewById(R.id.simple_list);
        Fixture.waitFor(() -> bindList.getCount() == 1);
        bindList.performItemClick(null, 0, 0);
        // Picks item 0 of the chooser dialog; the success toast arrives later with the server's
        // reply, hence the wait.
        Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Fixture.waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        String car = main.getSharedPreferences("data", Context.MODE_PRIVATE).getString("sel_car_id", "");
        // start() returns the running server here, so its recorded share for this owner and driver
        // can be compared with the app's selected car.
        assertEquals(car, StubServer.start().shares.get("acc_owner").get("acc_drv").get("car_id").getAsString());
    }
}
