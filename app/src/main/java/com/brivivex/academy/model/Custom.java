/*
 * Holds tid and activityName, exposed only through getters, with no setters.
 */
package com.brivivex.academy.model;

public class Custom {

   String tid ,activityName;

    public String getActivityName() {
        return activityName;
    }

    public String getTid() {
        return tid;
    }
}
