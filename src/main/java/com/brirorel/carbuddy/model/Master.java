/*
 * Stores one dated entry for a car as a LitePal table row, with mileage, amounts, payment, fuel
 * details, full and warn flags, stored averages and sync bookkeeping. It mirrors MasterRecord but
 * keeps car_id, station_id, site_id, case_id and sync_datetime as Strings, and it adds type_name,
 * fuel_unit, average_money and photos. All access goes through plain getters and setters with no
 * validation, so keeping fields such as price, litre and money consistent is left to callers.
 */
package com.brirorel.carbuddy.model;

import java.io.Serializable;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class Master extends LitePalSupport implements Serializable {
    /**
     * LitePal assigns this primary key on save; uuid is the separate string identifier.
     */
    private long id;
    private String uuid;
    /**
     * car_id is a String here but a long in MasterRecord and AverageFuel, so values must be
     * converted when moving between them.
     */
    private String car_id;
    private String classify;
    private String type_name;
    private String date;
    /**
     * mileage is a long, so readings beyond the int range are kept without overflow.
     */
    private long mileage;
    /**
     * money and rel_money are separate floats, and nothing here derives one from the other or from
     * price times litre.
     */
    private float money;
    private float rel_money;
    private String payment;
    /**
     * The column default is 1, but a Master built in Java starts with fuel_class 0 until it is set
     * or loaded from the database.
     */
    @Column(defaultValue = "1")
    private int fuel_class;
    private String fuel_type;
    private String fuel_unit;
    private float price;
    private float litre;
    /**
     * full and warn start as false in Java and have no column default.
     */
    private boolean full;
    private boolean warn;
    /**
     * average_fuel and average_money are stored values, not computed here; their 0.0 column
     * default matches the Java field default.
     */
    @Column(defaultValue = "0.0")
    private float average_fuel;
    @Column(defaultValue = "0.0")
    private float average_money;
    /**
     * The empty-string defaults on remark, station_id, site_id, photos and case_id apply only to
     * the database column. The Java fields start as null, so their getters can return null on an
     * unsaved object.
     */
    @Column(defaultValue = "")
    private String remark;
    @Column(defaultValue = "0")
    private int sync_status;
    private String sync_datetime;
    @Column(defaultValue = "")
    private String station_id;
    @Column(defaultValue = "")
    private String site_id;
    @Column(defaultValue = "")
    private String photos;
    @Column(defaultValue = "")
    private String case_id;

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

    public String getCar_id() {
        return car_id;
    }

    public void setCar_id(String car_id) {
        this.car_id = car_id;
    }

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getMileage() {
        return mileage;
    }

    public void setMileage(long mileage) {
        this.mileage = mileage;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public float getRel_money() {
        return rel_money;
    }

    public void setRel_money(float rel_money) {
        this.rel_money = rel_money;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public int getFuel_class() {
        return fuel_class;
    }

    public void setFuel_class(int fuel_class) {
        this.fuel_class = fuel_class;
    }

    public String getFuel_type() {
        return fuel_type;
    }

    public void setFuel_type(String fuel_type) {
        this.fuel_type = fuel_type;
    }

    public String getFuel_unit() {
        return fuel_unit;
    }

    public void setFuel_unit(String fuel_unit) {
        this.fuel_unit = fuel_unit;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getLitre() {
        return litre;
    }

    public void setLitre(float litre) {
        this.litre = litre;
    }

    public boolean isFull() {
        return full;
    }

    public void setFull(boolean full) {
        this.full = full;
    }

    public boolean isWarn() {
        return warn;
    }

    public void setWarn(boolean warn) {
        this.warn = warn;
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

    public String getStation_id() {
        return station_id;
    }

    public void setStation_id(String station_id) {
        this.station_id = station_id;
    }

    public String getSite_id() {
        return site_id;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

    public String getCase_id() {
        return case_id;
    }

    public void setCase_id(String case_id) {
        this.case_id = case_id;
    }

    public float getAverage_money() {
        return average_money;
    }

    public void setAverage_money(float average_money) {
        this.average_money = average_money;
    }

    public String getPhotos() {
        return photos;
    }

    public void setPhotos(String photos) {
        this.photos = photos;
    }
}
