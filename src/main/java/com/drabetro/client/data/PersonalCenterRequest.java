/*
 * Wraps the identity-authentication call: nniaAuthenticate posts its three values as form fields
 * to user/nniaAuthenticate through LoginRequest.post, so the callback gets the body on the main
 * thread, or null on failure.
 */
package com.drabetro.client.data;

import android.content.Context;

import rx.functions.Action1;

/**
 * 个人中心请求
 */
public class PersonalCenterRequest {
    private final Context context;

    private PersonalCenterRequest(Context context) {
        this.context = context;
    }

    public static PersonalCenterRequest getInstance(Context context) {
        return new PersonalCenterRequest(context);
    }

    public void nniaAuthenticate(String bizseq, String certPwdData, String idCardAuthData, Action1<String> callback) {
        LoginRequest.post(context, "user/nniaAuthenticate", callback, "bizseq", bizseq, "certPwdData", certPwdData, "idCardAuthData", idCardAuthData);
    }
}
