/*
 * Tests the profile screen that a social sign-in opens for an account the server does not know.
 * The helpers put the social name, email and photo url into the session, open the screen with a
 * social type and id, then fill its fields and tap create, reading the alert each time. The tests
 * cover how the social name is split, the order in which missing or wrong fields are refused, a
 * created profile reaching both the store and the session, the push token being filled in when
 * none is stored, a slow photo host, and the geocoder's thread. The last test builds the multipart
 * request on its own and checks its boundary.
 */
package com.fenravan.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenravan.R;
import com.fenravan.Screens;
import com.fenravan.commonusedclasses.MultipartRequestCreateProfile;
import com.fenravan.commonusedclasses.SyncContacts;
import com.fenravan.server.Store;
import com.fenravan.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class CreateProfileTest {

    private Store store;
    private SessionManager session;

    @Before
    public void setUp() {
        store = Screens.start();
        // The session the screen reads and writes. deviceid starts as the push token, except where
        // a test clears it.
        session = new SessionManager(RuntimeEnvironment.getApplication());
        session.setStoreData("deviceid", Screens.PUSH_TOKEN);
    }

    /** The profile screen as a social sign-in opens it for an account the server does not know. */
    private CreateProfile createProfile(String name, String email, String socialId) {
        // The social data goes into the session before the screen opens, and the screen fills its
        // fields from it. With an empty photo url there is no picture until one is picked, as the
        // refusal test's first error shows.
        session.setStoreData("social_username", name);
        session.setStoreData("social_email", email);
        session.setStoreData("social_photourl", "");
        return Screens.open(new Intent(RuntimeEnvironment.getApplication(), CreateProfile.class)
                .putExtra("socialtype", "twitter").putExtra("socialid", socialId));
    }

    private static String text(CreateProfile screen, int field) {
        return ((TextView) screen.findViewById(field)).getText().toString();
    }

    /**
     * Waits until the availability icon shows, so the name has been checked before anything else
     * is done.
     */
    private static void pickUsername(CreateProfile screen, String username) {
        SignUpTest.type(screen, R.id.cp_username_tie, username);
        Screens.waitFor(() -> screen.findViewById(R.id.cp_username_avail_iv).getVisibility() == View.VISIBLE);
    }

    /** Picks a photo and the free username, gives an address in Lyon and taps create. */
    private static void completeAndCreate(CreateProfile screen, String username) throws IOException {
        // Photo, then username, then address; the names and the email come from the session, so
        // these are the fields left empty.
        SignUpTest.pickPhoto(screen, R.id.cp_userprofilepic_iv);
        pickUsername(screen, username);
        SignUpTest.type(screen, R.id.cp_city_tie, "Lyon");
        SignUpTest.type(screen, R.id.cp_state_tie, "Rhone");
        SignUpTest.type(screen, R.id.cp_country_tie, "France");
        screen.findViewById(R.id.cp_create_btn).performClick();
    }

    /**
     * Taps create and returns the alert's message, dismissing it so the following call reads its
     * own alert.
     */
    private static String create(CreateProfile screen) {
        screen.findViewById(R.id.cp_create_btn).performClick();
        String message = Screens.alertMessage();
        ShadowDialog.getLatestDialog().dismiss();
        return message;
    }

    @Test
    public void aSocialNewcomerCreatesAProfileAndGoesOnToSyncContacts() throws IOException {
        // The social name Sam Social is split at the space: Sam becomes the first name and Social
        // the last.
        CreateProfile screen = createProfile("Sam Social", "sam.social@example.com", "7001");
        assertEquals("Sam", text(screen, R.id.cp_firstname_tie));
        assertEquals("Social", text(screen, R.id.cp_lastname_tie));
        assertEquals("sam.social@example.com", text(screen, R.id.cp_emailid_tie));
        completeAndCreate(screen, "samsocial");
        assertEquals("Your profile is created.", Screens.alertMessage());
        // After VerifyOTPTest.ok the screen moves on, and the intent it starts is for
        // SyncContacts.
        VerifyOTPTest.ok();
        assertEquals(SyncContacts.class.getName(), Screens.nextScreen(screen).getComponent().getClassName());
        // The new user is found by username and carries the social id and type from the intent,
        // the typed city, a picture and the verified flag. The session then holds that user's id
        // and app token.
        Store.User sam = store.byLogin("samsocial");
        assertEquals("7001", sam.socialId);
        assertEquals("twitter", sam.socialType);
        assertEquals("Lyon", sam.city);
        assertNotNull(sam.pic);
        assertTrue(sam.verified);
        assertEquals(sam.id, session.getStoreData("user_id"));
        assertEquals(sam.token, session.getStoreData("user_app_token"));
    }

    @Test
    public void theFirstTapCreatesTheProfileEvenWhenNoPushTokenWasStoredYet() throws IOException {
        CreateProfile screen = createProfile("Tom Token", "tom.token@example.com", "7003");
        // The stored push token is cleared after the screen opens, so create must obtain one
        // itself. The checks below show it reaches the user in the store and is saved again in the
        // session.
        session.setStoreData("deviceid", "");
        completeAndCreate(screen, "tomtoken");
        assertEquals("Your profile is created.", Screens.alertMessage());
        assertEquals(Screens.PUSH_TOKEN, store.byLogin("tomtoken").deviceId);
        assertEquals(Screens.PUSH_TOKEN, session.getStoreData("deviceid"));
    }

    @Test
    @Config(shadows = SignUpTest.MediaScanner.class)
    public void aPhotoTheCameraWroteToItsFileIsTakenWhenItAnswersWithoutAUri() throws IOException {
        // An empty social name leaves the first name empty. The first refusal after taking a photo
        // is therefore about the first name, not the picture, which shows the camera's photo was
        // accepted.
        CreateProfile screen = createProfile("", "", "7004");
        SignUpTest.takePhoto(screen, R.id.cp_userprofilepic_iv);
        assertEquals(screen.getString(R.string.error_firstnamezero), create(screen));
    }

    @Test
    public void touchingTheUsernameKeepsTheOneTheUserChose() {
        CreateProfile screen = createProfile("Tia Touch", "tia.touch@example.com", "7005");
        pickUsername(screen, "tiachose");
        View username = screen.findViewById(R.id.cp_username_tie);
        // A down and an up at the same instant make a tap on the field; afterwards the text must
        // still be the name the user picked.
        long now = SystemClock.uptimeMillis();
        username.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        username.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("tiachose", text(screen, R.id.cp_username_tie));
    }

    /** The social photo's host takes each request and, three seconds later, hangs up without an answer. */
    @Test
    @Config(shadows = SignupStep2Test.PuneGeocoder.class)
    public void theScreenOpensWhileTheSocialPhotoIsOnItsWayAndLooksTheAddressUpOffTheUiThread() throws Exception {
        // Port 0 takes any free port on the loopback address, with a backlog of five connections.
        // The socket closes when the try block ends, and that ends the host thread's loop.
        try (ServerSocket photoHost = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            AtomicBoolean answered = new AtomicBoolean();
            // Each accepted connection is held for three seconds and then closed with nothing
            // written; answered records that a connection ran its full wait.
            Thread slow = new Thread(() -> {
                while (!photoHost.isClosed()) {
                    try (Socket asked = photoHost.accept()) {
                        Thread.sleep(3000);
                        answered.set(true);
                    } catch (IOException | InterruptedException e) {
                        return;
                    }
                }
            });
            // As a daemon, the thread does not keep the test process alive if it is still waiting.
            slow.setDaemon(true);
            slow.start();
            // askedOn is reset so that the wait below only sees the thread of this screen's
            // lookup.
            SignupStep2Test.PuneGeocoder.askedOn = null;
            session.setStoreData("social_username", "Pat Slow");
            session.setStoreData("social_email", "pat.slow@example.com");
            session.setStoreData("social_photourl", "http://127.0.0.1:" + photoHost.getLocalPort() + "/pat.jpg");
            CreateProfile screen = Screens.open(new Intent(RuntimeEnvironment.getApplication(), CreateProfile.class)
                    .putExtra("socialtype", "twitter").putExtra("socialid", "7006"));
            // The screen is open and its first name filled before the host has answered even once,
            // so opening does not wait on the photo.
            assertFalse(answered.get());
            assertEquals("Pat", text(screen, R.id.cp_firstname_tie));
            Screens.waitFor(() -> SignupStep2Test.PuneGeocoder.askedOn != null);
            // The shadow geocoder recorded a thread other than the main looper's.
            assertNotSame(Looper.getMainLooper().getThread(), SignupStep2Test.PuneGeocoder.askedOn);
        }
    }

    @Test
    public void eachMissingOrWrongFieldAndATakenUsernameIsRefused() throws IOException {
        Store.User hal = Screens.member("Hal");
        CreateProfile screen = createProfile("", "", "7002");
        // The refusals come in this order: picture, first name, last name, username, one of phone
        // or email, email format, phone length, country code, city, state and country.
        assertEquals(screen.getString(R.string.error_profilpic), create(screen));
        SignUpTest.pickPhoto(screen, R.id.cp_userprofilepic_iv);
        assertEquals(screen.getString(R.string.error_firstnamezero), create(screen));
        SignUpTest.type(screen, R.id.cp_firstname_tie, "Ida");
        assertEquals(screen.getString(R.string.error_lastnamezero), create(screen));
        SignUpTest.type(screen, R.id.cp_lastname_tie, "Rules");
        assertEquals(screen.getString(R.string.error_usernamezero), create(screen));
        TextView username = screen.findViewById(R.id.cp_username_tie);
        // A username another member already has is flagged on the field itself once the check
        // comes back, not by an alert.
        username.setText(hal.username);
        Screens.waitFor(() -> username.getError() != null);
        assertEquals(screen.getString(R.string.error_usernameexist), username.getError().toString());
        pickUsername(screen, "idarules");
        // With both phone and email empty, the screen asks for one of the two.
        assertEquals(screen.getString(R.string.error_pho_or_email), create(screen));
        SignUpTest.type(screen, R.id.cp_emailid_tie, "ida.rules");
        assertEquals(screen.getString(R.string.error_emailidformat), create(screen));
        SignUpTest.type(screen, R.id.cp_emailid_tie, "ida.rules@example.com");
        SignUpTest.type(screen, R.id.cp_phonenumber_tie, "123");
        assertEquals(screen.getString(R.string.error_phonelength), create(screen));
        // A ten-digit phone passes the length check but then needs a country code. Clearing the
        // phone again shows that the email alone is enough to move on to the city.
        SignUpTest.type(screen, R.id.cp_phonenumber_tie, "9800033333");
        assertEquals(screen.getString(R.string.error_countrycodezero), create(screen));
        SignUpTest.type(screen, R.id.cp_phonenumber_tie, "");
        assertEquals(screen.getString(R.string.error_cityzero), create(screen));
        SignUpTest.type(screen, R.id.cp_city_tie, "Lyon");
        assertEquals(screen.getString(R.string.error_state), create(screen));
        SignUpTest.type(screen, R.id.cp_state_tie, "Rhone");
        assertEquals(screen.getString(R.string.error_countryzero), create(screen));
        // After all these refusals, no screen was started and the store has no user named
        // idarules.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(store.byLogin("idarules"));
    }

    @Test
    public void theProfilesContentTypeNamesTheBoundaryBetweenItsParts() throws Exception {
        // The request is built straight from its constructor with a plain activity and a temporary
        // photo file, and is only inspected, never sent.
        MultipartRequestCreateProfile create = new MultipartRequestCreateProfile(Robolectric.buildActivity(Activity.class).setup().get(),
                "http://127.0.0.1/createprofile", null, null, File.createTempFile("face", ".jpg"), "Ann", "Tester", "ann", "ann@example.com",
                "+15550000001", "Lyon", "Rhone", "France", "device", "android", "social-id", "facebook");
        String type = create.getHeaders().get("Content-Type");
        // The header is passed as the failure message, so a wrong header shows up in the report.
        assertTrue(type, type.startsWith("multipart/form-data; boundary="));
        // ISO-8859-1 maps each byte to one character, so binary parts cannot break the string. The
        // regex keeps what follows boundary= up to any semicolon: for a header ending
        // boundary=abc, the body must start with --abc followed by CR LF.
        assertTrue(new String(create.getBody(), "ISO-8859-1").startsWith("--" + type.replaceAll(".*boundary=([^;]*).*", "$1") + "\r\n"));
    }
}
