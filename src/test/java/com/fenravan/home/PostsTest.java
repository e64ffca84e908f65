/*
 * Robolectric tests of the Posts feed that Ann sees in Home, filled with link posts of her friend
 * Bob that post() creates straight in the Store. Tests sign Ann in and wait on rows(), the
 * adapter's count. They cover paging by ten, pull to refresh, the feed kept from before when
 * offline, search, likes, hiding a suggested post and the binding of a recycled row. The feed also
 * lists two staff posts besides Bob's, and the expected counts include them. Changes to the store
 * are made under its lock, the same lock some tests hold to keep the server from answering.
 */
package com.fenravan.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.fenravan.R;
import com.fenravan.Screens;
import com.fenravan.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PostsTest {

    private Store store;
    private Store.User ann, bob;

    /** Ann and her friend Bob, whose posts fill her feed. */
    @Before
    public void setUp() {
        store = Screens.start();
        ann = Screens.member("Ann");
        bob = Screens.member("Bob");
        synchronized (store) {
            // Friendship is set on both sides, so Bob's posts can reach Ann's feed.
            ann.friends.add(bob.id);
            bob.friends.add(ann.id);
        }
    }

    /** A link post of the member on the server, as AddNewPost would have made it. */
    public static Store.Post post(Store store, Store.User owner, String title) {
        synchronized (store) {
            Store.Post post = store.newPost(owner.id);
            post.title = title;
            post.desc = "https://example.com/" + title;
            // In these tests, postType "11" marks a link post, and its media is the same URL as
            // desc.
            post.postType = "11";
            post.media = post.desc;
            return post;
        }
    }

    public static RecyclerView feed() {
        return (RecyclerView) Posts.instance.getView().findViewById(R.id.post_rcv);
    }

    public static int rows() {
        RecyclerView feed = feed();
        // A feed with no adapter yet counts as zero rows, so waits on rows() can begin before the
        // first answer arrives.
        return feed.getAdapter() == null ? 0 : feed.getAdapter().getItemCount();
    }

    /** The feed's row at the position, scrolled into view. */
    public static View row(int position) {
        return Screens.row(feed(), position);
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private Home home() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), Home.class).putExtra("goto", "home");
        // A new, fully set up Home works as a reload, and later reads of Posts.instance are
        // expected to reach its feed.
        return Robolectric.buildActivity(Home.class, in).setup().get();
    }

    @Test
    public void theFeedPagesRefreshesShowsItselfOfflineAndFilters() throws Exception {
        for (int i = 1; i <= 12; i++) {
            post(store, bob, "walk" + i);
        }
        Screens.signIn(ann);
        Screens.waitFor(() -> rows() == 10);
        assertEquals("walk12", text(row(0), R.id.post_posttitle_tv));
        // Scrolling to row 9, the end of the first page of ten, makes the feed fetch the rest.
        feed().scrollToPosition(9);
        // Bob's 12 and the two staff posts
        Screens.waitFor(() -> rows() == 14);

        post(store, bob, "news");
        row(0);
        // What the SwipeRefreshLayout calls when the feed is pulled down (Robolectric ends no spinner animation).
        Field pulled = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pulled.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pulled.get(Posts.instance.getView().findViewById(R.id.swipeRefreshLayout))).onRefresh();
        // After the pull, the feed starts over at one page of ten, with the new post first.
        Screens.waitFor(() -> rows() == 10 && text(row(0), R.id.post_posttitle_tv).equals("news"));

        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the new Home must show the feed saved before, so "unseen", added
        // later, is missing and "news" stays first.
        shadowOf(network).setActiveNetworkInfo(null);
        post(store, bob, "unseen");
        home();
        assertEquals(10, rows());
        assertEquals("news", text(row(0), R.id.post_posttitle_tv));

        Posts.instance.getView().findViewById(R.id.posts_search_iv).performClick();
        TextView search = (TextView) Posts.instance.getView().findViewById(R.id.posts_search_et);
        search.setText("WALK1");
        // The saved ten rows are news and walk12 down to walk4, so "WALK1", matched without regard
        // to case, finds walk12, walk11 and walk10; walk1 lies past the first page.
        assertEquals(3, rows());
        search.setText("nothing like it");
        assertEquals(View.VISIBLE, Posts.instance.getView().findViewById(R.id.posts_noposts_tv).getVisibility());
        assertEquals(View.GONE, feed().getVisibility());
        Posts.instance.getView().findViewById(R.id.post_searchclose_iv).performClick();
        // Closing the search brings back all ten saved rows.
        assertEquals(10, rows());
    }

    /** Volley's network threads: four more for each request queue started. */
    private static long dispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    /**
     * Scroll steps at the bottom while the next page is on its way (the server holds its answers meanwhile) ask for it
     * once, so no page comes twice or is skipped; the feed's requests share the app's one queue.
     */
    @Test
    public void theBottomOfTheFeedAsksOnceForTheNextPage() throws Exception {
        for (int i = 1; i <= 25; i++) {
            post(store, bob, "walk" + i);
        }
        Screens.signIn(ann);
        Screens.waitFor(() -> rows() == 10);
        long threads = dispatchers();
        Field listener = RecyclerView.class.getDeclaredField("mScrollListener");
        listener.setAccessible(true);
        // The private scroll listener is taken out by reflection, so two scroll steps can be sent
        // one after the other; holding the store's lock keeps the next page unanswered while both
        // steps arrive.
        RecyclerView.OnScrollListener scrolled = (RecyclerView.OnScrollListener) listener.get(feed());
        synchronized (store) {
            row(9);
            scrolled.onScrolled(feed(), 0, 10);
            scrolled.onScrolled(feed(), 0, 10);
        }
        // Equal counts of logged URLs and responses mean every request has had its answer before
        // the counts are checked.
        Screens.waitFor(() -> rows() >= 20
                && Screens.logged("getposts_URL", "") == Screens.logged("getPostsApiCall", "getPostsApiCall_response"));
        // Two URLs, the first page and one next page, and 20 rows show that the second scroll step
        // asked for nothing; newest first, the pages are walk25 to walk16 and then walk15 to
        // walk6, so row 10 is walk15.
        assertEquals(2, Screens.logged("getposts_URL", ""));
        assertEquals(20, rows());
        assertEquals("walk15", text(row(10), R.id.post_posttitle_tv));
        assertEquals(threads, dispatchers());
    }

    @Test
    public void aLikeCountsOnceAndStaysOnReload() {
        Store.Post walk = post(store, bob, "walk");
        Screens.signIn(ann);
        // One post of Bob plus the two staff posts make three rows.
        Screens.waitFor(() -> rows() == 3);
        row(0).findViewById(R.id.post_like_ll).performClick();
        Screens.waitFor(() -> text(row(0), R.id.post_likes_tv).equals(" Likes(1)"));
        assertTrue(walk.likes.contains(ann.id));

        home();
        Screens.waitFor(() -> rows() == 3);
        assertEquals(" Likes(1)", text(row(0), R.id.post_likes_tv));
        // After the reload, a tap on the like count is refused with a toast, and the store still
        // holds a single like.
        row(0).findViewById(R.id.post_likes_tv).performClick();
        assertEquals("Already liked", ShadowToast.getTextOfLatestToast());
        assertEquals(1, walk.likes.size());
    }

    @Test
    public void aHiddenSuggestedPostLeavesTheFeedForGood() {
        post(store, bob, "walk");
        Screens.signIn(ann);
        Screens.waitFor(() -> rows() == 3);
        // Row 1 is a staff tips post, shown without a title and under the Fenravan name; Bob's
        // post at row 0 keeps its hide button invisible.
        View tips = row(1);
        assertEquals(View.GONE, tips.findViewById(R.id.post_posttitle_tv).getVisibility());
        assertEquals("Fenravan", text(tips, R.id.post_firstnameandlastname_tv));
        assertEquals(View.INVISIBLE, row(0).findViewById(R.id.item_posts_admin_hide_btn).getVisibility());
        row(1).findViewById(R.id.item_posts_admin_hide_btn).performClick();
        Screens.waitFor(() -> rows() == 2);

        home();
        Screens.waitFor(() -> rows() == 2);
        // Once the tips post is hidden, the other staff post, the welcome text, moves up to row 1
        // and stays there after a reload.
        assertTrue(text(row(1), R.id.post_postcontent_tv).startsWith("Welcome to Fenravan"));
    }

    /** The owner's photo, text-only note (a type of none of the media kinds) and file whose name was lost. */
    public static void photoNoteAndNamelessFile(Store store, Store.User owner) {
        Store.Post photo = post(store, owner, "photo"), note = post(store, owner, "note"), file = post(store, owner, "file");
        synchronized (store) {
            photo.postType = "10";
            photo.media = "media/welcome.png";
            note.postType = "14";
            note.media = "";
            file.postType = "13";
            file.media = "";
        }
    }

    /**
     * Binds those posts of the list one after another into one holder, as the list does with a row it recycles: the note
     * shows none of the photo's media, and the nameless file shows as a file.
     */
    @SuppressWarnings("unchecked")
    public static void assertRecycledRows(RecyclerView list) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // One holder of view type 0 is bound to every position in turn, to map each title to its
        // position, so each later bind reuses views that were last set for some other post.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        Map<String, Integer> at = new HashMap<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            adapter.bindViewHolder(holder, i);
            at.put(text(holder.itemView, R.id.post_posttitle_tv), i);
        }
        adapter.bindViewHolder(holder, at.get("photo"));
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.post_mediaspace_rl).getVisibility());
        adapter.bindViewHolder(holder, at.get("note"));
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.post_mediaspace_rl).getVisibility());
        adapter.bindViewHolder(holder, at.get("file"));
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.posts_zipdownload_iv).getVisibility());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.item_posts_viewdetails_tv).getVisibility());
    }

    @Test
    public void aRecycledRowShowsNoMediaForATextPostAndANamelessFileShowsAsAFile() {
        photoNoteAndNamelessFile(store, bob);
        Screens.signIn(ann);
        // Bob's three posts plus the two staff posts make five rows.
        Screens.waitFor(() -> rows() == 5);
        assertRecycledRows(feed());
    }
}
