/*
 * Shows the news items of one type in a two-column grid, loaded ten at a time through
 * VolleyResponse and filtered by title as the user types. onCreate reads the type id, category and
 * type name from the launching Intent, sends the first request with min 0, and wires a text
 * watcher and a scroll listener. onVolleyResponseGet appends each page to news_sc2_list and
 * redraws. The fields min, news_count and loading are shared by the scroll listener,
 * getnews2typeidApiCall and the response handler, and together they decide when the next page is
 * requested. Filtering builds new adapters and leaves news_sc2_list itself unchanged.
 */
package com.fenravan.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenravan.R;
import com.fenravan.handlers.NewsScreen2Adapter;
import com.fenravan.models.NewsScreen2Model;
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

/**
 * Acts as the click listener for the back, search and search-close icons and as the listener that
 * receives request results.
 */
public class NewsScreen2 extends Activity implements View.OnClickListener, VolleyResponse.VolleyResponseListener {
    SessionManager session;
    ConnectionDetector con;
    TextView news_sc2_typename_tv,news_sc2_noposts_tv;
    ImageView news_sc2_back_iv,news_sc2_searchclose_iv,news_sc2_search_iv;
    String news_type_ID,fromcategory,type_name;
    private RecyclerView news_sc2_rcv;
    LinearLayoutManager news_sc2_llm;
    NewsScreen2Adapter news_sc2_adapter;
    ArrayList<NewsScreen2Model> news_sc2_list;
    EditText news_sc2_search_et;
    TextWatcher news_sc2_search_watcher;
    RelativeLayout news_sc2_search_rl;
    /**
     * The first three counts are refreshed on each scroll event, and news_count is the total
     * reported by the server in its news_count field.
     */
    int visibleItemCount,totalItemCount,pastVisiblesItems,news_count,max;
    /**
     * True while a page request may be sent; it is false from the moment a request is sent until
     * its answer arrives or a new drag starts.
     */
    private boolean loading = true;
    private static final String TAG = "NewsScreen2";
    /**
     * The offset sent as "min" with each request; it starts at 0 and grows by 10 just before each
     * further page request.
     */
    int min = 0;
    /**
     * Flips on each tap of the search icon, which opens the search bar on true and hides it on
     * false.
     */
    boolean searchview = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newslistscreen2);

        session = new SessionManager(this);
        con = new ConnectionDetector(this);

        news_sc2_typename_tv = (TextView) findViewById(R.id.news_sc2_typename_tv);
        news_sc2_back_iv = (ImageView) findViewById(R.id.news_sc2_back_iv);
        news_sc2_search_rl = (RelativeLayout) findViewById(R.id.news_sc2_search_rl);
        news_sc2_search_et = (EditText) findViewById(R.id.news_sc2_search_et);
        news_sc2_searchclose_iv = (ImageView) findViewById(R.id.news_sc2_searchclose_iv);
        news_sc2_search_iv = (ImageView) findViewById(R.id.news_sc2_search_iv);
        news_sc2_noposts_tv = (TextView) findViewById(R.id.news_sc2_noposts_tv);
        news_sc2_searchclose_iv.setOnClickListener(this);
        news_sc2_search_iv.setOnClickListener(this);

        news_sc2_rcv = (RecyclerView) findViewById(R.id.news_sc2_rcv);

        news_sc2_list = new ArrayList<>();
        news_sc2_adapter = new NewsScreen2Adapter(news_sc2_list);

        // The grid has 2 spans and is held in a LinearLayoutManager field, which works because
        // GridLayoutManager extends it; the scroll listener needs findFirstVisibleItemPosition
        // from it.
        news_sc2_llm = new GridLayoutManager(this,2);
        news_sc2_rcv.setLayoutManager(news_sc2_llm);
        news_sc2_rcv.setAdapter(news_sc2_adapter);

        news_sc2_back_iv.setOnClickListener(this);

        Intent in=getIntent();
        // Each extra is null when the launcher did not set it; news_type_ID goes into every
        // request as type_id.
        news_type_ID = in.getStringExtra("newsid");
        fromcategory = in.getStringExtra("fromcategory");
        // fromcategory is copied into every model, and type_name is shown only after a successful
        // response.
        type_name = in.getStringExtra("typename");
        Log.e(TAG, "onCreate: news_type_ID :"+news_type_ID );
        // When offline at start, an alert is shown and no request is sent.
        if (con.isConnectingToInternet()) {
            getnews2typeidApiCall();
        } else {
            Helpers.alertWithOk(this, getResources().getString(R.string.error_internet));
        }

        news_sc2_search_et.addTextChangedListener(news_sc2_search_watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CharSequence query=s.toString();
                List<NewsScreen2Model> filteredList = new ArrayList<>();

                // A title matches when it contains the query, ignoring case: "Rain" matches "Heavy
                // rain today". An empty query matches every title, because contains("") is true.
                for (int index = 0; index < news_sc2_list.size(); index++) {
                    String news_title = news_sc2_list.get(index).getNews_title();
                    String result_title = news_title.toLowerCase();
                    if (result_title.contains(query.toString().toLowerCase())) {
                        filteredList.add(news_sc2_list.get(index));
                    }
                }
                Log.e(TAG, "onQueryTextChange: filter : "+filteredList.size() );
                Log.e(TAG, "onQueryTextChange: postSearchSize : "+news_sc2_search_et.getText().toString().length());

                // With no matches the grid is hidden, and the no-posts text appears only when the
                // field holds text, so an empty list with an empty query shows neither.
                if (filteredList.size() == 0) {
                    news_sc2_rcv.setVisibility(View.GONE);
                    if (filteredList.size() == 0 && news_sc2_search_et.getText().toString().length() == 0) {
                        news_sc2_noposts_tv.setVisibility(View.GONE);
                    }else {
                        news_sc2_noposts_tv.setVisibility(View.VISIBLE);
                    }
                    Log.e(TAG, "onTextChanged: no search found" );
                } else {
                    news_sc2_noposts_tv.setVisibility(View.GONE);
                    news_sc2_rcv.setVisibility(View.VISIBLE);
                    // Matches get a fresh adapter (over news_sc2_list itself once the query is
                    // empty) and grid manager. news_sc2_llm is reassigned, so the scroll
                    // listener reads counts from the grid now shown.
                    news_sc2_adapter = new NewsScreen2Adapter(query.length() == 0 ? news_sc2_list : filteredList);
                    news_sc2_llm = new GridLayoutManager(NewsScreen2.this, 2);
                    news_sc2_rcv.setLayoutManager(news_sc2_llm);
                    news_sc2_rcv.setAdapter(news_sc2_adapter);
                    news_sc2_adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Load the next page of 10 news items once the end of the list is reached
        news_sc2_rcv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The last item is on screen once the visible children plus the first visible
                // position reach the total: with 10 items, first visible position 6 and 4
                // children, 6 + 4 >= 10.
                visibleItemCount = news_sc2_llm.getChildCount();
                totalItemCount = news_sc2_llm.getItemCount();
                pastVisiblesItems = news_sc2_llm.findFirstVisibleItemPosition();
                // This fires on every scroll event while the last row is on screen; loading lets
                // only one request out until its answer comes back.
                if (loading && visibleItemCount + pastVisiblesItems >= totalItemCount) {
                    // Paging stops only once min exceeds news_count, so with news_count 25 the
                    // offsets requested after the first page are 10, 20 and 30, and then no more.
                    // Offline no request is sent and min stays.
                    if (min <= news_count) {
                        if (con.isConnectingToInternet()) {
                            loading = false;
                            min = min + 10;
                            getnews2typeidApiCall();
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A drag can start only once the request's loading dialog is gone, after its
                // answer or its error.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) loading = true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The three cases are told apart by view id, so each view must keep the id it has in the
        // layout.
        switch (v.getId()) {
            case R.id.news_sc2_back_iv:
                finish();
                break;

            case R.id.news_sc2_searchclose_iv:
                // Clearing the text fires the watcher with an empty query, which puts
                // news_sc2_list back in the grid when items are loaded.
                news_sc2_search_et.setText("");
                news_sc2_search_rl.setVisibility(View.GONE);
                news_sc2_search_iv.setVisibility(View.VISIBLE);
                Helpers.hideKeyboard(this);
                break;

            case R.id.news_sc2_search_iv:
                // The search bar and the search icon are shown in turn, never both, by this
                // toggle.
                if (searchview) {
                    searchview = false;
                    news_sc2_search_rl.setVisibility(View.GONE);
                    news_sc2_search_iv.setVisibility(View.VISIBLE);
                } else {
                    searchview = true;
                    news_sc2_search_rl.setVisibility(View.VISIBLE);
                    news_sc2_search_iv.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Builds the form for one page and sends it; the answer comes back through
     * onVolleyResponseGet, because this activity is the listener.
     */
    public void getnews2typeidApiCall() {
        VolleyResponse volley = new VolleyResponse(this, true);
        HashMap<String, String> post = new HashMap<>();
        // The server is asked only for type_id and offset min with an empty search term, so
        // searching happens locally over the items already loaded.
        post.put("type_id",news_type_ID);
        post.put("min", String.valueOf(min));
        post.put("search","");
        // The token saved under "user_app_token" in the session goes with every request.
        volley.getVolleyResponse(Webapis.getnews2typeid, post,session.getStoreData("user_app_token"));
    }
    @Override
    public void onVolleyResponseGet(String response, String URL) throws JSONException {
        // Reset before parsing, so an answer with a non-success status still lets the next drag
        // and scroll request a page.
        loading = true;
        Log.e(TAG, "onVolleyResponseGet: respose :" + response);
        JSONObject job = new JSONObject(response);
        // getString throws JSONException when the key is missing, and that leaves the method
        // through its throws clause before any item is added.
        String status = job.getString("status");
        // A response without a message field is rejected here, before the status is checked.
        job.getString("message");
        if (status.equals("success")) {
            news_sc2_typename_tv.setText(type_name);
            // Integer.valueOf throws NumberFormatException when news_count is not a whole number,
            // and nothing from this page is added in that case.
            news_count = Integer.valueOf(job.getString("news_count"));
            JSONArray news_arr = job.getJSONArray("news");
            // Each item must have all four string fields, or getString throws partway through and
            // the models added so far stay in the list.
            for (int i = 0; i < news_arr.length(); i++) {
                JSONObject news_job = news_arr.getJSONObject(i);
                NewsScreen2Model model = new NewsScreen2Model();
                String news_title = news_job.getString("news_title");
                String news_desc = news_job.getString("news_desc");
                String news_image = news_job.getString("news_image");
                String news_link = news_job.getString("news_link");
                model.setNews_title(news_title);
                model.setNews_desc(news_desc);
                model.setNews_image(news_image);
                model.setNews_link(news_link);
                model.setFromcategory(fromcategory);
                // Each response is appended, so pages build up in request order in news_sc2_list,
                // the list the adapter shows while no search is typed.
                news_sc2_list.add(model);
            }
            // A typed search is run again over the items now loaded.
            if (news_sc2_search_et.length() > 0) news_sc2_search_watcher.onTextChanged(news_sc2_search_et.getText(), 0, 0, 0);
            else news_sc2_adapter.notifyDataSetChanged();
            // A fresh default animator is set on the grid after each successful page.
            news_sc2_rcv.setItemAnimator(new DefaultItemAnimator());
        }
    }
}
