/*
 * A read-only course entry with an id, name, thumbnail and lecturer, all kept as strings.
 */
package com.brivivex.academy.model;

/**
 * 培训课程
 */
public class TrainItem {

    private String courseid;
    private String coursename;
    private String thumbnail;
    private String lecturer;

    public String getCourseid() {
        return courseid;
    }

    public String getCoursename() {
        return coursename;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getLecturer() {
        return lecturer;
    }
}
