/*
 * Event carrying a single int position, set by its constructor.
 */
package com.telmerio.player.event;

public class SelectSongEvent {
    public int position;

    public SelectSongEvent(int p){
        position = p;
    }
}
