/*
 * Wraps a list of ArticleItem entries that is read through a single getter and has no setter.
 */
package com.brivivex.academy.model;

import java.util.ArrayList;

/**
 * 文章分类列表 (getArticleCategory lv 0/1)
 */
public class ArticleData {

    private ArrayList<ArticleItem> articles;

    public ArrayList<ArticleItem> getArticles() {
        return articles;
    }
}
