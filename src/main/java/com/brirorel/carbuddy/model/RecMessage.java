/*
 * LitePal row for a received push message; uuid and content have setters only here, while title,
 * intro, time, class and read state are also readable.
 */
package com.brirorel.carbuddy.model;

import org.litepal.crud.LitePalSupport;

/**
 * Stored by LitePal: a received push message. class_id 0 is a price message and 3 a question;
 * process 0 means unread.
 */
public class RecMessage extends LitePalSupport {
    /**
     * Assigned by LitePal on save; it has no accessor in this class.
     */
    private long id;
    private String uuid;
    private int class_id;
    private String title;
    private String intro;
    private String content;
    /**
     * The time is kept as text, not as a Date.
     */
    private String date_time;
    /**
     * Starts at 0, unread, unless set otherwise before saving.
     */
    private int process;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public int getProcess() {
        return process;
    }

    public void setProcess(int process) {
        this.process = process;
    }
}
