/*
 * Stand-in for ShareSDK's Platform: the client counts as installed when Android's PackageManager
 * knows its package, and showUser signs in with the account that client holds on this device.
 */
package cn.sharesdk.framework;

import android.app.ActivityThread;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class Platform {
    private static final Map<String, String> CLIENTS = Map.of("Wechat", "com.tencent.mm", "QQ", "com.tencent.mobileqq", "SinaWeibo", "com.sina.weibo");

    private final String name;
    private PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void isClientValid(ShareSDKCallback<Boolean> callback) {
        try {
            ActivityThread.currentApplication().getPackageManager().getPackageInfo(CLIENTS.get(name), 0);
            callback.onCallback(true);
        } catch (PackageManager.NameNotFoundException e) {
            callback.onCallback(false);
        }
    }

    public boolean isAuthValid() {
        return db.userId != null;
    }

    public void removeAccount(boolean removeCookie) {
        db = new PlatformDb();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disabled) {
    }

    /**
     * A platform whose settings were not given with Enable true fails; a client with no account
     * on this device cancels; otherwise the db takes that account.
     */
    public void showUser(String account) {
        if (!ShareSDK.isEnabled(name)) {
            listener.onError(this, 0, new IllegalStateException(name + " is not enabled"));
            return;
        }
        Properties device = ShareSDK.device();
        if (device.getProperty(name + ".id") == null) {
            listener.onCancel(this, 0);
            return;
        }
        db.userId = device.getProperty(name + ".id");
        db.userName = device.getProperty(name + ".name");
        db.userGender = device.getProperty(name + ".gender");
        db.userIcon = device.getProperty(name + ".icon");
        listener.onComplete(this, 0, new HashMap<>());
    }
}
