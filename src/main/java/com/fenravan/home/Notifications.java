/*
 * Shows notifications for the user id held in the session in a searchable, pull-to-refresh list
 * that is backed by a local database. Pages of 10 are fetched from the server by offset with
 * Volley, and each row is written into the local notifications table. The screen is then rebuilt
 * from that table, so the list shows stored rows rather than the raw response. When the device is
 * offline at start, only stored rows are shown. A text watcher filters the in-memory list, and a
 * scroll listener asks for the next page; the two share the fields min, notifications_count and
 * loading, which keep one page request at a time.
 */
package com.fenravan.home;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.fenravan.handlers.NotificationsAdapter;
import com.fenravan.models.NotificationModel;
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
 * The fragment also acts as the click listener for the search icon and the close icon, and it owns
 * both the view state and the paging state.
 */
public class Notifications extends Fragment implements View.OnClickListener{
    SessionManager session;
    /**
     * Set on each onCreateView, and passed as the owner of every adapter that the search watcher
     * builds.
     */
    public static Notifications instance;
    private View view;
    private static final String TAG = "Notifications";
    private LayoutInflater inflater;
    private RecyclerView notifications_rcv;
    /**
     * The one list shared by the first adapter, the search filter and getDBData. getDBData clears
     * and refills it in place, so any adapter still wrapping it sees the current rows.
     */
    ArrayList<NotificationModel> notifications_list;
    NotificationsAdapter notification_adapter;
    /**
     * Starts as a one-column grid and is replaced by a LinearLayoutManager whenever a search has
     * matches. The scroll listener reads whichever manager is current.
     */
    LinearLayoutManager notification_llm;
    TextView notifications_noposts_tv;
    EditText notifications_search_et;
    TextWatcher notifications_search_watcher;
    RelativeLayout notifications_search_rl;
    ImageView notifications_search_iv, notifications_searchclose_iv;
    boolean searchview = false;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * min is the offset sent as the "min" parameter. notifications_count is the total from the
     * last successful response and stays 0 before that, so with min 0 one paging request is still
     * allowed, since 0 <= 0.
     */
    int visibleItemCount, totalItemCount, pastVisiblesItems,min=0,
            notifications_count,max;
    /**
     * True while no page request is pending. The scroll listener sets it to false, and both
     * response listeners set it back to true.
     */
    private boolean loading = true;
    ProgressDialog pd;

    ConnectionDetector con;
    DataBase db;

    /**
     * Lets this fragment take part in the options menu, so onPrepareOptionsMenu below is called.
     */
    public Notifications() {
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;

        view = inflater.inflate(R.layout.frag_notifications, container, false);

        instance = this;
        session = new SessionManager(getActivity());
        con = new ConnectionDetector(getActivity());
        // If initialisation throws, the error is only printed and db stays null.
        try {
            db = AppController.initialiseDb();
        } catch (Exception e) {
            e.printStackTrace();
        }

        notifications_search_rl = (RelativeLayout) view.findViewById(R.id.notifications_search_rl);
        notifications_search_et = (EditText) view.findViewById(R.id.notifications_search_et);
        notifications_searchclose_iv = (ImageView) view.findViewById(R.id.notifications_searchclose_iv);
        notifications_search_iv = (ImageView) view.findViewById(R.id.notifications_search_iv);
        notifications_noposts_tv = (TextView) view.findViewById(R.id.notifications_noposts_tv);
        notifications_rcv = (RecyclerView) view.findViewById(R.id.notifications_rcv);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);


        notifications_list = new ArrayList<NotificationModel>();
        notification_adapter = new NotificationsAdapter(notifications_list, this);

        // A GridLayoutManager is a subclass of LinearLayoutManager, so it fits the field and
        // supports findFirstVisibleItemPosition. A span of 1 lays the items out as a single
        // vertical column.
        notification_llm = new GridLayoutManager(getActivity(), 1);
        notifications_rcv.setLayoutManager(notification_llm);
        notifications_rcv.setAdapter(notification_adapter);

        notifications_search_iv.setOnClickListener(this);
        notifications_searchclose_iv.setOnClickListener(this);

        setHasOptionsMenu(true);

