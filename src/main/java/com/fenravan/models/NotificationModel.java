/*
 * Holds fourteen String values, from count through post_id, as public fields with getters and
 * setters that do nothing but read and write. The empty constructor leaves all fields null. The
 * fourteen-argument constructor takes its values in an order that differs from both the field
 * declarations and toString, so for positional calls the constructor signature is the only guide.
 */
package com.fenravan.models;

public class NotificationModel {

    /**
     * count is a String like every other field, and nothing here parses it, so any numeric use
     * needs the caller to convert it.
     */
    public String count;
    public String frd_user_id;
    public String frd_user_name;
    public String user_firstname;
    public String user_lastname;
    /**
     * first_last is independent of user_firstname and user_lastname, and no setter keeps it in
     * step with them.
     */
    public String first_last;
    public String user_email;
    public String user_phoneno;
    public String frd_user_pic;
    public String frd_notify_message;
    /**
     * frd_notify_on is kept as a String, so any time it holds is neither parsed nor validated
     * here.
     */
    public String frd_notify_on;
    /**
     * notify_type is free text that this class does not restrict, so comparisons against it must
     * match the exact string stored.
     */
    public String notify_type;
    public String notify_id;
    public String post_id;

    public NotificationModel() {
    }

    /**
     * Parameters run count, frd_user_id, frd_user_name, frd_user_pic, frd_notify_message,
     * frd_notify_on, notify_type, notify_id and post_id, then the first name, last name, email,
     * phone and first_last. A mix-up among these fourteen Strings compiles without any warning.
     */
    public NotificationModel(String count, String frd_user_id, String frd_user_name, String frd_user_pic, String frd_notify_message, String frd_notify_on, String notify_type, String notify_id, String post_id,String user_firstname,String user_lastname,String user_email,String user_phoneno,String first_last) {
        this.count = count;
        this.frd_user_id = frd_user_id;
        this.frd_user_name = frd_user_name;
        this.frd_user_pic = frd_user_pic;
        this.frd_notify_message = frd_notify_message;
        this.frd_notify_on = frd_notify_on;
        this.notify_type = notify_type;
        this.notify_id = notify_id;
        this.post_id = post_id;
        this.user_firstname = user_firstname;
        this.user_lastname = user_lastname;
        this.user_email = user_email;
        this.user_phoneno = user_phoneno;
        this.first_last = first_last;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getFrd_user_id() {
        return frd_user_id;
    }

    public void setFrd_user_id(String frd_user_id) {
        this.frd_user_id = frd_user_id;
    }

    public String getFrd_user_name() {
        return frd_user_name;
    }

    public void setFrd_user_name(String frd_user_name) {
        this.frd_user_name = frd_user_name;
    }

    public String getFrd_user_pic() {
        return frd_user_pic;
    }

    public void setFrd_user_pic(String frd_user_pic) {
        this.frd_user_pic = frd_user_pic;
    }

    public String getFrd_notify_message() {
        return frd_notify_message;
    }

    public void setFrd_notify_message(String frd_notify_message) {
        this.frd_notify_message = frd_notify_message;
    }

    public String getFrd_notify_on() {
        return frd_notify_on;
    }

    public void setFrd_notify_on(String frd_notify_on) {
        this.frd_notify_on = frd_notify_on;
    }

    public String getNotify_type() {
        return notify_type;
    }

    public void setNotify_type(String notify_type) {
        this.notify_type = notify_type;
    }

    public String getNotify_id() {
        return notify_id;
    }

    public void setNotify_id(String notify_id) {
        this.notify_id = notify_id;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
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

    public String getUser_email() {
        return user_email;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public String getUser_phoneno() {
        return user_phoneno;
    }

    public void setUser_phoneno(String user_phoneno) {
        this.user_phoneno = user_phoneno;
    }

    public String getFirst_last() {
        return first_last;
    }

    public void setFirst_last(String first_last) {
        this.first_last = first_last;
    }

    @Override
    public String toString() {
        // Fields appear in declaration order, which puts the name and contact fields before
        // frd_user_pic, unlike the constructor. Nulls print as the text null.
        return "NotificationModel{" +
                "count='" + count + '\'' +
                ", frd_user_id='" + frd_user_id + '\'' +
                ", frd_user_name='" + frd_user_name + '\'' +
                ", user_firstname='" + user_firstname + '\'' +
                ", user_lastname='" + user_lastname + '\'' +
                ", first_last='" + first_last + '\'' +
                ", user_email='" + user_email + '\'' +
                ", user_phoneno='" + user_phoneno + '\'' +
                ", frd_user_pic='" + frd_user_pic + '\'' +
                ", frd_notify_message='" + frd_notify_message + '\'' +
                ", frd_notify_on='" + frd_notify_on + '\'' +
                ", notify_type='" + notify_type + '\'' +
                ", notify_id='" + notify_id + '\'' +
                ", post_id='" + post_id + '\'' +
                '}';
    }
}
