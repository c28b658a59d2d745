/*
 * Stand-in for the national network identity app's SDK: answers at once with the identity of the
 * person on this device, from stubs/device.properties, or with an error when the settings lack the
 * organisation or app id.
 */
package cn.wh.auth;

import android.app.Activity;
import android.text.TextUtils;

import cn.wh.auth.bean.Result;
import cn.wh.auth.bean.WParams;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class WAuthService {
    private final WParams params;

    public WAuthService(Activity activity, WParams params) {
        this.params = params;
    }

    public void getAuthResult(OnCallBack callBack) {
        if (TextUtils.isEmpty(params.orgID) || TextUtils.isEmpty(params.appID)) {
            callBack.onResult(new Result("E0000001", "机构号或应用号为空", null));
            return;
        }
        Properties device = new Properties();
        try (InputStream in = WAuthService.class.getResourceAsStream("/device.properties")) {
            device.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        callBack.onResult(new Result("C0000000", "认证成功",
                new Result.ResultData(device.getProperty("nnia.idCardAuthData"), device.getProperty("nnia.certPwdData"))));
    }
}
