// Stand-in for the LinkedIn SDK's LISessionManager (no registry serves the LinkedIn SDK). The LinkedIn app is not on this
// device, so init reports an auth error unless a session was already handed in, and keeps the listener waiting. The
// service's answer is handed in through onActivityResult: RESULT_OK and an intent with the extras
//   "access_token" (String) the member's access token
//   "profile"      (String) the member's profile as JSON, e.g. {"emailAddress": ..., "formattedName": ..., "pictureUrl": ...}
// stores that session (APIHelper answers the profile from it) and tells the waiting listener onAuthSuccess; any other
// answer tells it onAuthError. One manager per application, so each new application starts signed out.
package com.linkedin.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

import org.json.JSONException;
import org.json.JSONObject;

public class LISessionManager {

    private static final String EXTRA_ACCESS_TOKEN = "access_token";
    private static final String EXTRA_PROFILE = "profile";

    private static LISessionManager instance;

    private final Context appContext;
    private LISession session;
    private AuthListener pendingListener;

    private LISessionManager(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized LISessionManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new LISessionManager(appContext);
        }
        return instance;
    }

    public void init(Activity activity, Scope scope, AuthListener listener, boolean showGoToAppStoreDialog) {
        if (session != null) {
            listener.onAuthSuccess();
            return;
        }
        pendingListener = listener;
        listener.onAuthError(new LIAuthError("The LinkedIn app is not installed"));
    }

    public LISession getSession() {
        return session;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        AuthListener listener = pendingListener;
        pendingListener = null;
        String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
        String profile = data == null ? null : data.getStringExtra(EXTRA_PROFILE);
        if (resultCode == Activity.RESULT_OK && token != null && profile != null) {
            try {
                session = new LISession(new JSONObject().put("accessTokenValue", token), new JSONObject(profile));
            } catch (JSONException e) {
                if (listener != null) {
                    listener.onAuthError(new LIAuthError("Unreadable profile: " + e.getMessage()));
                }
                return;
            }
            if (listener != null) {
                listener.onAuthSuccess();
            }
        } else if (listener != null) {
            listener.onAuthError(new LIAuthError("LinkedIn sign-in was cancelled or failed"));
        }
    }
}
