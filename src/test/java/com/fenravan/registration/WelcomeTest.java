/*
 * Checks the Welcome screen's start-up and its two buttons under Robolectric. Opening the screen
 * asks for permissions and starts the location service. Each button is held back by a GPS alert
 * while the GPS provider is off, and once it is on, the buttons open Sign Up and Sign In.
 */
package com.fenravan.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import com.fenravan.R;
import com.fenravan.Screens;
import com.fenravan.utils.Playlocationbroad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    @Test
    public void withGpsOffBothButtonsAskForItAndWithItOnTheyOpenSignUpAndSignIn() {
        // setup() runs the activity through create, start and resume, so whatever Welcome starts
        // on opening is already queued on the shadows.
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(welcome).getNextStartedActivity().getAction());
        assertEquals(Playlocationbroad.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        LocationManager locations = (LocationManager) welcome.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        for (int button : new int[]{R.id.signup_btn, R.id.signin_btn}) {
            welcome.findViewById(button).performClick();
            assertEquals("GPS is turned off. Turn it on to go on?", Screens.alertMessage());
            // Dismissed so the next pass starts with no alert open.
            ShadowDialog.getLatestDialog().dismiss();
        }
        // The permission request was already taken off the queue above, so an empty queue shows
        // that neither click started a screen while the GPS was off.
        assertNull(shadowOf(welcome).getNextStartedActivity());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        welcome.findViewById(R.id.signup_btn).performClick();
        assertEquals(SignUp.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        welcome.findViewById(R.id.signin_btn).performClick();
        assertEquals(SignIn.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }
}
