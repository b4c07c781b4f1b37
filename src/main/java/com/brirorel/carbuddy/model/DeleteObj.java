package com.brirorel.carbuddy.model;

import org.litepal.crud.LitePalSupport;

/**
 * Stored by LitePal. Records the uuid of a deleted row that the server has not yet been told of;
 * type is "car", "mr", "warn", "station", "site" or "dimension".
 */
public class DeleteObj extends LitePalSupport {
    private long id;
    private String uuid;
    private String type;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setType(String type) {
        this.type = type;
    }
}
