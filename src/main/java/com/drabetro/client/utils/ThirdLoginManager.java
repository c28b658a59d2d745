/*
 * Runs third-party sign-in and turns its outcome into a logged-in session. ShareSDK authorization
 * callbacks are posted as messages to a LoginHandler. handlerMessage then shows a toast, retries
 * once, or calls thirdLogin. thirdLogin sends the platform's stored user data to the backend
 * through LoginRequest. On success it saves the user, sets the cloud token, posts a LoginEvent and
 * closes the page; unbound users are sent to BindMobileActivity. Two further flows work alongside
 * it: doAvicAuthResult opens an external app through a signed scheme URL, and doAuthResult runs
 * WAuthService, then nniaAuthenticate, then nniaThirdLogin or binding. The singleton's context,
 * platform, retry flag and progress dialog are shared by every flow.
 */
package com.drabetro.client.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.ShareSDKCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.wh.auth.OnCallBack;
import cn.wh.auth.WAuthService;
import cn.wh.auth.bean.Result;
import cn.wh.auth.bean.WParams;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.client.R;
import com.drabetro.client.config.AppData;
import com.drabetro.client.data.LoginRequest;
import com.drabetro.client.data.PersonalCenterRequest;
import com.drabetro.client.data.model.AuthenticateInfo;
import com.drabetro.client.data.model.NniaSetting;
import com.drabetro.client.data.model.UserInfo;
import com.drabetro.client.event.LoginEvent;
import com.drabetro.client.ui.login.BindMobileActivity;
import com.drabetro.client.ui.login.LoginPresent;
import com.drabetro.client.utils.Helper.WXHelper;
import com.drabetro.common.StringUtils;
import com.drabetro.common.ToastUtils;
import com.drabetro.ctmediacloud.CloudBlobRequest;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * 第三方授权
 */
public class ThirdLoginManager implements PlatformActionListener
{
    /**
     * Message codes read by the switch in handlerMessage; each needs only to differ from the
     * others.
     */
    private static final int MSG_NO_WECHAT_CLIENT = 45;  //未安装微信
    private static final int MSG_AUTH_CANCEL = 1; // 取消授权
    private static final int MSG_AUTH_ERROR = 2;  // 授权出错
    private static final int MSG_AUTH_COMPLETE = 3; // 授权完成

    /**
     * Set to true after the first error-driven retry; only the constructor sets it to false, so an
     * instance retries at most once until destroy drops it.
     */
    private boolean isFailRetry = false;  // 失败重试，只重试一次

    /**
     * Login type strings sent to the backend, chosen by getPlatName from the ShareSDK platform
     * name.
     */
    public static final String LOGIN_SINA_WEIBO = "SinaWeibo";
    public static final String LOGIN_QQ = "QQ";
    public static final String LOGIN_WECHAT = "Wechat";

    private LoginHandler handler;

    private Context context;

    /**
     * Last platform passed to authorize, reused when an MSG_AUTH_ERROR triggers the retry.
     */
    private Platform platform;

    /**
     * Optional callback that closes the login page after a login or a redirect to binding; it is
     * null-checked before every use.
     */
    private PageManagerInterface pageManagerInterface;

    private Dialog loadDialog;

    /**
     * Created lazily by getInstance; destroy sets it to null so the next getInstance builds a new
     * instance with a new context.
     */
    private static ThirdLoginManager instance;

    /**
     * Holds the manager only weakly, so a queued message does not keep it reachable; messages that
     * arrive after it is collected are dropped.
     */
    private static class LoginHandler extends android.os.Handler
    {
        private WeakReference<ThirdLoginManager> weakReference;
        public LoginHandler(ThirdLoginManager thirdLoginManager)
        {
            weakReference = new WeakReference<ThirdLoginManager>(thirdLoginManager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ThirdLoginManager thirdLoginManager = weakReference.get();
            if (null == thirdLoginManager) return;

            thirdLoginManager.handlerMessage(msg);
        }
    }

    private ThirdLoginManager(Context context)
    {
        this.context = context;
        handler = new LoginHandler(this);
        // The dialog is created once, bound to the context passed to the first getInstance call.
        this.loadDialog = DialogUtils.getInstance(context).createProgressDialog(null);
        this.isFailRetry = false;
    }

    public void setPageManagerInterface(PageManagerInterface pageManagerInterface)
    {
        this.pageManagerInterface = pageManagerInterface;
    }

    public interface PageManagerInterface
    {
        public void close();
    }

