/*
 * Carries one contact's name, phone number, email and eight per-type strings in package-private
 * fields, so code outside this package must use the getters and setters. Values are stored as
 * passed, with no parsing or checks, and toString lists all eleven fields for logging.
 */
package com.fenravan.models;

public class SyncContactsModel {

    String name;
    String phno;
    String email;
    /**
     * Each type_* field is an independent String. Nothing here links them to phno or requires any
     * of them to be set, so each can be null.
     */
    String type_home;
    String type_work;
    String type_faxwork;
    String type_faxhome;
    String type_pager;
    String type_other;
    String type_callback;
    String type_custom;

    /**
     * Leaves all fields null, to be filled later through the setters.
     */
    public SyncContactsModel() {
    }

    /**
     * Parameters follow the field declaration order one to one: the first argument becomes name,
     * the fourth type_home, the eleventh type_custom.
     */
    public SyncContactsModel(String name, String phno, String email, String type_home, String type_work, String type_faxwork, String type_faxhome, String type_pager, String type_other, String type_callback, String type_custom) {
        this.name = name;
        this.phno = phno;
        this.email = email;
        this.type_home = type_home;
        this.type_work = type_work;
        this.type_faxwork = type_faxwork;
        this.type_faxhome = type_faxhome;
        this.type_pager = type_pager;
        this.type_other = type_other;
        this.type_callback = type_callback;
        this.type_custom = type_custom;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhno() {
        return phno;
    }

    public void setPhno(String phno) {
        this.phno = phno;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getType_home() {
        return type_home;
    }

    public void setType_home(String type_home) {
        this.type_home = type_home;
    }

    public String getType_work() {
        return type_work;
    }

    public void setType_work(String type_work) {
        this.type_work = type_work;
    }

    public String getType_faxwork() {
        return type_faxwork;
    }

    public void setType_faxwork(String type_faxwork) {
        this.type_faxwork = type_faxwork;
    }

    public String getType_faxhome() {
        return type_faxhome;
    }

    public void setType_faxhome(String type_faxhome) {
        this.type_faxhome = type_faxhome;
    }

    public String getType_pager() {
        return type_pager;
    }

    public void setType_pager(String type_pager) {
        this.type_pager = type_pager;
    }

    public String getType_other() {
        return type_other;
    }

    public void setType_other(String type_other) {
        this.type_other = type_other;
    }

    public String getType_callback() {
        return type_callback;
    }

    public void setType_callback(String type_callback) {
        this.type_callback = type_callback;
    }

    public String getType_custom() {
        return type_custom;
    }

    public void setType_custom(String type_custom) {
        this.type_custom = type_custom;
    }

    /**
     * A null field appears as the text null, e.g. email='null', because of string concatenation.
     */
    @Override
    public String toString() {
        return "SyncContactsModel{" +
                "name='" + name + '\'' +
                ", phno='" + phno + '\'' +
                ", email='" + email + '\'' +
                ", type_home='" + type_home + '\'' +
                ", type_work='" + type_work + '\'' +
                ", type_faxwork='" + type_faxwork + '\'' +
                ", type_faxhome='" + type_faxhome + '\'' +
                ", type_pager='" + type_pager + '\'' +
                ", type_other='" + type_other + '\'' +
                ", type_callback='" + type_callback + '\'' +
                ", type_custom='" + type_custom + '\'' +
                '}';
    }
}
