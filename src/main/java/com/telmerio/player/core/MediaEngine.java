/*
 * Contract for a media engine: event methods for seeking, playing a resource, pausing, resetting
 * and finishing, plus two int queries.
 */
package com.telmerio.player.core;

public interface MediaEngine {
    void fastbackwardEvent();

    void fastforwardEvent();

    void playEvent(String resource);

    void pauseEvent();

    void resetEvent();

    void finishEvent();

    int getDurationEvent();

    int getCurrentProgress();
}