    /**
     * The context is used only when the instance is created; later calls with another context
     * still return the instance bound to the first one.
     */
    public static ThirdLoginManager getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new ThirdLoginManager(context);
        }
        return instance;
    }

    private void dialogShow()
    {
        if (null != loadDialog && !loadDialog.isShowing())
        {
            loadDialog.show();
        }
    }

    private void dialogDismiss()
    {
        if (null != loadDialog && loadDialog.isShowing())
        {
            loadDialog.dismiss();
        }
    }

    /**
     * 处理授权相关
     */
    private void handlerMessage(Message msg)
    {
        // Runs on the looper of the thread that created the handler, so ShareSDK callbacks reach
        // toasts and network calls through this queue rather than directly.
        Log.d("xjss", "handlerMessage: message.what---->" + msg.what);
        switch (msg.what)
        {
            case MSG_AUTH_CANCEL: // 取消授权
                CustomToastUtils.show(context, R.string.auth_cancel);
                break;
            case MSG_AUTH_ERROR: //授权失败
                // On the first error it registers with the Wechat helper again and repeats
                // authorize with the stored platform; after that, errors only show a toast.
                if (isFailRetry)
                {
                    CustomToastUtils.show(context, R.string.auth_error);
                } else
                {
                    WXHelper.regToWX(context);
                    authorize(platform);
                    isFailRetry = true;
                }
                break;
            case MSG_NO_WECHAT_CLIENT:
                CustomToastUtils.show(context, R.string.wechat_client_inavailable);
                break;
            case MSG_AUTH_COMPLETE: // 授权成功
                // msg.obj holds the platform name, which thirdLogin uses to look the platform up
                // again.
                thirdLogin((String) msg.obj);  //第三方登录
                break;
        }
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap)
    {
        // The returned hashMap is ignored; thirdLogin reads the user fields from the platform's
        // local db instead.
        Message msg = new Message();
        msg.what = MSG_AUTH_COMPLETE;
        msg.obj = platform.getName();
        handler.sendMessage(msg);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable)
    {
        Log.d("xjss", "onError: throwable--->" + throwable.toString());
        // Clearing the account means the next authorize does not find a valid auth and take the
        // shortcut with stale data.
        platform.removeAccount(true);
        String simple = throwable.getClass().getSimpleName();
        // Matching on the simple class name avoids referencing the Wechat exception classes
        // directly; any other error counts as a general auth error.
        if ("WechatClientNotExistException".equals(simple) ||
                "WechatTimelineNotSupportedException".equals(simple) ||
                "WechatFavoriteNotSupportedException".equals(simple))
        {
            handler.sendEmptyMessage(MSG_NO_WECHAT_CLIENT);
        } else
        {
            handler.sendEmptyMessage(MSG_AUTH_ERROR);
        }
        throwable.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int i)
    {
        platform.removeAccount(true);
        handler.sendEmptyMessage(MSG_AUTH_CANCEL);
    }


    /**
     * Three outcomes: client not installed shows a platform-specific toast; an already valid auth
     * posts MSG_AUTH_COMPLETE at once; otherwise a fresh authorization starts with this manager as
     * listener.
     */
    public void authorize(Platform plat)
    {
        if (plat == null)
        {
            return;
        }
        this.platform = plat;
        plat.isClientValid(new ShareSDKCallback<Boolean>()
        {
            @Override
            public void onCallback(Boolean isValid)
            {
                if (!isValid)
                {
                    if (Wechat.NAME.equals(plat.getName()))
                    {
                        CustomToastUtils.show(context, R.string.wechat_client_inavailable);
                    } else if (QQ.NAME.equals(plat.getName()))
                    {
                        CustomToastUtils.show(context, R.string.qq_client_inavailable);
                    } else if (SinaWeibo.NAME.equals(plat.getName()))
                    {
                        CustomToastUtils.show(context, R.string.sina_weibo_client_inavailable);
                    }

                } else if (plat.isAuthValid())
                {
                    String platName = plat.getName();
                    // An empty name is skipped, because thirdLogin needs it to find the platform.
                    if (!TextUtils.isEmpty(platName))
                    {
                        Message msg = new Message();
                        msg.what = MSG_AUTH_COMPLETE;
                        msg.obj = platName;
                        handler.sendMessage(msg);
                    }
                } else
                {
                    plat.removeAccount(true);
                    plat.setPlatformActionListener(ThirdLoginManager.this);
                    plat.SSOSetting(false);
                    // Requests user info after authorizing, with SSO disabled by the line above;
                    // the result returns through onComplete, onError or onCancel.
                    plat.showUser(null);
                }
            }
        });
    }

    /**
     * Runs only when the target package is installed. A response with code 0 yields appId, nonce,
     * sign and timestamp. These are joined into a scheme URL opened through a chooser. A non-zero
     * code does nothing, and a parse error shows the auth error toast.
     */
    public void doAvicAuthResult()
    {
        if (isAppInstalled(context,"com.netease.nim.avic")) {
            LoginRequest.getInstance(context).getAvicOfficeAppId(json -> {
                try {
                    JSONObject object = JSON.parseObject(json);
                    if (object.getIntValue("code") == 0) {
                        object = object.getJSONObject("data");
                        String appId = object.getString("appId");
                        String nonce = object.getString("nonce");
                        String sign = object.getString("sign");
                        String timestamp = object.getString("timestamp");
                        String schemeUrl = "avicoffice://auth?appId="+appId+"&nonce="+nonce+"&sign="+sign+"&timestamp="+timestamp;
                        Log.d("xjss", "doAvicAuthResult: schemeUrl:--------------------> "+schemeUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schemeUrl));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Installed is not enough: the scheme must also resolve to an activity, or
                        // the user is sent to the download page.
                        if(isSchemeValid(intent)) {
                            context.startActivity(Intent.createChooser(intent, "选择商网平台"));
                        } else {
                            ToastUtils.show(context,"您未安装“商网云”");
                            redirectToDownloadPage("com.netease.nim.avic");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CustomToastUtils.show(context, R.string.auth_error);
                }
            });
        } else {
            ToastUtils.show(context,"您未安装“商网云”");
            redirectToDownloadPage("com.netease.nim.avic");
        }
    }

    /**
     * Tries the app store first and falls back to a web page when no activity handles the market
     * URI.
     */
    private void redirectToDownloadPage(String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        if (goToMarket.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(goToMarket);
        } else {
            Uri web = Uri.parse("https://imapi.office.example/clientVersion");
            context.startActivity(new Intent(Intent.ACTION_VIEW, web));
        }
    }

    private boolean isSchemeValid(Intent intent) {
        // MATCH_ALL returns every matching activity; an empty list means nothing handles the
        // scheme.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_ALL);
        return !list.isEmpty();
    }

    /**
     * getPackageInfo throws when the package is absent, and any exception here is read as not
     * installed.
     */
    public boolean isAppInstalled(Context context, String packagename) {
        try {
            context.getPackageManager().getPackageInfo(
                    packagename, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void doAuthResult() {
        NniaSetting nniaSetting = AppData.getInstance().getNniaSetting(context);
        // A UUID without its four hyphens gives a 32-character hex sequence, later passed
        // unchanged to nniaAuthenticate.
        final String bizseq = UUID.randomUUID().toString().replaceAll("-", "");
        WParams params = new WParams(nniaSetting.orgID, nniaSetting.androidAppID, bizseq, 1);
        // Requires the manager's context to be an Activity, or this cast throws.
        WAuthService wAuthService = new WAuthService((Activity) context, params);
        wAuthService.getAuthResult(new OnCallBack() {
            @Override
            public void onResult(Result result) {
                System.out.println("-----------" + result.getResultCode());
                System.out.println("-----------" + result.getResultDesc());
                // Only this exact result code continues to backend authentication; any other shows
                // the service's own description.
                if ("C0000000".equals(result.getResultCode())) {
                    String idCardAuthData = result.getResultData().getIdCardAuthData();
                    String certPwdData = result.getResultData().getCertPwdData();
                    nniaAuthenticate(bizseq, certPwdData, idCardAuthData);
                } else {
                    CustomToastUtils.show(context, result.getResultDesc());
                }
            }
        });
    }

    /**
     * With code 0, a bound user logs in through nniaThirdLogin. An unbound user with a ticket goes
     * to BindMobileActivity, and one without a ticket gets an error toast. The page is closed in
     * both unbound cases, and a non-zero code does nothing.
     */
    public void nniaAuthenticate(final String bizseq, String certPwdData, String idCardAuthData) {
        PersonalCenterRequest.getInstance(context).nniaAuthenticate(bizseq, certPwdData, idCardAuthData, result -> {
            try {
                JSONObject data = JSON.parseObject(result);
                if (data.getIntValue("code") == 0) {
                    AuthenticateInfo authenticateInfo = AuthenticateInfo.createAuthenticateInfoFromJson(data.getJSONObject("data"));
                    //根据is_bound_user 判断用户是否绑定了平台账户
                    String pid_ticket = authenticateInfo.pid_ticket;
                    if (authenticateInfo.is_bound_user) {
                        //如果已经绑定 就进行登录操作
                        nniaThirdLogin(pid_ticket, "nnia");
                    } else {
                        //没绑定平台账户 先绑定 再登录
                        if (!StringUtils.isEmpty(pid_ticket)) {
                            Intent intent = new Intent(context, BindMobileActivity.class);
                            intent.putExtra("loginType", "nnia");
                            intent.putExtra("openId", pid_ticket);
                            // The intent is handed to AnimationUtil rather than started here.
                            AnimationUtil.setActivityAnimation(context, intent, 0);
                        } else {
                            CustomToastUtils.show(context, R.string.auth_error);
                        }
                        if (null != pageManagerInterface) {
                            pageManagerInterface.close();
                        }
                    }
                }
            } catch (Exception e) {
                CustomToastUtils.show(context, R.string.auth_error);
            }
        });
    }

    /**
     * The ticket is sent in the openId position with empty gender, name and avatar. Only code 0
     * returns early; any other code or a parse exception ends in one error toast.
     */
    public void nniaThirdLogin(String pid_ticket, String loginType) {
        dialogShow();
        LoginRequest.getInstance(context).thirdLogin(pid_ticket, "", "", "", loginType, result -> {
            // Dismissed before parsing, so the dialog closes whatever the response is.
            dialogDismiss();
            try {
                JSONObject jsonObject = JSONObject.parseObject(result);
                int responseCode = jsonObject.getIntValue("code");
                if (responseCode == 0) {
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    //解析用户信息
                    UserInfo userInfo = UserInfo.userFromJSON(dataObject);
                    //保存用户信息
                    AccountUtils.saveUserInfo(context, userInfo);
                    //获取用户详情
                    refreshUserInfo(context);
                    // The new token is handed to the blob request client so its later calls use
                    // the logged-in session.
                    CloudBlobRequest.getInstance().setToken(userInfo.token);
                    CustomToastUtils.show(context, R.string.login_success);
                    EventBus.getDefault().post(new LoginEvent(true));
                    if (null != pageManagerInterface) {
                        pageManagerInterface.close();
                    }
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            CustomToastUtils.show(context, R.string.auth_error);
        });
    }

    /**
     * 第三方登录
     *
     * @param platname
     */
    private void thirdLogin(String platname)
    {
        // Reads the user from the platform's local db, filled by the earlier authorization.
        dialogShow();

        final Platform plat = ShareSDK.getPlatform(platname);

        String name = plat.getDb().getUserName();
        final String openId = plat.getDb().getUserId();
        String gender;
        // A null gender maps to unknown and "m" to man; any other value, even an empty string,
        // maps to woman.
        if (plat.getDb().getUserGender() == null)
        {
            gender = context.getString(R.string.unknown);
        } else
        {
            String g = plat.getDb().getUserGender();
            if (g.equals("m"))
            {
                gender = context.getString(R.string.man);
            } else
            {
                gender = context.getString(R.string.woman);
            }
        }

        String profileImageUrl = plat.getDb().getUserIcon();
        // The platform name is mapped to a backend login type; the BindMobileActivity branch below
        // still passes the raw platform name.
        LoginRequest.getInstance(context).thirdLogin(openId, gender, name, profileImageUrl, getPlatName(platname), result ->
        {
            dialogDismiss();
            try
            {
                JSONObject jsonObject = JSONObject.parseObject(result);
                int responseCode = jsonObject.getIntValue("code");
                if (responseCode == 0)
                {
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    //解析用户信息
                    UserInfo userInfo = UserInfo.userFromJSON(dataObject);
                    //保存用户信息
                    AccountUtils.saveUserInfo(context, userInfo);
                    //获取用户详情
                    refreshUserInfo(context);

                    CloudBlobRequest.getInstance().setToken(userInfo.token);

                    CustomToastUtils.show(context, R.string.login_success);

                    EventBus.getDefault().post(new LoginEvent(true));
                    if (null != pageManagerInterface)
                    {
                        pageManagerInterface.close();
                    }
                    return;
                }else if(20018 == responseCode)//没有绑定手机号码的用户，跳转去绑定手机号码
                {
                    Intent intent = new Intent(context, BindMobileActivity.class);
                    intent.putExtra("loginType", platname);
                    intent.putExtra("openId", openId);
                    AnimationUtil.setActivityAnimation(context, intent, 0);
                    if (null != pageManagerInterface)
                    {
                        pageManagerInterface.close();
                    }
                    return;
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            // Reached for any code other than 0 or 20018, and after a parse exception.
            CustomToastUtils.show(context, R.string.auth_error);
        });
    }


    /**
     * 刷新用户详情
     *
     * @param context
     */
    private void refreshUserInfo(Context context)
    {
        //更新UserInfo
        new LoginPresent<>(context).refreshUserInfo();
    }

    /**
     * For example SinaWeibo.NAME maps to "SinaWeibo"; a name matching none of the three gives an
     * empty string.
     */
    private String getPlatName(String platName)
    {
        if (platName.equals(SinaWeibo.NAME))
        {
            return LOGIN_SINA_WEIBO;
        } else if (platName.equals(QQ.NAME))
        {
            return LOGIN_QQ;
        } else if (platName.equals(Wechat.NAME))
        {
            return LOGIN_WECHAT;
        }
        return "";
    }

    /**
     * Only the callback and the static reference are cleared, so the next getInstance creates a
     * fresh manager, dialog and handler.
     */
    public void destroy()
    {
        this.pageManagerInterface = null;
        instance = null;
    }
}
