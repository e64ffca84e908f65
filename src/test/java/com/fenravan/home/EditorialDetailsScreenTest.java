/*
 * Drives the editorial details screen with the intent extras its list row would pass, then checks
 * each share path. The messaging target must get the article text with the member's name and a
 * non-empty attached file, and the social target must carry the member's name. A video must be
 * refused by the social target with a toast, and the mail target must raise an alert. A profile
 * picture whose download breaks off must leave no file behind. Each test starts with a fresh
 * member signed in by setUp.
 */
package com.fenravan.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.fenravan.R;
import com.fenravan.Screens;
import com.fenravan.server.Store;
import com.fenravan.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

@RunWith(RobolectricTestRunner.class)
public class EditorialDetailsScreenTest {

    /**
     * The signed-in member whose display name and username the shared text must carry.
     */
    private Store.User member;

    @Before
    public void setUp() {
        Screens.start();
        member = Screens.member("Eda");
        Screens.signIn(member);
    }

    /** The second editorial, opened as its row on EditorialNews opens it, with its media of the given name. */
    private static EditorialDetailsScreen open(String media) {
        // The media URL is built from the fenravan.server system property plus the given file
        // name, so only the name changes between tests, for example editorial.png or clip.mp4.
        return Screens.open(new Intent(RuntimeEnvironment.getApplication(), EditorialDetailsScreen.class)
                .putExtra("title", "Small towns, big ideas").putExtra("description", "Some of the best ideas.")
                .putExtra("media_type", "1").putExtra("media_link", System.getProperty("fenravan.server") + "media/" + media)
                .putExtra("id", "2"));
    }

    /** Taps Share and then, once the profile picture is in and the targets show, the one given. */
    private static void share(EditorialDetailsScreen screen, int target) {
        // The dialog showing before the tap is remembered, so the wait below passes only for a
        // newly shown dialog and never for one left over from an earlier share.
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.news_editorialdetails_share_btn).performClick();
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(target) != null);
        ShadowDialog.getLatestDialog().findViewById(target).performClick();
    }

    @Test
    public void theShareButtonsSendTheEditorialsLinkFromTheMember() {
        EditorialDetailsScreen screen = open("editorial.png");
        share(screen, R.id.dialog_share_whatsapp_iv);
        // getNextStartedActivity hands back the earliest intent the screen started that has not
        // yet been read, so the later call below gets the second share's intent and not this one.
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("Hi\n\nhttps://fenravan.example/news/2\nFrom\nEda Tester\n(" + member.username + ")",
                sent.getStringExtra(Intent.EXTRA_TEXT));
        // A missing file also reports a length of 0, so this fails both when the attached file was
        // never written and when it is empty.
        assertTrue(new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        share(screen, R.id.dialog_share_fb_iv);
        sent = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", sent.getComponent().getClassName());
        assertTrue(String.valueOf(sent.getExtras()).contains("Eda Tester\n(" + member.username + ")"));
    }

    @Test
    public void facebookTakesNoVideoAndGmailNeedsItsApp() {
        EditorialDetailsScreen screen = open("clip.mp4");
        share(screen, R.id.dialog_share_fb_iv);
        // The toast is read straight after the tap with no looper idle, so the refusal has to be
        // raised within the click itself.
        assertEquals("Sorry unsuppport format", ShadowToast.getTextOfLatestToast());
        // The share dialog is still the latest one after the refusal, so the mail target is tapped
        // on it directly.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_gmail_iv).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.nogmailapp), Screens.alertMessage());
    }

    /**
     * The member's picture on a host that sends its first bytes and then loses the connection, as a network that
     * goes away midway does; the picture's file name is its last six characters, as the share's.
     */
    static String pictureCutOffMidway() throws IOException {
        // Port 0 lets the system pick a free port on the loopback address, and the picked port is
        // read back below to build the picture URL.
        ServerSocket host = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread serving = new Thread(() -> {
            while (true) {
                try (Socket socket = host.accept()) {
                    socket.getInputStream().read(new byte[8192]);
                    OutputStream out = socket.getOutputStream();
                    // The header promises 100000 bytes but only 3000 follow, so the client sees a
                    // body cut short rather than a complete one.
                    out.write("HTTP/1.1 200 OK\r\nContent-Type: image/jpeg\r\nContent-Length: 100000\r\n\r\n".getBytes("US-ASCII"));
                    out.write(new byte[3000]);
                    out.flush();
                    // The pause lets the client start reading the partial body, then SO_LINGER
                    // with a zero timeout makes the close that try-with-resources performs reset
                    // the connection instead of ending it normally.
                    Thread.sleep(1000);
                    socket.setSoLinger(true, 0);
                } catch (Exception e) {
                    // A failing accept, read or write ends the serving loop and with it the
                    // thread.
                    return;
                }
            }
        });
        // As a daemon, the endless accept loop cannot keep the test JVM alive after the tests
        // finish.
        serving.setDaemon(true);
        serving.start();
        String picture = "http://127.0.0.1:" + host.getLocalPort() + "/uploaded/middle-profile/cutoff.jpg";
        new SessionManager(RuntimeEnvironment.getApplication()).setStoreData("middle-profile", picture);
        // The expected file keeps the URL's last six characters, so for cutoff.jpg it is
        // FenraVan/postsff.jpg under external storage.
        return new File(Environment.getExternalStorageDirectory(), "FenraVan/posts" + picture.substring(picture.length() - 6)).getPath();
    }

    @Test
    public void aPictureCutOffMidwayLeavesNoPartFileForTheNextShare() throws IOException {
        String picture = pictureCutOffMidway();
        share(open("editorial.png"), R.id.dialog_share_whatsapp_iv);
        // The share's cut-off download has to leave no file at that path, so a later share cannot
        // pick up a partial picture.
        assertFalse(new File(picture).exists());
    }
}
