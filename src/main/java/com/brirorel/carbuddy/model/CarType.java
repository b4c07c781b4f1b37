package com.brirorel.carbuddy.model;

import java.io.Serializable;

/**
 * One model of a car series, read from assets/series.json. It travels as the "car_type" extra.
 */
public class CarType implements Serializable {
    private String name;
    private String year;
    private String fuel_label;

    public String getName() {
        return name;
    }

    public String getYear() {
        return year;
    }

    public String getFuel_label() {
        return fuel_label;
    }
}
