/*
 * One case discussion thread, held as strings plus a list of image entries. It is Serializable, so
 * it can be passed between screens in an Intent.
 */
package com.brivivex.academy.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 病例讨论帖 (threads 中的一项)
 */
public class CaseItem implements Serializable {

    private String tid;
    private String title;
    private String description;
    /**
     * isfollowed, follows and comments are the only mutable fields, so a screen can change the
     * shown state in place. All three are strings, so changing a count means the caller parses and
     * formats the value.
     */
    private String isfollowed;
    private String follows;
    private String comments;
    private String posttime;
    /**
     * getImgs returns this same list, so changes a caller makes to it show up in the item.
     */
    private ArrayList<String> imgs;
    private String reply2id;
    private String avatar;
    private String authorname;
    private String lc_avatar;
    private String lc_user;
    private String lc;

    public String getTid() {
        return tid;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIsfollowed() {
        return isfollowed;
    }

    public void setIsfollowed(String isfollowed) {
        this.isfollowed = isfollowed;
    }

    public String getFollows() {
        return follows;
    }

    public void setFollows(String follows) {
        this.follows = follows;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     * The getter names use camel case while the fields keep lower-case names; for example,
     * getPostTime() reads posttime.
     */
    public String getPostTime() {
        return posttime;
    }

    public ArrayList<String> getImgs() {
        return imgs;
    }

    public String getReply2id() {
        return reply2id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAuthorName() {
        return authorname;
    }

    public String getLc_avatar() {
        return lc_avatar;
    }

    public String getLc_user() {
        return lc_user;
    }

    public String getLc() {
        return lc;
    }
}
