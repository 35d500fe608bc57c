package com.umeng.socialize.media;

/**
 * Stand-in base for the share SDK's share contents (not the real SDK): keeps what was set.
 */
public class BaseShareContent {

    public String shareContent, title, targetUrl;
    public UMImage shareImage;

    public void setShareContent(String content) {
        shareContent = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String url) {
        targetUrl = url;
    }

    public void setShareImage(UMImage image) {
        shareImage = image;
    }
}
