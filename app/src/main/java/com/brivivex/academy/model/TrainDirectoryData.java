/*
 * Holds the course list and the total page count, kept as a string. addTrainList appends each
 * later page to the same list.
 */
package com.brivivex.academy.model;

import java.util.ArrayList;

/**
 * 培训课程列表
 */
public class TrainDirectoryData {

    private ArrayList<TrainItem> courses;
    private String totalPage;

    public ArrayList<TrainItem> getCourses() {
        return courses;
    }

    public String getTotalPage() {
        return totalPage;
    }

    /**
     * Appends a further page. With no list held, the argument itself is adopted, not copied.
     */
    public void addTrainList(ArrayList<TrainItem> courses) {
        // A null argument is also adopted. After that, it is the caller's list that grows.
        if (this.courses == null) {
            this.courses = courses;
        } else {
            this.courses.addAll(courses);
        }
    }
}
