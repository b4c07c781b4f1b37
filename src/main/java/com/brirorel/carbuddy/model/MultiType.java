/*
 * Records one typed amount (type_id, type_name and money) as a LitePal row, tied to another entry
 * through the mr_uuid string. Instances are collected in MasterRecord's multiTypes list and in
 * SelType's list.
 */
package com.brirorel.carbuddy.model;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

public class MultiType extends LitePalSupport implements Serializable {
    private long id;
    private String uuid;
    /**
     * mr_uuid is a plain string with no association mapping, so nothing here checks that it
     * matches an existing uuid.
     */
    private String mr_uuid;
    private long type_id;
    /**
     * money is a float with the Java default of 0, so an unset amount reads as 0.
     */
    private float money;
    private String type_name;
    private int sync_status;
    private String sync_datetime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getType_id() {
        return type_id;
    }

    public void setType_id(long type_id) {
        this.type_id = type_id;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public String getMr_uuid() {
        return mr_uuid;
    }

    public void setMr_uuid(String mr_uuid) {
        this.mr_uuid = mr_uuid;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public int getSync_status() {
        return sync_status;
    }

    public void setSync_status(int sync_status) {
        this.sync_status = sync_status;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getSync_datetime() {
        return sync_datetime;
    }

    public void setSync_datetime(String sync_datetime) {
        this.sync_datetime = sync_datetime;
    }
}
