/*
 * Keeps a local SQLite copy of posts, friends, muted and blocked users, invitations, notifications
 * and device contacts, and converts between those rows and model objects. The inner DB_DATA helper
 * creates all seven tables the first time the database file is opened. Every method asks that
 * helper for a handle on each call, except the three bulk deletes that reuse the handle opened in
 * the constructor. Posts, the three friend lists, invitations and notifications each get an
 * insert, an update keyed on one text column, and a read that walks a cursor into an ArrayList of
 * fresh models. Generic helpers take table and column names to delete rows, test for a value, page
 * through rows or count them.
 */
package com.fenravan.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.fenravan.models.Frds_BlockedListModel;
import com.fenravan.models.Frds_FriendsListModel;
import com.fenravan.models.Frds_MutedListModel;
import com.fenravan.models.InvitationsModel;
import com.fenravan.models.NotificationModel;
import com.fenravan.models.PostsModel;
import com.fenravan.models.SyncContactsModel;

import java.util.ArrayList;

public class DataBase
{
    private static final String TAG = "DataBase";
    /**
     * Handle opened once in the constructor through getReadableDatabase. Only deleteTable,
     * InvitationsTable and PostTableDelete use it; every other method fetches its own handle from
     * db_data.
     */
    SQLiteDatabase db;
    Context context;
    /**
     * The helper caches the database it opens, so repeated getReadableDatabase and
     * getWritableDatabase calls return that same object rather than opening new connections.
     */
    DB_DATA db_data;

    public DataBase(Context con)
    {
        this.context = con;
        this.db_data = new DB_DATA(context, DB_PARAMS.ids.DB_NAME, null, DB_PARAMS.ids.DB_VERSION);
        // Opening the file here, not lazily, makes onCreate run during construction when the file
        // is new, so the tables exist before any other method runs.
        this.db = db_data.getReadableDatabase();
    }

    /**
     * Appends one postview row built from the model's getters. The table has no unique key besides
     * the auto-assigned _id, so inserting the same post_id twice stores two rows;
     * isColomnValExistOrNot tells whether a post is already stored. The row id or -1 returned by
     * insert is not used, so a failed insert gives no signal to the caller.
     */
    public void insertPostDetails(PostsModel model)
    {
        SQLiteDatabase db = db_data.getWritableDatabase();
        ContentValues values = new ContentValues();

            values.put("count", model.getPost_count());
            values.put("post_id", model.getPost_id());
            values.put("post_title", model.getPost_title());
            values.put("user_firstname", model.getUser_firstname());
            values.put("user_lastname", model.getUser_lastname());
            values.put("first_last", model.getFirst_lastname());
            values.put("post_desc", model.getPost_desc());
            values.put("post_type", model.getPost_type());
            values.put("post_media", model.getPost_media());
            values.put("video_image", model.getVideo_image());
            values.put("view_count", model.getView_count());
            values.put("like_count", model.getLike_count());
            values.put("post_date", model.getPost_date());
            // The model's user id goes into post_user_id, the column getPostsDetails reads back
            // into user_id.
            values.put("post_user_id", model.getUser_id());
            values.put("user_username", model.getUser_username());
            values.put("user_email", model.getUser_email());
            values.put("user_phone", model.getUser_phone());
            values.put("user_pic", model.getUser_pic());
            values.put("post_like_status", model.getPost_like_status());
            values.put("type", model.getType());
            values.put("comment_count", model.getComment_count());
        Log.e("insert ", "insertmessageDetails: " + values);
        db.insert("postview", null, values);
    }

    /**
     * Overwrites every column of the rows whose post_id equals postid, including post_id itself,
     * so a model carrying a different id re-keys those rows. When no row matches, nothing changes
     * and nothing is inserted.
     */
    public void updatePostDetails(PostsModel model, String postid)
    {
        SQLiteDatabase db = db_data.getWritableDatabase();
        String selectedname = "post_id = ?";
        ContentValues values = new ContentValues();

        values.put("count", model.getPost_count());
        values.put("post_id", model.getPost_id());
        values.put("post_title", model.getPost_title());
        values.put("user_firstname", model.getUser_firstname());
        values.put("user_lastname", model.getUser_lastname());
        values.put("first_last", model.getFirst_lastname());
        values.put("post_desc", model.getPost_desc());
        values.put("post_type", model.getPost_type());
        values.put("post_media", model.getPost_media());
        values.put("video_image", model.getVideo_image());
        values.put("view_count", model.getView_count());
        values.put("like_count", model.getLike_count());
        values.put("post_date", model.getPost_date());
        values.put("post_user_id", model.getUser_id());
        values.put("user_username", model.getUser_username());
        values.put("user_email", model.getUser_email());
        values.put("user_phone", model.getUser_phone());
        values.put("user_pic", model.getUser_pic());
        values.put("post_like_status", model.getPost_like_status());
        values.put("type", model.getType());
        values.put("comment_count", model.getComment_count());

        Log.e("insert ", "insertmessageDetails: " + values);
        // String.valueOf on a null postid yields the text "null", so a null id matches only rows
        // holding that literal string, not SQL NULLs.
        db.update("postview", values, selectedname, new String[]{String.valueOf(postid)});
    }

