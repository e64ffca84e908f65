/*
 * Sends the typed text to the server's autocomplete address, reads the whole reply and turns each
 * prediction's description into a one-entry map. Any network or JSON failure is logged and the
 * list built so far is returned, so callers get no exception for these.
 */
package com.fenravan.utils;

import android.util.Log;

import com.fenravan.rest.Webapis;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Place suggestions for typed text, from the server's places autocomplete. Blocks: call it off the main
 * thread.
 */
public class PlaceAPI {

    private static final String TAG = "PlaceAPI";

    /**
     * One map per suggestion, holding the place's description under "des"; empty when the lookup fails.
     */
    public ArrayList<HashMap<String, String>> autocomplete(String input) {
        ArrayList<HashMap<String, String>> resultList = new ArrayList<>();
        HttpURLConnection conn = null;
        try {
            // URL-encoding lets spaces and symbols pass: "New York" is sent as "New+York".
            URL url = new URL(Webapis.place_autocomplete + "?input=" + URLEncoder.encode(input, "UTF-8"));
            conn = (HttpURLConnection) url.openConnection();
            StringBuilder jsonResults = new StringBuilder();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"))) {
                String line;
                while ((line = in.readLine()) != null) {
                    jsonResults.append(line);
                }
            }
            // The reply must be an object holding a "predictions" array whose items carry a
            // "description"; a missing key ends the loop with the earlier entries kept.
            JSONArray predictions = new JSONObject(jsonResults.toString()).getJSONArray("predictions");
            for (int i = 0; i < predictions.length(); i++) {
                HashMap<String, String> place = new HashMap<>();
                place.put("des", predictions.getJSONObject(i).getString("description"));
                resultList.add(place);
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "autocomplete: " + e);
        } finally {
            // Released on every path once opened.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return resultList;
    }
}
