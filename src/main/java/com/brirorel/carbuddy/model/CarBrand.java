package com.brirorel.carbuddy.model;

/**
 * One row of assets/brand.json, filled by Gson. Not stored by LitePal.
 */
public class CarBrand {
    private int id;
    private String name;
    private String logo;
    private String firstletter;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getFirstletter() {
        return firstletter;
    }
}
