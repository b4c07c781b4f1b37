package com.brirorel.carbuddy.activity;

import android.os.Bundle;

import com.brirorel.carbuddy.R;

/**
 * Shows one income record: the expense show screen under the income title. Its edit opens
 * ExpendEditActivity, which edits the record as income by its classify.
 */
public class IncomeShowActivity extends ExpendShowActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.record_income);
    }
}
