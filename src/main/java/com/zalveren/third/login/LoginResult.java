package com.zalveren.third.login;

/**
 * What a third-party login returns: the user's id there, the token to check it with, and the
 * profile data the platform gave (the 4th value is the e-mail for Google and Facebook).
 */
public class LoginResult {

    private String openId;
    private String accessToken;
    private String nickname;
    private String avatar;
    private String gender;

    public LoginResult(String openId, String accessToken, String nickname, String avatar, String gender) {
        this.openId = openId;
        this.accessToken = accessToken;
        this.nickname = nickname;
        this.avatar = avatar;
        this.gender = gender;
    }

    public LoginResult(String openId, String accessToken, String nickname) {
        this(openId, accessToken, nickname, "", "");
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGender() {
        return gender;
    }
}
