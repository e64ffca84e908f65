/*
 * Shows the user's contacts from the getunmatchedcontacts call in a checkable list, lets the user
 * filter, check or uncheck them, and sends the checked ones to the server. Loading fills
 * contacts_list and marks every entry checked. The text watcher swaps in an adapter over a
 * filtered list that holds the same model objects, so status changes still reach contacts_list.
 * Inviting posts the checked contacts in batches of 100 indices through
 * getSelectedContactDetailsList and sendContactReqAPiCall. Each successful response in
 * onVolleyResponseGet starts the next batch until apimin passes the list end. Skip and the final
 * confirmation both store session flags and open InviteFriends.
 */
package com.fenravan.commonusedclasses;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenravan.R;
import com.fenravan.handlers.ContactsAdapter;
import com.fenravan.models.ContactsModel;
import com.fenravan.rest.VolleyResponse;
import com.fenravan.rest.Webapis;
import com.fenravan.utils.ConnectionDetector;
import com.fenravan.utils.Helpers;
import com.fenravan.utils.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives its own click events and the Volley results for both requests it makes;
 * onVolleyResponseGet tells the two results apart by URL.
 */
public class Contacts extends Activity implements View.OnClickListener, VolleyResponse.VolleyResponseListener {
    private static final String TAG = "Contacts";
    ConnectionDetector con;

    CheckBox contact_all_chk;
    RelativeLayout contact_allcheck_chk;
    EditText contact_countrycode_et;
    private RecyclerView contact_friends_rcv;
    Button contact_invite_btn;
    Button contact_skip_btn;


    /**
     * Adapter currently attached to the RecyclerView; the filter replaces it with one over a
     * filtered list, so later notifyDataSetChanged calls refresh that filtered view.
     */
    ContactsAdapter contacts_adapter;
    /**
     * Full list from the last successful load; batching and SignleCheckUncheckOption index into
     * it, and the filter never replaces it.
     */
    ArrayList<ContactsModel> contacts_list;
    /**
     * Checked-contact JSON objects for the current batch; cleared at the start of each batch and
     * also by checkAtleastOneitemorNot.
     */
    ArrayList<JSONObject> contactsug_jcratedobj_list;
    /**
     * Request payload read by sendContactReqAPiCall, which calls toString on it, so
     * selectedAllContacts or getSelectedContactDetailsList must set it first.
     */
    JSONObject contactsug_obj;
    JSONArray item_array;
    JSONObject item_obj;
    LinearLayoutManager contacts_llm;
    ProgressDialog pd;
    SessionManager session;
    /**
     * Counts back presses since the last exit; onBackPressed resets it on the second press.
     */
    int back_button_count = 0;
    /**
     * Start index of the next batch passed to getSelectedContactDetailsList; raised by 100 after
     * each successful send, and back to 0 once the last batch is sent.
     */
    int apimin = 0;
    /**
     * Exclusive end index of the current batch, capped at contacts_list.size().
     */
    int contactlistsize = 0;
    /**
     * Written by the check-all, uncheck-all and single-item handlers and by the scan in
     * checkAtleastOneitemorNot, which returns it.
     */
    boolean selected_atleastonecontactstatus = false;

