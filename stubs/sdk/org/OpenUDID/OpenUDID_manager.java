package org.OpenUDID;

import java.security.SecureRandom;

/**
 * Stand-in for the OpenUDID library (not the real one): one random id of 16 hex chars,
 * made once and kept for the process.
 */
public class OpenUDID_manager {

    private static String udid;

    public static synchronized String getOpenUDID() {
        if (udid == null) {
            udid = String.format("%016x", new SecureRandom().nextLong());
        }
        return udid;
    }
}
