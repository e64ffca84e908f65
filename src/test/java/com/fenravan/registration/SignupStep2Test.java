/*
 * Tests step two of sign-up: the address filled from the device's location or from a places
 * result, the order of its checks, the account it creates on the test store, and the terms link.
 * The class-level @Config installs PuneGeocoder for every test; it answers only for the exact
 * LATITUDE and LONGITUDE pair and records the thread each lookup ran on. stepTwo stores a device
 * id, writes a picture and hands it over, opens the screen and waits until a new location-lookup
 * log line appears, so each test begins after the lookup ends. The Store returned by Screens.start
 * is queried by login to see what the server kept.
 */
package com.fenravan.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenravan.R;
import com.fenravan.Screens;
import com.fenravan.server.Store;
import com.fenravan.utils.Playlocationbroad;
import com.fenravan.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SignupStep2Test.PuneGeocoder.class)
public class SignupStep2Test {

    /**
     * The location given to the LocationManager and the geocoder's check both use these values;
     * the geocoder compares with !=, so any change on the way would make it answer empty.
     */
    private static final double LATITUDE = 18.52, LONGITUDE = 73.85;

    /** The platform's geocoder, as it would answer here: the test's location lies in Pune, elsewhere is unknown. */
    @Implements(Geocoder.class)
    public static class PuneGeocoder {
        /** The thread the last lookup ran on. */
        static volatile Thread askedOn;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            askedOn = Thread.currentThread();
            // Any other pair gets an empty list, as if the place were unknown.
            if (latitude != LATITUDE || longitude != LONGITUDE) {
                return Collections.emptyList();
            }
            Address pune = new Address(Locale.ENGLISH);
            pune.setLocality("Pune");
            pune.setAdminArea("Maharashtra");
            pune.setCountryName("India");
            return Collections.singletonList(pune);
        }
    }

    private Store store;
    private Application app;

    @Before
    public void setUp() {
        store = Screens.start();
        app = RuntimeEnvironment.getApplication();
        // READ_SMS is granted as well as the location permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_SMS);
    }

    /**
     * Step 2 as step 1 opens it for a new user, with the picture step 1 handed over and the push token Splash stored, once
     * the address it looked up is in its fields.
     */
    private SignupStep2 stepTwo(String username, String phone) throws IOException {
        // Stores the device id ahead of the screen, as the javadoc describes Splash doing.
        new SessionManager(app).setStoreData("deviceid", Screens.PUSH_TOKEN);
        File picture = new File(app.getCacheDir(), username + ".png");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // saveFilepath is static, so the picture reaches the screen without going through step
        // one.
        SignupStep2.saveFilepath(picture);
        // The count is taken before opening, so the wait below needs a new log line and is not
        // satisfied by one from an earlier lookup.
        long looked = Screens.logged("SignupStep2", "getUserLocationDetails: countryName");
        SignupStep2 step2 = Screens.open(new Intent(app, SignupStep2.class).putExtra("firstname", "Pia").putExtra("lastname", "Two")
                .putExtra("username", username).putExtra("emailid", username + "@example.com")
                .putExtra("phonenumber", phone).putExtra("password", "secret1"));
        Screens.waitFor(() -> Screens.logged("SignupStep2", "getUserLocationDetails: countryName") > looked);
        return step2;
    }

    /**
     * Overwrites whatever the lookup put in the address fields and ticks the terms, so only the
     * server can still refuse.
     */
    private static void fillAddressAndAcceptTheTerms(SignupStep2 step2) {
        ((TextView) step2.findViewById(R.id.signup_city_tie)).setText("Lyon");
        ((TextView) step2.findViewById(R.id.signup_state_tie)).setText("Rhone");
        ((TextView) step2.findViewById(R.id.signup_country_tie)).setText("France");
        ((CheckBox) step2.findViewById(R.id.signupstep2_termscheckbox_chk)).setChecked(true);
    }

    private static String text(Activity screen, int field) {
        return ((TextView) screen.findViewById(field)).getText().toString();
    }

    /**
     * Taps Sign up and returns the alert's text, then dismisses the dialog so the next call finds
     * a fresh one.
     */
    private static String signUp(SignupStep2 step2) {
        step2.findViewById(R.id.signup_signup_btn).performClick();
        String message = Screens.alertMessage();
        ShadowDialog.getLatestDialog().dismiss();
        return message;
    }

    @Test
    public void theDevicesPlaceFillsTheAddressAndTheAccountIsCreatedForVerification() throws IOException {
        LocationManager locations = app.getSystemService(LocationManager.class);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(LATITUDE);
        here.setLongitude(LONGITUDE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The last known fix is set before Playlocationbroad starts, so the service finds the Pune
        // location when it runs.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Robolectric.buildService(Playlocationbroad.class).create().startCommand(0, 1);
        SignupStep2 step2 = stepTwo("piatwo", "+919800011111");
        assertEquals("Pune", text(step2, R.id.signup_city_tie));
        assertEquals("Maharashtra", text(step2, R.id.signup_state_tie));
        assertEquals("India", text(step2, R.id.signup_country_tie));
        ((CheckBox) step2.findViewById(R.id.signupstep2_termscheckbox_chk)).setChecked(true);
        step2.findViewById(R.id.signup_signup_btn).performClick();
        Intent verify = Screens.nextScreen(step2);
        assertEquals(VerifyOTP.class.getName(), verify.getComponent().getClassName());
        assertEquals("show_detectoptdialog", verify.getStringExtra("dialogstatus"));
        assertEquals("signupstep2", verify.getStringExtra("comingfrom"));
        // byLogin finds the account the server created for the username step two was given.
        Store.User pia = store.byLogin("piatwo");
        assertEquals(pia.id, verify.getStringExtra("notverified_userId"));
        // The account is created unverified; VerifyOTP receives its id to finish the verification.
        assertFalse(pia.verified);
        assertEquals("Pune", pia.city);
        assertEquals("+919800011111", pia.phone);
        assertNotNull(pia.pic);
        assertEquals(Screens.PUSH_TOKEN, pia.deviceId);
    }

    @Test
    public void aPlacePickedInAutocompleteFillsTheAddressAndEachGapOrUncheckedTermsIsRefused() throws IOException {
        SignupStep2 step2 = stepTwo("piarules", "");
        // No location was set in this test, so the city field is empty and the city check fails
        // first.
        assertEquals(step2.getString(R.string.error_cityzero), signUp(step2));
        step2.findViewById(R.id.signup_step2loc_iv).performClick();
        Intent places = shadowOf(step2).getNextStartedActivity();
        shadowOf(step2).receiveResult(places, Activity.RESULT_OK,
                new Intent().putExtra("name", "Austin").putExtra("address", "Austin, TX, USA"));
        assertEquals("Austin", text(step2, R.id.signup_city_tie));
        // The address is split at its commas and the pieces keep their leading spaces: "Austin,
        // TX, USA" gives " TX" and " USA", while the city comes from the name.
        assertEquals(" TX", text(step2, R.id.signup_state_tie));
        assertEquals(" USA", text(step2, R.id.signup_country_tie));
        assertEquals(step2.getString(R.string.error_termsandconditions), signUp(step2));
        ((TextView) step2.findViewById(R.id.signup_state_tie)).setText("");
        // The terms are still unchecked here, so the state check comes before the terms check.
        assertEquals(step2.getString(R.string.error_state), signUp(step2));
        ((TextView) step2.findViewById(R.id.signup_state_tie)).setText("TX");
        ((TextView) step2.findViewById(R.id.signup_country_tie)).setText("");
        assertEquals(step2.getString(R.string.error_countryzero), signUp(step2));
        // No refused attempt left an account behind on the store.
        assertNull(store.byLogin("piarules"));
    }

    @Test
    public void theAddressIsLookedUpOffTheUiThread() throws IOException {
        // Reset so a value from an earlier test cannot satisfy the check below.
        PuneGeocoder.askedOn = null;
        stepTwo("piaquick", "");
        assertNotNull(PuneGeocoder.askedOn);
        // The geocoder ran on a thread other than the main looper's.
        assertNotSame(Looper.getMainLooper().getThread(), PuneGeocoder.askedOn);
    }

    @Test
    public void aSignUpTheServerRefusesIsShown() throws IOException {
        Store.User ann = Screens.member("Ann");
        SignupStep2 step2 = stepTwo(ann.username, "");
        fillAddressAndAcceptTheTerms(step2);
        // The screen shows the server's own refusal text for a taken username.
        assertEquals("This username is already taken.", signUp(step2));
    }

    @Test
    public void theFirstTapSendsTheSignUpEvenWhenNoPushTokenWasStoredYet() throws IOException {
        SignupStep2 step2 = stepTwo("piatoken", "");
        // The id is blanked after the screen opened, so the single tap below has to obtain a token
        // itself.
        new SessionManager(app).setStoreData("deviceid", "");
        fillAddressAndAcceptTheTerms(step2);
        step2.findViewById(R.id.signup_signup_btn).performClick();
        assertEquals(VerifyOTP.class.getName(), Screens.nextScreen(step2).getComponent().getClassName());
        assertEquals(Screens.PUSH_TOKEN, store.byLogin("piatoken").deviceId);
    }

    @Test
    public void theTermsLinkOpensTheTermsPage() throws IOException {
        SignupStep2 step2 = stepTwo("piaterms", "");
        step2.findViewById(R.id.termsconditions_ll).performClick();
        TermsAndConditions terms = Screens.open(Screens.nextScreen(step2));
        assertEquals("http://www.google.com", shadowOf((WebView) terms.findViewById(R.id.terms_wv)).getLastLoadedUrl());
        terms.findViewById(R.id.terms_close_iv).performClick();
        // Tapping close finishes the terms screen.
        assertTrue(terms.isFinishing());
    }
}
