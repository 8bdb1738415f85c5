/*
 * Mutable record of string fields for one video entry. Each field has one setter and one getter,
 * which store and return the reference as given, with no checks, copies or defaults, so a field
 * that is never set stays null. No field is derived from another or falls back to another, so
 * callers choose which of the overlapping name, title, image and URL fields to fill and read.
 */
package com.brivivex.academy.model;

public class VideoSearchItem {
	/**
	 * These nine fields, together with description below, hold every field of the meeting model by
	 * the same names and String types. Category has no counterpart there.
	 */
	private String category;
	private String videoid;
	private String name;
	private String speaker;
	private String permission;
	private String imgURL;
	private String urlios;
	private String url;
	private String insertime;
	
	/**
	 * The _zh and _en variants are separate fields from title, url and img. Setting one leaves the
	 * others unchanged, and no getter substitutes one when another is null.
	 */
	private String description;
	private String title_zh;
	private String author_zh;
	private String url_zh;
	private String url_en;
	private String img;
	private String title;
	private String lecturer;
	
	/**
	 * Like imgURL and img, these are stored independently, so each image or path field must be
	 * filled on its own.
	 */
	private String thumbnail;
	private String filepath;

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCategory() {
		return category;
	}

	public void setVideoid(String videoid) {
		this.videoid = videoid;
	}

	public String getVideoid() {
		return videoid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setSpeaker(String speaker) {
		this.speaker = speaker;
	}

	public String getSpeaker() {
		return speaker;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public String getPermission() {
		return permission;
	}

	public void setImgURL(String imgURL) {
		this.imgURL = imgURL;
	}

	public String getImgURL() {
		return imgURL;
	}

	public void setUrlios(String urlios) {
		this.urlios = urlios;
	}

	public String getUrlios() {
		return urlios;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setInsertime(String insertime) {
		this.insertime = insertime;
	}

	public String getInsertime() {
		return insertime;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setTitle_zh(String title_zh) {
		this.title_zh = title_zh;
	}

	public String getTitle_zh() {
		return title_zh;
	}

	public void setAuthor_zh(String author_zh) {
		this.author_zh = author_zh;
	}

	public String getAuthor_zh() {
		return author_zh;
	}

	public void setUrl_zh(String url_zh) {
		this.url_zh = url_zh;
	}

	public String getUrl_zh() {
		return url_zh;
	}

	public void setUrl_en(String url_en) {
		this.url_en = url_en;
	}

	public String getUrl_en() {
		return url_en;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getImg() {
		return img;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setLecturer(String lecturer) {
		this.lecturer = lecturer;
	}

	public String getLecturer() {
		return lecturer;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public String getFilepath() {
		return filepath;
	}


}
