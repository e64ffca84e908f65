/*
 * Shows the signed-in user's pending friend requests as a list, keeping a local table and an
 * in-memory list in step with a paged server endpoint. When online, a fetch posts the user id and
 * an offset `min`, upserts each returned request into "invitationstable", then reloads
 * `invitations_list` from that table through getDBData; when offline, only the table is read.
 * Scrolling to the end asks for the next page, and the `loading` flag allows one page request at a
 * time. A text watcher filters the in-memory list by swapping adapters. frd_invitationActions
 * posts a status change for one friend, deletes its local row and fetches again, so the server,
 * the table and the list are always updated in that order.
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
import com.facebook.login.widget.ProfilePictureView;
import com.fenravan.AppController;
import com.fenravan.R;
import com.fenravan.database.DataBase;
import com.fenravan.handlers.InvitationsAdapter;
import com.fenravan.models.InvitationsModel;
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
 * Handles clicks for the two search icons itself; every other view gets an anonymous listener set
 * up in onCreateView.
 */
public class Invitations extends Fragment implements View.OnClickListener {

    SessionManager session;
    DataBase db;
    /**
     * The unfiltered source list, filled only by getDBData from the local table; any adapter
     * showing the full list wraps this same instance.
     */
    ArrayList<InvitationsModel> invitations_list;
    InvitationsAdapter invitations_adapter;
    LinearLayoutManager invitaions_llm;
    ConnectionDetector con;
    /**
     * Holds the most recent progress dialog from showPDialog so that hidePDialog can dismiss it.
     */
    ProgressDialog pd;
    /**
     * Total number of requests reported by the server's "count" field; the scroll listener
     * compares it with `min` to decide whether another page exists.
     */
    int invitations_count;
    private View view;

    /**
     * Tracks whether the search bar is open, and is flipped by each tap on the search icon.
     */
    boolean searchview = false;
    ImageView invitations_searchclose_iv, invitations_search_iv;
    EditText invitations_search_et;
    TextWatcher invitations_search_watcher;
    RelativeLayout invitations_search_rl;
    TextView invitations_noposts_tv;
    private LayoutInflater inflater;
    private RecyclerView invitations_rcv;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * `min` is the paging offset sent as the "min" parameter: it starts at 0, grows by 10 for each
     * page and is reset to 0 by a refresh.
     */
    int max, min = 0;
    /**
     * Scroll metrics that are recomputed on each onScrolled call and read only there.
     */
    int visibleItemCount, pastVisiblesItems, totalItemCount;
    /**
     * True while no page request is outstanding; the scroll listener clears it before asking for a
     * page, and the response or error handler sets it back.
     */
    private boolean loading = true;


    /**
     * Asking for an options menu here makes onPrepareOptionsMenu run, which hides the items that
     * do not belong to this screen.
     */
    public Invitations() {
        setHasOptionsMenu(true);
    }

    /**
     * Set in onCreateView so that the adapters rebuilt inside the text watcher can get the
     * fragment, where `this` would be the watcher.
     */
    public static Invitations instance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        this.inflater = inflater;
        view = inflater.inflate(R.layout.frag_invitations, container, false);
        instance = this;
        con = new ConnectionDetector(getActivity());
        session = new SessionManager(getActivity());
        try {
            // If initialisation throws, the trace is printed and onCreateView carries on with
            // whatever `db` holds.
            db = AppController.initialiseDb();

        } catch (Exception e) {
            e.printStackTrace();
        }

        setHasOptionsMenu(true);

        invitations_search_rl = (RelativeLayout) view.findViewById(R.id.invitations_search_rl);
        invitations_search_et = (EditText) view.findViewById(R.id.invitations_search_et);
        invitations_searchclose_iv = (ImageView) view.findViewById(R.id.invitations_searchclose_iv);
        invitations_search_iv = (ImageView) view.findViewById(R.id.invitations_search_iv);
        invitations_noposts_tv = (TextView) view.findViewById(R.id.invitations_noposts_tv);

