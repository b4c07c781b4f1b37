/*
 * Builds the report from Master rows saved straight to LitePal between two launcher runs, then
 * reads the figures from each tab page's text views and from the data sets of the chart screens.
 * Each test must call openReport first, since it sets main and report, which tab, filter and chart
 * use. The figures fill in asynchronously, so reads wait on a count line or on a started activity,
 * and settle idles after each test. The sums worked in the comments follow the records made in
 * openReportWithHistory.
 */
package com.brirorel.carbuddy.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.activity.BarChartActivity;
import com.brirorel.carbuddy.activity.LineChartActivity;
import com.brirorel.carbuddy.activity.LunchActivity;
import com.brirorel.carbuddy.activity.MainActivity;
import com.brirorel.carbuddy.activity.PieChartActivity;
import com.brirorel.carbuddy.activity.ReportFilterSelActivity;
import com.brirorel.carbuddy.adapter.TabFragmentAdapter;
import com.brirorel.carbuddy.history.Fixture;
import com.brirorel.carbuddy.model.Master;
import com.brirorel.carbuddy.utils.DataUtils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The Report tab as a user reaches it: launcher, main screen, 报告; its seven tabs, the period filter
 * and the charts each tab's spinner opens. Records are made as the add screens make them.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    /**
     * Set by openReport and used by every helper that reads the started-activity queue.
     */
    private MainActivity main;
    /**
     * Root view of the 报告 fragment, assigned inside openReport's wait condition.
     */
    private View report;

    /** A record with the fields the add screens fill; rel_money is set by refuel/charge/upkeep/repair only. */
    private static Master rec(String classify, String date, long mileage, float money, float relMoney) {
        Master m = new Master();
        // A fresh uuid for each record.
        m.setUuid(DataUtils.getUUID());
        m.setClassify(classify);
        m.setDate(date);
        m.setMileage(mileage);
        m.setMoney(money);
        m.setRel_money(relMoney);
        return m;
    }

    private static Master refuel(String date, long mileage, float money, float litre, String fuel, int fuelClass, float average) {
        // Refuel passes money as rel_money too, so a fill counts its full money unless the caller
        // lowers it.
        Master m = rec("refuel", date, mileage, money, money);
        m.setLitre(litre);
        m.setFuel_type(fuel);
        m.setFuel_class(fuelClass);
        m.setAverage_fuel(average);
        return m;
    }

    /**
     * A logged-in user's first launch makes the default car; the records follow; the next launch (which
     * copies money into an unset rel_money) opens the main screen, where the user taps 报告.
     */
    private void openReport(Master... records) throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // The launcher gets isLogin only after the login state is set.
        Fixture.login(false);
        Intent launch = new Intent(c, LunchActivity.class).putExtra("isLogin", true);
        // The first run stores sel_car_id, and the records take that car id.
        Robolectric.buildActivity(LunchActivity.class, launch).setup();
        String car = c.getSharedPreferences("data", Context.MODE_PRIVATE).getString("sel_car_id", "");
        for (Master m : records) {
            m.setCar_id(car);
            m.save();
        }
        // A second run, with the records in place; its next started activity carries the main
        // screen's intent.
        LunchActivity lunch = Robolectric.buildActivity(LunchActivity.class, launch).setup().get();
        main = Robolectric.buildActivity(MainActivity.class, Shadows.shadowOf(lunch).getNextStartedActivity()).setup().get();
        // Tapping 报告 adds the fragment under that tag; idling lets the transaction run.
        main.findViewById(R.id.navigation_report).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The fragment's view and its ViewPager adapter appear only after loading, so both are
        // polled, and report is captured here.
        Fixture.waitFor(() -> (report = main.getSupportFragmentManager().findFragmentByTag("报告").getView()) != null
                && ((ViewPager) report.findViewById(R.id.viewpage)).getAdapter() != null);
    }

    /** No network answer of this test may land in the next one. */
    @After
    public void settle() {
        Fixture.idle();
    }

    /** Selects tab t and waits until its count line starts with count. */
    private View tab(int t, String count) {
        ((TabLayout) report.findViewById(R.id.tablayout)).getTabAt(t).select();
        // The page is the adapter's item t, the fragment that the ViewPager shows for that tab.
        View page = ((TabFragmentAdapter) ((ViewPager) report.findViewById(R.id.viewpage)).getAdapter()).getItem(t).getView();
        // Matching only the start of the count, such as 9条, waits for the right data without
        // fixing the rest of the line.
        Fixture.waitFor(() -> text(page, R.id.tv_count).startsWith(count));
        return page;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String figures(View page) {
        // Count, total, per-day and per-km money, joined by spaces in that order.
        return text(page, R.id.tv_count) + " " + text(page, R.id.tv_s_money) + " " + text(page, R.id.tv_d_money) + " " + text(page, R.id.tv_m_money);
    }

    /** Picks a chart on a tab's spinner and starts the chart screen it opens. */
    private <T extends Activity> T chart(View page, int position, Class<T> type) {
        // Clearing leaves only the start caused by the spinner in the queue.
        Shadows.shadowOf(main).clearNextStartedActivities();
        ((Spinner) page.findViewById(R.id.spinner_chart)).setSelection(position);
        Fixture.waitFor(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** One car's history: 2025-03-01 to 2025-04-10 (40 days), 1000 to 3000 km. */
    private void openReportWithHistory() throws Exception {
        // rel_money is lowered to 290, so spending counts 290 while money stays 300.
        Master cash = refuel("2025-03-01 08:00:00", 1000, 300, 40, "92号汽油", 1, 0);
        cash.setRel_money(290);
        cash.setPayment("现金");
        // Expense and income keep rel_money 0 here; the second launch copies their money into it.
        Master expend = rec("expend", "2025-03-26 09:00:00", 1800, 100, 0);
        expend.setType_name("停车费");
        expend.setPayment("微信");
        Master income = rec("income", "2025-03-31 09:00:00", 2000, 500, 0);
        income.setType_name("拉货");
        income.setPayment("微信");
        // The charge's litre field holds 50 units of energy, with an average of 15.
        Master charge = rec("charge", "2025-03-06 08:00:00", 1200, 40, 40);
        charge.setLitre(50);
        charge.setFuel_type("电动");
        charge.setFuel_class(3);
        charge.setAverage_fuel(15);
        // Spending by rel_money: fills 290 + 200 + 50 + 60 = 600, charge 40, expend 100, upkeep
        // 360 and repair 200, 1300 in all; income is 500.
        openReport(cash, expend, income, charge,
                refuel("2025-03-11 08:00:00", 1500, 200, 30, "92号汽油", 1, 6),
                refuel("2025-03-16 08:00:00", 1600, 50, 20, "CNG压缩天然气", 2, 8),
                refuel("2025-03-21 08:00:00", 1700, 60, 15, "LNG液化天然气", 2, 0),
                rec("upkeep", "2025-04-05 10:00:00", 2500, 400, 360),
                rec("repair", "2025-04-10 10:00:00", 3000, 200, 200));
    }

    @Test
    public void tabsShowTheFiguresOfTheRecords() throws Exception {
        openReportWithHistory();
        View general = tab(0, "9条");
        // General: 1300 spent minus 500 income = 800, over 40 days = 20 a day, and over 3000 −
        // 1000 = 2000 km = 0.40 a km; mileage per day is 2000 / 40 = 50.
        assertEquals("9条记录(2025-03-01 至 2025-04-10) ￥800.00 ￥20.00 ￥0.40", figures(general));
        assertEquals("￥1300.00 ￥500.00 2000 公里 50 公里", text(general, R.id.tv_s_money_hf) + " " + text(general, R.id.tv_s_money_income)
                + " " + text(general, R.id.tv_s_mileage) + " " + text(general, R.id.tv_d_mileage));
        View refuel = tab(1, "4条");
        // Refuel: 600 / 40 = 15 a day and 600 / 2000 = 0.30 a km; petrol 40 + 30 = 70 L for 290 +
        // 200 = 490, CNG 20 for 50 and LNG 15 for 60; the average of 7.00 equals the mean of the
        // non-zero averages 6 and 8, which are also the max and min.
        assertEquals("4条记录(2025-03-01 至 2025-04-10) ￥600.00 ￥15.00 ￥0.30", figures(refuel));
        assertEquals("70.00 升 ￥490.00 20.00 方 ￥50.00 15.00 公斤 ￥60.00 7.00 8 6", text(refuel, R.id.tv_s_fuel) + " " + text(refuel, R.id.tv_s_fuel_money)
                + " " + text(refuel, R.id.tv_s_cng) + " " + text(refuel, R.id.tv_s_cng_money) + " " + text(refuel, R.id.tv_s_lng)
                + " " + text(refuel, R.id.tv_s_lng_money) + " " + text(refuel, R.id.tv_average_fuel)
                + " " + text(refuel, R.id.tv_average_fuel_max) + " " + text(refuel, R.id.tv_average_fuel_min));
        View charge = tab(2, "1条");
        // Every tab divides over the same 40 days and 2000 km: charge 40 gives 1.00 a day and 0.02
        // a km.
        assertEquals("1条记录(2025-03-01 至 2025-04-10) ￥40.00 ￥1.00 ￥0.02", figures(charge));
        assertEquals("50.00 度 15.00", text(charge, R.id.tv_s_fuel) + " " + text(charge, R.id.tv_average_fuel));
        // Tabs 3 to 6 hold expend 100, income 500, upkeep 360 and repair 200.
        assertEquals("1条记录(2025-03-01 至 2025-04-10) ￥100.00 ￥2.50 ￥0.05", figures(tab(3, "1条")));
        assertEquals("1条记录(2025-03-01 至 2025-04-10) ￥500.00 ￥12.50 ￥0.25", figures(tab(4, "1条")));
        assertEquals("1条记录(2025-03-01 至 2025-04-10) ￥360.00 ￥9.00 ￥0.18", figures(tab(5, "1条")));
        assertEquals("1条记录(2025-03-01 至 2025-04-10) ￥200.00 ￥5.00 ￥0.10", figures(tab(6, "1条")));
    }

    /** Opens the filter from the report, picks position, hands the result back; returns the filter screen's list. */
    private ListView filter(int position) {
        Shadows.shadowOf(main).clearNextStartedActivities();
        // The filter icon starts ReportFilterSelActivity; its intent is the request the result is
        // later matched to.
        report.findViewById(R.id.iv_filter).performClick();
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        ReportFilterSelActivity screen = Robolectric.buildActivity(ReportFilterSelActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.filter_list);
        // Picking a row sets the screen's result, and receiveResult hands it to main as
        // onActivityResult.
        Shadows.shadowOf(list).performItemClick(position);
        Shadows.shadowOf(main).receiveResult(intent, Shadows.shadowOf(screen).getResultCode(), Shadows.shadowOf(screen).getResultIntent());
        return list;
    }

    @Test
    public void filterNarrowsTheFiguresToThePeriodAndBadgesTheIcon() throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Last month's first and last day, and the days just outside them, all taken from the
        // current clock.
        Calendar first = Calendar.getInstance();
        first.add(Calendar.MONTH, -1);
        first.set(Calendar.DAY_OF_MONTH, 1);
        Calendar last = (Calendar) first.clone();
        last.set(Calendar.DAY_OF_MONTH, last.getActualMaximum(Calendar.DAY_OF_MONTH));
        Calendar next = (Calendar) last.clone();
        next.add(Calendar.DAY_OF_MONTH, 1);
        Calendar before = (Calendar) first.clone();
        before.add(Calendar.DAY_OF_MONTH, -1);
        String from = day.format(first.getTime());
        String to = day.format(last.getTime());
        // One record a minute before the period, one at its first instant, one near its end and
        // one just after; only the middle two, 10 + 20, fall in last month.
        openReport(rec("expend", day.format(before.getTime()) + " 23:59:00", 900, 1, 0),
                rec("expend", from + " 00:00:00", 1000, 10, 0),
                rec("expend", to + " 23:30:00", 1100, 20, 0),
                rec("expend", day.format(next.getTime()) + " 00:10:00", 1200, 40, 0));
        tab(0, "4条");
        // The fragment's qBadgeView field is read by reflection to see which view the badge is
        // attached to.
        Object badge = ReflectionHelpers.getField(main.getSupportFragmentManager().findFragmentByTag("报告"), "qBadgeView");

        filter(1); // 上月
        View general = tab(0, "2条");
        assertEquals("2条记录(" + from + " 至 " + to + ") ￥30.00", text(general, R.id.tv_count) + " " + text(general, R.id.tv_s_money));
        // With a period filter set, the badge sits on the filter icon.
        assertSame(report.findViewById(R.id.iv_filter), ((q.rorbin.badgeview.QBadgeView) badge).getTargetView());

        ListView list = filter(7); // 所有时间; the screen showed 上月 as the current choice
        assertTrue(((CheckedTextView) list.getChildAt(1)).isChecked());
        tab(0, "4条");
        // With all time chosen, the badge is attached to no view.
        assertNull(((q.rorbin.badgeview.QBadgeView) badge).getTargetView());
    }

    private static String label(com.github.mikephil.charting.charts.BarLineChartBase<?> chart, int x) {
        // Turns an x index into the axis label that the chart shows.
        return chart.getXAxis().getValueFormatter().getFormattedValue(x, chart.getXAxis());
    }

    @Test
    public void barChartSumsTheSpendingPerMonth() throws Exception {
        openReportWithHistory();
        // Spinner position 2 on the general tab opens the bar chart.
        BarChart bars = chart(tab(0, "9条"), 2, BarChartActivity.class).findViewById(R.id.barChart);
        DataSet<?> set = bars.getData().getDataSetByIndex(0);
        // March: refuel 600 + charge 40 + expend 100 (income left out); April: upkeep 360 + repair 200.
        assertEquals(2, set.getEntryCount());
        assertEquals(740f, set.getEntryForIndex(0).getY(), 0.01);
        assertEquals(560f, set.getEntryForIndex(1).getY(), 0.01);
        // Bars are per calendar month, labelled yyyy-MM.
        assertEquals("2025-03 2025-04", label(bars, 0) + " " + label(bars, 1));
    }

    @Test
    public void paymentPieSharesAddUpToTheWhole() throws Exception {
        openReportWithHistory();
        // Position 4 on the general tab opens the payment pie.
        PieChart pie = chart(tab(0, "9条"), 4, PieChartActivity.class).findViewById(R.id.pieChart);
        DataSet<?> set = pie.getData().getDataSetByIndex(0);
        StringBuilder slices = new StringBuilder();
        float sum = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = (PieEntry) set.getEntryForIndex(i);
            // getData holds each slice's amount and getY its share.
            slices.append(e.getLabel()).append('=').append(e.getData()).append(' ');
            sum += e.getY();
        }
        // Spend 1300 and income 500 by payment: none given 910, 微信 100 + 500, 现金 290.
        assertEquals("其它=910.0 微信=600.0 现金=290.0 ", slices.toString());
        // The shares are percentages, so they add up to 100.
        assertEquals(100f, sum, 0.01);
    }

    @Test
    public void lineChartFollowsTheFuelAverageByDate() throws Exception {
        openReportWithHistory();
        // Position 3 on the refuel tab opens the line chart.
        LineChart line = chart(tab(1, "4条"), 3, LineChartActivity.class).findViewById(R.id.lineChart);
        DataSet<?> set = line.getData().getDataSetByIndex(0);
        // Only fills with a non-zero fuel average make points, the 1500 km and 1600 km fills; the
        // charge's 15 is left out.
        assertEquals(2, set.getEntryCount());
        assertEquals(6f, set.getEntryForIndex(0).getY(), 0.01);
        assertEquals(8f, set.getEntryForIndex(1).getY(), 0.01);
        // Points are labelled with their dates, as yyyy.MM.dd.
        assertEquals("2025.03.11 2025.03.16", label(line, 0) + " " + label(line, 1));
    }
}
