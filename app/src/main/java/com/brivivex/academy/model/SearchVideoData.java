/*
 * Collects one page of search results as three lists, VideoSearchItem results plus courses and
 * videos, with a page count kept as a String. Getters create empty lists when none exists.
 * addSearchData merges another instance by passing its three lists to addArticles, addCourses and
 * addVideos.
 */
package com.brivivex.academy.model;

import java.util.ArrayList;

public class SearchVideoData {

	private String totalPage;
	private ArrayList<VideoSearchItem> results; // 视频专栏搜索
	private ArrayList<TrainLessonItem> course;// 课程搜索
	private ArrayList<VideoItem> video;// 视频搜索

	public ArrayList<VideoItem> getVideo() {
		if (video == null) {
			video = new ArrayList<VideoItem>();
		}
		return video;
	}

	public void setVideo(ArrayList<VideoItem> video) {
		this.video = video;
	}

	public void addVideo(VideoItem video) {
		if (this.video == null) {
			this.video = new ArrayList<VideoItem>();
		}
		this.video.add(video);
	}

	public void addVideos(ArrayList<VideoItem> video) {
		if (this.video == null) {
			this.video = video;
		} else {
			this.video.addAll(video);
		}
	}

	public String getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}

	/**
	 * The Article-named methods read and write the results field, which here holds VideoSearchItem
	 * entries rather than articles.
	 */
	public ArrayList<VideoSearchItem> getArticle() {
		if (results == null) {
			results = new ArrayList<VideoSearchItem>();
		}
		return results;
	}

	public void setArticle(ArrayList<VideoSearchItem> article) {
		this.results = article;
	}

	public void addArticle(VideoSearchItem article) {
		if (this.results == null) {
			this.results = new ArrayList<VideoSearchItem>();
		}
		this.results.add(article);
	}

	public void addArticles(ArrayList<VideoSearchItem> article) {
		if (this.results == null) {
			this.results = article;
		} else {
			this.results.addAll(article);
		}
	}

	public ArrayList<TrainLessonItem> getCourse() {
		if (course == null) {
			course = new ArrayList<TrainLessonItem>();
		}
		return course;
	}

	public void setCourse(ArrayList<TrainLessonItem> course) {
		this.course = course;
	}

	public void addCourse(TrainLessonItem course) {
		if (this.course == null) {
			this.course = new ArrayList<TrainLessonItem>();
		}
		this.course.add(course);
	}

	public void addCourses(ArrayList<TrainLessonItem> course) {
		if (this.course == null) {
			this.course = course;
		} else {
			this.course.addAll(course);
		}
	}

	/**
	 * The other instance's getters never return null, so each merge step receives a list. A merged
	 * list may be adopted by reference, and both instances then share it.
	 */
	public void addSearchData(SearchVideoData searchData) {
		addArticles(searchData.getArticle());
		addCourses(searchData.getCourse());
		addVideos(searchData.getVideo());
	}
}
