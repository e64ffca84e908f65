/*
 * Checks the country code picker from sign-up end to end: SignUp starts CountryCodeSelection for a
 * result, the list fills with every country the replacement server holds, typing narrows it by
 * name, and tapping a row returns the name and code that SignUp then shows.
 */
package com.fenravan.commonusedclasses;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fenravan.R;
import com.fenravan.Screens;
import com.fenravan.registration.SignUp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountryCodeSelectionTest {

    private static String row(RecyclerView rows, int position, int field) {
        return ((TextView) Screens.row(rows, position).findViewById(field)).getText().toString();
    }

    @Test
    public void itListsTheServersCountriesFiltersThemByNameAndHandsBackTheChosenCode() {
        // The server's country count, read before the screen loads, is the size the full list must
        // reach.
        int countries = Screens.start().countries.size();
        SignUp signUp = Robolectric.buildActivity(SignUp.class).setup().get();
        signUp.findViewById(R.id.signup_countrycode_rl).performClick();
        // The same intent is handed back with the result further down so SignUp matches it to its
        // request.
        Intent pick = shadowOf(signUp).getNextStartedActivityForResult().intent;
        CountryCodeSelection selection = Screens.open(pick);
        RecyclerView rows = selection.findViewById(R.id.sc_countrycodes_rcv);
        Screens.waitFor(() -> rows.getAdapter().getItemCount() == countries);
        ((TextView) selection.findViewById(R.id.sc_countrycode_et)).setText("NEW");
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("New Zealand", row(rows, 0, R.id.item_sc_countryname_tv));
        assertEquals("+64", row(rows, 0, R.id.item_sc_countrycode_tv));
        Screens.row(rows, 0).findViewById(R.id.item_countrycode_ll).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(selection).getResultCode());
        assertEquals("New Zealand", shadowOf(selection).getResultIntent().getStringExtra("countryname"));
        shadowOf(signUp).receiveResult(pick, Activity.RESULT_OK, shadowOf(selection).getResultIntent());
        assertEquals("+64", ((TextView) signUp.findViewById(R.id.signup_countrycode_tv)).getText().toString());
    }
}
