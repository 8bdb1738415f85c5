/*
 * Mutable holder of nine string fields, each with a setter and a getter that store and return the
 * reference unchanged and without checks, so unset fields stay null. VideoSearchItem has every one
 * of these fields, by the same names and String type. Values can therefore be carried between the
 * two through matching getters and setters.
 */
package com.brivivex.academy.model;

public class meeting {

	private String description;
	private String speaker;
	private String name;
	private String imgURL;
	private String permission;
	private String insertime;
	private String videoid;
	/**
	 * Url and urlios are independent fields. Setting one never fills the other.
	 */
	private String url;
	private String urlios;

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setSpeaker(String speaker) {
		this.speaker = speaker;
	}

	public String getSpeaker() {
		return speaker;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setImgURL(String imgURL) {
		this.imgURL = imgURL;
	}

	public String getImgURL() {
		return imgURL;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public String getPermission() {
		return permission;
	}

	public void setInsertime(String insertime) {
		this.insertime = insertime;
	}

	public String getInsertime() {
		return insertime;
	}

	public void setVideoid(String videoid) {
		this.videoid = videoid;
	}

	public String getVideoid() {
		return videoid;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setUrlios(String urlios) {
		this.urlios = urlios;
	}

	public String getUrlios() {
		return urlios;
	}

}
