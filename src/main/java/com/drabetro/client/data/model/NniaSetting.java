/*
 * Filled by AppData from the nnia section of settings.json.
 */
package com.drabetro.client.data.model;

/**
 * 网络身份认证配置
 */
public class NniaSetting {
    public String orgID;
    public String androidAppID;
}
