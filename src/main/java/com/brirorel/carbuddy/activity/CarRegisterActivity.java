package com.brirorel.carbuddy.activity;

import android.content.Intent;

import com.brirorel.carbuddy.model.Car;

import org.litepal.LitePal;

/**
 * The car form of CarAddActivity, started by HistoryFragment when there is no car to show (it
 * closes the main screen). On closing, the newest car becomes the selected one and the main
 * screen opens again with it; with no car at all the app just closes.
 */
public class CarRegisterActivity extends CarAddActivity {

    @Override
    public void finish() {
        Car car = LitePal.where().order("id desc").findFirst(Car.class);
        if (car != null) {
            getSharedPreferences("data", MODE_PRIVATE).edit().putString("sel_car_id", car.getUuid()).apply();
            startActivity(new Intent(this, MainActivity.class));
        }
        super.finish();
    }
}
