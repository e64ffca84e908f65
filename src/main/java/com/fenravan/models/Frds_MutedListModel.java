/*
 * Carries seven String values for one list entry, with the same fields, constructors and accessor
 * pairs as Frds_BlockedListModel in this package. The two types are unrelated, though, and one
 * cannot be passed where the other is expected. The fields are public, so the getters and setters
 * are a convenience and enforce nothing. The empty constructor leaves everything null, and the
 * full one fills all seven fields in declaration order.
 */
package com.fenravan.models;

public class Frds_MutedListModel {

    public String user_id;
    public String user_username;
    public String user_pic;
    /**
     * tick_status is kept as free text, and nothing here restricts its values.
     */
    public String tick_status;
    public String frd_name;
    public String frd_email;
    public String frd_phone;

    public Frds_MutedListModel() {

    }

    /**
     * With seven String parameters, the compiler cannot catch arguments passed in the wrong order,
     * so callers must follow the declaration order.
     */
    public Frds_MutedListModel(String user_id, String user_username, String user_pic, String tick_status, String frd_name, String frd_email, String frd_phone) {
        this.user_id = user_id;
        this.user_username = user_username;
        this.user_pic = user_pic;
        this.tick_status = tick_status;
        this.frd_name = frd_name;
        this.frd_email = frd_email;
        this.frd_phone = frd_phone;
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

    public String getTick_status() {
        return tick_status;
    }

    public void setTick_status(String tick_status) {
        this.tick_status = tick_status;
    }

    public String getFrd_name() {
        return frd_name;
    }

    public void setFrd_name(String frd_name) {
        this.frd_name = frd_name;
    }

    public String getFrd_email() {
        return frd_email;
    }

    public void setFrd_email(String frd_email) {
        this.frd_email = frd_email;
    }

    public String getFrd_phone() {
        return frd_phone;
    }

    public void setFrd_phone(String frd_phone) {
        this.frd_phone = frd_phone;
    }

    @Override
    public String toString() {
        // Unset fields print as 'null', because string concatenation converts null references to
        // that text.
        return "Frds_MutedListModel{" +
                "user_id='" + user_id + '\'' +
                ", user_username='" + user_username + '\'' +
                ", user_pic='" + user_pic + '\'' +
                ", tick_status='" + tick_status + '\'' +
                ", frd_name='" + frd_name + '\'' +
                ", frd_email='" + frd_email + '\'' +
                ", frd_phone='" + frd_phone + '\'' +
                '}';
    }
}
