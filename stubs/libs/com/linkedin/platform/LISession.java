// Stand-in for the LinkedIn SDK's LISession (no registry serves the LinkedIn SDK): the signed-in member's access token
// (as JSON: {"accessTokenValue": "..."}) and profile.
package com.linkedin.platform;

import org.json.JSONObject;

public class LISession {

    private final JSONObject accessToken;
    private final JSONObject profile;

    LISession(JSONObject accessToken, JSONObject profile) {
        this.accessToken = accessToken;
        this.profile = profile;
    }

    public JSONObject getAccessToken() {
        return accessToken;
    }

    JSONObject getProfile() {
        return profile;
    }
}
