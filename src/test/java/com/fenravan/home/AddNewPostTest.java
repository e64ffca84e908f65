/*
 * Creates posts of each media kind through AddNewPost, then checks the stored post, the uploaded
 * bytes and the Home feed rows. Other tests cover validation, the multipart boundary header and an
 * upload timeout. Each post follows the same order: addNewPost fills the title and description,
 * pick taps a menu button and returns the picker request, and picked answers it. Then send taps
 * Send, keeps the Home intent in home and finds the post by owner and title. uploaded reads the
 * file stored for a post's media path.
 */
package com.fenravan.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.fenravan.R;
import com.fenravan.Screens;
import com.fenravan.commonusedclasses.MultipartRequestAddNewPost;
import com.fenravan.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AddNewPostTest {

    private Store store;
    private Store.User ann;
    /**
     * Set by send to the Home intent the last post opened; tests reopen it to see the feed.
     */
    private Intent home;

    @Before
    public void setUp() {
        store = Screens.start();
        ann = Screens.member("Ann");
    }

    private AddNewPost addNewPost(String title, String desc) {
        AddNewPost add = Screens.open(new Intent(RuntimeEnvironment.getApplication(), AddNewPost.class));
        ((TextView) add.findViewById(R.id.addnewpost_posttitle_et)).setText(title);
        ((TextView) add.findViewById(R.id.addpost_desc_et)).setText(desc);
        return add;
    }

    /** Taps the FAB menu's button, and the option of the dialog it opens (0 for none). */
    private static Intent pick(Activity add, int button, int option) {
        add.findViewById(button).performClick();
        // Option 0 means the button needs no dialog choice, as with link, file and music.
        if (option != 0) {
            ShadowDialog.getLatestDialog().findViewById(option).performClick();
        }
        // The picker request is taken for receiveResult. The next call also consumes the same
        // start from the plain started-activity queue, so later reads of started screens don't
        // return the picker.
        Intent request = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add).getNextStartedActivity();
        return request;
    }

    /** What the picker answers: the content's Uri. */
    private static void picked(Activity add, Intent request, Uri uri) {
        shadowOf(add).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** A file in the device's media store, as a picker hands it over. */
    private static Uri media(Uri collection, String name, byte[] bytes) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The insert creates the media-store entry, and its output stream then receives the bytes,
        // giving a Uri a picker would return.
        Uri uri = resolver.insert(collection, values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            out.write(bytes);
        }
        return uri;
    }

    /** Sends the post and waits for the Home screen it then opens. */
    private Store.Post send(AddNewPost add, String title) {
        add.findViewById(R.id.addnewpost_send_iv).performClick();
        home = Screens.nextScreen(add);
        assertEquals("home", home.getStringExtra("goto"));
        synchronized (store) {
            // Posts are searched under the store's lock; if no post by Ann has this title, the
            // test fails with an AssertionError.
            for (Store.Post post : store.posts.values()) {
                if (ann.id.equals(post.ownerId) && post.title.equals(title)) {
                    return post;
                }
            }
        }
        throw new AssertionError("not posted: " + title);
    }

    private byte[] uploaded(String media) throws IOException {
        // Uploads are read from the store's upload directory by the name after the last '/', so
        // "media/abc.jpg" reads "abc.jpg".
        return Files.readAllBytes(store.uploads.resolve(media.substring(media.lastIndexOf('/') + 1)));
    }

    @Test
    public void aPhotoFromTheGalleryIsPostedAndHomesFeedShowsIt() throws Exception {
        // A returning member whose circle has no posts signs in to the feed, not to the suggestion panel.
        Home feed = Screens.signIn(ann);
        // The checks start once getPostsApiCall has been logged at least once.
        Screens.waitFor(() -> Screens.logged("getPostsApiCall", "") > 0);
        assertEquals(View.GONE, Posts.instance.getView().findViewById(R.id.posts_frdsug_rl).getVisibility());
        assertTrue(Posts.instance.getView().findViewById(R.id.fab).isShown());
        Posts.instance.getView().findViewById(R.id.fab).performClick();
        AddNewPost add = Screens.open(Screens.nextScreen(feed));
        ((TextView) add.findViewById(R.id.addnewpost_posttitle_et)).setText("Sunset");
        ((TextView) add.findViewById(R.id.addpost_desc_et)).setText("From the pier");

        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        // A 64 by 48 bitmap compressed as JPEG at quality 90 gives the gallery real image bytes.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        picked(add, pick(add, R.id.fab_image, R.id.dialog_gallery_picker_ll),
                media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "sunset.jpg", photo.toByteArray()));
        Store.Post post = send(add, "Sunset");
        assertEquals("10", post.postType);
        assertEquals("From the pier", post.desc);
        // The upload must equal AddNewPost.file, the file the screen prepared from the pick, not
        // necessarily the original JPEG bytes.
        assertArrayEquals(Files.readAllBytes(AddNewPost.file.toPath()), uploaded(post.media));

        Screens.open(home);
        Screens.waitFor(() -> PostsTest.rows() == 3);
        View row = PostsTest.row(0);
        assertEquals("Sunset", PostsTest.text(row, R.id.post_posttitle_tv));
        assertEquals(View.VISIBLE, row.findViewById(R.id.post_postpic_iv).getVisibility());
    }

    @Test
    public void aVideoALinkAFileAndAnAudioFileArePostedAsTheirKindsAndTheFeedShowsEach() throws Exception {
        Screens.signIn(ann);
        AddNewPost add = addNewPost("Waves", "At the beach");
        byte[] video = "a video of the waves".getBytes();
        Uri clip = media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "waves.mp4", video);
        // The frame the device's decoder gives for getFrameAtTime()
        ShadowMediaMetadataRetriever.addFrame(add, clip, 1, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
        picked(add, pick(add, R.id.fab_video, R.id.dialog_addpost_gallery_picker_ll), clip);
        // Sending waits until the play icon is visible over the picked video.
        Screens.waitFor(() -> add.findViewById(R.id.addnewpost_playicon_iv).getVisibility() == View.VISIBLE);
        Store.Post post = send(add, "Waves");
        // As asserted in these tests, the post types are 10 for a photo, 12 for a video, 11 for a
        // link, 13 for a file and 16 for audio.
        assertEquals("12", post.postType);
        assertArrayEquals(video, uploaded(post.media));
        // A video post also records a separate .jpg in videoImage, besides the video bytes.
        assertTrue(post.videoImage.endsWith(".jpg"));

        AddNewPost linked = addNewPost("Recipe", "");
        pick(linked, R.id.fab_link, 0);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_addpost_enteredtext_et)).setText("https://example.com/soup");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_addpost_send_btn).performClick();
        post = send(linked, "Recipe");
        assertEquals("11", post.postType);
        assertEquals("https://example.com/soup", post.media);

        AddNewPost filed = addNewPost("Photos", "All of them");
        byte[] zip = "PK zipped".getBytes();
        // The file comes from the Downloads collection, and its .zip extension is kept in the
        // stored media name.
        picked(filed, pick(filed, R.id.fab_file, 0), media(MediaStore.Downloads.EXTERNAL_CONTENT_URI, "photos.zip", zip));
        post = send(filed, "Photos");
        assertEquals("13", post.postType);
        assertTrue(post.media.endsWith(".zip"));
        assertArrayEquals(zip, uploaded(post.media));

        AddNewPost sung = addNewPost("Song", "Live");
        // A name with spaces and a dash still uploads the exact bytes.
        picked(sung, pick(sung, R.id.fab_music, 0), media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "My Song - live.mp3", "la la la".getBytes()));
        post = send(sung, "Song");
        assertEquals("16", post.postType);
        assertArrayEquals("la la la".getBytes(), uploaded(post.media));

        Screens.open(home);
        Screens.waitFor(() -> PostsTest.rows() == 6);
        // The newest post comes first, so the rows run song, zip, link, then video.
        assertEquals(View.VISIBLE, PostsTest.row(0).findViewById(R.id.posts_music_iv).getVisibility());
        assertEquals(View.VISIBLE, PostsTest.row(1).findViewById(R.id.posts_zipdownload_iv).getVisibility());
        assertEquals("https://example.com/soup", PostsTest.text(PostsTest.row(2), R.id.post_link_tv));
        assertEquals(View.VISIBLE, PostsTest.row(3).findViewById(R.id.posts_playicon_iv).getVisibility());
    }

    @Test
    public void aPostNeedsATitleADescriptionAndMediaOfAtMost25MB() throws Exception {
        Screens.signIn(ann);
        AddNewPost add = addNewPost("", "");
        add.findViewById(R.id.addnewpost_send_iv).performClick();
        // Validation runs in order: title, then description, then media, each reported by alert.
        assertEquals(add.getString(R.string.addpost_error_titlezero), Screens.alertMessage());
        ((TextView) add.findViewById(R.id.addnewpost_posttitle_et)).setText("Big");
        add.findViewById(R.id.addnewpost_send_iv).performClick();
        assertEquals(add.getString(R.string.addpost_error_desczero), Screens.alertMessage());
        ((TextView) add.findViewById(R.id.addpost_desc_et)).setText("Very big");
        add.findViewById(R.id.addnewpost_send_iv).performClick();
        assertEquals(add.getString(R.string.addpost_error_emptymedia), Screens.alertMessage());

        pick(add, R.id.fab_link, 0);
        // Sending the link dialog empty shows its own alert.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_addpost_send_btn).performClick();
        assertEquals("please enter your text", Screens.alertMessage());

        // 25 MB and 50 KB: over the limit
        File big = new File(Environment.getExternalStorageDirectory(), "big.bin");
        // setLength sets the file's size without writing its content: 25 × 1,048,576 + 50 × 1,024
        // = 26,265,600 bytes, above 26,214,400.
        try (RandomAccessFile sparse = new RandomAccessFile(big, "rw")) {
            sparse.setLength(25 * 1024 * 1024 + 50 * 1024);
        }
        picked(add, pick(add, R.id.fab_file, 0), Uri.fromFile(big));
        add.findViewById(R.id.addnewpost_send_iv).performClick();
        // The size limit is reported by toast rather than by alert.
        assertEquals("Image file size exceeds 25 MB, Please upload below 25 MB", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theUploadsContentTypeNamesTheBoundaryBetweenItsParts() throws Exception {
        File photo = File.createTempFile("photo", ".jpg");
        // Built directly on a bare activity, with null for two arguments and the same temporary
        // file passed twice.
        MultipartRequestAddNewPost upload = new MultipartRequestAddNewPost(Robolectric.buildActivity(Activity.class).setup().get(),
                "http://127.0.0.1/addpost", null, null, photo, photo, "Walk", "By the river", "1");
        String type = upload.getHeaders().get("Content-Type");
        assertTrue(type, type.startsWith("multipart/form-data; boundary="));
        // The regular expression keeps the boundary value up to any ';', and the body must begin
        // with "--", that boundary and CRLF.
        assertTrue(new String(upload.getBody(), "ISO-8859-1").startsWith("--" + type.replaceAll(".*boundary=([^;]*).*", "$1") + "\r\n"));
    }

    /**
     * The video gallery lists the device's own videos. A camera may answer with an intent that holds no data: the photo
     * is read from the file it was asked to write. An upload the server doesn't answer in time closes its dialog and says so.
     */
    @Test
    public void aCameraPhotoAnsweredWithoutDataIsSentAndAnUnansweredUploadIsTold() throws Exception {
        Screens.signIn(ann);
        AddNewPost add = addNewPost("Pier", "At dusk");
        // The video gallery request points at the external video collection.
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                pick(add, R.id.fab_video, R.id.dialog_addpost_gallery_picker_ll).getData());

        // The camera (which Robolectric can't start) writes the photo to the file openNewCamera named, and answers
        // request 0 with an intent that holds no data.
        File photo = new File(Environment.getExternalStorageDirectory(), "fenravan-camera.jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // pathin is private, so reflection sets it to the camera file before a request-0 result
        // with an empty intent is delivered.
        Field pathin = AddNewPost.class.getDeclaredField("pathin");
        pathin.setAccessible(true);
        pathin.set(add, photo.getPath());
        add.onActivityResult(0, Activity.RESULT_OK, new Intent());
        // The server takes longer than the upload's 10 seconds.
        synchronized (store) {
            // The send is tapped, and the thread sleeps 10.5 s, half a second past the upload's
            // limit, all while holding the store's lock.
            add.findViewById(R.id.addnewpost_send_iv).performClick();
            Thread.sleep(10500);
        }
        assertEquals(add.getString(R.string.error_internet), Screens.alertMessage());
        // The timeout also closes the upload's progress dialog pd.
        assertFalse(add.pd.isShowing());
        // The server, free again, still takes the photo in.
        Screens.waitFor(() -> {
            synchronized (store) {
                return store.posts.values().stream().anyMatch(post -> post.title.equals("Pier") && post.postType.equals("10"));
            }
        });
    }
}
