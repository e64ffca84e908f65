/*
 * Holds the string and int constants that name the SQLite database, its tables and each table's
 * columns, and DB_QUERIES joins them into its create table statements. Every member is a field of
 * a nested interface, so each is implicitly public, static and final and is read as
 * DB_PARAMS.TABLES.x or DB_PARAMS.COLOMNS.group.x. Because each value is a compile-time constant,
 * javac copies it into every class that uses it, so a changed value takes effect only once those
 * classes are recompiled.
 */
package com.fenravan.database;

public class DB_PARAMS {

    /**
     * Name of the database and its schema version number, kept apart from the table and column
     * names.
     */
    public interface ids{
         final String DB_NAME="fenravan_db";
         final int DB_VERSION=1;
    }
    /**
     * Table names as they appear in SQL. The create statements use the string value, not the Java
     * field name, so frds_friendstable creates a table called frdstable and postviewtable creates
     * one called postview.
     */
    public interface TABLES {
        String invitationstable="invitationstable";
        String notificationstable="notificationstable";
        String postviewtable="postview";
        String devicecontactstable="devicecontactstable";
        String frds_blockedtable="blockedtable";
        String frds_friendstable="frdstable";
        String frds_mutedtable="mutedtable";

    }

    /**
     * Column names grouped by table, with one nested interface per table. The same string, such as
     * user_firstname, may appear in several groups because each group names columns of a different
     * table.
     */
    public static class COLOMNS{



        public interface frds_invitation{

            String frduser_id="frduser_id";
            String frduser_name="frduser_name";
            String user_firstname="user_firstname";
            String user_lastname="user_lastname";
            String first_last="first_last";
            String user_email="user_email";
            String user_phoneno="user_phoneno";
            String frduser_userpic="frduser_userpic";
            String frduser_invitations_count="frduser_invitations_count";
            String frduser_reqtime="frduser_reqtime";
        }
        public interface frds_notifications{

            String frduser_id="frduser_id";
            String frduser_name="frduser_name";
            String user_firstname="user_firstname";
            String user_lastname="user_lastname";
            String first_last="first_last";
            String user_email="user_email";
            String user_phoneno="user_phoneno";
            String frduser_userpic="frduser_userpic";
            String frduser_notifications_count="frduser_notifications_count";
            String frduser_notification_message="frduser_notification_message";
            String frduser_notification_type="frduser_notification_type";
            String frduser_reqtime="frduser_reqtime";
            String frduser_notify_id="frduser_notify_id";
            String frduser_post_id="frduser_post_id";

        }

        /**
         * Some field names differ from their column names: post_count names the column count. The
         * declaration order here also differs from the column order in POSTSTABLE, where
         * comment_count comes last.
         */
        public interface postviewtablecolomns{

             String post_count="count";
             String post_id="post_id";
             String post_title="post_title";
             String user_firstname="user_firstname";
             String user_lastname="user_lastname";
            String first_last="first_last";
             String post_desc="post_desc";
             String post_type="post_type";
             String post_media="post_media";
             String video_image="video_image";
             String view_count="view_count";
             String like_count="like_count";
            String comment_count="comment_count";
             String post_date="post_date";
             String post_user_id="post_user_id";
             String user_username="user_username";
             String user_email="user_email";
             String user_phone="user_phone";
             String user_pic="user_pic";
             String post_like_status="post_like_status";
            String type="type";

        }
        public interface sync_contacts{

            String name="name";
            String phno="phno";
            String email="email";
            String type_home="type_home";
            String type_work="type_work";
            String type_faxwork="type_faxwork";
            String type_faxhome="type_faxhome";
            String type_pager="type_pager";
            String type_other="type_other";
            String type_callback="type_callback";
            String type_custom="type_custom";



        }
        /**
         * The friends, muted and blocked groups hold identical column names, so the three tables
         * built from them share one layout.
         */
        public interface frds_friendstablecolomns{

            String User_id="User_id";
            String Friend_name="Friend_name";
            String User_pic="User_pic";
            String Tick_status="Tick_status";
            String frd_name="frd_name";
            String frd_email="frd_email";
            String frd_phone="frd_phone";


        }
        public interface frds_mutedfrdscolomns{

            String User_id="User_id";
            String Friend_name="Friend_name";
            String User_pic="User_pic";
            String Tick_status="Tick_status";
            String frd_name="frd_name";
            String frd_email="frd_email";
            String frd_phone="frd_phone";


        }
        public interface frds_blockedfrdscolomns{

            String User_id="User_id";
            String Friend_name="Friend_name";
            String User_pic="User_pic";
            String Tick_status="Tick_status";
            String frd_name="frd_name";
             String frd_email="frd_email";
             String frd_phone="frd_phone";


        }
    }
}
