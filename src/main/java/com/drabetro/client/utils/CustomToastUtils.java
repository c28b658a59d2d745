/*
 * Shows short toasts through the common ToastUtils, resolving a string resource id to its text
 * first.
 */
package com.drabetro.client.utils;

import android.content.Context;

import com.drabetro.common.ToastUtils;

public class CustomToastUtils {
    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public static void show(Context context, String message) {
        ToastUtils.show(context, message);
    }
}
