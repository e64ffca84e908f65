/*
 * Robolectric tests of the onboarding panels in the Posts feed. setUp gives Ann contacts with the
 * phones of the members Bob and Dan and one number that belongs to no member. It then opens
 * Contacts and InviteFriends and skips both, so Home opens with the feed's own panels still due.
 * The tests tick, send or skip rows, then check the alerts, the saved skip flags and what the
 * store records in requestsFrom and invited. settled waits for the loading dialog to close before
 * the tests end or go on.
 */
package com.fenravan.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenravan.R;
import com.fenravan.Screens;
import com.fenravan.TestServer;
import com.fenravan.commonusedclasses.Contacts;
import com.fenravan.commonusedclasses.FriendsSuggestionsTest;
import com.fenravan.commonusedclasses.InviteFriends;
import com.fenravan.server.Store;
import com.fenravan.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** The first-run feed: a member without posts is walked through friend suggestions, then contact invites. */
@RunWith(RobolectricTestRunner.class)
public class PostsOnboardingTest {

    /**
     * Bob and Dan are created before Ann, who is the member signed in and the owner of the
     * contacts.
     */
    private Store.User ann, bob, dan;
    private Home home;

    @Before
    public void setUp() {
        Screens.start();
        bob = Screens.member("Bob");
        dan = Screens.member("Dan");
        ann = Screens.member("Ann");
        // Bobby and Danny carry Bob's and Dan's phones, so they can come back as friend
        // suggestions; Carl's number belongs to no member, so he can only be invited.
        FriendsSuggestionsTest.contact(ann, "Bobby", FriendsSuggestionsTest.phone(bob));
        FriendsSuggestionsTest.contact(ann, "Danny", FriendsSuggestionsTest.phone(dan));
        FriendsSuggestionsTest.contact(ann, "Carl", "+44 777 000 444");
        // A new account that skipped the onboarding screens: Contacts' skip asks for the feed's panel.
        FriendsSuggestionsTest.signedIn(ann);
        Contacts contacts = Screens.open(new Intent(RuntimeEnvironment.getApplication(), Contacts.class));
        // Reading the first row makes the contact list load before Skip is tapped.
        Screens.row((RecyclerView) contacts.findViewById(R.id.contact_friends_rcv), 0);
        contacts.findViewById(R.id.contact_skip_btn).performClick();
        // Each skip leads to the next screen: Contacts to InviteFriends, and InviteFriends to
        // Home, which is kept for the SessionManager checks.
        InviteFriends invite = Screens.open(Screens.nextScreen(contacts));
        invite.findViewById(R.id.invite_skip_btn).performClick();
        home = Screens.open(Screens.nextScreen(invite));
    }

    private View view(int id) {
        return Posts.instance.getView().findViewById(id);
    }

    private String firstName(int list, int name) {
        RecyclerView rows = (RecyclerView) view(list);
        return ((TextView) Screens.row(rows, 0).findViewById(name)).getText().toString();
    }

    /** Waits for the feed's loading to end, so that no answer is left to arrive after the test. */
    private static void settled() {
        // A null pd means no loading dialog has been made yet, and that counts as settled too.
        Screens.waitFor(() -> Posts.instance.pd == null || !Posts.instance.pd.isShowing());
    }

