/*
 * Builds the app's web addresses from the server_url string resource; page names are appended
 * directly, so that resource must end in a slash.
 */
package com.drabetro.client.config;

import android.content.Context;

import com.drabetro.client.R;

/**
 * 服务器地址与页面
 */
public class APPConfig {
    public static String getServerUrl(Context context) {
        return context.getString(R.string.server_url);
    }

    public static String getAgreementUrl(Context context) {
        return getServerUrl(context) + "agreement.html";
    }

    public static String getPrivacyUrl(Context context) {
        return getServerUrl(context) + "privacy.html";
    }
}
