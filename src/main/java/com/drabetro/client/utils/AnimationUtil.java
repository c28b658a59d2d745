/*
 * Starts screens with a fade and shakes views sideways.
 */
package com.drabetro.client.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {
    /**
     * 打开页面并带过渡动画；type 0 为默认的淡入淡出
     */
    public static void setActivityAnimation(Context context, Intent intent, int type) {
        context.startActivity(intent);
        // Only an Activity can override its transition, so with any other context the screen opens
        // without the fade.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * 左右抖动
     */
    public static void shake(View view) {
        TranslateAnimation animation = new TranslateAnimation(0, 20, 0, 0);
        // CycleInterpolator(3) swings the offset between -20 and +20 pixels three times within the
        // 500 ms, about 167 ms per swing, and ends back at the start.
        animation.setInterpolator(new CycleInterpolator(3));
        animation.setDuration(500);
        view.startAnimation(animation);
    }
}
