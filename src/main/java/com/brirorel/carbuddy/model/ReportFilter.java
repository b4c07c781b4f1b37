/*
 * A named report date range and whether it is the one in use; fields are set only by the
 * constructor, and Serializable lets it travel in an intent or bundle.
 */
package com.brirorel.carbuddy.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A preset report date range. selected marks the range in use.
 */
public class ReportFilter implements Serializable {
    private String name;
    /**
     * The Date objects are stored as passed, so later changes to them by the caller show here.
     */
    private Date start_date;
    private Date end_date;
    private boolean selected;

    public ReportFilter(String name, Date start_date, Date end_date, boolean selected) {
        this.name = name;
        this.start_date = start_date;
        this.end_date = end_date;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public Date getStart_date() {
        return start_date;
    }

    public Date getEnd_date() {
        return end_date;
    }

    public boolean isSelected() {
        return selected;
    }
}
