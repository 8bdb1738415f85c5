/*
 * Collects search results of three kinds, articles, courses and videos, together with a page count
 * kept as a String. Each list is created empty on first read. Single items are appended through
 * the add methods and whole lists through the plural add methods. addSearchData merges another
 * result page into this one by reading that page's lists through its getters and appending them in
 * article, course, video order.
 */
package com.brivivex.academy.model;

import java.util.ArrayList;

public class SearchData {

	private String totalPage;
	private ArrayList<DataItem> results; // 文章搜索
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

	/**
	 * getResult and getArticle both read the same results field and create it empty when null, so
	 * they always return the same list.
	 */
	public ArrayList<DataItem> getResult() {
		if (results == null) {
			results = new ArrayList<DataItem>();
		}
		return results;
	}

	public void setResults(ArrayList<DataItem> results) {
		this.results = results;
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

	public ArrayList<DataItem> getArticle() {
		if (results == null) {
			results = new ArrayList<DataItem>();
		}
		return results;
	}

	public void setArticle(ArrayList<DataItem> article) {
		this.results = article;
	}

	public void addArticle(DataItem article) {
		if (this.results == null) {
			this.results = new ArrayList<DataItem>();
		}
		this.results.add(article);
	}

	/**
	 * When nothing is held, the given list itself is adopted, so later appends also change the
	 * caller's list. Otherwise its items are appended, so 3 held plus 2 given makes 5.
	 */
	public void addArticles(ArrayList<DataItem> article) {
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

	public void addSearchData(SearchData searchData) {
		addArticles(searchData.getArticle());
		addCourses(searchData.getCourse());
		addVideos(searchData.getVideo());
	}
}