    /**
     * Removes every postview row whose post_id equals postid. Which rows go is decided by postid
     * alone, whatever the model holds.
     */
    public void deleteAdminPosts(PostsModel model, String postid)
    {
        SQLiteDatabase db = db_data.getWritableDatabase();
        String selectedname = "post_id = ?";
        ContentValues values = new ContentValues();

        values.put("count", model.getPost_count());
        values.put("post_id", model.getPost_id());
        values.put("post_title", model.getPost_title());
        values.put("post_desc", model.getPost_desc());
        values.put("post_type", model.getPost_type());
        values.put("post_media", model.getPost_media());
        values.put("video_image", model.getVideo_image());
        values.put("view_count", model.getView_count());
        values.put("like_count", model.getLike_count());
        values.put("post_date", model.getPost_date());
        values.put("post_user_id", model.getUser_id());
        values.put("user_username", model.getUser_username());
        values.put("user_pic", model.getUser_pic());
        values.put("post_like_status", model.getPost_like_status());
        values.put("type", model.getType());
        values.put("comment_count", model.getComment_count());

        Log.e("insert ", "insertmessageDetails: " + values);
        db.delete("postview", selectedname, new String[]{String.valueOf(postid)});
    }

    /**
     * Reads the whole postview table into new PostsModel objects by assigning their fields
     * straight from named columns. An empty table skips the loop and returns an empty list.
     */
    public ArrayList<PostsModel> getPostsDetails()
    {
        ArrayList<PostsModel> db_messagesList = new ArrayList<>();
        SQLiteDatabase db = db_data.getReadableDatabase();
        // post_id is TEXT, so DESC sorts by string comparison: "9" comes before "10" because '9'
        // is greater than '1'.
        String selectquery = " SELECT * FROM postview ORDER BY post_id DESC";
        Cursor c = db.rawQuery(selectquery, null);
        // moveToFirst returns false on an empty result. The guard is needed because the do-while
        // below would otherwise read a first row that does not exist.
        if (c.moveToFirst())
        {
            do
            {
                PostsModel msg_mod = new PostsModel();
                // Columns are looked up by name, so the column order of SELECT * does not matter.
                // A name missing from the table gives index -1, and getString then throws.
                msg_mod.post_count = c.getString(c.getColumnIndex("count"));
                msg_mod.post_id = c.getString(c.getColumnIndex("post_id"));
                msg_mod.post_title = c.getString(c.getColumnIndex("post_title"));
                msg_mod.user_firstname = c.getString(c.getColumnIndex("user_firstname"));
                msg_mod.user_lastname = c.getString(c.getColumnIndex("user_lastname"));
                msg_mod.first_lastname = c.getString(c.getColumnIndex("first_last"));
                msg_mod.post_desc = c.getString(c.getColumnIndex("post_desc"));
                msg_mod.post_type = c.getString(c.getColumnIndex("post_type"));
                msg_mod.post_media = c.getString(c.getColumnIndex("post_media"));
                msg_mod.video_image = c.getString(c.getColumnIndex("video_image"));
                msg_mod.view_count = c.getString(c.getColumnIndex("view_count"));
                msg_mod.like_count = c.getString(c.getColumnIndex("like_count"));
                msg_mod.post_date = c.getString(c.getColumnIndex("post_date"));
                msg_mod.user_id = c.getString(c.getColumnIndex("post_user_id"));
                msg_mod.user_username = c.getString(c.getColumnIndex("user_username"));
                msg_mod.user_email = c.getString(c.getColumnIndex("user_email"));
                msg_mod.user_phone = c.getString(c.getColumnIndex("user_phone"));
                msg_mod.user_pic = c.getString(c.getColumnIndex("user_pic"));
                msg_mod.post_like_status = c.getString(c.getColumnIndex("post_like_status"));
                msg_mod.type = c.getString(c.getColumnIndex("type"));
                msg_mod.comment_count = c.getString(c.getColumnIndex("comment_count"));
                db_messagesList.add(msg_mod);
            }
            while (c.moveToNext());
        }
        // The models hold their own String objects from getString, so they stay usable after the
        // cursor is closed.
        c.close();
        return db_messagesList;
    }


    /**
     * Appends one frdstable row with no uniqueness check on User_id.
     * isGlobalColomnValExistOrNot("frdstable", "User_id", id) tells whether that user is already
     * stored.
     */
    public void insertFriendsDetails(Frds_FriendsListModel model)
    {
        SQLiteDatabase db = db_data.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("User_id", model.getUser_id());
        values.put("Friend_name", model.getFriend_name());
        values.put("User_pic", model.getUser_pic());
        values.put("Tick_status", model.getTick_status());
        values.put("frd_name", model.getFrd_name());
        values.put("frd_email", model.getFrd_email());
        values.put("frd_phone", model.getFrd_phone());

        db.insert("frdstable", null, values);
    }


