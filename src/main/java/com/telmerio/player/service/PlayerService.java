/*
 * Plays one URL at a time through a single MediaPlayer, created on first use and driven by start
 * intents. The prepared flag gates every seek, start, pause and position query; until it is set, a
 * requested position waits in pendingSeek. onPrepared applies that position and starts playback
 * unless a pause came first. A main-looper Handler reposts updater every second while playing, and
 * pause, reset, completion and finish each remove it.
 */
package com.telmerio.player.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.telmerio.player.core.MediaEngine;
import com.telmerio.player.util.Constants;

/**
 * Background playback over MediaPlayer, driven by the int extra "MSG" (Constants.PlayerMsg). It
 * broadcasts MUSIC_DURATION once a chapter is prepared and MUSIC_CURRENT every second while
 * playing.
 */
public class PlayerService extends Service implements MediaEngine, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener {

    /**
     * True while paused (or stopped), false while playing or about to play.
     */
    public static boolean isPause;
    private MediaPlayer mediaPlayer;
    /**
     * Set only in onPrepared and cleared by resetEvent; each call into the player that needs a
     * prepared state checks it first.
     */
    private boolean prepared;
    // position to seek to once prepared, -1 for none
    private int pendingSeek = -1;
    /**
     * Tied to the main looper, so updater and its broadcasts run on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable updater = new Runnable() {
        @Override
        public void run() {
            // Stops reposting once playback is no longer running, so the loop ends even without an
            // explicit removeCallbacks.
            if (prepared && mediaPlayer.isPlaying()) {
                sendCurrent();
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String url = intent.getStringExtra("url");
            // Defaults to -1 when the extra is absent; seek ignores negative values, so such a
            // message never moves the position.
            int progress = intent.getIntExtra("progress", -1);
            switch (intent.getIntExtra("MSG", 0)) {
            case Constants.PlayerMsg.PLAY_MSG:
            case Constants.PlayerMsg.NEXT_MSG:
                playEvent(url);
                break;
            case Constants.PlayerMsg.PAUSE_MSG:
                pauseEvent();
                // Pausing first lets a pause message also carry a position. During preparation,
                // the position is stored and isPause keeps onPrepared from starting playback.
                seek(progress);
                break;
            case Constants.PlayerMsg.STOP_MSG:
                finishEvent();
                break;
            case Constants.PlayerMsg.CONTINUE_MSG:
                resume();
                break;
            case Constants.PlayerMsg.PROGRESS_CHANGE:
                // Seek, then resume, so playback restarts at the new spot. Before preparation,
                // both calls only set pendingSeek and clear isPause, and onPrepared does the rest.
                seek(progress);
                resume();
                break;
            case Constants.PlayerMsg.PLAYING_MSG:
                // Lets a newly opened screen ask for the duration and current position; nothing is
                // sent before preparation.
                if (prepared) {
                    sendDuration();
                    sendCurrent();
                }
                break;
            }
        }
        // The system does not recreate the service after killing it unless start intents are
        // pending.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        finishEvent();
        super.onDestroy();
    }

    @Override
    public void playEvent(String resource) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
        }
        // reset returns an existing player to the idle state so setDataSource can be called again.
        // It also clears prepared, pendingSeek and the updater left from the previous URL.
        resetEvent();
        // Cleared so onPrepared starts playback on its own; a pause arriving during preparation
        // sets it back.
        isPause = false;
        try {
            mediaPlayer.setDataSource(resource);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // Applies a position requested while preparing; -1 means none, and seek ignores it.
        seek(pendingSeek);
        sendDuration();
        if (!isPause) {
            resume();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(updater);
        // After completion the player counts as paused, and the last position is broadcast once.
        isPause = true;
        if (prepared) {
            sendCurrent();
        }
    }

    private void resume() {
        isPause = false;
        if (prepared) {
            mediaPlayer.start();
            // Removing before posting keeps a single updater loop even when resume is called
            // during playback.
            handler.removeCallbacks(updater);
            handler.post(updater);
        }
    }

    private void seek(int progress) {
        if (progress < 0) {
            return;
        }
        if (prepared) {
            mediaPlayer.seekTo(progress);
            pendingSeek = -1;
        } else {
            pendingSeek = progress;
        }
    }

    @Override
    public void pauseEvent() {
        isPause = true;
        handler.removeCallbacks(updater);
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void resetEvent() {
        prepared = false;
        pendingSeek = -1;
        handler.removeCallbacks(updater);
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    @Override
    public void finishEvent() {
        resetEvent();
        isPause = true;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void fastforwardEvent() {
        if (prepared) {
            // Skips 15000 ms, capped at the duration. For example, at 50000 of 60000 it seeks to
            // 60000.
            mediaPlayer.seekTo(Math.min(getCurrentProgress() + 15000, getDurationEvent()));
        }
    }

    @Override
    public void fastbackwardEvent() {
        if (prepared) {
            // Goes back 15000 ms, floored at 0. For example, from 9000 it seeks to 0.
            mediaPlayer.seekTo(Math.max(getCurrentProgress() - 15000, 0));
        }
    }

    @Override
    public int getDurationEvent() {
        // Gives 0 before preparation, so early broadcasts report 0 instead of querying a player
        // that is not ready.
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentProgress() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    private void sendDuration() {
        Intent intent = new Intent(Constants.Constant.MUSIC_DURATION);
        intent.putExtra("duration", getDurationEvent());
        sendBroadcast(intent);
    }

    private void sendCurrent() {
        Intent intent = new Intent(Constants.Constant.MUSIC_CURRENT);
        intent.putExtra("currentTime", getCurrentProgress());
        intent.putExtra("duration", getDurationEvent());
        sendBroadcast(intent);
    }
}
