/*
 * Drives a photo post from the post-details screen into the full-screen viewer. It then checks
 * that a one-finger drag moves the image and a two-finger spread scales it. The test creates the
 * post while holding the store's lock, signs in, opens ViewPostDetails with the post id, taps the
 * picture and checks the intent's imageurl extra. It then opens that intent and dispatches a down,
 * move, second-finger-down and move sequence, built by touch, to the image view.
 */
package com.fenravan.commonusedclasses;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenravan.R;
import com.fenravan.Screens;
import com.fenravan.TestServer;
import com.fenravan.home.ViewPostDetails;
import com.fenravan.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FullImageViewTest {

    /** A touch of one or more fingers at the given x, y pairs. */
    private static MotionEvent touch(int action, float... xy) {
        // Coordinates come as x, y pairs, so (100, 100, 200, 100) gives two pointers; an odd
        // trailing value would be dropped by the integer division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            fingers[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow the array index: 0 for the first finger, 1 for the second.
            fingers[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        // Down time, event time, meta state, button state, device, edge flags, source and flags
        // are all 0, and both precisions are 1; only the action, pointers and coordinates vary.
        return MotionEvent.obtain(0, 0, action, count, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void aPostsPhotoOpensFullScreenAndMovesAndScalesUnderTheFingers() {
        Store store = Screens.start();
        Store.User ann = Screens.member("Ann");
        Store.Post photo;
        // The post's fields are filled while holding the store's monitor, the same lock the other
        // tests take before reading store posts.
        synchronized (store) {
            photo = store.newPost(ann.id);
            photo.title = "Sunset";
            photo.desc = "From the pier";
            photo.postType = "10";
            photo.media = "media/welcome.png";
        }
        Screens.signIn(ann);
        ViewPostDetails details = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ViewPostDetails.class)
                .putExtra("post_id", photo.id).putExtra("post_type", "0"));
        Screens.waitFor(() -> ((TextView) details.findViewById(R.id.viewpost_title_tv)).getText().toString().equals("Sunset"));
        details.findViewById(R.id.viewpost_postpic_iv).performClick();
        Intent in = Screens.nextScreen(details);
        assertEquals(TestServer.get().baseUrl() + "media/welcome.png", in.getStringExtra("imageurl"));

        View image = Screens.<FullImageView>open(in).findViewById(R.id.fullimageview_iv);
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 80));
        // The drag from (100, 100) to (130, 80) moves the image by +30 on x and -20 on y.
        assertEquals(30f, image.getTranslationX(), 0.01f);
        assertEquals(-20f, image.getTranslationY(), 0.01f);
        // The second finger's index 1 is shifted into the action's pointer-index bits, so the view
        // sees ACTION_POINTER_DOWN for pointer 1 with the fingers 100 px apart.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 100, 250, 100));
        // The fingers go from 100 px apart (100 to 200) to 200 px apart (50 to 250), so the
        // distance doubles and the expected scale is 2.
        assertEquals(2f, image.getScaleX(), 0.01f);
        assertEquals(2f, image.getScaleY(), 0.01f);
    }
}
