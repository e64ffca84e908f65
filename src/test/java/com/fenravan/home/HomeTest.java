/*
 * Opens Home directly with a goto extra and checks which ViewPager tab each value selects. It also
 * checks the Polls badge text and that Friends opens on its Invitations page. The overlay shown
 * after a sign-in must go on a tap and stay gone on the next open. The side menu must swap Edit
 * profile and then Settings into Home's container. setUp only fetches TestServer, so the goto and
 * side-menu tests run without a sign-in through Screens.
 */
package com.fenravan.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenravan.R;
import com.fenravan.Screens;
import com.fenravan.TestServer;
import com.fenravan.sidemenu.EditProfile;
import com.fenravan.sidemenu.FriendsMain;
import com.fenravan.sidemenu.Settings;
import com.fenravan.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        TestServer.get();
    }

    private Home open(String gotoscreen) {
        // With a null gotoscreen the intent carries no goto extra at all, which is how the default
        // tab is tested.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), Home.class);
        if (gotoscreen != null) {
            in.putExtra("goto", gotoscreen);
        }
        // setup() drives the activity through create, start and resume; the looper is then drained
        // so any posted page change lands before the current tab is read.
        Home home = Robolectric.buildActivity(Home.class, in).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static int tab(Home home) {
        return ((ViewPager) home.findViewById(R.id.home_vp)).getCurrentItem();
    }

    @Test
    public void eachGotoValueOpensItsTab() {
        // A stored count of 2 must show up as "Polls (2)" in the Polls tab's title.
        new SessionManager(RuntimeEnvironment.getApplication()).setIntstoreData("badgecount_polls", 2);
        Home home = open("home");
        assertEquals(Home.POSTS, tab(home));
        assertEquals("Polls (2)", ((TabLayout) home.findViewById(R.id.home_tl)).getTabAt(Home.POLLS).getText().toString());
        // No goto extra lands on Posts, the same tab as "home".
        assertEquals(Home.POSTS, tab(open(null)));
        assertEquals(Home.POLLS, tab(open("gotopolls")));
        assertEquals(Home.NOTIFICATIONS, tab(open("notificationscreen")));
        assertEquals(Home.FRIENDS, tab(open("gotoinvitaions")));
        // FriendsMain.instance is read right after the "gotoinvitaions" open, and its child page
        // must be Invitations.
        Fragment page = FriendsMain.instance.getChildFragmentManager().findFragmentById(R.id.friendsmain_container);
        assertTrue(page instanceof Invitations);
    }

    @Test
    public void afterASignInTheOverlayShowsOnceAndATapRemovesItForGood() {
        Screens.start();
        View overlay = Screens.signIn(Screens.member("Ann")).findViewById(R.id.home_transparent_tv);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        overlay.performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        // A fresh Home opened after the tap keeps the overlay hidden, so the dismissal outlives
        // the activity that showed it.
        assertEquals(View.GONE, open("home").findViewById(R.id.home_transparent_tv).getVisibility());
    }

    @Test
    public void theSideMenuOpensEditProfileAndSettings() {
        Home home = open("home");
        // Tapping the profile picture brings up the side menu items; the looper is idled after
        // each item's tap so the fragment transaction has run before the container is checked.
        home.findViewById(R.id.home_profilepic_iv).performClick();
        home.findViewById(R.id.home_editprofile_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.home_container) instanceof EditProfile);
        home.findViewById(R.id.home_settings_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.home_container) instanceof Settings);
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_container).getVisibility());
    }
}