    /**
     * Rewrites all columns of the frdstable rows whose User_id equals frd_userid. Every matching
     * row gets the same values, so duplicate rows for one user stay duplicates.
     */
    public void updateFriendsDetails(Frds_FriendsListModel model, String frd_userid)
    {
        SQLiteDatabase db = db_data.getWritableDatabase();
        String updated_userid = "User_id = ?";
        ContentValues values = new ContentValues();
        values.put("User_id", model.getUser_id());
        values.put("Friend_name", model.getFriend_name());
        values.put("User_pic", model.getUser_pic());
        values.put("Tick_status", model.getTick_status());
        values.put("frd_name", model.getFrd_name());
        values.put("frd_email", model.getFrd_email());
        values.put("frd_phone", model.getFrd_phone());
        db.update("frdstable", values, updated_userid, new String[]{String.valueOf(frd_userid)});
    }

    /**
     * Deletes rows from any table where the given column equals frd_userid. The table and column
     * names are pasted into the SQL text and only the value is bound, so both must be real
     * identifiers. For example, "frdstable" and "User_id" give the clause User_id = ? with
     * frd_userid bound.
     */
    public void deleteFriendsDetailsRecord(String tablename, String colomn, String frd_userid)
    {
        SQLiteDatabase db = db_data.getWritableDatabase();
        String updated_userid = colomn + " = ?";
        db.delete(tablename, updated_userid, new String[]{String.valueOf(frd_userid)});
    }


    /**
     * Returns frdstable rows in User_id order. User_id is TEXT, so ids sort as strings: "12" comes
     * before "3".
     */
    public ArrayList<Frds_FriendsListModel> getFrdsListDetails()
    {
        ArrayList<Frds_FriendsListModel> db_friendssList = new ArrayList<>();
        SQLiteDatabase db = db_data.getReadableDatabase();
        String selectquery = " SELECT * FROM frdstable ORDER BY User_id";
        Cursor c = db.rawQuery(selectquery, null);
        if (c.moveToFirst())
        {
            do
            {
                Frds_FriendsListModel friends_mod = new Frds_FriendsListModel();
                friends_mod.user_id = c.getString(c.getColumnIndex("User_id"));
                friends_mod.friend_name = c.getString(c.getColumnIndex("Friend_name"));
                friends_mod.user_pic = c.getString(c.getColumnIndex("User_pic"));
                friends_mod.tick_status = c.getString(c.getColumnIndex("Tick_status"));
                friends_mod.frd_name = c.getString(c.getColumnIndex("frd_name"));
                friends_mod.frd_email = c.getString(c.getColumnIndex("frd_email"));
                friends_mod.frd_phone = c.getString(c.getColumnIndex("frd_phone"));
                db_friendssList.add(friends_mod);
            }
            while (c.moveToNext());
        }
        c.close();
        return db_friendssList;
    }

    /**
     * Muted users share frdstable's column layout. The model's username is stored in Friend_name,
     * and getMutedFrdsListDetails reads Friend_name back into user_username, so the value
     * round-trips.
     */
    public void insertMutedFriendsDetails(Frds_MutedListModel model)
    {
        SQLiteDatabase db = db_data.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("User_id", model.getUser_id());
        values.put("Friend_name", model.getUser_username());
        values.put("User_pic", model.getUser_pic());
        values.put("Tick_status", model.getTick_status());
        values.put("frd_name", model.getFrd_name());
        values.put("frd_email", model.getFrd_email());
        values.put("frd_phone", model.getFrd_phone());

        db.insert("mutedtable", null, values);
    }


    /**
     * Same keyed rewrite as updateFriendsDetails, applied to mutedtable. There is no
     * muted-specific delete; deleteFriendsDetailsRecord takes the table name and works here.
     */
    public void updateMutedFriendsDetails(Frds_MutedListModel model, String frd_userid)
    {
        SQLiteDatabase db = db_data.getWritableDatabase();
        String updated_userid = "User_id = ?";
        ContentValues values = new ContentValues();
        values.put("User_id", model.getUser_id());
        values.put("Friend_name", model.getUser_username());
        values.put("User_pic", model.getUser_pic());
        values.put("Tick_status", model.getTick_status());
        values.put("frd_name", model.getFrd_name());
        values.put("frd_email", model.getFrd_email());
        values.put("frd_phone", model.getFrd_phone());
        db.update("mutedtable", values, updated_userid, new String[]{String.valueOf(frd_userid)});
    }

