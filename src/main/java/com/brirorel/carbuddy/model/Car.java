/*
 * Describes one vehicle as a LitePal-backed table row: identifiers (id, uuid, vin, card), brand
 * and series names, fuel settings and sync bookkeeping. Every field is a primitive or String
 * column with a plain getter and setter and no checks, so callers decide which values are valid.
 * Because it is Serializable, a Car can be written out with Java serialization as a single object.
 */
package com.brirorel.carbuddy.model;

import java.io.Serializable;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class Car extends LitePalSupport implements Serializable {
    /**
     * LitePal treats a long field named id as the row's primary key and fills it in when the
     * object is saved; uuid is a separate string identifier kept alongside it.
     */
    private long id;
    private String uuid;
    /**
     * car_type and active are bare ints, and no meaning for their values is defined in this class.
     */
    private int car_type;
    private String name;
    private String brand_type;
    private String brand_name;
    private String series_name;
    private String card;
    private String vin;
    /**
     * Stored as a float, so a value like 7.35 is held only approximately; no rounding is done
     * here.
     */
    private float average_fuel;
    private String remark;
    private String fuel_type;
    private int active;
    private String fuel_label;
    private float tank_size;
    private String logo;
    /**
     * A second fuel type and tank size pair, stored independently of fuel_type and tank_size;
     * nothing here keeps the two pairs consistent.
     */
    private String fuel_type1;
    private float tank_size1;
    /**
     * The default applies to the database column; a newly constructed Car reads 0 from Java's own
     * int default, which happens to match.
     */
    @Column(defaultValue = "0")
    private int sync_status;
    /**
     * sync_datetime and card_date are free-form strings, so their format is whatever callers
     * store.
     */
    private String sync_datetime;
    private String card_date;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getCar_type() {
        return car_type;
    }

    public void setCar_type(int car_type) {
        this.car_type = car_type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrand_type() {
        return brand_type;
    }

    public void setBrand_type(String brand_type) {
        this.brand_type = brand_type;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getSeries_name() {
        return series_name;
    }

    public void setSeries_name(String series_name) {
        this.series_name = series_name;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public float getAverage_fuel() {
        return average_fuel;
    }

    public void setAverage_fuel(float average_fuel) {
        this.average_fuel = average_fuel;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getFuel_type() {
        return fuel_type;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setFuel_type(String fuel_type) {
        this.fuel_type = fuel_type;
    }

    public String getFuel_label() {
        return fuel_label;
    }

    public void setFuel_label(String fuel_label) {
        this.fuel_label = fuel_label;
    }

    public float getTank_size() {
        return tank_size;
    }

    public void setTank_size(float tank_size) {
        this.tank_size = tank_size;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getFuel_type1() {
        return fuel_type1;
    }

    public void setFuel_type1(String fuel_type1) {
        this.fuel_type1 = fuel_type1;
    }

    public float getTank_size1() {
        return tank_size1;
    }

    public void setTank_size1(float tank_size1) {
        this.tank_size1 = tank_size1;
    }

    public int getSync_status() {
        return sync_status;
    }

    public void setSync_status(int sync_status) {
        this.sync_status = sync_status;
    }

    public String getSync_datetime() {
        return sync_datetime;
    }

    public void setSync_datetime(String sync_datetime) {
        this.sync_datetime = sync_datetime;
    }

    public String getCard_date() {
        return card_date;
    }

    public void setCard_date(String card_date) {
        this.card_date = card_date;
    }
}
