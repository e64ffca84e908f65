/*
 * Shows the user's polls as a scrolling list that is filled one page at a time from the server,
 * lets the user filter the loaded polls by question text, submits votes, and shares a poll through
 * other apps. getPollsApiCall adds the parsed PollsModel entries to polls_list, which
 * polls_adapter renders. The scroll listener raises min by 10 and asks for the next page, and the
 * loading flag keeps only one page request pending at a time. The search watcher swaps in a new
 * polls_llm and polls_adapter, and the later scroll and response code use whichever pair is
 * current. Sharing runs in a fixed order: sharePollToSocialMedia fills profile_Id, share_subject,
 * doc_extension and media_poll_type, DownloadFileFromURL saves the profile picture, and only then
 * does mediaShareDialog let the share methods read those fields.
 */
package com.fenravan.home;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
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
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.widget.ProfilePictureView;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.plus.PlusShare;
import com.fenravan.AppController;
import com.fenravan.R;
import com.fenravan.handlers.PollsAdapter;
import com.fenravan.models.PollsModel;
import com.fenravan.rest.Webapis;
import com.fenravan.utils.ConnectionDetector;
import com.fenravan.utils.Helpers;
import com.fenravan.utils.SessionManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the two search icons only; onCreateView registers this fragment as their
 * listener.
 */
public class Polls extends Fragment implements View.OnClickListener {

    public static final int progress_bar_type = 0;

    /**
     * Set to the fragment whose view was created most recently; the search watcher passes it to
     * each new PollsAdapter it builds.
     */
    public static Polls instance;

    /**
     * Every poll loaded so far, in server order, with each page appended after the last one.
     * Refresh and a successful vote clear it, and search results are built from it without
     * changing it.
     */
    ArrayList<PollsModel> polls_list;
    /**
     * Replaced by the search watcher, so after a search it may wrap a filtered subset rather than
     * polls_list.
     */
    PollsAdapter polls_adapter;
    /**
     * Starts as a one-column GridLayoutManager, which is a LinearLayoutManager subclass, so the
     * field can also hold the plain LinearLayoutManager that search installs.
     */
    LinearLayoutManager polls_llm;
    private RecyclerView polls_rcv;
    TextView polls_noposts_tv;

    RelativeLayout polls_search_rl;
    ImageView polls_search_iv, polls_searchclose_iv;
    EditText polls_search_et;
    TextWatcher polls_search_watcher;

    private SwipeRefreshLayout swipeRefreshLayout;
    SessionManager session;
    ConnectionDetector con;
    private LayoutInflater inflater;
    private ProgressDialog pd;
    /**
     * polls_count is the server's "count" from the latest successful response, and paging stops
     * once min exceeds it. The other three values are read fresh on each scroll event.
     */
    int polls_count, pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * True when no page request is pending. The scroll listener sets it false when it sends a
     * request, and the response and error handlers set it back to true.
     */
    private boolean loading = true;
    /**
     * Only the search icon changes this flag, which tracks whether the search bar was last opened
     * or closed by that icon.
     */
    boolean searchview = false;
    /**
     * Offset sent to the server as "min". It starts each full reload at 0 and grows by 10 for each
     * further page.
     */
    int min=0;
    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotifyManager;

    //share
    CallbackManager callbackManager;
    ShareDialog shareDialog;
    /**
     * Set by sharePollToSocialMedia and read later by the download task and the share methods, so
     * they hold the values from the last share request.
     */
    String profile_Id, share_save_pollid, share_subject, media_pollmedia, doc_extension,media_poll_type;

    private View view;

    /**
     * Asks for options-menu callbacks so onPrepareOptionsMenu runs for this fragment.
     */
    public Polls() {
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;

        // Runs before shareDialog is built a few lines below, because the Facebook share classes
        // use the initialized SDK.
        facebookSDKInitialize();
        view = inflater.inflate(R.layout.frag_polls, container, false);
        instance = this;
        setHasOptionsMenu(true);

        con = new ConnectionDetector(getActivity());
        session = new SessionManager(getActivity());
        shareDialog = new ShareDialog(getActivity());

        polls_noposts_tv = view.findViewById(R.id.polls_noposts_tv);

        polls_search_rl =  view.findViewById(R.id.polls_search_rl);
        polls_search_et =  view.findViewById(R.id.polls_search_et);
        polls_searchclose_iv =  view.findViewById(R.id.polls_searchclose_iv);
        polls_search_iv =  view.findViewById(R.id.polls_search_iv);
        polls_rcv = view.findViewById(R.id.polls_rcv);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);


