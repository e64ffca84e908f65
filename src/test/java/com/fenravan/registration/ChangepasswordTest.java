/*
 * Checks that the change password screen, opened for a member through the notverified_userId
 * extra, refuses each bad pair of entries with its own alert and starts no screen.
 */
package com.fenravan.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.fenravan.R;
import com.fenravan.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChangepasswordTest {

    /**
     * Fills both fields, taps submit and returns the alert's message. Dismissing the dialog makes
     * the next call read a fresh alert rather than this one.
     */
    private static String change(Changepassword screen, String password, String confirm) {
        ((TextView) screen.findViewById(R.id.cp_password_tie)).setText(password);
        ((TextView) screen.findViewById(R.id.cp_confirmpassword_tie)).setText(confirm);
        screen.findViewById(R.id.cp_submit_btn).performClick();
        String message = Screens.alertMessage();
        ShadowDialog.getLatestDialog().dismiss();
        return message;
    }

    @Test
    public void eachEmptyShortOrMismatchedPasswordShowsItsMessage() {
        Screens.start();
        Changepassword screen = Screens.open(new Intent(RuntimeEnvironment.getApplication(), Changepassword.class)
                .putExtra("notverified_userId", Screens.member("Gus").id));
        assertEquals(screen.getString(R.string.error_passwordzero), change(screen, "", ""));
        assertEquals(screen.getString(R.string.error_confirmpasswordzero), change(screen, "newpass1", ""));
        // A five-letter password fails on length; the next line shows the confirm field is
        // length-checked too, before the two are compared.
        assertEquals(screen.getString(R.string.error_passwordlength), change(screen, "short", "short"));
        assertEquals(screen.getString(R.string.error_passwordlength), change(screen, "newpass1", "short"));
        // Only two passwords that are each valid but differ reach the mismatch message.
        assertEquals(screen.getString(R.string.error_confirmpasssword), change(screen, "newpass1", "newpass2"));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
