/*
 * Tests the sign-in screen's paths. These include a username and password leading to Home,
 * refusals for empty, short or wrong entries, and an unverified member sent through the code
 * screen to contact syncing. The Google, LinkedIn and Twitter buttons are each driven by handing
 * the screen the activity result it waits for. Outcomes are read from the next intent started, the
 * session kept on the application, and the store's members. signInScreen, signInWith and
 * linkedInAgain are package-visible so other tests can reuse them.
 */
package com.fenravan.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.fenravan.R;
import com.fenravan.Screens;
import com.fenravan.commonusedclasses.SyncContacts;
import com.fenravan.home.Home;
import com.fenravan.server.Store;
import com.fenravan.utils.SessionManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() {
        Screens.start();
    }

    @Test
    public void aMemberSignsInToHome() {
        Store.User ann = Screens.member("Ann");
        Home home = Screens.signIn(ann);
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        // A completed sign-in sets the islogin state, stores the member's id, and gives the member
        // the push token.
        assertTrue(session.getLoginstate("islogin"));
        assertEquals(ann.id, session.getStoreData("user_id"));
        assertEquals(Screens.PUSH_TOKEN, ann.deviceId);
        assertEquals("home", home.getIntent().getStringExtra("goto"));
    }

    @Test
    public void theFirstTapSignsInEvenWhenNoPushTokenWasStoredYet() {
        Store.User bo = Screens.member("Bo");
        SignIn signIn = signInScreen();
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        // Clearing the stored token after the screen is built makes the tap obtain a token itself;
        // both the session and the member end up with PUSH_TOKEN.
        session.setStoreData("deviceid", "");
        ((TextView) signIn.findViewById(R.id.signin_username_tie)).setText(bo.username);
        ((TextView) signIn.findViewById(R.id.signin_password_tie)).setText(bo.password);
        signIn.findViewById(R.id.signin_signin_btn).performClick();
        assertEquals(Home.class.getName(), Screens.nextScreen(signIn).getComponent().getClassName());
        assertEquals(Screens.PUSH_TOKEN, session.getStoreData("deviceid"));
        assertEquals(Screens.PUSH_TOKEN, bo.deviceId);
    }

    static SignIn signInScreen() {
        // setup brings the activity all the way to resumed before closePlayServicesDialog is
        // applied to it.
        return Screens.closePlayServicesDialog(Robolectric.buildActivity(SignIn.class).setup().get());
    }

    /** Types the username and password, taps sign in and gives the message of the alert that shows. */
    static String signInWith(SignIn signIn, String username, String password) {
        ((TextView) signIn.findViewById(R.id.signin_username_tie)).setText(username);
        ((TextView) signIn.findViewById(R.id.signin_password_tie)).setText(password);
        signIn.findViewById(R.id.signin_signin_btn).performClick();
        String message = Screens.alertMessage();
        // Dismissing the alert makes the next call read its own alert rather than this one.
        ShadowDialog.getLatestDialog().dismiss();
        return message;
    }

    @Test
    public void emptyShortOrWrongCredentialsAreRefused() {
        Store.User cal = Screens.member("Cal");
        SignIn signIn = signInScreen();
        // The checks run in order: username, then password, then length. wrong12 is long enough to
        // get past them all and draws the invalid credentials message instead.
        assertEquals(signIn.getString(R.string.error_loginusername_zero), signInWith(signIn, "", ""));
        assertEquals(signIn.getString(R.string.error_loginpswd_zero), signInWith(signIn, cal.username, ""));
        assertEquals(signIn.getString(R.string.error_passwordlength), signInWith(signIn, cal.username, "short"));
        assertEquals("Invalid username or password.", signInWith(signIn, cal.username, "wrong12"));
        // No refused attempt leaves the islogin state set.
        assertFalse(new SessionManager(RuntimeEnvironment.getApplication()).getLoginstate("islogin"));
    }

    @Test
    public void anUnverifiedMemberIsSentToEnterTheirCodeFirst() {
        Store.User dee = VerifyOTPTest.unverified("Dee");
        SignIn signIn = signInScreen();
        ((TextView) signIn.findViewById(R.id.signin_username_tie)).setText(dee.username);
        ((TextView) signIn.findViewById(R.id.signin_password_tie)).setText(dee.password);
        signIn.findViewById(R.id.signin_signin_btn).performClick();
        assertEquals("Your account is not verified yet. Please enter the code we have sent to " + dee.email + ".", Screens.alertMessage());
        VerifyOTPTest.ok();
        Intent next = Screens.nextScreen(signIn);
        assertEquals(dee.id, next.getStringExtra("notverified_userId"));
        assertEquals("signinotp", next.getStringExtra("comingfrom"));
        VerifyOTP verify = Screens.open(next);
        // dee.otp is the code the store holds for this member. Entering it verifies them and leads
        // to contact syncing with their id in the session.
        VerifyOTPTest.submit(verify, dee.otp);
        assertEquals("Your code is verified.", Screens.alertMessage());
        VerifyOTPTest.ok();
        assertEquals(SyncContacts.class.getName(), Screens.nextScreen(verify).getComponent().getClassName());
        assertEquals(dee.id, new SessionManager(RuntimeEnvironment.getApplication()).getStoreData("user_id"));
        assertTrue(dee.verified);
    }

    @Test
    public void aKnownGoogleMemberIsSignedInToHome() throws Exception {
        Store.User gia = Screens.member("Gia");
        SignIn signIn = signInScreen();
        signIn.findViewById(R.id.signin_googleplus_iv).performClick();
        // The Google button starts an activity; the test takes that intent and answers it itself.
        Intent google = shadowOf(signIn).getNextStartedActivity();
        // The account's id is g followed by gia's id and its email is gia's; the session checks
        // below show the sign-in ends as gia.
        GoogleSignInAccount account = GoogleSignInAccount.zaa(new JSONObject().put("id", "g" + gia.id).put("email", gia.email)
                .put("displayName", "Gia Tester").put("expirationTime", "4102444800").put("grantedScopes", new JSONArray().put("email"))
                .put("obfuscatedIdentifier", "g" + gia.id).toString());
        // The account comes back under the extra googleSignInAccount with RESULT_OK, as the result
        // of the intent the button started.
        shadowOf(signIn).receiveResult(google, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        Home home = Screens.open(Screens.nextScreen(signIn));
        assertEquals("home", home.getIntent().getStringExtra("goto"));
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        assertTrue(session.getLoginstate("islogin"));
        assertEquals(gia.id, session.getStoreData("user_id"));
        assertEquals(gia.email, session.getStoreData("social_email"));
    }

    /**
     * A member the server knows by their LinkedIn id signs in with LinkedIn again on the screen (LinkedIn answers with a
     * fresh access token for this login and the profile, without an email); gives the screen that opens.
     */
    static Intent linkedInAgain(Activity screen, int linkedInButton, Store.User member) throws JSONException {
        // The member is given a LinkedIn social type and id first, so that the id in the profile
        // below matches a member in the store.
        member.socialType = "linkedin";
        member.socialId = "li-" + member.id;
        screen.findViewById(linkedInButton).performClick();
        // Request code 3672 delivers a result holding an access token and a profile JSON with only
        // an id and a formatted name.
        shadowOf(screen).callOnActivityResult(3672, Activity.RESULT_OK, new Intent().putExtra("access_token", "li-token-of-this-login")
                .putExtra("profile", new JSONObject().put("id", member.socialId).put("formattedName", member.firstname + " Tester").toString()));
        return Screens.nextScreen(screen);
    }

    @Test
    public void aReturningLinkedInMemberIsKnownByTheirLinkedInIdWhateverTheLoginsToken() throws Exception {
        Store.User lee = Screens.member("Lee");
        assertEquals(Home.class.getName(), linkedInAgain(signInScreen(), R.id.signin_linkedin_iv, lee).getComponent().getClassName());
        assertEquals(lee.id, new SessionManager(RuntimeEnvironment.getApplication()).getStoreData("user_id"));
    }

    @Test
    public void aTwitterNewcomerIsSentToCreateTheirProfile() {
        SignIn signIn = signInScreen();
        signIn.findViewById(R.id.signin_twitter_iv).performClick();
        // Request code 140 delivers a Twitter user id as a long plus a user name. An unknown id
        // leads to CreateProfile, with the id passed on as the string 9001 and the name kept in
        // the session.
        shadowOf(signIn).callOnActivityResult(140, Activity.RESULT_OK, new Intent().putExtra("user_id", 9001L).putExtra("user_name", "tom_tweets"));
        Intent profile = Screens.nextScreen(signIn);
        assertEquals(CreateProfile.class.getName(), profile.getComponent().getClassName());
        assertEquals("twitter", profile.getStringExtra("socialtype"));
        assertEquals("9001", profile.getStringExtra("socialid"));
        assertEquals("tom_tweets", new SessionManager(RuntimeEnvironment.getApplication()).getStoreData("social_username"));
    }
}
