/*
 * Maps a JSON object onto the fields by name, so the keys must be pid_ticket and is_bound_user.
 */
package com.drabetro.client.data.model;

import com.alibaba.fastjson.JSONObject;

public class AuthenticateInfo {
    public String pid_ticket;
    public boolean is_bound_user;

    public static AuthenticateInfo createAuthenticateInfoFromJson(JSONObject object) {
        return object.toJavaObject(AuthenticateInfo.class);
    }
}