        // When online, the page at the current offset is fetched without a progress dialog, and
        // the list is filled from the database once the answer arrives. When offline, the stored
        // rows are shown at once.
        if (con.isConnectingToInternet()) {
            getAllNotifications(false);
        }else{
            getDBData();
        }

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshItems();
            }
        });

        notifications_search_et.addTextChangedListener(notifications_search_watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both the query and every field are lowercased, so matching ignores case. For
                // example, "AN" becomes "an" and matches a first_last of "Jane Doe" through "jane
                // doe". An empty query matches every row, since each string contains "".
                CharSequence search = s.toString()
                        .toLowerCase();

                //Filter the notifications list by the search text
                List<NotificationModel> filteredList = new ArrayList<NotificationModel>();

                // Always filters the full notifications_list, so deleting characters widens the
                // result again; the adapter swap below never replaces this list, and wraps it
                // itself once the query is empty. Each getter must return non-null or toLowerCase
                // throws.
                for (int i = 0; i < notifications_list.size(); i++) {
                    String User_username = notifications_list.get(i).getFrd_user_name().toLowerCase();
                    String user_firstname = notifications_list.get(i).getUser_firstname().toLowerCase();
                    String user_lastname = notifications_list.get(i).getUser_lastname().toLowerCase();
                    String user_email = notifications_list.get(i).getUser_email().toLowerCase();
                    String user_phoneno = notifications_list.get(i).getUser_phoneno().toLowerCase();
                    String first_last = notifications_list.get(i).getFirst_last().toLowerCase();

                    if (   User_username.contains(search.toString())
                            || user_firstname.contains(search.toString())
                            || user_lastname.contains(search.toString())
                            || user_email.contains(search.toString())
                            || user_phoneno.contains(search.toString())
                            ||  first_last.contains(search.toString())){

                        filteredList.add(notifications_list.get(i));
                    }
                }

                Log.e(TAG, "onQueryTextChange: filter : " + filteredList.size());

                Log.e(TAG, "onQueryTextChange: postSearchSize : " + notifications_search_et.getText().toString().length() + "");
                // With no matches the list is hidden. The empty-state text shows only for a
                // non-empty query: "xyz" with no hits shows it, while an empty query can only give
                // no matches when the list itself is empty, and then the text stays hidden.
                if (filteredList.size() == 0) {
                    notifications_rcv.setVisibility(View.GONE);
                    if (filteredList.size() == 0 && notifications_search_et.getText().toString().length() == 0) {
                        notifications_noposts_tv.setVisibility(View.GONE);
                    } else {
                        notifications_noposts_tv.setVisibility(View.VISIBLE);
                    }
                    Log.e(TAG, "onTextChanged: no search found");
                } else {
                    notifications_noposts_tv.setVisibility(View.GONE);
                    notifications_rcv.setVisibility(View.VISIBLE);

                    // The scroll listener reads the manager shown from here on.
                    notifications_rcv.setLayoutManager(notification_llm = new LinearLayoutManager(getActivity()));
                    // A new adapter is built on each keystroke that has matches. An empty query
                    // shows the full shared list, and any other query shows the filtered copy.
                    notification_adapter = new NotificationsAdapter(search.length() == 0 ? notifications_list : filteredList, instance);
                    notifications_rcv.setAdapter(notification_adapter);
                    notification_adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        notifications_rcv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // The end of the list counts as reached when the visible children plus the first
                // visible position cover the item count. For example, 5 visible items starting at
                // position 15 of 20 gives 20 >= 20.
                visibleItemCount = notification_llm.getChildCount();
                totalItemCount = notification_llm.getItemCount();
                pastVisiblesItems = notification_llm.findFirstVisibleItemPosition();

                if (loading && (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                    // Offset paging in steps of 10, bounded by the server count. With a count of
                    // 25, offsets 10, 20 and 30 are requested, then 30 > 25 stops further fetches.
                    // The offset is advanced with the request, and no other page is asked for
                    // until its answer or error comes back.
                    if (min<= notifications_count) {
                        //Do pagination.. i.e. fetch new data
                        if (con.isConnectingToInternet()) {
                            loading = false;
                            min = min + 10;
                            getAllNotifications(false);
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
        // Hides nine items of the options menu while this fragment is shown. findItem returns null
        // for an id that is not in the menu, so each of these ids must be present there.
        menu.findItem(R.id.options_friendsmute).setVisible(false);
        menu.findItem(R.id.options_friendsblock).setVisible(false);
        menu.findItem(R.id.options_friendsdelete).setVisible(false);
        menu.findItem(R.id.options_mutedunmute).setVisible(false);
        menu.findItem(R.id.options_mutedblock).setVisible(false);
        menu.findItem(R.id.options_muteddelete).setVisible(false);
        menu.findItem(R.id.options_blockedunblock).setVisible(false);
        menu.findItem(R.id.options_blockeddelete).setVisible(false);
        menu.findItem(R.id.options_home_chatlist_impmessage).setVisible(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.notifications_searchclose_iv:
                // Clearing the text fires the watcher with an empty query, which puts the full
                // list back before the bar is hidden.
                notifications_search_et.setText("");
                notifications_search_rl.setVisibility(View.GONE);
                notifications_search_iv.setVisibility(View.VISIBLE);
                Helpers.hideKeyboard(getActivity());
                break;
            case R.id.notifications_search_iv:
                // Toggles the search bar. The icon is hidden while the bar is open, so closing
                // normally goes through the close icon.
                if (searchview) {
                    searchview = false;
                    notifications_search_rl.setVisibility(View.GONE);
                    notifications_search_iv.setVisibility(View.VISIBLE);
                } else {
                    searchview = true;
                    notifications_search_rl.setVisibility(View.VISIBLE);
                    notifications_search_iv.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * When loadstatus is true, a blocking progress dialog is shown first. The request is queued
     * asynchronously, and the offset sent is read from min when Volley builds the request body.
     */
    public void getAllNotifications(boolean loadstatus) {
        if (loadstatus) {
            showPDialog();
        }

        // Stores 0 under the notifications badge key each time a fetch starts.
        session.setIntstoreData("badgecount_notifications",0);
        RequestQueue queue = AppController.getRequestQueue();
        String notification_url = Webapis.get_user_notifications;
        Log.e(TAG, "getAllNotifications: notificationURL :" + notification_url);
        StringRequest notification_details = new StringRequest(Request.Method.POST, notification_url, new Response.Listener<String>() {
            public void onResponse(String response) {
                Log.e(TAG, "onResponse: notification_res :" + response);
                hidePDialog();
                // Set back to true on every answer so that scrolling can ask for the next page.
                loading = true;
                try {
                    JSONObject job = new JSONObject(response);
                    // A missing "status" or "message" throws JSONException, which jumps to the
                    // catch below and skips both the refresh-spinner stop and the reload from the
                    // database.
                    String status = job.getString("status");
                    String message = job.getString("message");

                    if (status.equals("success")) {
                        onItemsLoadComplete();
                        // Parsed from a string. A non-numeric value throws NumberFormatException,
                        // which the JSONException catch below does not handle.
                        notifications_count = Integer.valueOf(job.getString("count"));

                        JSONArray jo_arr = job.getJSONArray("notifications");
                        for (int i = 0; i < jo_arr.length(); i++) {
                            JSONObject job1 = jo_arr.getJSONObject(i);
                            NotificationModel model = new NotificationModel();
                            String user_id = job1.getString("user_id");
                            String user_username = job1.getString("user_username");
                            String user_firstname = job1.getString("user_firstname");
                            String user_lastname = job1.getString("user_lastname");
                            String user_email = job1.getString("user_email");
                            String user_phoneno = job1.getString("user_phoneno");
                            String user_pic = job1.getString("user_pic");
                            String notify_message = job1.getString("notify_message");
                            String notify_on = job1.getString("notify_on");
                            String notify_type = job1.getString("notify_type");
                            String notify_id = job1.getString("notify_id");
                            String post_id = job1.getString("post_id");

                            model.setFrd_user_id(user_id);
                            model.setFrd_user_name(user_username);
                            model.setUser_firstname(user_firstname);
                            model.setUser_lastname(user_lastname);
                            // Joined with a single space so that a query such as "jane doe"
                            // matches the full name.
                            model.setFirst_last(user_firstname + " " + user_lastname);
                            model.setUser_email(user_email);
                            model.setUser_phoneno(user_phoneno);
                            model.setFrd_user_pic(user_pic);
                            model.setFrd_notify_message(notify_message);
                            model.setFrd_notify_on(notify_on);
                            model.setNotify_type(notify_type);
                            // The server total is copied onto every model.
                            model.setCount(String.valueOf(notifications_count));
                            model.setNotify_id(notify_id);
                            model.setPost_id(post_id);

                            Log.e(TAG, "onResponse: isGlobalColomnValExistOrNot :" + db.isGlobalColomnValExistOrNot("notificationstable", "frduser_notify_id", notify_id));
                            // Each row is updated or inserted by matching its notify_on value in
                            // the column frduser_reqtime, so a stored row with the same time is
                            // updated instead of being added again. The log line above checks
                            // notify_id and only logs.
                            if (db.isGlobalColomnValExistOrNot("notificationstable", "frduser_reqtime", notify_on)) {
                                Log.e(TAG, "onResponse: colomn exist ");
                                db.updateNotifications(model, notify_on);

                            } else {
                                Log.e(TAG, "onResponse: colomn new ");
                                db.insertNotifications(model);

                            }

                        }
                    } else {
                        // On a non-success status nothing is written, but the dialog and the
                        // spinner are still stopped.
                        hidePDialog();
                        onItemsLoadComplete();
                    }
                    // Runs after both the success and the non-success branch, so the screen always
                    // shows the database contents, including rows from earlier pages.
                    getDBData();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            // A failed or timed-out request leaves min already advanced, so the next scroll asks
            // for the offset after the failed one.
            public void onErrorResponse(VolleyError error) {
                hidePDialog();
                loading = true;
                onItemsLoadComplete();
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


                // Sends the user id and the current offset as POST form fields.
                params.put("user_id", session.getStoreData("user_id"));
                params.put("min", String.valueOf(min));

                Log.i("params", "params" + params);
                return params;
            }

        };


        // 10 second timeout, no retries
        notification_details.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0));


        // Turns off Volley's response cache, so every fetch goes to the server.
        notification_details.setShouldCache(false);


        // Returns right away. All later work happens in the listeners above.
        queue.add(notification_details);
    }

    public void getDBData(){
        notifications_rcv.setVisibility(View.VISIBLE);
        // Refills the in-memory list, so search then filters the stored rows. The adapter and
        // layout manager stay, so the list keeps its place; a typed search is run again.
        notifications_list.clear();
        notifications_list.addAll(db.getNotficationDetails());
        if (notifications_search_et.length() > 0) notifications_search_watcher.onTextChanged(notifications_search_et.getText(), 0, 0, 0);
        else notification_adapter.notifyDataSetChanged();
        // A new default animator is set on every reload.
        notifications_rcv.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Casts the host activity to Home, so this throws ClassCastException under any other activity.
     */
    public void redirection() {
        ((Home) getActivity()).redirectedToFriendsScreen();
    }

    /**
     * A pull-to-refresh restarts from offset 0 and shows the progress dialog. The rows already
     * stored stay in the database and are updated by time.
     */
    void refreshItems() {
        swipeRefreshLayout.setColorSchemeColors(getActivity().getResources().getColor(R.color.appbgcolor));
        min = 0;
        getAllNotifications(true);
    }

    /**
     * Called from the success path, the non-success path and the error path, so the
     * pull-to-refresh spinner stops however a fetch ends, except on a JSON parse failure.
     */
    void onItemsLoadComplete() {
        // Stop refresh animation
        swipeRefreshLayout.setRefreshing(false);

    }

    public void showPDialog() {
        // Each call replaces pd, so only the most recently shown dialog can be dismissed.
        pd = ProgressDialog.show(getActivity(), "", "loading...");
    }

    public void hidePDialog() {
        // pd is never cleared, so a later call may dismiss a dialog that is already closed.
        if (pd != null) {
            pd.dismiss();
        }
    }

    /**
     * Restarts paging at offset 0 and fetches, showing the dialog only when loadsate is true.
     */
    public void callNotifications(boolean loadsate) {
        min = 0;
        getAllNotifications(loadsate);
    }
}
