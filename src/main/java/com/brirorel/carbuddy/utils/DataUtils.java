package com.brirorel.carbuddy.utils;

import android.content.Context;

import com.brirorel.carbuddy.model.Car;
import com.brirorel.carbuddy.model.DeleteObj;
import com.brirorel.carbuddy.model.Dimension;
import com.brirorel.carbuddy.model.FuelType;
import com.brirorel.carbuddy.model.Master;
import com.brirorel.carbuddy.model.MultiType;
import com.brirorel.carbuddy.model.RecMessage;
import com.brirorel.carbuddy.model.Site;
import com.brirorel.carbuddy.model.Station;
import com.brirorel.carbuddy.model.Warn;

import org.litepal.LitePal;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Queries over a car's bills. carId is always the car's uuid (Master.car_id).
 */
public class DataUtils {

    /**
     * A new uuid as 32 hex characters, without dashes.
     */
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * The car's bill with the highest mileage, or null.
     */
    public static Master getLastMasterRecord(String carId) {
        return LitePal.where("car_id = ?", carId).order("mileage desc").findFirst(Master.class);
    }

    /**
     * The car's highest recorded mileage, 0 without records.
     */
    public static long getLastMileage(String carId) {
        Master master = getLastMasterRecord(carId);
        return master == null ? 0 : master.getMileage();
    }

    /**
     * The refuel of this fuel class just below mileage, or null.
     */
    public static Master getBeforeFuelMasterRecord(String carId, long mileage, int fuelClass) {
        return getBeforeFuelMasterRecord(0, carId, mileage, fuelClass);
    }

    /**
     * As above, leaving out the record with id excludeId (the one being edited).
     */
    public static Master getBeforeFuelMasterRecord(long excludeId, String carId, long mileage, int fuelClass) {
        return LitePal.where("id <> ? and car_id = ? and classify = ? and fuel_class = ? and mileage < ?",
                String.valueOf(excludeId), carId, "refuel", String.valueOf(fuelClass), String.valueOf(mileage))
                .order("mileage desc").findFirst(Master.class);
    }

    /**
     * The refuel of this fuel class just above mileage, or null.
     */
    public static Master getAfterFuelMasterRecord(String carId, long mileage, int fuelClass) {
        return LitePal.where("car_id = ? and classify = ? and fuel_class = ? and mileage > ?",
                carId, "refuel", String.valueOf(fuelClass), String.valueOf(mileage))
                .order("mileage").findFirst(Master.class);
    }

    /**
     * The charge just below mileage, or null.
     */
    public static Master getBeforeChargeMasterRecord(String carId, long mileage) {
        return LitePal.where("car_id = ? and classify = ? and mileage < ?", carId, "charge", String.valueOf(mileage))
                .order("mileage desc").findFirst(Master.class);
    }

    /**
     * True when mileage fits the car's other bills by time: not below any earlier bill's mileage
     * and not above any later one's. Bills without a mileage are not compared.
     */
    public static boolean checkMileage(String carId, float mileage, Date date) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        Master before = LitePal.where("car_id = ? and mileage > 0 and date < ?", carId, time)
                .order("mileage desc").findFirst(Master.class);
        Master after = LitePal.where("car_id = ? and mileage > 0 and date > ?", carId, time)
                .order("mileage").findFirst(Master.class);
        return (before == null || before.getMileage() <= mileage) && (after == null || after.getMileage() >= mileage);
    }

    /**
     * The mean of the car's non-zero refuel consumption figures, rounded to two places; 0 if none.
     */
    public static float getCarAverageFuel(String carId) {
        List<Master> list = LitePal.where("car_id = ? and classify = ? and average_fuel > 0", carId, "refuel").find(Master.class);
        if (list.isEmpty()) {
            return 0;
        }
        float sum = 0;
        for (Master master : list) {
            sum += master.getAverage_fuel();
        }
        return Math.round(sum / list.size() * 100) / 100f;
    }

    /**
     * How many income bills the car has in the current month.
     */
    public static int getIncomeCountMonth(String carId) {
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        return LitePal.where("car_id = ? and classify = ? and date like ?", carId, "income", month + "-%").find(Master.class).size();
    }

    /**
     * Wipes the local data of the previous user before another user's data is downloaded: every
     * table, the car selection, and the flags that seed the default lists, so these are seeded
     * again.
     */
    public static void default_data(Context context) {
        LitePal.deleteAll(Car.class);
        LitePal.deleteAll(Master.class);
        LitePal.deleteAll(MultiType.class);
        LitePal.deleteAll(Warn.class);
        LitePal.deleteAll(Dimension.class);
        LitePal.deleteAll(Site.class);
        LitePal.deleteAll(Station.class);
        LitePal.deleteAll(DeleteObj.class);
        LitePal.deleteAll(FuelType.class);
        LitePal.deleteAll(RecMessage.class);
        context.getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                .remove("sel_car_id")
                .remove("default_fuel")
                .remove("default_expend")
                .remove("default_income")
                .remove("default_upkeep")
                .remove("default_repair")
                .remove("default_payment")
                .remove("default_cause")
                .commit();
    }
}
