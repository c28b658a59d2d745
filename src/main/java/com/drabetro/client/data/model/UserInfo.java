/*
 * The signed-in user, built from a server JSON object by field name and stored as JSON by
 * AccountUtils.
 */
package com.drabetro.client.data.model;

import com.alibaba.fastjson.JSONObject;

public class UserInfo {
    public String userId;
    public String nickname;
    public String mobile;
    public String token;

    public static UserInfo userFromJSON(JSONObject object) {
        return object.toJavaObject(UserInfo.class);
    }
}