    /** OK on the alert; its click reaches the listener through the main looper. */
    private void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void suggestionsThenInvitationsThenTheFeed() {
        assertEquals("Bobby", firstName(R.id.fs_friends_rcv, R.id.item_fs_username_tv));
        assertEquals(View.GONE, view(R.id.post_posts_ll).getVisibility());
        // Bob gets a request and Dan none, even though only row 1 was tapped, so the suggestion
        // rows start ticked and the tap unticks Danny.
        Screens.row((RecyclerView) view(R.id.fs_friends_rcv), 1)
                .findViewById(R.id.item_fs_selection_chk).performClick();
        view(R.id.fp_send_btn).performClick();
        assertEquals("Your friend requests are sent.", Screens.alertMessage());
        assertTrue(bob.requestsFrom.containsKey(ann.id));
        assertTrue(dan.requestsFrom.isEmpty());
        ok();

        // After OK, the contact panel lists only Carl, the contact who is no member; inviting
        // without touching a row sends to him, so these rows start ticked as well.
        assertEquals(View.VISIBLE, view(R.id.posts_contacts_rl).getVisibility());
        assertEquals("Carl", firstName(R.id.contact_friends_rcv, R.id.item_contact_username_tv));
        view(R.id.contact_invite_btn).performClick();
        assertEquals("Your invitations are sent.", Screens.alertMessage());
        assertEquals(Collections.singletonList("+44 777 000 444"), ann.invited);
        ok();
        // Sending from the contact panel saves "sendselected" as its skip flag.
        assertEquals("sendselected", new SessionManager(home).getStoreData("contact_skipstatus"));
        assertEquals(View.GONE, view(R.id.posts_contacts_rl).getVisibility());
        settled();
        theEmptyFeedShows();
    }

    /** Once the panels are sent or skipped, the feed shows with its add-post button, and the panel stays away. */
    private void theEmptyFeedShows() {
        assertEquals(View.GONE, view(R.id.posts_frdsug_rl).getVisibility());
        assertTrue(view(R.id.fab).isShown());
    }

    @Test
    public void skippingBothPanelsSendsNothing() {
        // Reading the first name only makes the suggestions load before Skip is tapped.
        firstName(R.id.fs_friends_rcv, R.id.item_fs_username_tv);
        view(R.id.fp_skip_btn).performClick();
        assertEquals(View.VISIBLE, view(R.id.posts_contacts_rl).getVisibility());
        // Skipping the suggestions saves "skipselected" under "status", while the contact panel
        // keeps its own flag under contact_skipstatus.
        assertEquals("skipselected", new SessionManager(home).getStoreData("status"));

        RecyclerView contacts = (RecyclerView) view(R.id.contact_friends_rcv);
        firstName(R.id.contact_friends_rcv, R.id.item_contact_username_tv);
        // A row's own invite button opens an SMS screen addressed to that contact, with no server
        // call, which is why ann.invited stays empty below.
        Screens.row(contacts, 0).findViewById(R.id.item_contact_invite_btn).performClick();
        Intent sms = shadowOf(home).getNextStartedActivity();
        assertEquals("+44 777 000 444", sms.getStringExtra("address"));
        assertEquals("vnd.android-dir/mms-sms", sms.getType());

        // Since the rows start ticked, the all box unticks them, so Invite finds nothing selected
        // and shows the alert instead of sending.
        view(R.id.contact_all_chk).performClick();
        view(R.id.contact_invite_btn).performClick();
        assertEquals("Please select atleast one", Screens.alertMessage());
        view(R.id.contact_skip_btn).performClick();
        assertEquals(View.VISIBLE, view(R.id.post_posts_ll).getVisibility());
        assertEquals("skipselected", new SessionManager(home).getStoreData("contact_skipstatus"));
        assertTrue(bob.requestsFrom.isEmpty() && dan.requestsFrom.isEmpty());
        assertTrue(ann.invited.isEmpty());
        settled();
        theEmptyFeedShows();
    }

    /** The empty feed fetched again (a pull made before its first answer came) lists each suggestion once. */
    @Test
    public void aSecondFetchOfTheEmptyFeedListsEachSuggestionOnce() {
        firstName(R.id.fs_friends_rcv, R.id.item_fs_username_tv);
        settled();
        // refreshItems fetches the feed a second time, and waiting for two logged responses lets
        // both answers be handled before the count; Bob and Dan must still appear once each.
        Posts.instance.refreshItems();
        Screens.waitFor(() -> Screens.logged("Posts", "getPostsApiCall response") == 2);
        settled();
        assertEquals(2, ((RecyclerView) view(R.id.fs_friends_rcv)).getAdapter().getItemCount());
    }

