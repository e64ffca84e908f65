/*
 * Drives the sign-up screen under Robolectric, from Welcome's sign-up button through step one and
 * the Facebook and LinkedIn shortcuts, and checks which screen is started next or which alert text
 * is shown. The helpers build the screen with its permissions granted and the GPS on, feed it
 * gallery or camera photos through fake result intents and a content-resolver cursor, and type
 * into fields without key events. Two nested shadows replace MediaStore.scanFile and Facebook's
 * Graph connection, and each one is active only in the test whose @Config names it. Several tests
 * seed or read SessionManager values such as the stored device id, so those values are part of
 * what each test checks.
 */
package com.fenravan.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.login.LoginManager;
import com.fenravan.R;
import com.fenravan.Screens;
import com.fenravan.home.Home;
import com.fenravan.server.Store;
import com.fenravan.utils.SessionManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    /**
     * Runs before every test, so each test starts from Screens.start; members a test needs are
     * made through Screens.member inside it.
     */
    @Before
    public void setUp() {
        Screens.start();
    }

    /** Welcome, with its permissions granted and the GPS on, opens the sign-up screen (Play services' dialog closed). */
    static SignUp signUpScreen() {
        // The four grants are made before Welcome is built, so they already hold while setup()
        // drives its create, start and resume.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        // The GPS provider is switched on after setup but before the click, so the state is in
        // place when the sign-up button's handler runs.
        shadowOf((LocationManager) welcome.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        welcome.findViewById(R.id.signup_btn).performClick();
        // The intent Welcome recorded is opened as its own screen and passed through
        // Screens.closePlayServicesDialog, whose result is the SignUp returned.
        return Screens.closePlayServicesDialog(Screens.open(shadowOf(welcome).getNextStartedActivity()));
    }

    /** The gallery, picked in the picture dialog, hands back a photo that the media store keeps in a file. */
    static void pickPhoto(Activity screen, int picture) throws IOException {
        // The latest dialog after this click is taken to be the picture dialog, so no other dialog
        // may open between the click and the lookup below.
        screen.findViewById(picture).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_gallery_picker_ll).performClick();
        // The started gallery intent is kept so the result below is delivered against that same
        // request.
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        // nanoTime in the name keeps photos from separate calls apart, so a second pick in one run
        // never overwrites the first file.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM-" + System.nanoTime() + ".jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            // A real 400 by 400 JPEG is written, so the screen has an image it can decode at the
            // path the cursor reports.
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The uri only has to be unique and registered on the resolver below; nothing behind its
        // authority is ever contacted.
        Uri picked = Uri.parse("content://com.android.gallery3d.provider/picasa/item/" + System.nanoTime());
        RoboCursor row = new RoboCursor();
        // The cursor has one column, MediaStore's DATA, and one row holding the file path, so a
        // query on the picked uri resolves to the file just written.
        row.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        row.setResults(new Object[][]{{photo.getPath()}});
        shadowOf(screen.getContentResolver()).setCursor(picked, row);
        // RESULT_OK with the uri as the intent's data is how the gallery's answer reaches the
        // screen's onActivityResult.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** The media scanner, which the platform asks for the camera's output file, as it would answer: that file. */
    @Implements(MediaStore.class)
    public static class MediaScanner {
        /**
         * Mapping a file straight to its own file uri lets a scan of the camera's output resolve
         * to that same file.
         */
        @Implementation
        protected static Uri scanFile(ContentResolver resolver, File file) {
            return Uri.fromFile(file);
        }
    }

    /**
     * The camera, picked in the picture dialog, writes its photo to the file it was handed and answers with an intent
     * that carries no uri, as some camera apps do (needs the MediaScanner).
     */
    static void takePhoto(Activity screen, int picture) throws IOException {
        screen.findViewById(picture).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_camera_picker_ll).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivity();
        // The output uri comes from the intent the screen started, so the photo lands exactly
        // where the screen will look for it.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // getPath turns the uri into a file path, which works when EXTRA_OUTPUT is a file uri as
        // the screen hands it here.
        try (OutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The empty intent carries no data uri, so the screen has to fall back to the output file
        // it chose itself.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
    }

    /**
     * setText notifies the field's text watchers just as typing would, so any listener on the
     * field still fires.
     */
    static void type(Activity screen, int field, String text) {
        ((TextView) screen.findViewById(field)).setText(text);
    }

    private static void pickUsername(SignUp signUp, String username) {
        type(signUp, R.id.signup_username_tie, username);
        // The username check answers asynchronously; waiting for the availability icon makes sure
        // it finished before the caller goes on.
        Screens.waitFor(() -> signUp.findViewById(R.id.signup_username_avail_iv).getVisibility() == View.VISIBLE);
    }

    /**
     * Taps Next and returns the alert's text, then dismisses the dialog so the next lookup of the
     * latest dialog finds a fresh one.
     */
    private static String next(SignUp signUp) {
        signUp.findViewById(R.id.signup_next_btn).performClick();
        String message = Screens.alertMessage();
        ShadowDialog.getLatestDialog().dismiss();
        return message;
    }

    /** Step one filled for a new user: a photo, the names, username first+last, email first.last@example.com, "secret1". */
    private static void fillStepOneAndGoOn(SignUp signUp, String first, String last) throws IOException {
        pickPhoto(signUp, R.id.signup_userprofilepic_iv);
        type(signUp, R.id.signup_firstname_tie, first);
        type(signUp, R.id.signup_lastname_tie, last);
        pickUsername(signUp, (first + last).toLowerCase());
        type(signUp, R.id.signup_emailid_tie, (first + "." + last).toLowerCase() + "@example.com");
        type(signUp, R.id.signup_password_tie, "secret1");
        type(signUp, R.id.signup_confirmpassword_tie, "secret1");
        // Clicked directly rather than through next, because a filled form opens step two and
        // shows no alert to dismiss.
        signUp.findViewById(R.id.signup_next_btn).performClick();
    }

    @Test
    public void aNewUserFillsStepOneAndStepTwoOpensWithWhatWasEntered() throws IOException {
        SignUp signUp = signUpScreen();
        fillStepOneAndGoOn(signUp, "Nina", "Stepone");
        Intent step2 = Screens.nextScreen(signUp);
        assertEquals(SignupStep2.class.getName(), step2.getComponent().getClassName());
        assertEquals("Nina", step2.getStringExtra("firstname"));
        assertEquals("Stepone", step2.getStringExtra("lastname"));
        assertEquals("ninastepone", step2.getStringExtra("username"));
        assertEquals("nina.stepone@example.com", step2.getStringExtra("emailid"));
        // The phone field was never typed into, so an empty string, not null, is handed over.
        assertEquals("", step2.getStringExtra("phonenumber"));
        assertEquals("secret1", step2.getStringExtra("password"));
        // apifilebody is a static field of SignupStep2, so a non-empty value shows step one left
        // the picked photo there for step two.
        assertTrue(SignupStep2.apifilebody.length() > 0);
    }

    @Test
    public void stepOneGoesOnAtTheFirstTapEvenWhenNoPushTokenWasStoredYet() throws IOException {
        SignUp signUp = signUpScreen();
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        // The stored device id is blanked before filling, so the single click in
        // fillStepOneAndGoOn has to obtain a token on its own.
        session.setStoreData("deviceid", "");
        fillStepOneAndGoOn(signUp, "Noa", "Token");
        assertEquals(SignupStep2.class.getName(), Screens.nextScreen(signUp).getComponent().getClassName());
        // After that one click the token ends up stored, matching the value Screens.PUSH_TOKEN.
        assertEquals(Screens.PUSH_TOKEN, session.getStoreData("deviceid"));
    }

    @Test
    @Config(shadows = MediaScanner.class)
    public void aPhotoTheCameraWroteToItsFileIsTakenWhenItAnswersWithoutAUri() throws IOException {
        SignUp signUp = signUpScreen();
        // With the MediaScanner shadow active, the camera's file counts as the picture, so Next
        // moves past the picture check to the first-name check.
        takePhoto(signUp, R.id.signup_userprofilepic_iv);
        assertEquals(signUp.getString(R.string.error_firstnamezero), next(signUp));
    }

    @Test
    public void aTakenUsernameIsMarkedAndTheFormDoesNotGoOn() throws IOException {
        Store.User ann = Screens.member("Ann");
        SignUp signUp = signUpScreen();
        pickPhoto(signUp, R.id.signup_userprofilepic_iv);
        type(signUp, R.id.signup_firstname_tie, "Ann");
        type(signUp, R.id.signup_lastname_tie, "Other");
        TextView username = signUp.findViewById(R.id.signup_username_tie);
        // The taken username is set on the field held in hand so the same view can be read for its
        // error afterwards.
        username.setText(ann.username);
        // The error is set once the asynchronous username check answers, so the test waits for it
        // instead of reading it at once.
        Screens.waitFor(() -> username.getError() != null);
        assertEquals(signUp.getString(R.string.error_usernameexist), username.getError().toString());
        assertEquals(View.GONE, signUp.findViewById(R.id.signup_username_avail_iv).getVisibility());
        // Clearing the error proves that Next sets it again itself, rather than the assertion
        // below seeing the one left from typing.
        username.setError(null);
        signUp.findViewById(R.id.signup_next_btn).performClick();
        assertEquals(signUp.getString(R.string.error_usernameexist), username.getError().toString());
        // No activity was started, so the form stayed on step one.
        assertNull(shadowOf(signUp).getNextStartedActivity());
    }

    @Test
    public void eachMissingOrWrongFieldShowsItsMessageAndTheServerRefusesATakenEmail() throws IOException {
        Store.User bob = Screens.member("Bob");
        SignUp signUp = signUpScreen();
        // An empty form fails first on the picture, so the checks run in the order these
        // assertions follow: picture, first name, last name, username, phone or email, email
        // format, phone length, country code, password, its length, confirmation, match, then the
        // server.
        assertEquals(signUp.getString(R.string.error_profilpic), next(signUp));
        pickPhoto(signUp, R.id.signup_userprofilepic_iv);
        assertEquals(signUp.getString(R.string.error_firstnamezero), next(signUp));
        long now = SystemClock.uptimeMillis();
        // A touch-down on the username field while the first name is still empty shows
        // error_userempty in an alert.
        signUp.findViewById(R.id.signup_username_tie).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(signUp.getString(R.string.error_userempty), Screens.alertMessage());
        ShadowDialog.getLatestDialog().dismiss();
        type(signUp, R.id.signup_firstname_tie, "Bea");
        assertEquals(signUp.getString(R.string.error_lastnamezero), next(signUp));
        type(signUp, R.id.signup_lastname_tie, "Rules");
        assertEquals(signUp.getString(R.string.error_usernamezero), next(signUp));
        pickUsername(signUp, "bearules");
        assertEquals(signUp.getString(R.string.error_pho_or_email), next(signUp));
        type(signUp, R.id.signup_emailid_tie, "bea.rules");
        assertEquals(signUp.getString(R.string.error_emailidformat), next(signUp));
        type(signUp, R.id.signup_emailid_tie, bob.email);
        type(signUp, R.id.signup_phonenumber_tie, "12345");
        assertEquals(signUp.getString(R.string.error_phonelength), next(signUp));
        // Ten digits pass the length check but, with no leading country code, fail on the code
        // instead.
        type(signUp, R.id.signup_phonenumber_tie, "9876543210");
        assertEquals(signUp.getString(R.string.error_countrycodezero), next(signUp));
        // Clearing the phone again shows that an email alone satisfies the phone-or-email rule.
        type(signUp, R.id.signup_phonenumber_tie, "");
        assertEquals(signUp.getString(R.string.error_passwordzero), next(signUp));
        type(signUp, R.id.signup_password_tie, "short");
        assertEquals(signUp.getString(R.string.error_passwordlength), next(signUp));
        type(signUp, R.id.signup_password_tie, "secret1");
        assertEquals(signUp.getString(R.string.error_confirmpasswordzero), next(signUp));
        type(signUp, R.id.signup_confirmpassword_tie, "secret2");
        assertEquals(signUp.getString(R.string.error_confirmpasssword), next(signUp));
        type(signUp, R.id.signup_confirmpassword_tie, "secret1");
        // Every local check now passes, so this text comes from the server refusing Bob's email.
        assertEquals("This email is already registered.", next(signUp));
        assertNull(shadowOf(signUp).getNextStartedActivity());
    }

    /** Facebook's Graph API as it would answer this test's member: who they are, and no friends on the app. */
    @Implements(GraphRequest.class)
    public static class FacebookGraph {
        /**
         * Set by the test before the screen runs; static because the shadow's method is static and
         * has no instance to carry it.
         */
        static JSONObject me;

        @Implementation
        protected static HttpURLConnection toHttpConnection(GraphRequestBatch requests) throws IOException {
            // Only the first request of a batch is answered; its graph path decides the body.
            String path = requests.get(0).getGraphPath();
            // "me" gets the member's JSON, "me/friends" an empty data list, and any other path
            // null.
            String answer = "me".equals(path) ? me.toString() : "me/friends".equals(path) ? "{\"data\":[]}" : null;
            // The URL is built but never opened: connect and disconnect are empty, so no network
            // is touched.
            return new HttpURLConnection(new URL("https://graph.facebook.com/" + path)) {
                @Override
                public int getResponseCode() throws IOException {
                    // A null answer fails at the response code with an IOException, so the SDK
                    // sees an unknown path as a connection error.
                    if (answer == null) {
                        throw new IOException("Facebook can't be reached from here");
                    }
                    return HTTP_OK;
                }

                @Override
                public InputStream getInputStream() {
                    return new ByteArrayInputStream(answer.getBytes(StandardCharsets.UTF_8));
                }

                @Override
                public void connect() {
                }

                @Override
                public void disconnect() {
                }

                @Override
                public boolean usingProxy() {
                    return false;
                }
            };
        }
    }

    @Test
    @Config(shadows = FacebookGraph.class)
    public void aFacebookNewcomerIsSentToCreateTheirProfile() throws Exception {
        // These fields are what the "me" request returns; the id matches the access token's user
        // id below.
        FacebookGraph.me = new JSONObject().put("id", "10001").put("name", "Fia Book").put("email", "fia.book@example.com").put("gender", "female");
        SignUp signUp = signUpScreen();
        // Logging out first leaves the SDK without a current token, so the click starts a fresh
        // login.
        LoginManager.getInstance().logOut();
        signUp.findViewById(R.id.signup_fb_iv).performClick();
        Intent login = shadowOf(signUp).getNextStartedActivity();
        // The login request travels parcelled in this bundle; it is needed to build a result that
        // matches it.
        Parcelable request = login.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // The token's user id "10001" matches the id the Graph shadow returns, with public_profile
        // and email as granted permissions.
        AccessToken token = new AccessToken("fb-token", FacebookSdk.getApplicationId(), "10001", Arrays.asList("public_profile", "email"),
                null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, new Date(), null);
        // getDeclaredMethod and setAccessible reach createTokenResult whatever its access, so a
        // successful login result can be built for this request.
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        // The result is delivered against the started login intent under the key the SDK reads it
        // from.
        shadowOf(signUp).receiveResult(login, Activity.RESULT_OK,
                new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, token)));
        Intent profile = Screens.nextScreen(signUp);
        assertEquals(CreateProfile.class.getName(), profile.getComponent().getClassName());
        assertEquals("facebook", profile.getStringExtra("socialtype"));
        assertEquals("10001", profile.getStringExtra("socialid"));
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        // The name and email from FacebookGraph.me end up in the session for CreateProfile to use.
        assertEquals("Fia Book", session.getStoreData("social_username"));
        assertEquals("fia.book@example.com", session.getStoreData("social_email"));
    }

    @Test
    public void aKnownLinkedInMemberIsSignedInToHomeWithTheirWholeProfile() throws Exception {
        Store.User lin = Screens.member("Lin");
        SignUp signUp = signUpScreen();
        signUp.findViewById(R.id.signup_linkedin_iv).performClick();
        // onActivityResult is called directly with a token and a profile whose emailAddress is
        // Lin's, so the server recognises an existing member.
        shadowOf(signUp).callOnActivityResult(3672, Activity.RESULT_OK, new Intent().putExtra("access_token", "li-token")
                .putExtra("profile", new JSONObject().put("emailAddress", lin.email).put("formattedName", "Lin Tester").toString()));
        Intent home = Screens.nextScreen(signUp);
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        assertEquals("home", home.getStringExtra("goto"));
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        assertTrue(session.getLoginstate("islogin"));
        assertEquals(lin.id, session.getStoreData("user_id"));
        // Besides the id, the session now holds the member's names and settings, as these checks
        // show.
        assertEquals("Lin", session.getStoreData("user_firstname"));
        assertEquals("Tester", session.getStoreData("user_lastname"));
        assertEquals(lin.settings.get("single_chat_notify_status"), session.getStoreData("individualchat_state"));
        // The server's copy of the member now carries the push token as its device id.
        assertEquals(Screens.PUSH_TOKEN, lin.deviceId);
    }

    @Test
    public void aReturningLinkedInMemberIsKnownByTheirLinkedInIdWhateverTheLoginsToken() throws Exception {
        Store.User lou = Screens.member("Lou");
        // SignInTest.linkedInAgain drives the same returning-member flow here, through the sign-up
        // screen's LinkedIn button.
        assertEquals(Home.class.getName(), SignInTest.linkedInAgain(signUpScreen(), R.id.signup_linkedin_iv, lou).getComponent().getClassName());
        assertEquals(lou.id, new SessionManager(RuntimeEnvironment.getApplication()).getStoreData("user_id"));
    }
}
