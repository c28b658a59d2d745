/*
 * Holds one token for the whole process, null until setToken is called; tests expect it to equal
 * the saved user's token after sign-in.
 */
package com.drabetro.ctmediacloud;

/**
 * 媒体云请求，持有登录用户的 token
 */
public class CloudBlobRequest {
    private static final CloudBlobRequest instance = new CloudBlobRequest();

    private String token;

    public static CloudBlobRequest getInstance() {
        return instance;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