    /** Past a hundred rows, the rows ticked after the first hundred go out in the second batch, requests and invitations alike. */
    @Test
    public void rowsTickedOnlyPastTheFirstHundredAreSent() {
        Store.User last = null;
        // Under the store's lock, 100 more members and 100 numbers that belong to no member are
        // added, so there are 102 suggestions (Bob, Dan and the Eves) and 101 contacts (Carl and
        // the Guests); Guest numbers run from "+44 777 100 101" to "+44 777 100 200".
        synchronized (TestServer.get().store()) {
            for (int i = 1; i <= 100; i++) {
                last = Screens.member("Eve");
                FriendsSuggestionsTest.contact(ann, "Eve" + i, FriendsSuggestionsTest.phone(last));
                FriendsSuggestionsTest.contact(ann, "Guest" + i, "+44 777 100 " + (100 + i));
            }
        }
        firstName(R.id.fs_friends_rcv, R.id.item_fs_username_tv);
        settled();
        Posts.instance.refreshItems();
        RecyclerView suggestions = (RecyclerView) view(R.id.fs_friends_rcv);
        Screens.waitFor(() -> suggestions.getAdapter().getItemCount() == 102);
        settled();
        // The all box unticks every suggestion, and row 101 is ticked alone; the checks expect it
        // to hold the last Eve, and expect that only she gets a request.
        view(R.id.fs_all_chk).performClick();
        Screens.row(suggestions, 101).findViewById(R.id.item_fs_selection_chk).performClick();
        view(R.id.fp_send_btn).performClick();
        assertEquals("Your friend requests are sent.", Screens.alertMessage());
        assertTrue(last.requestsFrom.containsKey(ann.id));
        assertTrue(bob.requestsFrom.isEmpty() && dan.requestsFrom.isEmpty());
        ok();

        RecyclerView contacts = (RecyclerView) view(R.id.contact_friends_rcv);
        Screens.waitFor(() -> contacts.getAdapter().getItemCount() == 101);
        settled();
        // Tapping the first hundred of the 101 ticked contacts unticks them, which leaves only the
        // last row, whose Guest has number 200.
        for (int i = 0; i < 100; i++) {
            Screens.row(contacts, i).findViewById(R.id.item_contact_selection_chk).performClick();
        }
        view(R.id.contact_invite_btn).performClick();
        assertEquals("Your invitations are sent.", Screens.alertMessage());
        assertEquals(Collections.singletonList("+44 777 100 200"), ann.invited);
    }

    /** A send the server refuses closes its loading dialog and shows why, for requests and invitations alike. */
    @Test
    public void aRefusedSendClosesItsLoadingDialog() {
        Store store = TestServer.get().store();
        firstName(R.id.fs_friends_rcv, R.id.item_fs_username_tv);
        settled();
        synchronized (store) {
            // Removing Ann from store.users makes the server refuse her token with "Invalid user
            // token."; the next check shows that this error path also hides pd.
            store.users.remove(ann.id);
        }
        view(R.id.fp_send_btn).performClick();
        assertEquals("Invalid user token.", Screens.alertMessage());
        assertFalse(Posts.instance.pd.isShowing());
        ok();

        synchronized (store) {
            // Ann is put back so that the contact panel can load for her before her token is taken
            // away again.
            store.users.put(ann.id, ann);
        }
        view(R.id.fp_skip_btn).performClick();
        firstName(R.id.contact_friends_rcv, R.id.item_contact_username_tv);
        settled();
        synchronized (store) {
            store.users.remove(ann.id);
        }
        view(R.id.contact_invite_btn).performClick();
        assertEquals("Invalid user token.", Screens.alertMessage());
        assertFalse(Posts.instance.pd.isShowing());
        // Ann is restored, so the store is whole again when the test ends.
        synchronized (store) {
            store.users.put(ann.id, ann);
        }
    }
}
