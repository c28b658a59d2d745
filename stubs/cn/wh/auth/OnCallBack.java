/*
 * Stand-in for the national network identity app's SDK: the result callback.
 */
package cn.wh.auth;

import cn.wh.auth.bean.Result;

public interface OnCallBack {
    void onResult(Result result);
}
