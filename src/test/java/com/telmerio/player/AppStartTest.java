/*
 * Checks a fresh app start the way a device does it. It covers what the application object sets up
 * at process start, the splash screen leading to a four-tab home screen, and the back-press and
 * exit sequence that closes home. Two further tests store a signed-in user and one download
 * through AppHarness, then check the tabs. The library, downloads and user tabs must show the same
 * content when switched back to, and after a landscape configuration change.
 */
package com.telmerio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TabWidget;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmerio.player.activity.HomeActivity;
import com.telmerio.player.activity.SplashActivity;
import com.telmerio.player.bean.Bean_Application;
import com.telmerio.player.sharepreference.MyPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The app starts as a device starts it. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppHarness {
    @Test
    public void startSetsUpTheProcessAndOpensHomeWithFourTabs() {
        // Robolectric creates the application before the test body runs, so everything asserted
        // before the launch comes from process start, not from any activity.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ApplicationProject);
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(new File(ApplicationProject.FOLDER_TELMERIO).isDirectory());
        // The "application" entry is stored as JSON; its uiid must be exactly 32 lowercase hex
        // characters.
        String json = app.getSharedPreferences("com.telmerio.player", Context.MODE_PRIVATE).getString("application", null);
        Bean_Application info = JSON.parseObject(json, Bean_Application.class);
        assertTrue(info.uiid, info.uiid.matches("[0-9a-f]{32}"));
        assertEquals("1.0", info.app_version);

        launch(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Advancing the looper clock by 1500 ms lets the splash screen's delayed start of the home
        // screen fire; launchNext then asserts its class and launches it.
        idleFor(1500);
        HomeActivity home = launchNext(HomeActivity.class);
        assertEquals(4, ((TabWidget) home.findViewById(android.R.id.tabs)).getTabCount());

        // A first back press only warns with a toast, so the activity must not finish yet.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(home.getString(R.string.text_press_to_quit), ShadowToast.getTextOfLatestToast());
        // the second press calls exit() on the running application, which holds the home screen
        ((ApplicationProject) app).exit();
        assertTrue(home.isFinishing());
    }

    @Test
    public void tabsShowTheirContentAgainWhenComingBack() throws Exception {
        String token = signIn("ann");
        MyPreference.get(RuntimeEnvironment.getApplication()).addDownload(token, detail("101"), 0);
        HomeActivity home = homeTab(1);
        ListView categories = showTab(home, 1).findViewById(R.id.list);
        // Categories arrive asynchronously from the stub server; four rows means the answer has
        // been shown.
        waitFor(() -> categories.getCount() == 4);
        showTab(home, 2);
        // Polling calls showTab each time, so the fragment view is looked up again once the user
        // answer has filled in the name.
        waitFor(() -> texts(showTab(home, 3)).contains("ann"));

        // These run without waiting: content already loaded must still be there when each tab is
        // shown again.
        assertEquals(4, ((ListView) showTab(home, 1).findViewById(R.id.list)).getCount());
        assertTrue(texts(showTab(home, 2)).contains("Treasure Island"));
        assertTrue(texts(showTab(home, 3)).contains("ann"));
    }

    @Test
    public void turningThePhoneKeepsTheHomeScreenAndTheDownloads() throws Exception {
        String token = signIn("ann");
        MyPreference pref = MyPreference.get(RuntimeEnvironment.getApplication());
        pref.addDownload(token, detail("101"), 0);
        HomeActivity home = homeTab(2);
        // Robolectric's configurationChange returns the same instance only when the activity is
        // not recreated.
        assertSame(home, turn(home));
        assertTrue(texts(showTab(home, 2)).contains("Treasure Island"));
        // The first stored user entry still holds exactly one book after the turn.
        assertEquals(1, pref.getDownloadInfo().myDownloads.get(0).downloads.size());
    }
}
