/*
 * Event holding one int key, which is set by its constructor.
 */
package com.telmerio.player.event;

public class ShowNotifyEvent {
    public int key;

    public ShowNotifyEvent(int k){
        key = k;
    }
}
