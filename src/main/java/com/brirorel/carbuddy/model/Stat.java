/*
 * Report result for one date range, with each figure stored under its name in a map.
 */
package com.brirorel.carbuddy.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The report figures of one date range ("yyyy-MM-dd"), keyed by name in fields.
 */
public class Stat implements Serializable {
    private String start_date;
    private String end_date;
    /**
     * Values are plain Objects, so readers cast them; they must also be Serializable for a Stat to
     * serialise.
     */
    private HashMap<String, Object> fields;

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public HashMap<String, Object> getFields() {
        return fields;
    }

    public void setFields(HashMap<String, Object> fields) {
        this.fields = fields;
    }
}
