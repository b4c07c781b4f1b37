package com.brirorel.carbuddy.activity;

/**
 * Adds an upkeep record: the upkeep screen started with no "mr_id".
 */
public class UpkeepAddActivity extends UpkeepEditActivity {
}
