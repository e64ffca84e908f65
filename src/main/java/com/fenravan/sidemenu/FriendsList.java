/*
 * Shows the signed-in user's friends in a RecyclerView. Pages are fetched from a server with
 * Volley, each returned friend is stored in a local table, and the list on screen is always drawn
 * from that table. onCreateView builds the views, then requests the page at offset min, or shows
 * the cached rows when offline; the scroll listener raises min by 10 and requests again when the
 * end is reached. The search box filters the loaded list in memory, and the three options-menu
 * actions send the ticked friends' ids to a second endpoint, drop those rows locally and re-fetch.
 * Most state is static so the static request callbacks can reach the fragment last created, which
 * means onCreateView must run before any of them.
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
import android.widget.LinearLayout;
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
import com.fenravan.handlers.Frds_FriendsListAdapter;
import com.fenravan.models.Frds_FriendsListModel;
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

public class FriendsList extends Fragment {

    /**
     * Registering for the options menu here, and again in onCreateView, is what makes
     * onPrepareOptionsMenu and onOptionsItemSelected get called for this fragment.
     */
    public FriendsList() {
        setHasOptionsMenu(true);
    }

    private View view;
    private LayoutInflater inflater;
    private static final String TAG = "FriendsList";

    /**
     * Set in onCreateView. The static callbacks read its loading flag and hand it to every adapter
     * they build, so a newer fragment replaces an older one as their target.
     */
    public static FriendsList instance = null;
    /**
     * Opened in onCreateView and shared with the static methods. Every page answer is written
     * here, and getDBData reads the list back from it.
     */
    public static DataBase db;
    /**
     * Supplies the stored app token for the authorization header and the user_id parameter of both
     * requests.
     */
    public static SessionManager session;
    ConnectionDetector con;

    LinearLayout frds_main_ll;
    EditText frds_search_et;
    RelativeLayout frds_search_rl;

    public static RecyclerView frds_rcv;
    public static Frds_FriendsListAdapter frds_adapter;
    public static LinearLayoutManager frds_llm;
    /**
     * Holds the models the screen was last built from. getDBData swaps in a new list rather than
     * refilling this one, and the search, tick and selection code all scan whichever list is
     * current.
     */
    public static ArrayList<Frds_FriendsListModel> frds_list;

    /**
     * False while a page request is waiting for its answer, so further scrolling to the end does
     * not send a second request.
     */
    private boolean loading = true;

    /**
     * Passed to getMyFriendsList. Only "friends_main" resets the offset, so this value keeps the
     * current one.
     */
    public static String from = "friendslist";
    /**
     * frds_count is the total taken from the server's count field; min is the offset sent as "min"
     * and moves in steps of 10.
     */
    public static int frds_count, min = 0;

    int pastVisiblesItems, visibleItemCount, totalItemCount;
    public static ProgressDialog pd;

    /**
     * Built by selectedFriendsList, then read again by the action request's parameters and by its
     * success callback.
     */
    public static JSONArray frds_itemarray;
    public static JSONObject frds_itemobj, frds_mainobj;
    public static ArrayList<JSONObject> frds_selectedlist;

    String action_type;
    /**
     * Result holder for selectedItemAtleast, recomputed from scratch on each call.
     */
    boolean frds_itemselectedstate = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.frag_friendslist, container, false);
        instance = this;
        this.inflater = inflater;

        Log.e(TAG, "onCreateView: ");
        try {
            // A failure here is only printed, and the view is still built.
            db = AppController.initialiseDb();
        } catch (Exception e) {
            e.printStackTrace();
        }

        session = new SessionManager(getActivity());
        con = new ConnectionDetector(getActivity());

        frds_main_ll = (LinearLayout) view.findViewById(R.id.frds_main_ll);
        frds_search_et = (EditText) view.findViewById(R.id.frds_search_et);
        frds_search_rl = (RelativeLayout) view.findViewById(R.id.frds_search_rl);

        setHasOptionsMenu(true);

        frds_rcv = (RecyclerView) view.findViewById(R.id.frds_rcv);

        // Starts empty. No adapter is attached to the RecyclerView until getDBData or a search
        // runs.
        frds_list = new ArrayList<>();
        frds_adapter = new Frds_FriendsListAdapter(frds_list, instance);

        frds_selectedlist = new ArrayList<>();

        frds_search_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cursor is shown only once the user taps the search box.
                frds_search_et.setCursorVisible(true);
            }
        });

        frds_search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Matching ignores case. An empty search matches every model, because contains("")
                // is always true, so clearing the box brings back the full list.
                CharSequence search = s.toString().toLowerCase();
                final List<Frds_FriendsListModel> filteredList = new ArrayList<>();

                for (int x = 0; x < frds_list.size(); x++) {
                    final String  text = frds_list.get(x).getFriend_name().toLowerCase();
                    final String frd_name = frds_list.get(x).getFrd_name().toLowerCase();
                    final String frd_email = frds_list.get(x).getFrd_email().toLowerCase();
                    final String frd_phone = frds_list.get(x).getFrd_phone().toLowerCase();

                    // A model is kept if any of the four fields contains the text; e.g. typing
                    // "98" keeps every friend whose phone contains "98", whatever the names are.
                    if (text.contains(search.toString().toLowerCase())
                            || frd_name.contains(search.toString().toLowerCase())
                            || frd_email.contains(search.toString().toLowerCase())
                            || frd_phone.contains(search.toString().toLowerCase())) {
                        filteredList.add(frds_list.get(x));
                    }
                }
                // The filtered list holds the same model objects as frds_list, so ticks set while
                // filtering are seen by selectedFriendsList, which always scans the full
                // frds_list. The scroll listener reads frds_llm, so it keeps the manager in use.
                frds_llm = new LinearLayoutManager(getActivity());
                frds_rcv.setLayoutManager(frds_llm);
                frds_adapter = new Frds_FriendsListAdapter(filteredList, instance);
                frds_rcv.setAdapter(frds_adapter);
                frds_adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Online, the page at the current offset is fetched and its answer ends in getDBData;
        // offline, the cached table is shown at once.
        if (con.isConnectingToInternet()) {
            getMyFriendsList(getActivity(), from);
        } else {
            getDBData(getActivity());
        }

        frds_rcv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // These read frds_llm, which getDBData and each search replace, so the counts
                // always come from the manager attached at that moment.
                visibleItemCount = frds_llm.getChildCount();
                totalItemCount = frds_llm.getItemCount();
                pastVisiblesItems = frds_llm.findFirstVisibleItemPosition();

                // Fires once the last item is on screen and no page request is waiting for its
                // answer. Each hit while min <= frds_count moves the offset by 10, e.g. with count
                // 25 min goes 0, 10, 20, 30 and then stops. Offline scrolls send nothing and leave
                // min as it is.
                if (loading && visibleItemCount + pastVisiblesItems >= totalItemCount) {
                    // Reached the end of the list: request the next page
                    if (min <= frds_count) {
                        if (con.isConnectingToInternet()) {
                            loading = false;
                            min += 10;
                            getMyFriendsList(getActivity(), from);
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The menu is shared with the muted, blocked and chat screens; this screen shows only its
        // three friend actions and hides the rest.
        menu.findItem(R.id.options_friendsmute).setVisible(true);
        menu.findItem(R.id.options_friendsblock).setVisible(true);
        menu.findItem(R.id.options_friendsdelete).setVisible(true);

        menu.findItem(R.id.options_mutedunmute).setVisible(false);
        menu.findItem(R.id.options_mutedblock).setVisible(false);
        menu.findItem(R.id.options_muteddelete).setVisible(false);

        menu.findItem(R.id.options_blockedunblock).setVisible(false);
        menu.findItem(R.id.options_blockeddelete).setVisible(false);

        menu.findItem(R.id.options_home_chatlist_impmessage).setVisible(false);

    }

    public static void getMyFriendsList(final Context con, final String from) {
        // Only "friends_main" restarts paging from the first page; any other value requests the
        // offset already in min.
        if (from.equals("friends_main")) {
            min = 0;
        }
        RequestQueue queue = AppController.getRequestQueue();
        String getmyfriends_URL = Webapis.getmyfriends;
        StringRequest getmyfriend_details = new StringRequest(Request.Method.POST, getmyfriends_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The answer, or the error below, lets scrolling ask for the next page.
                        instance.loading = true;
                        try {
                            JSONObject job = new JSONObject(response);
                            // A reply without a status key throws here and ends up in the
                            // JSONException branch.
                            String status = job.getString("status");
                            if (status.equals("success")) {
                                frds_list.clear();
                                frds_rcv.setVisibility(View.VISIBLE);
                                // Kept for the scroll listener, which stops asking for pages once
                                // min exceeds this number.
                                frds_count = Integer.valueOf(job.getString("count"));

                                // The array key is spelled as it stands, so it must match the
                                // server's key exactly.
                                JSONArray jarray = job.getJSONArray("frineds");
                                for (int i = 0; i < jarray.length(); i++) {
                                    JSONObject job1 = jarray.getJSONObject(i);
                                    Frds_FriendsListModel model = new Frds_FriendsListModel();
                                    model.setUser_id(job1.getString("user_id"));
                                    model.setFriend_name(job1.getString("user_username"));
                                    model.setUser_blockstate(job1.getString("user_blockstate"));
                                    model.setUser_mutestate(job1.getString("user_mutestate"));
                                    model.setUser_pic(job1.getString("user_pic"));
                                    // Every fetched friend is stored unticked.
                                    model.setTick_status("false");
                                    model.setFrd_name(job1.getString("name"));
                                    model.setFrd_email(job1.getString("email"));
                                    model.setFrd_phone(job1.getString("phone"));

                                    // Upsert keyed on User_id, so fetching the same page twice
                                    // updates rows instead of duplicating them.
                                    if (db.isGlobalColomnValExistOrNot("frdstable", "User_id", model.getUser_id())) {
                                        db.updateFriendsDetails(model, model.getUser_id());
                                    } else {
                                        db.insertFriendsDetails(model);
                                    }
                                }
                            }
                            // Runs for any parseable reply, including a non-success status, so the
                            // screen then shows whatever the table holds; a network error shows the
                            // table too. A reply that fails to parse leaves the screen unchanged.
                            getDBData(con);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.e(TAG, "onResponse: getmyfrds_res :" + response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        instance.loading = true;
                        getDBData(con);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The token is read from the session each time the request is built, not cached
                // here.
                params.put("authorization", session.getStoreData("user_app_token"));
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", session.getStoreData("user_id"));
                // min is read when Volley builds the body, so it carries the value at send time;
                // e.g. after two end-of-list hits it sends "20".
                params.put("min", String.valueOf(min));

                Log.i("params", "getmyfrdParams: " + params);
                return params;
            }
        };
        // 10-second timeout, no retries, no backoff; a failed page goes straight to the error
        // listener, which shows the cached table.
        getmyfriend_details.setRetryPolicy(new DefaultRetryPolicy(10000,
                0, 0.0f));
        // Responses are not cached, so every call reaches the server.
        getmyfriend_details.setShouldCache(false);
        queue.add(getmyfriend_details);
    }

    public static void getDBData(Context con) {
        // Shows the whole table, not just the latest page; after pages at min 0 and 10 have both
        // been stored, up to 20 rows appear.
        frds_rcv.setVisibility(View.VISIBLE);
        frds_list = db.getFrdsListDetails();
        frds_adapter = new Frds_FriendsListAdapter(frds_list, instance);
        // A one-span grid lays out as a single vertical list. It is a LinearLayoutManager, so it
        // fits frds_llm and supports findFirstVisibleItemPosition in the scroll listener. The new
        // one takes over the old one's scroll position, so a page load leaves the list where it
        // was scrolled to.
        Parcelable scrolled = frds_rcv.getLayoutManager() == null ? null : frds_rcv.getLayoutManager().onSaveInstanceState();
        frds_llm = new GridLayoutManager(con, 1);
        frds_llm.onRestoreInstanceState(scrolled);
        frds_rcv.setLayoutManager(frds_llm);
        frds_rcv.setAdapter(frds_adapter);
        frds_adapter.notifyDataSetChanged();
        frds_rcv.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Sets the tick on every model whose user_id matches. Filtered lists share these model
     * objects, so refreshing the current frds_adapter, filtered or not, shows the change.
     */
    public void notifySelectedFriendsList(String selected_userid, String tick_staus) {
        for (int i = 0; i < frds_list.size(); i++) {
            Frds_FriendsListModel model = frds_list.get(i);
            if (model.getUser_id().equals(selected_userid)) {
                model.setTick_status(tick_staus);
            }
        }
        frds_adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Each action first checks the connection, then checks that at least one friend is ticked,
        // and only then sends the code tied to the pressed item.
        if (id == R.id.options_friendsmute) {
            if (con.isConnectingToInternet()) {
                if (selectedItemAtleast()) {
                    selectedFriendsList("5", getActivity());
                } else {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.error_frdslist_empty), Toast.LENGTH_SHORT).show();
                }
            } else {
                Helpers.alertWithOk(getActivity(), getActivity().getResources().getString(R.string.error_internet));
            }

        } else if (id == R.id.options_friendsblock) {

            if (con.isConnectingToInternet()) {
                if (selectedItemAtleast()) {
                    selectedFriendsList("2", getActivity());
                } else {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.error_frdslist_empty), Toast.LENGTH_SHORT).show();
                }
            } else {
                Helpers.alertWithOk(getActivity(), getActivity().getResources().getString(R.string.error_internet));
            }

        } else if (id == R.id.options_friendsdelete) {

            if (con.isConnectingToInternet()) {
                if (selectedItemAtleast()) {
                    selectedFriendsList("8", getActivity());
                } else {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.error_frdslist_empty), Toast.LENGTH_SHORT).show();
                }
            } else {
                Helpers.alertWithOk(getActivity(), getActivity().getResources().getString(R.string.error_internet));
            }

        }
        // The item is always passed on to the superclass, even after it has been handled here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Goes straight to the selection step without the connection and tick checks; an empty
     * selection is still caught there with a toast.
     */
    public void frdslist_Actions(String type) {
        selectedFriendsList(type, getActivity());
    }

    /**
     * Builds {"friends":[{"user_id":...},...]} from the ticked models; e.g. ticked ids 7 and 9
     * give {"friends":[{"user_id":"7"},{"user_id":"9"}]}.
     */
    public static void selectedFriendsList(String type, Context con) {
        // Cleared first so ids from an earlier action are not sent again.
        frds_selectedlist.clear();
        frds_mainobj = new JSONObject();
        for (int i = 0; i < frds_list.size(); i++) {
            Frds_FriendsListModel model = frds_list.get(i);
            if (model.getTick_status().equals("true")) {
                frds_mainobj = new JSONObject();
                frds_itemobj = new JSONObject();
                try {
                    frds_itemobj.put("user_id", model.getUser_id());
                    frds_selectedlist.add(frds_itemobj);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        frds_itemarray = new JSONArray(frds_selectedlist);
        try {
            frds_mainobj.put("friends", frds_itemarray);
            Log.e(TAG, "selectedFriendsList: jsonlist_selected :" + frds_mainobj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Nothing is sent when no model is ticked; the user sees the empty-selection toast.
        if (frds_selectedlist.size() == 0) {
            Toast.makeText(con, con.getResources().getString(R.string.error_frdslist_empty), Toast.LENGTH_SHORT).show();
        } else {
            friends_ActionApiCall(type, con);
        }
    }

    /**
     * Posts the ticked ids with the action code. On success it removes those friends locally and
     * fetches the list again.
     */
    public static void friends_ActionApiCall(final String action_type, final Context con) {
        RequestQueue queue = AppController.getRequestQueue();
        String freind_actionAPICall = Webapis.friendsaction;
        StringRequest friendAction_details = new StringRequest(Request.Method.POST, freind_actionAPICall,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, "onResponse: frdsAction_res :" + response);
                        try {
                            JSONObject job = new JSONObject(response);
                            String status = job.getString("status");
                            if (status.equals("success")) {
                                // The ids are read back from the static frds_mainobj at answer
                                // time, so they are whatever the latest selection built.
                                JSONArray jarr = frds_mainobj.getJSONArray("friends");
                                for (int i = 0; i < jarr.length(); i++) {
                                    JSONObject job1 = jarr.getJSONObject(i);
                                    Log.e(TAG, "onResponse: userid :" + job1.getString("user_id"));
                                    // Deleting the rows locally means they are gone from the
                                    // screen even before the re-fetch answers, since that re-fetch
                                    // redraws from the table.
                                    db.deleteFriendsDetailsRecord("frdstable", "User_id", job1.getString("user_id"));
                                }
                                // Passes the static from value, "friendslist", so the re-fetch
                                // keeps the current offset instead of starting from the first
                                // page.
                                getMyFriendsList(con, from);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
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
                // The whole selection goes as a single form field holding the JSON text.
                params.put("friends", frds_mainobj.toString());

                Log.i("params", "friends_ActionApiCall_Params: " + params);
                return params;
            }
        };
        // Same policy as the page request: a single try with a 10-second timeout.
        friendAction_details.setRetryPolicy(new DefaultRetryPolicy(10000,
                0, 0.0f));
        friendAction_details.setShouldCache(false);
        queue.add(friendAction_details);
    }

    /**
     * Scans the full current list, so a friend ticked while the search filter hid it from view
     * still counts.
     */
    public boolean selectedItemAtleast() {
        frds_itemselectedstate = false;
        for (int i = 0; i < frds_list.size(); i++) {
            Frds_FriendsListModel model = frds_list.get(i);
            if (model.getTick_status().equals("true")) {
                frds_itemselectedstate = true;
            }
        }
        return frds_itemselectedstate;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume: ");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each return to this screen starts paging again from offset 0.
        min = 0;
        Log.e(TAG, "onPause: ");
    }
}
