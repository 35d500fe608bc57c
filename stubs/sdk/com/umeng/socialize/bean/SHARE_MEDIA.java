package com.umeng.socialize.bean;

/**
 * Stand-in for the share SDK's platform enum (not the real SDK): only the platforms the app names.
 */
public enum SHARE_MEDIA {
    SINA, WEIXIN, WEIXIN_CIRCLE, QZONE, QQ
}
