/*
 * Robolectric tests of the More tab's second list: feedback, backup and restore, and the cost
 * calculator. Each test logs in through Fixture, and open clicks a row and builds the started
 * screen through Account.next. Network results are awaited by polling the stub server, while local
 * data is set up and checked through LitePal and the data shared preferences.
 */
package com.brirorel.carbuddy.account;

import static com.brirorel.carbuddy.account.Account.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.activity.BackupRecoveryActivity;
import com.brirorel.carbuddy.activity.CostCalculatorActivity;
import com.brirorel.carbuddy.activity.FeedbackActivity;
import com.brirorel.carbuddy.activity.MainActivity;
import com.brirorel.carbuddy.history.Fixture;
import com.brirorel.carbuddy.model.Car;
import com.brirorel.carbuddy.model.Master;
import com.brirorel.carbuddy.utils.DataBackup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The tools of the More tab: feedback, backup/restore, the cost calculator. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    /** No network answer of this test may land in the next one. */
    @After
    public void settle() {
        Fixture.idle();
    }

    /** Opens the tool at that row of the More tab's second list. */
    private static <T extends Activity> T open(MainActivity more, int row, Class<T> screen) {
        ((ListView) more.findViewById(R.id.more_listview1)).performItemClick(null, row, row);
        return Account.next(more, screen);
    }

    /** A logged-in user's More tab. */
    private static MainActivity more() throws Exception {
        Fixture.login("acc_tools", "Qian", false);
        return Account.openMore();
    }

    @Test
    public void feedbackIsSentEmptyIsRefusedAndContactCopied() throws Exception {
        // Row 3 of the second list is feedback.
        FeedbackActivity feedback = open(more(), 3, FeedbackActivity.class);
        feedback.findViewById(R.id.submit_but).performClick();
        assertEquals("请输入反馈内容!", ShadowToast.getTextOfLatestToast());
        // An empty submit is refused with a toast, and no MaterialDialog is shown.
        assertFalse(ShadowDialog.getLatestDialog() instanceof MaterialDialog);

        ((EditText) feedback.findViewById(R.id.tv_content)).setText("希望能导出加油记录");
        feedback.findViewById(R.id.submit_but).performClick();
        // A filled submit shows a dialog while the request runs; the test then polls the server's
        // recorded feedback for the exact text.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        StubServer server = StubServer.start();
        Fixture.waitFor(() -> {
            synchronized (server) {
                return server.feedback.stream().anyMatch(f -> f.get("content").getAsString().equals("希望能导出加油记录"));
            }
        });

        feedback.findViewById(R.id.copy_but).performClick();
        ClipboardManager clipboard = (ClipboardManager) feedback.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts a fixed contact string on the clipboard and confirms with a toast.
        assertEquals("sample_contact", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backupThenRestoreBringsTheDataBack() throws Exception {
        // The backup screen is opened with all-files storage access already granted.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        BackupRecoveryActivity backup = open(more(), 1, BackupRecoveryActivity.class);
        assertEquals(backup.getString(R.string.text_backup_remark1), text(backup, R.id.tv_backup_remark));
        backup.findViewById(R.id.tr_backup).performClick();
        assertEquals("备份数据成功!", ShadowToast.getTextOfLatestToast());

        // A car saved after the backup must be gone after the restore: 2 cars before and 1 after,
        // so the restore replaces the data instead of merging it.
        Car second = new Car();
        second.setUuid("second_car");
        second.setName("第二辆");
        second.save();
        assertEquals(2, LitePal.findAll(Car.class).size());
        backup.findViewById(R.id.tr_recovery).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("恢复数据成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, LitePal.findAll(Car.class).size());

        // A fresh screen reads the stored backup, and its remark now mentions the last backup time
        // instead of text_backup_remark1.
        backup = Robolectric.buildActivity(BackupRecoveryActivity.class).setup().get();
        assertTrue(text(backup, R.id.tv_backup_remark).contains("上次备份时间"));
    }

    @Test
    public void restoreWithoutBackupFailsAndKeepsTheData() {
        Car car = new Car();
        car.setUuid("kept");
        car.save();
        // No backup was made in this test, so doRestore returns false and the existing car is
        // kept.
        assertFalse(new DataBackup(RuntimeEnvironment.getApplication()).doRestore());
        assertEquals("kept", LitePal.findFirst(Car.class).getUuid());
    }

    @Test
    public void costCalculatorUsesTheCarsAverageFuel() throws Exception {
        MainActivity more = more();
        String car = more.getSharedPreferences("data", Context.MODE_PRIVATE).getString("sel_car_id", "");
        // Refuels of 7, 8 and 0 give 7.5, which is (7+8)/2, so zero-fuel records are left out of
        // the average; counting them would give 5.
        for (float fuel : new float[]{7f, 8f, 0f}) {
            Master refuel = new Master();
            refuel.setCar_id(car);
            refuel.setClassify("refuel");
            refuel.setAverage_fuel(fuel);
            refuel.save();
        }
        CostCalculatorActivity calc = open(more, 2, CostCalculatorActivity.class);
        assertEquals("7.5", text(calc, R.id.average_fuel));
        // The mileage field starts at 100.
        assertEquals("100", text(calc, R.id.mileage));

        ((EditText) calc.findViewById(R.id.price)).setText("8");
        ((EditText) calc.findViewById(R.id.mileage)).setText("250");
        calc.findViewById(R.id.but_cal).performClick();
        // Cost is price times distance times fuel per 100: 8 × 250 × 7.5 / 100 = 150.00.
        assertEquals("150.00", text(calc, R.id.result));
        ((EditText) calc.findViewById(R.id.mileage)).setText("");
        calc.findViewById(R.id.but_cal).performClick();
        assertEquals("输入有误！", ShadowToast.getTextOfLatestToast());
        // An empty mileage is refused with a toast, and the previous result stays.
        assertEquals("150.00", text(calc, R.id.result));
    }
}
