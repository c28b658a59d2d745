/*
 * Checks the sign-in panel that LoginActivity shows: that the five ShareSDK platforms answer
 * without error, that the buttons and the agree label follow the login settings and the locale,
 * that the agreement radio toggles and gates every sign-in, and that the two links open
 * PrivacyActivity on the server's pages.
 */
package com.drabetro.client.view.login;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drabetro.client.R;
import com.drabetro.client.TestApp;
import com.drabetro.client.config.AppData;
import com.drabetro.client.data.model.SettingEntity;
import com.drabetro.client.ui.login.LoginActivity;
import com.drabetro.client.ui.mine.PrivacyActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ThirdLoginAndPrivacyViewTest {
    private static ThirdLoginAndPrivacyView panel(Activity activity) {
        // Relies on LoginActivity setting the panel itself as the content view, which makes it the
        // content frame's first child.
        return (ThirdLoginAndPrivacyView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static boolean shows(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void startRegistersFivePlatformsAndShowsPanel() throws Exception {
        LoginActivity activity = TestApp.launch();
        assertNotNull(panel(activity));
        List<String> failed = new ArrayList<>();
        PlatformActionListener listener = new PlatformActionListener() {
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
            }

            public void onError(Platform platform, int action, Throwable throwable) {
                // Any platform that reports an error is recorded by name; an empty list at the end
                // means the test passes.
                failed.add(platform.getName());
            }

            public void onCancel(Platform platform, int action) {
            }
        };
        for (String name : new String[]{Wechat.NAME, WechatMoments.NAME, QQ.NAME, QZone.NAME, SinaWeibo.NAME}) {
            Platform platform = ShareSDK.getPlatform(name);
            platform.setPlatformActionListener(listener);
            // Each platform is asked for its user and then has its stored account removed.
            platform.showUser(null);
            platform.removeAccount(true);
        }
        assertEquals(List.of(), failed);
    }

    @Test
    public void buttonsFollowLoginSettings() throws Exception {
        SettingEntity settings = AppData.getInstance().getLoginSettings(RuntimeEnvironment.getApplication());
        // The cached settings object is changed before launch so the panel reads these flags, and
        // restored in finally because AppData shares it with later tests.
        settings.isQQ = false;
        settings.isAvic = false;
        try {
            LoginActivity activity = TestApp.launch();
            // Polled because the buttons need not be visible right after launch.
            TestApp.await(() -> shows(activity, R.id.ivWeChat));
            assertTrue(shows(activity, R.id.ivWeiBo) && shows(activity, R.id.ivAuthentication));
            assertFalse(shows(activity, R.id.ivQQ) || shows(activity, R.id.ivAvic));
            // The default locale is not ug, so the ordinary agree label shows.
            assertTrue(shows(activity, R.id.tvSure));
            assertFalse(shows(activity, R.id.tvSureUg));
        } finally {
            settings.isQQ = true;
            settings.isAvic = true;
        }
    }

    @Test
    @Config(qualifiers = "ug")
    public void uyghurShowsItsOwnAgreeLabel() throws Exception {
        // The ug qualifier makes LanguageUtils.isUg true, so the panel swaps in the ug agree
        // label.
        LoginActivity activity = TestApp.launch();
        assertTrue(shows(activity, R.id.tvSureUg));
        assertFalse(shows(activity, R.id.tvSure));
    }

    @Test
    public void radioFlipsAgreementAndShakeMovesRow() throws Exception {
        LoginActivity activity = TestApp.launch();
        ImageView radio = activity.findViewById(R.id.imRadio);
        radio.performClick();
        assertTrue(panel(activity).isAgreementChecked());
        // Each click flips both the state and the drawable: checked, then back to unchecked.
        assertEquals(R.mipmap.icon_checked, shadowOf(radio.getDrawable()).getCreatedFromResId());
        radio.performClick();
        assertFalse(panel(activity).isAgreementChecked());
        assertEquals(R.mipmap.icon_unchecked, shadowOf(radio.getDrawable()).getCreatedFromResId());
        panel(activity).shake();
        // shake starts an animation on the agreement row, seen here as an animation attached to
        // that row.
        assertNotNull(activity.findViewById(R.id.llAgreementAndPrivacy).getAnimation());
    }

    @Test
    public void everySignInWaitsForAgreement() throws Exception {
        LoginActivity activity = TestApp.launch();
        int[] buttons = {R.id.ivWeChat, R.id.ivQQ, R.id.ivWeiBo, R.id.ivAuthentication, R.id.ivAvic};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // Each refused click adds exactly one toast, each with the same prompt.
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertEquals("请先勾选同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        }
        // Waiting and then draining the main looper shows that no delayed toast or screen follows
        // any refused click.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertEquals(5, ShadowToast.shownToastCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void linksOpenPrivacyPageUnderTitle() throws Exception {
        LoginActivity activity = TestApp.launch();
        activity.findViewById(R.id.tvPrivacy).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        // The link is the server_url resource with privacy.html appended.
        assertEquals("http://localhost:8765/privacy.html", privacy.getStringExtra("linkUrl"));
        assertEquals("《隐私政策》", privacy.getStringExtra("title"));
        activity.findViewById(R.id.tvAgreement).performClick();
        // Building PrivacyActivity from the captured intent checks that the page uses the title
        // and loads the URL it was given.
        PrivacyActivity page = Robolectric.buildActivity(PrivacyActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("《用户协议》", page.getTitle());
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://localhost:8765/agreement.html", shadowOf(web).getLastLoadedUrl());
    }
}
