package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the share SDK's image (not the real SDK): keeps its source (File, URL or resource id).
 */
public class UMImage {

    public final Object source;

    public UMImage(Context context, File file) {
        source = file;
    }

    public UMImage(Context context, String url) {
        source = url;
    }

    public UMImage(Context context, int resId) {
        source = resId;
    }
}
