/*
 * The replacement of the app's backend server (stubs/server), which can't be had: accounts. Sign-up
 * (normal, checked by a code, and social), login, codes, passwords, settings and profile changes.
 * A code is "sent" by printing it to the log; BackendServer.lastOtp gives it to tests.
 */
package com.fenravan.server;

import com.fenravan.server.Store.Refusal;
import com.fenravan.server.Store.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;

/**
 * Each handler reads request fields through call.p and refuses bad input by throwing Refusal with
 * the message the user sees. It builds its reply from ok or fail and changes the User objects the
 * shared store holds.
 */
class AccountApi extends Api {

    AccountApi(Store store) {
        super(store);
    }

    /**
     * Keys are the request names the app sends. An endpoint needs both its method and an entry
     * here.
     */
    @Override
    void routes(Map<String, BackendServer.Handler> routes) {
        routes.put("login", this::login);
        routes.put("checkemail", this::checkemail);
        routes.put("chkuserdata_signup", this::chkuserdata_signup);
        routes.put("checkusernameexists", this::checkusernameexists);
        routes.put("normalsignup", this::normalsignup);
        routes.put("createprofile1", this::createprofile1);
        routes.put("verifyotp", this::verifyotp);
        routes.put("resendotp", this::resendotp);
        routes.put("forgot_pwd", this::forgot_pwd);
        routes.put("changepwdbedefault", this::changepwdbedefault);
        routes.put("changepwd", this::changepwd);
        routes.put("logoutapi", this::logoutapi);
        routes.put("updatesettings", this::updatesettings);
        routes.put("updatelastseenstate", this::updatelastseenstate);
        routes.put("userprofileupdate", this::userprofileupdate);
        routes.put("profiledatacheck", this::profiledatacheck);
        routes.put("email_phno_update", this::email_phno_update);
        routes.put("updateuserprofilepic", this::updateuserprofilepic);
    }

    /** Where the user's codes go: the phone when there is one, else the email. */
    static String address(User user) {
        return user.phone.isEmpty() ? user.email : user.phone;
    }

    /** Username, email or phone with the password, or with the one-time secret checkemail gave. */
    JSONObject login(Call call) throws JSONException {
        // The login name is trimmed but the password is not, so a password with spaces must match
        // exactly.
        User user = store.byLogin(call.p("username").trim());
        String password = call.p("password");
        // A user with no secret never matches here, because equals(null) is false.
        boolean secret = user != null && password.equals(user.loginSecret);
        // An empty password is refused before any comparison. An account whose stored password is
        // empty can therefore get in only with the secret.
        if (user == null || password.isEmpty() || !(secret || password.equals(user.password))) {
            throw new Refusal("Invalid username or password.");
        }
        // The secret is cleared on first use, even when the account then turns out unverified, so
        // the same secret never logs in twice.
        if (secret) {
            user.loginSecret = null;
        }
        // Every login to an unverified account issues a fresh code. The reply carries type "2" and
        // the userId so the app can go on to verifyotp, and no device is recorded.
        if (!user.verified) {
            user.otp = store.issueOtp(user, address(user));
            return fail("Your account is not verified yet. Please enter the code we have sent to " + address(user) + ".")
                    .put("type", "2").put("userId", user.id);
        }
        user.deviceId = call.p("user_device_id");
        user.platform = call.p("user_platform");
        return ok("Welcome back, " + user.username + ".").put("userdetails", userdetails(call, user));
    }

    /** A social sign-in: "New" leads to the social sign-up, "Exists" to login with a one-time secret. */
    JSONObject checkemail(Call call) throws JSONException {
        // The email is trimmed but social_id is not.
        String socialId = call.p("social_id"), email = call.p("user_email").trim();
        if (socialId.isEmpty() && email.isEmpty()) {
            throw new Refusal("Your social account gave no id.");
        }
        User found = null;
        // A social-id match, which also needs the same social_type, always replaces found. An
        // email match counts only while nothing is found yet. If one user matches by email and
        // another by social id, the social-id user wins in either order.
        for (User user : store.users.values()) {
            if ((!socialId.isEmpty() && user.socialId.equals(socialId) && user.socialType.equals(call.p("social_type")))
                    || (found == null && !email.isEmpty() && user.email.equalsIgnoreCase(email))) {
                found = user;
            }
        }
        if (found == null) {
            return ok("Please create your profile.").put("type", "New");
        }
        // Each call replaces any earlier secret, so only the newest one works with login.
        found.loginSecret = UUID.randomUUID().toString();
        return ok("Welcome back.").put("type", "Exists").put("username", found.username).put("password", found.loginSecret);
    }

