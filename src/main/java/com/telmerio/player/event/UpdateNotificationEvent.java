/*
 * Event pairing an int key with a percent value, both set by the constructor.
 */
package com.telmerio.player.event;

public class UpdateNotificationEvent {
    public int key, percent;

    public UpdateNotificationEvent(int k, int p) {
        key = k;
        percent = p;
    }
}
