/*
 * Sends form-encoded requests to the app's server. The instance methods pass fixed paths and field
 * names to the static post, which other request classes also call. Results arrive as raw response
 * text on the main thread.
 */
package com.drabetro.client.data;

import android.content.Context;

import com.drabetro.client.config.APPConfig;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 登录相关请求
 */
public class LoginRequest {
    private final Context context;

    private LoginRequest(Context context) {
        this.context = context;
    }

    public static LoginRequest getInstance(Context context) {
        // Each call returns a new instance bound to the given context; nothing is shared between
        // instances.
        return new LoginRequest(context);
    }

    public void thirdLogin(String openId, String gender, String nickname, String headImg, String loginType, Action1<String> callback) {
        post(context, "login/third", callback, "openId", openId, "gender", gender, "nickname", nickname, "headImg", headImg, "loginType", loginType);
    }

    public void getAvicOfficeAppId(Action1<String> callback) {
        post(context, "login/avicOfficeAppId", callback);
    }

    /**
     * Posts the name/value pairs as a form to the app's server off the main thread. The response
     * body, or null when the request fails, reaches the callback on the main thread.
     */
    public static void post(Context context, String path, Action1<String> callback, String... params) {
        Observable.fromCallable(() -> {
                    StringBuilder form = new StringBuilder();
                    // Params is read as name, value pairs, so it needs an even length; for example
                    // "token", "a b" becomes token=a+b, and an empty array sends an empty body. An
                    // odd length or a null value throws here, which ends as a null result.
                    for (int i = 0; i < params.length; i += 2) {
                        form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(APPConfig.getServerUrl(context) + path).openConnection();
                    // Enabling output makes HttpURLConnection send a POST.
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(form.toString().getBytes("UTF-8"));
                    }
                    try (InputStream in = connection.getInputStream()) {
                        // The \A delimiter makes next() return the whole body as one token. An
                        // empty body throws, so it reaches the callback as null, as does a non-2xx
                        // status, which makes getInputStream throw.
                        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                    }
                })
                .onErrorReturn(e -> null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }
}
