package com.umeng.socialize.sso;

import android.app.Activity;

/**
 * Stand-in for the share SDK's QQ SSO handler (not the real SDK): keeps its app id and key.
 */
public class UMQQSsoHandler {

    public final String appId, appKey;
    public boolean added;

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void addToSocialSDK() {
        added = true;
    }
}
