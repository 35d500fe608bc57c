package com.telmerio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmerio.player.activity.HomeActivity;
import com.telmerio.player.activity.SignInActivity;
import com.telmerio.player.bean.Bean_Detail;
import com.telmerio.player.bean.Bean_User;
import com.telmerio.player.fragment.DownloadFragment;
import com.telmerio.player.fragment.UserFragment;
import com.telmerio.player.push.GetuiReceiver;
import com.telmerio.player.service.PlayerService;
import com.telmerio.player.sharepreference.MyPreference;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import apistub.ApiServer;

/**
 * Shared harness: starts the stub API server, clears the app's process-wide state between tests (a device would
 * start a new process), launches started activities as the system would and waits on the main looper.
 */
public abstract class AppHarness {
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() {
        ApiServer.start();
        ApiServer.reset();
        PostedNotifications.posted.clear();
    }

    @After
    public void clearProcessState() throws Exception {
        // An answer still on its way would reach the next test's main looper: let it land in this one, which is dropped.
        for (long end = System.currentTimeMillis() + 10000; requestInFlight() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        for (ActivityController<?> c : controllers) {
            try { c.pause().stop().destroy(); } catch (RuntimeException ignored) { }
        }
        ImageLoader.getInstance().destroy();
        setStatic(MyPreference.class, "instance", null);
        setStatic(ApplicationProject.class, "instance", null);
        DownloadFragment.refresh = true;
        UserFragment.refresh = true;
        PlayerService.isPause = false;
        GetuiReceiver.clientId = null;
        // every API call carries the user's token (and sign-in and sign-up the password): none goes over plain HTTP
        assertEquals("API paths asked over plain HTTP", "[]", ApiServer.plain.toString());
    }

    private static boolean requestInFlight() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : stack) {
                if (e.getClassName().equals("com.loopj.android.http.AsyncHttpRequest")) {
                    return true;
                }
            }
        }
        return false;
    }

    static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Creates, starts and resumes an activity for the intent, as the system does. */
    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        return c.get();
    }

    /** Registers a user at the server and stores it signed in, as the app does; returns the token. */
    protected static String signIn(String name) {
        Bean_User.Entry u = MyPreference.get(RuntimeEnvironment.getApplication()).getUserInfo().user;
        u.token = ApiServer.addUser(name, "pw");
        u.username = name;
        MyPreference.get(RuntimeEnvironment.getApplication()).saveUserInfo();
        return u.token;
    }

    /** Launches HomeActivity and switches to the tab (0 to 3). */
    protected HomeActivity homeTab(int tab) {
        HomeActivity home = launch(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        showTab(home, tab);
        return home;
    }

    /** Switches the home screen to the tab (0 to 3) and returns the view its fragment shows. */
    protected static View showTab(HomeActivity home, int tab) {
        home.mTabHost.setCurrentTab(tab);
        idleFor(100);
        return home.getSupportFragmentManager().findFragmentByTag(home.mTabHost.getCurrentTabTag()).getView();
    }

    /** Turns the phone to landscape as the system does; returns the activity shown afterwards. */
    protected Activity turn(Activity a) {
        RuntimeEnvironment.setQualifiers("+land");
        return controller(a).configurationChange().get();
    }

    /** The controller that launched the activity, to drive its lifecycle as the system does. */
    protected ActivityController<?> controller(Activity a) {
        for (ActivityController<?> c : controllers) {
            if (c.get() == a) {
                return c;
            }
        }
        throw new AssertionError("not launched: " + a);
    }

    /** Signs the registered user in through SignInActivity, as the user does; returns the closed screen. */
    protected SignInActivity signInOnScreen(String name, String password) {
        SignInActivity a = launch(SignInActivity.class, new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class));
        ((EditText) a.findViewById(R.id.et_realname)).setText(name);
        ((EditText) a.findViewById(R.id.et_password)).setText(password);
        a.findViewById(R.id.tv_sign_in).performClick();
        waitFor(a::isFinishing);
        return a;
    }

    /** A book's detail as the server answers it. */
    protected static Bean_Detail detail(String id) throws Exception {
        try (InputStream in = new URL("https://app.player.example/index.php/app/book/detail?id=" + id).openStream()) {
            return JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next(), Bean_Detail.class);
        }
    }

    protected UserFragment userTab() {
        return (UserFragment) homeTab(3).getSupportFragmentManager().findFragmentByTag(HomeActivity.TAB_4);
    }

    /** Launches the activity that the app started last (asserting its class), as the system would. */
    protected <T extends Activity> T launchNext(Class<T> cls) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return launch(cls, next);
    }

    /** The class name of the activity the app started last, or null. */
    protected static String nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Runs the main looper until the condition holds (network answers arrive on it), for at most 10 s. */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met within 10 s");
    }

    /** Advances the main looper's clock. */
    protected static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Every shown text under the view, in layout order. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
