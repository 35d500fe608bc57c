package com.telmerio.player;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's built-in TabHost shadow fakes addTab, so a TabWidget gets no tab views. These empty shadows
 * (registered in robolectric.properties) replace it and let the real TabHost and TabSpec run.
 */
public class RealTabHostShadows {
    @Implements(TabHost.class)
    public static class TabHostShadow extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class TabSpecShadow {
    }
}
