/*
 * Shows the home post feed as a fragment and takes a user whose feed is empty through friend
 * suggestions and contact invites. Posts come from the server one page at a time, with the offset
 * min growing by 10 as the list is scrolled to its end. Each post is written into the local table
 * through db, and getDBData rebuilds the list on screen from db rather than from the response.
 * When a successful response reports a post_count of 0 and the session key
 * "friendssuggestions_state" reads "display", the friend suggestion panel and then the contacts
 * panel replace the feed; each panel has select-all, per-row checks, a text filter and a send that
 * goes out in batches of 100, chained from each success response, before the flow returns to the
 * feed. All seven requests carry the session's "user_app_token" as an "authorization" header and
 * "user_id" as a form field, and share the one progress dialog held in pd.
 */
package com.fenravan.home;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.fenravan.handlers.HomeFriendssugAdapter;
import com.fenravan.handlers.HomecontactsAdapter;
import com.fenravan.handlers.PostsAdapter;
import com.fenravan.models.ContactsModel;
import com.fenravan.models.FriendSuggestionModel;
import com.fenravan.models.PostsModel;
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

public class Posts extends Fragment implements View.OnClickListener {
    /**
     * Set to this fragment in onCreateView, so it refers to the most recently created view's
     * fragment. The text watchers use it because inside an anonymous TextWatcher "this" is the
     * watcher, not the fragment.
     */
    public static Posts instance;
    LinearLayout post_posts_ll;
    RelativeLayout post_search_rl, fs_allcheck_chk, contact_allcheck_chk;
    /**
     * True while the search bar is shown. posts_search_iv flips it and post_searchclose_iv clears
     * it, so the two icons and the bar stay in step.
     */
    boolean searchview = false;
    ImageView posts_search_iv, post_searchclose_iv;
    EditText posts_search_et, fs_username_et, contact_username_et;
    TextView posts_noposts_tv;
    private static final String TAG = "Posts";
    private RecyclerView posts_rcv, fs_friends_rcv, contact_friends_rcv;
    private SwipeRefreshLayout swipeRefreshLayout;
    PostsAdapter post_adapter;
    LinearLayoutManager posts_llm, fs_llm, contacts_llm;
    /**
     * The list the feed adapter was last built over. getDBData and getPostDetailsNotification
     * replace it with the list from db.getPostsDetails(), so an adapter built earlier keeps
     * pointing at the old list object.
     */
    ArrayList<PostsModel> posts_list;
    ArrayList<ContactsModel> contacts_list;
    private View view;
    private LayoutInflater inflater;
    ConnectionDetector cd;
    /**
     * Total reported by the last successful posts response. The scroll listener stops paging once
     * min passes it, and a value of 0 sends an empty feed into the friend suggestion panel.
     */
    int post_count;
    SessionManager session;
    /**
     * frdsug_obj holds the {"friends":[...]} body that sendFriendSuggestionApiCall reads in
     * getParams, so it must be built before that request is queued; item_obj is the entry being
     * built at the moment.
     */
    JSONObject frdsug_obj, item_obj;
    /**
     * The contacts counterparts: contactsug_obj holds the {"contacts":[...]} body read by
     * sendContactReqAPiCall, and item_contacts_obj is the current entry.
     */
    JSONObject item_contacts_obj, contactsug_obj;
    HomeFriendssugAdapter fs_adapter;
    HomecontactsAdapter contacts_adapter;
    /**
     * Arrays wrapped around the entry lists just before they are put into frdsug_obj and
     * contactsug_obj.
     */
    JSONArray item_array, item_contacts_array;
    CheckBox fs_all_chk, contact_all_chk;
    Button fp_skip_btn, fp_send_btn, contact_skip_btn, contact_invite_btn;
    RelativeLayout posts_frdsug_rl, posts_contacts_rl;
    /**
     * Entries for the batch being built. The batch builders clear them first, and so do the two
     * "at least one" checks.
     */
    ArrayList<JSONObject> frdsug_jcratedobj_list, contactsug_jcratedobj_list;
    /**
     * False while a page requested by the scroll listener is pending. Both listeners of
     * getPostsApiCall set it back to true, whatever the outcome.
     */
    private boolean loading = true;
    /**
     * min is the page offset sent as "min": it goes up by 10 per page and refreshItems sets it
     * back to 0. apimin is the start index of the next contacts batch and contactlistsize its
     * exclusive end; only a successful contact send advances apimin, by 100.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount, min = 0, max, apimin = 0, contactlistsize = 0;
    /**
     * fs_apimin and fs_contactlistsize do the same for friend suggestions. adapteritem_pos is the
     * row last reported through getAdapterItemPossition; it is used to notify or scroll to that
     * row after the feed is rebuilt.
     */
    int fs_apimin = 0, fs_contactlistsize = 0, adapteritem_pos = 0;
    /**
     * Set true by any check or select-all and false by uncheck-all or by unchecking a single row.
     * The "at least one" checks can set them to true but never to false.
     */
    boolean selected_atleastonecontactstatus_frds = false;
    boolean selected_atleastonecontactstatus_contacts = false;
    /**
     * Friend suggestions from the last successful fetch, each with a status of "check" or
     * "uncheck".
     */
    ArrayList<FriendSuggestionModel> fs_list_arr;
    DataBase db;
    /**
     * The dialog made by the latest showPDialog call; hidePDialog dismisses only this one.
     */
    ProgressDialog pd;

    //region Setup Activity

    // Constructor
    public Posts() {
        // Setting Menu
        setHasOptionsMenu(true);
    }