    /**
     * Reads mutedtable in text order of User_id, mapping Friend_name back to user_username as the
     * insert and update wrote it.
     */
    public ArrayList<Frds_MutedListModel> getMutedFrdsListDetails()
    {
        ArrayList<Frds_MutedListModel> db_friendssList = new ArrayList<>();
        SQLiteDatabase db = db_data.getReadableDatabase();
        String selectquery = " SELECT * FROM mutedtable ORDER BY User_id";
        Cursor c = db.rawQuery(selectquery, null);
        if (c.moveToFirst())
        {
            do
            {
                Frds_MutedListModel friends_mod = new Frds_MutedListModel();
                friends_mod.user_id = c.getString(c.getColumnIndex("User_id"));
                friends_mod.user_username = c.getString(c.getColumnIndex("Friend_name"));
                friends_mod.user_pic = c.getString(c.getColumnIndex("User_pic"));
                friends_mod.tick_status = c.getString(c.getColumnIndex("Tick_status"));
                friends_mod.frd_name = c.getString(c.getColumnIndex("frd_name"));
                friends_mod.frd_email = c.getString(c.getColumnIndex("frd_email"));
                friends_mod.frd_phone = c.getString(c.getColumnIndex("frd_phone"));
                db_friendssList.add(friends_mod);
            }
            while (c.moveToNext());
        }
        c.close();
        return db_friendssList;
    }

    /**
     * Blocked users use the same layout and the same Friend_name-to-username mapping as the muted
     * list, stored in blockedtable.
     */
    public void insterBlockedFriendsList(Frds_BlockedListModel model)
    {
        SQLiteDatabase db = db_data.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("User_id", model.getUser_id());
        values.put("Friend_name", model.getUser_username());
        values.put("User_pic", model.getUser_pic());
        values.put("Tick_status", model.getTick_status());
        values.put("frd_name", model.getFrd_name());
        values.put("frd_email", model.getFrd_email());
        values.put("frd_phone", model.getFrd_phone());

        db.insert("blockedtable", null, values);
    }

    /**
     * Rewrites every blockedtable row whose User_id equals frd_userid. If no row matches, the
     * table is left unchanged.
     */
    public void updateBlockedFriendsDetails(Frds_BlockedListModel model, String frd_userid)
    {
        SQLiteDatabase db = db_data.getWritableDatabase();
        String updated_userid = "User_id = ?";
        ContentValues values = new ContentValues();
        values.put("User_id", model.getUser_id());
        values.put("Friend_name", model.getUser_username());
        values.put("User_pic", model.getUser_pic());
        values.put("Tick_status", model.getTick_status());
        values.put("frd_name", model.getFrd_name());
        values.put("frd_email", model.getFrd_email());
        values.put("frd_phone", model.getFrd_phone());
        db.update("blockedtable", values, updated_userid, new String[]{String.valueOf(frd_userid)});
    }

    /**
     * Builds one Frds_BlockedListModel per blockedtable row, sorted by User_id as text.
     */
    public ArrayList<Frds_BlockedListModel> getBlockedFrdsListDetails()
    {
        ArrayList<Frds_BlockedListModel> db_friendssList = new ArrayList<>();
        SQLiteDatabase db = db_data.getReadableDatabase();
        String selectquery = " SELECT * FROM blockedtable ORDER BY User_id";
        Cursor c = db.rawQuery(selectquery, null);
        if (c.moveToFirst())
        {
            do
            {
                Frds_BlockedListModel block_mod = new Frds_BlockedListModel();
                block_mod.user_id = c.getString(c.getColumnIndex("User_id"));
                block_mod.user_username = c.getString(c.getColumnIndex("Friend_name"));
                block_mod.user_pic = c.getString(c.getColumnIndex("User_pic"));
                block_mod.tick_status = c.getString(c.getColumnIndex("Tick_status"));
                block_mod.frd_name = c.getString(c.getColumnIndex("frd_name"));
                block_mod.frd_email = c.getString(c.getColumnIndex("frd_email"));
                block_mod.frd_phone = c.getString(c.getColumnIndex("frd_phone"));
                db_friendssList.add(block_mod);
            }
            while (c.moveToNext());
        }
        c.close();
        return db_friendssList;
    }

    /**
     * Appends an invitationstable row. The getFrds_count value lands in frduser_invitations_count
     * and the invitation time in frduser_reqtime, the names getInvitationsFrdsListDetails reads.
     */
    public void insertInvitations(InvitationsModel model)
    {
        SQLiteDatabase db = db_data.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("frduser_id", model.getFrd_userid());
        values.put("frduser_name", model.getFrd_username());
        values.put("user_firstname", model.getUser_firstname());
        values.put("user_lastname", model.getUser_lastname());
        values.put("first_last", model.getFirst_last());
        values.put("user_email", model.getUser_email());
        values.put("user_phoneno", model.getUser_phoneno());
        values.put("frduser_userpic", model.getFrd_userpic());
        values.put("frduser_invitations_count", model.getFrds_count());
        values.put("frduser_reqtime", model.getFrd_invitationtime());

        db.insert("invitationstable", null, values);
    }

