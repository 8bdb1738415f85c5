/*
 * A read-only article or category entry. It is Serializable, so it can travel inside an Intent or
 * Bundle.
 */
package com.brivivex.academy.model;

import java.io.Serializable;

/**
 * 文章分类/子类 (getArticleCategory lv 0/1), 也用于推送的文章
 */
public class ArticleItem implements Serializable {

    private String id;
    private String categoryName;
    private String className;
    private String classId;
    private String titleZH;
    /**
     * url and urlZH are separate fields with separate getters, and neither falls back to the
     * other.
     */
    private String urlZH;
    private String url;

    public String getId() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getClassName() {
        return className;
    }

    public String getClassId() {
        return classId;
    }

    public String getTitleZH() {
        return titleZH;
    }

    public String getUrlZH() {
        return urlZH;
    }

    public String getUrl() {
        return url;
    }
}
