package com.umeng.socialize.media;

/**
 * Stand-in for the share SDK's QQShareContent (not the real SDK).
 */
public class QQShareContent extends BaseShareContent {
}
