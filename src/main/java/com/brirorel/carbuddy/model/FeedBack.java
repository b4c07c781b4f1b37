package com.brirorel.carbuddy.model;

/**
 * The body of a feedback upload, serialised by Gson. jgid is the push registration id.
 */
public class FeedBack {
    private String content;
    private String jgid;

    public void setContent(String content) {
        this.content = content;
    }

    public void setJgid(String jgid) {
        this.jgid = jgid;
    }
}
