/*
 * Keeps one signed-in user as a JSON string under a single key in private preferences; each save
 * replaces the previous one.
 */
package com.drabetro.client.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.drabetro.client.data.model.UserInfo;

/**
 * 保存在本机的登录用户
 */
public class AccountUtils {
    private static final String PREFS = "account";
    private static final String KEY_USER = "user";

    public static void saveUserInfo(Context context, UserInfo userInfo) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_USER, JSON.toJSONString(userInfo)).apply();
    }

    public static UserInfo getUserInfo(Context context) {
        // Reads back what saveUserInfo wrote; LoginPresent treats a null result as no saved user.
        return JSON.parseObject(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_USER, null), UserInfo.class);
    }
}
