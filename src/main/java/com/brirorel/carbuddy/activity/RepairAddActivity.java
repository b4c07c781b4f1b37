package com.brirorel.carbuddy.activity;

/**
 * Adds a repair record: the repair screen started with no "mr_id".
 */
public class RepairAddActivity extends RepairEditActivity {
}
