/*
 * The signed-in user's profile, held as strings. Every field is read-only except channelId, which
 * is the only field with a setter.
 */
package com.brivivex.academy.model;

/**
 * 用户信息 (登录/注册/getUserInfo 返回的 data)
 */
public class UserInfo {

    private String memberid;
    private String username;
    private String avatar;
    private String major;
    private String workplace;
    /**
     * points and verify are strings, so any arithmetic or flag test needs the caller to parse them
     * first.
     */
    private String points;
    private String verify;
    /**
     * Utils.checkRole reads this value: "0" marks a non-member, who sees a tip and is refused.
     */
    private String role;
    private String channelId;

    public String getMemberid() {
        return memberid;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMajor() {
        return major;
    }

    public String getWorkplace() {
        return workplace;
    }

    public String getPoints() {
        return points;
    }

    public String getVerify() {
        return verify;
    }

    public String getRole() {
        return role;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
