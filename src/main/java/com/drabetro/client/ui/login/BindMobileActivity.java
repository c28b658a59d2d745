package com.drabetro.client.ui.login;

import android.app.Activity;

/**
 * 绑定手机号，打开时带 loginType 与 openId
 */
public class BindMobileActivity extends Activity {
}
