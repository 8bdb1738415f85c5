/*
 * Plain record of one scholar entry holding seven String fields. Each field has a setter that
 * stores it and a getter that returns it unchanged, and unset fields read as null.
 */
package com.brivivex.academy.model;

public class Literature_home_Scholar_bean {

	private String time; // 日期
	private String category;
	private String articleid;
	private String title_zh;
	private String url_zh;
	private String img; // 图片URL
	private String url_en;

	/**
	 * time is kept as a String exactly as set, so no date parsing or format check happens here,
	 * and callers format or parse it themselves.
	 */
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
