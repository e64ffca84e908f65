package com.fenravan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;

import com.fenravan.registration.Splash;
import com.fenravan.utils.SessionManager;
import com.google.firebase.FirebaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the replacement server, then registration.Splash under Robolectric as a device would
 * launch it; after its three seconds it prints the screen that shows.
 *
 *     mvn -B test -Dtest=Start -Dtest.redirect=false                   (a new user: Welcome)
 *     mvn -B test -Dtest=Start -Dtest.redirect=false -Dsignedin=true   (a signed-in session: Home)
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        String server = TestServer.get().baseUrl();
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        if (Boolean.getBoolean("signedin")) {
            new SessionManager(RuntimeEnvironment.getApplication()).setLogin("islogin", true);
        }
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        System.out.println("Showing: Splash (server " + server + ")");

        Intent next = null;
        for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Showing: " + screen.getClass().getSimpleName());
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.home_tl);
        for (int i = 0; tabs != null && i < tabs.getTabCount(); i++) {
            System.out.println("  tab " + i + ": " + tabs.getTabAt(i).getText());
        }
    }
}
