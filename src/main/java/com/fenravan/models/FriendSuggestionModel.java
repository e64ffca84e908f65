/*
 * Plain holder for one suggested friend, with a public field, a getter and a setter for each value
 * and no checks. It has the same status and item_position pair as ContactsModel, plus a userid.
 */
package com.fenravan.models;

/**
 * A suggested friend; status is "check" or "uncheck", item_position its index in the list.
 */
public class FriendSuggestionModel {

    public String username;
    public String user_phonenumber;
    public String userid;
    public String userpic;
    /**
     * A text flag, not a boolean: compare it with equals. A value other than "check" or "uncheck"
     * is stored as it is.
     */
    public String status;
    /**
     * The position is stored, not worked out, so it no longer holds if the list is reordered and
     * the field is not reset.
     */
    public int item_position;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUser_phonenumber() {
        return user_phonenumber;
    }

    public void setUser_phonenumber(String user_phonenumber) {
        this.user_phonenumber = user_phonenumber;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUserpic() {
        return userpic;
    }

    public void setUserpic(String userpic) {
        this.userpic = userpic;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getItem_position() {
        return item_position;
    }

    public void setItem_position(int item_position) {
        this.item_position = item_position;
    }
}
