/*
 * Tests the friend suggestions screen, which lists the entries in a member's synced address book
 * whose numbers belong to other members and sends friend requests to those ticked. The static
 * helpers here also serve ContactsTest: contact() syncs an address book entry, phone() gives a
 * member a number to match, signedIn() leaves a session behind, and tapAsTheSessionRunsOut() makes
 * a run of requests fail midway. Each test checks the requests on the receiving members' records
 * in the store, the alerts and the next screen; the bulk tests expect 100 requests to be recorded
 * before a refusal and the rest on a second tap.
 */
package com.fenravan.commonusedclasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenravan.R;
import com.fenravan.Screens;
import com.fenravan.home.Home;
import com.fenravan.registration.SignIn;
import com.fenravan.server.Store;
import com.fenravan.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FriendsSuggestionsTest {

    @Before
    public void setUp() {
        Screens.start();
    }

    /** A contact in the user's synced address book on the server. */
    public static void contact(Store.User user, String name, String number) {
        // The contact is added to the member's record on the server's store with a single number.
        Store.Contact contact = new Store.Contact();
        contact.name = name;
        contact.numbers.add(number);
        user.contacts.add(contact);
    }

    /** Gives the member a phone number no other member of this JVM's server has. */
    public static String phone(Store.User member) {
        // Built from the numeric member id, for example id "7" gives +15551000007, so different
        // ids give different numbers; Integer.parseInt throws if the id is not numeric.
        member.phone = "+1555" + (1000000 + Integer.parseInt(member.id));
        return member.phone;
    }

    /** Signs the member in on the SignIn screen, which then starts Home; the onboarding screens go on from that session. */
    public static void signedIn(Store.User user) {
        // Unlike Screens.signIn, this neither waits for the Google Play services dialog nor opens
        // Home: it only checks Home was started, which shows the sign-in went through and stored
        // its session.
        SignIn signIn = Robolectric.buildActivity(SignIn.class).setup().get();
        ((TextView) signIn.findViewById(R.id.signin_username_tie)).setText(user.username);
        ((TextView) signIn.findViewById(R.id.signin_password_tie)).setText(user.password);
        signIn.findViewById(R.id.signin_signin_btn).performClick();
        assertEquals(Home.class.getName(), Screens.nextScreen(signIn).getComponent().getClassName());
    }

    private static FriendsSuggestions open(Store.User user) {
        signedIn(user);
        // Opened directly once the session exists, as the onboarding flow would reach it.
        return Screens.open(new Intent(RuntimeEnvironment.getApplication(), FriendsSuggestions.class));
    }

    private static View row(RecyclerView list, int position) {
        return Screens.row(list, position);
    }

    @Test
    public void tickedSuggestionsBecomeRequestsTheOtherMemberSees() {
        Store.User bob = Screens.member("Bob"), cid = Screens.member("Cid"), dan = Screens.member("Dan"), ann = Screens.member("Ann");
        // Ann's contacts carry Bob's, Cid's and Dan's numbers under her own names for them, so the
        // rows show "Bobby", "Cid" and "Danny" in that order.
        contact(ann, "Bobby", phone(bob));
        contact(ann, "Cid", phone(cid));
        contact(ann, "Danny", phone(dan));
        FriendsSuggestions screen = open(ann);
        RecyclerView list = screen.findViewById(R.id.fs_friends_rcv);
        assertEquals("Danny", ((TextView) row(list, 2).findViewById(R.id.item_fs_username_tv)).getText().toString());

        // As on the Contacts screen, a tap on the all box clears every tick; rows 0 and 2 then
        // pick Bob and Dan, leaving Cid out.
        screen.findViewById(R.id.fs_all_chk).performClick();
        row(list, 0).findViewById(R.id.item_fs_selection_chk).performClick();
        row(list, 2).findViewById(R.id.item_fs_selection_chk).performClick();
        screen.findViewById(R.id.fp_send_btn).performClick();
        assertEquals("Your friend requests are sent.", Screens.alertMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Contacts.class.getName(), Screens.nextScreen(screen).getComponent().getClassName());
        // After a send the session marks the suggestions as not to show again.
        assertEquals("nodisplay", new SessionManager(screen).getStoreData("friendssuggestions_state"));
        assertTrue(bob.requestsFrom.containsKey(ann.id));
        assertTrue(cid.requestsFrom.isEmpty());

        // Dan signs in and opens Home straight at the invitations list, where Ann's request must
        // appear as her first and last name followed by her username in brackets.
        signedIn(dan);
        Home home = Screens.open(new Intent(RuntimeEnvironment.getApplication(), Home.class).putExtra("goto", "gotoinvitaions"));
        RecyclerView requests = home.findViewById(R.id.invitations_rcv);
        String request = "Ann Tester(" + ann.username + ")";
        Screens.waitFor(() -> {
            // Scans the rows laid out as child views rather than adapter positions, waiting until
            // one shows Ann.
            for (int i = 0; i < requests.getChildCount(); i++) {
                if (request.equals(((TextView) requests.getChildAt(i).findViewById(R.id.invitations_frdusername_tv)).getText().toString())) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void withNoMemberAmongTheContactsNothingIsSentAndSkipGoesOn() {
        FriendsSuggestions screen = open(Screens.member("Eve"));
        // Eve's address book is empty, so no contact matches a member: the screen alerts and hides
        // the select-all box.
        assertEquals("None of your contacts is on Fenravan yet.", Screens.alertMessage());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.fs_allcheck_chk).getVisibility());
        ShadowDialog.getLatestDialog().dismiss();
        screen.findViewById(R.id.fp_send_btn).performClick();
        // Sending with nothing listed still asks for a selection.
        assertEquals("Please select atleast one", Screens.alertMessage());

        screen.findViewById(R.id.fp_skip_btn).performClick();
        assertEquals(Contacts.class.getName(), Screens.nextScreen(screen).getComponent().getClassName());
        SessionManager session = new SessionManager(screen);
        // Skipping stores its choice under "status" here, where Contacts uses
        // "contact_skipstatus", and keeps the suggestions set to show again.
        assertEquals("skipselected", session.getStoreData("status"));
        assertEquals("display", session.getStoreData("friendssuggestions_state"));
    }

    /** Suggestions with 150 entries: a contact for each of 150 new members, in this order. */
    private static FriendsSuggestions openWith150(Store.User user, List<Store.User> pals) {
        for (int i = 0; i < 150; i++) {
            // Each pal gets a new numeric id and so its own phone; pal i is the contact "Pal i",
            // and the last test relies on row i being pals.get(i).
            pals.add(Screens.member("Pal"));
            contact(user, "Pal " + i, phone(pals.get(i)));
        }
        FriendsSuggestions screen = open(user);
        // fs_list_arr is the screen's own list; waiting for 150 makes the tap send to all of them.
        Screens.waitFor(() -> screen.fs_list_arr.size() == 150);
        return screen;
    }

    /**
     * Taps the button, and the session runs out while the first request it sent is on its way, so the next one is
     * refused. Returns what signs the member in again.
     */
    public static Runnable tapAsTheSessionRunsOut(Activity screen, int button) {
        SessionManager session = new SessionManager(screen);
        // Token and id are read before the tap so the returned runnable can put them back.
        String token = session.getStoreData("user_app_token"), id = session.getStoreData("user_id");
        screen.findViewById(button).performClick();
        // The tap starts the first request with the real token; writing "expired" and "none"
        // straight after means the next request the screen builds carries them and is refused.
        session.setStoreData("user_app_token", "expired");
        session.setStoreData("user_id", "none");
        return () -> {
            session.setStoreData("user_app_token", token);
            session.setStoreData("user_id", id);
        };
    }

    private static long requested(Store.User from, List<Store.User> pals) {
        // How many of the pals hold a request from the member; a pal is counted once however often
        // the request was sent.
        return pals.stream().filter(pal -> pal.requestsFrom.containsKey(from.id)).count();
    }

    @Test
    public void aWindowRefusedMidwayIsSentAgainAndAFinishedRoundCanBeSentAgain() {
        Store.User ann = Screens.member("Ann");
        List<Store.User> pals = new ArrayList<>();
        FriendsSuggestions screen = openWith150(ann, pals);
        Runnable signedInAgain = tapAsTheSessionRunsOut(screen, R.id.fp_send_btn);
        assertEquals("Invalid user token.", Screens.alertMessage());
        assertEquals(100, requested(ann, pals));
        ShadowDialog.getLatestDialog().dismiss();

        signedInAgain.run();
        // With the session restored, a second tap sends the 50 left, so all 150 pals hold a
        // request.
        screen.findViewById(R.id.fp_send_btn).performClick();
        assertEquals("Your friend requests are sent.", Screens.alertMessage());
        assertEquals(150, requested(ann, pals));
        ShadowDialog.getLatestDialog().dismiss();

        // A finished round can be sent again; the pals already hold Ann's request, so only the
        // alert is checked.
        screen.findViewById(R.id.fp_send_btn).performClick();
        assertEquals("Your friend requests are sent.", Screens.alertMessage());
    }

    @Test
    public void anEntryTickedPastTheFirstHundredIsRequestedAlone() {
        Store.User ann = Screens.member("Ann");
        List<Store.User> pals = new ArrayList<>();
        FriendsSuggestions screen = openWith150(ann, pals);
        screen.findViewById(R.id.fs_all_chk).performClick();
        // After the all box cleared every tick, row 120 is Pal 120, and the request goes to
        // pals.get(120) alone.
        row(screen.findViewById(R.id.fs_friends_rcv), 120).findViewById(R.id.item_fs_selection_chk).performClick();
        screen.findViewById(R.id.fp_send_btn).performClick();
        assertEquals("Your friend requests are sent.", Screens.alertMessage());
        assertEquals(1, requested(ann, pals));
        assertTrue(pals.get(120).requestsFrom.containsKey(ann.id));
    }
}
