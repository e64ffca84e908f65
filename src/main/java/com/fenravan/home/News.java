/*
 * Shows news types in a two-column grid, chosen through a category spinner and a subcategory
 * spinner, with a local name filter and offset paging. On each resume with a connection, the
 * categories request runs. Its raw answer is kept in categories_res and fills both spinners, and
 * picking a category parses that kept answer again to rebuild the subcategory list. Picking a
 * subcategory resets min to 0 and loads the first page of news types, and reaching the end of the
 * grid loads further pages. The text watcher filters news_types_list, which holds every loaded
 * item, into a separate adapter, and it is run again after each page arrives.
 */
package com.fenravan.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import com.fenravan.handlers.NewsScreen1Adapter;
import com.fenravan.models.NewsScreen1Model;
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
 * Fragment whose state lives in fields shared by the spinner listeners, the text watcher, the
 * scroll listener and the two request callbacks, all of which run on the main thread.
 */
public class News extends Fragment implements View.OnClickListener {
    private LayoutInflater inflater;
    private View view;
    /**
     * Set to this fragment each time its view is created; the search filter passes it to every
     * adapter it builds.
     */
    public static News instance = null;
    Spinner news_cat_spinner1, news_subcat_spinner2;
    /**
     * Items shown by the two spinners; each pairs a display name with the id that is sent to the
     * server.
     */
    List<StringWithTag> list_cat, list_subcat;
    /**
     * Offset of the news-types page to fetch: reset to 0 when a subcategory is picked and raised
     * by 10 each time scrolling reaches the end of the grid.
     */
    int min = 0;
    SessionManager session;
    RelativeLayout news_search_rl;
    EditText news_search_et;
    TextWatcher news_search_watcher;
    ImageView news_searchclose_iv, news_search_iv;
    /**
     * Ids of the current category and subcategory, taken from the tags of the chosen spinner items
     * and posted with every news-types request.
     */
    String api_catId, api_subcatId;
    ConnectionDetector con;
    ProgressDialog pd;
    /**
     * Raw body of the last categories answer, kept so a category selection can read that
     * category's subcategories without another request.
     */
    String categories_res;
    TextView news_noposts_tv;

    private RecyclerView news_rcv;
    NewsScreen1Adapter news_types_adapter;
    ArrayList<NewsScreen1Model> news_types_list;
    LinearLayoutManager news_types_llm;
    /**
     * Total reported by the server in news_types_count; scroll paging stops once min goes past it.
     */
    int news_types_count;
    /**
     * Refilled from the layout manager on every scroll event to test whether the last loaded item
     * is showing.
     */
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    /**
     * True while no scroll-triggered page is pending; cleared just before a paged request and set
     * again by its answer or its error.
     */
    private boolean loading = true;