    /**
     * Wires the views and starts with the check-all box ticked and the list empty, then loads
     * contacts only when a connection is reported; otherwise an alert is shown and the list stays
     * empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        session = new SessionManager(this);
        con = new ConnectionDetector(this);
        contact_all_chk = (CheckBox) findViewById(R.id.contact_all_chk);
        contact_skip_btn = (Button) findViewById(R.id.contact_skip_btn);
        contact_invite_btn = (Button) findViewById(R.id.contact_invite_btn);
        contact_allcheck_chk = (RelativeLayout) findViewById(R.id.contact_allcheck_chk);
        contact_countrycode_et = (EditText) findViewById(R.id.contact_countrycode_et);
        contact_friends_rcv = (RecyclerView) findViewById(R.id.contact_friends_rcv);
        contacts_list = new ArrayList<>();
        contacts_adapter = new ContactsAdapter(contacts_list, this);
        contacts_llm = new GridLayoutManager(this, 1);
        contact_friends_rcv.setLayoutManager(contacts_llm);
        contact_friends_rcv.setAdapter(contacts_adapter);
        contact_all_chk.setOnClickListener(this);
        contact_skip_btn.setOnClickListener(this);
        contact_invite_btn.setOnClickListener(this);
        // Ticked before any data arrives; the load handler ticks it again and marks the loaded
        // entries.
        contact_all_chk.setChecked(true);
        setCheckAllOptions();
        // Must exist before any batch or checkAtleastOneitemorNot scan, since both clear it.
        contactsug_jcratedobj_list = new ArrayList<>();
        if (con.isConnectingToInternet()) {
            getContactsAPICall();
        } else {
            Helpers.alertWithOk(this, getResources().getString(R.string.error_internet));
        }
        this.contact_countrycode_et.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Case-insensitive substring match on name or phone, rebuilt from the full list on
            // every change, so deleting text restores entries and an empty query matches all; e.g.
            // typing 55 keeps every contact whose phone contains 55.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CharSequence inputstr = s.toString().toLowerCase();
                List<ContactsModel> filteredList = new ArrayList<>();
                for (int i = 0; i < Contacts.this.contacts_list.size(); i++) {
                    String text = Contacts.this.contacts_list.get(i).getUsername().toLowerCase();
                    String phnumber = Contacts.this.contacts_list.get(i).getUser_phone().toLowerCase();
                    if (text.contains(inputstr.toString()) || phnumber.contains(inputstr.toString())) {
                        filteredList.add(Contacts.this.contacts_list.get(i));
                    }
                }
                // A fresh layout manager and adapter are attached on each keystroke; because the
                // filtered list shares model objects with contacts_list, checks made in the
                // filtered view are kept.
                Contacts.this.contact_friends_rcv.setLayoutManager(new LinearLayoutManager(Contacts.this));
                Contacts.this.contacts_adapter = new ContactsAdapter(filteredList, Contacts.this);
                Contacts.this.contact_friends_rcv.setAdapter(Contacts.this.contacts_adapter);
                Contacts.this.contacts_adapter.notifyDataSetChanged();
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void onClick(View v) {
        // For the check-all box, its state after the click decides whether every entry is checked
        // or unchecked.
        switch (v.getId()) {
            case R.id.contact_all_chk:
                if (this.contact_all_chk.isChecked()) {
                    setCheckAllOptions();
                    return;
                } else {
                    setUncheckAllOptions();
                    return;
                }
            case R.id.contact_invite_btn:
                if (!this.con.isConnectingToInternet()) {
                    Helpers.alertWithOk(this, getResources().getString(R.string.error_internet));
                    return;
                }
                Log.e(TAG, "onClick: contacts_listsize :" + this.contacts_list.size());
                Log.e(TAG, "onClick: checkAtleastOneitemorNot :" + checkAtleastOneitemorNot(this.apimin, this.contacts_list.size()));
                // The scan runs from index 0 to the list end, and it returns true if the flag is
                // already set from an earlier check-all or single check, even when no entry is
                // checked now.
                if (checkAtleastOneitemorNot(this.apimin, this.contacts_list.size())) {
                    // The progress dialog stays up across all batches; the response handler
                    // dismisses it after the last batch or on a failed status.
                    showPDialog();
                    // contacts are sent in batches of 100
                    if (this.contacts_list.size() > this.apimin) {
                        // A list under 100 goes in one request covering everything from apimin to
                        // the end.
                        if (this.contacts_list.size() < 100) {
                            getSelectedContactDetailsList(this.apimin, this.contacts_list.size());
                            return;
                        }
                        // Otherwise the first batch ends 100 past apimin, capped at the list size,
                        // e.g. 250 contacts send 0–99 now, then 100–199 and 200–249 from the
                        // response handler.
                        this.contactlistsize = Math.min(this.apimin + 100, this.contacts_list.size());
                        getSelectedContactDetailsList(this.apimin, this.contactlistsize);
                        return;
                    }
                    // Nothing to send (an empty list): the dialog goes again.
                    hidePDialog();
                    return;
                } else {
                    Helpers.alertWithOk(this, "Please select Atleast one contact");
                    return;
                }
            // Skipping stores skipselected and display, where the post-send confirmation stores
            // sendselected and nodisplay, before opening InviteFriends; this activity is not
            // finished.
            case R.id.contact_skip_btn:
                this.session.setStoreData("contact_skipstatus", "skipselected");
                this.session.setStoreData("friendssuggestions_state", "display");
                startActivity(new Intent(this, InviteFriends.class));
                return;
            default:
                return;
        }
    }

    /**
     * Requests the contact list with the stored user id and token; the reply arrives in
     * onVolleyResponseGet under Webapis.getunmatchedcontacts.
     */
    public void getContactsAPICall() {
        VolleyResponse volley_req = new VolleyResponse(this, true);
        HashMap<String, String> post = new HashMap<>();
        post.put("user_id", this.session.getStoreData("user_id"));
        volley_req.getVolleyResponse(Webapis.getunmatchedcontacts, post, this.session.getStoreData("user_app_token"));
    }

