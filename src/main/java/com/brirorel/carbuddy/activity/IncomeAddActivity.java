package com.brirorel.carbuddy.activity;

/**
 * Adds an income record: the expense screen with the "income" classify, started with no "mr_id".
 */
public class IncomeAddActivity extends ExpendEditActivity {

    public IncomeAddActivity() {
        classify = "income";
    }
}
