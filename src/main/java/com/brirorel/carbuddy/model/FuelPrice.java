/*
 * Carries one set of fuel prices for an area at a given datetime as a plain Serializable value.
 * Unlike the LitePal models in this package, it has no database table of its own and no save
 * methods.
 */
package com.brirorel.carbuddy.model;

import java.io.Serializable;

public class FuelPrice implements Serializable {
    private int id;
    private String area_id;
    /**
     * Each of the five p_ fields is an independent float that stays 0 when never set, so a 0
     * cannot be told apart from a missing price.
     */
    private float p_89;
    private float p_92;
    private float p_95;
    private float p_98;
    private float p_0;
    private String datetime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public float getP_89() {
        return p_89;
    }

    public void setP_89(float p_89) {
        this.p_89 = p_89;
    }

    public float getP_92() {
        return p_92;
    }

    public void setP_92(float p_92) {
        this.p_92 = p_92;
    }

    public float getP_95() {
        return p_95;
    }

    public void setP_95(float p_95) {
        this.p_95 = p_95;
    }

    public float getP_98() {
        return p_98;
    }

    public void setP_98(float p_98) {
        this.p_98 = p_98;
    }

    public float getP_0() {
        return p_0;
    }

    public void setP_0(float p_0) {
        this.p_0 = p_0;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }
}
