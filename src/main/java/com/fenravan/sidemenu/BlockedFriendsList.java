/*
 * Shows the blocked users. getBlockedFriendsList posts the user id and a paging offset, upserts
 * each returned row into the local blockedtable, and then getDBData reloads the whole table into
 * blocked_list with a new adapter. When offline, or when the request fails, the stored table is
 * shown as it is. Scrolling to the end raises blocked_min by 10 and fetches again while it has not
 * passed the server's count. An unblock or delete turns the ticked ids into blocked_mainobj and
 * posts it to friendsaction; on success those rows are deleted locally and the list is fetched
 * again. Most state is static and reached through instance, so onCreateView must run before any
 * static method is used.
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
import com.fenravan.handlers.Frds_BlockedListAdapter;
import com.fenravan.models.Frds_BlockedListModel;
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
 * The users this user has blocked, kept in the local blockedtable; the rows or the options menu
 * unblock ("7") or delete ("8") the ticked ones. Sibling of MutedFriends.
 */
public class BlockedFriendsList extends Fragment {

    /**
     * Set in onCreateView; the static methods use it with no null check, so they depend on that
     * call having opened the database.
     */
    public static DataBase db;
    /**
     * Scratch result for selectedItemAtleast, reset on every call.
     */
    boolean blocked_itemselectedstate = false;
    /**
     * getDBData replaces this list with a fresh read of blockedtable; ticks live on these model
     * objects and are read back from them.
     */
    public static ArrayList<Frds_BlockedListModel> blocked_list;
    /**
     * Either the full-table adapter from getDBData or a filtered one from the search watcher,
     * whichever was made last.
     */
    public static Frds_BlockedListAdapter blocked_adapter;
    public static RecyclerView blocked_rcv;
    public static LinearLayoutManager blocked_llm;
    public static SessionManager session;
    private View view;
    /**
     * Set in onCreateView; the static request callbacks reach loading through it, and new adapters
     * get it as their callback target.
     */
    public static BlockedFriendsList instance;
    EditText blocked_search_et;
    public static JSONArray blocked_itemarray;
    /**
     * blocked_mainobj carries the selection from selectedBlockedFriendsList into
     * friends_ActionApiCall. Its request and success handler read it when they run, not when the
     * call is queued.
     */
    public static JSONObject blocked_itemobj, blocked_mainobj;
    public static ArrayList<JSONObject> blocked_selectedlist;
    ConnectionDetector con;
    /**
     * Holds only the dialog opened most recently by showPDialog; hidePDialog dismisses that one.
     */
    public static ProgressDialog pd;
    /**
     * The total taken from the server's count field; the scroll listener stops paging once
     * blocked_min is past it.
     */
    private static int blocked_count;
    /**
     * Offset sent as "min". It starts at 0, grows by 10 with each scroll load and is reset in
     * onPause. Being static, it is shared by every instance.
     */
    private static int blocked_min = 0;
    private static final String TAG = "BlockedFriendsList";
    /**
     * False while a page request is out, so further scroll events cannot start another; the answer
     * or the error sets it back to true.
     */
    private boolean loading = true;
    int pastVisiblesItems, visibleItemCount, totalItemCount;

