/*
 * Holds eighteen String values for one entry: the post_ fields, several counters, the user_
 * fields, video_image and type. Every field is public, with a plain getter and setter, so values
 * can be read or written either way without checks. The empty constructor leaves every field null
 * so they can be filled one at a time, and the eighteen-argument constructor assigns them in
 * declaration order. toString prints the same fields but moves the two name fields up to follow
 * post_desc.
 */
package com.fenravan.models;

public class OtherProfilePostsModel {

    public String post_id;
    public String post_title;
    public String post_desc;
    public String post_type;
    public String post_media;
    /**
     * view_count, like_count, comment_count and post_count are all Strings, and nothing here
     * parses them. Incrementing one means parsing it, adding, and writing the text back, and
     * non-numeric content is never rejected.
     */
    public String view_count;
    public String like_count;
    public String post_date;
    public String user_id;
    public String user_username;
    public String user_pic;
    /**
     * post_like_status is text rather than a boolean, so nothing here limits which values it
     * takes.
     */
    public String post_like_status;
    public String comment_count;
    public String post_count;
    /**
     * video_image and type are stored independently of post_type and post_media, and no setter
     * keeps these fields consistent with each other.
     */
    public String video_image;
    public String type;
    /**
     * These two names are declared together on one line, but they are ordinary public String
     * fields like the others, each with its own getter and setter.
     */
    public String user_firstname,user_lastname;

    /**
     * Leaves all eighteen fields null, so an object built this way must be filled through setters
     * or direct field writes before its values are read.
     */
    public OtherProfilePostsModel(){

    }

    /**
     * The eighteen String parameters follow declaration order, ending with type, user_firstname
     * and user_lastname. Because every parameter has the same type, a shifted or swapped argument
     * compiles and lands in the wrong field.
     */
    public OtherProfilePostsModel(String post_id, String post_title, String post_desc, String post_type, String post_media, String view_count, String like_count, String post_date, String user_id, String user_username, String user_pic, String post_like_status, String comment_count, String post_count, String video_image, String type, String user_firstname, String user_lastname) {
        this.post_id = post_id;
        this.post_title = post_title;
        this.post_desc = post_desc;
        this.post_type = post_type;
        this.post_media = post_media;
        this.view_count = view_count;
        this.like_count = like_count;
        this.post_date = post_date;
        this.user_id = user_id;
        this.user_username = user_username;
        this.user_pic = user_pic;
        this.post_like_status = post_like_status;
        this.comment_count = comment_count;
        this.post_count = post_count;
        this.video_image = video_image;
        this.type = type;
        this.user_firstname = user_firstname;
        this.user_lastname = user_lastname;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getPost_title() {
        return post_title;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }

    public String getPost_desc() {
        return post_desc;
    }

    public void setPost_desc(String post_desc) {
        this.post_desc = post_desc;
    }

    public String getPost_type() {
        return post_type;
    }

    public void setPost_type(String post_type) {
        this.post_type = post_type;
    }

    public String getPost_media() {
        return post_media;
    }

    public void setPost_media(String post_media) {
        this.post_media = post_media;
    }

    public String getView_count() {
        return view_count;
    }

    public void setView_count(String view_count) {
        this.view_count = view_count;
    }

    public String getLike_count() {
        return like_count;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public String getPost_date() {
        return post_date;
    }

    /**
     * post_date is stored exactly as given, with no parsing or format check here.
     */
    public void setPost_date(String post_date) {
        this.post_date = post_date;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_username() {
        return user_username;
    }

    public void setUser_username(String user_username) {
        this.user_username = user_username;
    }

    public String getUser_pic() {
        return user_pic;
    }

    public void setUser_pic(String user_pic) {
        this.user_pic = user_pic;
    }

    public String getPost_like_status() {
        return post_like_status;
    }

    public void setPost_like_status(String post_like_status) {
        this.post_like_status = post_like_status;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getPost_count() {
        return post_count;
    }

    public void setPost_count(String post_count) {
        this.post_count = post_count;
    }

    public String getVideo_image() {
        return video_image;
    }

    public void setVideo_image(String video_image) {
        this.video_image = video_image;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUser_firstname() {
        return user_firstname;
    }

    public void setUser_firstname(String user_firstname) {
        this.user_firstname = user_firstname;
    }

    public String getUser_lastname() {
        return user_lastname;
    }

    public void setUser_lastname(String user_lastname) {
        this.user_lastname = user_lastname;
    }

    @Override
    public String toString() {
        // The order differs from the declarations, because user_firstname and user_lastname follow
        // post_desc here. Unset fields print as the text null inside quotes.
        return "OtherProfilePostsModel{" +
                "post_id='" + post_id + '\'' +
                ", post_title='" + post_title + '\'' +
                ", post_desc='" + post_desc + '\'' +
                ", user_firstname='" + user_firstname + '\'' +
                ", user_lastname='" + user_lastname + '\'' +
                ", post_type='" + post_type + '\'' +
                ", post_media='" + post_media + '\'' +
                ", view_count='" + view_count + '\'' +
                ", like_count='" + like_count + '\'' +
                ", post_date='" + post_date + '\'' +
                ", user_id='" + user_id + '\'' +
                ", user_username='" + user_username + '\'' +
                ", user_pic='" + user_pic + '\'' +
                ", post_like_status='" + post_like_status + '\'' +
                ", comment_count='" + comment_count + '\'' +
                ", post_count='" + post_count + '\'' +
                ", video_image='" + video_image + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