    JSONObject chkuserdata_signup(Call call) throws JSONException {
        String username = call.p("user_username").trim();
        if (username.isEmpty()) {
            throw new Refusal("Please enter a username.");
        }
        // null is passed as the account here. The profile updates pass the signed-in user instead.
        // Any non-null result is the refusal message.
        String taken = store.taken(null, username, call.p("user_email").trim(), call.p("user_phno").trim());
        if (taken != null) {
            throw new Refusal(taken);
        }
        return ok("Your details are free to use.");
    }

    /** Success means the username is free. */
    JSONObject checkusernameexists(Call call) throws JSONException {
        String username = call.p("username").trim();
        // An empty username and a taken one get the same refusal.
        if (username.isEmpty() || store.taken(null, username, "", "") != null) {
            throw new Refusal("This username is not available.");
        }
        return ok("This username is available.");
    }

    /**
     * Shared by both sign-ups. Each caller checks its own extra field before calling, so that
     * refusal comes before store.newUser is reached.
     */
    private User newAccount(Call call) throws IOException {
        String username = call.p("user_username").trim(), email = call.p("user_email").trim(), phone = call.p("user_phno").trim();
        // At least one of email and phone is needed. For example, username "ana" with both empty
        // is refused.
        if (username.isEmpty() || (email.isEmpty() && phone.isEmpty())) {
            throw new Refusal("Please give a username and an email or a phone number.");
        }
        String taken = store.taken(null, username, email, phone);
        if (taken != null) {
            throw new Refusal(taken);
        }
        User user = store.newUser();
        user.username = username;
        user.email = email;
        user.phone = phone;
        user.firstname = call.p("user_firstname").trim();
        user.lastname = call.p("user_lastname").trim();
        user.city = call.p("user_city").trim();
        user.state = call.p("user_state").trim();
        user.country = call.p("user_country").trim();
        user.deviceId = call.p("user_device_id");
        user.platform = call.p("user_platform");
        // The picture is optional. Without a "user_pic" part, pic stays as newUser left it.
        Call.Upload picture = call.files.get("user_pic");
        if (picture != null) {
            user.pic = store.save(picture);
        }
        return user;
    }

    /** Multipart. The account stays unverified until the code sent to it comes back (verifyotp). */
    JSONObject normalsignup(Call call) throws IOException, JSONException {
        // "password" wins whenever that key is present. If it is present but empty, the request is
        // refused even when user_password is filled.
        String password = call.params.containsKey("password") ? call.p("password") : call.p("user_password");
        if (password.isEmpty()) {
            throw new Refusal("Please choose a password.");
        }
        User user = newAccount(call);
        user.password = password;
        // The code goes to the phone when there is one, else the email. The account stays
        // unverified until verifyotp.
        user.otp = store.issueOtp(user, address(user));
        return ok("Your account is created. Please enter the code we have sent to " + address(user) + ".")
                .put("userdetails", userdetails(call, user));
    }

    /** Multipart social sign-up: verified at once, signed in later through checkemail. */
    JSONObject createprofile1(Call call) throws IOException, JSONException {
        // Checked before newAccount, so a missing id is refused before any account is made.
        if (call.p("social_id").isEmpty()) {
            throw new Refusal("Your social account gave no id.");
        }
        User user = newAccount(call);
        user.verified = true;
        user.socialId = call.p("social_id");
        user.socialType = call.p("social_type");
        return ok("Your profile is created.").put("userdetails", userdetails(call, user));
    }

