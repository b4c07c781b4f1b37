package com.brirorel.carbuddy.model;

/**
 * The server's reply envelope, filled by Gson: {"type":"success"|"error", "content":...}. A type
 * string that names no constant becomes null.
 */
public class ResMessage {
    public enum Type { success, error }

    private Type type;
    private Object content;

    public Type getType() {
        return type;
    }

    public Object getContent() {
        return content;
    }
}
