/*
 * LitePal row for a named entry of one type, identified to other rows by uuid and carrying
 * sync_status and sync_datetime for syncing with the server.
 */
package com.brirorel.carbuddy.model;

import com.brirorel.carbuddy.utils.DateUtils;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

/**
 * Stored by LitePal. A named entry of one type: expend, income, upkeep, repair, payment or cause.
 */
public class Dimension extends LitePalSupport implements Serializable {
    /**
     * Set by LitePal when the row is saved; 0 until then.
     */
    private long id;
    private String name;
    private String type;
    private String uuid;
    private int sync_status;
    private String sync_datetime;

    /**
     * The no-argument form lets LitePal build rows when reading; it leaves every field unset.
     */
    public Dimension() {
    }

    /**
     * The caller supplies the uuid; sync_status stays 0 and id is assigned on save.
     */
    public Dimension(String name, String type, String uuid) {
        this.name = name;
        this.type = type;
        this.uuid = uuid;
        // A synced row needs its sync time: a download parses it.
        this.sync_datetime = DateUtils.getNowDateTime();
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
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