        // The adapter starts out wrapping an empty list, and the first page response fills that
        // same list object in place.
        polls_list = new ArrayList<>();
        polls_adapter = new PollsAdapter(polls_list, this);
        polls_llm = new GridLayoutManager(getActivity(), 1);
        polls_rcv.setLayoutManager(polls_llm);
        polls_rcv.setAdapter(polls_adapter);

        polls_searchclose_iv.setOnClickListener(this);
        polls_search_iv.setOnClickListener(this);

        // The first page is requested without a progress dialog, and only when a connection is
        // present. Without one, the list stays empty until a swipe refresh.
        if (con.isConnectingToInternet()) {
            min = 0;
            getPollsApiCall(false);
        } else {
            Toast.makeText(getActivity(), "No internet connection ", Toast.LENGTH_SHORT).show();
        }

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshItems();
            }
        });

        // The watcher is also kept in polls_search_watcher so the page response can replay it
        // after new polls arrive.
        polls_search_et.addTextChangedListener(polls_search_watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The match is a case-insensitive substring test, so "RAIN" matches "Will it rain
                // today?". An empty query matches every poll, which makes filteredList a full copy
                // of polls_list.
                String query = charSequence.toString().toLowerCase();

                final List<PollsModel> filteredList = new ArrayList<>();

                for (int x = 0; x < polls_list.size(); x++) {

                    final String poll_question = polls_list.get(x).getPoll_question().toLowerCase();

                    if (poll_question.contains(query.toString())) {
                        filteredList.add(polls_list.get(x));
                    }
                }

                Log.e(ProfilePictureView.TAG, "onQueryTextChange: filter : " + filteredList.size());
                Log.e(ProfilePictureView.TAG, "onQueryTextChange: postSearchSize : " + polls_search_et.getText().toString().length());

                // With no matches, an empty field keeps the list visible (this happens when
                // nothing is loaded yet), while any typed text hides the list and shows the
                // no-posts text.
                if (filteredList.size() == 0) {

                    if (filteredList.size() == 0 && polls_search_et.getText().toString().length() == 0) {
                        polls_rcv.setVisibility(View.VISIBLE);
                        polls_noposts_tv.setVisibility(View.GONE);
                    } else {
                        polls_rcv.setVisibility(View.GONE);
                        polls_noposts_tv.setVisibility(View.VISIBLE);
                    }

                    Log.e(ProfilePictureView.TAG, "onTextChanged: no search found");
                } else {
                    polls_noposts_tv.setVisibility(View.GONE);
                    polls_rcv.setVisibility(View.VISIBLE);
                    // Swaps in a new layout manager, which the scroll listener reads from here on,
                    // and an adapter bound to the filtered subset. polls_adapter wraps polls_list
                    // again once the query is empty.
                    polls_rcv.setLayoutManager(polls_llm = new LinearLayoutManager(getActivity()));
                    polls_adapter = new PollsAdapter(query.length() == 0 ? polls_list : filteredList, instance);
                    polls_rcv.setAdapter(polls_adapter);
                    polls_adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The counts below come from polls_llm, which may be the manager that the search watcher
        // installed.
        polls_rcv.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                visibleItemCount = polls_llm.getChildCount();
                totalItemCount = polls_llm.getItemCount();
                pastVisiblesItems = polls_llm.findFirstVisibleItemPosition();

                // Fires when the last laid-out item reaches the end of the adapter, and can fire
                // on every scroll event while it stays there; loading lets one page request out
                // until its answer or error comes back.
                if (loading && (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                    // With a count of 25, requests go out for min 10, 20 and 30. After that, 30 >
                    // 25 stops any more paging until min is reset.
                    if (min<=polls_count) {
                        if (con.isConnectingToInternet()) {
                            loading = false;
                            // The offset is raised before the call because getParams reads min
                            // when Volley builds the request body.
                            min = min + 10;
                            getPollsApiCall(false);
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

        // The menu also carries items for the friends, muted, blocked and chat-list screens, and
        // they are hidden here so none of them show while polls are on screen.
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
        int id = v.getId();
        switch (id) {
            case R.id.polls_searchclose_iv:
                // Clearing the text fires the watcher with an empty query. If polls are loaded,
                // this puts back an adapter over all of polls_list.
                polls_search_et.setText("");
                polls_search_rl.setVisibility(View.GONE);
                polls_search_iv.setVisibility(View.VISIBLE);
                Helpers.hideKeyboard(getActivity());
                break;
            case R.id.polls_search_iv:

                // Each tap on the search icon flips between the open search bar and the bare icon.
                if(searchview)
                {
                    searchview = false;
                    polls_search_rl.setVisibility(View.GONE);
                    polls_search_iv.setVisibility(View.VISIBLE);
                }
                else {
                    searchview = true;
                    polls_search_rl.setVisibility(View.VISIBLE);
                    polls_search_iv.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Requests one page of polls starting at the current min and appends it to polls_list. Callers
     * that want a fresh list must clear polls_list and reset min first. Passing true shows a
     * blocking progress dialog until the reply comes.
     */
    public void getPollsApiCall(final boolean loadstatus) {

        if (loadstatus)
            showPDialog("Loading...");

        // Each poll request resets the stored polls badge count to 0.
        session.setIntstoreData("badgecount_polls",0);
        RequestQueue queue = AppController.getRequestQueue();
        String polls_details_url = Webapis.getpolldata;
        StringRequest getpolls_details = new StringRequest(Request.Method.POST, polls_details_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissing and re-enabling paging come before parsing, so a reply that fails to
                // parse still frees the scroll listener to ask again.
                hidePDialog();
                loading = true;
                String status, message;

                Log.e(ProfilePictureView.TAG, "onResponse: getpolldata :" + response);
                try {
                    JSONObject job = new JSONObject(response);
                    status = job.getString("status");
                    message = job.getString("message");

                    if (status.equals("success")) {

                        onItemsLoadComplete();
                        // The count arrives as a string and is parsed into the int that bounds
                        // paging.
                        polls_count = Integer.valueOf(job.getString("count"));

                        JSONArray polls_arr = job.getJSONArray("polls");

                        // Each poll becomes one PollsModel added to the end of the list, so pages
                        // accumulate in the order they arrive.
                        for (int i = 0; i < polls_arr.length(); i++) {
                            JSONObject job1 = polls_arr.getJSONObject(i);
                            PollsModel model = new PollsModel();

                            String poll_id = job1.getString("poll_id");
                            String poll_question = job1.getString("poll_question");
                            String poll_status = job1.getString("poll_status");
                            String poll_type = job1.getString("poll_type");
                            String poll_media = job1.getString("poll_media");
                            String user_poll_status = job1.getString("user_poll_status");

                            JSONArray polls_options_arr = job1.getJSONArray("poll_options");

                            model.setPoll_id(poll_id);
                            model.setPoll_question(poll_question);
                            model.setPoll_status(poll_status);
                            model.setPoll_type(poll_type);
                            model.setPoll_media(poll_media);
                            // The options are kept as the raw JSON array for the adapter to read,
                            // and options_setstatus starts false for every newly loaded poll.
                            model.setPolls_options_arraylist(polls_options_arr);
                            model.setOptions_setstatus(false);
                            model.setPoll_options_polledstatus(user_poll_status);

                            polls_list.add(model);
                        }

                        // A typed search is run again over the polls now loaded.
                        if (polls_search_et.length() > 0) polls_search_watcher.onTextChanged(polls_search_et.getText(), 0, 0, 0);
                        else polls_adapter.notifyDataSetChanged();
                        // An item animator is set after each successful page so that later item
                        // changes animate.
                        polls_rcv.setItemAnimator(new DefaultItemAnimator());

                    } else {
                        // Any status other than "success" leaves polls_list as it was and only
                        // stops the refresh indicator.
                        onItemsLoadComplete();
                        hidePDialog();
                        Log.e(ProfilePictureView.TAG, "onResponse: else error");
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(ProfilePictureView.TAG, "onResponse: JsonException");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure or timeout re-enables paging, stops the swipe indicator and
                // shows the generic internet error.
                hidePDialog();
                loading = true;
                onItemsLoadComplete();
                Toast.makeText(getActivity(), R.string.error_internet, Toast.LENGTH_SHORT).show();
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
                params.put("min", String.valueOf(min));

                Log.i("params", "params" + params);

                return params;
            }
        };
        // A 10-second timeout with zero retries means one attempt per page, and
        // setShouldCache(false) makes each page come from the network rather than from Volley's
        // cache.
        getpolls_details.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0.0f));
        getpolls_details.setShouldCache(false);
        queue.add(getpolls_details);
    }


    // userpoll url

    public void userPollApiCall(String poll_id, String option_id, final int possition) {
        // Sends the chosen option for a poll. A successful answer reloads all polls from the first
        // page, so the list shows the server's updated vote state.
        showPDialog(getActivity().getResources().getString(R.string.loading));
        RequestQueue queue = AppController.getRequestQueue();
        String userPoll_details_url = Webapis.userpoll;

        StringRequest userPoll_details = new StringRequest(Request.Method.POST, userPoll_details_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hidePDialog();
                String status, message;

                Log.e(ProfilePictureView.TAG, "onResponse: getpolldata :" + response);
                try {
                    JSONObject job = new JSONObject(response);
                    status = job.getString("status");
                    message = job.getString("message");

                    if (status.equals("success")) {
                        // min and the list are reset before the reload, so the returned first page
                        // replaces the old polls instead of being appended after them. Passing
                        // false avoids a second progress dialog.
                        min=0;
                        polls_list.clear();
                        getPollsApiCall(false);
                    } else {
                        // On a non-success status, the server's message is shown and the list is
                        // left alone.
                        Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure, the dialog is dismissed without any message to the user.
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
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("user_id", session.getStoreData("user_id"));
                params.put("poll_id", poll_id);
                params.put("option_id", option_id);
                Log.i("params", "params" + params);
                return params;
            }
        };
        userPoll_details.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0.0f));
        userPoll_details.setShouldCache(false);
        queue.add(userPoll_details);
    }

    /**
     * Sets poll_status to "1" on every loaded poll whose id matches, then redraws only the row at
     * possition in the current adapter. Search results hold the same PollsModel objects, so the
     * change shows there too.
     */
    public void notifyPollLikeStatusChanged(int possition, String poll_id) {

        for (int i = 0; i < polls_list.size(); i++) {
            PollsModel model = polls_list.get(i);
            if (model.getPoll_id().equals(poll_id)) {
                model.setPoll_status("1");
            }
        }
        Log.e(ProfilePictureView.TAG, "notifyLikeStatusChanged: changedpos :" + possition);
        polls_adapter.notifyItemChanged(possition);
    }


    public void showPDialog(String loding_content) {
        // Each call creates a new dialog and keeps it in pd, so hidePDialog dismisses only the one
        // shown last.
        pd = ProgressDialog.show(getActivity(), "", loding_content);
    }

    public void hidePDialog() {
        // The null check covers a hide that comes before any dialog was ever shown.
        if (pd != null) {
            pd.dismiss();
        }
    }

    // share icon click

    public void sharePollToSocialMedia(String share_pollid, String poll_question, String poll_options, String poll_media, String poll_type) {

        // Prepares the share text and starts the profile-picture download; the share target dialog
        // opens only once that download task finishes.
        String profile_url = session.getStoreData("middle-profile");
        Log.e(ProfilePictureView.TAG, "onCreateView: profile_url :" + profile_url);

        // Uses the last six characters of the stored profile URL as the file-name suffix. A value
        // ending in "photo12.jpg" gives "12.jpg", and a value shorter than six characters is kept
        // whole.
        profile_Id = profile_url.substring(Math.max(profile_url.length() - 6, 0));

        Log.e(ProfilePictureView.TAG, "sharePollToSocialMedia: poll_question " + poll_question);
        Log.e(ProfilePictureView.TAG, "sharePollToSocialMedia: poll_options " + poll_options);
        Log.e(ProfilePictureView.TAG, "sharePollToSocialMedia: poll_medial " + poll_media);


        // The extension is kept for the Facebook button, which refuses mp3 and mp4 media.
        doc_extension = Helpers.getStringExtension(poll_media);

        Log.e(ProfilePictureView.TAG, "sharePollToSocialMedia: doc_extension :" + doc_extension);

        share_save_pollid = share_pollid;
        media_poll_type=poll_type;
        String pollshare_link = getActivity().getResources().getString(R.string.share_polllink)+share_pollid;
        // Either branch builds a greeting, the poll link (the share_polllink string plus the poll
        // id), the "from" string, and the user's first and last name with the username in
        // parentheses.
        if (poll_type.equals("Link")) {
            share_subject = "Hi"+"\n\n"+pollshare_link+"\n\n"+getResources().getString(R.string.from) + "\n" + session.getStoreData("user_firstname") + " " + session.getStoreData("user_lastname")
                    + "\n" + "("+session.getStoreData("user_username") + ")";

        } else {

            share_subject = "Hi"+"\n\n"+pollshare_link+"\n\n"+getResources().getString(R.string.from) + "\n" + session.getStoreData("user_firstname") + " " + session.getStoreData("user_lastname")
                    + "\n"+"("+ session.getStoreData("user_username")+ ")";
        }

        // The dialog stays up until onPostExecute. Spaces in the URL are encoded as %20, and
        // "post" is passed as the task's second argument.
        showPDialog(getActivity().getResources().getString(R.string.shareloading));
        new DownloadFileFromURL().execute(profile_url.replace(" ", "%20"), "post");

    }

    /**
     * Downloads the file at the given URL into external storage on a background thread, then opens
     * the share target dialog on the main thread. onPostExecute runs even when the download
     * failed, because doInBackground catches every exception and returns null.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            InputStream input = null;
            OutputStream output = null;
            File pdfFile = null;
            try {
                // The first argument is the file URL and the second is a type tag.
                URL url = new URL(f_url[0]);
                String doc_type = f_url[1];

                // The first connection only supplies the content length for progress. The data
                // itself is read through a second stream opened on the same URL.
                URLConnection conection = url.openConnection();
                conection.connect();
                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = conection.getContentLength();

                // download the file
                input = new BufferedInputStream(url.openStream(), 8192);

                String root = Environment.getExternalStorageDirectory().toString();
                // The file goes to "FenraVan" under external storage, named "posts" plus
                // profile_Id. mkdir creates only that last folder and does nothing if it already
                // exists.
                File myDir = new File(root, "FenraVan");
                myDir.mkdir();
                String fname1 = "posts" + profile_Id;
                pdfFile = new File(myDir, fname1);


                // When a file with this name already exists, nothing is downloaded and the stored
                // copy is what gets shared.
                if (!pdfFile.exists()) {
                    try {
                        pdfFile.createNewFile();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }

                    // Output stream to write file
                    output = new FileOutputStream(pdfFile);

                    byte data[] = new byte[1024];

                    long total = 0;
                    int count;

                    while ((count = input.read(data)) != -1) {
                        // total is a long so that total * 100 cannot overflow int. For example,
                        // 4096 bytes of a 16384-byte file reports "25".
                        total += count;
                        // publishing the progress....
                        // After this onProgressUpdate will be called
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                        // writing data to file
                        output.write(data, 0, count);
                    }

                    // flushing output
                    output.flush();

                    // closing streams
                    output.close();
                    input.close();
                }
            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
                // A download cut off midway leaves no file behind, so the next share fetches it
                // again. Once pdfFile is set, only the download of a new file can fail.
                Helpers.discardDownload(input, output, pdfFile);
            }

            return null;
        }

        /**
         * Progress values are ignored, so the share dialog is the only visible sign that the
         * download finished.
         */
        protected void onProgressUpdate(String... progress) {
        }

        /**
         * After completing background task
         * Dismiss the progress dialog and show the share dialog
         **/
        @Override
        protected void onPostExecute(String file_url) {

            // media_poll_type was set by sharePollToSocialMedia before the task started, so the
            // dialog gets that poll's type.
            hidePDialog();
            mediaShareDialog(media_poll_type);
        }

    }


    //share dialog

    public void mediaShareDialog(final String polledtype) {

        // Builds a title-less dialog on a transparent background with five share icons. Each icon
        // runs its share and closes the dialog, except the Facebook icon for mp3 or mp4 media,
        // which shows a toast and leaves the dialog open.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_sharemedia);

        ImageView dialog_share_fb_iv = dialog.findViewById(R.id.dialog_share_fb_iv);
        ImageView dialog_share_gmail_iv = dialog.findViewById(R.id.dialog_share_gmail_iv);
        ImageView dialog_share_googleplus_iv = dialog.findViewById(R.id.dialog_share_googleplus_iv);
        ImageView dialog_share_twitter_iv = dialog.findViewById(R.id.dialog_share_twitter_iv);
        ImageView dialog_share_whatsapp_iv = dialog.findViewById(R.id.dialog_share_whatsapp_iv);


        dialog_share_fb_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (doc_extension.equals("mp3") || doc_extension.equals("mp4")) {
                    Toast.makeText(getActivity(), "Sorry unsuppport format", Toast.LENGTH_SHORT).show();
                } else {
                    facebookShare();
                    dialog.cancel();
                }
            }
        });

        dialog_share_gmail_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                shareGmail();
                dialog.cancel();
            }
        });

        dialog_share_googleplus_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                shareGooglePlus();
                dialog.cancel();
            }
        });

        dialog_share_twitter_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                shareTwitter();
                dialog.cancel();
            }
        });

        dialog_share_whatsapp_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWhatsApp(polledtype);
                dialog.cancel();
            }
        });

        dialog.show();
        // Cancelable means the back key or a touch outside also closes the dialog without sharing.
        dialog.setCancelable(true);

    }


    //facebook share

    public void facebookShare() {
        // Loads the downloaded picture as a bitmap through the content resolver. If the file is
        // missing, the IOException is only printed and no Facebook dialog opens.
        Uri image_path = getProfileImagePath();
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), image_path);
            ShareDialog(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //whatsapp share

    public void shareWhatsApp(String poll_type) {
        // For "Link" polls, plain text is sent with the share_content string and the username. For
        // any other type, share_subject is sent with the downloaded picture attached as
        // image/jpeg. If WhatsApp is not installed, startActivity throws
        // ActivityNotFoundException, and the outer catch turns that into the toast.
        if (poll_type.equals("Link")) {
            PackageManager pm = getActivity().getPackageManager();
            try {
                Uri image_path = getProfileImagePath();
                Intent waIntent = new Intent(Intent.ACTION_SEND);
                waIntent.setType("text/plain");
                String text = getResources().getString(R.string.share_content) + "\n\n"
                        + getResources().getString(R.string.from) + "\n" + session.getStoreData("user_username");

                try {
                    pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                waIntent.setPackage("com.whatsapp");

                waIntent.putExtra(Intent.EXTRA_TEXT, text);

                waIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                startActivity(waIntent);
            } catch (Exception e) {
                Toast.makeText(getActivity(), "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
            }
        } else {
            PackageManager pm = getActivity().getPackageManager();
            try {
                Uri image_path = getProfileImagePath();
                Intent waIntent = new Intent(Intent.ACTION_SEND);
                waIntent.setType("text/plain");
                String text = getResources().getString(R.string.share_content) + "\n\n"
                        + getResources().getString(R.string.from) + "\n" + session.getStoreData("user_username");

                try {
                    pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                waIntent.setPackage("com.whatsapp");

                waIntent.putExtra(Intent.EXTRA_TEXT, share_subject);

                waIntent.putExtra(Intent.EXTRA_STREAM, image_path);
                // This second setType replaces "text/plain", so the intent goes out as image/jpeg
                // with the picture as its stream.
                waIntent.setType("image/jpeg");
                waIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                startActivity(waIntent);
            } catch (Exception e) {
                Toast.makeText(getActivity(), "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
            }
        }
    }


    //google plus share

    public void shareGooglePlus() {
        // Opens the Google+ share intent with share_subject as text and a fixed content URL,
        // started for a result with request code 1.
        Uri image_path = getProfileImagePath();
        Intent shareIntent = new PlusShare.Builder(getActivity())
                .setType("text/plain")
                .setText(share_subject)
                .setContentUrl(Uri.parse("https://developers.google.com/+/"))
                .getIntent();

        startActivityForResult(shareIntent, 1);

    }


    //gmail share

    public void shareGmail() {

        // Looks up every activity that can handle a plain-text send carrying the picture. It
        // launches the first one whose class name contains "com.google.android.gm", and if none
        // match it shows the no-Gmail alert.
        Uri image_path = getProfileImagePath();
        boolean gmailappstatus = false;

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, share_subject);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_STREAM, image_path);
        final PackageManager pm = getActivity().getPackageManager();
        final List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);
        for (final ResolveInfo app : activityList) {
            if ((app.activityInfo.name).contains("com.google.android.gm")) {

                gmailappstatus = true;
                final ActivityInfo activity = app.activityInfo;
                final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                // Setting the component sends the intent straight to that activity, skipping the
                // system chooser.
                shareIntent.setComponent(name);
                startActivity(shareIntent);

                break;
            }
        }
        if (gmailappstatus == false) {
            Helpers.alertWithOk(getActivity(),getResources().getString(R.string.nogmailapp));
        }
    }

    //twitter share

    public void shareTwitter() {
        // Works like shareGmail, but picks the first activity whose class name contains "twitter"
        // and uses the share_subject string resource as the subject.
        Uri image_path = getProfileImagePath();
        boolean twitterappstatus = false;

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, share_subject);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_subject));
        shareIntent.putExtra(Intent.EXTRA_STREAM, image_path);

        final PackageManager pm = getActivity().getPackageManager();
        final List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);
        for (final ResolveInfo app : activityList) {
            if ((app.activityInfo.name).contains("twitter")) {

                twitterappstatus = true;
                final ActivityInfo activity = app.activityInfo;
                final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                shareIntent.setComponent(name);
                startActivity(shareIntent);

                break;
            }
        }
        if (twitterappstatus == false) {
            Helpers.alertWithOk(getActivity(),getResources().getString(R.string.notwitterapp));
        }
    }


    public Uri getProfileImagePath() {

        File folder;
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();

        Log.e(ProfilePictureView.TAG, "view: " + extStorageDirectory);
        // This must build the same path as DownloadFileFromURL ("FenraVan" under external
        // storage, then "posts" plus profile_Id). If either side changes, the share intents point
        // at a file that was never written.
        folder = new File(extStorageDirectory, "FenraVan/posts" + profile_Id);
        Log.e(ProfilePictureView.TAG, "view: folder " + folder);
        Uri path = Uri.fromFile(folder);
        return path;
    }


    // facebook integration

    protected void facebookSDKInitialize() {
        // Initializes the Facebook SDK with its application context and creates the callback
        // manager. onCreateView calls this before building the share dialog.
        FacebookSdk.sdkInitialize(FacebookSdk.getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
    }

    /**
     * Builds link content with a fixed title and description, a quote made of the share_content
     * string, the "from" string, and the user's names and username, plus the share_link URL. Only
     * that content is shown; the bitmap passed in is not part of it.
     */
    public void ShareDialog(Bitmap imagePath) {
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentTitle("Socio Playstore link")
                .setQuote(getActivity().getResources().getString(R.string.share_content) + "\n\n"
                        + getResources().getString(R.string.from) + "\n" + session.getStoreData("user_firstname") + " " + session.getStoreData("user_lastname")+ "\n(" + session.getStoreData("user_username") + ")")
                .setContentDescription("Click to download..")
                .setContentUrl(Uri.parse(getActivity().getResources().getString(R.string.share_link)))
                .build();

        shareDialog.show(content);
    }

    void refreshItems() {
        // Tints the indicator, then reloads from offset 0 into an emptied list. The page response
        // or error turns the indicator off through onItemsLoadComplete.
        swipeRefreshLayout.setColorSchemeColors(getActivity().getResources().getColor(R.color.appbgcolor));
        polls_list.clear();
        min = 0;
        getPollsApiCall(false);

    }

    /**
     * Called on every server reply that parses and on a failed page request, so the swipe indicator
     * never stays on after either.
     */
    void onItemsLoadComplete() {
        // Stop refresh animation
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Restarts paging at offset 0, optionally behind a progress dialog. Unlike refreshItems, it
     * does not clear polls_list, so the first page is added after whatever the list already holds.
     */
    public void callPolls(boolean loadstatus) {
        min = 0;
        getPollsApiCall(loadstatus);

    }
}
