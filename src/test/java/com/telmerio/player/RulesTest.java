/*
 * Checks on their own the helpers the screens rely on: MediaUtils time formatting, MyPreference
 * storage of the user and of downloads, ListOnRefreshListener paging, GetuiPushTask URL building,
 * and HomeAdapter counts and view types. Stored values are read back through reloaded, which
 * clears the MyPreference singleton so the check sees what was persisted rather than the in-memory
 * instance. Each test builds its own beans with small factories and uses fakes such as an inline
 * IHandlePagination in place of real collaborators.
 */
package com.telmerio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telmerio.player.activity.SplashActivity;
import com.telmerio.player.adapter.HomeAdapter;
import com.telmerio.player.bean.Bean_Detail;
import com.telmerio.player.bean.Bean_Detail_Desc;
import com.telmerio.player.bean.Bean_Detail_List;
import com.telmerio.player.bean.Bean_Download;
import com.telmerio.player.bean.Bean_Home_List;
import com.telmerio.player.bean.Bean_User;
import com.telmerio.player.fragment.DownloadFragment;
import com.telmerio.player.interfaces.IHandlePagination;
import com.telmerio.player.interfaces.ListOnRefreshListener;
import com.telmerio.player.push.GetuiPushTask;
import com.telmerio.player.sharepreference.MyPreference;
import com.telmerio.player.util.MediaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the screens rest on: time format, stored user and downloads, paging, URL building, list adapter. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppHarness {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void formatTimeGivesMinutesAndSeconds() {
        // Milliseconds are cut down to whole seconds, so 75500 gives 75 s (01:15) and 999 gives
        // 00:00; minutes are not rolled into hours, so 3661000 ms reads 61:01.
        assertEquals("01:15", MediaUtils.formatTime(75500));
        assertEquals("00:03", MediaUtils.formatTime(3000));
        assertEquals("00:00", MediaUtils.formatTime(0));
        assertEquals("00:00", MediaUtils.formatTime(999));
        assertEquals("00:59", MediaUtils.formatTime(59999));
        assertEquals("10:00", MediaUtils.formatTime(600000));
        assertEquals("61:01", MediaUtils.formatTime(3661000));
    }

    /**
     * Fills the bean's nested user entry; the avatar is built from the name, so a test can tell
     * whether a later save overwrote it.
     */
    private static Bean_User user(String id, String token, String name, String password) {
        Bean_User u = new Bean_User();
        u.user.id = id;
        u.user.token = token;
        u.user.username = name;
        u.user.password = password;
        u.user.avatar = name + ".png";
        return u;
    }

    /**
     * Clears the static field named instance by reflection, so the next get creates a new
     * MyPreference that must read from storage.
     */
    private static MyPreference reloaded() throws Exception {
        setStatic(MyPreference.class, "instance", null);
        return MyPreference.get(RuntimeEnvironment.getApplication());
    }

    @Test
    public void setUserInfoKeepsIdTokenPasswordWhenEmptyAndSignoutBlanks() throws Exception {
        MyPreference p = MyPreference.get(app);
        p.setUserInfo(user("7", "tok", "ann", "pw"));
        // This save passes an empty id, a null token and an empty password, and after the reload
        // these keep their earlier values while username and avatar are replaced.
        p.setUserInfo(user("", null, "bob", ""));
        Bean_User.Entry e = reloaded().getUserInfo().user;
        assertEquals("7", e.id);
        assertEquals("tok", e.token);
        assertEquals("pw", e.password);
        assertEquals("bob", e.username);
        assertEquals("bob.png", e.avatar);
        assertNull(e.email);

        // Resets the singleton, so MyPreference.get on the next line returns the fresh instance.
        reloaded().getUserInfo();
        // Unlike the empty id and password, a null username is stored as null and overwrites bob.
        MyPreference.get(app).setUserInfo(user("8", "tok2", null, "pw2"));
        e = reloaded().getUserInfo().user;
        assertEquals("8", e.id);
        assertEquals("tok2", e.token);
        assertEquals("pw2", e.password);
        assertNull(e.username);

        // After signout every field, including the never-set email, reloads as an empty string
        // rather than null.
        MyPreference.get(app).signout();
        e = reloaded().getUserInfo().user;
        for (String s : Arrays.asList(e.id, e.token, e.username, e.avatar, e.password, e.email)) {
            assertEquals("", s);
        }
    }

    /**
     * Builds a book whose id includes its chapter count, holding that many blank chapter beans.
     */
    private static Bean_Detail book(int chapters) {
        Bean_Detail b = new Bean_Detail();
        b.desc = new Bean_Detail_Desc();
        b.desc.id = "book" + chapters;
        b.list = new ArrayList<>();
        for (int i = 0; i < chapters; i++) {
            b.list.add(new Bean_Detail_List());
        }
        return b;
    }

    @Test
    public void addDownloadGroupsByKeyOnceAndRemoveDownloadItemRemovesFromKey() throws Exception {
        MyPreference p = MyPreference.get(app);
        List<Bean_Download> groups = p.getDownloadInfo().myDownloads;
        Bean_Detail a = book(3), b = book(2);
        // refresh is a static flag, so it is cleared first; the assertion after the call then
        // shows that this call set it.
        DownloadFragment.refresh = false;
        // The first download under k1 creates that group and marks only chapter index 1 as
        // downloaded.
        p.addDownload("k1", a, 1);
        assertTrue(DownloadFragment.refresh);
        assertEquals(1, groups.size());
        assertEquals("k1", groups.get(0).key);
        assertTrue(a.list.get(1).downloaded);
        assertFalse(a.list.get(0).downloaded);

        DownloadFragment.refresh = false;
        // Another chapter of the same book under the same key leaves refresh unset and does not
        // add the book a second time.
        p.addDownload("k1", a, 2);
        assertFalse(DownloadFragment.refresh);
        assertTrue(a.list.get(2).downloaded);
        assertEquals(Arrays.asList(a), groups.get(0).downloads);
        // Book b joins the k1 group and k2 gets a new group, while the empty key is ignored: a's
        // chapter 0 stays undownloaded and no third group appears.
        p.addDownload("k1", b, 0);
        p.addDownload("k2", b, 1);
        p.addDownload("", a, 0);
        assertFalse(a.list.get(0).downloaded);
        assertEquals(2, groups.size());
        assertEquals(Arrays.asList(a, b), groups.get(0).downloads);
        assertEquals("k2", groups.get(1).key);
        assertEquals(Arrays.asList(b), groups.get(1).downloads);

        // Removing index 0 from k1 drops book a, and the unknown key k3 changes nothing; after the
        // reload k1 holds only b, whose chapter 0 was marked by its k1 add.
        p.removeDownloadItem("k1", 0);
        p.removeDownloadItem("k3", 0);
        List<Bean_Download> stored = reloaded().getDownloadInfo().myDownloads;
        assertEquals(2, stored.size());
        assertEquals(1, stored.get(0).downloads.size());
        assertEquals(2, stored.get(0).downloads.get(0).list.size());
        assertTrue(stored.get(0).downloads.get(0).list.get(0).downloaded);
        assertEquals(1, stored.get(1).downloads.size());
    }

    @Test
    public void refreshLoadsPageOneAndEndOfListAsksForNextPageOnce() {
        // The current page number, starting at 5 so that a reset to 1 can be seen.
        final int[] page = {5};
        final List<String> launched = new ArrayList<>();
        IHandlePagination paging = new IHandlePagination() {
            public int getPagination(int pos) { return page[0]; }
            public int fetch(int pos) { return page[0]; }
            public void reset(int pos) { page[0] = 1; }
            public void launchPaginationTask(int pagination, int pos) { launched.add(pagination + "@" + pos); }
            public void increase(int pos) { page[0]++; }
            public void decreasePagination(int pos) { page[0]--; }
        };
        ListOnRefreshListener l = new ListOnRefreshListener(paging);
        l.setTaskPosition(2);
        // onRefresh resets the page and launches page 1 for the task position set above, which
        // gives 1@2.
        l.onRefresh();
        assertEquals(Arrays.asList("1@2"), launched);
        // Load-more is not enabled yet, so reaching the end of the list launches nothing.
        l.onScroll(null, 0, 4, 4);
        assertEquals(1, launched.size());

        l.loadMoreEnable(true);
        // Neither an empty list nor a view that stops short of the last item (first 0 plus 3
        // visible, out of 4) launches a page.
        l.onScroll(null, 0, 0, 0);
        l.onScroll(null, 0, 3, 4);
        assertEquals(1, launched.size());
        // First 1 plus 3 visible reaches all 4 items, so the page rises to 2 and 2@2 is launched;
        // the identical repeat adds nothing.
        l.onScroll(null, 1, 3, 4);
        l.onScroll(null, 1, 3, 4);
        assertEquals(Arrays.asList("1@2", "2@2"), launched);

        // With load-more turned off, no page is launched even though 4 plus 4 reaches the total of
        // 8.
        l.loadMoreEnable(false);
        l.onScroll(null, 4, 4, 8);
        assertEquals(2, launched.size());
    }

    @Test
    public void buildUrlEncodesValueOnlyPicksSeparatorAndSkipsEmpty() {
        GetuiPushTask t = new GetuiPushTask(app);
        t.mUrl.append("http://h.example/p");
        // Only values are URL-encoded (space becomes +, & becomes %26, ü becomes UTF-8 %C3%BC);
        // the first parameter gets ? and later ones get &, null and empty values are skipped, and
        // the key k y is appended unchanged.
        t.buildUrl("q", "a b&\u00fc", true);
        t.buildUrl("n", "", false);
        t.buildUrl("n", null, true);
        t.buildUrl("k y", "1/2", false);
        assertEquals("http://h.example/p?q=a+b%26%C3%BC&k y=1%2F2", t.mUrl.toString());
        t.mUrl.setLength(0);
        t.mUrl.append("http://h.example");
        // REST pairs are appended as /key/value with no encoding, so the space in 4 2 stays as it
        // is.
        t.buildRESTUrl("id", "4 2");
        t.buildRESTUrl("page", "3");
        assertEquals("http://h.example/id/4 2/page/3", t.mUrl.toString());
    }

    @Test
    public void homeAdapterCountsItemsShiftsTypesAndBindsByPosition() {
        // The launched SplashActivity serves only as the context for the adapter and the rows it
        // inflates.
        SplashActivity a = launch(SplashActivity.class, new Intent(app, SplashActivity.class));
        List<Bean_Home_List> items = new ArrayList<>();
        for (String n : Arrays.asList("A", "B", "C")) {
            Bean_Home_List i = new Bean_Home_List();
            i.name = n;
            items.add(i);
        }
        HomeAdapter h = new HomeAdapter(a, items);
        assertEquals(3, h.getItemCount());
        // With neither header nor footer, every item reports type 2.
        assertEquals(2, h.getItemViewType(0));
        assertEquals(2, h.getItemViewType(2));

        final int[] clicked = {-1};
        h.setOnItemClickLitener(new HomeAdapter.OnItemClickLitener() {
            public void onItemClick(View view, int position) { clicked[0] = position; }
        });
        // A holder created for an item type is an ItemViewHolder; binding position 1 shows B, and
        // a click reports position 1 to the listener.
        RecyclerView.ViewHolder vh = h.createViewHolder(new FrameLayout(a), h.getItemViewType(1));
        assertSame(HomeAdapter.ItemViewHolder.class, vh.getClass());
        h.bindViewHolder(vh, 1);
        assertEquals("B", ((TextView) vh.itemView.findViewById(R.id.tv_name)).getText().toString());
        vh.itemView.performClick();
        assertEquals(1, clicked[0]);

        // The footer adds one to the count and takes the last position with type Integer.MIN_VALUE
        // + 1, leaving item types unchanged.
        h.setUseFooter(true);
        assertEquals(4, h.getItemCount());
        assertEquals(Integer.MIN_VALUE + 1, h.getItemViewType(3));
        assertEquals(2, h.getItemViewType(0));

        // with a header too, the items lie between it and the footer, each typed as itself
        HomeAdapter both = new HomeAdapter(a, items) {
            @Override public boolean useHeader() { return true; }
            @Override public int getBasicItemType(int position) { return position * 10; }
        };
        both.setUseFooter(true);
        List<Integer> types = new ArrayList<>();
        for (int p = 0; p < both.getItemCount(); p++) {
            types.add(both.getItemViewType(p));
        }
        // Position 0 is the header (Integer.MIN_VALUE) and the last position is the footer; the
        // items at positions 1 to 3 have basic types 0, 10 and 20 for indices 0 to 2, and these
        // come out shifted by 2 as 2, 12 and 22.
        assertEquals(Arrays.asList(Integer.MIN_VALUE, 2, 12, 22, Integer.MIN_VALUE + 1), types);
    }
}
