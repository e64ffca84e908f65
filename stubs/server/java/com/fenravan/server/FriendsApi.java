/*
 * The replacement of the app's backend server (stubs/server), which can't be had: people. Contacts
 * sync with the members and non-members among them, friend requests and their states, mutes, blocks,
 * friend lists, other profiles, search, the last-seen picker and notifications.
 */
package com.fenravan.server;

import com.fenravan.server.Store.Contact;
import com.fenravan.server.Store.Notice;
import com.fenravan.server.Store.Refusal;
import com.fenravan.server.Store.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class FriendsApi extends Api {

    FriendsApi(Store store) {
        super(store);
    }

    @Override
    void routes(Map<String, BackendServer.Handler> routes) {
        routes.put("contact_sync", this::contact_sync);
        routes.put("getmatchedcontacts", this::getmatchedcontacts);
        routes.put("sendfrndsuggreq", this::sendfrndsuggreq);
        routes.put("getunmatchedcontacts", this::getunmatchedcontacts);
        routes.put("sendcontactsuggreq", this::sendcontactsuggreq);
        routes.put("get_user_freind_request", this::get_user_freind_request);
        routes.put("change_friend_status", this::change_friend_status);
        routes.put("get_otherprofile_data", this::get_otherprofile_data);
        routes.put("search_globaluser", this::search_globaluser);
        routes.put("newuserjoin_popup", this::newuserjoin_popup);
        routes.put("getmyfriends", this::getmyfriends);
        routes.put("getmymutedfriends", this::getmymutedfriends);
        routes.put("getmyblockedfriends", this::getmyblockedfriends);
        routes.put("friendsaction", this::friendsaction);
        routes.put("all_friends_dbusers", this::all_friends_dbusers);
        routes.put("get_user_notifications", this::get_user_notifications);
    }

    /** The address book replaces the one synced before: {"contacts":[{name, phno, email, type_*},...]}. */
    JSONObject contact_sync(Call call) throws JSONException {
        User me = me(call);
        JSONArray entries = entries(call.p("vcard"), "contacts");
        me.contacts.clear();
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            Contact contact = new Contact();
            contact.name = entry.optString("name").trim();
            contact.email = entry.optString("email").trim();
            for (Iterator<String> keys = entry.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if ((key.equals("phno") || key.startsWith("type_")) && !entry.optString(key).trim().isEmpty()) {
                    contact.numbers.add(entry.optString(key).trim());
                }
            }
            me.contacts.add(contact);
        }
        return ok("Your contacts are synced: " + store.matchedContacts(me).size() + " of them are on Fenravan.");
    }

    JSONObject getmatchedcontacts(Call call) throws JSONException {
        User me = me(call);
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<User, Contact> match : store.matchedContacts(me).entrySet()) {
            User member = match.getKey();
            rows.add(new JSONObject()
                    .put("user_id", member.id)
                    .put("user_name", match.getValue().name.isEmpty() ? member.username : match.getValue().name)
                    .put("user_mobile", member.phone)
                    .put("smallest_profile", pic(call, member, "smallest-profile")));
        }
        if (rows.isEmpty()) {
            throw new Refusal("None of your contacts is on Fenravan yet.");
        }
        return ok("Your contacts on Fenravan.").put("matched", array(rows));
    }

    /** Friend requests to the listed members ({"friends":[{"user_id":...}]}), or to all suggested ones (type "0"). */
    JSONObject sendfrndsuggreq(Call call) throws JSONException {
        User me = me(call);
        List<User> to = new ArrayList<>();
        if (call.p("type").equals("0")) {
            to.addAll(store.matchedContacts(me).keySet());
        } else {
            JSONArray friends = entries(call.p("friends"), "friends");
            for (int i = 0; i < friends.length(); i++) {
                User user = store.user(friends.getJSONObject(i).optString("user_id"));
                if (user != null) {
                    to.add(user);
                }
            }
        }
        for (User user : to) {
            if (user != me && !store.blockedEitherWay(me, user)) {
                store.act(me, user, "3");
            }
        }
        me.settings.put("frnd_sugg_screen_state", "1");
        return ok("Your friend requests are sent.");
    }

    /** Contacts who are no members, to invite; the app reads them under "matched". */
    JSONObject getunmatchedcontacts(Call call) throws JSONException {
        User me = me(call);
        List<JSONObject> rows = new ArrayList<>();
        for (Contact contact : store.unmatchedContacts(me)) {
            rows.add(new JSONObject().put("user_name", contact.name).put("user_mobile", contact.numbers.get(0)));
        }
        if (rows.isEmpty()) {
            throw new Refusal("You have no contacts to invite.");
        }
        return ok("Your contacts to invite.").put("matched", array(rows));
    }

    /** Invitations by SMS, printed to the log: the listed contacts ({"contacts":[{user_name, user_phno}]}), or all (type "0"). */
    JSONObject sendcontactsuggreq(Call call) throws JSONException {
        User me = me(call);
        List<String> numbers = new ArrayList<>();
        if (call.p("type").equals("0")) {
            for (Contact contact : store.unmatchedContacts(me)) {
                numbers.add(contact.numbers.get(0));
            }
        } else {
            JSONArray contacts = entries(call.p("contacts"), "contacts");
            for (int i = 0; i < contacts.length(); i++) {
                numbers.add(contacts.getJSONObject(i).optString("user_phno").trim());
            }
        }
        for (String number : numbers) {
            if (!number.isEmpty()) {
                System.out.println("[fenravan-server] to " + number + ": " + me.name() + " (" + me.username + ") invites you to Fenravan");
                me.invited.add(number);
            }
        }
        me.settings.put("contact_sugg_screen_state", "1");
        return ok("Your invitations are sent.");
    }

    /** Requests to the user, newest first, each as its sender. */
    JSONObject get_user_freind_request(Call call) throws JSONException {
        User me = me(call);
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<String, String> request : me.requestsFrom.entrySet()) {
            rows.add(0, person(call, store.user(request.getKey())).put("reqtime", request.getValue()));
        }
        return ok("Your friend requests.").put("count", rows.size()).put("requests", array(page(rows, call.p("min"))));
    }

    JSONObject change_friend_status(Call call) throws JSONException {
        User me = me(call);
        User other = other(call.p("friend_id"));
        String message = store.act(me, other, call.p("type"));
        return ok(message)
                .put("friend_status", store.friendStatus(me, other, "Unfriend"))
                .put("block_status", me.blocked.contains(other.id) ? "Unblock" : "Block");
    }

    /** The other's profile as this viewer may see it, with how they stand to each other. */
    JSONObject get_otherprofile_data(Call call) throws JSONException {
        User me = me(call);
        User other = other(call.p("other_id"));
        if (other.blocked.contains(me.id)) {
            throw new Refusal("This profile is not available.");
        }
        JSONObject details = new JSONObject()
                .put("user_id", other.id)
                .put("first_name", other.firstname)
                .put("last_name", other.lastname)
                .put("user_username", other.username)
                .put("user_pic", pic(call, other, "profile_big"))
                .put("user_address", other.city)
                .put("state", other.state)
                .put("country", other.country)
                .put("last_seen_time", "Last seen " + other.lastSeen)
                .put("lastseen_status", store.lastSeenVisible(other, me) ? "1" : "0")
                .put("friend_status", store.friendStatus(me, other, "UnFriend"))
                .put("block_status", me.blocked.contains(other.id) ? "Unblock" : "Block");
        return ok("Profile of " + other.username + ".").put("user_details", details);
    }

    private static boolean matches(User user, String search) {
        search = search.toLowerCase();
        return user.username.toLowerCase().contains(search) || user.name().toLowerCase().contains(search)
                || user.email.toLowerCase().contains(search) || user.phone.contains(search);
    }

    private static List<User> byName(Collection<User> users) {
        List<User> list = new ArrayList<>(users);
        list.sort((a, b) -> a.username.compareToIgnoreCase(b.username));
        return list;
    }

    /** Members by username, name, email or phone, but none who blocked the caller; the app reads them under "posts". */
    JSONObject search_globaluser(Call call) throws JSONException {
        User me = me(call);
        String search = call.p("search").trim();
        List<JSONObject> rows = new ArrayList<>();
        for (User user : byName(store.users.values())) {
            if (!search.isEmpty() && matches(user, search) && !user.blocked.contains(me.id)) {
                rows.add(new JSONObject()
                        .put("user_id", user.id)
                        .put("user_username", user.username)
                        .put("user_address", user.city)
                        .put("user_pic", pic(call, user, "middle-profile")));
            }
        }
        if (rows.isEmpty()) {
            throw new Refusal("No user found.");
        }
        return ok("Users found.").put("posts", array(rows));
    }

    /** "A contact of yours joined": "1" asks them to be friends, "2" blocks them. */
    JSONObject newuserjoin_popup(Call call) throws JSONException {
        User me = me(call);
        User other = other(call.p("friend_id"));
        String type = call.p("type");
        if (!type.equals("1") && !type.equals("2")) {
            throw new Refusal("Unknown action.");
        }
        return ok(store.act(me, other, type.equals("1") ? "3" : "2"));
    }

    private JSONObject list(Call call, User me, Collection<String> ids) throws JSONException {
        List<User> users = new ArrayList<>();
        for (String id : ids) {
            users.add(store.user(id));
        }
        List<JSONObject> rows = new ArrayList<>();
        for (User user : byName(users)) {
            rows.add(row(call, user)
                    .put("user_blockstate", me.blocked.contains(user.id) ? "1" : "0")
                    .put("user_mutestate", me.muted.contains(user.id) ? "1" : "0"));
        }
        return ok("Your friends.").put("count", rows.size()).put("frineds", array(page(rows, call.p("min"))));
    }

    /** Friends the user has not muted (the muted have their own list). */
    JSONObject getmyfriends(Call call) throws JSONException {
        User me = me(call);
        List<String> ids = new ArrayList<>(me.friends);
        ids.removeAll(me.muted);
        return list(call, me, ids);
    }

    JSONObject getmymutedfriends(Call call) throws JSONException {
        User me = me(call);
        return list(call, me, me.muted);
    }

    JSONObject getmyblockedfriends(Call call) throws JSONException {
        User me = me(call);
        return list(call, me, me.blocked);
    }

    /** One action code for every listed user: {"friends":[{"user_id":...}]}. */
    JSONObject friendsaction(Call call) throws JSONException {
        User me = me(call);
        JSONArray friends = entries(call.p("friends"), "friends");
        for (int i = 0; i < friends.length(); i++) {
            User other = store.user(friends.getJSONObject(i).optString("user_id"));
            if (other != null) {
                store.act(me, other, call.p("type"));
            }
        }
        return ok("Your friends list is changed.");
    }

    /** Users for the last-seen list: friends for type "1", all members else; ticked when on the list. */
    JSONObject all_friends_dbusers(Call call) throws JSONException {
        User me = me(call);
        String type = call.p("type"), search = call.p("search").trim();
        List<User> candidates = new ArrayList<>();
        for (User user : byName(store.users.values())) {
            if (user != me && (type.equals("1") ? me.friends.contains(user.id) : !user.blocked.contains(me.id))
                    && (search.isEmpty() || matches(user, search))) {
                candidates.add(user);
            }
        }
        List<JSONObject> rows = new ArrayList<>();
        for (User user : page(candidates, call.p("min"))) {
            rows.add(row(call, user).put("last_seen_status", me.lastSeenAllowed.contains(user.id) ? "1" : "0"));
        }
        return ok("Users.").put("type", type).put("count", candidates.size()).put("users", array(rows));
    }

    /** What others did, newest first. */
    JSONObject get_user_notifications(Call call) throws JSONException {
        User me = me(call);
        List<JSONObject> rows = new ArrayList<>();
        for (Notice notice : me.notices) {
            rows.add(0, person(call, store.user(notice.actorId))
                    .put("notify_id", notice.id)
                    .put("notify_type", notice.type)
                    .put("notify_message", notice.message)
                    .put("notify_on", notice.on)
                    .put("post_id", notice.postId));
        }
        return ok("Your notifications.").put("count", rows.size()).put("notifications", array(page(rows, call.p("min"))));
    }
}
