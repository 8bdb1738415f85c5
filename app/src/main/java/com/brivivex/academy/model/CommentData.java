/*
 * One page of comments, with totalPage stored as a string.
 */
package com.brivivex.academy.model;

import java.util.ArrayList;

/**
 * 评论bean的表示层
 */
public class CommentData {

    private ArrayList<CommentItem> comments ;

    private String totalPage ;

    public ArrayList<CommentItem> getComments() {
        return comments;
    }

    public String getTotalPage() {
        return totalPage;
    }
    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }

    public void setComments(ArrayList<CommentItem> comments) {
        this.comments = comments;
    }

    /**
     * Creates the comment list on first use, so adding to a fresh object never meets a null list.
     */
    public void addComment(CommentItem comment){
        if(comments == null){
            comments = new ArrayList<>();
        }
        comments.add(comment);
    }

    /**
     * With no list yet, the passed list itself is kept and later additions change the caller's
     * list too; otherwise its items are appended.
     */
    public void addComments(ArrayList<CommentItem> items){
        if(comments == null){
            comments = items;
        }else{
            comments.addAll(items);
        }
    }
}
