/*
 * Loads assets/settings.json once per process into a shared JSONObject and hands out typed views
 * of its login and nnia sections, each parsed on first request and then cached. Every accessor
 * goes through the synchronized settings method, so concurrent first calls read the file only
 * once. The returned objects are the cached instances, so changes made to them are seen by every
 * later caller.
 */
package com.drabetro.client.config;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.client.data.model.NniaSetting;
import com.drabetro.client.data.model.SettingEntity;

import java.io.IOException;
import java.io.InputStream;

/**
 * 应用配置，读自 assets/settings.json，只读一次
 */
public class AppData {
    private static final AppData instance = new AppData();

    private JSONObject settings;
    private SettingEntity loginSettings;
    private NniaSetting nniaSetting;

    public static AppData getInstance() {
        return instance;
    }

    private synchronized JSONObject settings(Context context) {
        if (settings == null) {
            try (InputStream in = context.getAssets().open("settings.json")) {
                settings = JSON.parseObject(in, JSONObject.class);
            } catch (IOException e) {
                // A missing or unreadable settings.json stops the caller with an unchecked
                // exception instead of leaving settings null.
                throw new IllegalStateException(e);
            }
        }
        return settings;
    }

    public synchronized SettingEntity getLoginSettings(Context context) {
        if (loginSettings == null) {
            loginSettings = settings(context).getObject("login", SettingEntity.class);
        }
        return loginSettings;
    }

    public synchronized NniaSetting getNniaSetting(Context context) {
        if (nniaSetting == null) {
            nniaSetting = settings(context).getObject("nnia", NniaSetting.class);
        }
        return nniaSetting;
    }

    public static String getThemeColor(Context context) {
        return instance.settings(context).getString("themeColor");
    }
}
