/*
 * Drives chapter playback end to end: tapping a row in book 102's detail list records a play on
 * the ApiServer stub and opens PlayerActivity, whose buttons start PlayerService with intents. The
 * helper runService hands each queued intent to one ServiceController by hand, and the MediaPlayer
 * the service creates is captured so tests can check its data source, playing state and position.
 * The fields carry this state between helpers within a test, so openPlayer must run before
 * runService or assertPlaying, and each click that starts the service needs its own runService
 * before the next check.
 */
package com.telmerio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telmerio.player.activity.DetailActivity;
import com.telmerio.player.activity.HomeActivity;
import com.telmerio.player.activity.PlayerActivity;
import com.telmerio.player.service.PlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import apistub.ApiServer;

/** Playing a chapter from the book detail through PlayerActivity and PlayerService. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest extends AppHarness {
    /**
     * Built on the first runService from that call's intent and reused afterwards, so every later
     * intent reaches the same service instance; JUnit makes a new test object per test, so each
     * test starts without one.
     */
    private ServiceController<PlayerService> service;
    /**
     * Set by the ShadowMediaPlayer create listener installed in runService, so it holds the most
     * recently created MediaPlayer.
     */
    private MediaPlayer mp;
    /**
     * Start id for startCommand, incremented before each call so ids run 1, 2, 3 and so on.
     */
    private int starts;
    /**
     * The player screen assertPlaying inspects; replaced whenever a new PlayerActivity is
     * launched.
     */
    private PlayerActivity screen;

    @Test
    public void chapterTapPlaysPausesSeeksAndSteps() {
        // Position 1 is the second row, so the player should load chapter 2's URL and highlight
        // row 1, which is what assertPlaying(2, 1) checks.
        PlayerActivity p = openPlayer(1);
        assertEquals(Integer.valueOf(1), ApiServer.playCounts.get("102"));
        assertEquals("The Time Machine", text(p, R.id.tv_title));
        runService();
        assertPlaying(2, 1);
        // openPlayer registered every chapter with a 100000 ms duration, which the right-hand
        // label shows as 01:40 (100 s is 1 min 40 s).
        assertEquals("01:40", text(p, R.id.time2));
        idleFor(3000);
        SeekBar bar = (SeekBar) p.findViewById(R.id.seekbar);
        // The bar's max is that same 100000 ms duration, and after idling 3000 ms the progress
        // divided by 1000 gives 3 s, matching the 00:03 label.
        assertEquals(100000, bar.getMax());
        assertEquals(3, bar.getProgress() / 1000);
        assertEquals("00:03", text(p, R.id.time1));

        // One view both pauses and resumes; while paused its background shows the play icon, and
        // while playing it shows the pause icon.
        View play = p.findViewById(R.id.iv_play);
        play.performClick();
        runService();
        assertTrue(PlayerService.isPause);
        assertFalse(mp.isPlaying());
        assertBackground(play, R.drawable.icon_play);
        play.performClick();
        runService();
        assertFalse(PlayerService.isPause);
        assertTrue(mp.isPlaying());
        assertBackground(play, R.drawable.icon_pause);

        // Next from chapter 2 must start the service with chapter 3's URL; runService returns the
        // intent it fed so the test can read its extras.
        p.findViewById(R.id.iv_next).performClick();
        assertEquals(ApiServer.chapterUrl("102", 3), runService().getStringExtra("url"));
        assertPlaying(3, 2);
        p.findViewById(R.id.iv_pre).performClick();
        assertEquals(ApiServer.chapterUrl("102", 2), runService().getStringExtra("url"));
        assertPlaying(2, 1);

        // The listener is called by hand with fromUser true, as in a drag; after the stop-touch
        // call the service receives 50000 ms, and the player is at 50 s and still playing.
        bar.setProgress(50000);
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        l.onProgressChanged(bar, 50000, true);
        l.onStopTrackingTouch(bar);
        assertEquals(50000, runService().getIntExtra("progress", 0));
        assertEquals(50, mp.getCurrentPosition() / 1000);
        assertTrue(mp.isPlaying());
    }

    @Test
    public void noPreviousBeforeFirstAndNoNextAfterLast() {
        // Position 0 is the first chapter, so Previous only shows a toast and queues no service
        // intent, while Next still moves on to chapter 2.
        PlayerActivity p = openPlayer(0);
        runService();
        p.findViewById(R.id.iv_pre).performClick();
        assertEquals("没有上一集了", ShadowToast.getTextOfLatestToast());
        // A null from getNextStartedService shows that the click queued no intent.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertPlaying(1, 0);
        p.findViewById(R.id.iv_next).performClick();
        assertEquals(ApiServer.chapterUrl("102", 2), runService().getStringExtra("url"));

        // Position 3 is the last of the four registered chapters, so here Next is refused and
        // Previous goes back to chapter 3.
        p = openPlayer(3);
        runService();
        p.findViewById(R.id.iv_next).performClick();
        assertEquals("没有下一集了", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertPlaying(4, 3);
        p.findViewById(R.id.iv_pre).performClick();
        assertEquals(ApiServer.chapterUrl("102", 3), runService().getStringExtra("url"));
    }

    @Test
    public void listenerIconReopensThePlayerAtTheSteppedChapter() {
        // Starts at chapter 3, then steps to 4, back to 3 and on to 2; each runService feeds that
        // step's intent, so the service's current chapter follows the clicks.
        PlayerActivity p = openPlayer(2);
        runService();
        p.findViewById(R.id.iv_next).performClick();
        runService();
        p.findViewById(R.id.iv_pre).performClick();
        runService();
        p.findViewById(R.id.iv_pre).performClick();
        runService();
        p.finish();

        // The home screen's listener icon reopens the player at chapter 2, the last chapter
        // stepped to, not chapter 3 where the test began; Next from there goes to chapter 3.
        launch(HomeActivity.class, new Intent()).findViewById(R.id.iv_listener).performClick();
        screen = launchNext(PlayerActivity.class);
        runService();
        assertPlaying(2, 1);
        screen.findViewById(R.id.iv_next).performClick();
        assertEquals(ApiServer.chapterUrl("102", 3), runService().getStringExtra("url"));
    }

    @Test
    public void listenerIconWithNothingChosenToasts() {
        // With no chapter chosen in this test, the icon only shows a toast: no service or activity
        // is started and the stub records no plays.
        HomeActivity home = launch(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        home.findViewById(R.id.iv_listener).performClick();
        assertEquals("目前没有正在播放的內容 ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertNull(nextStarted());
        assertTrue(ApiServer.playCounts.isEmpty());
    }

    /** Opens book 102's detail, taps the chapter at position and launches the player it starts. */
    private PlayerActivity openPlayer(int position) {
        // Registers a 100000 ms duration for each of the four chapter URLs, so ShadowMediaPlayer
        // has media info for whichever chapter the service loads.
        for (int n = 1; n <= 4; n++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ApiServer.chapterUrl("102", n)),
                    new ShadowMediaPlayer.MediaInfo(100000, 100));
        }
        DetailActivity d = launch(DetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("id", "102"));
        ListView list = (ListView) d.findViewById(R.id.list);
        // The adapter exists only once the detail data has loaded, so the click waits for it; the
        // play-count request reaching the stub confirms the click before the player is launched.
        waitFor(() -> list.getAdapter() != null);
        list.performItemClick(null, position, 0);
        waitFor(() -> ApiServer.playCounts.containsKey("102"));
        screen = launchNext(PlayerActivity.class);
        idleFor(10);
        return screen;
    }

    /** Runs the intent the app started last on the one service controller. */
    private Intent runService() {
        // Pops the next queued start intent, so each call uses up one, and a call with nothing
        // queued passes null.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (service == null) {
            // The listener is installed before the service is built, so a MediaPlayer created
            // during onCreate or any later command is captured in mp.
            ShadowMediaPlayer.setCreateListener((m, shadow) -> mp = m);
            service = Robolectric.buildService(PlayerService.class, i).create();
        }
        // withIntent swaps the intent before each command, which lets one controller handle every
        // start in the test.
        service.withIntent(i).startCommand(0, ++starts);
        idleFor(10);
        return i;
    }

    /** Chapter n plays and row n-1 is the one highlighted in the player list. */
    private void assertPlaying(int n, int row) {
        // Idles 100 ms so the chapter can prepare and start before its data source and playing
        // state are checked.
        idleFor(100);
        assertEquals(DataSource.toDataSource(ApiServer.chapterUrl("102", n)), shadowOf(mp).getDataSource());
        assertTrue(mp.isPlaying());
        ListView list = (ListView) screen.findViewById(R.id.list);
        // Builds every row fresh with getView: only the given row shows its tag marker and the
        // other text color, and every other row is opaque white.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            assertEquals(i == row, v.findViewById(R.id.v_tag).getVisibility() == View.VISIBLE);
            assertEquals(i == row ? 0xFF2E9E5B : 0xFFFFFFFF, ((TextView) v.findViewById(R.id.tv_detail)).getCurrentTextColor());
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void assertBackground(View v, int drawable) {
        // Compares constant states because getDrawable returns a new Drawable on each call, while
        // drawables loaded from the same resource share a constant state.
        assertEquals(v.getContext().getDrawable(drawable).getConstantState(), v.getBackground().getConstantState());
    }
}
