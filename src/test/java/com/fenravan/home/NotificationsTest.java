/*
 * Robolectric tests cover the Notifications tab of Home. They check the rows the server's store
 * holds for the signed-in member, their texts and where a tap leads, the search, the rows kept for
 * offline use, repeated refreshes and paging. Each test builds its users and notifications in the
 * store first and only then signs in. notificationsTab then waits until the expected row count is
 * in, the last row is laid out, and every logged notifications request has a logged response,
 * since a late answer would rebuild the list.
 */
package com.fenravan.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenravan.AppController;
import com.fenravan.R;
import com.fenravan.Screens;
import com.fenravan.server.Store;
import com.fenravan.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * This is the store returned by Screens.start. Tests add users, posts and notifications to it
     * before signing in.
     */
    private Store store;

    @Before
    public void setUp() {
        store = Screens.start();
    }

    /**
     * Opens the Notifications tab of the member's Home, once it shows the given number of rows and every request for
     * them (the next page its layout asks for too) is answered and laid out: each answer rebuilds the list.
     */
    private static RecyclerView notificationsTab(Home home, int rows) {
        ((TabLayout) home.findViewById(R.id.home_tl)).getTabAt(Home.NOTIFICATIONS).select();
        RecyclerView list = Notifications.instance.getView().findViewById(R.id.notifications_rcv);
        // rows must be at least 1, since the last laid-out row is looked up at position rows - 1.
        Screens.waitFor(() -> list.getAdapter().getItemCount() == rows && Screens.laidOutRow(list, rows - 1) != null
                && !list.isLayoutRequested() && Screens.logged("Notifications", "getAllNotifications: notificationURL")
                == Screens.logged("Notifications", "onResponse: notification_res"));
        return list;
    }

    private static View row(RecyclerView list, int position) {
        return Screens.row(list, position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theTabListsWhatOthersDidAndEachRowOpensWhatItRefersTo() {
        Store.User ann = Screens.member("Ann"), bob = Screens.member("Bob");
        Store.Post post = store.newPost(ann.id);
        // The post's title, description and media are all set to one URL, and its type to "11".
        post.title = post.desc = post.media = "http://example.org/lake";
        post.postType = "11";
        // The %20 in this message appears as a space in the row's text, as asserted below.
        store.notify(ann, bob, "4", bob.username + "%20liked your post", post.id);
        store.act(ann, bob, "3");
        store.act(bob, ann, "3");
        // These four store calls give three rows. The last call made becomes row 0 and the first
        // becomes row 2.
        store.notify(ann, bob, "7", bob.username + " updated their profile", "");
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        // A stored badge of 2 lets the test check that opening the tab sets it back to 0.
        session.setIntstoreData("badgecount_notifications", 2);
        Home home = Screens.signIn(ann);

        RecyclerView list = notificationsTab(home, 3);
        assertEquals(bob.username, text(row(list, 2), R.id.item_notificationlistusers_friendname_tv));
        assertEquals(bob.username + " liked your post", text(row(list, 2), R.id.item_noti_notimessage_tv));
        assertEquals(bob.username + " accepted your friend request", text(row(list, 1), R.id.item_noti_notimessage_tv));
        // The local database holds the same three notifications, the stored rows the offline test
        // reads back.
        assertEquals(3, AppController.initialiseDb().getNotficationDetails().size());
        assertEquals(0, session.getIntStoreData("badgecount_notifications"));

        row(list, 2).performClick();
        Intent details = Screens.nextScreen(home);
        assertEquals(ViewPostDetails.class.getName(), details.getComponent().getClassName());
        assertEquals(post.id, details.getStringExtra("post_id"));
        // The intent's post_type is "0" even though the stored post's type is "11".
        assertEquals("0", details.getStringExtra("post_type"));
        row(list, 0).performClick();
        Intent profile = Screens.nextScreen(home);
        assertEquals(OtherUserProfile.class.getName(), profile.getComponent().getClassName());
        assertEquals(bob.id, profile.getStringExtra("other_id"));
        // Tapping the middle row opens no screen. It switches Home's pager to the friends tab.
        row(list, 1).performClick();
        assertEquals(Home.FRIENDS, ((ViewPager) home.findViewById(R.id.home_vp)).getCurrentItem());
    }

    @Test
    public void searchNarrowsTheRowsAndOfflineTheStoredRowsShow() {
        Store.User ann = Screens.member("Ann"), bob = Screens.member("Bob"), cid = Screens.member("Cid");
        // Bob and Cid each act on Ann, which gives her two rows.
        store.act(bob, ann, "3");
        store.act(cid, ann, "3");
        Home home = Screens.signIn(ann);
        RecyclerView list = notificationsTab(home, 2);

        Notifications.instance.getView().findViewById(R.id.notifications_search_iv).performClick();
        ((TextView) Notifications.instance.getView().findViewById(R.id.notifications_search_et)).setText(cid.username);
        // The typed user name leaves only Cid's row, which is counted and laid out before it is
        // read.
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 1 && Screens.laidOutRow(list, 0) != null);
        assertEquals(cid.username, text(row(list, 0), R.id.item_notificationlistusers_friendname_tv));

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the Home opened next shows the rows stored by the earlier online
        // load.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Dan acts on Ann only after the last online load, so the offline list still has two rows,
        // with Bob's as row 1.
        store.act(Screens.member("Dan"), ann, "3");
        Home offline = Screens.open(new Intent(RuntimeEnvironment.getApplication(), Home.class).putExtra("goto", "notificationscreen"));
        // Both stored rows show, not just the one the earlier search left on screen.
        RecyclerView stored = notificationsTab(offline, 2);
        assertEquals(bob.username, text(row(stored, 1), R.id.item_notificationlistusers_friendname_tv));
    }

    @Test
    public void refreshingAgainAndAgainStartsNoNewRequestThreads() {
        Store.User ann = Screens.member("Ann");
        store.act(Screens.member("Bob"), ann, "3");
        RecyclerView list = notificationsTab(Screens.signIn(ann), 1);
        // Threads are counted after the first load, so only the three refreshes count: together
        // they must add fewer than four.
        long threads = PollsTest.requestThreads();
        for (int i = 0; i < 3; i++) {
            Notifications.instance.refreshItems();
            Screens.waitFor(() -> Screens.logged("Notifications", "getAllNotifications: notificationURL")
                    == Screens.logged("Notifications", "onResponse: notification_res") && !list.isLayoutRequested());
        }
        assertTrue(PollsTest.requestThreads() - threads < 4);
    }

    @Test
    public void afterASearchIsClearedTheNextPageComesAndTheListKeepsItsPlace() throws Exception {
        Store.User ann = Screens.member("Ann");
        // Twelve notifications from members made with the name Nat give a first page of ten and a
        // second page of two.
        for (int i = 0; i < 12; i++) {
            Store.User other = Screens.member("Nat");
            store.notify(ann, other, "7", other.username + " updated their profile", "");
        }
        Home home = Screens.signIn(ann);
        ((TabLayout) home.findViewById(R.id.home_tl)).getTabAt(Home.NOTIFICATIONS).select();
        View tab = Notifications.instance.getView();
        RecyclerView list = tab.findViewById(R.id.notifications_rcv);
        // This waits for the first page here rather than through notificationsTab, without asking
        // for row 9 to be laid out.
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 10 && !list.isLayoutRequested()
                && Screens.logged("Notifications", "getAllNotifications: notificationURL") == Screens.logged("Notifications", "onResponse: notification_res"));
        tab.findViewById(R.id.notifications_search_iv).performClick();
        ((TextView) tab.findViewById(R.id.notifications_search_et)).setText("nat");
        // The search is typed and then closed, because the paging under test must work after a
        // cleared search.
        tab.findViewById(R.id.notifications_searchclose_iv).performClick();

        // A slow network: the list is scrolled at its end again before the next page is even sent.
        AppController.getRequestQueue().stop();
        row(list, 9);
        PollsTest.scrolledAgain(list);
        PollsTest.scrolledAgain(list);
        AppController.getRequestQueue().start();
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 12 && !list.isLayoutRequested());
        // Adding the second page must not move the list back to the top, so the first visible row
        // stays past position 0.
        assertTrue(((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() > 0);
    }
}