    public BlockedFriendsList() {
        // Without this the host would not call onPrepareOptionsMenu or onOptionsItemSelected on
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_blockedfriends, container, false);
        // Set before any load starts, so the static callbacks started below can reach this
        // instance.
        instance = this;
        try {
            // If initialiseDb throws, the error is only printed and db keeps whatever value it had
            // before.
            db = AppController.initialiseDb();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Static and replaced for each view; the request headers and params read it when the
        // request is sent.
        session = new SessionManager(getActivity());
        con = new ConnectionDetector(getActivity());

        blocked_search_et = (EditText) view.findViewById(R.id.blocked_search_et);
        blocked_rcv = (RecyclerView) view.findViewById(R.id.blocked_rcv);
        // Starts empty; getDBData swaps in the table contents, at once when offline or when the
        // answer arrives online.
        blocked_list = new ArrayList<>();
        // Online the fetch ends by reading the table; offline the table is read straight away.
        if (con.isConnectingToInternet()) {
            getBlockedFriendsList(getActivity());
        } else {
            getDBData(getActivity());
        }

        // selectedBlockedFriendsList clears and refills this list, so it must exist before any
        // action is taken.
        blocked_selectedlist = new ArrayList<>();

        // Each keystroke rebuilds the view from blocked_list. A later getDBData, for example after
        // a page load, shows the full table again whatever the search text is.
        blocked_search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Case-insensitive substring match on username, name, email or phone; the
                // filtered list holds the same models, so ticks reach blocked_list.
                String seq = charSequence.toString().toLowerCase();
                List<Frds_BlockedListModel> filteredList = new ArrayList<>();
                for (int j = 0; j < blocked_list.size(); j++) {
                    Frds_BlockedListModel model = blocked_list.get(j);
                    // Both sides are lowercased, so "Ann" matches a search for "aNN"; an empty
                    // search matches every row, because every string contains "".
                    if (model.getUser_username().toLowerCase().contains(seq)
                            || model.getFrd_name().toLowerCase().contains(seq)
                            || model.getFrd_email().toLowerCase().contains(seq)
                            || model.getFrd_phone().toLowerCase().contains(seq)) {
                        filteredList.add(model);
                    }
                }
                blocked_llm = new LinearLayoutManager(getActivity());
                blocked_rcv.setLayoutManager(blocked_llm);
                // The adapter gets filteredList while blocked_list keeps every row, so clearing
                // the search shows all rows again.
                blocked_adapter = new Frds_BlockedListAdapter(filteredList, instance);
                blocked_rcv.setAdapter(blocked_adapter);
                blocked_adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // load the next page when the list is scrolled to its end
        blocked_rcv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                visibleItemCount = blocked_llm.getChildCount();
                totalItemCount = blocked_llm.getItemCount();
                pastVisiblesItems = blocked_llm.findFirstVisibleItemPosition();
                // With 10 rows on screen starting at position 35 of 45, 10 + 35 >= 45, so the end
                // of the list is showing.
                if (loading && (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                    // Because the test is <=, one more request goes out when the offset equals the
                    // count: with a count of 20 and a min of 20, a fetch for min 30 is still sent.
                    if (blocked_min <= blocked_count) {
                        if (con.isConnectingToInternet()) {
                            // Cleared before the request, so later scroll events in the same
                            // gesture are ignored until the answer or the error.
                            loading = false;
                            blocked_min = blocked_min + 10;
                            getBlockedFriendsList(getActivity());
                        }
                    }
                    // Runs on every end-of-list event, whether or not a page was requested.
                    hidePDialog();
                }
            }
        });
        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // This screen shows only the blocked-list actions.
        menu.findItem(R.id.options_friendsmute).setVisible(false);
        menu.findItem(R.id.options_friendsblock).setVisible(false);
        menu.findItem(R.id.options_friendsdelete).setVisible(false);
        menu.findItem(R.id.options_mutedunmute).setVisible(false);
        menu.findItem(R.id.options_mutedblock).setVisible(false);
        menu.findItem(R.id.options_muteddelete).setVisible(false);
        menu.findItem(R.id.options_blockedunblock).setVisible(true);
        menu.findItem(R.id.options_blockeddelete).setVisible(true);
        menu.findItem(R.id.options_home_chatlist_impmessage).setVisible(false);
    }

    /**
     * Static so that friends_ActionApiCall can refetch after an action; it relies on db, session
     * and instance from onCreateView.
     */
    public static void getBlockedFriendsList(final Context con) {
        RequestQueue queue = AppController.getRequestQueue();
        StringRequest blockedrequest_details
                = new StringRequest(Request.Method.POST, Webapis.getmyblockedfriends, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "onResponse: getmyblockedfriends_res :" + response);
                // The answer, or the error below, lets scrolling ask for the next page.
                instance.loading = true;
                try {
                    JSONObject job = new JSONObject(response);
                    // A status other than success writes nothing but still reaches getDBData, so
                    // the table is shown as it stands.
                    if (job.getString("status").equals("success")) {
                        blocked_count = Integer.valueOf(job.getString("count"));
                        JSONArray frineds_arr = job.getJSONArray("frineds");
                        for (int i1 = 0; i1 < frineds_arr.length(); i1++) {
                            JSONObject job1 = frineds_arr.getJSONObject(i1);
                            Frds_BlockedListModel model = new Frds_BlockedListModel();
                            model.setUser_id(job1.getString("user_id"));
                            model.setUser_username(job1.getString("user_username"));
                            model.setUser_pic(job1.getString("user_pic"));
                            // Rows fetched from the server always start unticked.
                            model.setTick_status("false");
                            model.setFrd_name(job1.getString("name"));
                            model.setFrd_email(job1.getString("email"));
                            model.setFrd_phone(job1.getString("phone"));
                            // Upsert keyed on User_id
                            if (db.isGlobalColomnValExistOrNot
                                    ("blockedtable", "User_id", model.getUser_id())) {
                                db.updateBlockedFriendsDetails(model, model.getUser_id());
                            } else {
                                db.insterBlockedFriendsList(model);
                            }
                        }
                    }
                    // Inside the try, so a JSON error earlier in the answer skips the redraw and
                    // leaves the list as it was.
                    getDBData(con);

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                instance.loading = true;
                // A failed request resets loading and shows the stored table, with no message to
                // the user.
                getDBData(con);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Read when Volley asks for the headers, not when the request object is built.
                params.put("authorization", session.getStoreData("user_app_token"));
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", session.getStoreData("user_id"));
                // Read when the request is sent, so it already holds the value the scroll listener
                // just raised.
                params.put("min", String.valueOf(blocked_min));
                Log.i("params", "getmyblockedParams: " + params);
                return params;
            }
        };
        // 10000 ms timeout and no retries: one failure goes straight to the error listener, which
        // falls back to the table.
        blockedrequest_details.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                0.0F));
        blockedrequest_details.setShouldCache(false);
        queue.add(blockedrequest_details);
    }

    public static void getDBData(Context con) {
        // Reads the whole of blockedtable, not one page. Rows already in the table show even if
        // the server did not return them this time, because the fetch never deletes rows.
        blocked_list = db.getBlockedFrdsListDetails();
        blocked_adapter = new Frds_BlockedListAdapter(blocked_list, instance);
        // The new layout manager takes over the old one's scroll position, so a page load leaves
        // the list where it was scrolled to.
        Parcelable scrolled = blocked_rcv.getLayoutManager() == null ? null : blocked_rcv.getLayoutManager().onSaveInstanceState();
        // A one-column grid lays the rows out as a vertical list; GridLayoutManager extends
        // LinearLayoutManager, so it fits the type of blocked_llm.
        blocked_llm = new GridLayoutManager(con, 1);
        blocked_llm.onRestoreInstanceState(scrolled);
        blocked_rcv.setLayoutManager(blocked_llm);
        blocked_rcv.setAdapter(blocked_adapter);
        blocked_adapter.notifyDataSetChanged();
        blocked_rcv.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Both items pass the same checks and differ only in the type sent: "7" for unblock and
        // "8" for delete.
        if (id == R.id.options_blockedunblock || id == R.id.options_blockeddelete) {
            if (con.isConnectingToInternet()) {
                // selectedBlockedFriendsList checks this as well, so nothing is sent when no row
                // is ticked.
                if (selectedItemAtleast()) {
                    selectedBlockedFriendsList(id == R.id.options_blockedunblock ? "7" : "8", getActivity());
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
     * Sets the tick status ("true"/"false") of the entry with this id and redraws the list.
     */
    public void notifySelectedBlockedFriend(String selected_blockeduserid, String tick_staus) {
        // Matches by user_id and updates every entry with that id; the adapter is redrawn even
        // when nothing matched.
        for (int i = 0; i < blocked_list.size(); i++) {
            Frds_BlockedListModel model = blocked_list.get(i);
            if (model.getUser_id().equals(selected_blockeduserid)) {
                model.setTick_status(tick_staus);
            }
        }
        // This may be the filtered adapter from the search; it holds the same model objects, so
        // the new tick shows either way.
        blocked_adapter.notifyDataSetChanged();
    }

    /**
     * The row buttons' entry point (the name its adapter calls): "7" unblock, "8" delete.
     */
    public void mutedlist_Actions(String type) {
        selectedBlockedFriendsList(type, getActivity());
    }

    /**
     * Builds {"friends":[{"user_id":...},...]} from the ticked entries and sends the action.
     */
    public static void selectedBlockedFriendsList(String type, Context con) {
        // Cleared first, so ids from an earlier action are not sent again.
        blocked_selectedlist.clear();
        for (int i = 0; i < blocked_list.size(); i++) {
            Frds_BlockedListModel model = blocked_list.get(i);
            // Compared as the text "true"; any other value, including "false", counts as unticked.
            if (model.getTick_status().equals("true")) {
                blocked_itemobj = new JSONObject();
                try {
                    blocked_itemobj.put("user_id", model.getUser_id());
                    blocked_selectedlist.add(blocked_itemobj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // With ids 4 and 9 ticked, blocked_mainobj becomes
        // {"friends":[{"user_id":"4"},{"user_id":"9"}]}.
        blocked_itemarray = new JSONArray(blocked_selectedlist);
        blocked_mainobj = new JSONObject();
        try {
            blocked_mainobj.put("friends", blocked_itemarray);
            Log.e(TAG, "selectedBlockedList: jsonlist_selectedBlocked :" + blocked_mainobj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The empty check comes after the build, so blocked_mainobj is replaced with an empty list
        // even when nothing is sent.
        if (blocked_selectedlist.size() == 0) {
            Toast.makeText(con, con.getResources().getString(R.string.error_frdslist_empty), Toast.LENGTH_SHORT).show();
        } else {
            friends_ActionApiCall(type, con);
        }
    }

    public static void friends_ActionApiCall(final String action_type, final Context con) {
        // The progress dialog opens before the request is queued and is closed on both the answer
        // and the error.
        showPDialog(con);
        RequestQueue queue = AppController.getRequestQueue();
        StringRequest friendAction_details
                = new StringRequest(Request.Method.POST, Webapis.friendsaction, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "onResponse: frdsAction_res :" + response);
                hidePDialog();
                try {
                    JSONObject job = new JSONObject(response);
                    // An answer other than success closes the dialog but leaves the table and the
                    // list untouched, with no message.
                    if (job.getString("status").equals("success")) {
                        // The refetch only inserts or updates, so the acted-on rows are deleted
                        // here first.
                        JSONArray jarr = blocked_mainobj.getJSONArray("friends");
                        for (int i = 0; i < jarr.length(); i++) {
                            db.deleteFriendsDetailsRecord("blockedtable"
                                    , "User_id", jarr.getJSONObject(i).getString("user_id"));
                        }
                        // Refetches at the current blocked_min; getDBData then redraws from the
                        // trimmed table.
                        getBlockedFriendsList(con);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hidePDialog();
                // On a network failure the user sees an alert and no local rows are removed.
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
                // The JSON travels as the string value of one form field, not as a raw request
                // body.
                params.put("friends", blocked_mainobj.toString());
                Log.i("params", "friends_ActionApiCall_Params: " + params);
                return params;
            }
        };
        friendAction_details.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                0.0F));
        friendAction_details.setShouldCache(false);
        queue.add(friendAction_details);
    }

    public static void showPDialog(Context con) {
        // Empty title and a fixed "loading..." message; con must be able to show a dialog, such as
        // the host Activity.
        pd = ProgressDialog.show(con, "", "loading...");
    }

    public static void hidePDialog() {
        // The null check covers calls made before any dialog was shown, such as from the scroll
        // listener; a dismissed pd stays set, and dismissing it again does nothing.
        if (pd != null) {
            pd.dismiss();
        }
    }

    /**
     * True if any entry of blocked_list is ticked.
     */
    public boolean selectedItemAtleast() {
        // Reset first, so a true result from an earlier call does not carry over.
        blocked_itemselectedstate = false;
        for (int i = 0; i < blocked_list.size(); i++) {
            if (blocked_list.get(i).getTick_status().equals("true")) {
                blocked_itemselectedstate = true;
            }
        }
        return blocked_itemselectedstate;
    }

    @Override
    public void onPause() {
        // loading is not reset here; a request still in flight sets it back when it ends.
        super.onPause();
        // Paging restarts at offset 0 on the next visit.
        blocked_min = 0;
    }
}