    /**
     * Posts contactsug_obj as a JSON string with the given type; batches pass 1 and
     * selectedAllContacts passes 0. The reply arrives under Webapis.sendcontactsuggreq and drives
     * the next batch.
     */
    public void sendContactReqAPiCall(String type) {
        VolleyResponse volley_req = new VolleyResponse(this, false);
        HashMap<String, String> post = new HashMap<>();
        post.put("user_id", this.session.getStoreData("user_id"));
        post.put("contacts", this.contactsug_obj.toString());
        post.put("type", type);
        volley_req.getVolleyResponse(Webapis.sendcontactsuggreq, post, this.session.getStoreData("user_app_token"));
    }

    /**
     * A body that is not JSON, or that lacks status or message, throws JSONException out of this
     * method before any state changes.
     */
    public void onVolleyResponseGet(String response, String URL) throws JSONException {
        if (URL.equals(Webapis.getunmatchedcontacts)) {
            Log.e(TAG, "onVolleyResponseGet:getunmanched res :" + response);
            JSONObject job = new JSONObject(response);
            String status = job.getString("status");
            String message = job.getString("message");
            if (status.equals("success")) {
                // Rebuilds the list from matched, numbering item_position by array index, then
                // marks every entry checked, so a fresh load starts fully selected.
                JSONArray jarray = job.getJSONArray("matched");
                this.contacts_list.clear();
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject job1 = jarray.getJSONObject(i);
                    ContactsModel model = new ContactsModel();
                    model.setUsername(job1.getString("user_name"));
                    model.setStatus("uncheck");
                    model.setUser_phone(job1.getString("user_mobile"));
                    model.setItem_position(i);
                    this.contacts_list.add(model);
                }
                this.contacts_adapter.notifyDataSetChanged();
                this.contact_friends_rcv.setItemAnimator(new DefaultItemAnimator());
                this.contact_all_chk.setChecked(true);
                setCheckAllOptions();
            } else {
                // INVISIBLE rather than GONE, so the check-all row keeps its space.
                this.contact_allcheck_chk.setVisibility(View.INVISIBLE);
                Helpers.alertWithOk(this, message);
            }
        } else if (URL.equals(Webapis.sendcontactsuggreq)) {
            JSONObject job = new JSONObject(response);
            String status = job.getString("status");
            String message = job.getString("message");
            if (status.equals("success")) {
                Log.e(TAG, "onVolleyResponseGet: contacts_listsize :" + this.contacts_list.size());
                Log.e(TAG, "onVolleyResponseGet: apimin :" + this.apimin);
                // Each success moves apimin to the next batch start; with 250 contacts the starts
                // run 0, 100 and 200, and at 300 nothing is left, so the confirmation shows.
                this.apimin += 100;
                if (this.contacts_list.size() > this.apimin) {
                    this.contactlistsize = this.apimin + 100;
                    // Caps the batch end at the list size, e.g. apimin 200 of 250 gives an end of
                    // 250, not 300.
                    if (this.contactlistsize > this.contacts_list.size()) {
                        this.contactlistsize = this.contacts_list.size();
                        Log.e(TAG, "onVolleyResponseGet: contactsarraylistsize:" + this.contacts_list.size());
                        Log.e(TAG, "onVolleyResponseGet: contactlistsize:" + this.contactlistsize);
                    }
                    getSelectedContactDetailsList(this.apimin, this.contactlistsize);
                } else {
                    // All batches are sent: a later invite starts again from the first one.
                    this.apimin = 0;
                    hidePDialog();
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                    // Not cancelable, so the user leaves only through OK, which records the send
                    // in the session and opens InviteFriends.
                    alertDialogBuilder.setMessage(message).setCancelable(false).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Contacts.this.session.setStoreData("contact_skipstatus", "sendselected");
                            Contacts.this.session.setStoreData("friendssuggestions_state", "nodisplay");
                            Contacts.this.startActivity(new Intent(Contacts.this, InviteFriends.class));
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                    alertDialog.getWindow().getAttributes();
                    ((TextView) alertDialog.findViewById(android.R.id.message)).setTextSize(16.0f);
                    // The button and message view exist only after show(), so styling must come
                    // after it.
                    Button btn1 = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    btn1.setTextSize(16.0f);
                    btn1.setTextColor(getResources().getColor(R.color.appbgcolor));
                    btn1.setInputType(InputType.TYPE_NULL);
                }
            } else {
                // On a failed status apimin is not advanced, so the next invite resumes from the
                // batch that failed.
                Helpers.alertWithOk(this, message);
                hidePDialog();
            }
        }
    }

    /**
     * Appends ten identical unchecked sample entries to contacts_list without clearing it and
     * without setting item_position.
     */
    public void getContactsDetails() {
        for (int i = 0; i < 10; i++) {
            ContactsModel model = new ContactsModel();
            model.setProfile_pic("contact pic");
            model.setUsername("Sample User");
            model.setUser_phone("5550100000");
            model.setStatus("uncheck");
            this.contacts_list.add(model);
        }
        this.contacts_adapter.notifyDataSetChanged();
        this.contact_friends_rcv.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Marks every entry checked and sets the flag even when the list is empty; the name, picture
     * and phone setters write back the values they just read.
     */
    public void setCheckAllOptions() {
        this.selected_atleastonecontactstatus = true;
        for (int i = 0; i < this.contacts_list.size(); i++) {
            ContactsModel model = this.contacts_list.get(i);
            model.setUsername(model.getUsername());
            model.setProfile_pic(model.getProfile_pic());
            model.setStatus("check");
            model.setUser_phone(model.getUser_phone());
        }
        this.contacts_adapter.notifyDataSetChanged();
        this.contact_friends_rcv.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Marks every entry unchecked and clears the flag, so the invite scan must find a checked
     * entry on its own.
     */
    public void setUncheckAllOptions() {
        this.selected_atleastonecontactstatus = false;
        for (int i = 0; i < this.contacts_list.size(); i++) {
            ContactsModel model = this.contacts_list.get(i);
            model.setUsername(model.getUsername());
            model.setProfile_pic(model.getProfile_pic());
            model.setStatus("uncheck");
            model.setUser_phone(model.getUser_phone());
        }
        this.contacts_adapter.notifyDataSetChanged();
        this.contact_friends_rcv.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Sets the status of the contacts_list entry at index pos; a pos outside the list changes
     * nothing. The flag follows only this one entry, so unchecking one item clears it even while
     * others stay checked, and the invite scan sets it again.
     */
    public void SignleCheckUncheckOption(String status, int pos) {
        Log.e(TAG, "SignleCheckUncheckOption: position :" + pos);
        Log.e(TAG, "SignleCheckUncheckOption: status :" + status);
        if (status.equals("check")) {
            this.selected_atleastonecontactstatus = true;
        } else {
            this.selected_atleastonecontactstatus = false;
        }
        for (int i = 0; i < this.contacts_list.size(); i++) {
            if (i == pos) {
                ContactsModel model = this.contacts_list.get(i);
                model.setUsername(model.getUsername());
                model.setProfile_pic(model.getProfile_pic());
                model.setStatus(status);
            }
        }
        this.contacts_adapter.notifyDataSetChanged();
        this.contact_friends_rcv.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Returns true when the flag is already set or any entry at indices 0 to listsize minus 1 is
     * checked; loopcount is only logged, and the batch object list is cleared as a side effect.
     */
    public boolean checkAtleastOneitemorNot(int loopcount, int listsize) {
        Log.e(TAG, "getSelectedContactDetailsList:minmax :" + loopcount + " " + listsize);
        this.contactsug_jcratedobj_list.clear();
        for (int i = 0; i < listsize; i++) {
            ContactsModel model = this.contacts_list.get(i);
            Log.e(TAG, "checkAtleastOneitemorNot: status :i pos :" + i + " :" + model.getStatus());
            if (model.getStatus().equals("check")) {
                this.selected_atleastonecontactstatus = true;
            }
        }
        return this.selected_atleastonecontactstatus;
    }

    /**
     * Collects checked contacts with indices in [loopcount, listsize); listsize must not exceed
     * contacts_list.size().
     */
    public void getSelectedContactDetailsList(int loopcount, int listsize) {
        Log.e(TAG, "getSelectedContactDetailsList:minmax :" + loopcount + " " + listsize);
        this.contactsug_jcratedobj_list.clear();
        // A fresh wrapper for each batch, so a batch with no checked contact is sent empty and the
        // next one follows.
        this.contactsug_obj = new JSONObject();
        // Unchecked entries are skipped; e.g. in the batch 100 to 199 with only index 150 checked,
        // one object is sent.
        for (int i = loopcount; i < listsize; i++) {
            Log.e(TAG, "getSelectedContactDetailsList: i :" + i);
            ContactsModel model = this.contacts_list.get(i);
            if (model.getStatus().equals("check")) {
                String username = model.getUsername();
                String userphone = model.getUser_phone();
                Log.e(TAG, "getSelectedContactDetailsList: name " + username);
                Log.e(TAG, "getSelectedContactDetailsList: userid " + userphone);
                // Each object carries user_name and user_phno; a put failure drops only that
                // contact from the batch.
                this.item_obj = new JSONObject();
                try {
                    this.item_obj.put("user_name", username);
                    this.item_obj.put("user_phno", userphone);
                    this.contactsug_jcratedobj_list.add(this.item_obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The array is wrapped as the contacts field and sent with type 1; if that put fails,
        // nothing is sent.
        this.item_array = new JSONArray(this.contactsug_jcratedobj_list);
        Log.e(TAG, "getSelectedContactDetailsList: itemarray :" + this.item_array);
        Log.e(TAG, "getSelectedContactDetailsList: itemarray_length :" + this.item_array.length());
        try {
            this.contactsug_obj.put("contacts", this.item_array);
            Log.e(TAG, "readContactsnew: final json :" + this.contactsug_obj.toString());
            sendContactReqAPiCall("1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends type 0 with a contacts array holding an entry whose name and phone are empty strings.
     * That entry is appended to whatever contactsug_jcratedobj_list already holds, since this
     * method does not clear it.
     */
    public void selectedAllContacts() {
        this.contactsug_obj = new JSONObject();
        this.item_obj = new JSONObject();
        try {
            this.item_obj.put("user_name", "");
            this.item_obj.put("user_phno", "");
            this.contactsug_jcratedobj_list.add(this.item_obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.item_array = new JSONArray(this.contactsug_jcratedobj_list);
        try {
            this.contactsug_obj.put("contacts", this.item_array);
            Log.e(TAG, "readContactsnew: finaljson_all :" + this.contactsug_obj.toString());
            sendContactReqAPiCall("0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first press only shows a hint; the second moves the task to the background instead of
     * finishing and resets the count. The count has no timeout, so the second press may come any
     * time later.
     */
    public void onBackPressed() {
        this.back_button_count++;
        if (this.back_button_count == 1) {
            Toast.makeText(this, "Press back one more time to exit", Toast.LENGTH_LONG).show();
            return;
        }
        this.back_button_count = 0;
        moveTaskToBack(true);
    }

    public void showPDialog() {
        // Each call creates a new dialog and overwrites pd, so hidePDialog dismisses only the
        // latest one.
        this.pd = ProgressDialog.show(this, "", "loading...");
    }

    public void hidePDialog() {
        // pd is null until showPDialog first runs.
        if (this.pd != null) {
            this.pd.dismiss();
        }
    }

    /**
     * Opens the SMS composer addressed to phonenumber; the body holds share_content, the from
     * label, and the stored first and last name with the username in parentheses. Sending is left
     * to the user.
     */
    public void composeMessage(String phonenumber) {
        String message = getResources().getString(R.string.share_content) + "\n\n" + getResources().getString(R.string.from) + "\n" + this.session.getStoreData("user_firstname") + " " + this.session.getStoreData("user_lastname") + "\n(" + this.session.getStoreData("user_username") + ")";
        Uri uri = Uri.parse("smsto:" + phonenumber);
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
        smsIntent.putExtra("sms_body", message);
        startActivity(smsIntent);
    }
}
