/*
 * Event with no fields, so its type alone is the signal.
 */
package com.telmerio.player.event;

public class ShutdownEvent {

    public ShutdownEvent() {

    }
}