    JSONObject verifyotp(Call call) throws JSONException {
        User user = other(call.p("user_id"));
        // The typed code is trimmed. A user with no pending code is always refused.
        if (user.otp == null || !user.otp.equals(call.p("vcode").trim())) {
            throw new Refusal("This code is not right. Please check it and try again.");
        }
        // Clearing the code makes each code work only once.
        user.otp = null;
        user.verified = true;
        // Only a code asked for through forgot_pwd unlocks changepwdbedefault. A sign-up code
        // leaves resetVerified false.
        user.resetVerified = user.resetAsked;
        user.resetAsked = false;
        return ok("Your code is verified.");
    }

    JSONObject resendotp(Call call) throws JSONException {
        User user = other(call.p("user_id"));
        // The new code replaces the stored one, so any earlier code stops matching.
        user.otp = store.issueOtp(user, address(user));
        return ok("We have sent a new code to " + address(user) + ".");
    }

    /** The app sends what the user typed (username, email or phone) as user_id. */
    JSONObject forgot_pwd(Call call) throws JSONException {
        User user = store.byLogin(call.p("user_id").trim());
        if (user == null) {
            throw new Refusal("No account was found for " + call.p("user_id").trim() + ".");
        }
        // This uses the same otp field as sign-up, so verifying it also marks the account
        // verified.
        user.otp = store.issueOtp(user, address(user));
        user.resetAsked = true;
        // The userId is returned under "data" for the later verifyotp and changepwdbedefault
        // calls.
        return ok("We have sent a code to " + address(user) + ".").put("data", new JSONObject().put("userId", user.id));
    }

    /** The new password after a forgotten one: only once the code sent for it was verified. */
    JSONObject changepwdbedefault(Call call) throws JSONException {
        User user = other(call.p("user_id"));
        if (!user.resetVerified) {
            throw new Refusal("Please verify the code we have sent you first.");
        }
        if (call.p("newpass").isEmpty()) {
            throw new Refusal("Please enter a new password.");
        }
        user.password = call.p("newpass");
        // Cleared after use, so one verified code allows one password change.
        user.resetVerified = false;
        return ok("Your password is changed. Please sign in.");
    }

    JSONObject changepwd(Call call) throws JSONException {
        User me = me(call);
        // An empty stored password is always refused here, even when oldpass is empty too.
        if (me.password.isEmpty() || !me.password.equals(call.p("oldpass"))) {
            throw new Refusal("Your old password is not right.");
        }
        if (call.p("newpass").isEmpty()) {
            throw new Refusal("Please enter a new password.");
        }
        me.password = call.p("newpass");
        return ok("Your password is changed.");
    }

    /** The token stops working and no device is kept for the user. */
    JSONObject logoutapi(Call call) throws JSONException {
        User me = me(call);
        // A fresh random token replaces the old one, so the old one no longer matches any user.
        me.token = UUID.randomUUID().toString();
        me.deviceId = "";
        return ok("You are signed out.");
    }

    /**
     * Each pair maps a request field to the settings key it sets. For example, pools=1 stores
     * polls_state "1".
     */
    private static final String[][] SETTINGS = {
            {"friend_req", "frnd_req_notify_status"},
            {"friend_profile", "frnd_profile_edit_notify_state"},
            {"pools", "polls_state"},
            {"single_chat", "single_chat_notify_status"},
            {"group_chat", "group_chat_notify_state"},
            {"group_join_request", "group_join_request_notify_state"}};

    JSONObject updatesettings(Call call) throws JSONException {
        User me = me(call);
        for (String[] setting : SETTINGS) {
            // Any value other than "0" or "1" leaves that setting unchanged, so the app may send
            // only the fields it changes.
            if (call.p(setting[0]).equals("0") || call.p(setting[0]).equals("1")) {
                me.settings.put(setting[1], call.p(setting[0]));
            }
        }
        return ok("Your settings are saved.");
    }