    /**
     * Inflates the feed layout, wires the three lists, the buttons and the three filters, and then
     * picks the first data source. Without a connection it shows what db holds; with one it shows
     * the feed panel and asks the server for the page at min. That first response decides whether
     * the feed stays or the friend suggestion panel takes over.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        this.inflater = inflater;
        view = inflater.inflate(R.layout.frag_posts, container, false);
        instance = this;
        session = new SessionManager(getActivity());
        cd = new ConnectionDetector(getActivity());
        try {
            db = AppController.initialiseDb();
        } catch (Exception e) {
            e.printStackTrace();
        }

        setHasOptionsMenu(true);

        post_posts_ll = (LinearLayout) view.findViewById(R.id.post_posts_ll);
        post_search_rl = (RelativeLayout) view.findViewById(R.id.post_search_rl);
        posts_search_iv = (ImageView) view.findViewById(R.id.posts_search_iv);
        post_searchclose_iv = (ImageView) view.findViewById(R.id.post_searchclose_iv);
        posts_search_et = (EditText) view.findViewById(R.id.posts_search_et);
        fs_username_et = (EditText) view.findViewById(R.id.fs_username_et);
        contact_username_et = (EditText) view.findViewById(R.id.contact_username_et);
        posts_noposts_tv = (TextView) view.findViewById(R.id.posts_noposts_tv);

        // Post Recycler view Details

        posts_rcv = (RecyclerView) view.findViewById(R.id.post_rcv);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        posts_list = new ArrayList<>();
        post_adapter = new PostsAdapter(posts_list, this);
        // A GridLayoutManager with a span count of 1 lays rows out as one column. Because it
        // extends LinearLayoutManager it fits posts_llm's type and offers the
        // findFirstVisibleItemPosition that the scroll listener reads.
        posts_llm = new GridLayoutManager(getActivity(), 1);
        posts_rcv.setLayoutManager(posts_llm);
        posts_rcv.setAdapter(post_adapter);


        //region Floating Action button to add new post details

        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab);
        // The floating button only opens AddNewPost; the feed is not reloaded here.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getActivity(), AddNewPost.class);
                startActivity(in);
            }
        });

        //region SearchView option Widgets

        posts_search_iv.setOnClickListener(this);
        post_searchclose_iv.setOnClickListener(this);
        // Shows a Done action on the keyboard. No editor action listener is set, so filtering is
        // done entirely by the text watcher below.
        posts_search_et.setImeOptions(EditorInfo.IME_ACTION_DONE);

        //region Friends Suggstions Details

        posts_frdsug_rl = (RelativeLayout) view.findViewById(R.id.posts_frdsug_rl);
        fs_allcheck_chk = (RelativeLayout) view.findViewById(R.id.fs_allcheck_chk);
        posts_contacts_rl = (RelativeLayout) view.findViewById(R.id.posts_contacts_rl);
        contact_allcheck_chk = (RelativeLayout) view.findViewById(R.id.contact_allcheck_chk);
        fs_all_chk = (CheckBox) view.findViewById(R.id.fs_all_chk);
        fp_skip_btn = (Button) view.findViewById(R.id.fp_skip_btn);
        fp_send_btn = (Button) view.findViewById(R.id.fp_send_btn);
        fs_friends_rcv = (RecyclerView) view.findViewById(R.id.fs_friends_rcv);
        fs_list_arr = new ArrayList<>();
        fs_llm = new GridLayoutManager(getActivity(), 1);
        fs_friends_rcv.setLayoutManager(fs_llm);
        // The adapter wraps fs_list_arr itself, so friendSuggestionApiCall can refill that list in
        // place and call notifyDataSetChanged. Once the filter below swaps in an adapter over a
        // filtered list, that call notifies the filtered adapter instead; its rows are the same
        // model objects, so status changes still show.
        fs_adapter = new HomeFriendssugAdapter(fs_list_arr, this);
        fs_friends_rcv.setAdapter(fs_adapter);
        fp_skip_btn.setOnClickListener(this);
        fp_send_btn.setOnClickListener(this);
        fs_all_chk.setOnClickListener(this);

        frdsug_jcratedobj_list = new ArrayList<>();


        //region Contacts Details

        contact_all_chk = (CheckBox) view.findViewById(R.id.contact_all_chk);
        contact_skip_btn = (Button) view.findViewById(R.id.contact_skip_btn);
        contact_invite_btn = (Button) view.findViewById(R.id.contact_invite_btn);
        contact_friends_rcv = (RecyclerView) view.findViewById(R.id.contact_friends_rcv);
        contacts_list = new ArrayList<>();
        // Built the same way over contacts_list, which getContactsAPICall refills in place.
        contacts_adapter = new HomecontactsAdapter(contacts_list, this);
        contacts_llm = new GridLayoutManager(getActivity(), 1);
        contact_friends_rcv.setLayoutManager(contacts_llm);
        contact_friends_rcv.setAdapter(contacts_adapter);
        contact_all_chk.setOnClickListener(this);
        contact_skip_btn.setOnClickListener(this);
        contact_invite_btn.setOnClickListener(this);

        contactsug_jcratedobj_list = new ArrayList<>();

        //region Show Visible Fragment
        session.setStoreData("visiblefragment", "fragpost");


        //region DB data
        if (!cd.isConnectingToInternet()) {
            // With no connection nothing is requested: the feed is built from the local table,
            // which keeps whatever earlier responses stored.
            getDBData(adapteritem_pos);
        } else {
            // Online, the feed panel is shown and both suggestion panels are hidden before the
            // request. The response then either keeps this layout or switches to the friend
            // suggestion panel.
            posts_list.clear();
            post_posts_ll.setVisibility(View.VISIBLE);
            posts_frdsug_rl.setVisibility(View.GONE);
            posts_contacts_rl.setVisibility(View.GONE);
            // false means no progress dialog; the first page loads with only the list in view.
            getPostsApiCall(false);
        }

        //region Set Refresh item
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            public void onRefresh() {
                // Pull-to-refresh empties the local table and starts again from offset 0.
                refreshItems();
            }
        });

        //region Recyler scroll listner
        posts_rcv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Child count, total count and first visible position are read from posts_llm.
                // getDBData rebuilds posts_llm each time, so it matches the manager attached by
                // that method.
                visibleItemCount = posts_llm.getChildCount();
                totalItemCount = posts_llm.getItemCount();
                pastVisiblesItems = posts_llm.findFirstVisibleItemPosition();
                Log.e("visibleItemCount", "visibleItemCount is : " + visibleItemCount);
                // Paging trigger: when the last visible row reaches the item count, the offset
                // advances by 10 and the next page is requested. It stops once min passes
                // post_count. For example, with post_count 25 the requests go out with min 10, 20
                // and 30, then no more. onScrolled fires on every scroll step while at the bottom,
                // so loading holds further steps back until the page's answer or error arrives.
                if (loading && (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                    if (min <= post_count && cd.isConnectingToInternet()) {
                        loading = false;
                        min = min + 10;
                        getPostsApiCall(false);
                    }
                    // Runs whenever the bottom is reached with no page pending, even when no
                    // request was started.
                    hidePDialog();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        //region Setup Search

        posts_search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Filters the feed on each keystroke: the query is lowercased and a post is kept when
            // any of eight lowercased fields contains it. For example, typing "AN" keeps a post
            // titled "Plan", because both sides become lowercase. An empty query keeps every post,
            // since every string contains "".
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                CharSequence newText = s.toString().toLowerCase();

                List<PostsModel> filteredList = new ArrayList<>();

                for (int i = 0; i < posts_list.size(); i++) {
                    // All eight getters are called on every post before any comparison, so every
                    // one of these fields must be non-null for the scan to reach the end of
                    // posts_list.
                    String Post_desc = posts_list.get(i).getPost_desc().toLowerCase();
                    String first_last = posts_list.get(i).getFirst_lastname().toLowerCase();
                    String User_username = posts_list.get(i).getUser_username().toLowerCase();
                    String firstname = posts_list.get(i).getUser_firstname().toLowerCase();
                    String lastname = posts_list.get(i).getUser_lastname().toLowerCase();
                    String post_title = posts_list.get(i).getPost_title().toLowerCase();
                    String user_email = posts_list.get(i).getUser_email().toLowerCase();
                    String user_phone = posts_list.get(i).getUser_phone().toLowerCase();


                    if (Post_desc.contains(newText.toString())
                            || User_username.contains(newText.toString())
                            || firstname.contains(newText.toString())
                            || lastname.contains(newText.toString())
                            || post_title.contains(newText.toString())
                            || first_last.contains(newText.toString())
                            || user_email.contains(newText.toString())
                            || user_phone.contains(newText.toString())
                            ) {

                        filteredList.add(posts_list.get(i));
                    }
                }


                Log.e(TAG, "onQueryTextChange: filter : " + filteredList.size());
                Log.e(TAG, "onQueryTextChange: postSearchSize : " + posts_search_et.getText().toString().length());
	            // With no match the list is hidden. The no-posts text then follows the length of
	            // the box, not the list.
	            if (filteredList.size() == 0) {
		            posts_rcv.setVisibility(View.GONE);

                    // So the no-posts text appears only when something was typed. Clearing the box
                    // while posts_list is empty hides both the list and the text.
                    if (filteredList.size() == 0 && posts_search_et.getText().toString().length() == 0) {
                        posts_noposts_tv.setVisibility(View.GONE);
                    } else {
                        posts_noposts_tv.setVisibility(View.VISIBLE);
                    }
		            Log.e(TAG, "onTextChanged: no search found");
	            } else {
                    posts_noposts_tv.setVisibility(View.GONE);
                    posts_rcv.setVisibility(View.VISIBLE);
		            // Each change with matches builds a new layout manager and a new adapter over
		            // filteredList, and post_adapter now points at that filtered adapter. Later
		            // calls to post_adapter.notifyItemChanged therefore count positions in the
		            // filtered list.
		            posts_rcv.setLayoutManager(new LinearLayoutManager(getActivity()));
		            post_adapter = new PostsAdapter(filteredList, Posts.instance);
		            posts_rcv.setAdapter(post_adapter);
		            post_adapter.notifyDataSetChanged();
	            }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //region Friends Suggestion Search

        fs_username_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Friend suggestions are filtered by username or phone number, both compared in
            // lowercase. Unlike the feed filter, an empty result still gets its own, empty,
            // adapter and the list stays visible.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CharSequence newText = s.toString().toLowerCase();
                List<FriendSuggestionModel> filteredList = new ArrayList<>();

                for (int i = 0; i < fs_list_arr.size(); i++) {
                    String text = fs_list_arr.get(i).getUsername().toLowerCase();
                    String phone_number = fs_list_arr.get(i).getUser_phonenumber().toLowerCase();

                    if (text.contains(newText.toString().toLowerCase())
                            || phone_number.contains(newText.toString())) {
                        filteredList.add(fs_list_arr.get(i));
                    }
                }

                // A new adapter over filteredList replaces fs_adapter, so later select-all or
                // single-check calls notify this filtered adapter.
                fs_friends_rcv.setLayoutManager(new LinearLayoutManager(getActivity()));
                fs_adapter = new HomeFriendssugAdapter(filteredList, Posts.instance);
                fs_friends_rcv.setAdapter(fs_adapter);
                fs_adapter.notifyDataSetChanged();  // data set changed
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        //region Contacts Sugges

        contact_username_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Contacts are filtered by username only, in lowercase. fs_adapter is left alone; only
            // contacts_adapter is replaced.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CharSequence newText = s.toString().toLowerCase();
                List<ContactsModel> filteredList = new ArrayList<>();

                for (int i = 0; i < contacts_list.size(); i++) {
                    String text = contacts_list.get(i).getUsername().toLowerCase();
                    if (text.contains(newText.toString().toLowerCase())) {
                        filteredList.add(contacts_list.get(i));
                    }
                }

                contact_friends_rcv.setLayoutManager(new LinearLayoutManager(getActivity()));
                contacts_adapter = new HomecontactsAdapter(filteredList, Posts.instance);
                contact_friends_rcv.setAdapter(contacts_adapter);
                contacts_adapter.notifyDataSetChanged();  // data set changed
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return view;
    }

    // endregion

    //region onClick Method

    @Override
    public void onClick(View v) {
        // Sends every tap to one handler by view id. The friend panel's skip or send leads on to
        // the contacts panel, and the contacts panel's skip or finished send leads back to the
        // feed.
        switch (v.getId()) {
            // The checkbox has already changed state when the click arrives, so isChecked() gives
            // the new state to apply to every contact.
            case R.id.contact_all_chk:
                if (contact_all_chk.isChecked()) {
                    setCheckAllOptionsContacts();
                } else {
                    setUncheckAllOptionsContacts();
                }
                break;
            // Skipping contacts records "contact_skipstatus", not "status", then returns to the feed
            // with a progress dialog.
            case R.id.contact_skip_btn:
                session.setStoreData("contact_skipstatus", "skipselected");
                session.setStoreData("friendssuggestions_state", "nodisplay");
                post_posts_ll.setVisibility(View.VISIBLE);
                posts_frdsug_rl.setVisibility(View.GONE);
                posts_contacts_rl.setVisibility(View.GONE);
                getPostsApiCall(true);
                break;
            // An invite needs a connection and at least one checked contact; it then starts the
            // batch at apimin. The progress dialog shown here stays until the last batch finishes
            // or a request fails.
            case R.id.contact_invite_btn:
                if (cd.isConnectingToInternet()) {
                    // The check scans contacts from index 0, not from apimin, so a contact checked
                    // in an earlier batch still counts.
                    if (checkAtleastOneitemorNot_contacts(apimin, contacts_list.size())) {
                        // Contacts are sent in batches of 100
                        if (contacts_list.size() > apimin) {
                            showPDialog();
                            if (contacts_list.size() < 100) {
                                getSelectedContactDetailsListHome(apimin, contacts_list.size());
                            } else {
                                // The end index is capped at the list size. For example, with 250
                                // contacts and apimin 0 the first batch covers indexes 0 to 99,
                                // and the success chain then sends 100 to 199 and 200 to 249.
                                contactlistsize = Math.min(apimin + 100, contacts_list.size());
                                getSelectedContactDetailsListHome(apimin, contactlistsize);
                            }
                        }
                        // Runs even when contacts_list.size() is not above apimin and nothing was
                        // sent. Either way the next empty-feed response shows the feed rather than
                        // friend suggestions.
                        session.setStoreData("friendssuggestions_state", "nodisplay");
                    } else {
                        Helpers.alertWithOk(getActivity(), "Please select atleast one");
                    }
                } else {
                    Helpers.alertWithOk(getActivity(), getActivity().getResources().getString(R.string.error_internet));
                }

                break;

            case R.id.fs_all_chk:
                if (fs_all_chk.isChecked()) {
                    setCheckAllOptions();
                } else {
                    setUncheckAllOptions();
                }
                break;

            // Skipping friends records "status" as "skipselected", hides both the feed and the
            // friend panel, and asks for contacts. Unlike skipping contacts, no posts are fetched
            // here.
            case R.id.fp_skip_btn:
                session.setStoreData("status", "skipselected");
                session.setStoreData("friendssuggestions_state", "nodisplay");

                post_posts_ll.setVisibility(View.GONE);
                posts_frdsug_rl.setVisibility(View.GONE);
                posts_contacts_rl.setVisibility(View.VISIBLE);
                getContactsAPICall();
                break;

            case R.id.fp_send_btn:
                if (cd.isConnectingToInternet()) {
                    // Same gate as the contact invite, over fs_list_arr from index 0 with
                    // fs_apimin as the batch start.
                    if (checkAtleastOneitemorNot_frds(fs_apimin, fs_list_arr.size())) {
                        // Friend requests are sent in batches of 100
                        if (fs_list_arr.size() > fs_apimin) {
                            showPDialog();
                            if (fs_list_arr.size() < 100) {
                                getSelectedContactDetailsList(fs_apimin, fs_list_arr.size());
                            } else {
                                // For example, with 150 suggestions and fs_apimin 0 the first
                                // batch is indexes 0 to 99 and the success chain sends 100 to 149.
                                fs_contactlistsize = Math.min(fs_apimin + 100, fs_list_arr.size());
                                getSelectedContactDetailsList(fs_apimin, fs_contactlistsize);
                            }
                        }
                    } else {
                        Helpers.alertWithOk(getActivity(), "Please select atleast one");
                    }
                } else {
                    Helpers.alertWithOk(getActivity(), getActivity().getResources().getString(R.string.error_internet));
                }
                // These two stores run after every branch above, including no connection and
                // nothing selected. So even a failed send stops the suggestion panel from opening
                // on the next empty-feed response.
                session.setStoreData("status", "sendselected");
                session.setStoreData("friendssuggestions_state", "nodisplay");
                break;
            // setText("") fires the feed filter with an empty query, which briefly builds an
            // adapter over all posts. getDBData then replaces it with a fresh list read from db.
            case R.id.post_searchclose_iv:
                posts_search_et.setText("");
                post_search_rl.setVisibility(View.GONE);
                posts_search_iv.setVisibility(View.VISIBLE);
                searchview = false;
                Helpers.hideKeyboard(getActivity());
                getDBData(adapteritem_pos);
                break;
            // Only toggles the bar and the icon; the filter is not cleared when the bar is hidden
            // this way.
            case R.id.posts_search_iv:
                if (searchview) {
                    post_search_rl.setVisibility(View.GONE);
                    posts_search_iv.setVisibility(View.VISIBLE);
                    searchview = false;
                } else {
                    post_search_rl.setVisibility(View.VISIBLE);
                    posts_search_iv.setVisibility(View.GONE);
                    searchview = true;
                }
                break;
            default:
                break;
        }

    }

    //endregion

    //endregion

    // region GET post Api Call

    public void getPostsApiCall(boolean loadstatus) {
        // loadstatus controls only the progress dialog. The request always asks for the page at
        // the current min and runs asynchronously, so callers get no result back; the listeners
        // update the feed.
        if (loadstatus) {
            showPDialog();
        }

        // Clears the posts badge counter in the session on every fetch, before the response is
        // known.
        session.setIntstoreData("badgecount_posts", 0);
        RequestQueue queue = AppController.getRequestQueue();
        String getposts_URL = Webapis.getuserposts;
        Log.i("getposts_URL", "getposts_URL" + getposts_URL);
        // A form-encoded POST. Volley delivers both listeners on the main thread, so they may
        // touch views directly.
        StringRequest getpostdetails = new StringRequest(Request.Method.POST, getposts_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("getPostsApiCall", "getPostsApiCall_response :" + response);
                        // Unlocks paging before parsing, so a later scroll can request the next
                        // page even when this response is not "success". onItemsLoadComplete stops
                        // the pull-to-refresh spinner.
                        loading = true;
                        hidePDialog();
                        onItemsLoadComplete();
                        try {
                            JSONObject job = new JSONObject(response);
                            // getString throws if "status" or "message" is missing; the catch
                            // below then only hides the dialog.
                            String status = job.getString("status");
                            String message = job.getString("message");
                            if (status.equals("success")) {
                                // The rows of this response go into db, not into posts_list. The
                                // feed then shows whatever db.getPostsDetails() returns through
                                // getDBData, and posts_list stays empty until that reload.
                                posts_list.clear();
                                // A missing "post_count" throws here, so none of the page's posts
                                // are stored.
                                post_count = job.getInt("post_count");

                                JSONArray post_jarray = job.getJSONArray("posts");
                                for (int index = 0; index < post_jarray.length(); index++) {
                                    JSONObject post_obj = post_jarray.getJSONObject(index);
                                    PostsModel model = new PostsModel();
                                    String post_id = post_obj.getString("post_id");
                                    String post_title = post_obj.getString("post_title");
                                    String user_firstname = post_obj.getString("user_firstname");
                                    String user_lastname = post_obj.getString("user_lastname");
                                    String post_desc = post_obj.getString("post_desc");
                                    String post_type = post_obj.getString("post_type");
                                    String post_media = post_obj.getString("post_media");
                                    String video_image = post_obj.getString("video_image");
                                    String type = post_obj.getString("type");
                                    String view_count = post_obj.getString("view_count");

                                    String like_count = post_obj.getString("like_count");
                                    String post_date = post_obj.getString("post_date");

                                    String user_id = post_obj.getString("user_id");
                                    String user_username = post_obj.getString("user_username");
                                    String user_email = post_obj.getString("user_email");
                                    String user_phone = post_obj.getString("user_phone");
                                    String user_pic = post_obj.getString("user_pic");

                                    String post_like_status = post_obj.getString("post_like_status");
                                    String comment_count = post_obj.getString("comment_count");

                                    model.setPost_count(String.valueOf(post_count));
                                    model.setPost_id(post_id);
                                    model.setPost_title(post_title);
                                    model.setUser_firstname(user_firstname);
                                    model.setUser_lastname(user_lastname);
                                    // The joined name has one space between the parts. It lets the
                                    // feed filter match a query that spans both names.
                                    model.setFirst_lastname(user_firstname + " " + user_lastname);
                                    model.setPost_desc(post_desc);
                                    model.setPost_type(post_type);
                                    model.setPost_media(post_media);
                                    model.setVideo_image(video_image);
                                    model.setView_count(view_count);
                                    model.setLike_count(like_count);
                                    model.setType(type);
                                    model.setPost_date(post_date);

                                    model.setUser_id(user_id);
                                    model.setUser_username(user_username);
                                    model.setUser_email(user_email);
                                    model.setUser_phone(user_phone);
                                    model.setUser_pic(user_pic);

                                    model.setPost_like_status(post_like_status);
                                    model.setComment_count(comment_count);

                                    Log.e(TAG, "isGlobalColomnValExistOrNot: " + db.isGlobalColomnValExistOrNot("postview", "post_id", post_id));
                                    // An upsert by post_id: an existing row is updated, a new one
                                    // is inserted, so a post is never stored twice under one id.
                                    if (db.isGlobalColomnValExistOrNot("postview", "post_id", post_id)) {
                                        Log.e(TAG, "onResponse: colomn exist ");
                                        db.updatePostDetails(model, post_id);
                                    } else {
                                        Log.e(TAG, "onResponse: colomn new ");
                                        db.insertPostDetails(model);

                                    }
                                }
                                // With no posts at all, the feed is swapped for the friend
                                // suggestion panel while friendssuggestions_state is "display".
                                // Skipping or finishing there moves on to the contacts panel.
                                if (post_count == 0 && session.getStoreData("friendssuggestions_state").equals("display")) {
                                    post_posts_ll.setVisibility(View.GONE);
                                    posts_frdsug_rl.setVisibility(View.VISIBLE);
                                    posts_contacts_rl.setVisibility(View.GONE);
                                    friendSuggestionApiCall();
                                } else {
                                    // Any other success, including an empty page when the state is
                                    // not "display", rebuilds the feed from db at adapteritem_pos.
                                    getDBData(adapteritem_pos);
                                }
                            } else {
                                // On a non-success status the server message is shown only while
                                // posts_list is empty, so a failing later page leaves the feed on
                                // screen as it is.
                                hidePDialog();
                                Log.e(TAG, "onResponse: posts_listlenght :" + posts_list.size());
                                if (posts_list.size() == 0) {
                                    Helpers.alertWithOk(getActivity(), message);
                                }
                            }
                        } catch (Exception e) {
                            // A parse failure leaves db with the posts stored before the failing
                            // item and does not rebuild the feed.
                            hidePDialog();
                            e.printStackTrace();
                        }
                    }


                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed request unlocks paging, so the next scroll to the end can ask again.
                loading = true;
                hidePDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                // The same token header is attached to every request in this fragment.
                params.put("authorization", session.getStoreData("user_app_token"));
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", session.getStoreData("user_id"));
                // min goes as a decimal string: "0" for the first page, then "10", "20" and so on.
                params.put("min", String.valueOf(min));
                Log.i("params------>>>>>>", "params" + params);
                return params;
            }
        };
        // A 10-second timeout, no retries and a backoff multiplier of 0: one attempt per call,
        // with failure handed to the error listener.
        getpostdetails.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0f));
        // Keeps Volley from answering this request from its cache, so each page comes from the
        // server.
        getpostdetails.setShouldCache(false);
        queue.add(getpostdetails);
    }

    /**
     * Rebuilds the feed from db: a new list, a new adapter and a new layout manager each time. The
     * parameter shadows the field of the same name. The list is made visible again because the
     * filter may have hidden it.
     */
    public void getDBData(int adapteritem_pos) {
        posts_rcv.setVisibility(View.VISIBLE);
        // posts_list now points at the list returned by db, which is the one the feed filter and
        // notifyLikeStatusChanged read afterwards.
        posts_list = db.getPostsDetails();
        Log.e(TAG, "getDBData:posts_list :" + posts_list.toString());
        post_adapter = new PostsAdapter(posts_list, this);
        // A new posts_llm is attached, so the scroll listener reads the manager actually on
        // posts_rcv.
        posts_llm = new GridLayoutManager(getActivity(), 1);
        posts_rcv.setLayoutManager(posts_llm);
        posts_rcv.setAdapter(post_adapter);
        // The adapter is brand new, so this notifies only the row at adapteritem_pos on top of its
        // first full layout.
        post_adapter.notifyItemChanged(adapteritem_pos);
        posts_rcv.setItemAnimator(new DefaultItemAnimator());
        Log.e(TAG, "post_count: post_count :" + post_count);
    }


