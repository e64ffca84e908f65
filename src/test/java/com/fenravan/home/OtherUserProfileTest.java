/*
 * Robolectric tests cover the profile screen of another member, Bob, as seen by Ann: his details,
 * the friend button, blocking and his post list. setUp makes both members and gives Bob a city,
 * state and country under the store's lock. friends takes the same lock when it links two members
 * in both directions. profile opens Bob's profile by his id and waits until his user name shows.
 * After each tap the tests check both the button's drawable and the store's request, friend and
 * block sets.
 */
package com.fenravan.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenravan.R;
import com.fenravan.Screens;
import com.fenravan.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OtherUserProfileTest {

    private Store store;
    private Store.User ann, bob;

    @Before
    public void setUp() {
        store = Screens.start();
        ann = Screens.member("Ann");
        bob = Screens.member("Bob");
        synchronized (store) {
            bob.city = "Lyon";
            bob.state = "Rhone";
            bob.country = "France";
        }
    }

    private void friends(Store.User a, Store.User b) {
        synchronized (store) {
            a.friends.add(b.id);
            b.friends.add(a.id);
        }
    }

    /** Bob's profile, once it is in. */
    private OtherUserProfile profile() {
        OtherUserProfile profile = Screens.open(new Intent(RuntimeEnvironment.getApplication(), OtherUserProfile.class)
                .putExtra("other_id", bob.id));
        // The user name appears inside parentheses with spaces, so this text matches only once the
        // profile's answer is in.
        Screens.waitFor(() -> text(profile, R.id.otherprofile_username_tv).equals("( " + bob.username + " )"));
        return profile;
    }

    private static String text(OtherUserProfile profile, int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    private static int posts(OtherUserProfile profile) {
        return ((RecyclerView) profile.findViewById(R.id.otherprofile_postlist_rcv)).getAdapter().getItemCount();
    }

    /** The drawable the friend button shows. */
    private static int friendButton(OtherUserProfile profile) {
        // Compares drawable resource ids, read through the Robolectric shadow that records which
        // resource the drawable was created from.
        return shadowOf(((ImageView) profile.findViewById(R.id.otherprofile_addfriend_iv)).getDrawable()).getCreatedFromResId();
    }

    /** Taps the friend button and waits until it shows the drawable. */
    private static void tapFriendButton(OtherUserProfile profile, int then) {
        profile.findViewById(R.id.otherprofile_addfriend_iv).performClick();
        // A tap's result shows only after the server answers, so the wait is on the drawable, not
        // on the click.
        Screens.waitFor(() -> friendButton(profile) == then);
    }

    @Test
    public void aFriendsAvatarOpensTheirDetailsAndAllTheirPosts() {
        friends(ann, bob);
        // Twelve posts: the feed and the profile each show ten with their first page, and the
        // profile gets two more with its next page.
        for (int i = 1; i <= 12; i++) {
            PostsTest.post(store, bob, "walk" + i);
        }
        Screens.signIn(ann);
        Screens.waitFor(() -> PostsTest.rows() == 10);
        // Tapping the avatar in Ann's feed gives an intent with Bob's id, and that intent is
        // opened as it is.
        PostsTest.row(0).findViewById(R.id.post_postuserpic_iv).performClick();
        Intent in = Screens.nextScreen(Posts.instance.getActivity());
        assertEquals(bob.id, in.getStringExtra("other_id"));
        OtherUserProfile profile = Screens.open(in);
        Screens.waitFor(() -> posts(profile) == 10);
        assertEquals("Bob Tester", text(profile, R.id.otherprofile_userfirstlastname_tv));
        assertEquals("( " + bob.username + " )", text(profile, R.id.otherprofile_username_tv));
        // The location is Bob's city, state and country joined by commas with no spaces.
        assertEquals("Lyon,Rhone,France", text(profile, R.id.otherprofile_userlocation_tv));
        assertTrue(text(profile, R.id.otherprofile_lastseen_tv).startsWith("Last seen "));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.otherprofile_lastseen_tv).getVisibility());
        // Ann and Bob are friends from the start of this test, so the button shows the unfriend
        // drawable.
        assertEquals(R.drawable.unfriend, friendButton(profile));

        // Scrolled to the bottom of the page, the next posts come.
        ScrollView page = (ScrollView) profile.findViewById(R.id.scroll);
        // Scrolls so the content's bottom edge meets the ScrollView's bottom: the child's bottom
        // minus the view's height.
        page.scrollTo(0, page.getChildAt(0).getBottom() - page.getHeight());
        Screens.waitFor(() -> posts(profile) == 12);
    }

    @Test
    public void theFriendButtonSendsCancelsAcceptsAndUnfriendsAsTheRelationshipStands() {
        Screens.signIn(ann);
        OtherUserProfile profile = profile();
        assertEquals(R.drawable.addfriend, friendButton(profile));
        // The first tap sends Ann's request to Bob and the second takes it back, and the store's
        // request map follows each tap.
        tapFriendButton(profile, R.drawable.cancelrequest);
        assertTrue(bob.requestsFrom.containsKey(ann.id));
        tapFriendButton(profile, R.drawable.addfriend);
        assertFalse(bob.requestsFrom.containsKey(ann.id));

        synchronized (store) {
            // Bob acts on Ann on the server only. The open profile is not reopened before the next
            // tap, yet that tap ends with both as friends.
            store.act(bob, ann, "3");
        }
        tapFriendButton(profile, R.drawable.unfriend);
        assertTrue(ann.friends.contains(bob.id));

        // A profile opened afresh shows the friendship held by the server, and tapping its button
        // ends it.
        OtherUserProfile again = profile();
        assertEquals(R.drawable.unfriend, friendButton(again));
        tapFriendButton(again, R.drawable.addfriend);
        assertFalse(ann.friends.contains(bob.id));
    }

    @Test
    public void blockingHidesTheActionsAndPostsUntilUnblocked() {
        friends(ann, bob);
        PostsTest.post(store, bob, "walk");
        Screens.signIn(ann);
        OtherUserProfile profile = profile();
        Screens.waitFor(() -> posts(profile) == 1);
        profile.findViewById(R.id.otherprofile_block_iv).performClick();
        // The test waits until the unblock button shows, then checks the other views.
        Screens.waitFor(() -> profile.findViewById(R.id.otherprofile_unblock_iv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, profile.findViewById(R.id.otherprofile_actions_ll).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.otherprofile_postlist_rcv).getVisibility());
        assertTrue(ann.blocked.contains(bob.id));
        // Blocking also ends the friendship, and unblocking does not restore it, so the button
        // then shows addfriend.
        assertFalse(ann.friends.contains(bob.id));

        OtherUserProfile again = profile();
        assertEquals(View.VISIBLE, again.findViewById(R.id.otherprofile_unblock_iv).getVisibility());
        again.findViewById(R.id.otherprofile_unblock_iv).performClick();
        Screens.waitFor(() -> again.findViewById(R.id.otherprofile_actions_ll).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.findViewById(R.id.otherprofile_unblock_iv).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.otherprofile_postlist_rcv).getVisibility());
        // The profile opened blocked never had its posts: the unblock fetches them.
        Screens.waitFor(() -> posts(again) == 1);
        // After the unblock, Bob is gone from Ann's blocked set in the store as well.
        assertFalse(ann.blocked.contains(bob.id));
        assertEquals(R.drawable.addfriend, friendButton(again));
    }

    @Test
    public void aRecycledProfileRowShowsNoMediaForATextPostAndANamelessFileShowsAsAFile() {
        friends(ann, bob);
        // PostsTest.photoNoteAndNamelessFile stores three posts for Bob, and the profile must list
        // all three before the row checks run.
        PostsTest.photoNoteAndNamelessFile(store, bob);
        Screens.signIn(ann);
        OtherUserProfile profile = profile();
        Screens.waitFor(() -> posts(profile) == 3);
        // Runs the row checks from PostsTest on the profile's post list.
        PostsTest.assertRecycledRows(profile.findViewById(R.id.otherprofile_postlist_rcv));
    }
}