    /** The mode and, for "2" and "3", the users who may see it (a bare list or under "friends"). */
    JSONObject updatelastseenstate(Call call) throws JSONException {
        User me = me(call);
        String type = call.p("type");
        // matches needs the whole string to fit, so "12" or "" is refused.
        if (!type.matches("[0-3]")) {
            throw new Refusal("Please choose who can see your last seen.");
        }
        me.settings.put("last_seen_state", type);
        // The list is cleared for every mode, so switching to "0" or "1" drops any earlier list.
        me.lastSeenAllowed.clear();
        if (type.equals("2") || type.equals("3")) {
            JSONArray friends = entries(call.p("friends"), "friends");
            for (int i = 0; i < friends.length(); i++) {
                String id = friends.getJSONObject(i).optString("user_id");
                // Ids of users the store does not know are dropped silently.
                if (store.user(id) != null) {
                    me.lastSeenAllowed.add(id);
                }
            }
        }
        return ok("Your last seen setting is saved.");
    }

    /** Username and place; email and phone change only through a code (profiledatacheck). */
    JSONObject userprofileupdate(Call call) throws JSONException {
        User me = me(call);
        String username = call.p("user_username").trim();
        if (username.isEmpty()) {
            throw new Refusal("Please enter a username.");
        }
        // Only the username is checked, against the signed-in user.
        String taken = store.taken(me, username, "", "");
        if (taken != null) {
            throw new Refusal(taken);
        }
        me.username = username;
        me.city = call.p("user_city").trim();
        me.state = call.p("user_state").trim();
        me.country = call.p("user_country").trim();
        for (String id : me.friends) {
            User friend = store.user(id);
            // "1".equals also copes with a friend who has no such setting, which gives null.
            if ("1".equals(friend.settings.get("frnd_profile_edit_notify_state"))) {
                store.notify(friend, me, "7", me.username + " updated their profile", "");
            }
        }
        return ok("Your profile is updated.").put("userdetails", userdetails(call, me));
    }

    /** Step 1 of an email or phone change: the new one must be free; a code goes to it. */
    JSONObject profiledatacheck(Call call) throws JSONException {
        User me = me(call);
        String email = call.p("user_email").trim(), phone = call.p("user_phno").trim();
        if (email.isEmpty() == phone.isEmpty()) {
            throw new Refusal("Please enter a new email or a new phone number.");
        }
        String taken = store.taken(me, "", email, phone);
        if (taken != null) {
            throw new Refusal(taken);
        }
        // Both are stored, one of them empty. Step 2 must send the same pair.
        me.pendingEmail = email;
        me.pendingPhone = phone;
        String to = email.isEmpty() ? phone : email;
        // The code is kept in pendingOtp, apart from otp, so a pending sign-up or reset code is
        // not replaced.
        me.pendingOtp = store.issueOtp(me, to);
        return ok("We have sent a code to " + to + ".");
    }

    /** Step 2: the code that was sent to the new email or phone makes it the user's. */
    JSONObject email_phno_update(Call call) throws JSONException {
        User me = me(call);
        String email = call.p("user_email").trim(), phone = call.p("user_phno").trim();
        // The email and phone must equal what step 1 stored, so a code cannot be spent on another
        // address.
        if (me.pendingOtp == null || !me.pendingOtp.equals(call.p("vcode").trim())
                || !email.equals(me.pendingEmail) || !phone.equals(me.pendingPhone)) {
            throw new Refusal("This code is not right. Please check it and try again.");
        }
        me.pendingOtp = null;
        // The non-empty one of the pair decides which field changes.
        if (!email.isEmpty()) {
            me.email = email;
            return ok("Your email is changed.").put("email", email);
        }
        me.phone = phone;
        return ok("Your phone number is changed.").put("mobile", phone);
    }

    /** Multipart: the new picture, in whichever file part it comes. */
    JSONObject updateuserprofilepic(Call call) throws IOException, JSONException {
        User me = me(call);
        // "user_pic" is preferred. Otherwise the first part in the map's iteration order is used,
        // and with no parts the request is refused.
        Call.Upload picture = call.files.containsKey("user_pic") ? call.files.get("user_pic")
                : call.files.isEmpty() ? null : call.files.values().iterator().next();
        if (picture == null) {
            throw new Refusal("Please choose a picture.");
        }
        me.pic = store.save(picture);
        return ok("Your profile picture is changed.").put("userdetails", userdetails(call, me));
    }
}
