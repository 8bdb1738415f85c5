/*
 * Holds one list of ArticleData entries, stored and returned as the same list reference without
 * copying.
 */
package com.brivivex.academy.model;

import java.util.ArrayList;

public class Guide_bean {

	private ArrayList<ArticleData> articles;// 教材

	public void setArticles(ArrayList<ArticleData> articles) {
		this.articles = articles;
	}

	public ArrayList<ArticleData> getArticles() {
		return articles;
	}

}
