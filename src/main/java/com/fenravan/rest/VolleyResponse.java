/*
 * Sends one Volley string POST per call. The constructor fixes the context and the listener. post
 * optionally shows a loading dialog, builds the request with the authorization header and the form
 * params, and queues it on the shared AppController queue. getVolleyResponse passes a successful
 * answer to listener.onVolleyResponseGet along with the url. Failures never reach the listener:
 * they close the dialog, log the error and show a toast. The dialog field is the state that links
 * post to hideLoading.
 */
package com.fenravan.rest;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenravan.AppController;
import com.fenravan.R;
import com.fenravan.utils.CustomDialog;

import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

/**
 * POSTs form params to the backend and hands the raw answer back to the screen (an Activity or a
 * support Fragment) that implements VolleyResponseListener, together with the url it asked.
 */
public class VolleyResponse {

    private static final String TAG = "VolleyResponse";

    public interface VolleyResponseListener {
        void onVolleyResponseGet(String response, String url) throws JSONException;
    }

    private final Context context;
    private final VolleyResponseListener listener;
    private final boolean showLoading;
    private CustomDialog dialog;

    public VolleyResponse(Activity activity, boolean showLoading) {
        // The cast throws ClassCastException here, at construction, if the activity does not
        // implement VolleyResponseListener.
        this(activity, (VolleyResponseListener) activity, showLoading);
    }

    public VolleyResponse(Fragment fragment, boolean showLoading) {
        // The context comes from getActivity(), so the fragment should be attached when this runs;
        // the fragment itself must implement the listener or the cast fails.
        this(fragment.getActivity(), (VolleyResponseListener) fragment, showLoading);
    }

    /**
     * Package-private so that VolleyResponseNoparams can pass a null listener and supply its own
     * answer callback through post.
     */
    VolleyResponse(Context context, VolleyResponseListener listener, boolean showLoading) {
        this.context = context;
        this.listener = listener;
        this.showLoading = showLoading;
    }

    /**
     * Only a successful answer reaches the listener. It arrives with the url, so one listener can
     * tell several endpoints apart by that value.
     */
    public void getVolleyResponse(final String url, final HashMap<String, String> params, final String authKey) {
        post(url, params, authKey, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    listener.onVolleyResponseGet(response, url);
                } catch (JSONException e) {
                    // A JSONException thrown by the listener is logged and dropped here; the
                    // dialog was already closed before the listener ran.
                    Log.e(TAG, "unreadable answer from " + url, e);
                }
            }
        });
    }

    /**
     * Sends the form (none when params is null) with the key in the authorization header: 10-second
     * timeout, no retries and no cache, like the screens' own requests.
     */
    void post(String url, final Map<String, String> params, final String authKey, final Response.Listener<String> answer) {
        if (showLoading) {
            // A new dialog is made for each call; hideLoading clears the field, so the next call
            // starts with a fresh dialog.
            dialog = new CustomDialog(context, false);
            dialog.show();
        }
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before the answer is handed on, so it is gone even if
                // the answer handler throws.
                hideLoading();
                answer.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The screens have no error callback: close the loading dialog and tell the user.
                hideLoading();
                Log.e(TAG, "request failed", error);
                Toast.makeText(context, R.string.error_internet, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("authorization", authKey);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0f));
        request.setShouldCache(false);
        // post returns straight away; the answer comes later through one of the two listeners.
        AppController.getRequestQueue().add(request);
    }

    private void hideLoading() {
        if (dialog != null) {
            dialog.dismis();
            // Nulling the field makes a second hideLoading call do nothing, so the success and
            // error paths can each call it.
            dialog = null;
        }
    }
}
