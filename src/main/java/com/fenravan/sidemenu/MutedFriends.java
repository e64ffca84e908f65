/*
 * Shows the user's muted friends in a list that can be searched, paged and acted on. When the view
 * is created it fetches a page from the server if the device is online, or else reads the local
 * muted table; each server page is merged into that table, and getDBData then rebuilds the list
 * from the table. Scrolling to the end asks for the next page by raising the shared offset
 * muted_min, and the loading flag holds further requests until an answer or error arrives. Ticks
 * set through notifySelectedMutedFriend live on the list models; a menu action gathers the ticked
 * ids into muted_mainobj, posts them with a type string, and on success deletes those rows locally
 * and fetches again. Most state is static, so onCreateView must run first to set instance, db,
 * session and the views that the static methods use.
 */
package com.fenravan.sidemenu;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenravan.AppController;
import com.fenravan.R;
import com.fenravan.database.DataBase;
import com.fenravan.handlers.Frds_MutedListAdapter;
import com.fenravan.models.Frds_MutedListModel;
import com.fenravan.rest.Webapis;
import com.fenravan.utils.ConnectionDetector;
import com.fenravan.utils.Helpers;
import com.fenravan.utils.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose static fields are shared by the static request and list methods, so those methods
 * act on whichever instance last ran onCreateView.
 */
public class MutedFriends extends Fragment {

    /**
     * Local database holding the muted table; it keeps its previous value if
     * AppController.initialiseDb throws, and every list load and merge below goes through it.
     */
    public static DataBase db;
    boolean muted_itemselectedstate = false;
    /**
     * Every row last read from the muted table; ticks are stored on these models, and both the
     * search and the action code read them.
     */
    public static ArrayList<Frds_MutedListModel> muted_list;
    private LayoutInflater inflater;
    /**
     * Replaced each time the list is rebuilt, whether from the table or by the search filter.
     */
    public static Frds_MutedListAdapter muted_adapter;
    public static RecyclerView muted_rcv;
    public static LinearLayoutManager muted_llm;
    public static SessionManager session;
    private View view;
    /**
     * Fragment that last created its view; the static callbacks use it to reset loading and to
     * give the adapter its owner.
     */
    public static MutedFriends instance;
    EditText muted_search_et;
    RelativeLayout muted_search_rl;
    /**
     * Parts of an action's request body: each ticked user_id becomes an object in
     * muted_selectedlist, which is wrapped into muted_itemarray and stored under "friends" in
     * muted_mainobj.
     */
    public static JSONArray muted_itemarray;
    public static JSONObject muted_itemobj, muted_mainobj;
    public static ArrayList<JSONObject> muted_selectedlist;
    ConnectionDetector con;
    /**
     * Dialog made by showPDialog; hidePDialog dismisses it but keeps the reference.
     */
    public static ProgressDialog pd;
    public static String from = "mutedlist";
    /**
     * Total reported by the server, compared with muted_min to decide whether another page may be
     * asked for.
     */
    private static int muted_count;
    /**
     * Offset sent as the min parameter; it starts at 0, grows by 10 per page and is set back to 0
     * in onPause, and being static it is shared by every instance.
     */
    private static int muted_min = 0;
    private static final String TAG = "MutedFriends";
    /**
     * True while no page request is pending; it is set false just before a page is asked for and
     * back to true by both the response and the error handler.
     */
    private boolean loading = true;
    int pastVisiblesItems, visibleItemCount, totalItemCount;

