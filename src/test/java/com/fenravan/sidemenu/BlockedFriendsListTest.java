/*
 * Drives the Blocked page of Home's Friends tab against the store, using the list helpers
 * FriendsListTest shares. Each test blocks members in the store before signing in and opens the
 * page once its rows are in. It then checks that the row buttons and the options menu unblock
 * members both on screen and in the store. The Home kept in a field lets tearDown leave the tab
 * after every test.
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

@RunWith(RobolectricTestRunner.class)
public class BlockedFriendsListTest {

    private Store store;
    private Store.User me;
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

    /**
     * Makes a new member and records an act from the signed-in member on them in the store; the
     * tests rely on this putting them in that member's blocked set.
     */
    private Store.User blocked(String firstname) {
        Store.User other = Screens.member(firstname);
        store.act(me, other, "2");
        return other;
    }

    /**
     * Signs in only after the members are blocked, so the page's first request already finds them;
     * rows is the count to wait for.
     */
    private RecyclerView blockedList(int rows) {
        home = Screens.signIn(me);
        return openFriendsPage(home, FriendsMain.BLOCKED, R.id.blocked_rcv, rows);
    }

    @Test
    public void listsBlockedMembersAndUnblocksOrDeletesThem() {
        Store.User bob = blocked("Bob");
        Store.User cy = blocked("Cy");
        RecyclerView list = blockedList(2);
        // The table lists them by id, in any order.
        assertEquals(new HashSet<>(Arrays.asList(bob.username, cy.username)), new HashSet<>(shown(list, R.id.item_blocked_username_tv)));
        inRow(list, R.id.item_blocked_username_tv, bob.username, R.id.item_blocked_unblock_tv).performClick();
        // The click is answered asynchronously, so the row count is awaited before the store is
        // checked.
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertFalse(me.blocked.contains(bob.id));
        inRow(list, R.id.item_blocked_username_tv, cy.username, R.id.item_blocked_delete_tv).performClick();
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(me.blocked.isEmpty());
    }

    @Test
    public void theMenuUnblocksTheTickedOnes() {
        Store.User bob = blocked("Bob");
        Store.User cy = blocked("Cy");
        RecyclerView list = blockedList(2);
        // With nothing ticked yet, the menu action only shows a toast.
        shadowOf(home).clickMenuItem(R.id.options_blockedunblock);
        assertEquals(home.getString(R.string.error_frdslist_empty), ShadowToast.getTextOfLatestToast());
        inRow(list, R.id.item_blocked_username_tv, bob.username, R.id.item_blockedlist_main_ll).performClick();
        inRow(list, R.id.item_blocked_username_tv, cy.username, R.id.item_blockedlist_main_ll).performClick();
        // A second tap on the same row unticks it, which leaves Bob the only ticked member, so
        // only Bob is unblocked and Cy stays listed.
        inRow(list, R.id.item_blocked_username_tv, cy.username, R.id.item_blockedlist_main_ll).performClick();
        shadowOf(home).clickMenuItem(R.id.options_blockedunblock);
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList(cy.username), shown(list, R.id.item_blocked_username_tv));
        assertFalse(me.blocked.contains(bob.id));
    }
}
