package com.brirorel.carbuddy.activity;

/**
 * Adds an expense record: the expense screen started with no "mr_id".
 */
public class ExpendAddActivity extends ExpendEditActivity {
}
