/*
 * Carries a sign-in flag; tests see it true after a successful sign-in.
 */
package com.drabetro.client.event;

public class LoginEvent {
    public final boolean isLogin;

    public LoginEvent(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
