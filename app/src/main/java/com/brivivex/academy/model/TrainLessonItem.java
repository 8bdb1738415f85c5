/*
 * One lesson of a course, Serializable so it can be passed in an Intent. Only the title, course
 * name and thumbnail can be read through getters.
 */
package com.brivivex.academy.model;

import java.io.Serializable;

/**
 * 培训课时
 */
public class TrainLessonItem implements Serializable {

    private String id;
    private String title;
    private String coursename;
    private String courseid;
    private String thumbnail;
    private String filepath;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getCoursename() {
        return coursename;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
