/*
 * The replacement of the app's backend server (stubs/server), which can't be had: what its endpoint
 * handlers share. Every answer is one JSON object with "status" ("success" or "error") and "message";
 * lists are paged by "min" (10 a page, "" for all); every picture is an absolute URL on this server.
 */
package com.fenravan.server;

import com.fenravan.server.Store.Refusal;
import com.fenravan.server.Store.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

abstract class Api {

    final Store store;

    Api(Store store) {
        this.store = store;
    }

    /** Puts a handler for each of its endpoints, under the endpoint's path. */
    abstract void routes(Map<String, BackendServer.Handler> routes);

    static JSONObject ok(String message) throws JSONException {
        return new JSONObject().put("status", "success").put("message", message);
    }

    static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("status", "error").put("message", message);
    }

    /**
     * The caller: the owner of the token in the authorization header, else the user the params name
     * (after an OTP sign-in the app holds no token).
     */
    User me(Call call) {
        User me = store.byToken(call.key);
        if (me == null) {
            me = store.user(call.p("user_id"));
        }
        if (me == null) {
            throw new Refusal("Invalid user token.");
        }
        me.lastSeen = Store.now();
        return me;
    }

    User other(String id) {
        User user = store.user(id);
        if (user == null) {
            throw new Refusal("This user was not found.");
        }
        return user;
    }

    /** The page of 10 that starts at offset min; all of the list when min is "". */
    static <T> List<T> page(List<T> all, String min) {
        if (min.trim().isEmpty()) {
            return all;
        }
        int from = Math.max(0, Integer.parseInt(min.trim()));
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + 10));
    }

    static String pic(Call call, User user, String size) {
        return call.base + (user.pic == null ? "media/default_profile.png" : "uploaded/" + size + "/" + user.pic);
    }

    /** A data file's media: an http URL as it is, else a file of the data's media folder. */
    static String media(Call call, String value) {
        return value.isEmpty() || value.startsWith("http") ? value : call.base + "media/" + value;
    }

    static JSONArray array(List<JSONObject> items) {
        return new JSONArray(items);
    }

    /** The list in a JSON param: a bare array, or the array under its key (the app sends both). */
    static JSONArray entries(String json, String key) throws JSONException {
        json = json.trim();
        if (json.isEmpty()) {
            return new JSONArray();
        }
        if (json.startsWith("[")) {
            return new JSONArray(json);
        }
        JSONArray array = new JSONObject(json).optJSONArray(key);
        return array == null ? new JSONArray() : array;
    }

    /** The account as login, the sign-ups and the profile updates answer it ("userdetails"). */
    static JSONObject userdetails(Call call, User user) throws JSONException {
        JSONObject details = new JSONObject()
                .put("user_id", user.id)
                .put("user_username", user.username)
                .put("user_firstname", user.firstname)
                .put("user_lastname", user.lastname)
                .put("user_email", user.email)
                .put("phoneNo", user.phone)
                .put("city", user.city)
                .put("state", user.state)
                .put("country", user.country)
                .put("user_app_token", user.token)
                .put("profile_big", pic(call, user, "profile_big"))
                .put("thumb_profile", pic(call, user, "thumb-profile"))
                .put("small_profile", pic(call, user, "small-profile"))
                .put("smallest_profile", pic(call, user, "smallest-profile"))
                .put("middle_profile", pic(call, user, "middle-profile"));
        for (Map.Entry<String, String> setting : user.settings.entrySet()) {
            details.put(setting.getKey(), setting.getValue());
        }
        return details;
    }

    /** Someone who did something (a friend request, a notification). */
    static JSONObject person(Call call, User user) throws JSONException {
        return new JSONObject()
                .put("user_id", user.id)
                .put("user_username", user.username)
                .put("user_firstname", user.firstname)
                .put("user_lastname", user.lastname)
                .put("user_email", user.email)
                .put("user_phoneno", user.phone)
                .put("user_pic", pic(call, user, "middle-profile"));
    }

    /** A row of the friends, muted, blocked and last-seen lists. */
    static JSONObject row(Call call, User user) throws JSONException {
        return new JSONObject()
                .put("user_id", user.id)
                .put("user_username", user.username)
                .put("user_pic", pic(call, user, "middle-profile"))
                .put("name", user.name())
                .put("email", user.email)
                .put("phone", user.phone);
    }
}
