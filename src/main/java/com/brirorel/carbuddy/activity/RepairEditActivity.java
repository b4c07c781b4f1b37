package com.brirorel.carbuddy.activity;

/**
 * Adds or edits one repair record: the upkeep screen with the "repair" classify.
 */
public class RepairEditActivity extends UpkeepEditActivity {

    public RepairEditActivity() {
        classify = "repair";
    }
}
