/*
 * Fills a member's friend requests through the test store and drives the Invitations page inside
 * Home's Friends tab. It checks that accept, ignore and block each remove a row with the expected
 * effect on both members. A server refusal must show its message and take the loader down.
 * Repeated refreshes must not pile up request threads, and a repeated end-of-list scroll must load
 * the next page once. A timed-out action or refresh must report an internet error. setUp creates
 * the member, and requests signs in and opens the page.
 */
package com.fenravan.home;

import static com.fenravan.sidemenu.FriendsListTest.inRow;
import static com.fenravan.sidemenu.FriendsListTest.openFriendsPage;
import static com.fenravan.sidemenu.FriendsListTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.facebook.login.widget.ProfilePictureView;
import com.fenravan.AppController;
import com.fenravan.R;
import com.fenravan.Screens;
import com.fenravan.server.Store;
import com.fenravan.sidemenu.FriendsMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class InvitationsTest {

    private Store store;
    private Store.User me;
    /**
     * Set by requests, so it holds the Home from the latest sign-in.
     */
    private Home home;

    @Before
    public void setUp() {
        store = Screens.start();
        me = Screens.member("Ann");
    }

    /**
     * Creates a new member of the given first name, even when the name repeats, and records that
     * member's act toward me with code "3" in the store.
     */
    private Store.User requestFrom(String firstname) {
        Store.User other = Screens.member(firstname);
        store.act(other, me, "3");
        return other;
    }

    /**
     * The list's text for a requester: first and last name, then the username in parentheses with
     * no space before it.
     */
    private static String name(Store.User user) {
        return user.firstname + " " + user.lastname + "(" + user.username + ")";
    }

    private RecyclerView requests(int rows) {
        home = Screens.signIn(me);
        // rows is the count openFriendsPage is given, so a test starts from a list already holding
        // that many requests.
        return openFriendsPage(home, FriendsMain.REQUESTS, R.id.invitations_rcv, rows);
    }

    @Test
    public void acceptingARequestMakesBothFriendsIgnoringOrBlockingDropsIt() {
        Store.User bob = requestFrom("Bob");
        Store.User cy = requestFrom("Cy");
        Store.User dan = requestFrom("Dan");
        RecyclerView list = requests(3);
        // Compared as sets, so the check does not depend on the order the rows come in.
        assertEquals(new HashSet<>(Arrays.asList(name(bob), name(cy), name(dan))),
                new HashSet<>(shown(list, R.id.invitations_frdusername_tv)));

        inRow(list, R.id.invitations_frdusername_tv, name(dan), R.id.item_invitations_accept_tv).performClick();
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Accepting must add each member to the other's friends, not only to mine.
        assertTrue(me.friends.contains(dan.id) && dan.friends.contains(me.id));

        inRow(list, R.id.invitations_frdusername_tv, name(cy), R.id.item_invitations_ignore_tv).performClick();
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 1);
        inRow(list, R.id.invitations_frdusername_tv, name(bob), R.id.item_invitations_block_tv).performClick();
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 0);
        // After ignore and block no requests remain and neither member is a friend; only the
        // blocked member ends up in me.blocked.
        assertTrue(me.requestsFrom.isEmpty());
        assertFalse(me.friends.contains(cy.id) || me.friends.contains(bob.id));
        assertTrue(me.blocked.contains(bob.id) && !me.blocked.contains(cy.id));
    }

    @Test
    public void aRequestWithdrawnMeanwhileShowsTheServersMessage() {
        Store.User bob = requestFrom("Bob");
        RecyclerView list = requests(1);
        // The store acts with code "2" after the list is shown, so the accept tap works on a row
        // the server now answers differently.
        store.act(bob, me, "2");
        inRow(list, R.id.invitations_frdusername_tv, name(bob), R.id.item_invitations_accept_tv).performClick();
        // The loader is an AlertDialog too: the answer's alert comes after it.
        assertEquals("You can't send a friend request to " + bob.username + ".", Screens.alertMessage());
        assertFalse(me.friends.contains(bob.id));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse("the loader is gone", dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    @Test
    public void refreshingAgainAndAgainStartsNoNewRequestThreads() {
        requestFrom("Bob");
        RecyclerView list = requests(1);
        // This is the thread-count baseline; the three refreshes below may add at most three
        // threads beyond it.
        long threads = PollsTest.requestThreads();
        for (int i = 0; i < 3; i++) {
            // Each round waits for one more logged getinvitations answer and a settled layout, so
            // no refresh starts before the previous one is answered.
            long answered = Screens.logged(ProfilePictureView.TAG, "onResponse: getinvitations");
            Invitations.instance.refreshItems();
            Screens.waitFor(() -> Screens.logged(ProfilePictureView.TAG, "onResponse: getinvitations") > answered && !list.isLayoutRequested());
        }
        assertTrue(PollsTest.requestThreads() - threads < 4);
    }

    @Test
    public void scrolledAtItsEndAgainBeforeTheNextPageIsInTheListAsksForItOnce() throws Exception {
        for (int i = 0; i < 12; i++) {
            requestFrom("Ivy");
        }
        RecyclerView list = requests(10);
        // A slow network: the list is scrolled at its end again before the next page is even sent.
        AppController.getRequestQueue().stop();
        Screens.row(list, 9);
        PollsTest.scrolledAgain(list);
        PollsTest.scrolledAgain(list);
        AppController.getRequestQueue().start();
        // Twelve requests with a first page of ten must reach exactly 12 rows; a second fetch of
        // the same page would push the count past 12 and the wait would never pass.
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 12);
    }

    private static void noLoaderShows() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse("the loader is gone", dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    @Test
    public void anActionOrARefreshWhoseAnswerTimesOutTakesTheLoaderDownAndSaysSo() throws Exception {
        Store.User bob = requestFrom("Bob");
        RecyclerView list = requests(1);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        String failed = RuntimeEnvironment.getApplication().getString(R.string.error_internet);
        // The server is kept busy past the screen's ten-second wait.
        synchronized (store) {
            // Both the timed-out action and the timed-out refresh are made and checked while the
            // store's lock is held.
            inRow(list, R.id.invitations_frdusername_tv, name(bob), R.id.item_invitations_accept_tv).performClick();
            Thread.sleep(9000);
            assertEquals(failed, Screens.alertMessage());
            noLoaderShows();
            // The first error alert is dismissed so that the refresh's own alert is the latest one
            // checked below.
            ShadowDialog.getLatestDialog().dismiss();

            // The spinner is turned on by hand so the test can check that the timeout turns it off
            // again.
            swipe.setRefreshing(true);
            Invitations.instance.refreshItems();
            Thread.sleep(9000);
            assertEquals(failed, Screens.alertMessage());
        }
        noLoaderShows();
        assertFalse(swipe.isRefreshing());
        // Once the lock is released, the timed-out accept must still leave no friendship.
        assertFalse(me.friends.contains(bob.id));
    }
}
