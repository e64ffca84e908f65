/*
 * Checks what WebViewDisplay loads for its link extra. A web address from a post's text loads
 * unchanged, and a .pdf goes through the docs.google.com gview viewer. Text that is not a web
 * address loads nothing, and the progress dialog still closes. loaded opens the screen and returns
 * the WebView's last loaded URL as recorded by Robolectric's shadow.
 */
package com.fenravan.commonusedclasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.WebView;

import com.fenravan.R;
import com.fenravan.Screens;
import com.fenravan.home.Posts;
import com.fenravan.home.PostsTest;
import com.fenravan.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebViewDisplayTest {

    private static String loaded(String link) {
        WebViewDisplay browser = Screens.open(new Intent(RuntimeEnvironment.getApplication(), WebViewDisplay.class).putExtra("link", link));
        return shadowOf((WebView) browser.findViewById(R.id.webview_wb)).getLastLoadedUrl();
    }

    @Test
    public void aPostsTextOpensItsLinkInTheBrowser() {
        Store store = Screens.start();
        Store.User ann = Screens.member("Ann");
        PostsTest.post(store, ann, "soup");
        Screens.signIn(ann);
        Screens.waitFor(() -> PostsTest.rows() == 3);
        PostsTest.row(0).findViewById(R.id.post_postcontent_tv).performClick();
        // The tap starts the browser from the activity that hosts the Posts fragment.
        Intent in = Screens.nextScreen(Posts.instance.getActivity());
        assertEquals(WebViewDisplay.class.getName(), in.getComponent().getClassName());
        assertEquals("https://example.com/soup", in.getStringExtra("link"));
        WebViewDisplay browser = Screens.open(in);
        assertEquals("https://example.com/soup", shadowOf((WebView) browser.findViewById(R.id.webview_wb)).getLastLoadedUrl());
    }

    @Test
    public void documentsGoThroughTheViewerAndTextThatIsNoWebAddressLoadsNothing() {
        Screens.start();
        // The PDF address is appended unencoded after the viewer's url= parameter.
        assertEquals("http://docs.google.com/gview?embedded=true&url=https://example.com/guide.pdf", loaded("https://example.com/guide.pdf"));
        // A null last URL means loadUrl was never called.
        assertNull(loaded("Meet at the pier"));
        // The progress dialog is closed even when nothing loads.
        assertFalse(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
    }
}
