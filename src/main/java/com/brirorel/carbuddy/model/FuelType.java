package com.brirorel.carbuddy.model;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

/**
 * Stored by LitePal. classify is 1 for liquid fuel, 2 for gas and 3 for electricity.
 */
public class FuelType extends LitePalSupport implements Serializable {
    private long id;
    private int classify;
    private String name;
    private String unit;

    public FuelType() {
    }

    public FuelType(int classify, String name, String unit) {
        this.classify = classify;
        this.name = name;
        this.unit = unit;
    }

    public int getClassify() {
        return classify;
    }

    public String getName() {
        return name;
    }
}
