package com.brirorel.carbuddy.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;

import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.model.Car;
import com.brirorel.carbuddy.utils.UserUtil;

import org.litepal.LitePal;

import java.util.List;

/**
 * The drivers of DriverListActivity; tapping one picks the car that driver is bound to.
 */
public class DriverBindCarActivity extends DriverListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.account_title_driver_car);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            List<Car> cars = LitePal.findAll(Car.class);
            String[] names = new String[cars.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = cars.get(i).getName();
            }
            new AlertDialog.Builder(this)
                    .setTitle("选择车辆")
                    .setItems(names, (dialog, which) -> send("https://api.example/user/bindcar/" + UserUtil.getUserOpenid(this)
                            + "/" + shares.get(position).getS_openid() + "/" + cars.get(which).getUuid(), "绑定成功"))
                    .show();
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }
}
