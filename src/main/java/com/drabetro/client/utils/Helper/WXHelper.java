/*
 * Registers the app with the WeChat SDK and gives ShareSDK the developer settings for WeChat,
 * WeChat Moments, QQ, QZone and Sina Weibo. regToWX creates an IWXAPI for the given context,
 * registers the app id, then calls each set*DevInfo method in turn. Each of those builds a fresh
 * map and passes it to ShareSDK.setPlatformDevInfo under that platform's NAME. Nothing is kept in
 * this class.
 */
package com.drabetro.client.utils.Helper;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

/**
 * 微信配置信息初始化
 */
public class WXHelper {
    /**
     * Should run before any WeChat or ShareSDK login or share, since all platform settings are
     * sent only from here. The third argument true asks the factory to check the app signature.
     */
    public static void regToWX(Context context) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        // 将应用的appId注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");

        // The order of these calls does not matter, because each one writes a separate map under
        // its own platform key.
        setWechatDevInfo();
        setWechatMomentsDevInfo();
        setQQDevInfo();
        setQZoneDevInfo();
        setSinaWeiboDevInfo();
    }

    public static void setWechatDevInfo() {
        HashMap<String, Object> wechat = new HashMap<>();
        // Id and SortId always match and run from 1 to 5 across the five platforms.
        wechat.put("Id", "1");
        wechat.put("SortId", "1");
        wechat.put("AppId", "YOUR_WECHAT_APP_ID");
        wechat.put("AppSecret", "YOUR_WECHAT_APP_SECRET");
        wechat.put("BypassApproval", false);
        wechat.put("Enable", true);
        ShareSDK.setPlatformDevInfo(Wechat.NAME, wechat);
    }

    public static void setWechatMomentsDevInfo() {
        //微信 朋友圈权限
        HashMap<String, Object> wechatMoments = new HashMap<>();
        wechatMoments.put("Id", "2");
        wechatMoments.put("SortId", "2");
        wechatMoments.put("AppId", "YOUR_WECHAT_APP_ID");
        wechatMoments.put("AppSecret", "YOUR_WECHAT_APP_SECRET");
        wechatMoments.put("BypassApproval", false);
        wechatMoments.put("Enable", true);
        ShareSDK.setPlatformDevInfo(WechatMoments.NAME, wechatMoments);
    }

    public static void setQQDevInfo() {
        //QQ 分享权限
        HashMap<String, Object> qq = new HashMap<>();
        qq.put("Id", "3");
        qq.put("SortId", "3");
        qq.put("AppId", "YOUR_QQ_APP_ID");
        // QQ and QZone share one AppId and send AppKey, where the WeChat maps send AppSecret.
        qq.put("AppKey", "YOUR_QQ_APP_KEY");
        qq.put("BypassApproval", false);
        qq.put("Enable", true);
        ShareSDK.setPlatformDevInfo(QQ.NAME, qq);
    }

    public static void setQZoneDevInfo() {
        //空间分享权限
        HashMap<String, Object> qZone = new HashMap<>();
        qZone.put("Id", "4");
        qZone.put("SortId", "4");
        qZone.put("AppId", "YOUR_QQ_APP_ID");
        qZone.put("AppKey", "YOUR_QQ_APP_KEY");
        qZone.put("BypassApproval", false);
        qZone.put("Enable", true);
        ShareSDK.setPlatformDevInfo(QZone.NAME, qZone);
    }

    public static void setSinaWeiboDevInfo() {
        //新浪微博分享权限
        HashMap<String, Object> sinaWeibo = new HashMap<>();
        sinaWeibo.put("Id", "5");
        sinaWeibo.put("SortId", "5");
        sinaWeibo.put("AppKey", "YOUR_WEIBO_APP_KEY");
        sinaWeibo.put("AppSecret", "YOUR_WEIBO_APP_SECRET");
        // Weibo sends the same value as both callback and redirect URL, and sends shareByAppClient
        // where the other platforms send BypassApproval.
        sinaWeibo.put("CallbackUrl", "http://www.sharesdk.cn");
        sinaWeibo.put("RedirectUrl", "http://www.sharesdk.cn");
        sinaWeibo.put("shareByAppClient", true);
        sinaWeibo.put("Enable", true);
        ShareSDK.setPlatformDevInfo(SinaWeibo.NAME, sinaWeibo);
    }
}
