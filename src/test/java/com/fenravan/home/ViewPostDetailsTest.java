/*
 * Drives the post details screen under Robolectric against the store that Screens.start returns.
 * setUp seeds a post owned by bob that carries one comment from cat. Each test signs ann in, opens
 * the screen through an intent carrying the post id and a type, and then checks what the views,
 * dialogs, toasts, notifications and the store show. Changes to the store's objects are made while
 * holding the store's monitor. Most checks go through Screens.waitFor because the screen fills
 * itself from answers that come back later.
 */
package com.fenravan.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenravan.R;
import com.fenravan.Screens;
import com.fenravan.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class ViewPostDetailsTest {

    /**
     * Rebuilt for each test by setUp. Taps on the screen change these same objects, so the like
     * and comment tests can assert on the post's lists directly.
     */
    private Store store;
    private Store.User ann, bob, cat;
    private Store.Post sunset;

    /** Bob's photo, on which Cat has commented; Ann is his friend. */
    @Before
    public void setUp() {
        // The members below join the store returned here, and the post is created in it.
        store = Screens.start();
        ann = Screens.member("Ann");
        bob = Screens.member("Bob");
        cat = Screens.member("Cat");
        // Fields of the store's users and posts are only set inside the store's monitor.
        // aLikeTappedBeforeTheDetailsArriveCounts holds this same lock to keep the answers back.
        synchronized (store) {
            // The friendship is recorded both ways, once in each member's friends list.
            ann.friends.add(bob.id);
            bob.friends.add(ann.id);
            sunset = store.newPost(bob.id);
            sunset.title = "Sunset";
            sunset.desc = "From the pier";
            sunset.postType = "10";
            sunset.media = "media/welcome.png";
            sunset.videoImage = sunset.media;
            // A single comment by cat, so the details screen should start with one row and read
            // Comments(1).
            Store.Comment comment = new Store.Comment();
            comment.userId = cat.id;
            comment.text = "Lovely";
            comment.date = Store.now();
            sunset.comments.add(comment);
        }
    }

    /**
     * Reads the text of the view with the given id anywhere under the given view; the cast fails
     * if that id names a view that is not a TextView.
     */
    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static RecyclerView comments(ViewPostDetails details) {
        return (RecyclerView) details.findViewById(R.id.viewpost_rcv);
    }

    /** The post's screen as the feed opens it, once its comments are in. */
    private ViewPostDetails details(Store.Post post, String type) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ViewPostDetails.class)
                .putExtra("post_id", post.id).putExtra("post_type", type);
        ViewPostDetails details = Screens.open(in);
        // Waiting on both the comment count and the title makes sure the comment list and the
        // post's own fields have both arrived before a test taps anything; either check alone
        // could pass while the other part is still pending.
        Screens.waitFor(() -> comments(details).getAdapter().getItemCount() == post.comments.size()
                && text(details.getWindow().getDecorView(), R.id.viewpost_title_tv).equals(post.title));
        return details;
    }

    @Test
    public void aPostOpensFromTheFeedWithItsMediaCountsAndComments() {
        Screens.signIn(ann);
        // The feed counts as loaded once it shows three rows; the assertions below show that row 0
        // is the sunset post, opened by a tap on its media area.
        Screens.waitFor(() -> PostsTest.rows() == 3);
        PostsTest.row(0).findViewById(R.id.post_mediaspace_rl).performClick();
        // The intent the feed started is taken from its activity, so its extras can be checked
        // before it is opened by hand.
        Intent in = Screens.nextScreen(Posts.instance.getActivity());
        assertEquals(sunset.id, in.getStringExtra("post_id"));
        // A post opened from the feed carries type "0"; the details helper opens posts the same
        // way.
        assertEquals("0", in.getStringExtra("post_type"));
        ViewPostDetails details = Screens.open(in);
        // Only the comment count is awaited here; the title and the other fields are read once the
        // single comment row is in.
        Screens.waitFor(() -> comments(details).getAdapter().getItemCount() == 1);

        View screen = details.getWindow().getDecorView();
        assertEquals("Sunset", text(screen, R.id.viewpost_posttitle_tv));
        assertEquals(bob.username, text(screen, R.id.viewpost_postusername_tv));
        assertEquals("From the pier", text(screen, R.id.viewpost_postcontent_tv));
        assertEquals("1", text(screen, R.id.viewpost_viewcount_tv));
        // The likes label keeps its leading space, so every comparison with it, here and in the
        // like tests, must include that space.
        assertEquals(" Likes(0)", text(screen, R.id.viewpost_likes_tv));
        assertEquals("Comments(1)", text(screen, R.id.viewpost_comments_tv));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.viewpost_postpic_iv).getVisibility());
        // The first row of the comment list shows the comment's author name and text.
        View row = Screens.row(comments(details), 0);
        assertEquals(cat.username, text(row, R.id.item_comments_username_tv));
        assertEquals("Lovely", text(row, R.id.item_comment_commentdata_tv));

        // Tapping the owner's picture starts a screen whose other_id extra is the owner's id.
        details.findViewById(R.id.viewpost_postuserpic_iv).performClick();
        assertEquals(bob.id, Screens.nextScreen(details).getStringExtra("other_id"));
    }

    @Test
    public void aLikeFromTheDetailsCountsOnce() {
        Screens.signIn(ann);
        ViewPostDetails details = details(sunset, "0");
        // The count changes only after the answer comes back, hence the wait instead of an
        // immediate check.
        details.findViewById(R.id.viewpost_like_ll).performClick();
        Screens.waitFor(() -> text(details.getWindow().getDecorView(), R.id.viewpost_likes_tv).equals(" Likes(1)"));
        // A second tap, this time on the count, is refused with a toast, and the store still holds
        // one like, so repeated taps add no further like.
        details.findViewById(R.id.viewpost_likes_tv).performClick();
        assertEquals("You already liked", ShadowToast.getTextOfLatestToast());
        assertEquals(1, sunset.likes.size());
    }

    /** A like tapped while the post's details are still on their way (the server holds its answers meanwhile) counts. */
    @Test
    public void aLikeTappedBeforeTheDetailsArriveCounts() {
        Screens.signIn(ann);
        final ViewPostDetails details;
        // Holding the monitor while the screen opens and the like is tapped means the tap happens
        // before the details are in. The wait below runs after the block has released the lock.
        synchronized (store) {
            details = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ViewPostDetails.class)
                    .putExtra("post_id", sunset.id).putExtra("post_type", "0"));
            details.findViewById(R.id.viewpost_like_ll).performClick();
        }
        Screens.waitFor(() -> text(details.getWindow().getDecorView(), R.id.viewpost_likes_tv).equals(" Likes(1)"));
        assertEquals(1, sunset.likes.size());
    }

    @Test
    public void aCommentJoinsTheListAndAnEmptyOneIsRefused() {
        Screens.signIn(ann);
        ViewPostDetails details = details(sunset, "0");
        // Sending with the field empty shows the error_comment alert and adds nothing.
        details.findViewById(R.id.viewpost_sendcomment_iv).performClick();
        assertEquals(details.getString(R.string.error_comment), Screens.alertMessage());

        TextView comment = (TextView) details.findViewById(R.id.viewpost_comment_et);
        comment.setText("Nice one");
        details.findViewById(R.id.viewpost_sendcomment_iv).performClick();
        // The list growing to two rows marks the new comment as accepted. By then the input field
        // has been cleared and the shown count has gone up.
        Screens.waitFor(() -> comments(details).getAdapter().getItemCount() == 2);
        assertEquals("", comment.getText().toString());
        assertEquals("Comments(2)", text(details.getWindow().getDecorView(), R.id.viewpost_comments_tv));
        // The new comment is appended after cat's, at index 1, with ann as its author.
        assertEquals("Nice one", sunset.comments.get(1).text);
        assertEquals(ann.id, sunset.comments.get(1).userId);
    }

    @Test
    public void anAttachmentIsDownloadedUnderItsNameAndOpened() throws Exception {
        Screens.signIn(ann);
        ViewPostDetails details = details(sunset, "0");
        // The download icon opens a dialog asking for a file name, prefilled as filename followed
        // by the post id.
        details.findViewById(R.id.viewpost_download_iv).performClick();
        TextView name = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.sl_savedlocation_filename_tie);
        assertEquals("filename" + sunset.id, name.getText().toString());
        // With the name cleared, saving is refused with the sl_error_nofilename alert, so the
        // dialog is opened a second time below.
        name.setText("");
        ShadowDialog.getLatestDialog().findViewById(R.id.sl_savedlocation_savebtn).performClick();
        assertEquals(details.getString(R.string.sl_error_nofilename), Screens.alertMessage());

        // The second attempt names the file sunset; saving then starts a view intent on the
        // downloaded file.
        details.findViewById(R.id.viewpost_download_iv).performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.sl_savedlocation_filename_tie)).setText("sunset");
        ShadowDialog.getLatestDialog().findViewById(R.id.sl_savedlocation_savebtn).performClick();
        Intent open = Screens.nextScreen(details);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("image/jpg", open.getType());
        File saved = new File(open.getData().getPath());
        // The saved file name is the typed name with posts in front and .jpg after: sunset becomes
        // postssunset.jpg.
        assertEquals("postssunset.jpg", saved.getName());
        // The saved bytes must equal the server data folder's copy of the post's media, byte for
        // byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/media/welcome.png")), Files.readAllBytes(saved.toPath()));
        NotificationManager notifications = (NotificationManager) details.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1 tracks the download; once done, its text names the saved location. The
        // failed download test reads the same id.
        Notification done = shadowOf(notifications).getNotification(1);
        assertEquals("File downloaded to the Location : internalmemory/FenraVan/postssunset.jpg",
                done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /** An attachment the server no longer has is told as a failed download, and no missing file is opened. */
    @Test
    public void aFailedDownloadIsToldAndOpensNothing() {
        // The post's media is pointed at a file the server does not have, before anyone signs in
        // or opens the screen.
        synchronized (store) {
            sunset.media = "uploaded/posts/gone.jpg";
        }
        Screens.signIn(ann);
        ViewPostDetails details = details(sunset, "0");
        details.findViewById(R.id.viewpost_download_iv).performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.sl_savedlocation_filename_tie)).setText("gone");
        ShadowDialog.getLatestDialog().findViewById(R.id.sl_savedlocation_savebtn).performClick();
        NotificationManager notifications = (NotificationManager) details.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification first reads Download in progress. Waiting until that text changes lets
        // the test read the final state instead of racing the download.
        Screens.waitFor(() -> !shadowOf(notifications).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT)
                .toString().equals("Download in progress"));
        assertEquals("Download failed", shadowOf(notifications).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // No viewer is started for a file that never arrived.
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void aDocumentShowsInTheViewerAndASuggestedLinkIsNoDownload() throws Exception {
        Store.Post guide;
        synchronized (store) {
            // A small file with a PDF header is written into the store's uploads folder, so the
            // guide post's media path names a real file.
            Files.write(store.uploads.resolve("guide.pdf"), "%PDF-1.4".getBytes());
            guide = store.newPost(bob.id);
            guide.title = "Guide";
            guide.desc = "Read it";
            guide.postType = "13";
            guide.media = "uploaded/posts/guide.pdf";
        }
        Screens.signIn(ann);
        ViewPostDetails details = details(guide, "0");
        WebView viewer = (WebView) details.findViewById(R.id.viewpost_docs_wv);
        assertEquals(View.VISIBLE, viewer.getVisibility());
        // The viewer loads the document through an embedded web viewer whose url parameter is the
        // file's http address. Only the prefix and the file name are checked, which leaves the
        // server's host and port free.
        assertTrue(shadowOf(viewer).getLastLoadedUrl().startsWith("http://docs.google.com/gview?embedded=true&url=http://"));
        assertTrue(shadowOf(viewer).getLastLoadedUrl().endsWith("/guide.pdf"));

        // tips is a post the store already holds under key 00000002. Opened with type "1", it
        // shows Suggested Post in place of the owner's name.
        Store.Post tips = store.posts.get("00000002");
        ViewPostDetails suggested = details(tips, "1");
        assertEquals("Suggested Post", text(suggested.getWindow().getDecorView(), R.id.viewpost_postusername_tv));
        suggested.findViewById(R.id.viewpost_download_iv).performClick();
        // Saving from the dialog for this post gives the toast Link cannot be downloaded instead
        // of a download.
        ShadowDialog.getLatestDialog().findViewById(R.id.sl_savedlocation_savebtn).performClick();
        assertEquals("Link cannot be downloaded", ShadowToast.getTextOfLatestToast());
    }
}
