/*
 * A read-only news entry. isVideo is a string flag rather than a boolean, so callers compare its
 * text.
 */
package com.brivivex.academy.model;

/**
 * 推送的资讯
 */
public class NewsItem {

    private String title;
    private String description;
    private String url;
    private String imgURL;
    private String isVideo;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getImgURL() {
        return imgURL;
    }

    public String getIsVideo() {
        return isVideo;
    }
}
