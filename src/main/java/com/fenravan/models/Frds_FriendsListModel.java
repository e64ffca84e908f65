/*
 * Holds nine String values for one list entry, each as a public field with a matching getter and
 * setter that neither validate nor transform anything. A no-argument constructor leaves all nine
 * null so they can be filled one at a time. A nine-argument constructor assigns them all at once
 * in declaration order, and toString lists every field in that same order.
 */
package com.fenravan.models;

public class Frds_FriendsListModel {

    public String user_id;
    public String user_pic;
    /**
     * The block and mute states are Strings, not booleans. Nothing in this class limits which
     * values they take, so any comparison against them depends on the exact text stored.
     */
    public String user_blockstate;
    public String user_mutestate;
    public String friend_name;
    public String tick_status;
    /**
     * frd_name and friend_name are separate fields with no link between them, so setting one
     * leaves the other unchanged.
     */
    public String frd_name;
    public String frd_email;
    public String frd_phone;

    public Frds_FriendsListModel(){

    }

    /**
     * All nine parameters are Strings, so a transposed argument compiles and lands in the wrong
     * field without any error.
     */
    public Frds_FriendsListModel(String user_id, String user_pic, String user_blockstate, String user_mutestate, String friend_name, String tick_status, String frd_name, String frd_email, String frd_phone) {
        this.user_id = user_id;
        this.user_pic = user_pic;
        this.user_blockstate = user_blockstate;
        this.user_mutestate = user_mutestate;
        this.friend_name = friend_name;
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

    public String getUser_pic() {
        return user_pic;
    }

    public void setUser_pic(String user_pic) {
        this.user_pic = user_pic;
    }

    public String getUser_blockstate() {
        return user_blockstate;
    }

    public void setUser_blockstate(String user_blockstate) {
        this.user_blockstate = user_blockstate;
    }

    public String getUser_mutestate() {
        return user_mutestate;
    }

    public void setUser_mutestate(String user_mutestate) {
        this.user_mutestate = user_mutestate;
    }

    public String getFriend_name() {
        return friend_name;
    }

    public void setFriend_name(String friend_name) {
        this.friend_name = friend_name;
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
        // A null field appears as the text null between quotes, because concatenation converts
        // null references to that text.
        return "Frds_FriendsListModel{" +
                "user_id='" + user_id + '\'' +
                ", user_pic='" + user_pic + '\'' +
                ", user_blockstate='" + user_blockstate + '\'' +
                ", user_mutestate='" + user_mutestate + '\'' +
                ", friend_name='" + friend_name + '\'' +
                ", tick_status='" + tick_status + '\'' +
                ", frd_name='" + frd_name + '\'' +
                ", frd_email='" + frd_email + '\'' +
                ", frd_phone='" + frd_phone + '\'' +
                '}';
    }
}
