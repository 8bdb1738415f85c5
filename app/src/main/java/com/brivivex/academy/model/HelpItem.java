/*
 * A help entry with a title and a link, both read-only.
 */
package com.brivivex.academy.model;

/**
 * 帮助条目
 */
public class HelpItem {

    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
