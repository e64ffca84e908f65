/*
 * Tests VerifyOTP: a code read from an incoming SMS verifies the account, the detection timers end
 * with the screen, and empty or wrong codes are refused while resend issues a new one. unverified
 * turns a member back to unverified and issues an OTP through the test server's store, which the
 * tests read from the member. pdu builds the raw SMS bytes that are broadcast as SMS_RECEIVED, so
 * the screen reads the code the way it would from a real message. verifyScreen opens the screen
 * with the extras that choose whether the detection dialog shows.
 */
package com.fenravan.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;
import android.widget.TextView;

import com.fenravan.R;
import com.fenravan.Screens;
import com.fenravan.TestServer;
import com.fenravan.commonusedclasses.SyncContacts;
import com.fenravan.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VerifyOTPTest {

    private Store store;

    @Before
    public void setUp() {
        store = Screens.start();
    }

    /** A member who signed up and has not entered the code the server sent yet. */
    static Store.User unverified(String firstname) {
        Store.User user = Screens.member(firstname);
        // Flags the member unverified first, then stores the code the server issued so tests can
        // type or send it.
        user.verified = false;
        user.otp = TestServer.get().store().issueOtp(user, user.email);
        return user;
    }

    private static VerifyOTP verifyScreen(Store.User user, String comingfrom, String dialogstatus) {
        return Screens.open(new Intent(RuntimeEnvironment.getApplication(), VerifyOTP.class)
                .putExtra("notverified_userId", user.id).putExtra("comingfrom", comingfrom).putExtra("dialogstatus", dialogstatus));
    }

    static void submit(VerifyOTP verify, String code) {
        ((TextView) verify.findViewById(R.id.vop_username_tie)).setText(code);
        verify.findViewById(R.id.vop_submit_btn).performClick();
    }

    /** The OK of the alert shown last. */
    static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** An SMS-DELIVER PDU (3GPP TS 23.040) from the number, with the text in UCS-2. */
    private static byte[] pdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // A zero-length service centre field comes first.
        pdu.write(0);
        pdu.write(0x04);
        // The address length counts digits, not bytes: 5 for "12345".
        pdu.write(from.length());
        pdu.write(0x81);
        // Digits are packed two per byte with the second digit in the high half, and an odd count
        // is padded with 0xF; "12345" becomes 0x21, 0x43, 0xF5.
        for (int i = 0; i < from.length(); i += 2) {
            int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
            pdu.write(high << 4 | (from.charAt(i) - '0'));
        }
        pdu.write(0);
        pdu.write(0x08);
        // Seven fixed bytes are copied as they stand between the coding byte and the text length.
        byte[] sent = {0x42, 0x10, 0x52, 0x21, 0x43, 0x65, 0x00};
        pdu.write(sent, 0, sent.length);
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // The length byte counts bytes of the UTF-16 body, two per character here, so a text must
        // stay within 127 characters for one byte to hold it.
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        return pdu.toByteArray();
    }

    @Test
    public void theCodeReadFromTheSmsVerifiesTheAccountAndSyncContactsOpens() {
        Store.User una = unverified("Una");
        VerifyOTP verify = verifyScreen(una, "signupstep2", "show_detectoptdialog");
        // With show_detectoptdialog the screen opens a dialog while it waits for the SMS; it is
        // grabbed now to check it closes later.
        Dialog detecting = ShadowDialog.getLatestDialog();
        assertTrue(detecting.isShowing());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{pdu("12345", "Your Fenravan verification code is " + una.otp)})
                .putExtra("format", "3gpp"));
        TextView code = verify.findViewById(R.id.vop_username_tie);
        // The broadcast is handled asynchronously, so the test waits until the code field is
        // filled.
        Screens.waitFor(() -> code.getText().length() > 0);
        assertEquals(una.otp, code.getText().toString());
        // Reading the code closes the detection dialog.
        assertFalse(detecting.isShowing());
        verify.findViewById(R.id.vop_submit_btn).performClick();
        assertEquals("Your code is verified.", Screens.alertMessage());
        ok();
        assertEquals(SyncContacts.class.getName(), Screens.nextScreen(verify).getComponent().getClassName());
        // The server marked the member verified once the code was accepted.
        assertTrue(una.verified);
    }

    @Test
    public void theDetectionTimersGoWithTheScreen() {
        Store.User wes = unverified("Wes");
        ActivityController<VerifyOTP> verify = Robolectric.buildActivity(VerifyOTP.class, new Intent(RuntimeEnvironment.getApplication(), VerifyOTP.class)
                .putExtra("notverified_userId", wes.id).putExtra("comingfrom", "signupstep2").putExtra("dialogstatus", "show_detectoptdialog")).setup();
        // Finishing and taking the screen through pause, stop and destroy must remove its
        // detection timers.
        verify.get().finish();
        verify.pause().stop().destroy();
        // Advancing the main looper 61 seconds would run any timer still posted, which would log a
        // delayedTime line.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(0, Screens.logged("VerifyOTP", "run: delayedTime"));
    }

    @Test
    public void anEmptyOrWrongCodeIsRefusedAndResendIssuesANewOne() {
        Store.User vic = unverified("Vic");
        String first = vic.otp;
        VerifyOTP verify = verifyScreen(vic, "signup", "hide_detectoptdialog");
        submit(verify, "");
        assertEquals(verify.getString(R.string.error_otp), Screens.alertMessage());
        ShadowDialog.getLatestDialog().dismiss();
        // Picks whichever of the two codes differs from the real one, so the submission is always
        // wrong.
        submit(verify, first.equals("00000") ? "11111" : "00000");
        assertEquals("This code is not right. Please check it and try again.", Screens.alertMessage());
        ShadowDialog.getLatestDialog().dismiss();
        verify.findViewById(R.id.vop_resend_tv).performClick();
        assertEquals("We have sent a new code to " + vic.email + ".", Screens.alertMessage());
        // The code issued on resend differs from the first one, and the member stays unverified.
        assertNotEquals(first, store.lastOtp(vic.id));
        assertFalse(vic.verified);
    }
}
