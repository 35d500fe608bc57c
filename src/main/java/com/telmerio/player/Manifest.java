/*
 * Constant holding the package-scoped custom permission name string.
 */
package com.telmerio.player;

public final class Manifest {
    public static final class permission {
        public static final String player="getui.permission.GetuiService.com.telmerio.player";
    }
}
