/*
 * LitePal row for a fuel or charging station, linked from records by its uuid; sync_status and
 * sync_datetime carry its sync state.
 */
package com.brirorel.carbuddy.model;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

/**
 * Stored by LitePal: a fuel or charging station. Master.station_id holds its uuid. distance is in
 * metres.
 */
public class Station extends LitePalSupport implements Serializable {
    /**
     * Set by LitePal on save; records refer to the uuid, not this id.
     */
    private long id;
    private String uuid;
    private String name;
    private String address;
    /**
     * No setter in this class, so it stays 0 unless the row is filled some other way.
     */
    private float distance;
    private int sync_status;
    private String sync_datetime;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public float getDistance() {
        return distance;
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
