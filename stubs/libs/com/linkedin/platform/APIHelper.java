// Stand-in for the LinkedIn SDK's APIHelper (no registry serves the LinkedIn SDK): it answers a request for the member's
// own profile (a /v1/people/~ URL) with the profile of the session LISessionManager holds, and any other request, or one
// made without a session, with an error.
package com.linkedin.platform;

import android.content.Context;

import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;

public class APIHelper {

    private static final APIHelper INSTANCE = new APIHelper();

    public static APIHelper getInstance(Context context) {
        return INSTANCE;
    }

    public void getRequest(Context context, String url, ApiListener listener) {
        LISession session = LISessionManager.getInstance(context).getSession();
        if (session == null) {
            listener.onApiError(new LIApiError("Not signed in to LinkedIn"));
        } else if (!url.contains("/v1/people/~")) {
            listener.onApiError(new LIApiError("Unknown request: " + url));
        } else {
            listener.onApiSuccess(new ApiResponse(session.getProfile()));
        }
    }
}
