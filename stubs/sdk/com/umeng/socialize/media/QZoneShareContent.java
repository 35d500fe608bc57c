package com.umeng.socialize.media;

/**
 * Stand-in for the share SDK's QZoneShareContent (not the real SDK).
 */
public class QZoneShareContent extends BaseShareContent {
}
