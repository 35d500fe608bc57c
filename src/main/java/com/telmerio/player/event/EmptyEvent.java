/*
 * Event with no fields or state, so instances differ only by type.
 */
package com.telmerio.player.event;

public class EmptyEvent {

    public EmptyEvent() {
    }

}
