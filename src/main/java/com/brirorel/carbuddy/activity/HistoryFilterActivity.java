package com.brirorel.carbuddy.activity;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brirorel.carbuddy.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Edits the History filter in the "data" prefs that HistoryFragment reads: history_filter (the
 * shown classifies), history_filter_date (the period: 0 this month, 1 last 3 months, 2 last 6
 * months, 3 this year, 4 last year, 5 all, 6 custom) and start_date/end_date ("yyyy-MM-dd", used by
 * 6). Saving returns RESULT_OK.
 */
public class HistoryFilterActivity extends AppCompatActivity {
    private static final String[] CLASSIFIES = {"refuel", "charge", "upkeep", "repair", "expend", "income"};
    private CheckBox[] checkBoxes;
    private Spinner sp_period;
    private EditText et_start_date, et_end_date;
    private SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_filter);
        Toolbar toolbar = findViewById(R.id.toolbar);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        toolbar.setTitle(R.string.title_history_filter);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        checkBoxes = new CheckBox[]{findViewById(R.id.cb_refuel), findViewById(R.id.cb_charge),
                findViewById(R.id.cb_upkeep), findViewById(R.id.cb_repair),
                findViewById(R.id.cb_expend), findViewById(R.id.cb_income)};
        sp_period = findViewById(R.id.sp_period);
        et_start_date = findViewById(R.id.et_start_date);
        et_end_date = findViewById(R.id.et_end_date);

        pref = getSharedPreferences("data", MODE_PRIVATE);
        Set<String> filter = pref.getStringSet("history_filter", new HashSet<>(Arrays.asList(CLASSIFIES)));
        for (int i = 0; i < CLASSIFIES.length; i++) {
            checkBoxes[i].setChecked(filter.contains(CLASSIFIES[i]));
        }
        sp_period.setSelection(pref.getInt("history_filter_date", 5));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        et_start_date.setText(pref.getString("start_date", today));
        et_end_date.setText(pref.getString("end_date", today));
        et_start_date.setOnClickListener(view -> pickDate(et_start_date));
        et_end_date.setOnClickListener(view -> pickDate(et_end_date));
    }

    private void pickDate(EditText editText) {
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(this, (datePicker, year, month, day) -> {
            // month is 0-based.
            editText.setText(String.format(Locale.US, "%d-%02d-%02d", year, month + 1, day));
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE)).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.check:
                Set<String> filter = new HashSet<>();
                for (int i = 0; i < CLASSIFIES.length; i++) {
                    if (checkBoxes[i].isChecked()) {
                        filter.add(CLASSIFIES[i]);
                    }
                }
                pref.edit().putStringSet("history_filter", filter)
                        .putInt("history_filter_date", sp_period.getSelectedItemPosition())
                        .putString("start_date", et_start_date.getText().toString())
                        .putString("end_date", et_end_date.getText().toString())
                        .apply();
                setResult(RESULT_OK);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