    /**
     * Rows are matched on frduser_id, so every stored invitation carrying that id is overwritten
     * with this one model.
     */
    public void updateInvitations(InvitationsModel model, String frd_userid)
    {
        SQLiteDatabase db = db_data.getWritableDatabase();
        String updated_userid = "frduser_id = ?";
        ContentValues values = new ContentValues();
        values.put("frduser_id", model.getFrd_userid());
        values.put("frduser_name", model.getFrd_username());
        values.put("user_firstname", model.getUser_firstname());
        values.put("user_lastname", model.getUser_lastname());
        values.put("first_last", model.getFirst_last());
        values.put("user_email", model.getUser_email());
        values.put("user_phoneno", model.getUser_phoneno());
        values.put("frduser_userpic", model.getFrd_userpic());
        values.put("frduser_invitations_count", model.getFrds_count());
        values.put("frduser_reqtime", model.getFrd_invitationtime());
        db.update("invitationstable", values, updated_userid, new String[]{String.valueOf(frd_userid)});
    }

    /**
     * Lists invitations by frduser_id as descending text. For ids "7" and "15", the "7" row comes
     * first.
     */
    public ArrayList<InvitationsModel> getInvitationsFrdsListDetails()
    {
        ArrayList<InvitationsModel> db_invitationsfriendssList = new ArrayList<>();
        SQLiteDatabase db = db_data.getReadableDatabase();
        String selectquery = " SELECT * FROM invitationstable ORDER BY frduser_id DESC";
        Cursor c = db.rawQuery(selectquery, null);
        if (c.moveToFirst())
        {
            do
            {
                InvitationsModel invitation_mod = new InvitationsModel();
                invitation_mod.frd_userid = c.getString(c.getColumnIndex("frduser_id"));
                invitation_mod.frd_username = c.getString(c.getColumnIndex("frduser_name"));
                invitation_mod.user_firstname = c.getString(c.getColumnIndex("user_firstname"));
                invitation_mod.user_lastname = c.getString(c.getColumnIndex("user_lastname"));
                invitation_mod.first_last = c.getString(c.getColumnIndex("first_last"));
                invitation_mod.user_email = c.getString(c.getColumnIndex("user_email"));
                invitation_mod.user_phoneno = c.getString(c.getColumnIndex("user_phoneno"));
                invitation_mod.frd_userpic = c.getString(c.getColumnIndex("frduser_userpic"));
                invitation_mod.frds_count = c.getString(c.getColumnIndex("frduser_invitations_count"));
                invitation_mod.frd_invitationtime = c.getString(c.getColumnIndex("frduser_reqtime"));
                db_invitationsfriendssList.add(invitation_mod);
            }
            while (c.moveToNext());
        }
        c.close();
        return db_invitationsfriendssList;
    }


    /**
     * Appends a notificationstable row. The notification time goes into frduser_reqtime, which the
     * update below matches on and the list sorts by.
     */
    public void insertNotifications(NotificationModel model)
    {
        SQLiteDatabase db = db_data.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("frduser_id", model.getFrd_user_id());
        values.put("frduser_name", model.getFrd_user_name());
        values.put("user_firstname", model.getUser_firstname());
        values.put("user_lastname", model.getUser_lastname());
        values.put("first_last", model.getFirst_last());
        values.put("user_email", model.getUser_email());
        values.put("user_phoneno", model.getUser_phoneno());
        values.put("frduser_userpic", model.getFrd_user_pic());
        values.put("frduser_notifications_count", model.getCount());
        values.put("frduser_notification_message", model.getFrd_notify_message());
        values.put("frduser_notification_type", model.getNotify_type());
        values.put("frduser_reqtime", model.getFrd_notify_on());
        values.put("frduser_notify_id", model.getNotify_id());
        values.put("frduser_post_id", model.getPost_id());

        db.insert("notificationstable", null, values);
    }

    /**
     * Despite the parameter name, frd_userid is compared with frduser_reqtime, so callers pass the
     * notification's time value. Every row holding that exact time string is overwritten,
     * including rows from other users that share it.
     */
    public void updateNotifications(NotificationModel model, String frd_userid)
    {
        SQLiteDatabase db = db_data.getWritableDatabase();
        String update_user = "frduser_reqtime = ?";
        ContentValues values = new ContentValues();
        values.put("frduser_id", model.getFrd_user_id());
        values.put("frduser_name", model.getFrd_user_name());
        values.put("user_firstname", model.getUser_firstname());
        values.put("user_lastname", model.getUser_lastname());
        values.put("first_last", model.getFirst_last());
        values.put("user_email", model.getUser_email());
        values.put("user_phoneno", model.getUser_phoneno());
        values.put("frduser_userpic", model.getFrd_user_pic());
        values.put("frduser_notifications_count", model.getCount());
        values.put("frduser_notification_message", model.getFrd_notify_message());
        values.put("frduser_notification_type", model.getNotify_type());
        values.put("frduser_reqtime", model.getFrd_notify_on());
        values.put("frduser_notify_id", model.getNotify_id());
        values.put("frduser_post_id", model.getPost_id());
        db.update("notificationstable", values, update_user, new String[]{String.valueOf(frd_userid)});
    }

