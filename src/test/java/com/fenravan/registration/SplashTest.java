/*
 * Tests Splash: a new user sees the version and goes to Welcome with the push token stored, a
 * signed-in user goes to Home, and the splash finishes. Splash starts its next screen from another
 * thread after a delay, so nextScreen polls the main looper every 50 ms for up to ten seconds.
 * tearDown deletes the default FirebaseApp so the next test can initialise it again.
 */
package com.fenravan.registration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fenravan.R;
import com.fenravan.Screens;
import com.fenravan.home.Home;
import com.fenravan.utils.SessionManager;
import com.google.firebase.FirebaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void setUp() {
        Screens.start();
    }

    @After
    public void tearDown() {
        FirebaseApp.getInstance().delete();
    }

    private Activity splash;

    /** Splash waits its three seconds on another thread, then starts the next screen. */
    private Intent nextScreen() throws InterruptedException {
        splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent next = null;
        // Returns null if nothing starts within ten seconds; a caller's getComponent then fails
        // the test.
        for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            // Idling runs work posted to the main looper, where the start of the next screen
            // lands.
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void aNewUserSeesTheVersionAndGoesToWelcomeWithThePushTokenStored() throws Exception {
        assertEquals(Welcome.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals("Version :1.0", ((TextView) splash.findViewById(R.id.splash_versionname_tv)).getText().toString());
        assertEquals(Screens.PUSH_TOKEN, new SessionManager(RuntimeEnvironment.getApplication()).getStoreData("deviceid"));
    }

    @Test
    public void aSignedInUserGoesToHomeOnItsPostsTab() throws Exception {
        new SessionManager(RuntimeEnvironment.getApplication()).setLogin("islogin", true);
        Intent next = nextScreen();
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
        assertEquals("home", next.getStringExtra("goto"));
    }

    /** Back from the next screen must not come back to a spent splash. */
    @Test
    public void theSplashClosesOnceTheNextScreenOpens() throws Exception {
        nextScreen();
        Screens.waitFor(splash::isFinishing);
    }
}
