package com.drabetro.client;

import android.view.View;

import com.drabetro.client.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: the server replacement, then the launcher activity under Robolectric,
 * printing which sign-in buttons show. Not a test: run it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        LoginActivity activity = TestApp.launch();
        int[] buttons = {R.id.ivWeChat, R.id.ivQQ, R.id.ivWeiBo, R.id.ivAuthentication, R.id.ivAvic};
        TestApp.await(() -> {
            for (int id : buttons) {
                if (activity.findViewById(id).getVisibility() == View.VISIBLE) {
                    return true;
                }
            }
            return false;
        });
        for (int id : buttons) {
            View button = activity.findViewById(id);
            System.out.println(activity.getResources().getResourceEntryName(id) + ": "
                    + (button.getVisibility() == View.VISIBLE ? "shows" : "hidden"));
        }
    }
}
