/*
 * Covers chapter downloads from the detail screen, the downloads tab and the APK update dialog.
 * Results are checked through files on disk, the per-token download records kept by MyPreference,
 * stub server requests, notifications and toasts. recorded() finds the books stored under a token
 * and downloaded() counts flagged chapters, so a test can wait until a download is complete.
 * Several tests first create an empty chapter file: that chapter must then count as downloaded
 * without being fetched, and is recorded at once.
 */
package com.telmerio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerio.player.activity.CommentActivity;
import com.telmerio.player.activity.DetailActivity;
import com.telmerio.player.activity.HomeActivity;
import com.telmerio.player.activity.SignInActivity;
import com.telmerio.player.bean.Bean_Comment;
import com.telmerio.player.bean.Bean_Detail;
import com.telmerio.player.bean.Bean_Detail_List;
import com.telmerio.player.bean.Bean_Download;
import com.telmerio.player.dialog.DownloadDialog;
import com.telmerio.player.sharepreference.MyPreference;
import com.telmerio.player.util.MediaUtils;
import com.telmerio.player.util.UpdateApkUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import apistub.ApiServer;

/** Downloads of chapters, the downloads tab and the APK update. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends AppHarness {
    /**
     * A new instance per test reads the application Robolectric created for that test.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void downloadAllSavesChaptersWithNotificationsAndRecordsTheBook() throws Exception {
        // A home screen runs first; its downloads tab is checked at the end.
        HomeActivity home = launch(HomeActivity.class, new Intent());
        DetailActivity detail = openDetail("101");
        View button = detail.findViewById(R.id.tv_download);
        button.performClick();
        // With no user signed in, the download button opens sign-in instead of downloading.
        assertEquals(SignInActivity.class.getName(), nextStarted());

        final String token = signIn("ann");
        File first = new File(MediaUtils.getPath(ApiServer.chapterUrl("101", 1)));
        // An existing empty file for chapter 1 must be taken as already downloaded.
        assertTrue(first.createNewFile());
        button.performClick();
        // Waits until one book is recorded for the token with all 3 chapters flagged.
        waitFor(() -> recorded(token).size() == 1 && downloaded(recorded(token).get(0)) == 3);

        // Chapter 1 stays at 0 bytes and was never requested, so the existing file was kept.
        assertEquals(0, first.length());
        assertFalse(ApiServer.requests.contains("GET /media/101_1.mp3"));
        for (int n = 2; n <= 3; n++) {
            assertEquals(4096, new File(MediaUtils.getPath(ApiServer.chapterUrl("101", n))).length());
        }
        // notification keys are chapter id + position: 1011, 1013, 1015; only fetched chapters get one
        assertTrue(HomeActivity.notifications.indexOfKey(1011) < 0);
        assertTrue(HomeActivity.notifications.get(1013) != null && HomeActivity.notifications.get(1015) != null);
        // Notifications posted for fetched chapters must all be gone once the downloads finish.
        assertEquals(0, nm.getActiveNotifications().length);

        // Switches tab directly and idles, then reads the downloads fragment by its tag.
        home.mTabHost.setCurrentTab(2);
        idle();
        View tab = home.getSupportFragmentManager().findFragmentByTag(HomeActivity.TAB_3).getView();
        assertTrue(texts(tab).contains("Treasure Island"));
    }

    @Test
    public void chapterDownloadIconDownloadsWithProgressDialog() throws Exception {
        final String token = signIn("ann");
        DetailActivity detail = openDetail("102");
        ListView lv = (ListView) detail.findViewById(R.id.list);
        // Row 1 is chapter 2; its icon's click starts that chapter alone.
        View icon = lv.getAdapter().getView(1, null, lv).findViewById(R.id.iv_download);
        icon.performClick();
        waitFor(() -> !recorded(token).isEmpty());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DownloadDialog);
        // The progress dialog shown for the download must be closed once the file is saved.
        assertFalse(dialog.isShowing());
        assertEquals(4096, new File(MediaUtils.getPath(ApiServer.chapterUrl("102", 2))).length());
        List<Bean_Detail_List> chapters = recorded(token).get(0).list;
        // Only the clicked chapter is flagged; chapter 1 stays undownloaded.
        assertTrue(chapters.get(1).downloaded);
        assertFalse(chapters.get(0).downloaded);

        // A second click on a downloaded chapter only toasts success and sends no request, so the
        // request count is unchanged.
        int requests = ApiServer.requests.size();
        icon.performClick();
        assertEquals(detail.getString(R.string.text_download_success), ShadowToast.getTextOfLatestToast());
        assertEquals(requests, ApiServer.requests.size());
    }

    @Test
    public void aChapterIconActsOnlyInTheScreenOfItsBook() throws Exception {
        final String token = signIn("ann");
        openDetail("101");
        // Two detail screens are open; the icon in book 102's screen must record only book 102.
        ListView lv = (ListView) openDetail("102").findViewById(R.id.list);
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.iv_download).performClick();
        waitFor(() -> !recorded(token).isEmpty());
        assertEquals("102", recorded(token).get(0).desc.id);
        assertEquals(1, recorded(token).size());
        assertFalse(ApiServer.requests.contains("GET /media/101_1.mp3"));
    }

    @Test
    public void aFailedChapterDownloadClosesTheDialogAndKeepsNoFile() throws Exception {
        String token = signIn("ann");
        Bean_Detail book = detail("102");
        // Chapter 9 is one the stub server does not serve; the book is passed as an extra, so no
        // detail request is made.
        String missing = book.list.get(0).url = ApiServer.chapterUrl("102", 9);
        DetailActivity detail = launch(DetailActivity.class, new Intent(app, DetailActivity.class).putExtra("book", book));
        ListView lv = (ListView) detail.findViewById(R.id.list);
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.iv_download).performClick();
        waitFor(() -> detail.getString(R.string.text_download_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A failed download must not leave a partial file or a record.
        assertFalse(new File(MediaUtils.getPath(missing)).exists());
        assertTrue(recorded(token).isEmpty());
    }

    @Test
    public void aDownloadInANewProcessKeepsTheStoredOnes() throws Exception {
        String token = signIn("ann");
        MyPreference.get(app).addDownload(token, detail("101"), 0);
        setStatic(MyPreference.class, "instance", null); // a new process reads the preferences again
        assertTrue(new File(MediaUtils.getPath(ApiServer.chapterUrl("102", 1))).createNewFile());
        ListView lv = (ListView) openDetail("102").findViewById(R.id.list);
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.iv_download).performClick();
        // No wait is needed because the chapter file already exists; 2 means the book stored
        // before the preferences were reread is kept beside the new one.
        assertEquals(2, recorded(token).size());
    }

    @Test
    public void aBookWithoutImagesIsListed() throws Exception {
        String token = signIn("ann");
        Bean_Detail book = detail("101");
        // A book with a null image must still be listed by name.
        book.desc.image = null;
        MyPreference.get(app).addDownload(token, book, 0);
        assertTrue(texts(showTab(homeTab(2), 2)).contains("Treasure Island"));
    }

    @Test
    public void downloadsTabListsOpensAndRemovesTheUsersBooks() throws Exception {
        String token = signIn("ann");
        MyPreference pref = MyPreference.get(app);
        pref.addDownload(token, detail("101"), 0);
        pref.addDownload(token, detail("202"), 1);
        // An entry under another token must not appear in this user's tab.
        pref.addDownload("other-user", detail("301"), 0);
        // Clearing the requests lets the test prove below that the stored detail opens without
        // asking the server.
        ApiServer.requests.clear();

        HomeActivity home = homeTab(2);
        ListView lv = (ListView) home.getSupportFragmentManager().findFragmentByTag(HomeActivity.TAB_3)
                .getView().findViewById(R.id.list);
        List<String> shown = texts(lv);
        assertTrue(shown.toString(), shown.contains("Treasure Island") && shown.contains("Meditations"));
        assertFalse(shown.contains("Alice in Wonderland"));
        // Cover images are fetched for the listed books, here book 202's.
        waitFor(() -> ApiServer.requests.contains("GET /covers/202.png"));

        lv.performItemClick(null, 0, 0);
        DetailActivity detail = launchNext(DetailActivity.class);
        assertEquals("Treasure Island", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        // The detail shows the 3 stored chapters of book 101, with no detail request sent.
        assertEquals(3, ((ListView) detail.findViewById(R.id.list)).getAdapter().getCount());
        for (String r : ApiServer.requests) {
            assertFalse(r, r.contains("app/book/detail"));
        }

        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        Dialog remove = ShadowDialog.getLatestDialog();
        remove.findViewById(R.id.tv_button_cancel).performClick();
        assertFalse(remove.isShowing());
        // Cancel closes the dialog and keeps both books.
        assertEquals(2, lv.getAdapter().getCount());

        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        remove.findViewById(R.id.button_dialog_confirm).performClick();
        // Confirm removes the book from the list and from the saved preferences, keeping the other
        // book and the other user's entry.
        assertEquals(1, lv.getAdapter().getCount());
        String saved = app.getSharedPreferences("com.telmerio.player", Context.MODE_PRIVATE).getString("download", "");
        assertFalse(saved.contains("Treasure Island"));
        assertTrue(saved.contains("Meditations") && saved.contains("Alice in Wonderland"));
    }

    @Test
    public void theSameBookDownloadedAgainIsListedOnce() throws Exception {
        String token = signIn("ann");
        // Each pass creates chapter n's file first, so its icon click records at once; the second
        // pass must merge into the same book.
        for (int n = 1; n <= 2; n++) {
            assertTrue(new File(MediaUtils.getPath(ApiServer.chapterUrl("102", n))).createNewFile());
            DetailActivity detail = openDetail("102");
            ListView lv = (ListView) detail.findViewById(R.id.list);
            lv.getAdapter().getView(n - 1, null, lv).findViewById(R.id.iv_download).performClick();
            detail.finish();
        }
        assertEquals(1, recorded(token).size());
        assertEquals(1, ((ListView) showTab(homeTab(2), 2).findViewById(R.id.list)).getCount());
    }

    @Test
    public void afterSignOutTheDownloadsTabOpensSignIn() throws Exception {
        String token = signIn("ann");
        MyPreference.get(app).addDownload(token, detail("101"), 0);
        HomeActivity home = homeTab(2);
        View user = showTab(home, 3);
        // Waits until the user tab has shown the name, so signing out acts on a loaded tab.
        waitFor(() -> texts(user).contains("ann"));
        user.findViewById(R.id.tv_sign_out).performClick();
        showTab(home, 2);
        // After sign-out the downloads tab opens sign-in even though the signed-out user had
        // downloads.
        assertEquals(SignInActivity.class.getName(), nextStarted());
    }

    @Test
    public void theNextUserDoesNotSeeThePreviousUsersDownloads() throws Exception {
        String token = signIn("ann");
        MyPreference.get(app).addDownload(token, detail("101"), 0);
        ApiServer.addUser("bob", "pw");
        HomeActivity home = homeTab(2);
        // Signs the first user out before signing the second in through the sign-in screen.
        MyPreference.get(app).signout();
        signInOnScreen("bob", "pw");
        // Showing the user tab first, then downloads, as a user would after signing in.
        showTab(home, 3);
        View tab = showTab(home, 2);
        assertFalse(texts(tab).contains("Treasure Island"));
        // The downloads tab must show its empty view for the new user.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.fl_no_result).getVisibility());
    }

    @Test
    public void commentsOfABookOpenedFromTheDownloadsTabLoadAndSend() throws Exception {
        String token = signIn("ann");
        MyPreference.get(app).addDownload(token, detail("101"), 0);
        Bean_Comment first = new Bean_Comment();
        first.content = "Loved it";
        // One stored comment for book 101 at the stub server.
        ApiServer.comments.put("101", new ArrayList<>(List.of(first)));
        ((ListView) showTab(homeTab(2), 2).findViewById(R.id.list)).performItemClick(null, 0, 0);
        // The detail is opened from the downloads tab's stored data, whose comment button must
        // still work.
        launchNext(DetailActivity.class).findViewById(R.id.tv_comment).performClick();
        CommentActivity comments = launchNext(CommentActivity.class);
        ListView lv = (ListView) comments.findViewById(R.id.list);
        waitFor(() -> lv.getAdapter() != null && lv.getCount() == 1);
        ((EditText) comments.findViewById(R.id.et_comment)).setText("Second");
        comments.findViewById(R.id.tv_send).performClick();
        // Sending adds a second comment for book 101 at the server.
        waitFor(() -> ApiServer.comments.get("101").size() == 2);
    }

    @Test
    public void downloadsTabWithoutSignInOpensSignIn() {
        HomeActivity home = homeTab(2);
        // Without a signed-in user, showing the downloads tab starts sign-in.
        assertEquals(SignInActivity.class.getName(), nextStarted());
    }

    @Test
    public void updateDialogDownloadsApkWithNotificationAndNoInstaller() throws Exception {
        AlertDialog dialog = updateDialog();
        // The release notes are numbered, each number followed directly by its text and a newline.
        assertTrue(shadowOf(dialog).getMessage().toString()
                .endsWith("\n1Faster start\n2Chapter downloads resume\n3Fixed the share dialog\n"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());

        final File folder = new File(ApplicationProject.FOLDER_TELMERIO);
        // Waits until notification id 1 was posted and no notification is active any longer.
        waitFor(() -> PostedNotifications.posted(1) != null && nm.getActiveNotifications().length == 0);
        // One file named "Apk_" plus digits with ".apk" is saved, 1248 bytes long.
        assertEquals(1248, folder.listFiles((d, n) -> n.matches("Apk_\\d+\\.apk"))[0].length());
        assertEquals(0, nm.getActiveNotifications().length);
        // No installer or other activity is started after the download.
        assertNull(nextStarted());
    }

    @Test
    public void downloadLaterClosesTheDialogWithoutFetching() throws Exception {
        AlertDialog dialog = updateDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // A full second of looper time must pass without any request for the APK.
        idleFor(1000);
        assertFalse(ApiServer.requests.contains("GET /files/update.apk"));
        assertEquals(0, nm.getActiveNotifications().length);
    }

    @Test
    public void aFailedApkDownloadRemovesTheNotificationAndSaysSo() {
        HomeActivity home = launch(HomeActivity.class, new Intent());
        // The updater is built directly so its URL can point to a file the stub server lacks.
        UpdateApkUtil update = new UpdateApkUtil(home, false);
        update.setUpdateURL(ApiServer.BASE + "/files/missing.apk");
        update.showPopup(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The failure must end with the failure toast and no notification left active.
        waitFor(() -> home.getString(R.string.text_download_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, nm.getActiveNotifications().length);
    }

    private AlertDialog updateDialog() {
        launch(HomeActivity.class, new Intent());
        // Advancing the clock lets the home screen's delayed update check run before polling for
        // the dialog.
        idleFor(300);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DetailActivity openDetail(String id) {
        final DetailActivity detail = launch(DetailActivity.class, new Intent(app, DetailActivity.class).putExtra("id", id));
        // A non-null adapter means the detail answer arrived, so chapter rows can be built and
        // clicked.
        waitFor(() -> ((ListView) detail.findViewById(R.id.list)).getAdapter() != null);
        return detail;
    }

    /**
     * Returns a new empty list when the token has no entry, so callers can test isEmpty without a
     * null check.
     */
    private List<Bean_Detail> recorded(String token) {
        for (Bean_Download d : MyPreference.get(app).getDownloadInfo().myDownloads) {
            if (token.equals(d.key)) {
                return d.downloads;
            }
        }
        return new ArrayList<Bean_Detail>();
    }

    /**
     * Counts chapters flagged as downloaded, e.g. 3 once all three chapters of book 101 are saved.
     */
    private static int downloaded(Bean_Detail book) {
        int n = 0;
        for (Bean_Detail_List c : book.list) {
            n += c.downloaded ? 1 : 0;
        }
        return n;
    }
}
