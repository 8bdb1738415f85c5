/*
 * Serializable comment entry with plain getters and setters. Gson's @SerializedName maps lowercase
 * JSON keys such as posttime, authorname and reply2img to camelCase fields. cid, comment and
 * reply2id carry no annotation, so their JSON keys match the field names exactly.
 */
package com.brivivex.academy.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 评论列表的表现
 */
public class CommentItem implements Serializable {


    private String cid;

    /**
     * Renaming any annotated field is safe for parsing, but changing the string in its annotation
     * changes which JSON key fills it.
     */
    @SerializedName("posttime")
    private String postTime;

    @SerializedName("reply2name")
    private String reply2Name;

    @SerializedName("authorname")
    private String authorName;

    private String comment;

    @SerializedName("authorid")
    private String authorId;

    @SerializedName("authorimg")
    private String authorImg;

    @SerializedName("reply2img")
    private String reply2Img;

    public String getReply2id() {
        return reply2id;
    }

    public void setReply2id(String reply2id) {
        this.reply2id = reply2id;
    }

    /**
     * Declared between its accessors but parsed like the other fields; there is no annotation, so
     * its key is reply2id.
     */
    private String reply2id;

    public String getPostTime() {
        return postTime;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public String getReply2Name() {
        return reply2Name;
    }

    public void setReply2Name(String reply2Name) {
        this.reply2Name = reply2Name;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getAuthorImg() {
        return authorImg;
    }

    public void setAuthorImg(String authorImg) {
        this.authorImg = authorImg;
    }

    public String getReply2Img() {
        return reply2Img;
    }

    public void setReply2Img(String reply2Img) {
        this.reply2Img = reply2Img;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
