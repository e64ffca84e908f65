/*
 * Builds one SQLite create table statement per table by joining the table and column names from
 * DB_PARAMS, giving seven statements: posts, notifications, invitations, device contacts, friends,
 * muted friends and blocked friends. Each statement puts an _id INTEGER PRIMARY KEY first and
 * declares every other column as TEXT. All operands are compile-time constants, so javac assembles
 * each statement as a constant string rather than building it at run time. The statements use
 * plain create table without IF NOT EXISTS, so running one against a database that already has
 * that table raises an SQLite error.
 */
package com.fenravan.database;

public class DB_QUERIES {

    public interface CREATE_TABLE {

        /**
         * In SQLite an INTEGER PRIMARY KEY column aliases the rowid, so _id gets the next row
         * number when an insert leaves it out. Column order follows this concatenation, not
         * DB_PARAMS: the table has 22 columns, and comment_count is the last, at index 21 when _id
         * is counted as 0.
         */
        final static String POSTSTABLE="create table " +DB_PARAMS.TABLES.postviewtable+"(" +
                "_id INTEGER PRIMARY KEY ," +
                DB_PARAMS.COLOMNS.postviewtablecolomns.post_count + " TEXT," +
                DB_PARAMS.COLOMNS.postviewtablecolomns.post_id + " TEXT," +
                DB_PARAMS.COLOMNS.postviewtablecolomns.post_title + " TEXT," +
                DB_PARAMS.COLOMNS.postviewtablecolomns.user_firstname + " TEXT," +
                DB_PARAMS.COLOMNS.postviewtablecolomns.user_lastname+ " TEXT," +
                DB_PARAMS.COLOMNS.postviewtablecolomns.first_last+ " TEXT," +
                DB_PARAMS.COLOMNS.postviewtablecolomns.post_desc + " TEXT," +
                DB_PARAMS.COLOMNS.postviewtablecolomns.post_type + " TEXT," +
                DB_PARAMS.COLOMNS.postviewtablecolomns.post_media + " TEXT," +
                DB_PARAMS.COLOMNS.postviewtablecolomns.video_image + " TEXT," +
                DB_PARAMS.COLOMNS.postviewtablecolomns.view_count + " TEXT," +
                DB_PARAMS.COLOMNS.postviewtablecolomns.like_count + " TEXT," +
                DB_PARAMS.COLOMNS.postviewtablecolomns.post_date + " TEXT," +
                DB_PARAMS.COLOMNS.postviewtablecolomns.post_user_id + " TEXT," +
                DB_PARAMS.COLOMNS.postviewtablecolomns.user_username + " TEXT," +
                DB_PARAMS.COLOMNS.postviewtablecolomns.user_email + " TEXT," +
                DB_PARAMS.COLOMNS.postviewtablecolomns.user_phone + " TEXT," +
                DB_PARAMS.COLOMNS.postviewtablecolomns.user_pic + " TEXT," +
                DB_PARAMS.COLOMNS.postviewtablecolomns.post_like_status + " TEXT," +
                DB_PARAMS.COLOMNS.postviewtablecolomns.type + " TEXT," +
                DB_PARAMS.COLOMNS.postviewtablecolomns.comment_count + " TEXT " +
                ")";

        /**
         * Counts, times and ids here are TEXT, so ORDER BY on them compares strings. For example,
         * a stored count of 10 sorts before 9 because the character 1 is lower than 9.
         */
        final static String NOTIFICATION_TABLE="create table " +DB_PARAMS.TABLES.notificationstable+"(" +
                "_id INTEGER PRIMARY KEY ," +
                DB_PARAMS.COLOMNS.frds_notifications.frduser_id + " TEXT," +
                DB_PARAMS.COLOMNS.frds_notifications.frduser_name + " TEXT," +
                DB_PARAMS.COLOMNS.frds_notifications.user_firstname+ " TEXT," +
                DB_PARAMS.COLOMNS.frds_notifications.user_lastname + " TEXT," +
                DB_PARAMS.COLOMNS.frds_notifications.first_last+ " TEXT," +
                DB_PARAMS.COLOMNS.frds_notifications.user_email + " TEXT," +
                DB_PARAMS.COLOMNS.frds_notifications.user_phoneno + " TEXT," +
                DB_PARAMS.COLOMNS.frds_notifications.frduser_userpic + " TEXT," +
                DB_PARAMS.COLOMNS.frds_notifications.frduser_notifications_count + " TEXT," +
                DB_PARAMS.COLOMNS.frds_notifications.frduser_notification_message + " TEXT," +
                DB_PARAMS.COLOMNS.frds_notifications.frduser_notification_type + " TEXT," +
                DB_PARAMS.COLOMNS.frds_notifications.frduser_reqtime + " TEXT ," +
                DB_PARAMS.COLOMNS.frds_notifications.frduser_notify_id + " TEXT ," +
                DB_PARAMS.COLOMNS.frds_notifications.frduser_post_id + " TEXT " +
                ")";



