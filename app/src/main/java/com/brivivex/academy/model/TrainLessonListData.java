/*
 * Holds one page of TrainLessonItem classes with a page count kept as a String, and getClasses
 * returns null until a list is set or added.
 */
package com.brivivex.academy.model;

import java.util.ArrayList;

public class TrainLessonListData {// 培训课程接口

	private String totalPage;
	private ArrayList<TrainLessonItem> classes;

	public String getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}

	public ArrayList<TrainLessonItem> getClasses() {
		return classes;
	}

	public void setClasses(ArrayList<TrainLessonItem> classes) {
		this.classes = classes;
	}

	/**
	 * Appends another page onto the held list, or adopts the given list itself when none is held
	 * yet.
	 */
	public void addClasses(ArrayList<TrainLessonItem> classes) {
		if (this.classes == null) {
			this.classes = classes;
		} else {
			this.classes.addAll(classes);
		}
	}

}
