/*
 * Persists a car entry as a LitePal row with numeric ids for car, case, type, station and site and
 * a long sync_datetime, and links it to an AverageFuel and a list of MultiType entries. The
 * AverageFuel link is read back by querying the AverageFuel table on the masterrecord_id column,
 * not from the field, and setting it saves the AverageFuel at once. multiTypes is an ordinary list
 * with no save or load logic in this class.
 */
package com.brirorel.carbuddy.model;

import java.io.Serializable;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class MasterRecord extends LitePalSupport implements Serializable {
    private long id;
    private String uuid;
    /**
     * car_id is a long here, matching AverageFuel but not Master, where it is a String.
     */
    private long car_id;
    private String classify;
    private String date;
    private long mileage;
    private float money;
    private String payment;
    private float rel_money;
    /**
     * The column default of 1 differs from the Java default of 0, so an unsaved MasterRecord reads
     * fuel_class 0 until it is set.
     */
    @Column(defaultValue = "1")
    private int fuel_class;
    private String fuel_type;
    private long case_id;
    private float price;
    private float litre;
    private long type_id;
    private boolean full;
    private boolean warn;
    private long station_id;
    private long site_id;
    private String remark;
    @Column(defaultValue = "0")
    private int sync_status;
    /**
     * Held as a long rather than the String used by Master and the other models.
     */
    private long sync_datetime;

    /**
     * Written by setAverageFuel but never read by getAverageFuel, which always goes to the
     * database.
     */
    private  AverageFuel averageFuel;
    /**
     * A plain list field; its getter and setter neither copy nor persist the list.
     */
    private List<MultiType> multiTypes;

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

    public long getCar_id() {
        return car_id;
    }

    public void setCar_id(long car_id) {
        this.car_id = car_id;
    }

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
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

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public float getRel_money() {
        return rel_money;
    }

    public void setRel_money(float rel_money) {
        this.rel_money = rel_money;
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

    public long getCase_id() {
        return case_id;
    }

    public void setCase_id(long case_id) {
        this.case_id = case_id;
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

    public long getType_id() {
        return type_id;
    }

    public void setType_id(long type_id) {
        this.type_id = type_id;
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

    public long getStation_id() {
        return station_id;
    }

    public void setStation_id(long station_id) {
        this.station_id = station_id;
    }

    public long getSite_id() {
        return site_id;
    }

    public void setSite_id(long site_id) {
        this.site_id = site_id;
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

    public long getSync_datetime() {
        return sync_datetime;
    }

    public void setSync_datetime(long sync_datetime) {
        this.sync_datetime = sync_datetime;
    }

    public List<MultiType> getMultiTypes() {
        return multiTypes;
    }

    public void setMultiTypes(List<MultiType> multiTypes) {
        this.multiTypes = multiTypes;
    }

    /**
     * Loads the associated AverageFuel through LitePal's foreign key column.
     */
    public AverageFuel getAverageFuel() {
        // Builds the foreign key name from the runtime class: MasterRecord gives
        // "masterrecord_id", so a record with id 42 queries AverageFuel rows where masterrecord_id
        // = "42".
        String key = getClass().getSimpleName().toLowerCase() + "_id";
        // Each call runs a fresh query, so only saved rows count, and an AverageFuel that was set
        // but not yet linked in the database is not returned.
        List<AverageFuel> averageFuels = LitePal.where(key + " = ?", String.valueOf(this.id)).find(AverageFuel.class);
        // No matching row gives null; if several rows match, only the first in the returned list
        // is used.
        if (averageFuels.isEmpty()) {
            return null;
        } else {
            return averageFuels.get(0);
        }
    }

    public void setAverageFuel(AverageFuel averageFuel) {
        // A non-null AverageFuel is saved immediately so it has its own row and id before this
        // record is saved; null only clears the field and leaves the database untouched.
        if (averageFuel != null) {
            averageFuel.save();
        }
        this.averageFuel = averageFuel;
    }
}
