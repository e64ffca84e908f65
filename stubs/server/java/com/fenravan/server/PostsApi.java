/*
 * The replacement of the app's backend server (stubs/server), which can't be had: posts. New posts
 * with their media kept and served back, the feed (own, friends' and the staff's posts), one user's
 * posts, views, likes, comments and hidden staff posts.
 */
package com.fenravan.server;

import com.fenravan.server.Store.Comment;
import com.fenravan.server.Store.Post;
import com.fenravan.server.Store.Refusal;
import com.fenravan.server.Store.User;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class PostsApi extends Api {

    PostsApi(Store store) {
        super(store);
    }

    @Override
    void routes(Map<String, BackendServer.Handler> routes) {
        routes.put("getuserposts", this::getuserposts);
        routes.put("addpost", this::addpost);
        routes.put("get_postdata", this::get_postdata);
        routes.put("get_allpost_comments", this::get_allpost_comments);
        routes.put("update_post_actions", this::update_post_actions);
        routes.put("hide_admin_posts", this::hide_admin_posts);
    }

    /** A post's media as the app fetches it: the link a member typed stays as it is. */
    private static String url(Call call, Post post, String media) {
        boolean typed = post.postType.equals("11") && !post.isAdmin();
        return typed || media.isEmpty() || media.startsWith("http") ? media : call.base + media;
    }

    private JSONObject json(Call call, User me, Post post) throws JSONException {
        User owner = store.user(post.ownerId);
        return new JSONObject()
                .put("post_id", post.id)
                .put("type", post.isAdmin() ? "1" : "0")
                .put("post_title", post.title)
                .put("post_desc", post.desc)
                .put("post_type", post.postType)
                .put("post_media", url(call, post, post.media))
                .put("video_image", url(call, post, post.videoImage))
                .put("post_date", post.date)
                .put("view_count", post.viewers.size())
                .put("like_count", post.likes.size())
                .put("comment_count", post.comments.size())
                .put("post_like_status", post.likes.contains(me.id) ? "1" : "0")
                .put("user_id", owner == null ? "" : owner.id)
                .put("user_username", owner == null ? post.author : owner.username)
                .put("user_firstname", owner == null ? post.author : owner.firstname)
                .put("user_lastname", owner == null ? "" : owner.lastname)
                .put("user_email", owner == null ? "" : owner.email)
                .put("user_phone", owner == null ? "" : owner.phone)
                .put("user_pic", owner == null ? call.base + "media/default_profile.png" : pic(call, owner, "middle-profile"));
    }

    private Post post(Call call) {
        Post post = store.posts.get(call.p("post_id"));
        if (post == null) {
            throw new Refusal("This post is no longer available.");
        }
        return post;
    }

    /** The caller's feed when user_id is the caller, else that user's own posts. */
    JSONObject getuserposts(Call call) throws JSONException {
        User me = me(call);
        User owner = other(call.p("user_id"));
        if (owner != me && store.blockedEitherWay(me, owner)) {
            throw new Refusal("The posts of this user are not available.");
        }
        List<Post> posts = owner == me ? store.feed(me) : store.postsOf(owner);
        List<JSONObject> rows = new ArrayList<>();
        for (Post post : page(posts, call.p("min"))) {
            rows.add(json(call, me, post));
        }
        return ok("Posts.").put("post_count", posts.size()).put("posts", array(rows));
    }

    private static final Map<String, String> POST_TYPES = Map.of("1", "10", "2", "12", "3", "11", "4", "13", "5", "16");

    /**
     * Multipart: the media in "user_pic", a video's thumbnail in "video_image", and media_type 1 image,
     * 2 video, 3 link (its address is the description; the files are only placeholders), 4 file, 5 audio.
     */
    JSONObject addpost(Call call) throws IOException, JSONException {
        User me = me(call);
        Call.Upload file = call.files.get("user_pic"), thumbnail = call.files.get("video_image");
        if (file == null) {
            throw new Refusal("Please choose what to post.");
        }
        String title = call.p("post_title").trim(), desc = call.p("post_desc").trim();
        if (title.isEmpty() || desc.isEmpty()) {
            throw new Refusal("Please give your post a title and a description.");
        }
        String postType = POST_TYPES.get(call.p("media_type"));
        if (postType == null) {
            throw new Refusal("Please choose what to post.");
        }
        Post post = store.newPost(me.id);
        post.title = title;
        post.desc = desc;
        post.postType = postType;
        if (postType.equals("11")) {
            post.media = desc;
        } else {
            post.media = "uploaded/posts/" + store.save(file);
            if (postType.equals("12") && thumbnail != null) {
                post.videoImage = "uploaded/posts/" + store.save(thumbnail);
            } else if (postType.equals("10")) {
                post.videoImage = post.media;
            }
        }
        return ok("Your post is shared.").put("post_status", "1");
    }

    /** One post; opening it counts the viewer once. */
    JSONObject get_postdata(Call call) throws JSONException {
        User me = me(call);
        Post post = post(call);
        post.viewers.add(me.id);
        JSONObject json = json(call, me, post)
                .put("post_videoimage", url(call, post, post.videoImage))
                .put("comment_data", array(comments(call, post)));
        return ok("Post.").put("posts", array(List.of(json)));
    }

    private List<JSONObject> comments(Call call, Post post) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (Comment comment : post.comments) {
            User user = store.user(comment.userId);
            rows.add(new JSONObject()
                    .put("user_id", user.id)
                    .put("user_username", user.username)
                    .put("user_pic", pic(call, user, "smallest-profile"))
                    .put("comment", comment.text)
                    .put("comment_date", comment.date));
        }
        return rows;
    }

    /** Comments, oldest first. */
    JSONObject get_allpost_comments(Call call) throws JSONException {
        Post post = post(call);
        return ok("Comments.").put("comment_count", post.comments.size())
                .put("comments", array(page(comments(call, post), call.p("min"))));
    }

    /** action "1" view, "2" like (once a user), "3" comment with the message; the action is echoed. */
    JSONObject update_post_actions(Call call) throws JSONException {
        User me = me(call);
        Post post = post(call);
        User owner = store.user(post.ownerId);
        String action = call.p("action");
        String message;
        switch (action) {
            case "1":
                post.viewers.add(me.id);
                message = "Viewed.";
                break;
            case "2":
                if (post.likes.add(me.id) && owner != null) {
                    store.notify(owner, me, "4", me.username + " liked your post", post.id);
                }
                message = "You like this post.";
                break;
            case "3":
                Comment comment = new Comment();
                comment.userId = me.id;
                comment.text = call.p("message").trim();
                comment.date = Store.now();
                if (comment.text.isEmpty()) {
                    throw new Refusal("Please write a comment.");
                }
                post.comments.add(comment);
                if (owner != null) {
                    store.notify(owner, me, "5", me.username + " commented on your post", post.id);
                }
                message = "Your comment is added.";
                break;
            default:
                throw new Refusal("Unknown action.");
        }
        return ok(message).put("action", action);
    }

    /** Only the staff's posts can be hidden, and only from the user's own feed. */
    JSONObject hide_admin_posts(Call call) throws JSONException {
        User me = me(call);
        Post post = post(call);
        if (!post.isAdmin()) {
            throw new Refusal("Only suggested posts can be hidden.");
        }
        me.hiddenPosts.add(post.id);
        return ok("The post is hidden.");
    }
}
