/*
 * Holds an average fuel figure for a car on a date as a LitePal table row. It links back to a
 * MasterRecord through masterRecord, the same link that MasterRecord.getAverageFuel reads by
 * querying the masterrecord_id column.
 */
package com.brirorel.carbuddy.model;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

public class AverageFuel extends LitePalSupport implements Serializable {
    private long id;
    private long car_id;
    private float averageFuel;
    private String date;
    /**
     * This is an association rather than a plain column, and setting it only changes this object
     * until it is saved.
     */
    private MasterRecord masterRecord;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCar_id() {
        return car_id;
    }

    public void setCar_id(long car_id) {
        this.car_id = car_id;
    }

    public float getAverageFuel() {
        return averageFuel;
    }

    public void setAverageFuel(float averageFuel) {
        this.averageFuel = averageFuel;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public MasterRecord getMasterRecord() {
        return masterRecord;
    }

    public void setMasterRecord(MasterRecord masterRecord) {
        this.masterRecord = masterRecord;
    }
}
