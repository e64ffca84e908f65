/*
 * Holds one entry made of six Strings, an org.json JSONArray of options, a boolean flag and one
 * more String, each as a public field with a getter and setter. The constructor and setter keep
 * the array by reference, and the getter returns it as-is, so every holder shares one mutable
 * array object. The empty constructor leaves the Strings and the array null and the flag false.
 */
package com.fenravan.models;

import org.json.JSONArray;

public class PollsModel {

    public String polls_count;
    public String poll_id;
    public String poll_question;
    public String poll_status;
    public String poll_type;
    public String poll_media;
    /**
     * The array can be null after the no-argument constructor, so callers must check it before
     * calling length() or get() on it.
     */
    public JSONArray polls_options_arraylist;
    /**
     * As a primitive boolean, options_setstatus defaults to false and cannot be null. Its getter
     * uses the is prefix instead of get.
     */
    public boolean options_setstatus;
    /**
     * Unlike options_setstatus, this status is a String, so nothing here restricts its values.
     */
    public String poll_options_polledstatus;


    public PollsModel(){

    }

    public PollsModel(String polls_count, String poll_id, String poll_question, String poll_status, String poll_type, String poll_media, JSONArray polls_options_arraylist, boolean options_setstatus,String poll_options_polledstatus) {
        this.polls_count = polls_count;
        this.poll_id = poll_id;
        this.poll_question = poll_question;
        this.poll_status = poll_status;
        this.poll_type = poll_type;
        this.poll_media = poll_media;
        this.polls_options_arraylist = polls_options_arraylist;
        this.options_setstatus = options_setstatus;
        this.poll_options_polledstatus = poll_options_polledstatus;
    }

    public String getPolls_count() {
        return polls_count;
    }

    public void setPolls_count(String polls_count) {
        this.polls_count = polls_count;
    }

    public String getPoll_id() {
        return poll_id;
    }

    public void setPoll_id(String poll_id) {
        this.poll_id = poll_id;
    }

    public String getPoll_question() {
        return poll_question;
    }

    public void setPoll_question(String poll_question) {
        this.poll_question = poll_question;
    }

    public String getPoll_status() {
        return poll_status;
    }

    public void setPoll_status(String poll_status) {
        this.poll_status = poll_status;
    }

    public String getPoll_type() {
        return poll_type;
    }

    public void setPoll_type(String poll_type) {
        this.poll_type = poll_type;
    }

    public String getPoll_media() {
        return poll_media;
    }

    public void setPoll_media(String poll_media) {
        this.poll_media = poll_media;
    }

    public JSONArray getPolls_options_arraylist() {
        return polls_options_arraylist;
    }

    /**
     * Stores the caller's array itself, so later changes the caller makes to that array show up
     * through this model.
     */
    public void setPolls_options_arraylist(JSONArray polls_options_arraylist) {
        this.polls_options_arraylist = polls_options_arraylist;
    }

    public boolean isOptions_setstatus() {
        return options_setstatus;
    }

    public void setOptions_setstatus(boolean options_setstatus) {
        this.options_setstatus = options_setstatus;
    }

    public String getPoll_options_polledstatus() {
        return poll_options_polledstatus;
    }

    public void setPoll_options_polledstatus(String poll_options_polledstatus) {
        this.poll_options_polledstatus = poll_options_polledstatus;
    }
}
