package com.brirorel.carbuddy.activity;

/**
 * Adds or edits one charge record: the refuel screen with the "charge" classify, where a new
 * record takes the electric fuel type.
 */
public class ChargeEditActivity extends RefuelEditActivity {

    public ChargeEditActivity() {
        classify = "charge";
    }
}
