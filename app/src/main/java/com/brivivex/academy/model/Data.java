/*
 * Response payload shared by many list screens, each reading the list field for its content type
 * plus totalPage for paging. Every list getter returns null when its field is unset, except
 * getGuide, which creates and stores an empty list first. VideoMeetingFragment reads favorites and
 * totalPage.
 */
package com.brivivex.academy.model;

import java.util.ArrayList;
import java.util.List;

public class Data {
	private List<DataItem> article;
    private List<DataItem> course;
    private List<DataItem> courses;
    private List<DataItem> classes;
	private List<DataItem> articles;
	private List<DataItem> video;
	/**
	 * An int here, unlike the string totalPage in CaseData and CommentData; it stays 0 when
	 * absent, and VideoMeetingFragment compares it with its page counter.
	 */
	private int totalPage;

	private List<DataItem> meeting;
	private List<DataItem> favorites;
	private List<DataItem> scholar;
	private List<DataItem> magazine;
	private List<DataItem> guide;
	private List<DataItem> conf;
	private List<DataItem> videos;

	private List<DataItem> poster;

	public void setArticles(List<DataItem> articles) {
		this.articles = articles;
	}

	public List<DataItem> getArticles() {
		return articles;
	}

	public void setScholar(ArrayList<DataItem> scholar) {
		this.scholar = scholar;
	}

	public List<DataItem> getScholar() {
		return scholar;
	}

	public void setGuide(ArrayList<DataItem> guide) {
		this.guide = guide;
	}

	public List<DataItem> getGuide() {
		// The new list is stored in guide, so items a caller adds to the returned list stay in
		// this object.
		if (guide==null)guide = new ArrayList<>();
		return guide;
	}

	public void setMagazine(ArrayList<DataItem> magazine) {
		this.magazine = magazine;
	}

	public List<DataItem> getMagazine() {
		return magazine;
	}

	public void setFavorites(ArrayList<DataItem> favorites) {
		this.favorites = favorites;
	}

	public List<DataItem> getFavorites() {
		return favorites;
	}

	public void setPoster(ArrayList<DataItem> poster) {
		this.poster = poster;
	}

	public List<DataItem> getPoster() {
		return poster;
	}

	public void setConf(List<DataItem> conf) {
		this.conf = conf;
	}

	public List<DataItem> getConf() {
		return conf;
	}

	public void setVideo(List<DataItem> video) {
		this.video = video;
	}

	public List<DataItem> getVideo() {
		return video;
	}

	public List<DataItem> getCourse() {
		return course;
	}

	public List<DataItem> getArticle() {
		return article;
	}

	public List<DataItem> getClasses() {
		return classes;
	}


	public void setArticle(List<DataItem> article) {
		this.article = article;
	}

	public void setClasses(List<DataItem> classes) {
		this.classes = classes;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setVideos(List<DataItem> videos) {
		this.videos = videos;
	}

	public List<DataItem> getVideos() {
		return videos;
	}

	public void setMeeting(List<DataItem> meeting) {
		this.meeting = meeting;
	}

	public List<DataItem> getMeeting() {
		return meeting;
	}

	public void setCourse(List<DataItem> course) {
		this.course = course;
	}

	/**
	 * course and courses are separate fields; this returns courses, and courses has no setter.
	 */
	public List<DataItem> getCourses() {
		return courses;
	}

	// 列表为空时直接使用传入的列表，否则追加到已有列表
	public void addArticles(List<DataItem> articles) {
		// A null articles field adopts the passed list itself, so the caller's list and this field
		// then share additions; a null argument with an existing list makes addAll throw
		// NullPointerException.
		if (this.articles == null) {
			this.articles = articles;
		} else {
			this.articles.addAll(articles);
		}
	}

}
