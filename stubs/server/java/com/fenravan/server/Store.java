/*
 * The replacement of the app's backend server (stubs/server), which can't be had: its whole state,
 * kept in memory. Accounts, friendships, posts, votes and notifications live here for as long as the
 * server runs; the content its staff would enter comes from the data files, read at start.
 */
package com.fenravan.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class Store {

    public static class User {
        public String id, username, firstname = "", lastname = "", email = "", phone = "";
        public String city = "", state = "", country = "", password = "";
        public boolean verified;
        public String token = UUID.randomUUID().toString(), deviceId = "", platform = "";
        public String socialType = "", socialId = "", loginSecret;
        /** File name of the uploaded picture, null for none. */
        public String pic;
        public String lastSeen = now();
        /** The flags login answers with, under the names it answers them. */
        public final Map<String, String> settings = new LinkedHashMap<>();
        public final Set<String> lastSeenAllowed = new HashSet<>();
        public final Set<String> friends = new HashSet<>(), muted = new HashSet<>(), blocked = new HashSet<>();
        /** Pending requests to this user: sender id to the time sent, oldest first. */
        public final LinkedHashMap<String, String> requestsFrom = new LinkedHashMap<>();
        public final List<Contact> contacts = new ArrayList<>();
        public final List<String> invited = new ArrayList<>();
        public final Set<String> hiddenPosts = new HashSet<>();
        public final List<Notice> notices = new ArrayList<>();
        public String otp;
        /** A code was sent to reset the password (forgot_pwd), and then one was verified. */
        public boolean resetAsked, resetVerified;
        /** An email or phone waiting for its code (profiledatacheck), with that code. */
        public String pendingEmail = "", pendingPhone = "", pendingOtp;

        User() {
            for (String key : new String[]{"frnd_sugg_screen_state", "contact_sugg_screen_state", "last_seen_state"}) {
                settings.put(key, "0");
            }
            for (String key : new String[]{"frnd_req_notify_status", "frnd_profile_edit_notify_state", "polls_state",
                    "single_chat_notify_status", "group_chat_notify_state", "group_join_request_notify_state"}) {
                settings.put(key, "1");
            }
        }

        public String name() {
            return (firstname + " " + lastname).trim();
        }
    }

    /** A request the server turns down: the app is answered with its message. */
    public static class Refusal extends RuntimeException {
        public Refusal(String message) {
            super(message);
        }
    }

    public static class Contact {
        public String name = "", email = "";
        public final List<String> numbers = new ArrayList<>();
    }

    public static class Post {
        /** media and videoImage: a path under the server (uploaded/..., media/...), an http URL, or a link's text. */
        public String id, ownerId, author, title, desc, postType, media, videoImage = "", date;
        public final Set<String> likes = new HashSet<>(), viewers = new HashSet<>();
        public final List<Comment> comments = new ArrayList<>();

        public boolean isAdmin() {
            return ownerId == null;
        }
    }

    public static class Comment {
        public String userId, text, date;
    }

    public static class Notice {
        public int id;
        public String actorId, type, message, on, postId;
    }

    public static class Poll {
        public String id, question, status, type, media;
        public final List<String> options = new ArrayList<>();
        /** Voter id to the option id chosen. */
        public final Map<String, String> votes = new HashMap<>();
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Post> posts = new LinkedHashMap<>();
    public final List<Poll> polls = new ArrayList<>();
    /** Rows of the staff's data files, columns as the files' headers say. */
    public final List<String[]> countries, categories, subcategories, newsTypes, news, editorialNews, places;

    /** Where uploaded pictures and post media are kept, to be served back over HTTP. */
    public final Path uploads = Files.createTempDirectory("fenravan-uploads");

    private final Map<String, String> lastOtp = new HashMap<>();
    private final Random random = new Random();
    private int nextUserId = 1, nextPostId = 1, nextNoticeId = 1, nextFileId = 1;
    private String lastNoticeTime = "";

    public Store(Path dataDir) throws IOException {
        countries = rows(dataDir.resolve("countries.tsv"));
        categories = rows(dataDir.resolve("news_categories.tsv"));
        subcategories = rows(dataDir.resolve("news_subcategories.tsv"));
        newsTypes = rows(dataDir.resolve("news_types.tsv"));
        news = rows(dataDir.resolve("news.tsv"));
        editorialNews = rows(dataDir.resolve("editorial_news.tsv"));
        places = rows(dataDir.resolve("places.tsv"));
        for (String[] row : rows(dataDir.resolve("polls.tsv"))) {
            Poll poll = new Poll();
            poll.id = row[0];
            poll.status = row[1];
            poll.type = row[2];
            poll.media = row[3];
            poll.question = row[4];
            for (String option : row[5].split("\\|")) {
                poll.options.add(option.trim());
            }
            polls.add(poll);
        }
        for (String[] row : rows(dataDir.resolve("admin_posts.tsv"))) {
            Post post = newPost(null);
            post.date = row[0];
            post.postType = row[1];
            post.author = row[2];
            post.title = row[3];
            post.desc = row[4];
            post.media = row[5].startsWith("http") ? row[5] : "media/" + row[5];
            post.videoImage = row[6].isEmpty() ? "" : "media/" + row[6];
        }
    }

    /** The non-blank lines of a tab-separated data file that are no comment (#), split in columns. */
    static List<String[]> rows(Path file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\t", -1));
            }
        }
        return rows;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---------------------------------------------------------------------------------- accounts

    public User newUser() {
        User user = new User();
        user.id = String.valueOf(nextUserId++);
        users.put(user.id, user);
        return user;
    }

    public User user(String id) {
        return id == null ? null : users.get(id);
    }

    public User byToken(String token) {
        for (User user : users.values()) {
            if (user.token.equals(token)) {
                return user;
            }
        }
        return null;
    }

    /** The account a person names by its username, email or phone. */
    public User byLogin(String name) {
        for (User user : users.values()) {
            if (user.username.equalsIgnoreCase(name) || (!user.email.isEmpty() && user.email.equalsIgnoreCase(name))
                    || samePhone(user.phone, name)) {
                return user;
            }
        }
        return null;
    }

    /** Whoever else already holds this username, email or phone (each checked when not empty). */
    public String taken(User except, String username, String email, String phone) {
        for (User user : users.values()) {
            if (user == except) {
                continue;
            }
            if (!username.isEmpty() && user.username.equalsIgnoreCase(username)) {
                return "This username is already taken.";
            }
            if (!email.isEmpty() && user.email.equalsIgnoreCase(email)) {
                return "This email is already registered.";
            }
            if (!phone.isEmpty() && samePhone(user.phone, phone)) {
                return "This phone number is already registered.";
            }
        }
        return null;
    }

    static String digits(String phone) {
        return phone.replaceAll("\\D", "").replaceFirst("^0+", "");
    }

    /** Two numbers are the same phone when one ends with the other, country code and spacing aside. */
    public static boolean samePhone(String a, String b) {
        String x = digits(a), y = digits(b);
        return x.length() >= 7 && y.length() >= 7 && (x.endsWith(y) || y.endsWith(x));
    }

    /** Keeps an uploaded file under a new name with the original extension, and answers that name. */
    public String save(Call.Upload upload) throws IOException {
        String name = upload.filename == null ? "" : upload.filename;
        String extension = name.matches(".*\\.[A-Za-z0-9]+") ? name.substring(name.lastIndexOf('.')) : "";
        String file = "f" + nextFileId++ + extension;
        Files.write(uploads.resolve(file), upload.bytes);
        return file;
    }

    /**
     * Makes a fresh five-digit code for the user and "sends" it to the address (phone or email) by
     * printing the message to the log. The code ends the message, where the app's SMS reader looks.
     */
    public String issueOtp(User user, String to) {
        String code = String.format("%05d", random.nextInt(100000));
        System.out.println("[fenravan-server] to " + to + ": Your Fenravan verification code is " + code);
        for (String key : new String[]{user.id, user.username, user.email, user.phone, to}) {
            if (!key.isEmpty()) {
                lastOtp.put(key, code);
            }
        }
        return code;
    }

    /** The last code sent for a user id, username, email or phone; null when none was. */
    public String lastOtp(String key) {
        return lastOtp.get(key);
    }

    // ------------------------------------------------------------------------------- friendships

    public boolean blockedEitherWay(User a, User b) {
        return a.blocked.contains(b.id) || b.blocked.contains(a.id);
    }

    private void unfriend(User a, User b) {
        a.friends.remove(b.id);
        b.friends.remove(a.id);
        a.muted.remove(b.id);
        b.muted.remove(a.id);
    }

    /**
     * One relationship action of the user on another, by the app's codes: 1 unfriend, 2 block,
     * 3 accept their request or else send one, 4 ignore their request, 5 mute, 6 unmute, 7 unblock,
     * 8 delete, 9 cancel my request. Answers the message to show.
     */
    public String act(User me, User other, String type) {
        switch (type) {
            case "8":
                // A delete also takes them off the blocked list, whose rows offer it too.
                me.blocked.remove(other.id);
            case "1":
                unfriend(me, other);
                return "You are no longer friends with " + other.username + ".";
            case "2":
                unfriend(me, other);
                me.requestsFrom.remove(other.id);
                other.requestsFrom.remove(me.id);
                me.blocked.add(other.id);
                return other.username + " is blocked.";
            case "3":
                if (me.requestsFrom.remove(other.id) != null) {
                    me.friends.add(other.id);
                    other.friends.add(me.id);
                    notify(other, me, "6", me.username + " accepted your friend request", "");
                    return "You are now friends with " + other.username + ".";
                }
                if (blockedEitherWay(me, other) || me == other) {
                    throw new Refusal("You can't send a friend request to " + other.username + ".");
                }
                if (me.friends.contains(other.id)) {
                    return "You are already friends with " + other.username + ".";
                }
                if (!other.requestsFrom.containsKey(me.id)) {
                    other.requestsFrom.put(me.id, now());
                    if ("1".equals(other.settings.get("frnd_req_notify_status"))) {
                        notify(other, me, "3", me.username + " sent you a friend request", "");
                    }
                }
                return "Friend request sent to " + other.username + ".";
            case "4":
                me.requestsFrom.remove(other.id);
                return "Friend request ignored.";
            case "5":
                if (me.friends.contains(other.id)) {
                    me.muted.add(other.id);
                }
                return other.username + " is muted.";
            case "6":
                me.muted.remove(other.id);
                return other.username + " is unmuted.";
            case "7":
                me.blocked.remove(other.id);
                return other.username + " is unblocked.";
            case "9":
                other.requestsFrom.remove(me.id);
                return "Friend request cancelled.";
            default:
                throw new Refusal("Unknown action.");
        }
    }

    /** How the viewer stands to the other: the word for friends differs between endpoints. */
    public String friendStatus(User me, User other, String friendsWord) {
        if (me.friends.contains(other.id)) {
            return friendsWord;
        }
        return other.requestsFrom.containsKey(me.id) ? "Requestsent" : "Addfriend";
    }

    /** Last-seen privacy: "0" everyone, "1" nobody, "2" and "3" only the users on the owner's list. */
    public boolean lastSeenVisible(User owner, User viewer) {
        String state = owner.settings.get("last_seen_state");
        return owner == viewer || state.equals("0") || (!state.equals("1") && owner.lastSeenAllowed.contains(viewer.id));
    }

    public void notify(User to, User actor, String type, String message, String postId) {
        if (to == actor) {
            return;
        }
        Notice notice = new Notice();
        notice.id = nextNoticeId++;
        notice.actorId = actor.id;
        notice.type = type;
        notice.message = message;
        notice.postId = postId;
        // notify_on is the app's key for a notification, so no two share a second.
        String on = now();
        if (on.compareTo(lastNoticeTime) <= 0) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                on = format.format(new Date(format.parse(lastNoticeTime).getTime() + 1000));
            } catch (java.text.ParseException e) {
                throw new IllegalStateException(e);
            }
        }
        lastNoticeTime = on;
        notice.on = on;
        to.notices.add(notice);
    }

    // ------------------------------------------------------------------------------------ posts

    public Post newPost(String ownerId) {
        Post post = new Post();
        post.id = String.format("%08d", nextPostId++);
        post.ownerId = ownerId;
        post.date = now();
        posts.put(post.id, post);
        return post;
    }

    public List<Post> postsOf(User owner) {
        List<Post> list = new ArrayList<>();
        for (Post post : posts.values()) {
            if (owner.id.equals(post.ownerId)) {
                list.add(0, post);
            }
        }
        return list;
    }

    /**
     * The user's feed, newest first: their own posts and those of friends they have not muted, and
     * the staff's posts they have not hidden. Staff posts fill a feed but make none, so a member
     * whose circle has posted nothing yet gets an empty feed (and the app's first-run suggestions).
     */
    public List<Post> feed(User me) {
        List<Post> list = new ArrayList<>();
        for (Post post : posts.values()) {
            if (me.id.equals(post.ownerId) || (me.friends.contains(post.ownerId) && !me.muted.contains(post.ownerId))) {
                list.add(0, post);
            }
        }
        if (!list.isEmpty()) {
            for (Post post : posts.values()) {
                if (post.isAdmin() && !me.hiddenPosts.contains(post.id)) {
                    list.add(0, post);
                }
            }
            list.sort((a, b) -> b.id.compareTo(a.id));
        }
        return list;
    }

    // --------------------------------------------------------------------------------- contacts

    /** Registered users among the user's contacts who are no friends, requested or blocked yet. */
    public Map<User, Contact> matchedContacts(User me) {
        Map<User, Contact> matched = new LinkedHashMap<>();
        for (Contact contact : me.contacts) {
            User member = member(contact);
            if (member != null && member != me && !matched.containsKey(member) && !me.friends.contains(member.id)
                    && !me.requestsFrom.containsKey(member.id) && !member.requestsFrom.containsKey(me.id)
                    && !blockedEitherWay(me, member)) {
                matched.put(member, contact);
            }
        }
        return matched;
    }

    /** Contacts with a number who are no members, to be invited. */
    public List<Contact> unmatchedContacts(User me) {
        List<Contact> list = new ArrayList<>();
        for (Contact contact : me.contacts) {
            if (member(contact) == null && !contact.numbers.isEmpty()) {
                list.add(contact);
            }
        }
        return list;
    }

    private User member(Contact contact) {
        for (User user : users.values()) {
            if (!contact.email.isEmpty() && contact.email.equalsIgnoreCase(user.email)) {
                return user;
            }
            for (String number : contact.numbers) {
                if (samePhone(number, user.phone)) {
                    return user;
                }
            }
        }
        return null;
    }
}
