/*
 * Robolectric tests that drive the real sign-in, sign-up, detail and comment screens and the user
 * tab against the in-process ApiServer stub. Each test checks visible views, toasts, the stored
 * user and what reached the stub's public maps. Helpers inherited from AppHarness launch screens
 * and wait for conditions. The local helpers read the stored user either through MyPreference or
 * straight from shared preferences.
 */
package com.telmerio.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmerio.player.activity.CommentActivity;
import com.telmerio.player.activity.DetailActivity;
import com.telmerio.player.activity.HomeActivity;
import com.telmerio.player.activity.SignInActivity;
import com.telmerio.player.activity.SignUpActivity;
import com.telmerio.player.adapter.CommentAdapter;
import com.telmerio.player.bean.Bean_Comment;
import com.telmerio.player.bean.Bean_User;
import com.telmerio.player.fragment.UserFragment;
import com.telmerio.player.sharepreference.MyPreference;
import com.telmerio.player.widget.CustomSwipeToRefresh;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apistub.ApiServer;

/** Sign-in, sign-up, the user tab, avatar change, clear cache and comments. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppHarness {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Reads the user through the app's preference wrapper; tests use it to check that no token is
     * held.
     */
    private static Bean_User.Entry user() {
        return MyPreference.get(app()).getUserInfo().user;
    }

    /** The user as stored on disk. */
    private static Bean_User.Entry saved() {
        // Parses the raw "user" JSON from the com.telmerio.player preferences file, bypassing
        // MyPreference, so assertions see what was actually written. The key must exist.
        return JSON.parseObject(app().getSharedPreferences("com.telmerio.player", 0).getString("user", null), Bean_User.class).user;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(View root, int id) {
        // performClick returns true only when a click listener ran, so this also fails the test if
        // the view has no listener.
        assertTrue(root.findViewById(id).performClick());
    }

    private static void waitForToast() {
        // Returns on any toast shown so far in the test, so it only fits a test's first expected
        // toast.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    private static void waitForName(final View v, final String name) {
        // Polls because the tab shows the user's name only after work the test has to wait for.
        waitFor(() -> name.equals(((TextView) v.findViewById(R.id.tv_name)).getText().toString()));
    }

    @Test
    public void signInStoresUserAndClosesWithResult1000() {
        ApiServer.addUser("ann", "pw");
        ApiServer.users.get("ann").avatar = ApiServer.BASE + "/uploads/a.png";
        SignInActivity a = signInOnScreen("ann", "pw");
        // 1000 is the result code the sign-in screen sets on success.
        assertEquals(1000, shadowOf(a).getResultCode());
        Bean_User.Entry u = saved();
        // The stored token must map back to ann in the stub, so it was issued by the server.
        assertEquals("ann", ApiServer.tokens.get(u.token));
        // Password and avatar URL are stored along with the username.
        assertEquals(Arrays.asList("ann", "pw", ApiServer.BASE + "/uploads/a.png"), Arrays.asList(u.username, u.password, u.avatar));
    }

    @Test
    public void signingOutAndInAgainKeepsTheUsersDownloads() throws Exception {
        ApiServer.addUser("ann", "pw");
        signInOnScreen("ann", "pw");
        String token = saved().token;
        // Records a download of book 101 under the current token, which the test expects to see
        // again after signing back in.
        MyPreference.get(app()).addDownload(token, detail("101"), 0);
        HomeActivity home = homeTab(3);
        // Tab 3 holds the sign-out control; tab 2 is checked later for the downloaded title.
        View user = showTab(home, 3);
        waitForName(user, "ann");
        click(user, R.id.tv_sign_out);
        signInOnScreen("ann", "pw");
        // Signing in again returns the same token, and the download stored under it is listed once
        // more.
        assertEquals(token, saved().token);
        assertTrue(texts(showTab(home, 2)).contains("Treasure Island"));
    }

    @Test
    public void refusedSignInShowsServerMsgAndSignUpLinkOpensSignUp() {
        ApiServer.addUser("ann", "pw");
        SignInActivity a = launch(SignInActivity.class, new Intent(app(), SignInActivity.class));
        type(a, R.id.et_realname, "ann");
        type(a, R.id.et_password, "nope");
        click(a.getWindow().getDecorView(), R.id.tv_sign_in);
        waitForToast();
        // The toast shows the server's refusal message as sent.
        assertEquals("wrong username or password", ShadowToast.getTextOfLatestToast());
        // A refused sign-in keeps the screen open, leaves the button visible and stores no token.
        assertFalse(a.isFinishing());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_sign_in).getVisibility());
        assertNull(user().token);
        click(a.getWindow().getDecorView(), R.id.tv_go_to_sign_up);
        assertEquals(SignUpActivity.class.getName(), nextStarted());
    }

    @Test
    public void signUpStoresNewUserAndClosesWithSignIn() {
        SignInActivity in = launch(SignInActivity.class, new Intent(app(), SignInActivity.class));
        click(in.getWindow().getDecorView(), R.id.tv_go_to_sign_up);
        SignUpActivity a = launchNext(SignUpActivity.class);
        idleFor(100);
        type(a, R.id.et_realname, "bob");
        type(a, R.id.et_password, "secret");
        type(a, R.id.et_repeat, "secret");
        click(a.getWindow().getDecorView(), R.id.tv_sign_up);
        waitFor(a::isFinishing);
        assertEquals("secret", ApiServer.users.get("bob").password);
        Bean_User.Entry u = saved();
        assertEquals("bob", ApiServer.tokens.get(u.token));
        assertEquals(Arrays.asList("bob", "secret"), Arrays.asList(u.username, u.password));
        ShadowActivity s = shadowOf(a);
        // Hands the sign-up result back to the sign-in screen by hand, which must then also finish
        // with result code 1000.
        shadowOf(in).receiveResult(new Intent(in, SignUpActivity.class), s.getResultCode(), s.getResultIntent());
        assertTrue(in.isFinishing());
        assertEquals(1000, shadowOf(in).getResultCode());
    }

    @Test
    public void refusedSignUpShowsServerMsg() {
        ApiServer.addUser("ann", "pw");
        SignUpActivity a = launch(SignUpActivity.class, new Intent(app(), SignUpActivity.class));
        idleFor(100);
        type(a, R.id.et_realname, "bob");
        type(a, R.id.et_password, "secret");
        // A repeat that differs only in letter case must be refused with the mismatch toast.
        type(a, R.id.et_repeat, "secreT");
        click(a.getWindow().getDecorView(), R.id.tv_sign_up);
        waitForToast();
        assertEquals("the passwords do not match", ShadowToast.getTextOfLatestToast());
        // The second attempt matches the passwords but reuses the taken name ann.
        type(a, R.id.et_realname, "ann");
        type(a, R.id.et_repeat, "secret");
        click(a.getWindow().getDecorView(), R.id.tv_sign_up);
        // Waits for this exact text, because waitForToast would return at once on the earlier
        // toast.
        waitFor(() -> "this username is taken".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // The stub still holds only ann, so neither attempt created an account.
        assertEquals(Arrays.asList("ann"), new ArrayList<>(ApiServer.users.keySet()));
        assertNull(user().token);
    }

    @Test
    public void userTabShowsUserSignOutShowsLoginButtonAndAvatarOpensSignIn() {
        signIn("ann");
        UserFragment f = userTab();
        View v = f.getView();
        waitForName(v, "ann");
        assertEquals(View.VISIBLE, v.findViewById(R.id.tv_sign_out).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.tv_login_button).getVisibility());
        click(v, R.id.tv_sign_out);
        // Signing out writes empty strings instead of removing the stored user.
        assertEquals("", saved().token);
        assertEquals("", saved().username);
        assertEquals(View.GONE, v.findViewById(R.id.tv_sign_out).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.tv_login_button).getVisibility());
        click(v, R.id.tv_login_button);
        assertEquals(SignInActivity.class.getName(), nextStarted());
        // While signed out, the avatar opens sign-in rather than the picture dialog.
        click(v, R.id.iv_avatar);
        assertEquals(SignInActivity.class.getName(), nextStarted());
    }

    @Test
    public void avatarFromGalleryIsUploadedAndSet() throws Exception {
        signIn("ann");
        UserFragment f = userTab();
        waitForName(f.getView(), "ann");
        click(f.getView(), R.id.iv_avatar);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The avatar dialog offers two choices, and item 1 is the gallery.
        assertEquals(2, d.getListView().getAdapter().getCount());
        shadowOf(d).clickOnItem(1);
        ShadowActivity.IntentForResult picked = shadowOf(f.getActivity()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picked.intent.getAction());
        Intent get = picked.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", get.getAction() + " " + get.getType());
        // These bytes only have to reach the stub unchanged; they need not form a complete image.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3};
        File img = new File(app().getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(img)) {
            out.write(png);
        }
        // Returns the picked file as the chooser's result, which starts the copy and upload.
        shadowOf(f.getActivity()).receiveResult(picked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
        // The profile edit follows the upload answer, so waiting for it covers both requests.
        waitFor(() -> ApiServer.lastParams.containsKey("app/user/edit"));
        assertArrayEquals(png, ApiServer.uploads.values().iterator().next());
        // The profile edit must send the path the upload returned, and the stub must store it as
        // ann's avatar.
        assertEquals(ApiServer.lastUpload, ApiServer.lastParams.get("app/user/edit").get("avatar"));
        assertEquals(ApiServer.lastUpload, ApiServer.users.get("ann").avatar);
    }

    @Test
    public void clearCacheEmptiesImageCachesAndToasts() throws Exception {
        // No sign-in is needed for clearing the cache.
        UserFragment f = userTab();
        ImageLoader il = ImageLoader.getInstance();
        // Seeds one entry in each cache directly through the shared ImageLoader instance.
        il.getMemoryCache().put("http://x/y.png_2x2", Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        il.getDiskCache().save("http://x/y.png", new ByteArrayInputStream(new byte[9]), null);
        File cached = il.getDiskCache().get("http://x/y.png");
        assertTrue(cached.exists());
        int toasts = ShadowToast.shownToastCount();
        assertTrue(f.getView().findViewById(R.id.section_clear_cache).performClick());
        assertNull(il.getMemoryCache().get("http://x/y.png_2x2"));
        assertFalse(cached.exists());
        // Exactly one new toast, counted from before the click.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentsArePagedAndASentCommentGoesOnTop() {
        signIn("ann");
        List<Bean_Comment> seeded = new ArrayList<>();
        // Twelve comments give a full first page of 10 and a second page of 2.
        for (int i = 1; i <= 12; i++) {
            Bean_Comment c = new Bean_Comment();
            c.nick = "n" + i;
            c.content = "c" + i;
            seeded.add(c);
        }
        ApiServer.comments.put("101", seeded);
        DetailActivity d = launch(DetailActivity.class, new Intent(app(), DetailActivity.class).putExtra("id", "101"));
        waitFor(() -> ((TextView) d.findViewById(R.id.tv_name)).length() > 0);
        click(d.getWindow().getDecorView(), R.id.tv_comment);
        CommentActivity a = launchNext(CommentActivity.class);
        assertEquals("101", a.getIntent().getStringExtra("type_id"));
        ListView lv = a.findViewById(R.id.list);
        waitFor(() -> lv.getAdapter() != null && lv.getCount() == 10);
        assertFalse(((CustomSwipeToRefresh) a.findViewById(R.id.swipe_container)).isRefreshing());
        // Selecting the last loaded row leads to the next page being requested, as the page
        // parameter checked below shows.
        lv.setSelection(9);
        waitFor(() -> lv.getCount() == 12);
        assertEquals("2", ApiServer.lastParams.get("app/comment").get("page"));
        type(a, R.id.et_comment, "Great read");
        View send = a.findViewById(R.id.tv_send);
        assertTrue(send.performClick());
        // The second click returns false, so the send listener is removed while the comment is
        // being sent.
        assertFalse(send.performClick());
        waitFor(() -> lv.getCount() == 13);
        // The listener is restored once the send finishes.
        assertTrue(send.hasOnClickListeners());
        Bean_Comment top = ((CommentAdapter) lv.getAdapter()).getList().get(0);
        // The new comment is placed at the top with the signed-in user's nick.
        assertEquals("ann Great read", top.nick + " " + top.content);
        assertEquals("Great read", ApiServer.comments.get("101").get(0).content);
        assertEquals(13, ApiServer.comments.get("101").size());
    }

    @Test
    public void emptyCommentToastsAndSignedOutCommentOpensSignIn() {
        DetailActivity d = launch(DetailActivity.class, new Intent(app(), DetailActivity.class).putExtra("id", "101"));
        waitFor(() -> ((TextView) d.findViewById(R.id.tv_name)).length() > 0);
        click(d.getWindow().getDecorView(), R.id.tv_comment);
        // While signed out, the comment button opens sign-in instead of the comment screen.
        assertEquals(SignInActivity.class.getName(), nextStarted());
        signIn("ann");
        CommentActivity a = launch(CommentActivity.class, new Intent(app(), CommentActivity.class).putExtra("type_id", "101"));
        click(a.getWindow().getDecorView(), R.id.tv_send);
        // An empty comment only shows a toast and sends nothing, so the listener stays in place.
        assertEquals(a.getString(R.string.toast_commment_content_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(a.findViewById(R.id.tv_send).hasOnClickListeners());
    }

    @Test
    public void expiredSessionOnSendingACommentOpensSignIn() {
        signIn("ann");
        // Resetting the stub leaves the locally stored token stale for this test.
        ApiServer.reset();
        CommentActivity a = launch(CommentActivity.class, new Intent(app(), CommentActivity.class).putExtra("type_id", "101"));
        type(a, R.id.et_comment, "Great read");
        click(a.getWindow().getDecorView(), R.id.tv_send);
        // The refusal clears the stored token before sign-in is opened.
        waitFor(() -> user().token.isEmpty());
        assertEquals(SignInActivity.class.getName(), nextStarted());
    }
}
