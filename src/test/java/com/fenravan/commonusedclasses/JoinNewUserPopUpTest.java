/*
 * Delivers a "contact joined" push through MyFirebaseMessagingService, opens the popup its
 * notification launches, and checks the popup's request, block and ignore actions. popup builds a
 * JSON body with notify_type 2 and Bob's details, and passes it as the RemoteMessage's "body"
 * data. It then reads the notification posted under NOTIFY_ID and opens its saved content intent.
 * The tests check the store's friend state afterwards, and whether the notification was cleared.
 */
package com.fenravan.commonusedclasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenravan.MyFirebaseMessagingService;
import com.fenravan.R;
import com.fenravan.Screens;
import com.fenravan.TestServer;
import com.fenravan.server.Store;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JoinNewUserPopUpTest {

    /**
     * Sent as the push's notify_id; the notification is looked up by the same value.
     */
    private static final int NOTIFY_ID = 7;
    private Store store;
    private Store.User ann, bob;

    @Before
    public void setUp() {
        store = Screens.start();
        ann = Screens.member("Ann");
        bob = Screens.member("Bob");
        // Bob's city is shown in the popup only when the seen status is "1".
        bob.city = "Leeds";
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Ann, signed in, gets the push that her contact Bob joined, and taps it. */
    private JoinNewUserPopUp popup(String seenstatus) throws Exception {
        Screens.signIn(ann);
        // frd_locationseenstatus controls the location line: "1" shows Leeds, "0" leaves the view
        // GONE.
        JSONObject body = new JSONObject().put("notify_type", "2").put("notify_id", String.valueOf(NOTIFY_ID))
                .put("message", bob.username + " joined Fenravan").put("frd_id", bob.id).put("frd_name", bob.username)
                .put("frd_firstname", bob.firstname).put("frd_lastname", bob.lastname).put("frd_userlocation", bob.city)
                .put("frd_locationseenstatus", seenstatus).put("frd_profilepic", TestServer.get().baseUrl() + "media/default_profile.png");
        // The service is created through Robolectric's controller, and the message is addressed to
        // the test push token at fcm.googleapis.com.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder(Screens.PUSH_TOKEN + "@fcm.googleapis.com").addData("body", body.toString()).build());
        Notification shown = shadowOf(notifications()).getNotification(NOTIFY_ID);
        // The content intent's saved intent is what tapping the notification would start.
        return Screens.open(shadowOf(shown.contentIntent).getSavedIntent());
    }

    private static String text(JoinNewUserPopUp popup, int id) {
        return ((TextView) popup.findViewById(id)).getText().toString();
    }

    @Test
    public void aFriendRequestGoesToTheNewMember() throws Exception {
        JoinNewUserPopUp popup = popup("1");
        assertEquals("Bob Tester", text(popup, R.id.dialog_join_firstlastname_tv));
        assertEquals("( " + bob.username + " )", text(popup, R.id.dialog_join_username_tv));
        assertEquals("Leeds", text(popup, R.id.dialog_join_userlocation_tv));

        popup.findViewById(R.id.dialog_join_requestfriend_rv).performClick();
        // The popup finishes only after the request is answered; then the toast, Bob's pending
        // request from Ann and the cancelled notification are checked.
        Screens.waitFor(popup::isFinishing);
        assertEquals("Friend request sent to " + bob.username + ".", ShadowToast.getTextOfLatestToast());
        assertTrue(bob.requestsFrom.containsKey(ann.id));
        assertNull(shadowOf(notifications()).getNotification(NOTIFY_ID));
    }

    @Test
    public void blockAndIgnoreEachCloseThePopup() throws Exception {
        JoinNewUserPopUp popup = popup("0");
        assertEquals(View.GONE, popup.findViewById(R.id.dialog_join_userlocation_tv).getVisibility());
        popup.findViewById(R.id.dialog_join_block_tv).performClick();
        Screens.waitFor(popup::isFinishing);
        assertTrue(ann.blocked.contains(bob.id));

        // A fresh push and popup, since the first one closed after Block.
        JoinNewUserPopUp again = popup("0");
        again.findViewById(R.id.dialog_join_ignore_tv).performClick();
        // Ignore closes the popup straight away, with no wait, and sends no friend request.
        assertTrue(again.isFinishing());
        assertNull(shadowOf(notifications()).getNotification(NOTIFY_ID));
        assertFalse(bob.requestsFrom.containsKey(ann.id));
    }

    @Test
    public void aRefusedRequestIsToldAndThePopupStays() throws Exception {
        // Bob acts on Ann with code "2" first; as the asserts show, Ann's request is then refused,
        // the popup stays open and the notification remains.
        store.act(bob, ann, "2");
        JoinNewUserPopUp popup = popup("1");
        popup.findViewById(R.id.dialog_join_requestfriend_rv).performClick();
        Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("You can't send a friend request to " + bob.username + ".", ShadowToast.getTextOfLatestToast());
        assertFalse(popup.isFinishing());
        assertNotNull(shadowOf(notifications()).getNotification(NOTIFY_ID));
    }
}
