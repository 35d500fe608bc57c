/*
 * Exercises the in-app browser, the feedback row, book sharing and push handling against the
 * ApiServer stub and the counters the SDK classes record. Browser tests read the loaded URL,
 * button state, history moves and the JavaScript interface through ShadowWebView. Share tests read
 * the calls recorded on the UMSocialService that MyPreference returns. Push tests send broadcasts
 * with the SDK action and check device registrations, PushManager feedback counts and posted
 * notifications, using the reflection and shadow helpers at the top to read private fields and
 * background resources.
 */
package com.telmerio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.telmerio.player.activity.BrowserForNativeAvtivity;
import com.telmerio.player.activity.DetailActivity;
import com.telmerio.player.activity.SplashActivity;
import com.telmerio.player.push.GetuiReceiver;
import com.telmerio.player.sharepreference.MyPreference;
import com.telmerio.player.util.ShareUtil;
import com.telmerio.player.widget.ProgressWebView;
import com.umeng.fb.FeedbackAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import apistub.ApiServer;

/** The in-app browser, feedback, share and push. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndPushTest extends AppHarness {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads a field declared on the object's own class, so a field inherited from a superclass is
     * not found.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Gives the resource id the background drawable was created from, so button images can be
     * compared by id.
     */
    private static int drawable(ImageView v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void aboutUsLoadsUrlWithParamsAndButtonsAndJsInterfaceWork() throws Exception {
        // Signing in first makes the about-us URL carry the token that signIn returns.
        String token = signIn("ann");
        userTab().getView().findViewById(R.id.section_about_us).performClick();
        BrowserForNativeAvtivity b = launchNext(BrowserForNativeAvtivity.class);
        ProgressWebView wv = (ProgressWebView) b.findViewById(R.id.browser_webview);
        ShadowWebView sw = shadowOf(wv);
        // Nothing is loaded at first; after 300 ms the URL has the net, token and source
        // parameters added after ?, because the base URL has no query.
        assertNull(sw.getLastLoadedUrl());
        idleFor(300);
        assertEquals("https://app.radio.example/index.php/app/site/aboutus?_net=UNKNOWN&token=" + token
                + "&_source=android", sw.getLastLoadedUrl());

        ImageView btn = (ImageView) b.findViewById(R.id.browser_refresh_stop);
        // At 40 percent loaded the button shows stop, and a click turns it to refresh, which 100
        // percent leaves unchanged; a click in refresh mode reloads once and switches back.
        sw.getWebChromeClient().onProgressChanged(wv, 40);
        assertFalse(BrowserForNativeAvtivity.isRefreshBtn);
        assertEquals(R.drawable.browser_stop, drawable(btn));
        btn.performClick();
        assertTrue(BrowserForNativeAvtivity.isRefreshBtn);
        assertEquals(R.drawable.browser_refresh, drawable(btn));
        sw.getWebChromeClient().onProgressChanged(wv, 100);
        assertTrue(BrowserForNativeAvtivity.isRefreshBtn);
        btn.performClick();
        assertEquals(1, sw.getReloadInvocations());
        assertFalse(BrowserForNativeAvtivity.isRefreshBtn);

        // Two history entries give back and forward something to move between.
        sw.pushEntryToHistory("http://a.example/1");
        sw.pushEntryToHistory("http://a.example/2");
        b.findViewById(R.id.browser_back).performClick();
        assertEquals("http://a.example/1", wv.getOriginalUrl());
        b.findViewById(R.id.browser_forward).performClick();
        assertEquals("http://a.example/2", wv.getOriginalUrl());

        // Each interface getter, called with a marker value, must store that value in the matching
        // private field of the activity.
        Object js = sw.getJavascriptInterface("client");
        String[][] calls = {{"getImageUrl", "shareImageUrl"}, {"getDesc", "shareDesc"}, {"getUrl", "shareUrl"},
                {"getTitle", "shareTitle"}, {"getCallback", "shareCallback"}, {"getRedirect", "redirectUrl"}};
        for (String[] c : calls) {
            Method m = js.getClass().getMethod(c[0], String.class);
            m.setAccessible(true);
            m.invoke(js, "v-" + c[0]);
            assertEquals("v-" + c[0], field(b, c[1]));
        }
        // When a page finishes, shareUrl is cleared and a javascript: load passes the page's
        // redirectUrl element value back through the client interface.
        sw.getWebViewClient().onPageFinished(wv, "http://a.example/2");
        assertEquals("", field(b, "shareUrl"));
        assertEquals("javascript:window.client.getRedirect(document.getElementById('redirectUrl').value)",
                sw.getLastLoadedUrl());

        // Exit both pauses the WebView and finishes the activity.
        b.findViewById(R.id.browser_exit).performClick();
        assertTrue(sw.wasOnPauseCalled());
        assertTrue(b.isFinishing());
    }

    @Test
    public void urlWithQueryGetsAmpersandAndNoTokenWhenSignedOut() {
        // This URL already has a query, so the added parameters begin with &, and with nobody
        // signed in no token is added; the title extra fills the title bar.
        Intent i = new Intent(app, BrowserForNativeAvtivity.class)
                .putExtra("webview_url", "http://app.radio.example/page?a=1").putExtra("webview_title", "News");
        BrowserForNativeAvtivity b = launch(BrowserForNativeAvtivity.class, i);
        idleFor(300);
        assertEquals("http://app.radio.example/page?a=1&_net=UNKNOWN&_source=android",
                shadowOf((ProgressWebView) b.findViewById(R.id.browser_webview)).getLastLoadedUrl());
        assertEquals("News", ((TextView) b.findViewById(R.id.browser_title)).getText().toString());
    }

    @Test
    public void feedbackRowHandsOverToFeedbackAgent() {
        // FeedbackAgent.started is static, so it is compared with its value before the click; the
        // row starts no activity of its own.
        int before = FeedbackAgent.started;
        userTab().getView().findViewById(R.id.section_feedback).performClick();
        assertEquals(before + 1, FeedbackAgent.started);
        assertNull(nextStarted());
    }

    @Test
    public void shareSendsBookToSdkNotifiesFailureAndDropsRepeatWithin3s() throws Exception {
        // ShareUtil.mBlock is static, so it is set to false first to give the first share a known
        // starting state.
        setStatic(ShareUtil.class, "mBlock", false);
        final DetailActivity d = launch(DetailActivity.class, new Intent(app, DetailActivity.class).putExtra("id", "101"));
        // Waiting for the book name to appear shows the detail data has loaded before the share.
        waitFor(() -> "Treasure Island".equals(((TextView) d.findViewById(R.id.tv_name)).getText().toString()));
        UMSocialService svc = MyPreference.get(app).getUMSocialService();
        int count = svc.shareCount;
        String url = "http://app.player.example/index.php/app/book/share?id=101";

        // Choosing Sina closes the dialog and makes one share call whose text is the name plus the
        // share URL and whose image is the cover; the loading toast appears and a share-failed
        // notification is posted with id 0.
        d.findViewById(R.id.tv_share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.iv_share_sina).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(count + 1, svc.shareCount);
        assertEquals(SHARE_MEDIA.SINA, svc.lastPlatform);
        assertEquals("Treasure Island " + url, svc.shareContent);
        assertEquals(ApiServer.coverUrl("101"), svc.shareImage.source);
        assertEquals(d.getString(R.string.text_share_loading), ShadowToast.getTextOfLatestToast());
        assertEquals(d.getString(R.string.share_failed), notices().getNotification(0).tickerText.toString());

        // A WeChat share right after the first is dropped; after 3000 ms a second one goes
        // through, with the URL as target, the name as content and the book's description as
        // title.
        d.findViewById(R.id.tv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_share_wechat).performClick();
        assertEquals(count + 1, svc.shareCount);
        idleFor(3000);
        d.findViewById(R.id.tv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_share_wechat).performClick();
        assertEquals(count + 2, svc.shareCount);
        assertEquals(SHARE_MEDIA.WEIXIN, svc.lastPlatform);
        BaseShareContent wx = svc.shareMedia;
        assertEquals(url, wx.targetUrl);
        assertEquals(ApiServer.coverUrl("101"), wx.shareImage.source);
        assertEquals("Treasure Island", wx.shareContent);
        assertEquals(ApiServer.book("101").getString("desc"), wx.title);
    }

    /**
     * Broadcasts the intent with the SDK action these tests use, then idles so the receiver's
     * handling can run.
     */
    private void push(Intent i) {
        app.sendBroadcast(i.setAction("com.igexin.sdk.action.telmerio"));
        idleFor(10);
    }

    private ShadowNotificationManager notices() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void startRegistersDeviceAndPayloadNotifiesOpeningSplash() {
        // Starting the app registers the device: the stub's first device record has task register
        // and gt_id set to the 32-hex-digit client id.
        waitFor(() -> !ApiServer.devices.isEmpty());
        assertTrue(GetuiReceiver.clientId.matches("[0-9a-f]{32}"));
        assertEquals(GetuiReceiver.clientId, ApiServer.devices.get(0).get("gt_id"));
        assertEquals("register", ApiServer.devices.get(0).get("task"));

        int feedbacks = PushManager.feedbackCount;
        // Action 10001 with a payload is acknowledged with its task id, message id and action id
        // 90001, and notification 1000 is posted with the payload as ticker, title and text and a
        // tap intent that opens SplashActivity in a new task.
        push(new Intent().putExtra("action", 10001).putExtra("payload", "New chapter".getBytes())
                .putExtra("taskid", "t1").putExtra("messageid", "m1"));
        assertEquals(feedbacks + 1, PushManager.feedbackCount);
        assertEquals("t1", PushManager.lastTaskId);
        assertEquals("m1", PushManager.lastMessageId);
        assertEquals(90001, PushManager.lastActionId);
        Notification n = notices().getNotification(1000);
        assertEquals("New chapter", n.tickerText.toString());
        assertEquals("New chapter", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New chapter", n.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void emptyClientIdIgnoredMinusOneSentWithoutGtIdNoPayloadNoNotice() {
        waitFor(() -> !ApiServer.devices.isEmpty());
        // The list is cleared so that only registrations from the broadcasts below are counted.
        ApiServer.devices.clear();
        // Of the two 10002 broadcasts, the one with an empty client id is ignored and the one with
        // -1 registers once without a gt_id.
        push(new Intent().putExtra("action", 10002).putExtra("clientid", ""));
        push(new Intent().putExtra("action", 10002).putExtra("clientid", "-1"));
        waitFor(() -> !ApiServer.devices.isEmpty());
        assertEquals(1, ApiServer.devices.size());
        assertFalse(ApiServer.devices.get(0).containsKey("gt_id"));

        // Without a payload, feedback is still sent once but nothing is posted, as checked through
        // PostedNotifications, which keeps every post.
        PostedNotifications.posted.clear();
        int feedbacks = PushManager.feedbackCount;
        push(new Intent().putExtra("action", 10001).putExtra("taskid", "t2").putExtra("messageid", "m2"));
        assertEquals(feedbacks + 1, PushManager.feedbackCount);
        assertTrue(PostedNotifications.posted.isEmpty());
    }
}