    /**
     * Orders by frduser_reqtime as text, descending. This matches time order only when every
     * stored time uses one fixed-width format with the most significant part first.
     */
    public ArrayList<NotificationModel> getNotficationDetails()
    {
        ArrayList<NotificationModel> db_notificationsfriendssList = new ArrayList<>();
        SQLiteDatabase db = db_data.getReadableDatabase();
        String selectquery = " SELECT * FROM notificationstable ORDER BY frduser_reqtime DESC";
        Cursor c = db.rawQuery(selectquery, null);
        if (c.moveToFirst())
        {
            do
            {
                NotificationModel notification_mod = new NotificationModel();
                notification_mod.frd_user_id = c.getString(c.getColumnIndex("frduser_id"));
                notification_mod.frd_user_name = c.getString(c.getColumnIndex("frduser_name"));
                notification_mod.user_firstname = c.getString(c.getColumnIndex("user_firstname"));
                notification_mod.user_lastname = c.getString(c.getColumnIndex("user_lastname"));
                notification_mod.first_last = c.getString(c.getColumnIndex("first_last"));
                notification_mod.user_email = c.getString(c.getColumnIndex("user_email"));
                notification_mod.user_phoneno = c.getString(c.getColumnIndex("user_phoneno"));
                notification_mod.frd_user_pic = c.getString(c.getColumnIndex("frduser_userpic"));
                notification_mod.count = c.getString(c.getColumnIndex("frduser_notifications_count"));
                notification_mod.frd_notify_message = c.getString(c.getColumnIndex("frduser_notification_message"));
                notification_mod.notify_type = c.getString(c.getColumnIndex("frduser_notification_type"));
                notification_mod.frd_notify_on = c.getString(c.getColumnIndex("frduser_reqtime"));
                notification_mod.notify_id = c.getString(c.getColumnIndex("frduser_notify_id"));
                notification_mod.post_id = c.getString(c.getColumnIndex("frduser_post_id"));
                db_notificationsfriendssList.add(notification_mod);
            }
            while (c.moveToNext());
        }
        c.close();
        return db_notificationsfriendssList;
    }


