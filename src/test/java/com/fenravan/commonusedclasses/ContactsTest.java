/*
 * Drives the Contacts invite screen against the replacement server: the signed-in member's synced
 * contacts become rows, a row's own button opens the SMS composer, and the main button sends the
 * ticked numbers, which the server records in order in the member's invited list. The bulk tests
 * use 150 contacts and expect the first 100 to be recorded when a later request is refused with an
 * expired session, the rest to follow on a second tap, and a finished round to go out again in
 * full. After a send or a skip the screen moves on to InviteFriends and leaves a state in the
 * session.
 */
package com.fenravan.commonusedclasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenravan.R;
import com.fenravan.Screens;
import com.fenravan.server.Store;
import com.fenravan.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @Before
    public void setUp() {
        Screens.start();
    }

    /**
     * Three contacts are synced before signing in, so the screen lists Carl, Dora and Eli as rows
     * 0 to 2.
     */
    private static Contacts open(Store.User user) {
        FriendsSuggestionsTest.contact(user, "Carl", "+44 777 000 222");
        FriendsSuggestionsTest.contact(user, "Dora", "+44 777 000 333");
        FriendsSuggestionsTest.contact(user, "Eli", "+44 777 000 555");
        FriendsSuggestionsTest.signedIn(user);
        return Screens.open(new Intent(RuntimeEnvironment.getApplication(), Contacts.class));
    }

    private static View row(Contacts screen, int position) {
        RecyclerView list = screen.findViewById(R.id.contact_friends_rcv);
        return Screens.row(list, position);
    }

    @Test
    public void tickedContactsAreInvitedAndTheSmsInviteOpensTheComposer() {
        Store.User ann = Screens.member("Ann");
        Contacts screen = open(ann);
        assertEquals("Dora", ((TextView) row(screen, 1).findViewById(R.id.item_contact_username_tv)).getText().toString());

        // Carl's own invite button: the composer is addressed to his number and the body ends with
        // the member's full name and username.
        row(screen, 0).findViewById(R.id.item_contact_invite_btn).performClick();
        Intent sms = Screens.nextScreen(screen);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:+44 777 000 222", sms.getDataString());
        assertEquals(screen.getString(R.string.share_content) + "\n\nFrom\nAnn Tester\n(" + ann.username + ")",
                sms.getStringExtra("sms_body"));

        // One tap on the all box leaves no contact ticked, as the next test shows by sending with
        // nothing ticked after the same tap, so only rows 0 and 2 go out.
        screen.findViewById(R.id.contact_all_chk).performClick();
        row(screen, 0).findViewById(R.id.item_contact_selection_chk).performClick();
        row(screen, 2).findViewById(R.id.item_contact_selection_chk).performClick();
        screen.findViewById(R.id.contact_invite_btn).performClick();
        assertEquals("Your invitations are sent.", Screens.alertMessage());
        // Eli's number comes right after Carl's; Dora, left unticked, is not sent.
        assertEquals(Arrays.asList("+44 777 000 222", "+44 777 000 555"), ann.invited);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(InviteFriends.class.getName(), Screens.nextScreen(screen).getComponent().getClassName());
        // Tapping OK on the alert moves on to InviteFriends and records the send choice in the
        // session.
        assertEquals("sendselected", new SessionManager(screen).getStoreData("contact_skipstatus"));
    }

    @Test
    public void withNothingTickedNothingIsSentAndSkipGoesOn() {
        Store.User eve = Screens.member("Eve");
        Contacts screen = open(eve);
        // Waits until the list holds its rows, so the all box is tapped on a loaded list.
        row(screen, 1);
        screen.findViewById(R.id.contact_all_chk).performClick();
        screen.findViewById(R.id.contact_invite_btn).performClick();
        assertEquals("Please select Atleast one contact", Screens.alertMessage());
        assertEquals(0, eve.invited.size());

        screen.findViewById(R.id.contact_skip_btn).performClick();
        assertEquals(InviteFriends.class.getName(), Screens.nextScreen(screen).getComponent().getClassName());
        SessionManager session = new SessionManager(screen);
        assertEquals("skipselected", session.getStoreData("contact_skipstatus"));
        // Skipping also leaves the suggestions screen set to show again.
        assertEquals("display", session.getStoreData("friendssuggestions_state"));
    }

    /** Contacts with 150 entries to invite: 147 more than open()'s three, ahead of them. */
    private static Contacts openWith150(Store.User user) {
        // Friend 0 to Friend 146 come first, with numbers +44 700 100000 to +44 700 100146; open()
        // adds the three named contacts after them.
        for (int i = 0; i < 147; i++) {
            FriendsSuggestionsTest.contact(user, "Friend " + i, "+44 700 " + (100000 + i));
        }
        Contacts screen = open(user);
        // contacts_list is the screen's own list; waiting for all 150 makes sure the invite tap
        // sends every one.
        Screens.waitFor(() -> screen.contacts_list.size() == 150);
        return screen;
    }

    @Test
    public void aBatchRefusedMidwayIsSentAgainAndAFinishedRoundCanBeSentAgain() {
        Store.User ann = Screens.member("Ann");
        Contacts screen = openWith150(ann);
        // The session runs out after the first request is on its way: the server keeps its 100
        // numbers and refuses the next.
        Runnable signedInAgain = FriendsSuggestionsTest.tapAsTheSessionRunsOut(screen, R.id.contact_invite_btn);
        assertEquals("Invalid user token.", Screens.alertMessage());
        assertEquals(100, ann.invited.size());
        ShadowDialog.getLatestDialog().dismiss();

        signedInAgain.run();
        // With the session back, a second tap sends only the 50 not yet recorded, for 150 in all.
        screen.findViewById(R.id.contact_invite_btn).performClick();
        assertEquals("Your invitations are sent.", Screens.alertMessage());
        assertEquals(150, ann.invited.size());
        ShadowDialog.getLatestDialog().dismiss();

        // A round that has finished can be sent again in full: 150 more, for 300 recorded.
        screen.findViewById(R.id.contact_invite_btn).performClick();
        assertEquals("Your invitations are sent.", Screens.alertMessage());
        assertEquals(300, ann.invited.size());
    }

    @Test
    public void aContactTickedPastTheFirstHundredIsInvitedAlone() {
        Store.User ann = Screens.member("Ann");
        Contacts screen = openWith150(ann);
        screen.findViewById(R.id.contact_all_chk).performClick();
        // With the 147 first, row 120 is Friend 120, number +44 700 100120 (100000 + 120); ticked
        // alone, past the first hundred, it goes out alone.
        row(screen, 120).findViewById(R.id.item_contact_selection_chk).performClick();
        screen.findViewById(R.id.contact_invite_btn).performClick();
        assertEquals("Your invitations are sent.", Screens.alertMessage());
        assertEquals(Arrays.asList("+44 700 100120"), ann.invited);
    }

    @Test
    public void withNoContactsToInviteTheInviteButtonLeavesNoDialogUp() {
        // Signed in with no synced contacts, the screen alerts as soon as it opens.
        FriendsSuggestionsTest.signedIn(Screens.member("Eve"));
        Contacts screen = Screens.open(new Intent(RuntimeEnvironment.getApplication(), Contacts.class));
        assertEquals("You have no contacts to invite.", Screens.alertMessage());
        ShadowDialog.getLatestDialog().dismiss();
        screen.findViewById(R.id.contact_invite_btn).performClick();
        // The invite tap after dismissing raises no new dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
