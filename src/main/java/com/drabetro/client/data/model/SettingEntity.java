/*
 * Filled from the login section of settings.json, one flag per sign-in button.
 */
package com.drabetro.client.data.model;

/**
 * 登录方式开关
 */
public class SettingEntity {
    public boolean isWechat;
    public boolean isWeibo;
    public boolean isQQ;
    public boolean isNnia;
    public boolean isAvic;
}
