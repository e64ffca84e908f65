/*
 * Uploads the device's contacts once, as soon as the screen is created. onCreate reads them
 * through readContacts, which rebuilds the devicecontactstable and returns the JSON that
 * syncContactsAPICall posts as the vcard field. The reply comes back through onVolleyResponseGet,
 * which matches it by URL. On success, a dialog that cannot be dismissed sets two session flags
 * and opens FriendsSuggestions; otherwise the server's message is shown. session and db are
 * assigned in onCreate before readContacts runs, because both readContacts and the API call use
 * them.
 */
package com.fenravan.commonusedclasses;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;

import com.fenravan.AppController;
import com.fenravan.R;
import com.fenravan.database.DataBase;
import com.fenravan.models.SyncContactsModel;
import com.fenravan.rest.VolleyResponse;
import com.fenravan.rest.Webapis;
import com.fenravan.utils.Helpers;
import com.fenravan.utils.SessionManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * After OTP or profile creation: reads the first number of each device contact, keeps them in the
 * devicecontactstable and sends them to the server, then goes on to FriendsSuggestions.
 */
public class SyncContacts extends Activity implements VolleyResponse.VolleyResponseListener {

    private static final String TAG = "SyncContacts";
    SessionManager session;
    DataBase db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new SessionManager(this);
        db = AppController.initialiseDb();
        syncContactsAPICall(readContacts());
    }

    /**
     * Returns {"contacts":[{"name":...,"phno":...},...]}; contacts without a number are left out.
     */
    public JSONObject readContacts() {
        // The table is emptied before it is refilled, so the stored rows and the returned JSON
        // come from the same pass over the contacts.
        db.deleteAllRecordsFromTableNew("devicecontactstable");
        JSONArray item_arr = new JSONArray();
        ContentResolver cr = getContentResolver();
        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        while (cursor != null && cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            // Only contacts flagged with a number get the second query against the phone table, so
            // contacts without one cost a single row read.
            if (cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                // An if rather than a while, so only the first phone row of each contact is used
                // and any further numbers are skipped.
                if (pCur.moveToNext()) {
                    SyncContactsModel model = new SyncContactsModel();
                    model.setName(pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
                    model.setPhno(pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                    // The row is stored before the JSON is built, so a JSONException on put still
                    // leaves the contact in the database but drops it from the upload.
                    db.insertDeviceContacts(model);
                    try {
                        JSONObject item_obj = new JSONObject();
                        item_obj.put("name", model.getName());
                        item_obj.put("phno", model.getPhno());
                        item_arr.put(item_obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Closed for each contact inside the HAS_PHONE_NUMBER branch, so at most one phone
                // cursor is open beside the outer one.
                pCur.close();
            }
        }
        // query can return null, and the loop condition already covers that case; the close is
        // guarded the same way.
        if (cursor != null) {
            cursor.close();
        }
        JSONObject contacts_job = new JSONObject();
        try {
            contacts_job.put("contacts", item_arr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "readContacts: final json :" + contacts_job);
        return contacts_job;
    }

    /**
     * The whole contacts object travels as one string field, vcard, next to user_id, signed with
     * the user's app token.
     */
    public void syncContactsAPICall(JSONObject vcard) {
        VolleyResponse volley = new VolleyResponse(SyncContacts.this, true);
        HashMap<String, String> post = new HashMap<>();
        post.put("user_id", session.getStoreData("user_id"));
        post.put("vcard", vcard.toString());
        volley.getVolleyResponse(Webapis.contact_sync, post, session.getStoreData("user_app_token"));
    }

    @Override
    public void onVolleyResponseGet(String response, String URL) throws JSONException {
        // Replies are told apart by URL, and only contact_sync is handled. A reply without status
        // or message makes getString throw JSONException out of this method.
        if (URL.equals(Webapis.contact_sync)) {
            Log.e(TAG, "onVolleyResponseGet: contact_sync :" + response);
            JSONObject job = new JSONObject(response);
            String message = job.getString("message");
            if (job.getString("status").equals("success")) {
                new AlertDialog.Builder(this).setMessage(message).setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // These flags are written only when OK is tapped. The value
                                // nodisplay keeps Home's first-run overlay hidden, since Home
                                // shows it only for display.
                                session.setStoreData("transparentview_state", "nodisplay");
                                session.setStoreData("friendssuggestions_state", "display");
                                startActivity(new Intent(SyncContacts.this, FriendsSuggestions.class));
                            }
                        }).show();
            } else {
                // On failure, only the server's message is shown; the screen stays here and
                // nothing is retried.
                Helpers.alertWithOk(SyncContacts.this, message);
            }
        }
    }
}
