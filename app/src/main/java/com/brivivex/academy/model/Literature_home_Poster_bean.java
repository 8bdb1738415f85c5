/*
 * Plain record of one poster entry holding eight String fields. Each field has a setter that
 * stores it and a getter that returns it as is. Nothing is validated or given a default, so fields
 * never set stay null.
 */
package com.brivivex.academy.model;

public class Literature_home_Poster_bean {

	private String author_zh;// 作者
	private String time;// 日期
	private String category;
	private String articleid;
	private String title_zh;
	private String url_zh;
	private String img;// 图片URL
	private String url_en;

	/**
	 * author_zh is the one field this record has beyond those of the scholar, guide and magazine
	 * records.
	 */
	public void setAuthor_zh(String author_zh) {
		this.author_zh = author_zh;
	}

	public String getAuthor_zh() {
		return author_zh;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTime() {
		return time;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCategory() {
		return category;
	}

	public void setArticleid(String articleid) {
		this.articleid = articleid;
	}

	public String getArticleid() {
		return articleid;
	}

	public void setTitle_zh(String title_zh) {
		this.title_zh = title_zh;
	}

	public String getTitle_zh() {
		return title_zh;
	}

	public void setUrl_zh(String url_zh) {
		this.url_zh = url_zh;
	}

	public String getUrl_zh() {
		return url_zh;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getImg() {
		return img;
	}

	public void setUrl_en(String url_en) {
		this.url_en = url_en;
	}

	public String getUrl_en() {
		return url_en;
	}

}
