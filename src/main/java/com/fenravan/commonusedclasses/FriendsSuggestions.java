/*
 * Lets a user pick which matched contacts get a friend suggestion. On start it asks the server for
 * matched contacts and fills fs_list_arr, which the shared adapter shows as rows that all start
 * checked. The search box filters those rows, and the check-all box and the per-row callback flip
 * each model's status between "check" and "uncheck". Send posts the checked user ids in windows of
 * 100 entries, one request at a time: each successful reply moves apimin on and sends the next
 * window until the list is used up. Skip goes straight to Contacts.
 */
package com.fenravan.commonusedclasses;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.fenravan.handlers.FriendsSuggestionsAdapter;
import com.fenravan.models.FriendSuggestionModel;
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

public class FriendsSuggestions extends Activity implements View.OnClickListener, VolleyResponse.VolleyResponseListener {

    private static final String TAG = "FriendsSuggestions";
    ProgressDialog pd;
    SessionManager session;
    ConnectionDetector con;
    CheckBox fs_all_chk;
    Button fp_skip_btn,fp_send_btn;
    /**
     * Counts back presses since the last exit, so the second press leaves and the first only
     * warns.
     */
    int back_button_count = 0;
    /**
     * Start index, inclusive, of the window of fs_list_arr that is being sent. It is raised by 100
     * after each successful send and reset to 0 after the last one.
     */
    int apimin = 0;
    /**
     * End index, exclusive, of the current window, never past fs_list_arr.size().
     */
    int contactlistsize = 0;
    private RecyclerView fs_friends_rcv;
    FriendsSuggestionsAdapter fs_adapter;
    ArrayList<FriendSuggestionModel> fs_list_arr;
    LinearLayoutManager fs_llm;
    RelativeLayout fs_allcheck_chk;
    EditText fs_countrycode_et;
    /**
     * frdsug_obj is the request body for the current window, shaped as
     * {"friends":[{"user_id":...}]}. item_obj is the entry being built for one checked contact.
     */
    JSONObject frdsug_obj,item_obj;
    JSONArray item_array;
    /**
     * Entries gathered for the current window. It is cleared before each build so windows never
     * mix.
     */
    ArrayList<JSONObject> frdsug_jcratedobj_list;
    /**
     * Whether some row is believed checked. It is set by check-all, uncheck-all and single
     * toggles, and read by checkAtleastOneitemorNot.
     */
    boolean selected_atleastonecontactstatus = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freindssuggestions);
        session = new SessionManager(this);
        con = new ConnectionDetector(this);

        fs_all_chk = (CheckBox) findViewById(R.id.fs_all_chk);
        fp_skip_btn = (Button) findViewById(R.id.fp_skip_btn);
        fp_send_btn = (Button) findViewById(R.id.fp_send_btn);
        fs_allcheck_chk = (RelativeLayout) findViewById(R.id.fs_allcheck_chk);
        fs_countrycode_et = (EditText) findViewById(R.id.fs_countrycode_et);
        fs_friends_rcv = (RecyclerView)findViewById(R.id.fs_friends_rcv);

        fs_list_arr = new ArrayList<>();
        // A grid with one span lays the rows out as a single column.
        fs_llm = new GridLayoutManager(FriendsSuggestions.this, 1);
        fs_friends_rcv.setLayoutManager(fs_llm);
        // The adapter is built over fs_list_arr itself, so appending models and calling
        // notifyDataSetChanged is enough to show them.
        fs_adapter = new FriendsSuggestionsAdapter(fs_list_arr,FriendsSuggestions.this);
        fs_friends_rcv.setAdapter(fs_adapter);

        fp_skip_btn.setOnClickListener(this);
        fp_send_btn.setOnClickListener(this);
        fs_all_chk.setOnClickListener(this);
        frdsug_jcratedobj_list = new ArrayList<>();

        // The reply comes back through onVolleyResponseGet with the getmatchedcontacts tag, where
        // the list gets filled.
        getmatchedcontactsApiCall();

        // Filters the suggestions by name or phone number as the user types
        fs_countrycode_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Name and phone are both lowercased before the substring test, so matching
                // ignores case. Typing "an" keeps "Dana" and any number containing "an"; an empty
                // query keeps every row.
                CharSequence letters = s.toString().toLowerCase();
                List<FriendSuggestionModel> list = new ArrayList<FriendSuggestionModel>();
                String text, phnum;
                for (int i = 0; i < fs_list_arr.size(); i++) {
                    text = fs_list_arr.get(i).getUsername().toLowerCase();
                    phnum = fs_list_arr.get(i).getUser_phonenumber().toLowerCase();
                    if (text.contains(letters.toString().toLowerCase()) || phnum.contains(letters.toString())) {
                        list.add(fs_list_arr.get(i));
                    }
                }

                // Each keystroke swaps in a new adapter over the filtered list, and fs_adapter
                // then points at it. The filtered list holds the same model objects, so later
                // status changes made through fs_list_arr still show in these rows.
                fs_friends_rcv.setLayoutManager(new LinearLayoutManager(FriendsSuggestions.this));
                fs_adapter = new FriendsSuggestionsAdapter(list,FriendsSuggestions.this);
                fs_friends_rcv.setAdapter(fs_adapter);
                fs_adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.fs_all_chk: {
                if (fs_all_chk.isChecked()) {
                    setCheckAllOptions();
                } else {
                    setUncheckAllOptions();
                }
                break;
            }
            case R.id.fp_skip_btn: {
                // Records in the session that the step was skipped and that the suggestions screen
                // stays on display.
                session.setStoreData("status", "skipselected");
                session.setStoreData("friendssuggestions_state", "display");
                Intent con_in = new Intent(FriendsSuggestions.this,Contacts.class);
                startActivity(con_in);
                break;
            }
            case R.id.fp_send_btn: {
                // Without a connection nothing is sent and no progress dialog is opened.
                if (con.isConnectingToInternet()) {
                    showPDialog();
                    Log.e(TAG, "onClick: listsize :" + fs_list_arr.size());
                    Log.e(TAG, "onClick: checkAtleastOneitemorNot :" + checkAtleastOneitemorNot(apimin, fs_list_arr.size()));
                    // The first window runs from apimin to the list size, or 100 entries past
                    // apimin (capped at the list size) when the list holds 100 or more. With
                    // apimin 0: 40 entries send 0–40, and 250 entries send 0–100.
                    if (checkAtleastOneitemorNot(apimin, fs_list_arr.size())) {
                        if(fs_list_arr.size() > apimin) {
                            if (fs_list_arr.size() < 100) {
                                Log.e(TAG, "onClick: fs_list_arrsize :" + fs_list_arr.size());
                                getSelectedContactDetailsList(apimin, fs_list_arr.size());
                            } else {
                                contactlistsize = Math.min(apimin + 100, fs_list_arr.size());
                                getSelectedContactDetailsList(apimin, contactlistsize);
                            }
                        } else {
                            // Nothing to send (an empty list): the dialog goes again.
                            hidePDialog();
                        }
                    } else {
                        hidePDialog();
                        Helpers.alertWithOk(this, "Please select atleast one");
                    }
                } else {
                    Helpers.alertWithOk(this, getResources().getString(R.string.error_internet));
                }
                break;
            }
        }
    }

    /**
     * Get Matched Contacts API Integration
    * */
    public void getmatchedcontactsApiCall() {

        VolleyResponse volley = new VolleyResponse(this, true);
        HashMap<String, String> post = new HashMap<>();
        post.put("user_id", session.getStoreData("user_id"));
        volley.getVolleyResponse(Webapis.getmatchedcontacts, post, session.getStoreData("user_app_token"));
    }

    /**
     * Sends Selected Friends Suggestions API Integration
     * */
    public void sendFriendSuggestionApiCall(String type)
    {
        VolleyResponse volley_req = new VolleyResponse(this,false);
        HashMap<String, String> post = new HashMap<>();
        post.put("user_id", session.getStoreData("user_id"));
        post.put("type", type);
        // frdsug_obj must already be built by getSelectedContactDetailsList or
        // selectedAllContacts. If it is still null, toString throws.
        post.put("friends", frdsug_obj.toString());
        volley_req.getVolleyResponse(Webapis.sendfrndsuggreq, post, session.getStoreData("user_app_token"));
    }

    @Override
    public void onVolleyResponseGet(String result, String tag) throws JSONException {

        // Both requests report here, and the Webapis constant used as the tag picks the branch.
        if (tag.equals(Webapis.getmatchedcontacts)) {
            Log.e(TAG, "onVolleyResponseGet: response :"+result );
            JSONObject job = new JSONObject(result);
            // A missing status or message key makes getString throw JSONException, which leaves
            // this method.
            String status = job.getString("status");
            String message = job.getString("message");
            if (status.equals("success"))
            {
                fs_allcheck_chk.setVisibility(View.VISIBLE);
                JSONArray jarray = job.getJSONArray("matched");
                for (int i = 0; i < jarray.length(); i++)
                {
                    JSONObject job1 = jarray.getJSONObject(i);
                    FriendSuggestionModel model = new FriendSuggestionModel();
                    model.setUsername(job1.getString("user_name"));
                    model.setStatus("uncheck");
                    model.setUserpic(job1.getString("smallest_profile"));
                    model.setUserid(job1.getString("user_id"));
                    // Records each row's index in the full list, whatever filtering happens later.
                    model.setItem_position(i);
                    model.setUser_phonenumber(job1.getString("user_mobile"));
                    fs_list_arr.add(model);
                }
                fs_adapter.notifyDataSetChanged();
                fs_friends_rcv.setItemAnimator(new DefaultItemAnimator());
                // Once loading ends, every row starts checked and the check-all box agrees with
                // them.
                fs_all_chk.setChecked(true);
                setCheckAllOptions();
            }
            else
            {
                Helpers.alertWithOk(this,message);
                // INVISIBLE hides the check-all row but keeps its space in the layout.
                fs_allcheck_chk.setVisibility(View.INVISIBLE);
            }
        }
        else if(tag.equals(Webapis.sendfrndsuggreq))
        {
            //{"status":"success","message":"Success.","error_type":0}
            //{"status":"error","message":"Invalid user token.","error_type":2}
            Log.e(TAG, "onVolleyResponseGet: sendfrndsuggreq :"+result);
            JSONObject job = new JSONObject(result);
            String status = job.getString("status");
            String message = job.getString("message");
            if (status.equals("success"))
            {
                hidePDialog();
                // Each successful send moves the window on by 100 and caps its end at the list
                // size. With 250 entries the windows are 0–100, 100–200 and 200–250. Then apimin
                // is 300, which is not below 250, so the final dialog is shown and apimin goes
                // back to 0 for a later send.
                apimin = apimin + 100;
                // Sending the next window from inside this reply makes the windows go out strictly
                // in order, each only after the one before it succeeded.
                if (fs_list_arr.size() > apimin) {
                    contactlistsize = apimin + 100;
                    if (contactlistsize > fs_list_arr.size()) {
                        contactlistsize = fs_list_arr.size();
                        Log.e(TAG, "onVolleyResponseGet: contactsarraylistsize:" + fs_list_arr.size());
                        Log.e(TAG, "onVolleyResponseGet: contactlistsize:" + contactlistsize);
                    }
                    getSelectedContactDetailsList(apimin, contactlistsize);
                } else {
                    apimin = 0;
                    hidePDialog();
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FriendsSuggestions.this);
                    alertDialogBuilder.setMessage(message).setCancelable(false).setPositiveButton(getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    // Marks the screen as done in the session before opening
                                    // Contacts. This activity is not finished here.
                                    session.setStoreData("friendssuggestions_state", "nodisplay");
                                    Intent in = new Intent(FriendsSuggestions.this,Contacts.class);
                                    startActivity(in);
                                }
                            });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                    alertDialog.getWindow().getAttributes();
                    // The message view and the button exist only after show(), so they are looked
                    // up and styled after it.
                    TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
                    textView.setTextSize(16);
                    Button btn1 = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    btn1.setTextSize(16);
                    btn1.setTextColor(getResources().getColor(R.color.appbgcolor));
                    btn1.setInputType(InputType.TYPE_NULL);
                }
            }
            else
            {
                hidePDialog();
                Helpers.alertWithOk(this,message);
            }
        }
    }


    /**
     * Appends ten fixed sample rows with ids "0" to "9", all unchecked, and refreshes the list.
     */
    public void getFriendsSuggestions() {

        for (int i = 0; i < 10; i++) {
            FriendSuggestionModel model = new FriendSuggestionModel();
            model.setUsername("Testuser");
            model.setStatus("uncheck");
            model.setUserpic("pic");
            model.setUserid(String.valueOf(i));
            fs_list_arr.add(model);

        }
        fs_adapter.notifyDataSetChanged();
        fs_friends_rcv.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Marks every model in the full list as checked, including rows hidden by the current filter,
     * and sets the flag so a send can go ahead.
     */
    public void setCheckAllOptions() {
        selected_atleastonecontactstatus = true;
        for (int i = 0; i < fs_list_arr.size(); i++) {
            FriendSuggestionModel model = fs_list_arr.get(i);
            model.setUsername(model.getUsername());
            model.setUserpic(model.getUserpic());
            model.setStatus("check");
        }
        fs_adapter.notifyDataSetChanged();
        fs_friends_rcv.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Marks every model in the full list as unchecked and clears the flag.
     */
    public void setUncheckAllOptions() {
        selected_atleastonecontactstatus = false;
        for (int i = 0; i < fs_list_arr.size(); i++) {
            FriendSuggestionModel model = fs_list_arr.get(i);
            model.setUsername(model.getUsername());
            model.setUserpic(model.getUserpic());
            model.setStatus("uncheck");
        }
        fs_adapter.notifyDataSetChanged();
        fs_friends_rcv.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * The flag follows only this row's new status, so unchecking one row clears it even when
     * others stay checked. checkAtleastOneitemorNot then rescans and sets it again if any row is
     * still checked. Only the model at pos changes, and a pos outside the list changes nothing.
     */
    public void SignleCheckUncheckOption(String status, String id, int pos) {

        if (status.equals("check")) {
            selected_atleastonecontactstatus = true;
        } else {
            selected_atleastonecontactstatus = false;
        }
        for (int i = 0; i < fs_list_arr.size(); i++) {
            if (i == pos) {
                FriendSuggestionModel model = fs_list_arr.get(i);
                model.setUsername(model.getUsername());
                model.setUserpic(model.getUserpic());
                model.setStatus(status);
                model.setUserid(id);
            }
        }
        fs_adapter.notifyDataSetChanged();
        fs_friends_rcv.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Scans entries 0 up to listsize, not from loopcount, which is only logged. It can set the
     * flag but never clears it, so the result is true if any row is checked or the flag was
     * already true. Example: after uncheck-all with three rows left unchecked, the flag is false,
     * nothing is found, and false is returned. It also empties frdsug_jcratedobj_list.
     */
    public boolean checkAtleastOneitemorNot(int loopcount, int listsize) {
        Log.e(TAG, "getSelectedContactDetailsList:minmax :" + loopcount + " " + listsize);
        frdsug_jcratedobj_list.clear();
        for (int i = 0; i < listsize; i++) {
            FriendSuggestionModel model = fs_list_arr.get(i);
            Log.e(TAG, "checkAtleastOneitemorNot: status :i pos :" + i + " :" + model.getStatus());
            if (model.getStatus().equals("check")) {
                selected_atleastonecontactstatus = true;
            }
        }
        return selected_atleastonecontactstatus;
    }

    /**
     * Builds the body from the checked rows in loopcount up to listsize and sends it with type
     * "1". Example: for the window 100–200 with rows 105 and 150 checked, the body is
     * {"friends":[{"user_id":id105},{"user_id":id150}]}. The reply then drives the next window.
     */
    public void getSelectedContactDetailsList(int loopcount, int listsize) {
        String name, pic, userid;
        frdsug_jcratedobj_list.clear();
        // A fresh wrapper for each window, so a window with no checked entry is sent empty and the
        // next one follows.
        frdsug_obj = new JSONObject();
        for (int i = loopcount; i < listsize;i++) {
            FriendSuggestionModel model = fs_list_arr.get(i);
            if (model.getStatus().equals("check")) {
                name = model.getUsername();
                pic = model.getUserpic();
                userid = model.getUserid();
                Log.e(TAG, "getSelectedContactDetailsList: name " + name);
                Log.e(TAG, "getSelectedContactDetailsList: pic " + pic);
                Log.e(TAG, "getSelectedContactDetailsList: userid " + userid);

                item_obj = new JSONObject();
                try {
                    item_obj.put("user_id", userid);
                    frdsug_jcratedobj_list.add(item_obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
            item_array = new JSONArray(frdsug_jcratedobj_list);
            try {
                frdsug_obj.put("friends", item_array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e(TAG, "readContactsnew: final json :" + frdsug_obj.toString());
            sendFriendSuggestionApiCall("1");
    }


    /**
     * Builds a body with one entry whose user_id is empty and sends it with type "0".
     */
    public void selectedAllContacts()  {
        frdsug_jcratedobj_list.clear();
            frdsug_obj = new JSONObject();
            item_obj = new JSONObject();
            try {
                item_obj.put("user_id", "");
                frdsug_jcratedobj_list.add(item_obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        item_array = new JSONArray(frdsug_jcratedobj_list);
        try {
            frdsug_obj.put("friends", item_array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendFriendSuggestionApiCall("0");
    }



    @Override
    public void onBackPressed() {
        // The count has no timeout, so any later press after the warning counts as the second one.
        // On that press the task moves to the background and the activity stays alive.
        back_button_count++;
        if (back_button_count == 1) {
            Toast.makeText(this, "Press back one more time to exit", Toast.LENGTH_LONG).show();
        } else {
            back_button_count = 0;
            moveTaskToBack(true);
        }
    }


    public void showPDialog() {
        // Each call opens a new dialog, and pd keeps only the newest one.
        pd = ProgressDialog.show(this, "", "loading...");
    }

    public void hidePDialog() {
        // pd is null until the first send opens a dialog.
        if (pd != null) {
            pd.dismiss();
        }
    }
}