        /**
         * Each column except the last ends with a comma, and the last ends with a plain TEXT
         * before the closing parenthesis. A new column added at the end must therefore also give
         * the old last column its comma.
         */
        final static String INVITATION_TABLE="create table " +DB_PARAMS.TABLES.invitationstable+"(" +
                "_id INTEGER PRIMARY KEY ," +
                DB_PARAMS.COLOMNS.frds_invitation.frduser_id + " TEXT," +
                DB_PARAMS.COLOMNS.frds_invitation.frduser_name + " TEXT," +
                DB_PARAMS.COLOMNS.frds_invitation.user_firstname+ " TEXT," +
                DB_PARAMS.COLOMNS.frds_invitation.user_lastname+ " TEXT," +
                DB_PARAMS.COLOMNS.frds_invitation.first_last+ " TEXT," +
                DB_PARAMS.COLOMNS.frds_invitation.user_email + " TEXT," +
                DB_PARAMS.COLOMNS.frds_invitation.user_phoneno + " TEXT," +
                DB_PARAMS.COLOMNS.frds_invitation.frduser_userpic + " TEXT," +
                DB_PARAMS.COLOMNS.frds_invitation.frduser_invitations_count + " TEXT," +
                DB_PARAMS.COLOMNS.frds_invitation.frduser_reqtime + " TEXT " +
                ")";



        /**
         * Device contacts table: besides name, phno and email it has one TEXT column per phone
         * type, eleven columns in all besides _id.
         */
        final static  String DEVICECONTACTS_TABLE = "create table " +DB_PARAMS.TABLES.devicecontactstable+"(" +
                "_id INTEGER PRIMARY KEY ," +
                DB_PARAMS.COLOMNS.sync_contacts.name + " TEXT," +
                DB_PARAMS.COLOMNS.sync_contacts.phno + " TEXT," +
                DB_PARAMS.COLOMNS.sync_contacts.email + " TEXT," +
                DB_PARAMS.COLOMNS.sync_contacts.type_home + " TEXT," +
                DB_PARAMS.COLOMNS.sync_contacts.type_work + " TEXT," +
                DB_PARAMS.COLOMNS.sync_contacts.type_faxwork + " TEXT," +
                DB_PARAMS.COLOMNS.sync_contacts.type_faxhome + " TEXT," +
                DB_PARAMS.COLOMNS.sync_contacts.type_pager + " TEXT," +
                DB_PARAMS.COLOMNS.sync_contacts.type_other + " TEXT," +
                DB_PARAMS.COLOMNS.sync_contacts.type_callback + " TEXT," +
                DB_PARAMS.COLOMNS.sync_contacts.type_custom + " TEXT " +
                ")";

     /**
      * The friends, muted and blocked tables are built from three separate column groups in
      * DB_PARAMS that hold the same names, so all three end up with the same eight columns
      * including _id.
      */
     final  static String FRDS_FRDSTABLE = "create table " +DB_PARAMS.TABLES.frds_friendstable+"("
                        +"_id INTEGER PRIMARY KEY ,"
                        +DB_PARAMS.COLOMNS.frds_friendstablecolomns.User_id+" TEXT,"
                        +DB_PARAMS.COLOMNS.frds_friendstablecolomns.Friend_name+" TEXT,"
                        +DB_PARAMS.COLOMNS.frds_friendstablecolomns.User_pic+" TEXT,"
                        +DB_PARAMS.COLOMNS.frds_friendstablecolomns.Tick_status+" TEXT ,"
                        +DB_PARAMS.COLOMNS.frds_friendstablecolomns.frd_name+" TEXT ,"
                        +DB_PARAMS.COLOMNS.frds_friendstablecolomns.frd_email+" TEXT ,"
                        +DB_PARAMS.COLOMNS.frds_friendstablecolomns.frd_phone+" TEXT "
                        +")";


        /**
         * Same layout as FRDS_FRDSTABLE, under the table name mutedtable. A column added to one of
         * the three tables must be added to its group and its statement separately.
         */
        final  static String FRDS_MUTEDTABLE = "create table " +DB_PARAMS.TABLES.frds_mutedtable+"("
                        +"_id INTEGER PRIMARY KEY ,"
                        +DB_PARAMS.COLOMNS.frds_mutedfrdscolomns.User_id+" TEXT,"
                        +DB_PARAMS.COLOMNS.frds_mutedfrdscolomns.Friend_name+" TEXT,"
                        +DB_PARAMS.COLOMNS.frds_mutedfrdscolomns.User_pic+" TEXT,"
                        +DB_PARAMS.COLOMNS.frds_mutedfrdscolomns.Tick_status+" TEXT ,"
                        +DB_PARAMS.COLOMNS.frds_mutedfrdscolomns.frd_name+" TEXT ,"
                        +DB_PARAMS.COLOMNS.frds_mutedfrdscolomns.frd_email+" TEXT ,"
                        +DB_PARAMS.COLOMNS.frds_mutedfrdscolomns.frd_phone+" TEXT "
                        +")";

        /**
         * Blocked friends table, created under the name blockedtable. SQLite ignores the spaces
         * before some commas.
         */
        final  static String FRDS_BLOCKEDTABLE = "create table " +DB_PARAMS.TABLES.frds_blockedtable+"("
                        +"_id INTEGER PRIMARY KEY ,"
                        +DB_PARAMS.COLOMNS.frds_blockedfrdscolomns.User_id+" TEXT,"
                        +DB_PARAMS.COLOMNS.frds_blockedfrdscolomns.Friend_name+" TEXT,"
                        +DB_PARAMS.COLOMNS.frds_blockedfrdscolomns.User_pic+" TEXT,"
                        +DB_PARAMS.COLOMNS.frds_blockedfrdscolomns.Tick_status+" TEXT,"
                        +DB_PARAMS.COLOMNS.frds_blockedfrdscolomns.frd_name+" TEXT ,"
                        +DB_PARAMS.COLOMNS.frds_blockedfrdscolomns.frd_email+" TEXT ,"
                        +DB_PARAMS.COLOMNS.frds_blockedfrdscolomns.frd_phone+" TEXT "
                        +")";



    }
}