    /**
     * Looks in sqlite_master for an entry whose tbl_name equals tablename. A table and its indexes
     * share tbl_name, so only whether the count is above zero matters. The comparison is
     * case-sensitive text equality, so a name spelled in other letter case than in its CREATE
     * statement is reported as absent.
     */
    public boolean isTableExists(String tablename)
    {
        SQLiteDatabase db = db_data.getReadableDatabase();
        Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{String.valueOf(tablename)});
        if (cursor != null)
        {
            if (cursor.getCount() > 0)
            {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    /**
     * Empties all seven tables through the constructor's handle and keeps their definitions. The
     * statements are not wrapped in a transaction; if one throws, the tables cleared before it
     * stay empty and the rest keep their rows.
     */
    public void deleteTable()
    {
        db.execSQL("delete from postview");
        db.execSQL("delete from invitationstable");
        db.execSQL("delete from notificationstable");
        db.execSQL("delete from frdstable");
        db.execSQL("delete from mutedtable");
        db.execSQL("delete from blockedtable");
        db.execSQL("delete from devicecontactstable");
    }

    /**
     * Removes every invitation row through the constructor's handle while keeping the table.
     */
    public void InvitationsTable()
    {
        db.execSQL("delete from invitationstable");
    }

    /**
     * Removes every postview row through the constructor's handle while keeping the table.
     */
    public void PostTableDelete()
    {
        db.execSQL("delete from postview");
    }

    /**
     * SQLiteDatabase.delete with a null where clause removes all rows and leaves the table itself
     * in place.
     */
    public void deleteSingleTable(String tablename)
    {
        SQLiteDatabase db = db_data.getWritableDatabase();
        db.delete(tablename, null, null);
    }

    /**
     * Same effect as deleteSingleTable, but built as raw SQL text, so TABLE_NAME is spliced in
     * unquoted and must be a plain table name.
     */
    public void clearDatabase(String TABLE_NAME)
    {
        SQLiteDatabase db = db_data.getWritableDatabase();
        String clearDBQuery = "DELETE FROM " + TABLE_NAME;
        db.execSQL(clearDBQuery);
    }

    /**
     * Description
     * this method is to delete only records from the specified table
     */

    public void deleteAllRecordsFromTable(String tableName)
    {
        // Identical in effect to deleteSingleTable. An already empty table is left as it is,
        // without error.
        SQLiteDatabase db = db_data.getWritableDatabase();
        db.delete(tableName, null, null);
    }

    /**
     * Description
     * this method is to execute the query to delete all the records
     * from the specified table
     */

    public void deleteAllRecordsFromTableNew(String tableName)
    {
        // A DELETE runs on the handle from getReadableDatabase. The helper normally opens the file
        // read-write and returns that same object, which is what lets this write go through.
        String deleteQuery = "DELETE FROM " + tableName;
        SQLiteDatabase db = db_data.getReadableDatabase();
        db.execSQL(deleteQuery);
    }


    public boolean isColomnValExistOrNot(String postid)
    {
        SQLiteDatabase db = db_data.getReadableDatabase();
        // SELECT * fetches whole rows only so they can be counted. One or more matching rows give
        // true.
        Cursor cursor = db.rawQuery("SELECT * FROM postview WHERE post_id = ?", new String[]{String.valueOf(postid)});
        if (cursor != null)
        {
            if (cursor.getCount() > 0)
            {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }


    /**
     * Generic form of the check above: tablename and tablecolon go into the SQL text and searchkey
     * is bound. isGlobalColomnValExistOrNot("frdstable", "User_id", "42") runs SELECT * FROM
     * frdstable WHERE User_id = ? with "42" bound. The columns are TEXT, so "42" does not match a
     * stored "042".
     */
    public boolean isGlobalColomnValExistOrNot(String tablename, String tablecolon, String searchkey)
    {
        SQLiteDatabase db = db_data.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + tablename + " WHERE " + tablecolon + " = ?", new String[]{String.valueOf(searchkey)});
        if (cursor != null)
        {
            if (cursor.getCount() > 0)
            {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    /**
     * Same as deleteFriendsDetailsRecord: deletes from any named table where the named column
     * equals the bound value.
     */
    public void deletePostDetailsRecord(String tablename, String colomn, String frd_userid)
    {
        SQLiteDatabase db = db_data.getWritableDatabase();
        String updated_userid = colomn + " = ?";
        db.delete(tablename, updated_userid, new String[]{String.valueOf(frd_userid)});
    }


    /**
     * Inner, non-static helper class, so each instance keeps a reference to its enclosing
     * DataBase. It creates the schema for a new file and supplies every handle the outer methods
     * use.
     */
    public class DB_DATA extends SQLiteOpenHelper
    {

        public DB_DATA(Context context, String name,
                       SQLiteDatabase.CursorFactory factory, int version)
        {
            // The name and version arguments are not passed on: the helper always opens
            // "fenravan_db" at version 1, so a schema change only reaches onUpgrade if
            // DB_VERSION is raised.
            super(context, DB_PARAMS.ids.DB_NAME, factory, DB_PARAMS.ids.DB_VERSION);
        }

        /**
         * Runs only when the database file does not yet exist. It must declare every column that
         * the insert, update and read methods name, because ContentValues keys and getColumnIndex
         * lookups are matched against these definitions.
         */
        @Override
        public void onCreate(SQLiteDatabase db)
        {
            // _id INTEGER PRIMARY KEY aliases SQLite's rowid, so each insert gets the next id
            // automatically. Every other column is TEXT with no uniqueness constraint, which is
            // why duplicate post_id rows are possible.
            db.execSQL("create table postview"
                    + "(_id INTEGER PRIMARY KEY "
                    + ",count TEXT"
                    + ",post_id TEXT"
                    + ",post_title TEXT"
                    + ",user_firstname TEXT"
                    + ",user_lastname TEXT"
                    + ",first_last TEXT"
                    + ",post_desc TEXT"
                    + ",post_type TEXT"
                    + ",post_media TEXT"
                    + ",video_image TEXT"
                    + ",view_count TEXT"
                    + ",like_count TEXT"
                    + ",post_date TEXT"
                    + ",post_user_id TEXT"
                    + ",user_username TEXT"
                    + ",user_email TEXT"
                    + ",user_phone TEXT"
                    + ",user_pic TEXT"
                    + ",post_like_status TEXT"
                    + ",type TEXT"
                    + ",comment_count TEXT"
                    + " )");

            // frdstable, mutedtable and blockedtable share one layout, so the three friend-list
            // models can use matching insert, update and read code.
            db.execSQL("create table frdstable"
                    + "(_id INTEGER PRIMARY KEY "
                    + ",User_id TEXT"
                    + ",Friend_name TEXT"
                    + ",User_pic TEXT"
                    + ",Tick_status TEXT "
                    + ",frd_name TEXT "
                    + ",frd_email TEXT "
                    + ",frd_phone TEXT )");

            db.execSQL("create table mutedtable"
                    + "(_id INTEGER PRIMARY KEY "
                    + ",User_id TEXT"
                    + ",Friend_name TEXT"
                    + ",User_pic TEXT"
                    + ",Tick_status TEXT "
                    + ",frd_name TEXT "
                    + ",frd_email TEXT "
                    + ",frd_phone TEXT )");

            db.execSQL("create table blockedtable"
                    + "(_id INTEGER PRIMARY KEY "
                    + ",User_id TEXT"
                    + ",Friend_name TEXT"
                    + ",User_pic TEXT"
                    + ",Tick_status TEXT"
                    + ",frd_name TEXT "
                    + ",frd_email TEXT "
                    + ",frd_phone TEXT )");

            db.execSQL("create table invitationstable"
                    + "(_id INTEGER PRIMARY KEY "
                    + ",frduser_id TEXT"
                    + ",frduser_name TEXT"
                    + ",user_firstname TEXT"
                    + ",user_lastname TEXT"
                    + ",first_last TEXT"
                    + ",user_email TEXT"
                    + ",user_phoneno TEXT"
                    + ",frduser_userpic TEXT"
                    + ",frduser_invitations_count TEXT"
                    + ",frduser_reqtime TEXT )");

            // notificationstable extends the invitation layout with message, type, notify id and
            // post id columns. Its frduser_reqtime column doubles as the update key.
            db.execSQL("create table notificationstable"
                    + "(_id INTEGER PRIMARY KEY "
                    + ",frduser_id TEXT"
                    + ",frduser_name TEXT"
                    + ",user_firstname TEXT"
                    + ",user_lastname TEXT"
                    + ",first_last TEXT"
                    + ",user_email TEXT"
                    + ",user_phoneno TEXT"
                    + ",frduser_userpic TEXT"
                    + ",frduser_notifications_count TEXT"
                    + ",frduser_notification_message TEXT"
                    + ",frduser_notification_type TEXT"
                    + ",frduser_reqtime TEXT "
                    + ",frduser_notify_id TEXT "
                    + ",frduser_post_id TEXT )");

            // Only insertDeviceContacts writes this table, and deleteTable clears it. There is no
            // typed read method for it; getAllRecordsFromStartToLimit and getTableSize accept its
            // name.
            db.execSQL("create table devicecontactstable"
                    + "(_id INTEGER PRIMARY KEY "
                    + ",name TEXT"
                    + ",phno TEXT"
                    + ",email TEXT"
                    + ",type_home TEXT"
                    + ",type_work TEXT"
                    + ",type_faxwork TEXT"
                    + ",type_faxhome TEXT"
                    + ",type_pager TEXT"
                    + ",type_other TEXT"
                    + ",type_callback TEXT"
                    + ",type_custom TEXT )");
        }

        /**
         * Leaves every table untouched when the stored version is lower than the helper's.
         * onCreate runs only for a new file, so a schema change made there reaches existing
         * installs only through code placed here.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int arg1, int arg2)
        {
        }

    }

    // For Device Contacts

    public void insertDeviceContacts(SyncContactsModel model)
    {
        // model.toString() is evaluated first, so a null model throws here before the database is
        // touched.
        Log.d(TAG, "insertDeviceContacts() called with: model = [" + model.toString() + "]");
        SQLiteDatabase db = db_data.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", model.getName());
        values.put("phno", model.getPhno());
        values.put("email", model.getEmail());

        values.put("type_home", model.getType_home());
        values.put("type_work", model.getType_work());
        values.put("type_faxwork", model.getType_faxwork());
        values.put("type_faxhome", model.getType_faxhome());
        values.put("type_pager", model.getType_pager());
        values.put("type_other", model.getType_other());
        values.put("type_callback", model.getType_callback());
        values.put("type_custom", model.getType_custom());

        // Appends one row per call with no duplicate check. Syncing the same contacts twice
        // doubles them unless the table is cleared first, for example with
        // deleteSingleTable("devicecontactstable").
        db.insert("devicecontactstable", null, values);
    }


    /**
     * Returns an open cursor over up to limit rows of tableName after skipping start rows, and the
     * caller must close it. With start 20 and limit 10, the query ends in LIMIT 20, 10 and yields
     * rows 21 to 30. Without an ORDER BY, the order is whatever SQLite produces.
     */
    public Cursor getAllRecordsFromStartToLimit(String tableName, int start, int limit)
    {

        Log.d(TAG, "getAllRecordsFromStartToLimit() called with: tableName = [" + tableName + "], start = [" + start + "], limit = [" + limit + "]");
        Cursor c = null;
        try
        {
            SQLiteDatabase db = db_data.getReadableDatabase();
            // In SQLite's LIMIT a, b form the first number is the offset and the second the row
            // count; a negative count means no upper bound.
            String query = "SELECT * FROM " + tableName + " LIMIT " + start + ", " + limit;
            Log.i(TAG, "getAllRecordsFromStartToLimit: query : " + query);
            c = db.rawQuery(query, null);
        }
        catch (Exception e)
        {
            // Any failure, such as an unknown table name, is printed and the method returns null,
            // so callers must check for null before using the cursor.
            e.printStackTrace();
        }
        return c;
    }

    /**
     * Description
     * this method is used return the number of records present in
     * the specified Table
     */

    public int getTableSize(String tableName)
    {
        // Counts rows by running SELECT * and reading the cursor's count, which makes SQLite step
        // through the full result. An empty table gives 0.
        String countQuery = "SELECT * FROM " + tableName;
        Cursor cursor = db_data.getReadableDatabase().rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        cursor.close();
        return cnt;
    }

}
