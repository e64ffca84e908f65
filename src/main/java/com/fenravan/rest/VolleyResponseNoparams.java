package com.fenravan.rest;

import android.app.Activity;
import android.util.Log;

import com.android.volley.Response;

import org.json.JSONException;

/**
 * Asks the backend with no form params and hands the raw answer back to the Activity that
 * implements VolleyResponseListener, together with the url it asked.
 */
public class VolleyResponseNoparams {

    public interface VolleyResponseListener {
        void getVolleyResponseNoparams(String response, String url) throws JSONException;
    }

    private final VolleyResponseListener listener;
    private final VolleyResponse request;

    public VolleyResponseNoparams(Activity activity, boolean showLoading) {
        this.listener = (VolleyResponseListener) activity;
        this.request = new VolleyResponse(activity, null, showLoading);
    }

    public void getVolleyResponseNoparams(final String url, String authKey) {
        request.post(url, null, authKey, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    listener.getVolleyResponseNoparams(response, url);
                } catch (JSONException e) {
                    Log.e("VolleyResponseNoparams", "unreadable answer from " + url, e);
                }
            }
        });
    }
}
