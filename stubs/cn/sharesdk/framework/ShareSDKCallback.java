/*
 * Stand-in for ShareSDK's ShareSDKCallback.
 */
package cn.sharesdk.framework;

public interface ShareSDKCallback<T> {
    void onCallback(T result);
}
