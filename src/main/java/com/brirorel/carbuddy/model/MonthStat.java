/*
 * A plain holder pairing a month label with its money total; it is not stored by LitePal.
 */
package com.brirorel.carbuddy.model;

/**
 * The money total of one month ("yyyy-MM").
 */
public class MonthStat {
    private String month;
    private float money;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }
}
