/*
 * Holds one comment and its writer as public string fields that are filled through setters.
 * user_id and user_pic have setters but no getters, so callers read those two values straight from
 * the fields.
 */
package com.fenravan.models;

/**
 * A comment on a post, with its writer.
 */
public class CommentsViewModel {

    public String user_id;
    public String user_username;
    public String user_pic;
    /**
     * The date is kept as the text it was given; this class does no parsing and applies no format.
     */
    public String comment_date;
    public String comment;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_username() {
        return user_username;
    }

    public void setUser_username(String user_username) {
        this.user_username = user_username;
    }

    public void setUser_pic(String user_pic) {
        this.user_pic = user_pic;
    }

    public String getComment_date() {
        return comment_date;
    }

    public void setComment_date(String comment_date) {
        this.comment_date = comment_date;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
