/*
 * Robolectric tests for the list of users who may see the signed-in member's last-seen time. The
 * helper `choose` reaches this list from Settings by clicking the last-seen row, picking a radio
 * button in the dialog and pressing OK, then opening the screen that Home starts next. The helper
 * `rows` waits until both the adapter and the laid-out children reach a count before collecting
 * the row views. Tests tick rows, search, page and press done, then check the Store users. Some
 * tests then sign in as other members to see whether Ann's profile shows her last seen.
 */
package com.fenravan.sidemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenravan.R;
import com.fenravan.Screens;
import com.fenravan.home.Home;
import com.fenravan.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LastSeenFriendsSelectionListTest {

    @Before
    public void setUp() {
        Screens.start();
    }

    /** Settings' last-seen choice, then the list its OK opens. */
    private static LastSeenFriendsSelectionList choose(Home home, int choice) {
        // Opens Settings through Home's side menu; `SettingsTest.settings` idles the main looper,
        // so the fragment's view exists here.
        SettingsTest.settings(home).getView().findViewById(R.id.settings_lastseen_rl).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The radio button is clicked before OK, so OK saves that choice and opens the list.
        dialog.findViewById(choice).performClick();
        dialog.findViewById(R.id.settings_dialog_okbtn).performClick();
        // `Screens.nextScreen` gives the intent Home started, and `Screens.open` turns it into the
        // list activity.
        return Screens.open(Screens.nextScreen(home));
    }

    /** The usernames of the rows shown, once there are that many. */
    private static List<View> rows(LastSeenFriendsSelectionList screen, int count) {
        RecyclerView list = screen.findViewById(R.id.ls_frdslist_rcv);
        List<View> rows = new ArrayList<>();
        // Both counts are awaited: the adapter can hold the rows before layout has made child
        // views, and `getChildAt` only sees laid-out children.
        Screens.waitFor(() -> list.getAdapter().getItemCount() == count && list.getChildCount() == count);
        for (int i = 0; i < count; i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static String username(View row) {
        return ((TextView) row.findViewById(R.id.item_ls_username_tv)).getText().toString();
    }

    @Test
    public void onlyTheFriendsTickedSeeTheLastSeen() {
        // Bob and Cat are both Ann's friends, so leaving Cat unticked shows that the setting
        // narrows who sees her last seen rather than hiding it from every friend.
        Store.User ann = Screens.member("Ann"), bob = Screens.member("Bob"), cat = Screens.member("Cat");
        for (Store.User friend : new Store.User[]{bob, cat}) {
            ann.friends.add(friend.id);
            friend.friends.add(ann.id);
        }
        // This choice lists Ann's two friends, so the test waits for exactly 2 rows.
        LastSeenFriendsSelectionList screen = choose(Screens.signIn(ann), R.id.settings_ls_fc_rb);
        for (View row : rows(screen, 2)) {
            // Row order is not assumed; Bob's row is found by its username.
            if (username(row).equals(bob.username)) {
                row.findViewById(R.id.item_ls_selection_chk).performClick();
            }
        }
        TextView selected = screen.findViewById(R.id.ls_selecteditems_tv);
        // The counter must read "1 Selected" before done is pressed, so the tick has reached the
        // screen.
        Screens.waitFor(() -> selected.getText().toString().equals("1 Selected"));
        screen.findViewById(R.id.ls_done_iv).performClick();
        assertEquals("Your last seen setting is saved.", Screens.alertMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Pressing the negative button of the saved alert closes the list.
        Screens.waitFor(screen::isFinishing);
        // The stored value for this choice and an allowed set holding only Bob's id are both
        // checked on the Store user.
        assertEquals("3", ann.settings.get("last_seen_state"));
        assertEquals(Set.of(bob.id), ann.lastSeenAllowed);

        // Each friend signs in and opens Ann's profile: Bob sees her last seen and Cat does not.
        Screens.signIn(bob);
        assertTrue(SettingsTest.lastSeenShown(ann));
        Screens.signIn(cat);
        assertFalse(SettingsTest.lastSeenShown(ann));
    }

    @Test
    public void theSearchAsksTheServerAndNothingTickedIsRefused() {
        Store.User ann = Screens.member("Ann"), bob = Screens.member("Bob");
        // Ten extra members fill the all-users list, so typing Bob's username must narrow it to
        // his single row.
        for (int i = 0; i < 10; i++) {
            Screens.member("Dan");
        }
        LastSeenFriendsSelectionList screen = choose(Screens.signIn(ann), R.id.settings_ls_allusers_rb);
        RecyclerView list = screen.findViewById(R.id.ls_frdslist_rcv);
        // The first page is awaited before typing, so the search replaces rows that have already
        // loaded.
        Screens.waitFor(() -> list.getAdapter().getItemCount() > 0);
        ((TextView) screen.findViewById(R.id.ls_frdslistsearch_et)).setText(bob.username);
        assertEquals(bob.username, username(rows(screen, 1).get(0)));

        // With nothing ticked, done is refused with an alert.
        screen.findViewById(R.id.ls_done_iv).performClick();
        assertEquals("Please select atleast one", Screens.alertMessage());
        ShadowDialog.getLatestDialog().dismiss();
        // Nor is a tick-all that the rows a new search brings no longer show.
        screen.findViewById(R.id.ls_all_chk).performClick();
        ((TextView) screen.findViewById(R.id.ls_frdslistsearch_et)).setText(bob.username);
        // A tick-all made before the new search does not carry over to the rows that search
        // brings, so done is refused again and nothing is saved.
        rows(screen, 1);
        screen.findViewById(R.id.ls_done_iv).performClick();
        assertEquals("Please select atleast one", Screens.alertMessage());
        assertTrue(ann.lastSeenAllowed.isEmpty());
    }

    @Test
    public void scrollingToTheEndAsksOnceForTheNextPage() {
        Store.User ann = Screens.member("Ann");
        // The 25 extra members are more than two pages of 10 rows.
        for (int i = 0; i < 25; i++) {
            Screens.member("Eve");
        }
        LastSeenFriendsSelectionList screen = choose(Screens.signIn(ann), R.id.settings_ls_allusers_rb);
        RecyclerView list = screen.findViewById(R.id.ls_frdslist_rcv);
        // Waiting until no layout is pending lets `scrollBy` act on laid-out rows.
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 10 && !list.isLayoutRequested());
        // Scrolling far past the end reaches the last of the 10 rows and asks for the next page.
        list.scrollBy(0, 10000);
        // Scrolling on at the end while the page is on its way asks for nothing more.
        list.scrollBy(0, -10);
        list.scrollBy(0, 10);
        // `ls_min` stays at 10 after the back-and-forth scroll at the end while the page loads.
        assertEquals(10, screen.ls_min);
        // One more page of 10 takes the list from 10 to 20 rows.
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 20);
    }
}
