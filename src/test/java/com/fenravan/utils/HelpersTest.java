/*
 * Checks two Helpers conversions under Robolectric: server-format timestamps built relative to the
 * current clock must read as a whole number of units ago, and country names, in lower case too,
 * must map to a dialling code. An unknown name gives an empty string, and text that is not a date
 * comes back unchanged.
 */
package com.fenravan.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    // The format the server writes its dates in.
    private static String serverDateAgo(long millis) {
        // Locale.US keeps the digits and separators fixed on any device locale. The offset is
        // taken from the clock at call time, so each date is pinned to the moment the test runs.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() - millis));
    }

    @Test
    public void serverDatesReadAsTimeAgo() {
        // The five extra seconds keep each age clear of the exact boundary between units, so 5 min
        // 5 s still reads as whole minutes.
        assertEquals("5 minutes ago", Helpers.DateToAgoFormat(serverDateAgo(5 * 60 * 1000 + 5000)));
        assertEquals("3 hours ago", Helpers.DateToAgoFormat(serverDateAgo(3 * 3600 * 1000 + 5000)));
        // 2 * 86400 * 1000 is 172,800,000 and still fits an int. The 1000L makes the last
        // multiplication long, so larger day counts would not overflow.
        assertEquals("2 days ago", Helpers.DateToAgoFormat(serverDateAgo(2 * 86400 * 1000L + 5000)));
        assertEquals("not a date", Helpers.DateToAgoFormat("not a date"));
    }

    @Test
    public void geocodedCountryNamesGiveTheirDiallingCode() {
        assertEquals("+91", Helpers.getCountrycodeFromName("India"));
        assertEquals("+1", Helpers.getCountrycodeFromName("United States"));
        assertEquals("+44", Helpers.getCountrycodeFromName("united kingdom"));
        assertEquals("", Helpers.getCountrycodeFromName("Atlantis"));
    }
}