    /**
     * Marks a post liked after the server confirmed the action. Every entry in posts_list whose id
     * equals postid gets like status "1" and the new count, and is written back to db; the row
     * redrawn is the one at possition. For example, AddLikePost with like_count "4" passes "5"
     * here.
     */
    public void notifyLikeStatusChanged(int possition, String postid, String finalcount) {

        for (int i = 0; i < posts_list.size(); i++) {
            PostsModel model = posts_list.get(i);
            if (model.getPost_id().equals(postid)) {
                model.setPost_like_status("1");
                model.setLike_count(finalcount);
                db.updatePostDetails(model, postid);
            } else {
                model = posts_list.get(i);
            }

        }

        Log.e(TAG, "notifyLikeStatusChanged: changedpos :" + possition);
        // Notifies by the position the caller gave, not by the index where the id matched, so the
        // caller must pass the row's position in the adapter currently attached as post_adapter.
        post_adapter.notifyItemChanged(possition);
    }


    //	region Friend Suggestion API Call

    public void friendSuggestionApiCall() {
        // Shows the dialog and asks for suggestions for this user. On success fs_list_arr is
        // refilled and every suggestion is checked; on a non-success status only the select-all
        // row is hidden.
        showPDialog();

        RequestQueue queue = AppController.getRequestQueue();
        String matchedcontacts_URL = Webapis.getmatchedcontacts;
        Log.i("getposts_URL", "getposts_URL" + matchedcontacts_URL);
        StringRequest matchedcontacts_details = new StringRequest(Request.Method.POST, matchedcontacts_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("Posts", "getPostsApiCall response :" + response);
                        hidePDialog();
                        // Parsing json object response
                        try {
                            JSONObject job = new JSONObject(response);
                            String status = job.getString("status");
                            String message = job.getString("message");
                            if (status.equals("success")) {
                                // The select-all row is shown for any success, even when "matched"
                                // is empty.
                                fs_allcheck_chk.setVisibility(View.VISIBLE);
                                JSONArray jarray = job.getJSONArray("matched");
                                // Suggestions replace the previous list on each call, so a second
                                // fetch of the empty feed lists each one once.
                                fs_list_arr.clear();
                                for (int index = 0; index < jarray.length(); index++) {
                                    JSONObject job1 = jarray.getJSONObject(index);
                                    FriendSuggestionModel model = new FriendSuggestionModel();
                                    model.setUsername(job1.getString("user_name"));
                                    // Each suggestion starts as "uncheck" with its index as item
                                    // position. setCheckAllOptions after the loop then checks them
                                    // all, so the panel opens with everything selected and the
                                    // select-all box ticked.
                                    model.setStatus("uncheck");
                                    model.setUserpic(job1.getString("smallest_profile"));
                                    model.setUserid(job1.getString("user_id"));
                                    model.setItem_position(index);
                                    model.setUser_phonenumber(job1.getString("user_mobile"));
                                    fs_list_arr.add(model);
                                }

                                fs_adapter.notifyDataSetChanged();
                                fs_friends_rcv.setItemAnimator(new DefaultItemAnimator());
                                // setChecked changes only the box; setCheckAllOptions right after
                                // applies the checked state to the rows.
                                fs_all_chk.setChecked(true);
                                setCheckAllOptions();
                            } else {
                                // INVISIBLE keeps the row's space in the layout, whereas the
                                // contacts panel hides its row with GONE on success.
                                fs_allcheck_chk.setVisibility(View.INVISIBLE);
                            }
                        } catch (Exception e) {
                            hidePDialog();
                            e.printStackTrace();
                        }
                    }


                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hidePDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("authorization", session.getStoreData("user_app_token"));
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", session.getStoreData("user_id"));
                Log.i("Posts", "params" + params);
                return params;
            }
        };
        matchedcontacts_details.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0f));
        matchedcontacts_details.setShouldCache(false);
        queue.add(matchedcontacts_details);
    }


    //  region SENDING FRIENDSUGGESTION API CALL

    public void sendFriendSuggestionApiCall(final String type) {

        // Posts the body the caller left in frdsug_obj. "1" comes from the batch builder and "0"
        // from selectedAllContactsFriends. No dialog is shown here; the send button opens it, and
        // this method hides it only on the last batch or on an error.
        RequestQueue queue = AppController.getRequestQueue();
        String sendfrndsuggreq_URL = Webapis.sendfrndsuggreq;
        Log.i("getposts_URL", "getposts_URL" + sendfrndsuggreq_URL);
        StringRequest sendfrndsuggreq_details = new StringRequest(Request.Method.POST, sendfrndsuggreq_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("getPostsApiCall", "getPostsApiCall response :" + response);
                        // Parsing json object response
                        try {
                            JSONObject job = new JSONObject(response);
                            String status = job.getString("status");
                            String message = job.getString("message");
                            if (status.equals("success")) {
                                // Move on to the next batch of 100, if any
                                fs_apimin = fs_apimin + 100;
                                // For example, with 230 suggestions: after the first batch
                                // fs_apimin is 100 and the end becomes 200; after the second it is
                                // 200 and the end of 300 is capped to 230; after the third it is
                                // 300, which is not below 230, so the final dialog is shown.
                                if (fs_list_arr.size() > fs_apimin) {
                                    fs_contactlistsize = fs_apimin + 100;
                                    if (fs_contactlistsize > fs_list_arr.size()) {
                                        fs_contactlistsize = fs_list_arr.size();
                                        Log.e(TAG, "onVolleyResponseGet: contactsarraylistsize:" + fs_list_arr.size());
                                        Log.e(TAG, "onVolleyResponseGet: contactlistsize:" + fs_contactlistsize);
                                    }
                                    getSelectedContactDetailsList(fs_apimin, fs_contactlistsize);
                                } else {
                                    // After the last batch the server message is shown in a dialog
                                    // that cannot be cancelled by tapping outside or pressing
                                    // back, so OK is the only way on to the contacts panel.
                                    hidePDialog();

                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                            getActivity());
                                    // set dialog message
                                    alertDialogBuilder
                                            .setMessage(message)
                                            .setCancelable(false)
                                            .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                // OK hides the friend panel, shows the contacts
                                                // panel and fetches contacts, which shows its own
                                                // progress dialog.
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                    post_posts_ll.setVisibility(View.GONE);
                                                    posts_frdsug_rl.setVisibility(View.GONE);
                                                    posts_contacts_rl.setVisibility(View.VISIBLE);
                                                    getContactsAPICall();

                                                }
                                            });
                                    AlertDialog alertDialog = alertDialogBuilder.create();
                                    alertDialog.show();
                                    // Message size and button style are set after show(), because
                                    // the dialog's message view and buttons are built when it is
                                    // first shown; getButton returns null before then.
                                    WindowManager.LayoutParams lWindowParams = alertDialog.getWindow().getAttributes();
                                    TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
                                    messageText.setTextSize(16f);
                                    Button btn1 = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                    btn1.setTextSize(16f);
                                    btn1.setTextColor(getResources().getColor(R.color.appbgcolor));
                                    btn1.setInputType(InputType.TYPE_NULL);
                                }
                            } else {
                                // On a non-success status fs_apimin is not advanced, so pressing
                                // send again starts with the same batch.
                                hidePDialog();
                                Helpers.alertWithOk(getActivity(), message);
                            }
                        } catch (Exception e) {
                            hidePDialog();
                            e.printStackTrace();
                        }
                    }


                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hidePDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("authorization", session.getStoreData("user_app_token"));
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", session.getStoreData("user_id"));
                params.put("type", type);
                // Sent as JSON text such as {"friends":[{"user_id":"42"}]}, read from frdsug_obj
                // when Volley builds the request body.
                params.put("friends", frdsug_obj.toString());
                Log.i("params", "params" + params);
                return params;
            }
        };
        sendfrndsuggreq_details.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0f));
        sendfrndsuggreq_details.setShouldCache(false);
        queue.add(sendfrndsuggreq_details);
    }

    /**
     * Returns true when any suggestion at index 0 to listsize-1 is "check", or when the flag was
     * already true; loopcount is only logged. The flag is only ever set true here. For example,
     * with the flag false and three suggestions of which one is checked, the result is true.
     */
    public boolean checkAtleastOneitemorNot_frds(int loopcount, int listsize) {
        Log.e(TAG, "getSelectedContactDetailsList:minmax :" + loopcount + " " + listsize);
        frdsug_jcratedobj_list.clear();
        for (int i = 0; i < listsize; i++) {
            FriendSuggestionModel model = fs_list_arr.get(i);
            Log.e(TAG, "checkAtleastOneitemorNot: status :i pos :" + i + " :" + model.getStatus());
            if (model.getStatus().equals("check")) {
                selected_atleastonecontactstatus_frds = true;
            }
        }
        return selected_atleastonecontactstatus_frds;
    }

    /**
     * Builds the friends body from the checked suggestions in [loopcount, listsize) and sends it
     * with type "1". For example, for the range 0 to 3 with rows 0 and 2 checked, the body holds
     * two entries. A range with nothing checked still sends an empty "friends" array.
     */
    public void getSelectedContactDetailsList(int loopcount, int listsize) {
        frdsug_jcratedobj_list.clear();
        frdsug_obj = new JSONObject();
        for (int i = loopcount; i < listsize; i++) {
            FriendSuggestionModel model = fs_list_arr.get(i);

            if (model.getStatus().equals("check")) {

                String username = model.getUsername();
                String pic = model.getUserpic();
                String userid = model.getUserid();

                Log.e(TAG, "getSelectedContactDetailsList: name " + username);
                Log.e(TAG, "getSelectedContactDetailsList: pic " + pic);
                Log.e(TAG, "getSelectedContactDetailsList: userid " + userid);


                // A new object per entry keeps the entries distinct; the list holds references,
                // not copies.
                item_obj = new JSONObject();

                try {
                    item_obj.put("user_id", userid);
                    frdsug_jcratedobj_list.add(item_obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


        }
        // The array is wrapped around the list as it stands now; the list is cleared again on the
        // next build.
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
     * Builds a body with one entry whose user_id is "" and sends it with type "0", in place of
     * listing each suggestion.
     */
    public void selectedAllContactsFriends() {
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

        Log.e(TAG, "readContactsnew: final json :" + frdsug_obj.toString());
        sendFriendSuggestionApiCall("0");
    }

    //  endregion


    //	region/Setting the select and unselect All options for Friends Suggestions
    public void setCheckAllOptions() {
        // Checks every suggestion in fs_list_arr, whether or not the current filter shows it, and
        // sets the flag so the send gate passes.
        selected_atleastonecontactstatus_frds = true;
        for (int i = 0; i < fs_list_arr.size(); i++) {
            FriendSuggestionModel model = fs_list_arr.get(i);
            // These two calls write each value back unchanged; only the status actually changes.
            model.setUsername(model.getUsername());
            model.setUserpic(model.getUserpic());
            model.setStatus("check");
        }
        fs_adapter.notifyDataSetChanged();
        fs_friends_rcv.setItemAnimator(new DefaultItemAnimator());
    }


    /**
     * Unchecks every suggestion and clears the flag. A send then passes only if the scan in
     * checkAtleastOneitemorNot_frds finds a checked row.
     */
    public void setUncheckAllOptions() {
        selected_atleastonecontactstatus_frds = false;
        for (int i = 0; i < fs_list_arr.size(); i++) {
            FriendSuggestionModel model = fs_list_arr.get(i);
            model.setUsername(model.getUsername());
            model.setUserpic(model.getUserpic());
            model.setStatus("uncheck");
        }
        fs_adapter.notifyDataSetChanged();
        fs_friends_rcv.setItemAnimator(new DefaultItemAnimator());
    }

    // endregion

    // region SIGNLE CHECK POSITION

    public void SignleCheckUncheckOption(String status, String id, int pos) {

        // The flag follows the last single change. For example, with two rows checked, unchecking
        // one sets it false; a later send still passes, because checkAtleastOneitemorNot_frds
        // rescans and finds the other row checked.
        if (status.equals("check")) {
            selected_atleastonecontactstatus_frds = true;
        } else {
            selected_atleastonecontactstatus_frds = false;
        }
        // Only the row at index pos changes, and its user id is replaced with the id passed in.
        // pos indexes fs_list_arr, the full list, not the filtered one.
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

    // endregion

    //	region  Contact Suggestions Api


    public void getContactsAPICall() {
        // Shows the dialog and asks for this user's contacts. On success contacts_list is refilled
        // and all are checked; on a non-success status only the select-all row is made invisible.
        showPDialog();

        RequestQueue queue = AppController.getRequestQueue();
        String unmatchedcontacts_URL = Webapis.getunmatchedcontacts;
        Log.i("getposts_URL", "getposts_URL" + unmatchedcontacts_URL);
        StringRequest unmatchedcontacts_details = new StringRequest(Request.Method.POST, unmatchedcontacts_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("getPostsApiCall", "getPostsApiCall response :" + response);
                        hidePDialog();
                        // Parsing json object response
                        try {
                            JSONObject job = new JSONObject(response);
                            String status = job.getString("status");
                            String message = job.getString("message");
                            if (status.equals("success")) {
                                // On success this panel hides its select-all row with GONE, while
                                // the friend panel makes its row visible.
                                contact_allcheck_chk.setVisibility(View.GONE);
                                JSONArray jarray = job.getJSONArray("matched");
                                // Like friend suggestions, contacts replace the previous list on
                                // each call.
                                contacts_list.clear();
                                for (int index = 0; index < jarray.length(); index++) {
                                    JSONObject job1 = jarray.getJSONObject(index);
                                    ContactsModel model = new ContactsModel();
                                    model.setUsername(job1.getString("user_name"));
                                    // Each contact starts unchecked with its index as item
                                    // position; setCheckAllOptionsContacts below then checks them
                                    // all.
                                    model.setStatus("uncheck");
                                    model.setUser_phone(job1.getString("user_mobile"));
                                    model.setItem_position(index);
                                    contacts_list.add(model);
                                }

                                contacts_adapter.notifyDataSetChanged();
                                contact_friends_rcv.setItemAnimator(new DefaultItemAnimator());
                                // As with friends, the box is ticked and then every row is checked
                                // to match it.
                                contact_all_chk.setChecked(true);
                                setCheckAllOptionsContacts();
                            } else {
                                contact_allcheck_chk.setVisibility(View.INVISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hidePDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("authorization", session.getStoreData("user_app_token"));
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", session.getStoreData("user_id"));
                Log.i("params", "params" + params);
                return params;
            }
        };
        unmatchedcontacts_details.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0f));
        unmatchedcontacts_details.setShouldCache(false);
        queue.add(unmatchedcontacts_details);
    }

    //  endregion

    // region CONTACTS SUGGESTIONS SELECT CHECK OPTIONSS

    public boolean checkAtleastOneitemorNot_contacts(int loopcount, int listsize) {
        // Same rule as checkAtleastOneitemorNot_frds: it scans from index 0 to listsize-1,
        // loopcount is only logged, and the flag is only ever set true here.
        Log.e(TAG, "getSelectedContactDetailsList:minmax :" + loopcount + " " + listsize);
        contactsug_jcratedobj_list.clear();
        for (int i = 0; i < listsize; i++) {
            ContactsModel model = contacts_list.get(i);
            Log.e(TAG, "checkAtleastOneitemorNot: status :i pos :" + i + " :" + model.getStatus());
            if (model.getStatus().equals("check")) {
                selected_atleastonecontactstatus_contacts = true;
            }
        }
        return selected_atleastonecontactstatus_contacts;
    }

    /**
     * Builds {"contacts":[{"user_name":...,"user_phno":...}]} from the checked contacts in
     * [loopcount, listsize) and sends it with type "1". For example, for the range 100 to 120 with
     * 5 checked rows, 5 entries are sent.
     */
    public void getSelectedContactDetailsListHome(int loopcount, int listsize) {
        contactsug_jcratedobj_list.clear();
        contactsug_obj = new JSONObject();
        for (int i = loopcount; i < listsize; i++) {
            ContactsModel model = contacts_list.get(i);
            if (model.getStatus().equals("check")) {
                String username = model.getUsername();
                String userphone = model.getUser_phone();
                Log.e(TAG, "getSelectedContactDetailsList: name " + username);
                Log.e(TAG, "getSelectedContactDetailsList: userid " + userphone);
                // One object per checked contact, carrying the name and phone number, since
                // contacts have no user id.
                item_contacts_obj = new JSONObject();
                try {
                    item_contacts_obj.put("user_name", username);
                    item_contacts_obj.put("user_phno", userphone);
                    contactsug_jcratedobj_list.add(item_contacts_obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // The send is inside the try, so it is queued only if the body was built without a
        // JSONException.
        item_contacts_array = new JSONArray(contactsug_jcratedobj_list);
        try {
            contactsug_obj.put("contacts", item_contacts_array);
            Log.e(TAG, "readContactsnew: finaljson :" + contactsug_obj.toString());
            sendContactReqAPiCall("1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a body with one entry whose name and phone are both "" and sends it with type "0", in
     * place of listing each contact.
     */
    public void selectedAllContacts() {
        contactsug_jcratedobj_list.clear();
        contactsug_obj = new JSONObject();
        item_contacts_obj = new JSONObject();
        try {
            item_contacts_obj.put("user_name", "");
            item_contacts_obj.put("user_phno", "");
            contactsug_jcratedobj_list.add(item_contacts_obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        item_contacts_array = new JSONArray(contactsug_jcratedobj_list);
        try {
            contactsug_obj.put("contacts", item_contacts_array);
            Log.e(TAG, "readContactsnew: finaljson_all :" + contactsug_obj.toString());
            sendContactReqAPiCall("0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //  endregion

    //	region SENDING CONTACT REQUEST API CALL

    public void sendContactReqAPiCall(final String type) {

        // Posts contactsug_obj and, on success, chains the next batch of 100 through
        // getSelectedContactDetailsListHome. For example, with 120 contacts: after 0 to 99, apimin
        // is 100 and the end of 200 is capped to 120; after 100 to 119, apimin is 200, which is
        // not below 120, so the final dialog is shown.
        RequestQueue queue = AppController.getRequestQueue();
        String sendcontactsuggreq_URL = Webapis.sendcontactsuggreq;
        Log.i("getposts_URL", "getposts_URL" + sendcontactsuggreq_URL);
        StringRequest sendcontactsuggreq_details = new StringRequest(Request.Method.POST, sendcontactsuggreq_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("getPostsApiCall", "getPostsApiCall response :" + response);
                        // Parsing json object response
                        try {
                            JSONObject job = new JSONObject(response);
                            String status = job.getString("status");
                            String message = job.getString("message");
                            if (status.equals("success")) {
                                // Move on to the next batch of 100, if any
                                apimin = apimin + 100;
                                // The batch runs only while apimin is below the list size; an
                                // exact fit such as 200 contacts ends after the second batch.
                                if (contacts_list.size() > apimin) {
                                    contactlistsize = apimin + 100;
                                    if (contactlistsize > contacts_list.size()) {
                                        contactlistsize = contacts_list.size();
                                        Log.e(TAG, "onVolleyResponseGet: contactsarraylistsize:" + contacts_list.size());
                                        Log.e(TAG, "onVolleyResponseGet: contactlistsize:" + contactlistsize);
                                    }
                                    getSelectedContactDetailsListHome(apimin, contactlistsize);
                                } else {
                                    // The last batch hides the progress dialog and shows the
                                    // server message, with OK as the only way out.
                                    hidePDialog();

                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                            getActivity());
                                    // set dialog message
                                    alertDialogBuilder
                                            .setMessage(message)
                                            .setCancelable(false)
                                            .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                // OK records the send under "contact_skipstatus",
                                                // shows the feed again and fetches posts with a
                                                // progress dialog. The AlertDialog dismisses itself
                                                // after a button click.
                                                public void onClick(DialogInterface dialog, int id) {
                                                    session.setStoreData("contact_skipstatus", "sendselected");
                                                    post_posts_ll.setVisibility(View.VISIBLE);
                                                    posts_frdsug_rl.setVisibility(View.GONE);
                                                    posts_contacts_rl.setVisibility(View.GONE);
                                                    getPostsApiCall(true);
                                                }
                                            });
                                    AlertDialog alertDialog = alertDialogBuilder.create();
                                    alertDialog.show();
                                    WindowManager.LayoutParams lWindowParams = alertDialog.getWindow().getAttributes();
                                    TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
                                    messageText.setTextSize(16f);
                                    Button btn1 = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                    btn1.setTextSize(16f);
                                    btn1.setTextColor(getResources().getColor(R.color.appbgcolor));
                                    btn1.setInputType(InputType.TYPE_NULL);
                                }
                            } else {
                                hidePDialog();
                                Helpers.alertWithOk(getActivity(), message);
                            }
                        } catch (JSONException e) {
                            hidePDialog();
                            e.printStackTrace();
                        }
                    }


                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hidePDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("authorization", session.getStoreData("user_app_token"));
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", session.getStoreData("user_id"));
                params.put("type", type);
                params.put("contacts", contactsug_obj.toString());
                Log.i("params", "params" + params);
                return params;
            }
        };
        sendcontactsuggreq_details.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0f));
        sendcontactsuggreq_details.setShouldCache(false);
        queue.add(sendcontactsuggreq_details);
    }

    //  endregion

    //	region/Setting the select and unselect All options for Contacts Suggestions

    public void setCheckAllOptionsContacts() {
        // Checks every contact in contacts_list and sets the contacts flag; the other setters
        // write their values back unchanged.
        selected_atleastonecontactstatus_contacts = true;
        for (int i = 0; i < contacts_list.size(); i++) {
            ContactsModel model = contacts_list.get(i);
            model.setUsername(model.getUsername());
            model.setProfile_pic(model.getProfile_pic());
            model.setStatus("check");
            model.setUser_phone(model.getUser_phone());
        }
        contacts_adapter.notifyDataSetChanged();
        contact_friends_rcv.setItemAnimator(new DefaultItemAnimator());
    }


    /**
     * Unchecks every contact and clears the contacts flag, so a send needs a checked row found by
     * the scan.
     */
    public void setUncheckAllOptionsContacts() {
        selected_atleastonecontactstatus_contacts = false;
        for (int i = 0; i < contacts_list.size(); i++) {
            ContactsModel model = contacts_list.get(i);
            model.setUsername(model.getUsername());
            model.setProfile_pic(model.getProfile_pic());
            model.setStatus("uncheck");
            model.setUser_phone(model.getUser_phone());
        }
        contacts_adapter.notifyDataSetChanged();
        contact_friends_rcv.setItemAnimator(new DefaultItemAnimator());
    }

    // endregion

    // region SIGNLE CHECK POSITION

    public void SignleCheckUncheckOption(String status, int pos) {

        // Overload for the contacts panel, told apart from the friend version by having no id
        // parameter. As there, the flag follows the last single change and pos indexes the full
        // contacts_list.
        if (status.equals("check")) {
            selected_atleastonecontactstatus_contacts = true;
        } else {
            selected_atleastonecontactstatus_contacts = false;
        }

        // Only the row at pos gets the new status; no id is changed here.
        for (int i = 0; i < contacts_list.size(); i++) {
            if (i == pos) {
                ContactsModel model = contacts_list.get(i);
                model.setUsername(model.getUsername());
                model.setProfile_pic(model.getProfile_pic());
                model.setStatus(status);
            }
        }
        contacts_adapter.notifyDataSetChanged();
        contact_friends_rcv.setItemAnimator(new DefaultItemAnimator());

    }

    // endregion

    //region Setup Like Api Call
    public void AddLikePost(final String post_id, final String action_type, final String message_type,
                            final int position, final String post_type, final String like_count) {

        // Sends a post action and acts on the "action" value the server returns: 1 opens
        // ViewPostDetails for the post, 2 counts a like locally, and any other value does nothing.
        // A non-success status shows the server message.
        RequestQueue queue = AppController.getRequestQueue();
        String like_URL = Webapis.update_post_actions;
        Log.i("like", "likeURL" + like_URL);
        StringRequest like_details = new StringRequest(Request.Method.POST, like_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("like", "like response :" + response);
                        // Parsing json object response
                        try {
                            JSONObject job = new JSONObject(response);
                            String status = job.getString("status");
                            String message = job.getString("message");
                            if (status.equals("success")) {
                                // Integer.valueOf throws NumberFormatException on non-numeric
                                // text, and only JSONException is caught here.
                                int type = Integer.valueOf(job.getString("action"));
                                // Opening the post passes only the id and type; the view count is
                                // not changed in the feed here.
                                if (type == 1) {
                                    Intent in = new Intent(getActivity(), ViewPostDetails.class);
                                    in.putExtra("post_id", post_id);
                                    in.putExtra("post_type", post_type);
                                    startActivity(in);
                                } else if (type == 2) {
                                    int final_likecount;
                                    // like_count must parse as an int. For example, "7" becomes
                                    // "8", which notifyLikeStatusChanged stores for the post and
                                    // redraws at position.
                                    final_likecount = Integer.valueOf(like_count) + 1;
                                    notifyLikeStatusChanged(position, post_id, String.valueOf(final_likecount));
                                }
                            } else {
                                Helpers.alertWithOk(getActivity(), message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hidePDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("authorization", session.getStoreData("user_app_token"));
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                // The three action fields come straight from the caller; redirectToPostDetails
                // sends action "1" and an empty message.
                Map<String, String> params = new HashMap<>();
                params.put("user_id", session.getStoreData("user_id"));
                params.put("post_id", post_id);
                params.put("action", action_type);
                params.put("message", message_type);
                params.put("type", post_type);
                Log.i("params", "params" + params);
                return params;
            }
        };
        like_details.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0f));
        like_details.setShouldCache(false);
        queue.add(like_details);
    }

    // endregion

    // region PostAdmin Hide Posts
    public void hideAdminPosts(final String admin_postid) {

        // Asks the server to hide one admin post. On success its local row is deleted and the page
        // at the current min is fetched again without a dialog, which rebuilds the feed from db.
        RequestQueue queue = AppController.getRequestQueue();
        String hideAdminPosts_url = Webapis.hide_admin_posts;
        Log.i("hideAdminPosts", "hideAdminPosts_url" + hideAdminPosts_url);
        StringRequest hideadminposts_details = new StringRequest(Request.Method.POST, hideAdminPosts_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("hideAdminPosts", "hideAdminPosts response :" + response);
                        // Parsing json object response
                        try {
                            JSONObject job = new JSONObject(response);
                            String status = job.getString("status");
                            String message = job.getString("message");
                            if (status.equals("success")) {
                                // The local row is removed before the refetch, so the post drops
                                // out of the feed even if the next page does not contain it.
                                db.deletePostDetailsRecord("postview", "post_id", admin_postid);
                                // The refetch uses the current min, not 0, so after paging it asks
                                // for the latest page offset.
                                getPostsApiCall(false);
                            } else {
                                Helpers.alertWithOk(getActivity(), message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hidePDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("authorization", session.getStoreData("user_app_token"));
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", session.getStoreData("user_id"));
                params.put("post_id", admin_postid);
                Log.i("params", "params" + params);
                return params;
            }
        };
        hideadminposts_details.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0f));
        hideadminposts_details.setShouldCache(false);
        queue.add(hideadminposts_details);

    }

    //endregion

    //region Redirect to POSTS DETAILS

    public void redirectToPostDetails(String post_id, int possition, String post_type, String like_comment) {

        // Opening a post goes through the action request rather than starting the activity
        // directly, and like_comment is passed on as the like count. The server's "action" reply
        // then chooses between opening the post and counting a like.
        Log.e(TAG, "redirectToPostDetails: post_id :" + post_id);
        Log.e(TAG, "redirectToPostDetails: possition :" + possition);
        Log.e(TAG, "redirectToPostDetails: post_type :" + post_type);
        Log.e(TAG, "redirectToPostDetails: like_comment :" + like_comment);

        if (!cd.isConnectingToInternet()) {
            Helpers.alertWithOk(getActivity(), getActivity().getResources().getString(R.string.error_internet));
        } else {
            // Sends action "1" with an empty message; without a connection only an alert is shown.
            AddLikePost(post_id, "1", "", possition, post_type, like_comment);
        }
    }
    //endregion

    // region PROGREES DIALOG
    public void showPDialog() {
        // Each call makes and shows a new dialog with an empty title and the text "loading...",
        // and keeps it in pd.
        pd = ProgressDialog.show(getActivity(), "", "loading...");
    }

    public void hidePDialog() {
        // pd is null until the first showPDialog. Dismissing a dialog that is no longer showing
        // does nothing, so the listeners can call this more than once.
        if (pd != null) {
            pd.dismiss();
        }
    }

    // endregion
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides nine entries of the hosting activity's menu while this fragment is shown. The menu
        // must contain every one of these ids, because setVisible on a missing item would throw.
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.options_friendsmute);
        item.setVisible(false);
        item = menu.findItem(R.id.options_friendsblock);
        item.setVisible(false);
        item = menu.findItem(R.id.options_friendsdelete);
        item.setVisible(false);
        item = menu.findItem(R.id.options_mutedunmute);
        item.setVisible(false);
        item = menu.findItem(R.id.options_mutedblock);
        item.setVisible(false);
        item = menu.findItem(R.id.options_muteddelete);
        item.setVisible(false);
        item = menu.findItem(R.id.options_blockedunblock);
        item.setVisible(false);
        item = menu.findItem(R.id.options_blockeddelete);
        item.setVisible(false);
        item = menu.findItem(R.id.options_home_chatlist_impmessage);
        item.setVisible(false);
    }

    void refreshItems() {
        // The spinner colour is set on each refresh, just before the reload.
        swipeRefreshLayout.setColorSchemeColors(getActivity().getResources().getColor(R.color.appbgcolor));
        // The local table is emptied first so posts removed on the server disappear from the feed.
        // Paging starts again from the first page.
        db.PostTableDelete();
        // The remembered row is reset, so the reload notifies and scrolls to the top row.
        adapteritem_pos = 0;
        min = 0;
        getPostsApiCall(false);
    }

    /**
     * Called only from the success listener of getPostsApiCall.
     */
    void onItemsLoadComplete() {
        // Stop refresh animation
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Builds an invite text from the share string, a blank line, the "from" string and the user's
     * first and last names from the session, and opens an SMS composer with it. For example, the
     * names "Sam" and "Lee" end the text with "Sam Lee".
     */
    public void composeMessage(String phonenumber) {
        String text = getResources().getString(R.string.share_content) + "\n\n" +
                getResources().getString(R.string.from) + "\n" + session.getStoreData("user_firstname") + " " + session.getStoreData("user_lastname");
        // ACTION_VIEW with this MIME type and the "address" and "sms_body" extras asks an SMS app
        // to open a draft; no data URI is set.
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        smsIntent.setType("vnd.android-dir/mms-sms");
        smsIntent.putExtra("address", phonenumber);
        smsIntent.putExtra("sms_body", text);
        startActivity(smsIntent);
    }


    /**
     * Puts a post delivered outside the feed request into the feed: the fields are copied onto the
     * first model in posts_list, the model is upserted into db by post_id, and the whole feed is
     * rebuilt from db and scrolled to adapteritem_pos.
     */
    public void getPostDetailsNotification(String comment_count, String post_title, String user_email, String like_count,
                                           String user_firstname, String user_username, String user_lastname,
                                           String post_desc, int type, String video_image, int post_like_status,
                                           String post_id, String postuser_pic, String user_id, String post_media,
                                           String post_date, String user_phone, String post_type, String view_count) {

        Log.d(TAG, "getPostDetailsNotification() called with: comment_count = [" + comment_count + "], post_title = [" + post_title + "], user_email = [" + user_email + "], like_count = [" + like_count + "], user_firstname = [" + user_firstname + "], user_username = [" + user_username + "], user_lastname = [" + user_lastname + "], post_desc = [" + post_desc + "], type = [" + type + "], video_image = [" + video_image + "], post_like_status = [" + post_like_status + "], post_id = [" + post_id + "], postuser_pic = [" + postuser_pic + "], user_id = [" + user_id + "], post_media = [" + post_media + "], post_date = [" + post_date + "], user_phone = [" + user_phone + "], post_type = [" + post_type + "], view_count = [" + view_count + "]");
        // posts_list.get(0) needs at least one post in the list; with an empty list it throws
        // IndexOutOfBoundsException.
        PostsModel model = posts_list.get(0);
        model.setPost_count(String.valueOf(post_count));
        model.setPost_id(post_id);
        model.setPost_title(post_title);
        model.setUser_firstname(user_firstname);
        model.setUser_lastname(user_lastname);
        model.setFirst_lastname(user_firstname + " " + user_lastname);
        model.setPost_desc(post_desc);
        model.setPost_type(post_type);
        model.setPost_media(post_media);
        model.setVideo_image(video_image);
        model.setView_count(view_count);
        model.setLike_count(like_count);
        // type and post_like_status arrive as ints and are stored as decimal strings, the same
        // form the JSON response gives them.
        model.setType(String.valueOf(type));
        model.setPost_date(post_date);

        model.setUser_id(user_id);
        model.setUser_username(user_username);
        model.setUser_email(user_email);
        model.setUser_phone(user_phone);
        model.setUser_pic(postuser_pic);

        model.setPost_like_status(String.valueOf(post_like_status));
        model.setComment_count(comment_count);

        Log.e(TAG, "isGlobalColomnValExistOrNot: " + db.isGlobalColomnValExistOrNot("postview", "post_id", post_id));
        // The same upsert by post_id as in getPostsApiCall, so a repeated post updates its row
        // instead of adding one.
        if (db.isGlobalColomnValExistOrNot("postview", "post_id", post_id)) {
            Log.e(TAG, "onResponse: colomn exist ");
            db.updatePostDetails(model, post_id);
        } else {
            Log.e(TAG, "onResponse: colomn new ");
            db.insertPostDetails(model);

        }

        // The list, adapter and layout manager are all replaced, as in getDBData, but here the
        // whole data set is notified.
        posts_list = db.getPostsDetails();
        Log.e(TAG, "getDBData:posts_list :" + posts_list.toString());
        post_adapter = new PostsAdapter(posts_list, this);
        posts_llm = new GridLayoutManager(getActivity(), 1);
        posts_rcv.setLayoutManager(posts_llm);
        posts_rcv.setAdapter(post_adapter);
        Log.e(TAG, "getPostDetailsNotification: adapteritem_pos : " + adapteritem_pos);
        post_adapter.notifyDataSetChanged();
        // Scrolls to the row last reported through getAdapterItemPossition, or to the top after a
        // refresh.
        posts_rcv.scrollToPosition(adapteritem_pos);
        posts_rcv.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Stores the row position it is given. getDBData notifies that row, getPostDetailsNotification
     * scrolls to it, and refreshItems resets it to 0.
     */
    public void getAdapterItemPossition(int itempos) {
        this.adapteritem_pos = itempos;
    }
}
