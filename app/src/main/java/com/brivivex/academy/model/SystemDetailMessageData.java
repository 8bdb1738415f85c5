/*
 * The detail of one system message: its time string and its body text, both read-only.
 */
package com.brivivex.academy.model;

/**
 * 系统消息详情
 */
public class SystemDetailMessageData {

    private String optime;
    private String description;

    public String getOptime() {
        return optime;
    }

    public String getDescription() {
        return description;
    }
}
