package com.umeng.socialize.controller;

import android.content.Context;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMQQSsoHandler;

/**
 * Stand-in for the share SDK's UMSocialService (not the real SDK). No platform client exists
 * here, so directShare reports onStart and then a failure code (FAILED) to the listener.
 * What was set and shared stays in public fields for tests.
 */
public class UMSocialService {

    public static final int FAILED = 40002;

    /** The service's settings: toast switch and SSO handler. */
    public static class Config {
        public boolean toastClosed;
        public UMQQSsoHandler ssoHandler;

        public void closeToast() {
            toastClosed = true;
        }

        public void setSsoHandler(UMQQSsoHandler handler) {
            ssoHandler = handler;
        }
    }

    public final Config config = new Config();
    public String shareContent;
    public UMImage shareImage;
    public BaseShareContent shareMedia;
    public SHARE_MEDIA lastPlatform;
    public int shareCount;

    UMSocialService() {
    }

    public Config getConfig() {
        return config;
    }

    public void setShareContent(String content) {
        shareContent = content;
    }

    public void setShareMedia(UMImage image) {
        shareImage = image;
    }

    public void setShareMedia(BaseShareContent media) {
        shareMedia = media;
    }

    public void directShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        lastPlatform = platform;
        shareCount++;
        Log.i("UMSocialService(stub)", "directShare " + platform + ": no client, code " + FAILED);
        listener.onStart();
        listener.onComplete(platform, FAILED, new SocializeEntity());
    }
}
