/*
 * Shows a server-loaded, searchable friend list with a check box per row, and sends the ids of the
 * checked rows to the server as the friend set for the stored last-seen state. Pages of friends
 * come through getmyFriendsApiCall and onVolleyResponseGet, which appends rows to lastseen_list,
 * the list the adapter displays. Scrolling to the end asks for the next page, and each keystroke
 * in the search box starts again from offset 0. Each row model holds its check state as the string
 * "1" or "0", changed by the select-all box and SignleCheckUncheckOption. The done button checks
 * that at least one row is checked, builds the friends JSON in getSelectedContactDetailsList and
 * posts it through lastSeenUpdate, whose reply is shown in a dialog that closes the screen.
 */
package com.fenravan.sidemenu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.fenravan.R;
import com.fenravan.handlers.LastSeen_frdslistAdapter;
import com.fenravan.models.Lastseen_frdsModel;
import com.fenravan.rest.VolleyResponse;
import com.fenravan.rest.Webapis;
import com.fenravan.utils.ConnectionDetector;
import com.fenravan.utils.Helpers;
import com.fenravan.utils.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LastSeenFriendsSelectionList extends AppCompatActivity implements View.OnClickListener, VolleyResponse.VolleyResponseListener {
    private static final String TAG = "LastSeenFriendsSelectio";
    ImageView ls_done_iv;
    EditText ls_frdslistsearch_et;
    TextView ls_selecteditems_tv;
    CheckBox ls_all_chk;
    private RecyclerView ls_frdslist_rcv;
    private ArrayList<Lastseen_frdsModel> lastseen_list;
    private LastSeen_frdslistAdapter lastseen_adapter;
    private LinearLayoutManager lastseen_llm;
    int visibleItemCount;
    int totalItemCount;
    int pastVisiblesItems;
    int visibleItemCount_last;
    int totalItemCount_last;
    int pastVisiblesItems_last;
    /**
     * Cleared when a page request leaves on scroll and set again when any friends-list reply
     * arrives or the search text changes, so scrolling sends no further page until one of those
     * happens.
     */
    private boolean loading = true;
    ConnectionDetector con;
    SessionManager session;
    /**
     * Offset sent as "min"; starts at 0, rises by 10 per scroll-triggered page and goes back to 0
     * on each search keystroke.
     */
    int ls_min = 0;
    JSONArray item_array;
    JSONObject frdsug_obj, item_obj;
    ArrayList<JSONObject> frdsug_jcratedobj_list;
    /**
     * Written by the check handlers and recomputed by checkAtleastOneitemorNot; the done button
     * acts only on the recomputed value.
     */
    boolean selected_atleastonecontactstatus = false;
    /**
     * apimin holds the position given to the last SignleCheckUncheckOption call, 0 until then; the
     * done button sends nothing unless more rows are loaded than this. contactlistsize becomes
     * apimin + 100, set only when 100 or more rows are loaded.
     */
    int apimin = 0, contactlistsize = 0;
    /**
     * frds_type is the "type" sent with every list request; it is first derived from the stored
     * last-seen state, then replaced by the "type" of each successful reply.
     */
    String frds_ls_type, frds_type;
    String searchdata = "";
    /**
     * Ids of checked rows, rebuilt by selectedListItemCount only to show how many there are.
     */
    ArrayList<String> frds_selectedcount;
    /**
     * Total taken from the server's "count" in the latest successful reply; it starts at 0, so
     * before any reply a scroll at offset 0 still passes the offset check once.
     */
    int count;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lastseenfrds_selection_list);
        session = new SessionManager(this);
        con = new ConnectionDetector(this);

        ls_done_iv = (ImageView) findViewById(R.id.ls_done_iv);
        ls_frdslistsearch_et = (EditText) findViewById(R.id.ls_frdslistsearch_et);
        ls_all_chk = (CheckBox) findViewById(R.id.ls_all_chk);
        ls_selecteditems_tv = (TextView) findViewById(R.id.ls_selecteditems_tv);
        ls_frdslist_rcv = (RecyclerView) findViewById(R.id.ls_frdslist_rcv);
        lastseen_list = new ArrayList<>();
        lastseen_adapter = new LastSeen_frdslistAdapter(lastseen_list, LastSeenFriendsSelectionList.this);
        // A GridLayoutManager with span count 1 lays the rows out as one column; it is held as its
        // superclass LinearLayoutManager for the position lookups in the scroll listener.
        lastseen_llm = new GridLayoutManager(LastSeenFriendsSelectionList.this, 1);
        ls_frdslist_rcv.setLayoutManager(lastseen_llm);
        ls_frdslist_rcv.setAdapter(lastseen_adapter);
        ls_done_iv.setOnClickListener(this);
        ls_all_chk.setOnClickListener(this);
        frdsug_jcratedobj_list = new ArrayList<JSONObject>();
        frds_selectedcount = new ArrayList<String>();

        if (con.isConnectingToInternet()) {
            // Stored state "3" maps to list type "1" and "2" maps to "2"; any other value sends an
            // empty type. Without a connection only an alert shows, and the list stays empty until
            // the search text changes.
            frds_type = "";
            if (session.getStoreData("last_seen_state").equals("3")) {
                frds_type = "1";
            } else if (session.getStoreData("last_seen_state").equals("2")) {
                frds_type = "2";
            }
            getmyFriendsApiCall(true);
        } else {
            Helpers.alertWithOk(LastSeenFriendsSelectionList.this, getResources().getString(R.string.error_internet));
        }
        ls_frdslistsearch_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CharSequence c = s.toString().toLowerCase();

                // Every keystroke starts again from an empty list at offset 0, with scrolling free
                // to ask for the next page. The lower-cased text goes out as the search term.
                lastseen_list.clear();
                ls_min =0;
                loading = true;
                searchdata = c.toString();
                Log.e(TAG, "onTextChanged: lenghtelse :" + c.length());
                // Passes false to VolleyResponse where the first load and scroll pages pass true.
                // The cleared list is next redrawn when the reply arrives and notifyDataSetChanged
                // runs.
                getmyFriendsApiCall(false);

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        ls_frdslist_rcv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                visibleItemCount = lastseen_llm.getChildCount();
                totalItemCount = lastseen_llm.getItemCount();
                pastVisiblesItems = lastseen_llm.findFirstVisibleItemPosition();

                // This fires once the last item is on screen and no page request waits for its
                // answer. Each request adds 10 to the offset while it is not above the server's
                // count. With count 25, requests go out at min 10, 20 and 30, then stop.
                if (loading && (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                    Log.e(TAG, "lsmin_count :" + ls_min + " :" + count);
                    if (ls_min <= count) {
                        // With no connection nothing changes, so the next scroll event tries the
                        // same page again.
                        if (con.isConnectingToInternet()) {
                            loading = false;
                            ls_min = ls_min + 10;
                            getmyFriendsApiCall(true);
                        }
                    }
                }

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

    }


    /**
     * Posts the user id, current type, offset and search text with the session token; the reply
     * returns through onVolleyResponseGet under the same URL. loading_state goes to the
     * VolleyResponse constructor unchanged.
     */
    public void getmyFriendsApiCall(boolean loading_state) {
        VolleyResponse volley_req = new VolleyResponse(LastSeenFriendsSelectionList.this, loading_state);
        HashMap<String, String> post = new HashMap<String, String>();
        post.put("user_id", session.getStoreData("user_id"));
        post.put("type", frds_type);
        post.put("min", String.valueOf(ls_min));
        post.put("search", searchdata);
        volley_req.getVolleyResponse(Webapis.all_friends_dbusers, post, session.getStoreData("user_app_token"));
    }

    /**
     * Sends the stored last-seen state itself as "type", not the mapped frds_type, with frdsug_obj
     * serialised as "friends". frdsug_obj must already be built, so getSelectedContactDetailsList
     * calls this as its last step, giving a body like {"friends":[{"user_id":"7"}]}.
     */
    public void lastSeenUpdate() {
        VolleyResponse volley_req = new VolleyResponse(LastSeenFriendsSelectionList.this, true);
        HashMap<String, String> post = new HashMap<String, String>();
        post.put("user_id", session.getStoreData("user_id"));
        post.put("type", session.getStoreData("last_seen_state"));
        post.put("friends", frdsug_obj.toString());
        volley_req.getVolleyResponse(Webapis.updatelastseenstate, post, session.getStoreData("user_app_token"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ls_done_iv:
                if (con.isConnectingToInternet()) {


                    Log.e(TAG, "onClick: listsize :" + lastseen_list.size());
                    Log.e(TAG, "onClick: checkAtleastOneitemorNot :" + checkAtleastOneitemorNot(apimin, lastseen_list.size()));
                    // With apimin 0 and 35 rows loaded this calls getSelectedContactDetailsList(0,
                    // 35); with 120 rows it passes (0, 100). That method walks every loaded row
                    // whatever the bounds, so both send every checked row. When the loaded rows do
                    // not exceed apimin, nothing is sent and no alert shows.
                    if (checkAtleastOneitemorNot(apimin, lastseen_list.size())) {
                        if (lastseen_list.size() > apimin) {
                            if (lastseen_list.size() < 100) {


                                Log.e(TAG, "onClick: fs_list_arrsize :" + lastseen_list.size());
                                getSelectedContactDetailsList(apimin, lastseen_list.size());
                            } else {
                                contactlistsize = apimin + 100;
                                getSelectedContactDetailsList(apimin, contactlistsize);
                            }
                        }
                    } else {
                        Helpers.alertWithOk(LastSeenFriendsSelectionList.this, "Please select atleast one");
                    }
                } else {
                    Helpers.alertWithOk(LastSeenFriendsSelectionList.this, getResources().getString(R.string.error_internet));
                }
                break;
            // Select-all touches only rows already loaded; rows from later pages keep the server's
            // last_seen_status.
            case R.id.ls_all_chk:
                if (ls_all_chk.isChecked()) {
                    setCheckAllOptions();
                } else {
                    setUncheckAllOptions();
                }
                break;
        }

    }

    @Override
    public void onVolleyResponseGet(String response, String URL) throws JSONException {

        if (URL.equals(Webapis.all_friends_dbusers)) {

            Log.e(TAG, "onVolleyResponseGet:getmyfrds :" + response);
            // Set before parsing, so paging resumes even when the status is not success; a reply
            // without status or message throws before any row is added.
            loading = true;
            JSONObject job = new JSONObject(response);
            String status = job.getString("status");
            String message = job.getString("message");

            if (status.equals("success")) {
                // Later page and search requests send the type this reply returned.
                frds_type = job.getString("type");
                count = Integer.valueOf(job.getString("count"));

                JSONArray frineds_arr = job.getJSONArray("users");
                for (int i = 0; i < frineds_arr.length(); i++) {
                    JSONObject job1 = frineds_arr.getJSONObject(i);
                    Lastseen_frdsModel model = new Lastseen_frdsModel();
                    model.setLs_user_id(job1.getString("user_id"));
                    model.setLs_user_username(job1.getString("user_username"));
                    model.setLs_name(job1.getString("name"));
                    model.setLs_email(job1.getString("email"));
                    model.setLs_phone(job1.getString("phone"));
                    model.setLs_user_pic(job1.getString("user_pic"));
                    model.setLs_checkstatus(job1.getString("last_seen_status"));
                    // i counts within this reply's users array, so positions restart at 0 on every
                    // page: the first row of the second page also gets 0.
                    model.setItem_position(i);

                    lastseen_list.add(model);

                }
                // Rows are only appended here; a search keystroke empties the list beforehand so
                // its results start fresh.
                lastseen_adapter.notifyDataSetChanged();
                ls_frdslist_rcv.setItemAnimator(new DefaultItemAnimator());

            }
        } else if (URL.equals(Webapis.updatelastseenstate)) {
            JSONObject job = new JSONObject(response);
            Log.e(TAG, "onVolleyResponseGet: response :" + job.toString());
            String status = job.getString("status");
            String message = job.getString("message");
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LastSeenFriendsSelectionList.this);


            // The server's message is shown whatever the status, and the dialog cannot be
            // cancelled, so its OK button, which calls finish(), is the way out.
            alertDialogBuilder.setMessage(message)
                    .setCancelable(false)
                    .setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            alertDialog.getWindow().getAttributes();
            // The message view and buttons are looked up after show(), since the dialog has built
            // its views by then.
            TextView tv = (TextView) alertDialog.findViewById(android.R.id.message);
            tv.setTextSize(16);
            Button btn1 = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            btn1.setTextSize(16);
            btn1.setTextColor(getResources().getColor(R.color.appbgcolor));
            btn1.setInputType(InputType.TYPE_NULL);
        }

    }

    /**
     * Sets the given status on every loaded row whose user id matches, so duplicate rows for one
     * id stay in step. The flag follows this one row only, and apimin becomes pos, which the done
     * button later compares with the loaded row count.
     */
    public void SignleCheckUncheckOption(String status, String id, int pos) {
        Log.e(TAG, "SignleCheckUncheckOption: status :" + status + "id :" + id + "pos :" + pos);
        if (status.equals("1")) {
            selected_atleastonecontactstatus = true;
        } else {
            selected_atleastonecontactstatus = false;
        }
        apimin = pos;
        for (int i = 0; i < lastseen_list.size(); i++) {
            Lastseen_frdsModel model = lastseen_list.get(i);
            String user_id = model.getLs_user_id();
            if (id.equals(user_id)) {
                model.setLs_checkstatus(status);
            }
        }
        lastseen_adapter.notifyDataSetChanged();
        ls_frdslist_rcv.setItemAnimator(new DefaultItemAnimator());

    }

    /**
     * Marks every loaded row "1" and raises the flag, then redraws the whole list.
     */
    public void setCheckAllOptions() {
        selected_atleastonecontactstatus = true;
        for (int i = 0; i < lastseen_list.size(); i++) {
            Lastseen_frdsModel model = lastseen_list.get(i);
            model.setLs_checkstatus("1");
        }
        lastseen_adapter.notifyDataSetChanged();
        ls_frdslist_rcv.setItemAnimator(new DefaultItemAnimator());

    }

    /**
     * Marks every loaded row "0" and lowers the flag, then redraws the whole list.
     */
    public void setUncheckAllOptions() {
        selected_atleastonecontactstatus = false;
        for (int i = 0; i < lastseen_list.size(); i++) {
            Lastseen_frdsModel model = lastseen_list.get(i);
            model.setLs_checkstatus("0");
        }

        lastseen_adapter.notifyDataSetChanged();
        ls_frdslist_rcv.setItemAnimator(new DefaultItemAnimator());

    }

    /**
     * Both arguments only appear in the log line. The flag is lowered and then raised by a checked
     * row, so a true left by the check handlers after the rows were reloaded unchecked is not kept.
     */
    public boolean checkAtleastOneitemorNot(int loopcount, int listsize) {
        Log.e(TAG, "getSelectedContactDetailsList:minmax :" + loopcount + " " + listsize);
        // Also empties the checked-id list, which getSelectedContactDetailsList refills.
        frdsug_jcratedobj_list.clear();
        selected_atleastonecontactstatus = false;
        // Reads rows 0 to listsize - 1, so listsize must not exceed the loaded rows; the done
        // button passes the list size.
        for (int i = 0; i < listsize; i++) {
            Lastseen_frdsModel model = lastseen_list.get(i);
            Log.e(TAG, "checkAtleastOneitemorNot: status :" + "i pos :" + i + " :" + model.getLs_checkstatus());
            if (model.getLs_checkstatus().equals("1")) {
                selected_atleastonecontactstatus = true;
            }
        }
        return selected_atleastonecontactstatus;
    }

    /**
     * Builds {"friends":[{"user_id":...},...]} from every checked loaded row in list order and
     * posts it; loopcount and listsize are not read. frdsug_obj is replaced by a fresh empty
     * object at each checked row, so the one made at the last checked row receives the array. At
     * least one row must be checked, which the done button makes sure of through
     * checkAtleastOneitemorNot.
     */
    public void getSelectedContactDetailsList(int loopcount, int listsize) {
        frdsug_jcratedobj_list.clear();
        for (int i = 0; i < lastseen_list.size(); i++) {
            Lastseen_frdsModel model = lastseen_list.get(i);
            if (model.getLs_checkstatus().equals("1")) {
                String userid = model.getLs_user_id();

                Log.e(TAG, "getSelectedContactDetailsList: userid " + userid);
                frdsug_obj = new JSONObject();

                item_obj = new JSONObject();
                try {
                    item_obj.put("user_id", userid);

                    frdsug_jcratedobj_list.add(item_obj);


                } catch (JSONException e1) {

                    e1.printStackTrace();
                }

            }

        }
        // One object per checked row, in list order.
        item_array = new JSONArray(frdsug_jcratedobj_list);
        try {
            frdsug_obj.put("friends", item_array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e(TAG, "readContactsnew: final json :" + frdsug_obj.toString());
        lastSeenUpdate();
    }

    /**
     * Counts the checked loaded rows and shows, say, "3 Selected"; the list is rebuilt on every
     * call, and a duplicate id in two checked rows counts twice.
     */
    public void selectedListItemCount(){
        frds_selectedcount.clear();
        for (int i = 0; i < lastseen_list.size(); i++) {
            Lastseen_frdsModel model = lastseen_list.get(i);
            if (model.getLs_checkstatus().equals("1")) {
                String userid = model.getLs_user_id();
                try {
                    frds_selectedcount.add(userid);
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }
        ls_selecteditems_tv.setText(frds_selectedcount.size() + " Selected");
    }

}
