package com.umeng.socialize.sso;

import android.app.Activity;

/**
 * Stand-in for the share SDK's QZone SSO handler (not the real SDK).
 */
public class QZoneSsoHandler extends UMQQSsoHandler {

    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
        super(activity, appId, appKey);
    }
}
