/*
 * One system message, Serializable so it can travel in an Intent. The id, title and time have
 * setters; description can only be read.
 */
package com.brivivex.academy.model;

import java.io.Serializable;

/**
 * 系统消息
 */
public class MessageItem implements Serializable {

    private String id;
    private String title;
    /**
     * Kept as the string received, with no date parsing here.
     */
    private String optime;
    private String description;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOptime() {
        return optime;
    }

    public void setOptime(String optime) {
        this.optime = optime;
    }

    public String getDescription() {
        return description;
    }
}