    /**
     * Turns on the options menu so onPrepareOptionsMenu runs for this fragment; onCreateView asks
     * for it again.
     */
    public News() {
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.inflater = inflater;
        view = inflater.inflate(R.layout.frag_news, container, false);
        instance = this;
        session = new SessionManager(getActivity());
        con = new ConnectionDetector(getActivity());

        // Both spinner lists start empty and stay empty until the categories answer arrives.
        list_cat = new ArrayList<StringWithTag>();
        list_subcat = new ArrayList<StringWithTag>();
        setHasOptionsMenu(true);
        news_cat_spinner1 = (Spinner) view.findViewById(R.id.news_cat_spinner1);
        news_subcat_spinner2 = (Spinner) view.findViewById(R.id.news_subcat_spinner2);
        news_search_rl = (RelativeLayout) view.findViewById(R.id.news_search_rl);
        news_search_et = (EditText) view.findViewById(R.id.news_search_et);
        news_searchclose_iv = (ImageView) view.findViewById(R.id.news_searchclose_iv);
        news_search_iv = (ImageView) view.findViewById(R.id.news_search_iv);
        news_noposts_tv = (TextView) view.findViewById(R.id.news_noposts_tv);

        news_rcv = (RecyclerView) view.findViewById(R.id.news_rcv);
        news_types_list = new ArrayList<>();
        // The adapter is built over news_types_list itself, so page loads that clear and fill that
        // list reach the grid through notifyDataSetChanged.
        news_types_adapter = new NewsScreen1Adapter(news_types_list,News.this);
        // GridLayoutManager extends LinearLayoutManager, which lets it sit in the news_types_llm
        // field that the scroll listener reads; the grid has two columns.
        news_types_llm = new GridLayoutManager(getActivity(),2);
        news_rcv.setLayoutManager(news_types_llm);
        news_rcv.setAdapter(news_types_adapter);

        news_search_iv.setOnClickListener(this);
        news_searchclose_iv.setOnClickListener(this);

        // Category choice either opens the editorial screen or rebuilds the subcategory spinner
        // from the stored categories answer.
        news_cat_spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                StringWithTag s = (StringWithTag) parent.getItemAtPosition(position);
                Object tag = s.tag;
                String cat_name = s.string;
                // The tag holds the cat_id string, kept here for the next news-types request.
                api_catId = tag.toString();
                Log.e(ProfilePictureView.TAG, "onItemSelected: tag :" + tag);
                Log.e(ProfilePictureView.TAG, "onItemSelected: text :" + cat_name);
                // Matching is by display name, so only a category named exactly Editorial opens
                // EditorialNews; the subcategory spinner is hidden for it.
                if (cat_name.equals("Editorial")) {
                    Intent in = new Intent(getActivity(), EditorialNews.class);
                    getActivity().startActivity(in);
                    news_subcat_spinner2.setVisibility(View.INVISIBLE);
                } else {
                    news_subcat_spinner2.setVisibility(View.VISIBLE);
                    try {
                        // Parses the kept answer instead of asking the server again; the spinner
                        // only has items once getNewsAPI's answer has been stored.
                        JSONObject job = new JSONObject(categories_res);
                        String status = job.getString("status");
                        String message = job.getString("message");
                        Log.e(ProfilePictureView.TAG, "onItemSelected: job :" + job.toString());
                        if (status.equals("success")) {
                            list_subcat.clear();
                            news_types_count = Integer.valueOf(job.getString("news_types_count"));
                            JSONArray categories_arr = job.getJSONArray("categories");
                            // Spinner position equals the index into categories because getNewsAPI
                            // adds every category to list_cat in array order, including those
                            // whose subcategories it skips. For example, picking the third item
                            // reads categories[2].
                            JSONObject job1 = categories_arr.getJSONObject(position);
                            JSONArray subcat_arr = job1.getJSONArray("subcat");
                            for (int j = 0; j < subcat_arr.length(); j++) {
                                JSONObject subcat_job = subcat_arr.getJSONObject(j);
                                Log.e(ProfilePictureView.TAG, "onItemSelected: subcat_job :" + subcat_job);
                                String news_subcat_id = subcat_job.getString("news_subcat_id");
                                String news_subcat_name = subcat_job.getString("news_subcat_name");
                                list_subcat.add(new StringWithTag(news_subcat_name, news_subcat_id));
                            }

                            // A fresh adapter replaces the old one so the spinner shows only the
                            // chosen category's subcategories.
                            ArrayAdapter<StringWithTag> adapter2 = new ArrayAdapter<StringWithTag>(getActivity(), android.R.layout.simple_dropdown_item_1line, list_subcat);
                            news_subcat_spinner2.setAdapter(adapter2);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Subcategory choice starts a fresh listing: min returns to 0 so the answer replaces the
        // grid instead of adding to it, and the search field is sent empty because filtering is
        // done locally.
        news_subcat_spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                StringWithTag s = (StringWithTag) parent.getItemAtPosition(position);
                Object tag = s.tag;
                String text = s.string;
                api_subcatId = tag.toString();
                Log.e(ProfilePictureView.TAG, "onItemSelected: tag :" + tag);
                Log.e(ProfilePictureView.TAG, "onItemSelected: text :" + text);
                min = 0;
                getNewsTypesApiCall(api_catId, api_subcatId, "");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The watcher is also kept in news_search_watcher so getNewsTypesApiCall can run the same
        // filter after each page arrives.
        news_search_et.addTextChangedListener(news_search_watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filter the loaded news types by name
                List<NewsScreen1Model> filteredList = new ArrayList<>();
                // Filters from news_types_list, which holds every loaded item, matching any part
                // of the name without regard to case; an empty query matches every item. For
                // example, the query spo keeps both Sports and E-Sports.
                for (int i = 0; i < news_types_list.size(); i++) {

                    final String news_type_name = news_types_list.get(i).getNews_type_name();
                    final String result_type_name = news_type_name.toLowerCase();

                    if (result_type_name.contains(s.toString().toLowerCase())) {
                        filteredList.add(news_types_list.get(i));
                    }
                }
                Log.e(ProfilePictureView.TAG, "onQueryTextChange: filter : " + filteredList.size());
                Log.e(ProfilePictureView.TAG, "onQueryTextChange: postSearchSize : " + news_search_et.getText().toString().length());
                // With no matches, the no-posts text appears only when the query has text; an
                // empty query with nothing loaded leaves the empty grid showing instead.
                if (filteredList.size() == 0) {
                    if (filteredList.size() == 0 && news_search_et.getText().toString().length() == 0) {
                        news_rcv.setVisibility(View.VISIBLE);
                        news_noposts_tv.setVisibility(View.GONE);
                    } else {
                        news_rcv.setVisibility(View.GONE);
                        news_noposts_tv.setVisibility(View.VISIBLE);
                    }
                    Log.e(ProfilePictureView.TAG, "onTextChanged: no search found");
                } else {
                    news_noposts_tv.setVisibility(View.GONE);
                    news_rcv.setVisibility(View.VISIBLE);
                    // Installs a separate adapter over the filtered copy, or over news_types_list
                    // itself once the query is empty, so later answers show. news_types_list keeps
                    // every loaded item, so each keystroke filters again from the full set.
                    news_types_adapter = new NewsScreen1Adapter(s.length() == 0 ? news_types_list : filteredList, News.instance);
                    // The new layout manager is also stored in news_types_llm, because the scroll
                    // listener reads its item counts from that field and must see the manager now
                    // attached to the grid.
                    news_types_llm = new GridLayoutManager(getActivity(), 2);
                    news_rcv.setLayoutManager(news_types_llm);
                    news_rcv.setAdapter(news_types_adapter);
                    news_types_adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Paging trigger: runs on every scroll movement and checks whether the last loaded item
        // has come into view.
        news_rcv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                visibleItemCount = news_types_llm.getChildCount();
                totalItemCount = news_types_llm.getItemCount();
                pastVisiblesItems = news_types_llm.findFirstVisibleItemPosition();

                // For example, with 20 items loaded, 6 children on screen and the first visible at
                // position 14, 14 + 6 reaches 20 and a next page is asked for.
                if (loading && (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                    // Each fetch advances the offset by 10 while min is at most news_types_count.
                    // With a count of 25, min becomes 10, 20 and then 30, and after that no more
                    // requests are made. No other page is asked for until this one's answer or
                    // error comes back.
                    if (min <= news_types_count) {
                        // Without a connection nothing is changed, so a later scroll tries again.
                        if (con.isConnectingToInternet()) {
                            loading = false;
                            min = min + 10;
                            getNewsTypesApiCall(api_catId, api_subcatId, "");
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

    /**
     * Handles the search icon and the close icon; the icon and the search bar take turns being
     * visible.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.news_searchclose_iv:
                // Clearing the text runs the watcher with an empty query, which puts the full
                // news_types_list back in the grid before the bar is hidden.
                news_search_et.setText("");
                news_search_rl.setVisibility(View.GONE);
                news_search_iv.setVisibility(View.VISIBLE);
                Helpers.hideKeyboard(getActivity());
                break;
            case R.id.news_search_iv:
                // Each tap on the search icon flips searchview and swaps which of the bar and the
                // icon is shown.
                if (searchview) {
                    searchview = false;
                    news_search_rl.setVisibility(View.GONE);
                    news_search_iv.setVisibility(View.VISIBLE);
                } else {
                    searchview = true;
                    news_search_rl.setVisibility(View.VISIBLE);
                    news_search_iv.setVisibility(View.GONE);
                }
                break;
        }
    }


    /**
     * Open state of the search bar, read and flipped by the search icon.
     */
    boolean searchview = false;

    /**
     * Hides nine options-menu entries on this screen: the friends, muted and blocked actions and
     * the important-message item.
     */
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

    /**
     * Spinner item pairing a visible label with an id; the listeners read the id back through
     * tag.toString().
     */
    public class StringWithTag {
        public String string;
        public Object tag;

        public StringWithTag(String stringPart, Object tagPart) {
            string = stringPart;
            tag = tagPart;
        }

        /**
         * ArrayAdapter shows each item through toString, so the spinners display the name and not
         * the id.
         */
        @Override
        public String toString() {
            return string;
        }
    }

    /**
     * Loads all categories with their subcategories in one POST and fills both spinners.
     * loadstatus decides whether a blocking progress dialog is shown; onResume passes false.
     */
    public void getNewsAPI(boolean loadstatus) {
        if (loadstatus)
            showPDialog();
        // Resets the stored news badge count to 0 each time categories are requested.
        session.setIntstoreData("badgecount_news", 0);
        RequestQueue queue = AppController.getRequestQueue();
        String getnewscategories2subcat_url = Webapis.getnewscategories2subcat;
        Log.e(ProfilePictureView.TAG, "getnewscategories2subcat: getnewscategories2subcat_url :" + getnewscategories2subcat_url);
        StringRequest newscategories_details = new StringRequest(Request.Method.POST, getnewscategories2subcat_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hidePDialog();
                Log.e(ProfilePictureView.TAG, "getNewsAPI: getNewsAPI :" + response);
                // Stored before parsing, so the category listener later reads whatever this
                // request returned, even an answer whose status is not success.
                categories_res = response;
                try {

                    JSONObject job = new JSONObject(response);
                    String status = job.getString("status");
                    String message = job.getString("message");

                    if (status.equals("success")) {
                        // All three lists are emptied first, so a repeat load on resume does not
                        // duplicate entries.
                        list_cat.clear();
                        list_subcat.clear();
                        news_types_list.clear();
                        news_types_count = Integer.valueOf(job.getString("news_types_count"));
                        JSONArray categories_arr = job.getJSONArray("categories");
                        for (int i = 0; i < categories_arr.length(); i++) {
                            JSONObject job1 = categories_arr.getJSONObject(i);
                            String cat_id = job1.getString("cat_id");
                            String cat_name = job1.getString("cat_name");
                            // Every category goes into list_cat, which keeps spinner positions in
                            // step with the categories array.
                            list_cat.add(new StringWithTag(cat_name, cat_id));
                            // Subcategories of the category with id 2 and of one named Editorial
                            // are left out; the rest are joined into one list_subcat, which the
                            // category listener later replaces with the chosen category's own
                            // subcategories.
                            if (!cat_id.equals("2")) {
                                if (!cat_name.equals("Editorial")) {
                                    JSONArray subcat_arr = job1.getJSONArray("subcat");
                                    for (int j = 0; j < subcat_arr.length(); j++) {
                                        JSONObject subcat_job = subcat_arr.getJSONObject(j);
                                        String news_subcat_id = subcat_job.getString("news_subcat_id");
                                        String news_subcat_name = subcat_job.getString("news_subcat_name");
                                        list_subcat.add(new StringWithTag(news_subcat_name, news_subcat_id));
                                    }
                                }
                            }
                        }
                        // A failure while building or setting the adapters is caught and logged
                        // here instead of escaping the response callback.
                        try {
                            hidePDialog();
                            ArrayAdapter<StringWithTag> adapter = new ArrayAdapter<StringWithTag>(getActivity(), android.R.layout.simple_dropdown_item_1line, list_cat);
                            news_cat_spinner1.setAdapter(adapter);

                            ArrayAdapter<StringWithTag> adapter2 = new ArrayAdapter<StringWithTag>(getActivity(), android.R.layout.simple_dropdown_item_1line, list_subcat);
                            news_subcat_spinner2.setAdapter(adapter2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        hidePDialog();
                        Log.e(ProfilePictureView.TAG, "onResponse: elsecalled");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hidePDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hidePDialog();
            }
        }) {
            // Each request carries the stored user_app_token in an authorization header.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("authorization", session.getStoreData("user_app_token"));
                return params;
            }


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The categories request always asks from offset 0; paging applies only to news
                // types.
                params.put("min", "0");
                Log.i("params", "params" + params);
                return params;
            }
        };
        // Ten-second timeout with zero retries and no backoff, so a slow answer fails once instead
        // of being sent again.
        newscategories_details.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0.0f));
        // Not cached, so each resume fetches a fresh category list.
        newscategories_details.setShouldCache(false);
        queue.add(newscategories_details);
    }

    /**
     * Posts the category, subcategory, search text and current offset. The first page (min 0)
     * replaces the contents of news_types_list and each later page is added to them.
     */
    public void getNewsTypesApiCall(String cat_id, String subcat_id, String search) {
        // The offset asked for now; the first page's answer starts the list anew even when a later
        // page is already on its way.
        final int page = min;
        RequestQueue queue = AppController.getRequestQueue();
        String getNewsTypesApiCall_url = Webapis.getnewstypes;
        Log.e(ProfilePictureView.TAG, "getNewsTypesApiCall_url: getNewsTypesApiCall_url :" + getNewsTypesApiCall_url);
        StringRequest newstypes_details = new StringRequest(Request.Method.POST, getNewsTypesApiCall_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Any answer, even one that fails to parse or reports failure, re-enables scroll
                // paging.
                loading = true;
                Log.e(ProfilePictureView.TAG, "onResponse: getnewscategories2subcat_res :" + response);
                try {

                    JSONObject job = new JSONObject(response);
                    String status = job.getString("status");
                    String message = job.getString("message");

                    if (status.equals("success")) {
                        // The list is cleared only for the first page, so later pages add to the
                        // items already loaded.
                        if (page == 0) news_types_list.clear();
                        // The total is refreshed from each page, so the paging limit follows the
                        // server's latest count.
                        news_types_count = Integer.valueOf(job.getString("news_types_count"));
                        JSONArray news_types_arr = job.getJSONArray("news_types");
                        for (int k = 0; k < news_types_arr.length(); k++) {
                            JSONObject news_types_obj = news_types_arr.getJSONObject(k);
                            NewsScreen1Model model = new NewsScreen1Model();
                            model.setNews_type_id(news_types_obj.getString("news_type_id"));
                            model.setNews_type_name(news_types_obj.getString("news_type_name"));
                            model.setNews_type_image(news_types_obj.getString("news_type_image"));
                            news_types_list.add(model);
                        }
                        // A typed search is run again over the items now loaded.
                        if (news_search_et.length() > 0) news_search_watcher.onTextChanged(news_search_et.getText(), 0, 0, 0);
                        else news_types_adapter.notifyDataSetChanged();
                        news_rcv.setItemAnimator(new DefaultItemAnimator());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request also re-enables paging so a later scroll can ask again.
                loading = true;
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("authorization", session.getStoreData("user_app_token"));
                return params;
            }


            // Sent as form fields; min is read from the field at the moment Volley builds the
            // request body.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("cat_id", cat_id);
                params.put("subcat_id", subcat_id);
                params.put("search", search);
                params.put("min", String.valueOf(min));
                Log.i("params", "params" + params);
                return params;
            }
        };
        newstypes_details.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0.0f));
        newstypes_details.setShouldCache(false);
        queue.add(newstypes_details);
    }

    /**
     * Categories reload on every resume, without the progress dialog, when a connection is found;
     * otherwise an alert reports the missing connection and nothing is requested.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (con.isConnectingToInternet()) {
            getNewsAPI(false);
        } else {
            Helpers.alertWithOk(getActivity(), getResources().getString(R.string.error_internet));
        }
    }

    /**
     * Shows a blocking dialog and keeps it in pd so hidePDialog can dismiss it.
     */
    public void showPDialog() {
        pd = ProgressDialog.show(getActivity(), "", "loading...");
    }

    /**
     * Does nothing if no dialog has been created, since pd is only set by showPDialog.
     */
    public void hidePDialog() {
        if (pd != null) {
            pd.dismiss();
        }
    }
}
