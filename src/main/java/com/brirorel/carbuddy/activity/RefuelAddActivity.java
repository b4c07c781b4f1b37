package com.brirorel.carbuddy.activity;

/**
 * Adds a refuel record: the refuel screen started with no "mr_id" (or 0, from the reminder row).
 */
public class RefuelAddActivity extends RefuelEditActivity {
}
