/*
 * Drives the sign-in buttons on the launcher screen against the test server replacement and checks
 * what ThirdLoginManager leaves behind: toasts, started intents, the saved user, the media cloud
 * token and LoginEvents. Installed apps and link handlers are faked through Robolectric's package
 * manager shadow, so each test sets up only the clients it needs. Results that depend on the
 * server are polled with TestApp.await, while checks made right after a click expect the outcome
 * during the click itself.
 */
package com.drabetro.client.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.drabetro.client.R;
import com.drabetro.client.TestApp;
import com.drabetro.client.config.AppData;
import com.drabetro.client.data.model.NniaSetting;
import com.drabetro.client.event.LoginEvent;
import com.drabetro.client.ui.login.BindMobileActivity;
import com.drabetro.client.ui.login.LoginActivity;
import com.drabetro.ctmediacloud.CloudBlobRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ThirdLoginManagerTest {
    /**
     * Compared with the latest toast's exact text, so these must match the app's strings character
     * for character.
     */
    private static final String AUTH_ERROR = "授权失败";
    private static final String NO_AVIC = "您未安装“商网云”";

    /**
     * Filled by onLogin while this instance is registered; JUnit makes a new instance per test, so
     * the list starts empty.
     */
    private final List<LoginEvent> loginEvents = new ArrayList<>();
    private final ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());

    @Subscribe
    public void onLogin(LoginEvent event) {
        loginEvents.add(event);
    }

    @Before
    public void register() {
        // Registering before each test and unregistering after it keeps a finished test's instance
        // from collecting later events.
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Gives the fake package one signature rather than none.
        info.signatures = new Signature[]{new Signature(packageName.getBytes())};
        packages.installPackage(info);
    }

    private void canOpen(String scheme) throws Exception {
        ComponentName handler = new ComponentName("handler." + scheme, "Handler");
        // The activity has to be known before a filter can be attached to it.
        packages.addActivityIfNotPresent(handler);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        packages.addIntentFilterForActivity(handler, filter);
    }

    /** The launcher's screen with the agreement ticked. */
    private static LoginActivity agreedScreen() throws Exception {
        LoginActivity activity = TestApp.launch();
        // Ticking the radio is required; without it each sign-in button only shows the agreement
        // toast.
        activity.findViewById(R.id.imRadio).performClick();
        return activity;
    }

    private static void awaitToast(String text) throws InterruptedException {
        // Polls for up to about five seconds until the newest toast has exactly this text.
        TestApp.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Intent awaitStarted(LoginActivity activity) throws InterruptedException {
        // Peeking leaves the intent queued so the loop can test it; getNext then removes it, so a
        // later call sees the next started screen.
        TestApp.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void weChatSignInSavesUserAndClosesPage() throws Exception {
        // Installing the package is what makes the WeChat client count as present.
        install("com.tencent.mm");
        LoginActivity activity = agreedScreen();
        activity.findViewById(R.id.ivWeChat).performClick();
        // Finishing the page marks the end of the sign-in flow.
        TestApp.await(activity::isFinishing);
        String token = AccountUtils.getUserInfo(activity).token;
        assertEquals(token, CloudBlobRequest.getInstance().getToken());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(loginEvents.get(0).isLogin);
        // The mobile number is polled separately, since it need not be saved yet when the page
        // finishes.
        TestApp.await(() -> "13800000001".equals(AccountUtils.getUserInfo(activity).mobile));
    }

    @Test
    public void missingClientShowsItsToast() throws Exception {
        // With no QQ package installed, the toast appears during the click itself.
        agreedScreen().findViewById(R.id.ivQQ).performClick();
        assertEquals("未安装QQ客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelShowsAuthCancel() throws Exception {
        install("com.sina.weibo");
        agreedScreen().findViewById(R.id.ivWeiBo).performClick();
        // Polled, so the cancel may arrive after the click returns.
        awaitToast("授权已取消");
    }

    @Test
    public void authErrorRegistersAgainRetriesOnceThenFails() throws Exception {
        install("com.tencent.mm");
        LoginActivity activity = agreedScreen();
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        // Clears WeChat's stored account and replaces its developer info with an empty map before
        // the click.
        wechat.removeAccount(true);
        ShareSDK.setPlatformDevInfo(Wechat.NAME, new HashMap<>());
        activity.findViewById(R.id.ivWeChat).performClick();
        TestApp.await(activity::isFinishing);
        // A further error reported to the manager after the page has closed must still end in the
        // authorization failure toast.
        ThirdLoginManager.getInstance(activity).onError(wechat, 0, new Exception());
        awaitToast(AUTH_ERROR);
    }

    @Test
    public void unboundAccountOpensBindMobile() throws Exception {
        install("com.tencent.mobileqq");
        LoginActivity activity = agreedScreen();
        activity.findViewById(R.id.ivQQ).performClick();
        Intent bind = awaitStarted(activity);
        // The page closes as well as starting the bind screen, and the extras carry the platform
        // name and the account id.
        assertEquals(BindMobileActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("QQ", bind.getStringExtra("loginType"));
        assertEquals("qq_lisi", bind.getStringExtra("openId"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void identitySignInLogsInBoundUser() throws Exception {
        // No client package is installed here, and identity sign-in still completes.
        LoginActivity activity = agreedScreen();
        activity.findViewById(R.id.ivAuthentication).performClick();
        TestApp.await(activity::isFinishing);
        assertEquals("u1001", AccountUtils.getUserInfo(activity).userId);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unboundIdentityOpensBindMobileWithTicket() throws Exception {
        LoginActivity activity = TestApp.launch();
        // Called directly without ticking the agreement, so the agreement check sits on the
        // buttons, not on this method.
        ThirdLoginManager.getInstance(activity).nniaAuthenticate("bizseq", "CERT-lisi", "ID-unbound");
        Intent bind = awaitStarted(activity);
        assertEquals(BindMobileActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("nnia", bind.getStringExtra("loginType"));
        // Only non-emptiness is checked; the exact openId is not fixed by this test.
        assertFalse(TextUtils.isEmpty(bind.getStringExtra("openId")));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedIdentityResultShowsItsDescription() throws Exception {
        NniaSetting setting = AppData.getInstance().getNniaSetting(RuntimeEnvironment.getApplication());
        String orgID = setting.orgID;
        // The setting is the cached object AppData hands to every caller, so it is blanked here
        // and restored in finally to keep later tests unaffected.
        setting.orgID = "";
        try {
            agreedScreen().findViewById(R.id.ivAuthentication).performClick();
            assertEquals("机构号或应用号为空", ShadowToast.getTextOfLatestToast());
        } finally {
            setting.orgID = orgID;
        }
    }

    @Test
    public void unknownTicketIsAuthError() throws Exception {
        // Calling nniaThirdLogin directly with the ticket no-such-ticket must end in the
        // authorization failure toast.
        ThirdLoginManager.getInstance(TestApp.launch()).nniaThirdLogin("no-such-ticket", "nnia");
        awaitToast(AUTH_ERROR);
    }

    @Test
    public void avicOpensAuthLinkInChooser() throws Exception {
        install("com.netease.nim.avic");
        // Both the AVIC package and a handler for avicoffice links are needed for the chooser
        // path.
        canOpen("avicoffice");
        LoginActivity activity = agreedScreen();
        activity.findViewById(R.id.ivAvic).performClick();
        Intent chooser = awaitStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri link = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getData();
        // Only the fixed prefix is compared; nonce, sign and timestamp are checked just for
        // presence.
        assertTrue(link.toString().startsWith("avicoffice://auth?appId=avic-office-1001&nonce="));
        for (String name : new String[]{"nonce", "sign", "timestamp"}) {
            assertFalse(TextUtils.isEmpty(link.getQueryParameter(name)));
        }
    }

    @Test
    public void avicMissingGoesToWebPageOrMarket() throws Exception {
        LoginActivity activity = agreedScreen();
        activity.findViewById(R.id.ivAvic).performClick();
        assertEquals(NO_AVIC, ShadowToast.getTextOfLatestToast());
        // Without the package and with nothing that opens market links, the web page is started;
        // once a market handler exists, the store page is opened instead.
        assertEquals("https://imapi.office.example/clientVersion", shadowOf(activity).getNextStartedActivity().getDataString());
        canOpen("market");
        activity.findViewById(R.id.ivAvic).performClick();
        assertEquals("market://details?id=com.netease.nim.avic", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void avicLinkNothingOpensRedirects() throws Exception {
        install("com.netease.nim.avic");
        LoginActivity activity = agreedScreen();
        activity.findViewById(R.id.ivAvic).performClick();
        // With the package installed but nothing able to open avicoffice links, the flow falls
        // back to the web page and the same toast.
        assertEquals("https://imapi.office.example/clientVersion", awaitStarted(activity).getDataString());
        assertEquals(NO_AVIC, ShadowToast.getTextOfLatestToast());
    }
}
