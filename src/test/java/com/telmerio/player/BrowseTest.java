/*
 * Drives the home, library, search, book list and detail screens against the stub API server,
 * checking both what is shown and which requests were sent. Row counts are read from adapters
 * minus header rows. Paging is started by calling the list's scroll listener as if its last row
 * were visible, and pull-to-refresh by calling the swipe widget's listener taken by reflection.
 * calls() counts recorded requests by API path and query parameters, so tests can prove how many
 * pages were fetched. The last two tests use a token the server does not know and check what is
 * cleared and which screen opens.
 */
package com.telmerio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerio.player.activity.BookListActivity;
import com.telmerio.player.activity.BrowserForNativeAvtivity;
import com.telmerio.player.activity.DetailActivity;
import com.telmerio.player.activity.HomeActivity;
import com.telmerio.player.activity.SearchActivity;
import com.telmerio.player.activity.SignInActivity;
import com.telmerio.player.adapter.BookListAdapter;
import com.telmerio.player.adapter.SearchAdapter;
import com.telmerio.player.bean.Bean_Banner;
import com.telmerio.player.bean.Bean_Book;
import com.telmerio.player.bean.Bean_Search;
import com.telmerio.player.bean.Bean_User;
import com.telmerio.player.interfaces.ListOnRefreshListener;
import com.telmerio.player.sharepreference.MyPreference;
import com.telmerio.player.widget.CustomSwipeToRefresh;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import apistub.ApiServer;