        invitations_rcv = (RecyclerView) view.findViewById(R.id.invitations_rcv);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);

        invitations_list = new ArrayList<InvitationsModel>();
        // The adapter wraps `invitations_list` itself, so getDBData can clear and refill that list
        // in place and then call notifyDataSetChanged.
        invitations_adapter = new InvitationsAdapter(invitations_list, this);
        // A GridLayoutManager with one span lays items out in a single column; it is a
        // LinearLayoutManager subclass, so it fits the field and offers
        // findFirstVisibleItemPosition.
        invitaions_llm = new GridLayoutManager(getActivity(), 1);
        invitations_rcv.setLayoutManager(invitaions_llm);
        invitations_rcv.setAdapter(invitations_adapter);

        invitations_search_iv.setOnClickListener(this);
        invitations_searchclose_iv.setOnClickListener(this);

        // When online, the table is prepared and the first page is fetched with no dialog, and the
        // response ends in getDBData; when offline, only the stored rows are shown.
        if (con.isConnectingToInternet()) {
            db.InvitationsTable();
            getUserInvitations(false);
        }

        else {
            getDBData();
        }

        // Pull-to-refresh starts again from offset 0 with a blocking dialog; see refreshItems.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshItems();
            }
        });

        invitations_rcv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                visibleItemCount = invitaions_llm.getChildCount();
                totalItemCount = invitaions_llm.getItemCount();
                pastVisiblesItems = invitaions_llm.findFirstVisibleItemPosition();
                // The end is reached when the visible rows reach past the last item. Example: 5
                // rows visible starting at position 15 with 20 items in total gives 5 + 15 = 20 >=
                // 20, so a page is requested.
                if (loading && (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                    // Paging continues while the offset has not passed the server's total.
                    // Example: count 25 gives offsets 10, 20, 30, and after 30 the check fails.
                    // No other page is asked for until this one's answer or error comes back.
                    if (min <= invitations_count) {
                        // When offline, neither `loading` nor `min` changes, so the next scroll
                        // that reaches the end tries again.
                        if (con.isConnectingToInternet()) {
                            loading = false;
                            min = min + 10;
                            getUserInvitations(false);
                        }
                    }
                    // Runs whenever the end is reached, whether or not a request was sent.
                    hidePDialog();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // The watcher is kept in a field so that getDBData can run the same filter again after the
        // list is refilled.
        invitations_search_et.addTextChangedListener(invitations_search_watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The match is a case-insensitive substring test on six fields. Example: the query
                // "ann" matches the first name "Joanna", and "jo sm" can match only the combined
                // "first last" field "Jo Smith".
                final CharSequence query = s.toString().toLowerCase();
                final List<InvitationsModel> filteredList = new ArrayList<>();

                for (int i = 0; i < invitations_list.size(); i++) {

                    // Each of these getters must return a non-null string, because toLowerCase is
                    // called on every one of them.
                    final String User_username = invitations_list.get(i).getFrd_username().toLowerCase();
                    final String user_firstname = invitations_list.get(i).getUser_firstname().toLowerCase();
                    final String user_lastname = invitations_list.get(i).getUser_lastname().toLowerCase();
                    final String user_email = invitations_list.get(i).getUser_email().toLowerCase();
                    final String user_phoneno = invitations_list.get(i).getUser_phoneno().toLowerCase();
                    final String first_last = invitations_list.get(i).getFirst_last().toLowerCase();

                    if (User_username.contains(query.toString()) || user_firstname.contains(query.toString())
                            || user_lastname.contains(query.toString()) || user_email.contains(query.toString())
                            || user_phoneno.contains(query.toString()) || first_last.contains(query.toString())) {
                        filteredList.add(invitations_list.get(i));
                    }
                }

                Log.e(ProfilePictureView.TAG, "onQueryTextChange: filter : " + filteredList.size());
                Log.e(ProfilePictureView.TAG, "onQueryTextChange: postSearchSize : " + invitations_search_et.getText().toString().length());
                // show only the invitations matching the query
                if (filteredList.size() == 0) {
                    invitations_rcv.setVisibility(View.GONE);
                    if (filteredList.size() == 0 && invitations_search_et.getText().toString().length() == 0) {
                        invitations_noposts_tv.setVisibility(View.GONE);
                        // The list shown next is the whole one, not a filter left from before.
                        invitations_rcv.setAdapter(invitations_adapter = new InvitationsAdapter(invitations_list, instance));
                    } else {
                        invitations_noposts_tv.setVisibility(View.VISIBLE);
                    }
                    Log.e(ProfilePictureView.TAG, "onTextChanged: no search found");
                } else {
                    invitations_noposts_tv.setVisibility(View.GONE);
                    invitations_rcv.setVisibility(View.VISIBLE);
                    // The scroll listener reads the manager shown from here on.
                    invitations_rcv.setLayoutManager(invitaions_llm = new LinearLayoutManager(getActivity()));
                    // Search results get their own adapter over filteredList (over invitations_list
                    // itself once the query is empty), so invitations_list stays the unfiltered
                    // source.
                    invitations_adapter = new InvitationsAdapter(query.length() == 0 ? invitations_list : filteredList, instance);
                    invitations_rcv.setAdapter(invitations_adapter);
                    invitations_adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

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

        // Search field visibility is driven by these two icons; the close icon also clears the
        // query.
        switch (v.getId()) {

            case R.id.invitations_searchclose_iv:
                // Setting empty text fires the watcher, which puts back an adapter over the whole
                // list before the reload below.
                invitations_search_et.setText("");
                invitations_search_rl.setVisibility(View.GONE);
                invitations_search_iv.setVisibility(View.VISIBLE);
                Helpers.hideKeyboard(getActivity());
                // Refills the list from the local table; clearing the text has already put back
                // the adapter over the whole list.
                getDBData();
                break;

            case R.id.invitations_search_iv:

                // The search icon hides itself when it opens the bar, so in practice this branch
                // runs only with the bar closed.
                if (searchview) {
                    searchview = false;
                    invitations_search_rl.setVisibility(View.GONE);
                    invitations_search_iv.setVisibility(View.VISIBLE);
                } else {
                    searchview = true;
                    invitations_search_rl.setVisibility(View.VISIBLE);
                    invitations_search_iv.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * `loadstate` only decides whether a blocking dialog is shown; the page requested is always
     * the current value of `min`. Each page is added to the local table, and the screen is then
     * redrawn from that table.
     */
    public void getUserInvitations(final boolean loadstate) {

        if (loadstate) {
            showPDialog();
        }
        RequestQueue queue = AppController.getRequestQueue();

        String invitations_url = Webapis.get_user_freind_request;

        Log.e(ProfilePictureView.TAG, "getUserInvitations: Invitations_URL :" + invitations_url);
        StringRequest getInvitationsDetails = new StringRequest(Request.Method.POST, invitations_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The dialog is hidden and paging is released before parsing, so a
                            // malformed response still leaves the scroll listener able to ask
                            // again.
                            hidePDialog();
                            loading = true;
                            Log.e(ProfilePictureView.TAG, "onResponse: getinvitations :" + response);
                            JSONObject job = new JSONObject(response);
                            String status = job.getString("status");
                            String message = job.getString("message");
                            if (status.equals("success")) {
                                // A success clears the stored invitations badge counter to 0.
                                session.setIntstoreData("badgecount_invitations", 0);

                                onItemsLoadComplete();

                                // Read as a string and parsed, so the server may send the count
                                // either quoted or as a number.
                                invitations_count = Integer.valueOf(job.getString("count"));
                                JSONArray jo_arr = job.getJSONArray("requests");
                                // Each request is upserted by "frduser_id": an existing row is
                                // updated and a new one inserted, so fetching the same page again
                                // does not duplicate rows.
                                for (int i = 0; i < jo_arr.length(); i++) {

                                    JSONObject job1 = jo_arr.getJSONObject(i);
                                    InvitationsModel model = new InvitationsModel();

                                    String user_id = job1.getString("user_id");
                                    String user_username = job1.getString("user_username");
                                    String user_firstname = job1.getString("user_firstname");
                                    String user_lastname = job1.getString("user_lastname");
                                    String user_email = job1.getString("user_email");
                                    String user_phoneno = job1.getString("user_phoneno");
                                    String user_pic = job1.getString("user_pic");
                                    String reqtime = job1.getString("reqtime");

                                    model.setFrd_userid(user_id);
                                    model.setFrd_username(user_username);
                                    model.setUser_firstname(user_firstname);
                                    model.setUser_lastname(user_lastname);
                                    // Joins the two names with a space so that the search can
                                    // match a full name typed with a space.
                                    model.setFirst_last(user_firstname + " " + user_lastname);
                                    model.setUser_email(user_email);
                                    model.setUser_phoneno(user_phoneno);
                                    model.setFrd_userpic(user_pic);
                                    // Every row stores the same total from this response.
                                    model.setFrds_count(String.valueOf(invitations_count));
                                    model.setFrd_invitationtime(reqtime);

                                    if (db.isGlobalColomnValExistOrNot("invitationstable", "frduser_id", user_id)) {
                                        Log.e(ProfilePictureView.TAG, "onResponse: colomn exist ");
                                        db.updateInvitations(model, user_id);
                                    } else {
                                        Log.e(ProfilePictureView.TAG, "onResponse: colomn new ");
                                        db.insertInvitations(model);
                                    }
                                }
                            } else {
                                hidePDialog();
                                onItemsLoadComplete();
                            }
                            // Runs for any parsed status, so the list always shows the whole table
                            // and not only the page just received.
                            getDBData();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // Releases paging and stops the refresh spinner before the alert, so both
            // pull-to-refresh and scroll paging can be used again.
            @Override
            public void onErrorResponse(VolleyError error) {
                hidePDialog();
                loading = true;
                onItemsLoadComplete();
                Helpers.alertWithOk(getActivity(), getResources().getString(R.string.error_internet));
            }
        }) {

            // The stored app token goes in the "authorization" header on every fetch.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("authorization", session.getStoreData("user_app_token"));
                return params;
            }

            // Volley asks for the body when it sends the request, so `min` is read at that moment
            // and not when the request was built.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", session.getStoreData("user_id"));
                params.put("min", String.valueOf(min));
                Log.i("params", "params" + params);
                return params;
            }
        };

        // A 10-second timeout with 0 retries and a 0 backoff multiplier, so a request that fails
        // or times out is not sent again automatically.
        getInvitationsDetails.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                0.0F));

        // Turning off caching makes each fetch go to the server instead of being answered from
        // Volley's cache.
        getInvitationsDetails.setShouldCache(false);
        queue.add(getInvitationsDetails);

    }

    /**
     * Refills the list from the stored rows. The adapter and layout manager stay, so the list keeps
     * its place; a typed search is run again over the refilled list.
     */
    public void getDBData() {
        invitations_rcv.setVisibility(View.VISIBLE);

        invitations_list.clear();
        invitations_list.addAll(db.getInvitationsFrdsListDetails());
        // With a query typed, the watcher is run again so the new rows are filtered and a matching
        // adapter is put in place; otherwise the existing adapter is told the data changed.
        if (invitations_search_et.length() > 0) invitations_search_watcher.onTextChanged(invitations_search_et.getText(), 0, 0, 0);
        else invitations_adapter.notifyDataSetChanged();
        // Sets a new default item animator each time the list is refilled.
        invitations_rcv.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Posts the user id, `friend_id` and `type` to the status endpoint behind a blocking dialog.
     * On success, the friend's local row is removed and the current page is fetched again at the
     * unchanged `min`; on any other status, the server's message is shown.
     */
    public void frd_invitationActions(final String friend_id, final String type) {
        showPDialog();
        RequestQueue queue = AppController.getRequestQueue();

        String invitationAction_URL = Webapis.change_friend_status;

        Log.e(ProfilePictureView.TAG, "frd_invitationActions: invitation_URL :" + invitationAction_URL);
        StringRequest invitation_actionDetails = new StringRequest(Request.Method.POST, invitationAction_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e(ProfilePictureView.TAG, "onResponse: invitations :" + response);
                            JSONObject job = new JSONObject(response);
                            String status = job.getString("status");
                            String message = job.getString("message");
                            if (status.equals("success")) {
                                // The row is deleted before the refetch, so a friend the server no
                                // longer returns is also gone from the reloaded list.
                                db.deleteFriendsDetailsRecord("invitationstable", "frduser_id", friend_id);

                                hidePDialog();
                                getUserInvitations(false);

                            } else {

                                hidePDialog();
                                Helpers.alertWithOk(getActivity(), message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hidePDialog();
                Helpers.alertWithOk(getActivity(), getResources().getString(R.string.error_internet));
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Uses the same token header as the page fetch.
                params.put("authorization", session.getStoreData("user_app_token"));
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("user_id", session.getStoreData("user_id")); //userid
                params.put("friend_id", friend_id);
                params.put("type", type);
                Log.i("params", "params" + params);
                return params;
            }
        };

        // Same single-attempt, 10-second policy as the page fetch.
        invitation_actionDetails.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                0.0F));

        invitation_actionDetails.setShouldCache(false);
        queue.add(invitation_actionDetails);
    }

    public void showPDialog() {

        // Blocks the screen with a dialog that has an empty title and a fixed message.
        pd = ProgressDialog.show(getActivity(), "", "loading...");
    }

    public void hidePDialog() {

        // The null check covers the case where no dialog has been shown yet, since response
        // handlers call this even when the fetch ran without one.
        if (pd != null)
            pd.dismiss();
    }

    /**
     * Pull-to-refresh path: sets the spinner colour, prepares the table, resets the offset to the
     * first page and fetches with the dialog shown.
     */
    void refreshItems() {
        swipeRefreshLayout.setColorSchemeColors(getActivity().getResources().getColor(R.color.appbgcolor));
        db.InvitationsTable();
        min = 0;
        getUserInvitations(true);
    }

    void onItemsLoadComplete() {

        // Stops the pull-to-refresh spinner; both the response and the error paths call this so
        // that it never keeps spinning.
        swipeRefreshLayout.setRefreshing(false);

    }

    /**
     * Public entry point that restarts paging from offset 0 like refreshItems, but lets the caller
     * choose whether the dialog is shown and leaves the spinner colour untouched.
     */
    public void callInvitations(boolean loadstatus){
        db.InvitationsTable();
        min = 0;
        getUserInvitations(loadstatus);
    }
}
