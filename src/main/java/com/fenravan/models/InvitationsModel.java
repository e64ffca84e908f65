/*
 * Stores ten String values for one entry as public fields with plain getter and setter pairs. The
 * no-argument constructor leaves every field null. The ten-argument constructor takes its
 * parameters in a different order from the field declarations, so callers must follow the
 * constructor signature rather than the field list. toString prints the fields in declaration
 * order, not constructor order.
 */
package com.fenravan.models;

public class InvitationsModel {

    public String frd_userid;
    public String frd_username;
    public String user_firstname;
    public String user_lastname;
    /**
     * first_last is set on its own and is not derived from user_firstname and user_lastname.
     * Changing either name through its setter leaves this value as it was.
     */
    public String first_last;
    public String user_email;
    public String user_phoneno;
    public String frd_userpic;
    /**
     * frds_count is held as a String and nothing here parses or checks it, so a caller doing
     * arithmetic with it must parse it first.
     */
    public String frds_count;
    public String frd_invitationtime;

    public InvitationsModel(){

    }

    /**
     * Parameters run id, username, picture, count, time, then first name, last name, email, phone
     * and finally first_last. Since all ten are Strings, a misplaced argument compiles and is
     * stored in the wrong field.
     */
    public InvitationsModel(String frd_userid, String frd_username, String frd_userpic, String frds_count, String frd_invitationtime, String user_firstname, String user_lastname, String user_email, String user_phoneno, String first_last) {
        this.frd_userid = frd_userid;
        this.frd_username = frd_username;
        this.frd_userpic = frd_userpic;
        this.frds_count = frds_count;
        this.frd_invitationtime = frd_invitationtime;
        this.user_firstname = user_firstname;
        this.user_lastname = user_lastname;
        this.user_email = user_email;
        this.user_phoneno = user_phoneno;
        this.first_last = first_last;
    }

    public String getFrd_userid() {
        return frd_userid;
    }

    public void setFrd_userid(String frd_userid) {
        this.frd_userid = frd_userid;
    }

    public String getFrd_username() {
        return frd_username;
    }

    public void setFrd_username(String frd_username) {
        this.frd_username = frd_username;
    }

    public String getFrd_userpic() {
        return frd_userpic;
    }

    public void setFrd_userpic(String frd_userpic) {
        this.frd_userpic = frd_userpic;
    }

    public String getFrds_count() {
        return frds_count;
    }

    public void setFrds_count(String frds_count) {
        this.frds_count = frds_count;
    }

    public String getFrd_invitationtime() {
        return frd_invitationtime;
    }

    public void setFrd_invitationtime(String frd_invitationtime) {
        this.frd_invitationtime = frd_invitationtime;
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
        // Null fields render as the text null. The order here follows the field declarations,
        // which differs from the constructor's parameter order.
        return "InvitationsModel{" +
                "frd_userid='" + frd_userid + '\'' +
                ", frd_username='" + frd_username + '\'' +
                ", user_firstname='" + user_firstname + '\'' +
                ", user_lastname='" + user_lastname + '\'' +
                ", first_last='" + first_last + '\'' +
                ", user_email='" + user_email + '\'' +
                ", user_phoneno='" + user_phoneno + '\'' +
                ", frd_userpic='" + frd_userpic + '\'' +
                ", frds_count='" + frds_count + '\'' +
                ", frd_invitationtime='" + frd_invitationtime + '\'' +
                '}';
    }
}
