/*
 * Mutable holder for one phone contact, with a public field, a getter and a setter for each value.
 * Nothing here checks the values, so the "check"/"uncheck" rule and the index both depend on
 * whoever fills the object.
 */
package com.fenravan.models;

/**
 * A phone contact in the contacts lists; status is "check" or "uncheck", item_position its index in the list.
 */
public class ContactsModel {

    public String username;
    public String user_phone;
    /**
     * Stored as a string, not a boolean, so compare it with equals; any other text is kept
     * unchanged.
     */
    public String status;
    public String profile_pic;
    /**
     * Stored, not computed, so it no longer matches the list if the list is reordered and the
     * field is not reset.
     */
    public int item_position;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public int getItem_position() {
        return item_position;
    }

    public void setItem_position(int item_position) {
        this.item_position = item_position;
    }
}
