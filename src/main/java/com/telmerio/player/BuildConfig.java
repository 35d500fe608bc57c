package com.telmerio.player;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
}
