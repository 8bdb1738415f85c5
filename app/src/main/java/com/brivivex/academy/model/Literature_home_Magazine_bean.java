/*
 * Plain record of one magazine entry made of seven String fields. Each field has a setter that
 * stores it and a getter that returns it. No field is checked or given a default, so unset ones
 * read as null.
 */
package com.brivivex.academy.model;

/**
 * Unlike Literature_home_Guide_bean, this class does not implement Serializable, though its fields
 * are the same.
 */
public class Literature_home_Magazine_bean {

	private String time;
	private String category;
	private String articleid;
	private String title_zh;
	private String url_zh;
	private String url_en;
	private String img;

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