    /**
     * Turns on options-menu callbacks so onPrepareOptionsMenu and onOptionsItemSelected are called
     * for this fragment.
     */
    public MutedFriends() {
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        view = inflater.inflate(R.layout.frag_mutedfriends, container, false);
        // Set first so the static handlers, including the getDBData that runs at once when
        // offline, can reach this fragment.
        instance = this;
        try {
            db = AppController.initialiseDb();
        } catch (Exception e) {
            e.printStackTrace();
        }
        session = new SessionManager(getActivity());
        con = new ConnectionDetector(getActivity());

        setHasOptionsMenu(true);

        muted_search_et = (EditText) view.findViewById(R.id.muted_search_et);
        muted_rcv = (RecyclerView) view.findViewById(R.id.muted_rcv);
        // Empty list so the search watcher has something to scan before a load; getDBData replaces
        // it with the table's rows.
        muted_list = new ArrayList<>();
        // Online, the page at muted_min is requested and its handlers fill the list later;
        // offline, the table is shown straight away.
        if (con.isConnectingToInternet()) {
            getMutedFriendsList(getActivity(), from);
        } else {
            getDBData(getActivity());
        }

        // selectedMutedFriendsList clears and refills this list for each action, so it only holds
        // the ids of the action being built.
        muted_selectedlist = new ArrayList<>();
        muted_search_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                muted_search_et.setCursorVisible(true);
            }
        });

        muted_search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The query is lower-cased here and each field is lower-cased too, so matching
                // ignores case. For example, typing "55" keeps a friend whose phone is "0555"; an
                // empty query keeps every entry, since any string contains "".
                CharSequence seq = charSequence.toString().toLowerCase();
                List<Frds_MutedListModel> filteredList = new ArrayList<>();
                for (int j = 0; j < muted_list.size(); j++) {
                    final String text = muted_list.get(j).getUser_username().toLowerCase();
                    final String frd_name = muted_list.get(j).getFrd_name().toLowerCase();
                    final String frd_email = muted_list.get(j).getFrd_email().toLowerCase();
                    final String frd_phone = muted_list.get(j).getFrd_phone().toLowerCase();
                    // A friend is kept when any one of username, name, email or phone contains the
                    // query.
                    if (text.contains(seq.toString().toLowerCase())
                            || frd_name.contains(seq.toString().toLowerCase())
                            || frd_email.contains(seq.toString().toLowerCase())
                            || frd_phone.contains(seq.toString().toLowerCase())) {
                        filteredList.add(muted_list.get(j));
                    }
                }
                // Only the adapter's list is narrowed, and muted_list keeps every entry. The
                // filtered list holds the same model objects, so ticks made while filtering still
                // reach muted_list. The scroll listener reads muted_llm, so it keeps the manager in
                // use.
                muted_llm = new LinearLayoutManager(getActivity());
                muted_rcv.setLayoutManager(muted_llm);
                // create an Object for Adapter
                muted_adapter = new Frds_MutedListAdapter( filteredList, instance);
                // set the adapter object to the Recyclerview
                muted_rcv.setAdapter(muted_adapter);
                muted_adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // load the next page when the list is scrolled to its end
        muted_rcv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // muted_llm is assigned in getDBData and by the search. Either is a
                // LinearLayoutManager, so findFirstVisibleItemPosition applies.
                visibleItemCount = muted_llm.getChildCount();
                totalItemCount = muted_llm.getItemCount();
                pastVisiblesItems = muted_llm.findFirstVisibleItemPosition();

                // The end of the list is reached when the first visible position plus the visible
                // count covers every item. Nothing more is asked while a page request waits for
                // its answer.
                if (loading && (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                    // Advances the offset by 10 while it is within the server count and a request
                    // goes out. For example, with count 25 the offset goes 0→10→20→30, and then the
                    // check fails.
                    if (muted_min <= muted_count) {
                        if (con.isConnectingToInternet()) {
                            // Cleared before the call so further scroll events at the same end do
                            // not send another request for the next offset.
                            loading = false;
                            muted_min = muted_min + 10;
                            getMutedFriendsList(getActivity(), from);
                        }
                    }
                    // Runs each time the end is reached, whether or not a page was asked for,
                    // dismissing any dialog left by showPDialog.
                    hidePDialog();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        return view;

    }


    /**
     * The options menu holds items for several friend screens; this screen hides all but the three
     * muted actions.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.options_friendsmute).setVisible(false);
        menu.findItem(R.id.options_friendsblock).setVisible(false);
        menu.findItem(R.id.options_friendsdelete).setVisible(false);
        menu.findItem(R.id.options_mutedunmute).setVisible(true);
        menu.findItem(R.id.options_mutedblock).setVisible(true);
        menu.findItem(R.id.options_muteddelete).setVisible(true);
        menu.findItem(R.id.options_blockedunblock).setVisible(false);
        menu.findItem(R.id.options_blockeddelete).setVisible(false);
        menu.findItem(R.id.options_home_chatlist_impmessage).setVisible(false);

    }

    /**
     * Posts user_id and the current muted_min, with the stored app token as the authorization
     * header. The context is passed on to getDBData when the answer or error arrives.
     */
    public static void getMutedFriendsList(final Context con, String from) {
        RequestQueue queue = AppController.getRequestQueue();
        String MutedFrds_URL = Webapis.getmymutedfriends;
        StringRequest mutedrequest_details
                = new StringRequest(Request.Method.POST, MutedFrds_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e(TAG, "onResponse: getmymutedfriends_res :" + response);
                // The answer, or the error below, lets scrolling ask for the next page.
                instance.loading = true;
                try {
                    JSONObject job = new JSONObject(response);
                    // Only a success status merges the page; any other status goes straight to
                    // rebuilding from the table.
                    if (job.getString("status").equals("success")) {
                        muted_rcv.setVisibility(View.VISIBLE);
                        // Kept for the scroll listener, which stops raising the offset once it
                        // passes this count.
                        muted_count = Integer.valueOf(job.getString("count"));
                        JSONArray frineds_arr = job.getJSONArray("frineds");
                        // Each friend on the page is written to the muted table: a row with the
                        // same User_id is updated, otherwise one is inserted, so fetching a page
                        // again does not add duplicate rows.
                        for (int i1 = 0; i1 < frineds_arr.length(); i1++) {
                            JSONObject job1 = frineds_arr.getJSONObject(i1);
                            Frds_MutedListModel model = new Frds_MutedListModel();
                            model.setUser_id(job1.getString("user_id"));
                            model.setUser_username(job1.getString("user_username"));
                            model.setUser_pic(job1.getString("user_pic"));
                            // Each model built from the server starts unticked.
                            model.setTick_status("false");
                            model.setFrd_name(job1.getString("name"));
                            model.setFrd_email(job1.getString("email"));
                            model.setFrd_phone(job1.getString("phone"));
                            if (db.isGlobalColomnValExistOrNot
                                    ("mutedtable", "User_id", model.getUser_id())) {
                                db.updateMutedFriendsDetails(model, model.getUser_id());
                            } else {
                                db.insertMutedFriendsDetails(model);
                            }
                        }
                    }
                    // Runs after any response that parses, even when status is not "success", so
                    // the list always shows the table's contents; a failed request shows them too.
                    // A JSONException skips it and leaves the list as it was.
                    getDBData(con);

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                instance.loading = true;
                getDBData(con);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("authorization", session.getStoreData("user_app_token"));
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", session.getStoreData("user_id"));
                params.put("min", String.valueOf(muted_min));
                Log.i("params", "getmyfrdParams: " + params);
                return params;
            }
        };
        // Ten-second timeout, no retries and no backoff, so a slow answer goes to the error
        // handler instead of being posted a second time.
        mutedrequest_details.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                0.0F));
        // Not cached, so each page and refetch reaches the server.
        mutedrequest_details.setShouldCache(false);
        queue.add(mutedrequest_details);

    }

    /**
     * Replaces muted_list with every row in the muted table, not just the last page, so all pages
     * fetched so far are shown. Any search text is not applied again, so the full list appears
     * after each load.
     */
    public static void getDBData(Context con) {
        muted_list = db.getMutedFrdsListDetails();
        muted_adapter = new Frds_MutedListAdapter(muted_list, instance);
        // The new layout manager takes over the old one's scroll position, so a page load leaves
        // the list where it was scrolled to.
        Parcelable scrolled = muted_rcv.getLayoutManager() == null ? null : muted_rcv.getLayoutManager().onSaveInstanceState();
        // A one-column grid lays items out like a vertical list and is still a
        // LinearLayoutManager, which the scroll listener needs.
        muted_llm = new GridLayoutManager(con, 1);
        muted_llm.onRestoreInstanceState(scrolled);
        muted_rcv.setLayoutManager(muted_llm);
        muted_rcv.setAdapter(muted_adapter);
        muted_adapter.notifyDataSetChanged();
        muted_rcv.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Each muted action checks connectivity, then that at least one row is ticked, and only then
     * posts with its type string: "6" for unmute, "2" for block and "8" for delete. Other items
     * fall through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.options_mutedunmute) {
            if (con.isConnectingToInternet()) {
                if (selectedItemAtleast()) {
                    selectedMutedFriendsList("6",getActivity());
                } else {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.error_frdslist_empty), Toast.LENGTH_SHORT).show();
                }
            } else {
                Helpers.alertWithOk(getActivity(), getActivity().getResources().getString(R.string.error_internet));
            }
        } else if (id == R.id.options_mutedblock) {
            if (con.isConnectingToInternet()) {
                if (selectedItemAtleast()) {
                    selectedMutedFriendsList("2",getActivity());
                } else {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.error_frdslist_empty), Toast.LENGTH_SHORT).show();
                }
            } else {
                Helpers.alertWithOk(getActivity(), getActivity().getResources().getString(R.string.error_internet));
            }
        } else if (id == R.id.options_muteddelete) {
            if (con.isConnectingToInternet()) {
                if (selectedItemAtleast()) {
                    selectedMutedFriendsList("8", getActivity());
                } else {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.error_frdslist_empty), Toast.LENGTH_SHORT).show();
                }
            } else {
                Helpers.alertWithOk(getActivity(), getActivity().getResources().getString(R.string.error_internet));
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the tick on every model in muted_list with the given id, then redraws. Searching
     * muted_list rather than the filtered list works because both hold the same model objects.
     */
    public void notifySelectedMutedFriend(String selected_muteduserid, String tick_staus) {
        for (int i = 0; i < muted_list.size(); i++) {
            Frds_MutedListModel model = muted_list.get(i);
            if (model.getUser_id().equals(selected_muteduserid)) {
                model.setTick_status(tick_staus);
            }
        }

        muted_adapter.notifyDataSetChanged();
    }

    /**
     * Runs an action of the given type without the connectivity and selection checks in
     * onOptionsItemSelected; an empty selection still only shows the toast in
     * selectedMutedFriendsList.
     */
    public void mutedlist_Actions(String type){
        selectedMutedFriendsList(type,getActivity());
    }

    /**
     * Builds the body as an object with a "friends" array of {"user_id": ...} entries, one per
     * ticked model, and posts it. For example, with users 3 and 7 ticked, muted_mainobj becomes
     * {"friends":[{"user_id":"3"},{"user_id":"7"}]}.
     */
    public static void selectedMutedFriendsList(String type, Context con) {
        muted_selectedlist.clear();
        muted_mainobj = new JSONObject();
        for (int i = 0; i < muted_list.size(); i++) {
            Frds_MutedListModel model = muted_list.get(i);
            // Tick state is a string, so only the exact text "true" counts as ticked.
            if (model.getTick_status().equals("true")) {
                muted_mainobj = new JSONObject();
                muted_itemobj = new JSONObject();
                try {
                    muted_itemobj.put("user_id", model.getUser_id());
                    muted_selectedlist.add(muted_itemobj);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }

        // The request body and the success handler both read muted_mainobj, so it must not be
        // rebuilt until this action's request has finished. A new object is made before the loop
        // and for each ticked model, and the array goes onto the last one made.
        muted_itemarray = new JSONArray(muted_selectedlist);
        try {
            muted_mainobj.put("friends", muted_itemarray);
            Log.e(TAG, "selectedMutedList: jsonlist_selectedMuted :" + muted_mainobj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With nothing ticked a toast shows and no request is sent.
        if (muted_selectedlist.size() == 0) {
            Toast.makeText(con, con.getResources().getString(R.string.error_frdslist_empty), Toast.LENGTH_SHORT).show();
        } else {
            friends_ActionApiCall(type, con);
        }
    }

    /**
     * Shows the dialog, then posts user_id, the action type and muted_mainobj as text. On success
     * each sent id is deleted from the muted table and the list is fetched again at the current
     * offset; on any other status the dialog only closes.
     */
    public static void friends_ActionApiCall(final String action_type, final Context con) {
        showPDialog(con);
        RequestQueue queue = AppController.getRequestQueue();
        String freind_actionAPICall = Webapis.friendsaction;
        StringRequest friendAction_details
                = new StringRequest(Request.Method.POST, freind_actionAPICall, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "onResponse: frdsAction_res :" + response);
                hidePDialog();
                try {
                    JSONObject job = new JSONObject(response);
                    String res_String = job.getString("status");
                    if (res_String.equals("success")) {
                        // The ids are read back from muted_mainobj, so it must still hold this
                        // action's body when the answer arrives.
                        JSONArray jarr = muted_mainobj.getJSONArray("friends");
                        for (int i = 0; i < jarr.length(); i++) {
                            JSONObject job1 = jarr.getJSONObject(i);
                            Log.e(TAG, "onResponse: userid :" + job1.getString("user_id"));
                            db.deleteFriendsDetailsRecord("mutedtable"
                                    , "User_id", job1.getString("user_id"));
                        }

                        // The refetch merges the current page into the table again, so a deleted
                        // user comes back if the server still returns them.
                        getMutedFriendsList(con, from);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hidePDialog();
                // Any network or server error shows the same connection alert, and nothing is
                // changed locally.
                Helpers.alertWithOk(con, con.getResources().getString(R.string.error_internet));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("authorization", session.getStoreData("user_app_token"));
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", session.getStoreData("user_id"));
                params.put("type", action_type);
                params.put("friends", muted_mainobj.toString());
                Log.i("params", "friends_ActionApiCall_Params: " + params);
                return params;
            }
        };
        // Same policy as the page request: ten seconds and no retry, so an action is never posted
        // twice by Volley.
        friendAction_details.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                0.0F));
        friendAction_details.setShouldCache(false);
        queue.add(friendAction_details);


    }

    public static void showPDialog(Context con) {
        // Each call makes a new dialog and overwrites pd, so hidePDialog can only dismiss the
        // newest one.
        pd = ProgressDialog.show(con, "", "loading...");
    }

    // method to hide the loader
    public static void hidePDialog() {
        if (pd != null) {
            pd.dismiss();
        }
    }

    /**
     * True when any model in the full list is ticked, including rows hidden by the current search;
     * the loop scans every row rather than stopping at the first match.
     */
    public boolean selectedItemAtleast() {
        muted_itemselectedstate = false;
        for (int i = 0; i < muted_list.size(); i++) {
            Frds_MutedListModel model = muted_list.get(i);
            if (model.getTick_status().equals("true")) {
                muted_itemselectedstate = true;
            }
        }
        return muted_itemselectedstate;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Sets paging back so the next load asks for the first page; muted_count and the rows in
        // the table are kept.
        muted_min=0;
        Log.e(TAG, "onPause: " );
    }
}
