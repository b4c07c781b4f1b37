/*
 * Stores a warning entry for a car as a LitePal row, with a type, a warn_mileage and warn_date,
 * notification and warning counters, and sync bookkeeping. Every field is a plain column with an
 * unchecked getter and setter, so the meaning of warn_type and classfy and any update of the
 * counters are left to callers.
 */
package com.brirorel.carbuddy.model;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

public class Warn extends LitePalSupport implements Serializable {
    private long id;
    private String uuid;
    /**
     * car_id is a String, as in Master, not the long used by MasterRecord.
     */
    private String car_id;
    /**
     * The field is spelled classfy, so the column and any LitePal query must use that spelling,
     * not classify as in Master.
     */
    private int classfy;
    private long type_id;
    private String type_name;
    private int warn_type;
    /**
     * A long mileage and a free-form String date; nothing here checks that either one is set.
     */
    private long warn_mileage;
    private String warn_date;
    private String add_date;
    /**
     * notify_times and warn_times start at 0 and change only through their setters; there is no
     * increment helper.
     */
    private int notify_times;
    private int warn_times;
    private String remark;
    private int sync_status;
    private String sync_datetime;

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

    public int getClassfy() {
        return classfy;
    }

    public void setClassfy(int classfy) {
        this.classfy = classfy;
    }

    public long getType_id() {
        return type_id;
    }

    public void setType_id(long type_id) {
        this.type_id = type_id;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public int getWarn_type() {
        return warn_type;
    }

    public void setWarn_type(int warn_type) {
        this.warn_type = warn_type;
    }

    public long getWarn_mileage() {
        return warn_mileage;
    }

    public void setWarn_mileage(long warn_mileage) {
        this.warn_mileage = warn_mileage;
    }

    public String getWarn_date() {
        return warn_date;
    }

    public void setWarn_date(String warn_date) {
        this.warn_date = warn_date;
    }

    public int getNotify_times() {
        return notify_times;
    }

    public void setNotify_times(int notify_times) {
        this.notify_times = notify_times;
    }

    public String getAdd_date() {
        return add_date;
    }

    public int getWarn_times() {
        return warn_times;
    }

    public void setWarn_times(int warn_times) {
        this.warn_times = warn_times;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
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
}
