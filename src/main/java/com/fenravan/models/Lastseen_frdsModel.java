/*
 * Groups seven String values and one int position for a single entry, each with a getter and
 * setter that simply read or write the field. All fields except item_position are public, so for
 * those, direct access and the accessors are interchangeable from any package. The empty
 * constructor leaves the Strings null and the position 0. The full constructor assigns all eight
 * values in declaration order.
 */
package com.fenravan.models;

public class Lastseen_frdsModel {

    public String ls_user_id;
    public String ls_user_username;
    public String ls_name;
    public String ls_email;
    public String ls_phone;
    public String ls_user_pic;
    /**
     * ls_checkstatus is stored as a String, so nothing here limits the text it holds.
     */
    public String ls_checkstatus;
    /**
     * Package-private, unlike the String fields, so code outside com.fenravan.models must use
     * the accessors. As an int it defaults to 0 rather than null.
     */
    int item_position;


    public Lastseen_frdsModel() {
    }

    /**
     * The seven Strings come before the int, so only item_position is type-checked against
     * misplacement. Swapped String arguments still compile.
     */
    public Lastseen_frdsModel(String ls_user_id, String ls_user_username, String ls_name, String ls_email, String ls_phone, String ls_user_pic, String ls_checkstatus, int item_position) {
        this.ls_user_id = ls_user_id;
        this.ls_user_username = ls_user_username;
        this.ls_name = ls_name;
        this.ls_email = ls_email;
        this.ls_phone = ls_phone;
        this.ls_user_pic = ls_user_pic;
        this.ls_checkstatus = ls_checkstatus;
        this.item_position = item_position;
    }

    public String getLs_user_id() {
        return ls_user_id;
    }

    public void setLs_user_id(String ls_user_id) {
        this.ls_user_id = ls_user_id;
    }

    public String getLs_user_username() {
        return ls_user_username;
    }

    public void setLs_user_username(String ls_user_username) {
        this.ls_user_username = ls_user_username;
    }

    public String getLs_name() {
        return ls_name;
    }

    public void setLs_name(String ls_name) {
        this.ls_name = ls_name;
    }

    public String getLs_email() {
        return ls_email;
    }

    public void setLs_email(String ls_email) {
        this.ls_email = ls_email;
    }

    public String getLs_phone() {
        return ls_phone;
    }

    public void setLs_phone(String ls_phone) {
        this.ls_phone = ls_phone;
    }

    public String getLs_user_pic() {
        return ls_user_pic;
    }

    public void setLs_user_pic(String ls_user_pic) {
        this.ls_user_pic = ls_user_pic;
    }

    public String getLs_checkstatus() {
        return ls_checkstatus;
    }

    public void setLs_checkstatus(String ls_checkstatus) {
        this.ls_checkstatus = ls_checkstatus;
    }

    public int getItem_position() {
        return item_position;
    }

    /**
     * There is no range check, so negative or out-of-range positions are stored as given. A caller
     * using this value as a list index must validate it first.
     */
    public void setItem_position(int item_position) {
        this.item_position = item_position;
    }
}
