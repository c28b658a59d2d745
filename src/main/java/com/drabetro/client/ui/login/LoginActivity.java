/*
 * Shows the third-party sign-in panel as the whole screen, after calling WXHelper.regToWX.
 */
package com.drabetro.client.ui.login;

import android.app.Activity;
import android.os.Bundle;

import com.drabetro.client.utils.Helper.WXHelper;
import com.drabetro.client.view.login.ThirdLoginAndPrivacyView;

/**
 * 登录页
 */
public class LoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXHelper.regToWX(this);
        ThirdLoginAndPrivacyView view = new ThirdLoginAndPrivacyView(this);
        // The panel closes the screen through this callback; tests take finishing as the end of a
        // sign-in.
        view.setPageManagerInterface(this::finish);
        setContentView(view);
    }
}
