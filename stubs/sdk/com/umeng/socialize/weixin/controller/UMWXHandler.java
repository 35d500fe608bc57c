package com.umeng.socialize.weixin.controller;

import android.content.Context;

/**
 * Stand-in for the share SDK's WeChat handler (not the real SDK): keeps its settings.
 */
public class UMWXHandler {

    public final String appId, appKey;
    public boolean toCircle, added;

    public UMWXHandler(Context context, String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void setToCircle(boolean circle) {
        toCircle = circle;
    }

    public void addToSocialSDK() {
        added = true;
    }
}
