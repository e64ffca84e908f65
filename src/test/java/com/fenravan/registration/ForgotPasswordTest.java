/*
 * Tests password recovery that starts from the sign-in screen. The forgot password screen takes a
 * username, the code the store issued is entered on the verify screen, and a new password is set.
 * Afterwards sign-in accepts only the new password. Empty and unknown names are refused with
 * alerts, and no screen is opened.
 */
package com.fenravan.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.fenravan.R;
import com.fenravan.Screens;
import com.fenravan.home.Home;
import com.fenravan.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    private Store store;

    @Before
    public void setUp() {
        store = Screens.start();
    }

    /**
     * Reaches the screen the way a user would: a fresh sign-in screen, a tap on its forgot
     * password link, then the intent that tap starts is opened.
     */
    private static ForgotPassword forgotScreen() {
        SignIn signIn = SignInTest.signInScreen();
        signIn.findViewById(R.id.signin_forgotpassword_tv).performClick();
        return Screens.open(Screens.nextScreen(signIn));
    }

    private static void ask(ForgotPassword forgot, String who) {
        ((TextView) forgot.findViewById(R.id.fp_username_tie)).setText(who);
        forgot.findViewById(R.id.fp_submit_btn).performClick();
    }

    @Test
    public void aForgottenPasswordIsResetThroughTheCodeAndOnlyTheNewOneSignsIn() {
        Store.User fay = Screens.member("Fay");
        ForgotPassword forgot = forgotScreen();
        ask(forgot, fay.username);
        assertEquals("We have sent a code to " + fay.email + ".", Screens.alertMessage());
        VerifyOTPTest.ok();
        Intent code = Screens.nextScreen(forgot);
        assertEquals("signin", code.getStringExtra("comingfrom"));
        VerifyOTP verify = Screens.open(code);
        // The code entered is the last one the store issued for this member.
        VerifyOTPTest.submit(verify, store.lastOtp(fay.id));
        assertEquals("Your code is verified.", Screens.alertMessage());
        VerifyOTPTest.ok();
        Changepassword change = Screens.open(Screens.nextScreen(verify));
        ((TextView) change.findViewById(R.id.cp_password_tie)).setText("newpass1");
        ((TextView) change.findViewById(R.id.cp_confirmpassword_tie)).setText("newpass1");
        change.findViewById(R.id.cp_submit_btn).performClick();
        assertEquals("Your password is changed. Please sign in.", Screens.alertMessage());
        SignIn signIn = Screens.closePlayServicesDialog(Screens.open(Screens.nextScreen(change)));
        // The old password is refused after the change, and the member's stored password is now
        // newpass1.
        assertEquals("Invalid username or password.", SignInTest.signInWith(signIn, fay.username, "secret1"));
        assertEquals("newpass1", fay.password);
        Home home = Screens.signIn(fay);
        assertEquals("home", home.getIntent().getStringExtra("goto"));
    }

    @Test
    public void anEmptyOrUnknownNameIsRefused() {
        ForgotPassword forgot = forgotScreen();
        ask(forgot, "");
        assertEquals(forgot.getString(R.string.error_forgotpassword), Screens.alertMessage());
        // The alert is dismissed so that the next message read belongs to the unknown name.
        ShadowDialog.getLatestDialog().dismiss();
        ask(forgot, "nobody.here");
        assertEquals("No account was found for nobody.here.", Screens.alertMessage());
        assertNull(shadowOf(forgot).getNextStartedActivity());
    }
}