/** Browsing the home and library tabs, search, book detail and an expired session. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends AppHarness {

    /**
     * Looks the fragment up by tag without idling, so the view is whatever the fragment holds at
     * that moment.
     */
    private static View tabView(HomeActivity home, String tag) {
        return home.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Rows below the list's headers. */
    private static int count(ListView list) {
        // Header views such as the banner are counted by the wrapping adapter; subtracting them
        // leaves data rows only. A null adapter counts as 0, so waitFor can poll before the first
        // answer arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    private static void waitCount(ListView list, int n) {
        // Fails the test through waitFor if the count is not reached within 10 s.
        waitFor(() -> count(list) == n);
    }

    /** Requests of the API path whose query holds every given param. */
    private static int calls(String api, String... params) {
        int n = 0;
        // Iterates under the list's lock so that additions made under the same lock cannot
        // interleave with the loop.
        synchronized (ApiServer.requests) {
            for (String r : ApiServer.requests) {
                // The trailing "?" makes the path match exactly, so "app/cate" would not match
                // "app/cate/detail".
                boolean all = r.startsWith("GET /index.php/" + api + "?");
                for (String p : params) {
                    // Wrapping the query in '&' on both sides makes each param match a whole pair:
                    // for query "id=1&page=10", "&id=1&page=10&" contains "&id=1&" but not
                    // "&page=1&".
                    all &= ("&" + r.substring(r.indexOf('?') + 1) + "&").contains("&" + p + "&");
                }
                n += all ? 1 : 0;
            }
        }
        return n;
    }

    /** Tells the list's scroll listener that its last row is on screen, as the list does on scrolling. */
    private static void scrollToEnd(ListView list) {
        // Passing first visible 0, visible count n and total n tells the listener the last row is
        // on screen; n is the adapter count, headers included.
        int n = list.getAdapter().getCount();
        ((AbsListView.OnScrollListener) ReflectionHelpers.getField(list, "mOnScrollListener")).onScroll(list, 0, n, n);
    }

    @Test
    public void homeShowsBannerAndBooksRefreshesAndPagesWhileNext() {
        HomeActivity home = homeTab(0);
        View root = tabView(home, HomeActivity.TAB_1);
        final ListView list = root.findViewById(R.id.list);
        // Two or more rows means the first page has been shown.
        waitFor(() -> count(list) >= 2);
        idleFor(100);
        List<String> shown = texts(root);
        // Banner title, category header and book names all come from the first home answer.
        for (String s : new String[] {"Great novels to listen to", "Novels", "Treasure Island", "History", "Meditations"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        // The first scroll loads page 2 (4 rows); the second scroll at the end must not ask for
        // page 3, checked below.
        scrollToEnd(list);
        waitCount(list, 4);
        scrollToEnd(list);

        CustomSwipeToRefresh swipe = root.findViewById(R.id.swipe_container);
        // A refresh installs a new adapter, so a changed adapter object marks the refreshed
        // answer.
        final Object before = list.getAdapter();
        ((ListOnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        waitFor(() -> list.getAdapter() != before);
        // Page 1 is asked twice: the first load and the refresh.
        assertEquals(2, calls("app/home", "page=1"));
        scrollToEnd(list);
        waitCount(list, 4);
        // The spinner must be stopped once the refreshed answer has been handled.
        assertFalse(swipe.isRefreshing());
        // Page 2 asked twice shows that the refresh resets paging to page 1; none for page 3 shows
        // that paging stops after the last page.
        assertEquals(2, calls("app/home", "page=2"));
        assertEquals(0, calls("app/home", "page=3"));
    }

    @Test
    public void bannerTapOpensByType() {
        HomeActivity home = homeTab(0);
        View root = tabView(home, HomeActivity.TAB_1);
        final ViewPager pager = root.findViewById(R.id.vp_banner);
        waitFor(() -> pager.getAdapter() != null);
        // Moving to item 1 and idling lets the pager lay out three children, so each of the three
        // banners can be clicked.
        pager.setCurrentItem(1);
        idleFor(100);
        assertEquals(3, pager.getChildCount());
        Intent[] byType = new Intent[4];
        for (int i = 0; i < 3; i++) {
            View v = pager.getChildAt(i);
            v.performClick();
            // Each banner's tag carries its type ("1" to "3"), used as the index so the check does
            // not depend on child order; slot 0 stays null.
            byType[Integer.parseInt(((Bean_Banner) v.getTag()).type)] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // Type 1 opens a category list, type 2 a web page with a server URL, type 3 a book detail.
        assertEquals(BookListActivity.class.getName(), byType[1].getComponent().getClassName());
        assertEquals("1", byType[1].getStringExtra("category_id"));
        assertEquals(BrowserForNativeAvtivity.class.getName(), byType[2].getComponent().getClassName());
        assertEquals(ApiServer.BASE + "/index.php/app/site/aboutus", byType[2].getStringExtra("webview_url"));
        assertEquals(DetailActivity.class.getName(), byType[3].getComponent().getClassName());
        assertEquals("101", byType[3].getStringExtra("id"));
        // Launching the type-1 intent checks that the category id it carries loads that category's
        // books.
        final ListView books = launch(BookListActivity.class, byType[1]).findViewById(R.id.list);
        waitFor(() -> count(books) >= 4);
        assertEquals("Treasure Island", ((BookListAdapter) books.getAdapter()).getList().get(0).name);
    }

    @Test
    public void libraryCategoryListsItsBooksPagedAndOpensDetail() {
        HomeActivity home = homeTab(1);
        final ListView cats = tabView(home, HomeActivity.TAB_2).findViewById(R.id.list);
        waitCount(cats, 4);
        idleFor(100);
        // texts() reads rows in layout order, so this also checks the order of the categories.
        assertEquals(List.of("Novels", "History", "Children", "Science"), texts(cats));
        // Position 0 is "Novels", whose title the book list must show.
        cats.performItemClick(null, 0, 0);
        BookListActivity bl = launchNext(BookListActivity.class);
        assertEquals("Novels", ((TextView) bl.findViewById(R.id.tv_title)).getText().toString());
        final ListView books = bl.findViewById(R.id.list);
        waitFor(() -> count(books) >= 4);
        scrollToEnd(books);
        // The second page adds one book: 4 + 1 = 5 rows.
        waitCount(books, 5);
        List<String> names = new ArrayList<>();
        for (Bean_Book b : ((BookListAdapter) books.getAdapter()).getList()) {
            names.add(b.name);
        }
        assertEquals(List.of("Treasure Island", "The Time Machine", "Pride and Prejudice", "The Count of Monte Cristo", "Moby Dick"), names);
        // Exactly one page-2 request for category 1; a second scroll would have raised it.
        assertEquals(1, calls("app/cate/detail", "id=1", "page=2"));
        books.performItemClick(null, 4, 0);
        // Position 4 is the last row, "Moby Dick", whose id is "105".
        assertEquals("105", launchNext(DetailActivity.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void searchFindsMatchingBooksOnlyPagedAndOpensDetail() {
        HomeActivity home = homeTab(0);
        tabView(home, HomeActivity.TAB_1).findViewById(R.id.iv_search).performClick();
        SearchActivity search = launchNext(SearchActivity.class);
        final ListView list = search.findViewById(R.id.list);
        ((EditText) search.findViewById(R.id.et_search)).setText("the");
        waitFor(() -> count(list) >= 4);
        scrollToEnd(list);
        // Four results on the first page and three on the second give 7.
        waitCount(list, 7);
        List<String> names = new ArrayList<>();
        for (Bean_Search b : ((SearchAdapter) list.getAdapter()).getList()) {
            names.add(b.name);
        }
        // Both "The" and lowercase "the" ("On the Origin of Species") count as matches.
        assertEquals(List.of("The Time Machine", "The Count of Monte Cristo", "The Histories", "The Gallic War",
                "The Jungle Book", "On the Origin of Species", "The Voyage of the Beagle"), names);
        list.performItemClick(null, 6, 0);
        // Position 6 is the last result, whose id is "402".
        assertEquals("402", launchNext(DetailActivity.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void bookListAndSearchSpinnersStopWhenTheAnswerArrives() {
        // The intent names no component; Robolectric builds the activity from the class given.
        BookListActivity bl = launch(BookListActivity.class, new Intent().putExtra("category", "Novels").putExtra("category_id", "1"));
        CustomSwipeToRefresh swipe = bl.findViewById(R.id.swipe_container);
        waitFor(() -> count(bl.findViewById(R.id.list)) >= 4);
        // The first answer must stop the spinner, not only a pull.
        assertFalse(swipe.isRefreshing());

        SearchActivity search = launch(SearchActivity.class, new Intent());
        ((EditText) search.findViewById(R.id.et_search)).setText("moby");
        final ListView list = search.findViewById(R.id.list);
        waitCount(list, 1);
        final Object before = list.getAdapter();
        CustomSwipeToRefresh pull = search.findViewById(R.id.swipe_container);
        // as the widget does at the end of a pull
        pull.setRefreshing(true);
        ((ListOnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        // The new adapter marks the pulled answer, after which the spinner must be off again.
        waitFor(() -> list.getAdapter() != before);
        assertFalse(pull.isRefreshing());
    }

    @Test
    public void searchRefusesOverlongTextAndCancelClears() {
        SearchActivity search = launch(SearchActivity.class, new Intent());
        final ListView list = search.findViewById(R.id.list);
        EditText et = search.findViewById(R.id.et_search);
        // 26 + 5 = 31 characters, one more than the limit the toast states.
        String longText = "abcdefghijklmnopqrstuvwxyzabcde";
        et.setText(longText);
        assertEquals("搜索内容不能超过30字哦", ShadowToast.getTextOfLatestToast());
        et.setText("moby");
        waitCount(list, 1);
        // The overlong text is refused before any request; only the accepted "moby" is sent, once.
        assertEquals(0, calls("app/cate/detail", "name=" + longText));
        assertEquals(1, calls("app/cate/detail", "name=moby"));

        // Cancel must clear the text and the rows and show the empty view instead of the list.
        search.findViewById(R.id.iv_cancel).performClick();
        assertEquals("", et.getText().toString());
        assertEquals(0, count(list));
        assertEquals(View.VISIBLE, search.findViewById(R.id.fl_no_result).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.swipe_container).getVisibility());
    }

    @Test
    public void detailShowsBookAndEveryChapter() {
        Intent i = new Intent().putExtra("id", "102");
        final DetailActivity d = launch(DetailActivity.class, i);
        final ListView list = d.findViewById(R.id.list);
        // Book 102 has four chapters, so four rows means the detail answer was shown.
        waitCount(list, 4);
        List<String> shown = texts(d.getWindow().getDecorView());
        // The header shows the title and three labelled values built from the detail answer.
        for (String s : new String[] {"The Time Machine", "作者： H. G. Wells", "集数： 4", "点播量： 860"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        for (int n = 0; n < 4; n++) {
            // Each row shows its chapter title and the timelong the stub server holds for that
            // chapter, so the check follows the stub's data.
            assertEquals(List.of("Chapter " + (n + 1), ApiServer.book("102").getJSONArray("chapters").getJSONObject(n)
                    .getString("timelong")), texts(list.getAdapter().getView(n, null, list)));
        }
    }

    @Test
    public void missingTokenAnswerClearsUserAndToasts() {
        // The token "stale" is saved without being registered at the server, so the user-home call
        // is answered as an unknown token.
        Bean_User u = MyPreference.get(RuntimeEnvironment.getApplication()).getUserInfo();
        u.user.token = "stale";
        u.user.username = "ann";
        MyPreference.get(RuntimeEnvironment.getApplication()).saveUserInfo();
        homeTab(3);
        String error = RuntimeEnvironment.getApplication().getString(R.string.text_sign_in_error);
        waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(SignInActivity.class.getName(), nextStarted());
        // lastParams proves the stale token was actually sent before being cleared.
        assertEquals("stale", ApiServer.lastParams.get("app/user/home").get("token"));
        assertEquals("", MyPreference.get(RuntimeEnvironment.getApplication()).getUserInfo().user.username);
        assertEquals("", MyPreference.get(RuntimeEnvironment.getApplication()).getUserInfo().user.token);
        // The saved preferences must hold neither the name nor the token once the session is
        // dropped.
        String stored = RuntimeEnvironment.getApplication().getSharedPreferences("com.telmerio.player", 0).getString("user", "");
        assertFalse(stored.contains("ann") || stored.contains("stale"));
    }

    @Test
    public void afterAnExpiredSessionLoginButtonAndDownloadsTabOpenSignIn() throws Exception {
        // The token is set in memory only, not saved, and a download is stored under it.
        MyPreference.get(RuntimeEnvironment.getApplication()).getUserInfo().user.token = "stale";
        MyPreference.get(RuntimeEnvironment.getApplication()).addDownload("stale", detail("101"), 0);
        HomeActivity home = homeTab(2);
        View user = showTab(home, 3);
        // nextStarted removes the intent it returns, so each later check sees only starts made
        // after it.
        waitFor(() -> SignInActivity.class.getName().equals(nextStarted()));
        // Pausing and resuming, as after returning from the sign-in screen, must not stop the
        // login button or the downloads tab from opening sign-in again.
        controller(home).pause().resume();
        user.findViewById(R.id.tv_login_button).performClick();
        assertEquals(SignInActivity.class.getName(), nextStarted());
        showTab(home, 2);
        assertEquals(SignInActivity.class.getName(), nextStarted());
    }
}
