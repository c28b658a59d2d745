/*
 * Tells whether the first configured locale's language is ug; later locales in the list are
 * ignored.
 */
package com.drabetro.client.utils;

import android.content.Context;

public class LanguageUtils {
    /**
     * 当前语言是否为维吾尔语
     */
    public static boolean isUg(Context context) {
        return "ug".equals(context.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
