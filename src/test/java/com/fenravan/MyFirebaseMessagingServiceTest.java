/*
 * Feeds data messages to MyFirebaseMessagingService under Robolectric and checks what each one
 * leaves behind: the notification posted, the badge count kept in the session, the count in a Home
 * tab title, the list it refreshes and the intent a tap would start. Each push helper call builds
 * the service afresh, hands it one message, pumps the main looper and reads the notification back
 * by the id it put into the payload. setUp starts the replacement server and Firebase through
 * Screens.start() before each test, and tests that check Home sign a member in first through
 * Screens.
 */
package com.fenravan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fenravan.home.Home;
import com.fenravan.home.Notifications;
import com.fenravan.home.OtherUserProfile;
import com.fenravan.home.Posts;
import com.fenravan.home.ViewPostDetails;
import com.fenravan.registration.Welcome;
import com.fenravan.server.Store;
import com.fenravan.utils.SessionManager;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private Store store;
    private SessionManager session;
    /**
     * Counts pushes within one test instance, so the first push of each test gets notify id 1 and
     * each later one the next number.
     */
    private int notifyIds;

    @Before
    public void setUp() {
        store = Screens.start();
        // Built on the application context, so the badge counts the service keeps there can be
        // read back through it.
        session = new SessionManager(RuntimeEnvironment.getApplication());
    }

    /** Hands the service a data message as FCM delivers it: the payload as a JSON string under "body". */
    private Notification push(JSONObject body) throws JSONException {
        // The id goes into the payload as a string and is then used to look the notification up,
        // so the test relies on the service posting under the notify_id it is given.
        int id = ++notifyIds;
        body.put("notify_id", String.valueOf(id));
        RemoteMessage message = new RemoteMessage.Builder(Screens.PUSH_TOKEN + "@fcm.googleapis.com")
                .addData("body", body.toString()).build();
        // onMessageReceived is called directly on the test thread with the service just created;
        // nothing goes through FCM.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message);
        // The condition holds at once, so this only idles the main looper, running whatever the
        // service posted there before the notification is read.
        Screens.waitFor(() -> true);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }

    /**
     * Payload shape for notifications about another member: the type code, the text shown, the
     * sender's id, username and picture, and a post id, which is empty where the type has none.
     */
    private Notification push(String type, String message, Store.User from, String postId) throws JSONException {
        return push(new JSONObject().put("notify_type", type).put("message", message).put("frd_id", from.id)
                .put("frd_name", from.username).put("frd_profilepic", from.pic).put("post_id", postId));
    }

    /**
     * The intent saved inside the notification's PendingIntent, that is what a tap would start,
     * read without launching anything.
     */
    private static Intent tap(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** A link the member posted on the server. */
    private Store.Post post(Store.User owner, String title) {
        // Fields are set on the object the store returned; the feed and the pushed payload expect
        // the server to serve them as set here.
        Store.Post post = store.newPost(owner.id);
        post.title = title;
        post.desc = "A swim before breakfast";
        post.postType = "11";
        post.media = "http://example.org/lake";
        return post;
    }

    /**
     * Home's tab titles carry the unread count in brackets, for example "Posts (1)" after one post
     * notification.
     */
    private static String tab(Home home, int position) {
        return ((TabLayout) home.findViewById(R.id.home_tl)).getTabAt(position).getText().toString();
    }

    @Test
    public void aNewPostIsNotifiedCountedAndPutOnTopOfTheFeed() throws Exception {
        Store.User ann = Screens.member("Ann"), bob = Screens.member("Bob");
        store.act(ann, bob, "3");
        store.act(bob, ann, "3");
        // An earlier post gives the feed something to load; the wait below makes sure the feed has
        // loaded before the pushed post arrives, so the pushed post can be checked as the first
        // row.
        post(bob, "Morning run");
        Home home = Screens.signIn(ann);
        RecyclerView feed = Posts.instance.getView().findViewById(R.id.post_rcv);
        Screens.waitFor(() -> feed.getAdapter().getItemCount() > 0);
        Store.Post post = post(bob, "At the lake");

        // The post in the shape of a feed row, sent whole under "postdata"; type 9 carries this
        // instead of the sender fields the other push helper adds.
        JSONObject postdata = new JSONObject().put("post_id", post.id).put("post_title", post.title).put("post_desc", post.desc)
                .put("post_type", post.postType).put("post_media", post.media).put("post_date", post.date).put("type", 0)
                .put("post_like_status", 0).put("like_count", "0").put("comment_count", "0").put("view_count", "0")
                .put("user_id", bob.id).put("user_username", bob.username).put("user_firstname", bob.firstname)
                .put("user_lastname", bob.lastname).put("user_pic", "");
        Notification shown = push(new JSONObject().put("notify_type", "9").put("message", bob.username + " posted").put("postdata", postdata));

        // The notification's text is the payload message and its title the app name.
        assertEquals(bob.username + " posted", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Fenravan", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(1, session.getIntStoreData("badgecount_posts"));
        assertEquals("Posts (1)", tab(home, Home.POSTS));
        assertEquals("At the lake", ((TextView) Screens.row(feed, 0).findViewById(R.id.post_posttitle_tv)).getText().toString());
        // A post notification opens Home with an empty "goto", unlike the other types checked in
        // the next test.
        assertEquals(Home.class.getName(), tap(shown).getComponent().getClassName());
        assertEquals("", tap(shown).getStringExtra("goto"));
    }

    @Test
    public void eachTypeRaisesItsBadgeRefreshesItsTabAndOpensItsScreen() throws Exception {
        Store.User ann = Screens.member("Ann"), bob = Screens.member("Bob"), cid = Screens.member("Cid");
        // A picture name plus the default image copied into the server's uploads, so the friend
        // request notification has a large icon to load.
        bob.pic = "bob.png";
        Files.copy(Paths.get("stubs/server/data/media/default_profile.png"), store.uploads.resolve(bob.pic));
        Home home = Screens.signIn(ann);

        assertEquals("gotopolls", tap(push("1", "A new poll", bob, "")).getStringExtra("goto"));
        assertEquals("Polls (1)", tab(home, Home.POLLS));
        // Bob acts on Ann first so the friend request exists on the server when the type 3 push
        // arrives.
        store.act(bob, ann, "3");
        Notification request = push("3", bob.username + " sent you a friend request", bob, "");
        assertNotNull(request.getLargeIcon());
        assertEquals("gotoinvitaions", tap(request).getStringExtra("goto"));
        assertEquals("Friends (1)", tab(home, Home.FRIENDS));
        // A comment (type 5) opens the post itself, with post_type "0" although the payload
        // carries no post type.
        Intent post = tap(push("5", bob.username + " commented on your post", bob, "00000042"));
        assertEquals(ViewPostDetails.class.getName(), post.getComponent().getClassName());
        assertEquals("00000042", post.getStringExtra("post_id"));
        assertEquals("0", post.getStringExtra("post_type"));
        Intent profile = tap(push("7", bob.username + " updated their profile", bob, bob.id));
        assertEquals(OtherUserProfile.class.getName(), profile.getComponent().getClassName());
        assertEquals(bob.id, profile.getStringExtra("other_id"));
        // After the four pushes above, the Notifications tab shows a count of 3.
        assertEquals("Notifications (3)", tab(home, Home.NOTIFICATIONS));

        ((TabLayout) home.findViewById(R.id.home_tl)).getTabAt(Home.NOTIFICATIONS).select();
        // Selecting the tab loads the list with one entry from the server; the later type 6 push
        // must refresh the list while it is shown, giving a second.
        RecyclerView list = Notifications.instance.getView().findViewById(R.id.notifications_rcv);
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Ann and Cid act on each other first, as Ann and Bob do in the first test, before Cid's
        // acceptance is pushed.
        store.act(ann, cid, "3");
        store.act(cid, ann, "3");
        assertEquals("notificationscreen", tap(push("6", cid.username + " accepted your friend request", cid, "")).getStringExtra("goto"));
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void signedOutEveryNotificationOpensWelcome() throws Exception {
        Store.User bob = Screens.member("Bob");
        assertEquals(Welcome.class.getName(), tap(push("4", bob.username + " liked your post", bob, "00000042")).getComponent().getClassName());
        assertEquals(Welcome.class.getName(), tap(push("2", bob.username + " joined", bob, "")).getComponent().getClassName());
    }
}
