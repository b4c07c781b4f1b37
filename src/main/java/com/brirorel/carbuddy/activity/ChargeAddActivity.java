package com.brirorel.carbuddy.activity;

/**
 * Adds a charge record: the charge screen started with no "mr_id".
 */
public class ChargeAddActivity extends ChargeEditActivity {
}
