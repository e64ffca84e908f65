/*
 * Tests the Friends page of Home's Friends tab against the store, and holds the list helpers that
 * the Blocked page test reuses. openFriendsPage opens a page and waits for its rows. When online
 * it also waits until every paging request the first layout set off has been answered, counted
 * through the app's log and the page's own offset field. The tests cover listing, searching,
 * opening a profile, loading from the local table offline, paging on scroll, and the row buttons
 * and menu actions that mute, block or delete a friend. tearDown leaves the tab so the next test's
 * paging starts from its first page.
 */
package com.fenravan.sidemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.login.widget.ProfilePictureView;
import com.fenravan.AppController;
import com.fenravan.R;
import com.fenravan.Screens;
import com.fenravan.home.Home;
import com.fenravan.home.OtherUserProfile;
import com.fenravan.server.Store;
import com.fenravan.utils.ConnectionDetector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FriendsListTest {

    private Store store;
    private Store.User me;
    private Home home;

    @Before
    public void setUp() {
        store = Screens.start();
        me = Screens.member("Ann");
    }

    /** Leaves the Friends tab, as the user would, so the lists' paging starts over for the next test. */
    @After
    public void tearDown() {
        leaveFriendsTab(home);
    }

    /** Leaves the Friends tab of a Home that a test opened, as the user would. */
    static void leaveFriendsTab(Home home) {
        // There is nothing to leave when a test failed before signing in and home is still null.
        if (home != null) {
            ((TabLayout) home.findViewById(R.id.home_tl)).getTabAt(Home.POSTS).select();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Store.User friend(String firstname) {
        Store.User other = Screens.member(firstname);
        // The store is acted on in both directions; the delete test checks the friendship on both
        // sides afterwards.
        store.act(other, me, "3");
        store.act(me, other, "3");
        return other;
    }

    /** Each page's paging offset (its own field) and log line for an answer to its list's request, by FriendsMain's page number. */
    private static final String[][] PAGES = {{"min", "FriendsList", "onResponse: getmyfrds_res"}, {"min", ProfilePictureView.TAG, "onResponse: getinvitations"},
            {"muted_min", "MutedFriends", "onResponse: getmymutedfriends_res"}, {"blocked_min", "BlockedFriendsList", "onResponse: getmyblockedfriends_res"}};

    /** The requests the open page has sent: its first page, and one more each time its scrolling moved the offset on. */
    private static int asked(int page) {
        // Reads, by reflection, the offset field named in PAGES from whichever page fragment sits
        // in friendsmain_container. Pages step by 10, so an offset of 20 means requests for
        // offsets 0, 10 and 20: 1 + 20 / 10 = 3.
        Fragment shown = FriendsMain.instance.getChildFragmentManager().findFragmentById(R.id.friendsmain_container);
        try {
            Field offset = shown.getClass().getDeclaredField(PAGES[page][0]);
            offset.setAccessible(true);
            return 1 + offset.getInt(shown) / 10;
        } catch (ReflectiveOperationException e) {
            // A missing field means PAGES no longer matches the page class, which fails the test.
            throw new AssertionError(e);
        }
    }

    /** Opens a page of the Friends tab; answers its list once the rows are in. */
    public static RecyclerView openFriendsPage(Home home, int page, int list, int rows) {
        // The log count is taken before the tab is selected, so only answers to this opening are
        // counted.
        long answered = Screens.logged(PAGES[page][1], PAGES[page][2]);
        ((TabLayout) home.findViewById(R.id.home_tl)).getTabAt(Home.FRIENDS).select();
        shadowOf(Looper.getMainLooper()).idle();
        ((TabLayout) home.findViewById(R.id.friendsmain_tl)).getTabAt(page).select();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView view = (RecyclerView) home.findViewById(list);
        Screens.waitFor(() -> view.getAdapter() != null && view.getAdapter().getItemCount() == rows);
        // Online, laying the rows out scrolls the list to its end, which asks for the next page: each
        // answer rebuilds the list, so the test goes on once every one is in and laid out.
        if (new ConnectionDetector(home).isConnectingToInternet()) {
            // For example, if scrolling moved the offset to 10, two answers must have been logged
            // since opening, and no layout may still be pending.
            Screens.waitFor(() -> Screens.logged(PAGES[page][1], PAGES[page][2]) - answered >= asked(page) && !view.isLayoutRequested());
        }
        return view;
    }

    /** A row of the list, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        return Screens.row(list, position);
    }

    /** The text of the given view in each row of the list. */
    public static List<String> shown(RecyclerView list, int text) {
        // Idling first lets pending adapter updates land before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            shown.add(((TextView) row(list, i).findViewById(text)).getText().toString());
        }
        return shown;
    }

    /** The view of the row whose text view holds the text. */
    public static View inRow(RecyclerView list, int text, String value, int view) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (((TextView) row(list, i).findViewById(text)).getText().toString().equals(value)) {
                return row(list, i).findViewById(view);
            }
        }
        // Fails the test instead of returning null when no row shows the text.
        throw new AssertionError(value + " is not listed");
    }

    private RecyclerView friendsList(int rows) {
        home = Screens.signIn(me);
        return openFriendsPage(home, FriendsMain.FRIENDS, R.id.frds_rcv, rows);
    }

    @Test
    public void listsFriendsKeepsThemSearchesThemAndOpensAProfile() throws Exception {
        Store.User bob = friend("Bob");
        Store.User cy = friend("Cy");
        RecyclerView list = friendsList(2);
        // The table lists them by id, in any order.
        assertEquals(new HashSet<>(Arrays.asList(bob.username, cy.username)), new HashSet<>(shown(list, R.id.item_frds_username_ll)));
        // Besides the screen, the friends are stored in the local frdstable, which the offline
        // test reads from.
        assertTrue(AppController.initialiseDb().isGlobalColomnValExistOrNot("frdstable", "User_id", cy.id));

        ((TextView) home.findViewById(R.id.frds_search_et)).setText(cy.email.toUpperCase());
        assertEquals(Arrays.asList(cy.username), shown(list, R.id.item_frds_username_ll));

        inRow(list, R.id.item_frds_username_ll, cy.username, R.id.item_frds_username_ll).performClick();
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(OtherUserProfile.class.getName(), profile.getComponent().getClassName());
        assertEquals(cy.id, profile.getStringExtra("other_id"));
    }

    @Test
    public void offlineTheListComesFromTheTable() {
        Store.User bob = friend("Bob");
        // The first, online opening fills the local table.
        friendsList(1);
        ((TabLayout) home.findViewById(R.id.friendsmain_tl)).getTabAt(FriendsMain.INVITE).select();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RecyclerView list = openFriendsPage(home, FriendsMain.FRIENDS, R.id.frds_rcv, 1);
        assertEquals(Arrays.asList(bob.username), shown(list, R.id.item_frds_username_ll));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        // Twelve friends make a first page of ten and a second page of two.
        for (int i = 0; i < 12; i++) {
            friend("Pal");
        }
        RecyclerView list = friendsList(10);
        // Scrolling past the end asks for the next page, which adds the last two rows.
        list.scrollBy(0, 10000);
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void afterASearchScrollingToTheEndAsksOnceForTheNextPageAndKeepsThePlace() {
        // Twenty-five friends all match the search, so with pages of ten the list shows 10 rows,
        // then 20.
        for (int i = 0; i < 25; i++) {
            friend("Pal");
        }
        RecyclerView list = friendsList(10);
        ((TextView) home.findViewById(R.id.frds_search_et)).setText("pal");
        // The search rebuilds the list; scrolling waits for its layout so the scroll reaches the
        // real end.
        Screens.waitFor(() -> !list.isLayoutRequested());
        list.scrollBy(0, 10000);
        // Scrolling on at the end while the page is on its way asks for nothing more.
        list.scrollBy(0, -10);
        list.scrollBy(0, 10);
        // min still being 10 shows that only one next page was asked for, at offset 10, despite
        // the extra scrolling.
        assertEquals(10, FriendsList.min);
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 20 && !list.isLayoutRequested());
        // A first visible row past zero shows the list kept its scroll place instead of jumping
        // back to the top when the page came in.
        assertTrue(((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() > 0);
    }

    @Test
    public void mutingAFriendMovesThemToTheMuted() {
        Store.User bob = friend("Bob");
        Store.User cy = friend("Cy");
        RecyclerView list = friendsList(2);
        inRow(list, R.id.item_frds_username_ll, bob.username, R.id.item_frdslist_mute_tv).performClick();
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The muted friend leaves this list and then shows on the Muted page.
        assertEquals(Arrays.asList(cy.username), shown(list, R.id.item_frds_username_ll));
        assertTrue(me.muted.contains(bob.id));
        RecyclerView muted = openFriendsPage(home, FriendsMain.MUTED, R.id.muted_rcv, 1);
        assertEquals(Arrays.asList(bob.username), shown(muted, R.id.item_muted_username_tv));
    }

    @Test
    public void blockingAFriendMovesThemToTheBlocked() {
        Store.User bob = friend("Bob");
        RecyclerView list = friendsList(1);
        inRow(list, R.id.item_frds_username_ll, bob.username, R.id.item_frdslist_block_tv).performClick();
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(me.blocked.contains(bob.id));
        RecyclerView blocked = openFriendsPage(home, FriendsMain.BLOCKED, R.id.blocked_rcv, 1);
        assertEquals(Arrays.asList(bob.username), shown(blocked, R.id.item_blocked_username_tv));
    }

    @Test
    public void deletingAFriendEndsTheFriendshipOnBothSides() {
        Store.User bob = friend("Bob");
        RecyclerView list = friendsList(1);
        inRow(list, R.id.item_frds_username_ll, bob.username, R.id.item_frdslist_delete_tv).performClick();
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertFalse(me.friends.contains(bob.id));
        assertFalse(bob.friends.contains(me.id));
    }

    @Test
    public void theMenuActionsAskForATickedFriendFirst() {
        Store.User bob = friend("Bob");
        friendsList(1);
        for (int action : new int[]{R.id.options_friendsmute, R.id.options_friendsblock, R.id.options_friendsdelete}) {
            // Toasts are reset each time so the toast read belongs to this action alone.
            ShadowToast.reset();
            shadowOf(home).clickMenuItem(action);
            assertEquals(home.getString(R.string.error_frdslist_empty), ShadowToast.getTextOfLatestToast());
        }
        // With nothing ticked, none of the actions changed the store.
        assertTrue(me.friends.contains(bob.id));
        assertTrue(me.muted.isEmpty() && me.blocked.isEmpty());
    }
}
