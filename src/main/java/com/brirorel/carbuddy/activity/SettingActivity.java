/*
 * Sets up the toolbar, then ties one switch and two spinners to keys in the default
 * SharedPreferences. The screen shows each stored choice and saves any change through apply().
 * bindSpinner does the spinner work for both keys, and the toolbar's Up arrow acts as Back.
 */
package com.brirorel.carbuddy.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brirorel.carbuddy.R;

/**
 * Writes the default preferences the screens read: next_refuel_warn (default true), length_unit
 * and fuel_eff (unit labels; the first entry of each spinner is the default the readers fall back
 * to). A change is saved at once.
 */
public class SettingActivity extends AppCompatActivity {
    private SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        toolbar.setTitle(R.string.title_setting);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        pref = PreferenceManager.getDefaultSharedPreferences(this);
        Switch sw_next_refuel_warn = findViewById(R.id.sw_next_refuel_warn);
        // Starts checked when nothing has been stored yet.
        sw_next_refuel_warn.setChecked(pref.getBoolean("next_refuel_warn", true));
        sw_next_refuel_warn.setOnCheckedChangeListener((button, checked) ->
                pref.edit().putBoolean("next_refuel_warn", checked).apply());
        bindSpinner(R.id.sp_length_unit, "length_unit");
        bindSpinner(R.id.sp_fuel_eff, "fuel_eff");
    }

    private void bindSpinner(int id, String key) {
        Spinner spinner = findViewById(id);
        // Null when the key was never saved. No item equals null, so the spinner then keeps its
        // first entry.
        String value = pref.getString(key, null);
        // The loop does not stop at a match, so if two labels are equal, the later one is
        // selected.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(value)) {
                spinner.setSelection(i);
            }
        }
        // Captured before the listener is attached and used as the fallback for an unset key. For
        // example, with no stored fuel_eff and the first entry shown, the initial callback
        // compares that entry with itself and writes nothing. Picking a different entry then
        // stores it.
        String shown = spinner.getSelectedItem().toString();
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                // The first layout reports the shown item too: only a changed choice is stored.
                String chosen = parent.getItemAtPosition(position).toString();
                if (!chosen.equals(pref.getString(key, shown))) {
                    pref.edit().putString(key, chosen).apply();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's Up arrow behaves like the Back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
