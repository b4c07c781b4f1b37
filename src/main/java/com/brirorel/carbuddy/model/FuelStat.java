/*
 * Groups fuel statistics for one fuel_label: s_capacity and s_money, plus the average, maximum and
 * minimum average fuel. It is neither Serializable nor a LitePal model, so it exists only in
 * memory.
 */
package com.brirorel.carbuddy.model;

public class FuelStat {
    private String fuel_label;
    /**
     * Every statistic is kept as a String rather than a number, so values arrive already formatted
     * and must be parsed before any arithmetic; null means the field was never set.
     */
    private String s_capacity;
    private String s_money;
    private String average_fuel;
    private String max_average_fuel;
    private String min_average_fuel;

    public String getFuel_label() {
        return fuel_label;
    }

    public void setFuel_label(String fuel_label) {
        this.fuel_label = fuel_label;
    }

    public String getS_money() {
        return s_money;
    }

    public void setS_money(String s_money) {
        this.s_money = s_money;
    }

    public String getS_capacity() {
        return s_capacity;
    }

    public void setS_capacity(String s_capacity) {
        this.s_capacity = s_capacity;
    }

    public String getAverage_fuel() {
        return average_fuel;
    }

    public void setAverage_fuel(String average_fuel) {
        this.average_fuel = average_fuel;
    }

    public String getMin_average_fuel() {
        return min_average_fuel;
    }

    public void setMin_average_fuel(String min_average_fuel) {
        this.min_average_fuel = min_average_fuel;
    }

    public String getMax_average_fuel() {
        return max_average_fuel;
    }

    public void setMax_average_fuel(String max_average_fuel) {
        this.max_average_fuel = max_average_fuel;
    }
}
