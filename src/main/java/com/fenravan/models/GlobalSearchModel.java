/*
 * Plain holder for one search hit, with a public field, a getter and a setter for each of its four
 * strings and no checks.
 */
package com.fenravan.models;

/**
 * A user found by the global search.
 */
public class GlobalSearchModel {

    public String user_id;
    public String user_username;
    /**
     * The address text is kept as the source gave it; it is not parsed or split here.
     */
    public String user_address;
    /**
     * A picture reference kept as a string; nothing here checks it.
     */
    public String user_pic;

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

    public String getUser_address() {
        return user_address;
    }

    public void setUser_address(String user_address) {
        this.user_address = user_address;
    }

    public String getUser_pic() {
        return user_pic;
    }

    public void setUser_pic(String user_pic) {
        this.user_pic = user_pic;
    }
}
