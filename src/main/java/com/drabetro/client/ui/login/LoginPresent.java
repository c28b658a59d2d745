/*
 * Refreshes the locally saved user from the server, using that user's saved token.
 */
package com.drabetro.client.ui.login;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.drabetro.client.data.LoginRequest;
import com.drabetro.client.data.model.UserInfo;
import com.drabetro.client.utils.AccountUtils;

/**
 * 登录逻辑
 */
public class LoginPresent<V> {
    private final Context context;

    public LoginPresent(Context context) {
        this.context = context;
    }

    /**
     * 用保存的 token 获取用户详情并保存
     */
    public void refreshUserInfo() {
        UserInfo userInfo = AccountUtils.getUserInfo(context);
        // Without a saved user there is no token to send, so nothing is requested.
        if (userInfo == null) {
            return;
        }
        LoginRequest.post(context, "user/info", result -> {
            JSONObject object = result == null ? null : JSONObject.parseObject(result);
            // A null result means the request failed; only a body whose code is 0 replaces the
            // saved user with its data object.
            if (object != null && object.getIntValue("code") == 0) {
                AccountUtils.saveUserInfo(context, UserInfo.userFromJSON(object.getJSONObject("data")));
            }
        }, "token", userInfo.token);
    }
}
