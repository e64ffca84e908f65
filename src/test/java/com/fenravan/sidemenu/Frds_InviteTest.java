/*
 * Tests the Invite page of Home's Friends tab. Each share button must open the matching app with
 * the invite text, the WhatsApp share must attach the signed-in member's profile picture, and any
 * missing sharing app must be named. Sharing apps are registered with the shadow package manager
 * before the page opens. openInvite waits until the page's progress dialog has closed before a
 * test goes on. The member field is swapped when a second account signs in.
 */
package com.fenravan.sidemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;

import com.facebook.FacebookActivity;
import com.fenravan.R;
import com.fenravan.Screens;
import com.fenravan.TestServer;
import com.fenravan.home.Home;
import com.fenravan.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class Frds_InviteTest {

    private Store.User me;
    private Home home;

    @Before
    public void setUp() {
        Screens.start();
        me = Screens.member("Ann");
        // The install-time permission Facebook's share dialog checks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
    }

    /**
     * Selecting a tab only queues fragment work, so the main looper is idled after each. The
     * page's progress dialog existing and no longer showing is the sign that the opening work has
     * finished.
     */
    private void openInvite() {
        home = Screens.signIn(me);
        ((TabLayout) home.findViewById(R.id.home_tl)).getTabAt(Home.FRIENDS).select();
        shadowOf(Looper.getMainLooper()).idle();
        ((TabLayout) home.findViewById(R.id.friendsmain_tl)).getTabAt(FriendsMain.INVITE).select();
        shadowOf(Looper.getMainLooper()).idle();
        Screens.waitFor(() -> Frds_Invite.instance.pd != null && !Frds_Invite.instance.pd.isShowing());
    }

    /** An app on the device that takes shared text. */
    private static void installSharingApp(String packageName, String activity) {
        // Registered for ACTION_SEND with text/plain, so a query for a plain-text share finds this
        // activity in the given package.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.name = activity;
        info.activityInfo.packageName = packageName;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }

    private Intent share(int button) {
        home.findViewById(button).performClick();
        // Idling lets any posted work start the activity before the shadow is asked for it; null
        // comes back if nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void eachShareButtonOpensItsShareIntent() {
        installSharingApp("com.twitter.android", "com.twitter.composer.ComposerActivity");
        installSharingApp("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
        openInvite();
        // The invite text the app must send: the share text, a blank line, the from label, then
        // the member's full name and the username in brackets.
        String text = home.getString(R.string.share_content) + "\n\n" + home.getString(R.string.from) + "\n"
                + me.firstname + " " + me.lastname + "\n(" + me.username + ")";

        Intent twitter = share(R.id.frds_invite_twitter_ll);
        assertEquals("com.twitter.android", twitter.getComponent().getPackageName());
        assertEquals(text, twitter.getStringExtra(Intent.EXTRA_TEXT));
        Intent gmail = share(R.id.frds_gmail_ll);
        assertEquals("com.google.android.gm", gmail.getComponent().getPackageName());
        assertEquals(text, gmail.getStringExtra(Intent.EXTRA_TEXT));
        Intent whatsapp = share(R.id.frds_invite_whatsapp_ll);
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals(text, whatsapp.getStringExtra(Intent.EXTRA_TEXT));
        // The profile picture downloaded on opening goes along.
        Uri picture = whatsapp.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(picture.getPath()).length() > 0);
        Intent google = share(R.id.frds_invite_google_ll);
        // The Google share may add more after the invite text, so only its start is compared.
        assertTrue(google.getStringExtra(Intent.EXTRA_TEXT).startsWith(text));
        Intent facebook = share(R.id.frds_invite_fb_ll);
        assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());
    }

    @Test
    public void anotherAccountSharesItsOwnPicture() throws Exception {
        // Two pictures whose names end alike.
        Path uploads = TestServer.get().store().uploads;
        // Picture names are set in the store and the files copied into the server's uploads before
        // sign-in, so the opening download fetches them.
        me.pic = "first-" + me.id + "-ann.png";
        Files.copy(Paths.get("stubs/server/data/media/default_profile.png"), uploads.resolve(me.pic), StandardCopyOption.REPLACE_EXISTING);
        openInvite();
        me = Screens.member("Bob");
        me.pic = "second-" + me.id + "-ann.png";
        Files.copy(Paths.get("stubs/server/data/media/welcome.png"), uploads.resolve(me.pic), StandardCopyOption.REPLACE_EXISTING);
        openInvite();
        Uri picture = share(R.id.frds_invite_whatsapp_ll).getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared file must have welcome.png's size, the second account's picture.
        assertEquals(Files.size(Paths.get("stubs/server/data/media/welcome.png")), new File(picture.getPath()).length());
    }

    @Test
    public void appsThatAreNotInstalledAreNamed() {
        openInvite();
        // With no app registered for these shares, the app answers with an alert naming the
        // missing app.
        home.findViewById(R.id.frds_invite_twitter_ll).performClick();
        assertEquals(home.getString(R.string.notwitterapp), Screens.alertMessage());
        home.findViewById(R.id.frds_gmail_ll).performClick();
        assertEquals(home.getString(R.string.nogmailapp), Screens.alertMessage());
        // From here Robolectric throws for activities that nothing resolves, so the WhatsApp share
        // fails as it would with the app missing, and the app shows a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        home.findViewById(R.id.frds_invite_whatsapp_ll).performClick();
        assertEquals("WhatsApp not Installed", ShadowToast.getTextOfLatestToast());
    }
}
