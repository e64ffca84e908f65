/*
 * Checks the invite screen's share buttons, its skip button, its messages when share apps are
 * missing, and a profile-picture download that breaks off. setUp signs Ann in. open grants
 * INTERNET, launches InviteFriends and dismisses the registration-done alert it shows first.
 * installed registers plain-text share targets with the shadow package manager, and must run
 * before open. click taps a view and returns the intent that tap started. The last test runs its
 * own socket server, whose replies stop partway through, and checks the notification and the file
 * left behind.
 */
package com.fenravan.commonusedclasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.facebook.FacebookActivity;
import com.fenravan.R;
import com.fenravan.Screens;
import com.fenravan.home.Home;
import com.fenravan.server.Store;
import com.fenravan.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendsTest {

    /**
     * The member the tests sign in; her username appears in the expected share text.
     */
    private Store.User ann;
    /**
     * The InviteFriends screen opened by open; click and the assertions act on it.
     */
    private InviteFriends screen;

    @Before
    public void setUp() {
        Screens.start();
        ann = Screens.member("Ann");
        FriendsSuggestionsTest.signedIn(ann);
    }

    private void open() {
        // Android grants a normal permission such as INTERNET on install; the Facebook SDK checks it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        screen = Screens.open(new Intent(RuntimeEnvironment.getApplication(), InviteFriends.class));
        // The screen first shows a registration-done alert, which is dismissed so later alert
        // reads return the messages under test.
        assertEquals(screen.getString(R.string.registration_done), Screens.alertMessage());
        ShadowDialog.getLatestDialog().dismiss();
    }

    /** An app on the device whose activity takes plain-text shares. */
    private static void installed(String app, String activity) throws Exception {
        // Registers the activity and then an ACTION_SEND filter for text/plain, so a plain-text
        // share aimed at this package resolves to it.
        ComponentName component = new ComponentName(app, activity);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(component, new IntentFilter(Intent.ACTION_SEND, "text/plain"));
    }

    private Intent click(int button) {
        screen.findViewById(button).performClick();
        // Returns the intent started by this tap, so each assertion looks only at the latest
        // share.
        return Screens.nextScreen(screen);
    }

    @Test
    public void theShareButtonsOpenTheirSharesAndSkipEntersHome() throws Exception {
        // Gmail and Twitter are registered before the screen opens; the test without them skips
        // this step.
        installed("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
        installed("com.twitter.android", "com.twitter.android.composer.ComposerActivity");
        open();
        NotificationManager notifications = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        // The screen posts its download notification under the id android.R.attr.id; the wait ends
        // once its text reads "profile pic download done".
        Screens.waitFor(() -> {
            Notification shown = shadowOf(notifications).getNotification(android.R.attr.id);
            return shown != null && "profile pic download done".equals(shown.extras.getString(Notification.EXTRA_TEXT));
        });
        // Expected share text: the share_content string, a blank line, "From", the display name,
        // then the username in parentheses.
        String invite = screen.getString(R.string.share_content) + "\n\nFrom\nAnn Tester\n(" + ann.username + ")";

        // The Facebook button starts the SDK's FacebookActivity, not a text share aimed at a
        // package.
        assertEquals(FacebookActivity.class.getName(), click(R.id.invite_fb_ll).getComponent().getClassName());
        Intent gmail = click(R.id.invite_gmail_ll);
        assertEquals("com.google.android.gm", gmail.getComponent().getPackageName());
        assertEquals(invite, gmail.getStringExtra(Intent.EXTRA_TEXT));
        Intent google = click(R.id.invite_google_ll);
        // The Google share is checked only for its leading share_content text.
        assertTrue(google.getStringExtra(Intent.EXTRA_TEXT).startsWith(screen.getString(R.string.share_content)));
        Intent twitter = click(R.id.invite_twitter_ll);
        assertEquals("com.twitter.android", twitter.getComponent().getPackageName());
        assertEquals(invite, twitter.getStringExtra(Intent.EXTRA_TEXT));
        Intent whatsapp = click(R.id.invite_whatsapp_ll);
        // WhatsApp is checked through getPackage, since its intent names a package rather than a
        // component.
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals(invite, whatsapp.getStringExtra(Intent.EXTRA_TEXT));

        // Skip opens Home with goto=home, marks the session logged in and sets
        // transparentview_state to display.
        Intent home = click(R.id.invite_skip_btn);
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        assertEquals("home", home.getStringExtra("goto"));
        SessionManager session = new SessionManager(screen);
        assertTrue(session.getLoginstate("islogin"));
        assertEquals("display", session.getStoreData("transparentview_state"));
    }

    @Test
    public void withoutGmailTwitterOrWhatsAppEachSaysSo() {
        open();
        // With checkActivities on, Robolectric throws ActivityNotFoundException for intents no
        // registered activity takes, so the Gmail, Twitter and WhatsApp shares fail here and the
        // screen reports each.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        screen.findViewById(R.id.invite_gmail_ll).performClick();
        assertEquals(screen.getString(R.string.nogmailapp), Screens.alertMessage());
        ShadowDialog.getLatestDialog().dismiss();
        screen.findViewById(R.id.invite_twitter_ll).performClick();
        assertEquals(screen.getString(R.string.notwitterapp), Screens.alertMessage());
        screen.findViewById(R.id.invite_whatsapp_ll).performClick();
        // A missing WhatsApp is reported by toast, not by alert.
        assertEquals("WhatsApp not Installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDownloadCutOffMidwayLeavesNoFileAndSaysItFailed() throws Exception {
        // A picture server whose connection drops after the first kilobyte of each answer.
        try (ServerSocket pictures = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            // Each request's headers are read, then the answer announces a 0x4000-byte (16 KB)
            // chunk but sends only 1024 zero bytes. The socket closes as the try-with-resources
            // block ends, cutting the download off.
            Thread serving = new Thread(() -> {
                while (true) {
                    try (Socket call = pictures.accept()) {
                        BufferedReader request = new BufferedReader(new InputStreamReader(call.getInputStream(), StandardCharsets.ISO_8859_1));
                        // The empty loop drains the request headers up to the blank line that ends
                        // them.
                        for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) {
                        }
                        OutputStream answer = call.getOutputStream();
                        answer.write("HTTP/1.1 200 OK\r\nContent-Type: image/jpeg\r\nTransfer-Encoding: chunked\r\n\r\n4000\r\n".getBytes(StandardCharsets.ISO_8859_1));
                        answer.write(new byte[1024]);
                        answer.flush();
                    } catch (IOException closed) {
                        return;
                    }
                }
            });
            // As a daemon, the serving thread cannot keep the JVM running after the tests end.
            serving.setDaemon(true);
            serving.start();
            // Points the stored middle-profile URL at this local server before the screen opens,
            // so the screen's profile download reaches it.
            new SessionManager(RuntimeEnvironment.getApplication())
                    .setStoreData("middle-profile", "http://127.0.0.1:" + pictures.getLocalPort() + "/cut/ann_pic.jpg");
            open();
            NotificationManager notifications = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
            // The wait ends once the notification leaves its "Download in progress" text, whatever
            // the result.
            Screens.waitFor(() -> {
                Notification shown = shadowOf(notifications).getNotification(android.R.attr.id);
                return shown != null && !"Download in progress".equals(shown.extras.getString(Notification.EXTRA_TEXT));
            });
            assertEquals("profile pic download failed",
                    shadowOf(notifications).getNotification(android.R.attr.id).extras.getString(Notification.EXTRA_TEXT));
            // The partly received picture must not remain at the profile image path.
            assertFalse(new File(screen.getProfileImagePath().getPath()).exists());
        }
    }
}
