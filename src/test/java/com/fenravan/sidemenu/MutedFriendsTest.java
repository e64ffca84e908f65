/*
 * Robolectric tests for the muted page of Home's Friends tab, using the `FriendsListTest` helpers
 * to open the page, read usernames and click inside a row. `mutedFriend` makes a member whom Ann
 * both befriends and mutes, through three `Store.act` calls. `mutedList` signs Ann in and opens
 * the muted tab for a given row count, keeping `home` for `tearDown`. `stall` holds the Store's
 * monitor on another thread so that requests get no answer until it is interrupted.
 */
package com.fenravan.sidemenu;

import static com.fenravan.sidemenu.FriendsListTest.inRow;
import static com.fenravan.sidemenu.FriendsListTest.leaveFriendsTab;
import static com.fenravan.sidemenu.FriendsListTest.openFriendsPage;
import static com.fenravan.sidemenu.FriendsListTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.fenravan.R;
import com.fenravan.Screens;
import com.fenravan.home.Home;
import com.fenravan.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class MutedFriendsTest {

    private Store store;
    private Store.User me;
    /**
     * Set by `mutedList`; `tearDown` uses it to leave the Friends tab.
     */
    private Home home;

    @Before
    public void setUp() {
        store = Screens.start();
        me = Screens.member("Ann");
    }

    /** Leaves the Friends tab, so the list's paging starts over for the next test. */
    @After
    public void tearDown() {
        leaveFriendsTab(home);
    }

    private Store.User mutedFriend(String firstname) {
        Store.User other = Screens.member(firstname);
        // The three actions run in this order; afterwards the member is on Ann's muted list and
        // still her friend, as the unmute test checks.
        store.act(other, me, "3");
        store.act(me, other, "3");
        store.act(me, other, "5");
        return other;
    }

    private RecyclerView mutedList(int rows) {
        home = Screens.signIn(me);
        // The row count is passed on, so the page is opened with that many rows to expect.
        return openFriendsPage(home, FriendsMain.MUTED, R.id.muted_rcv, rows);
    }

    @Test
    public void listsMutedFriendsAndUnmutesOne() {
        Store.User bob = mutedFriend("Bob");
        Store.User cy = mutedFriend("Cy");
        RecyclerView list = mutedList(2);
        // The table lists them by id, in any order.
        assertEquals(new HashSet<>(Arrays.asList(bob.username, cy.username)), new HashSet<>(shown(list, R.id.item_muted_username_tv)));
        // Clicks the unmute link in Bob's row, found by username.
        inRow(list, R.id.item_muted_username_tv, bob.username, R.id.item_mutedlist_unmute_tv).performClick();
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList(cy.username), shown(list, R.id.item_muted_username_tv));
        // Unmuting takes Bob off the muted set but keeps the friendship.
        assertFalse(me.muted.contains(bob.id));
        assertTrue(me.friends.contains(bob.id));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        // Twelve muted friends fill one page of 10, leaving 2 for the next page.
        for (int i = 0; i < 12; i++) {
            mutedFriend("Pal");
        }
        RecyclerView list = mutedList(10);
        list.scrollBy(0, 10000);
        // Scrolling to the end brings the remaining 2 rows, for 12 in all.
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 12);
    }

    /** Keeps the server from answering, as one that is down, until the thread is interrupted. */
    private Thread stall() throws InterruptedException {
        // The latch lets `stall` return only once the other thread holds the Store's lock, so the
        // test's next actions already meet a stalled server.
        CountDownLatch held = new CountDownLatch(1);
        Thread stall = new Thread(() -> {
            // The lock is taken on its own thread, leaving the test thread free to drive the
            // screens while requests wait.
            synchronized (store) {
                held.countDown();
                try {
                    // 120 seconds outlasts the test's waits; the interrupt ends the sleep sooner.
                    Thread.sleep(120000);
                } catch (InterruptedException e) {
                    // answering again
                }
            }
        });
        stall.start();
        held.await();
        return stall;
    }

    @Test
    public void withNoAnswerTheTableIsShownAndAFailedActionSaysSo() throws Exception {
        Store.User bob = mutedFriend("Bob");
        // The muted list first loads once while the server answers.
        mutedList(1);
        ((TabLayout) home.findViewById(R.id.friendsmain_tl)).getTabAt(FriendsMain.INVITE).select();
        // Idling the main looper lets the tab switch run before the server is stalled.
        shadowOf(Looper.getMainLooper()).idle();
        Thread stall = stall();
        try {
            ((TabLayout) home.findViewById(R.id.friendsmain_tl)).getTabAt(FriendsMain.MUTED).select();
            shadowOf(Looper.getMainLooper()).idle();
            // Each request gives up after ten seconds.
            Thread.sleep(10500);
            RecyclerView list = home.findViewById(R.id.muted_rcv);
            // After the request gives up, Bob's row is still listed.
            Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
            // The unmute request also gets no answer, and the second wait covers its timeout.
            inRow(list, R.id.item_muted_username_tv, bob.username, R.id.item_mutedlist_unmute_tv).performClick();
            Thread.sleep(10500);
            assertEquals(home.getString(R.string.error_internet), Screens.alertMessage());
            // After the failure, the error alert is shown and the progress dialog is closed.
            assertFalse(MutedFriends.pd.isShowing());
        } finally {
            // Interrupting and joining in `finally` releases the Store's lock even when an
            // assertion fails, so later tests are not blocked.
            stall.interrupt();
            stall.join();
        }
    }

    @Test
    public void theMenuBlocksOrDeletesTheTickedOnes() {
        Store.User bob = mutedFriend("Bob");
        Store.User cy = mutedFriend("Cy");
        Store.User dan = mutedFriend("Dan");
        RecyclerView list = mutedList(3);
        // Choosing block from the menu with no row ticked shows the empty-list toast.
        shadowOf(home).clickMenuItem(R.id.options_mutedblock);
        assertEquals(home.getString(R.string.error_frdslist_empty), ShadowToast.getTextOfLatestToast());
        // The rows' own entry point too, as the first action since the app started.
        ShadowToast.reset();
        // Clearing `muted_mainobj` and calling `mutedlist_Actions` directly makes this the first
        // action since the app started, and it must give the same toast.
        MutedFriends.muted_mainobj = null;
        MutedFriends.instance.mutedlist_Actions("2");
        assertEquals(home.getString(R.string.error_frdslist_empty), ShadowToast.getTextOfLatestToast());

        // Clicking a row's main layout ticks that row for the menu actions.
        inRow(list, R.id.item_muted_username_tv, bob.username, R.id.item_mutedlist_main_ll).performClick();
        inRow(list, R.id.item_muted_username_tv, cy.username, R.id.item_mutedlist_main_ll).performClick();
        shadowOf(home).clickMenuItem(R.id.options_mutedblock);
        // Blocking the two ticked rows leaves only Dan's row.
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(me.blocked.contains(bob.id) && me.blocked.contains(cy.id));

        inRow(list, R.id.item_muted_username_tv, dan.username, R.id.item_mutedlist_main_ll).performClick();
        shadowOf(home).clickMenuItem(R.id.options_muteddelete);
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 0);
        // Deleting Dan also removes Ann from Dan's own friends.
        assertFalse(dan.friends.contains(me.id));
    }
}
