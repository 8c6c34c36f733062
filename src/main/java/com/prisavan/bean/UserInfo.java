/*
 * Immutable holder for the user fields that App.getUserInfo reads from default preferences: uid,
 * session id, nickname and username. Each field is an empty string when nothing is stored.
 */
package com.prisavan.bean;

/**
 * 登录用户（登录时写入默认SharedPreferences）
 */
public class UserInfo {
    private String uid;
    private String sessionid;
    private String nickname;
    private String username;

    public UserInfo(String uid, String sessionid, String nickname, String username) {
        this.uid = uid;
        this.sessionid = sessionid;
        this.nickname = nickname;
        this.username = username;
    }

    public String getUid() {
        return uid;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUsername() {
        return username;
    }
}
