/*
 * Shows editorial news items in a two-column grid, fetched page by page from a web API and
 * filtered by title on the device as the user types. onCreate wires the views, asks for the first
 * page if a connection exists, and installs a text watcher and a scroll listener. The scroll
 * listener raises the offset `min` by 10 and calls getEditorialNews when the last loaded item
 * comes into view. onVolleyResponseGet appends each page to editorial_list, stores the server's
 * total count and either refreshes the adapter or reruns the active filter. The `loading` flag,
 * `min`, the count and the current adapter and layout manager fields are shared by these listeners
 * and the response callback.
 */
package com.fenravan.home;

import android.app.Activity;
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
import com.fenravan.handlers.EditorialNewsAdapter;
import com.fenravan.models.EditorialNewsModel;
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

public class EditorialNews extends Activity implements View.OnClickListener, VolleyResponse.VolleyResponseListener  {

    //Declarations
    private static final String TAG = "EditorialNews";
    ImageView news_editorial_back_iv,news_editorial_search_iv,news_editorial_searchclose_iv;
    TextView news_editorial_typename_tv,editorial_noposts_tv;
    private RecyclerView news_editorial_rcv;
    RelativeLayout news_editorial_search_rl;
    EditText news_editorial_search_et;
    TextWatcher editorial_search_watcher;
    ArrayList<EditorialNewsModel> editorial_list;
    EditorialNewsAdapter editorial_adapter;
    LinearLayoutManager editorial_ll;

    //utility
    SessionManager session;
    ConnectionDetector con;

    /**
     * Offset sent as the "min" parameter. It starts at 0 and grows by 10 before each further page
     * request, so the third page is requested with min=20.
     */
    int min=0;
    /**
     * Total number of items reported by the server, set on every successful response. It stays 0
     * until the first answer. With a count of 25, requests go out for min 10, 20 and 30, after
     * which 30 > 25 stops further requests.
     */
    int editorial_news_count;
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    /**
     * Guards the scroll trigger. It is cleared just before a page request and set again when a
     * response arrives or a drag starts.
     */
    private boolean loading = true;
    /**
     * Tracks whether the search bar is showing, and is flipped on each tap of the search icon.
     */
    boolean searchview = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editorial1);

        session = new SessionManager(this);
        con = new ConnectionDetector(this);

        news_editorial_typename_tv = (TextView)findViewById(R.id.news_editorial_typename_tv);
        news_editorial_back_iv = (ImageView)findViewById(R.id.news_editorial_back_iv);
        news_editorial_search_iv = (ImageView)findViewById(R.id.news_editorial_search_iv);
        news_editorial_searchclose_iv = (ImageView)findViewById(R.id.news_editorial_searchclose_iv);
        news_editorial_search_rl = (RelativeLayout)findViewById(R.id.news_editorial_search_rl);
        news_editorial_search_et = (EditText)findViewById(R.id.news_editorial_search_et);
        editorial_noposts_tv = (TextView)findViewById(R.id.editorial_noposts_tv);

        news_editorial_rcv = (RecyclerView)findViewById(R.id.news_editorial_rcv);
        editorial_list = new ArrayList<>();
        editorial_adapter = new EditorialNewsAdapter(editorial_list);
        // GridLayoutManager extends LinearLayoutManager, so it fits this field and still offers
        // findFirstVisibleItemPosition for the scroll check.
        editorial_ll = new GridLayoutManager(EditorialNews.this, 2);
        news_editorial_rcv.setLayoutManager(editorial_ll);
        news_editorial_rcv.setAdapter(editorial_adapter);

        news_editorial_back_iv.setOnClickListener(this);
        news_editorial_search_iv.setOnClickListener(this);
        news_editorial_searchclose_iv.setOnClickListener(this);
        // Without a connection only an alert is shown and the list stays empty.
        if (con.isConnectingToInternet()) {
                getEditorialNews();
            }
        else {
                Helpers.alertWithOk(EditorialNews.this, getResources().getString(R.string.error_internet));
            }


        news_editorial_search_et.addTextChangedListener(editorial_search_watcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Builds a new list from the already loaded items, matching a case-insensitive
                // substring of the title. An empty query matches every title because contains("")
                // is true.
                List<EditorialNewsModel> filteredList = new ArrayList<>();

                for (int i=0;i< editorial_list.size();i++){

                    String news_title = editorial_list.get(i).getNews_title();
                    String result_title=news_title.toLowerCase();
                    if (result_title.contains(s.toString().toLowerCase())){
                        filteredList.add(editorial_list.get(i));
                    }

                }

                Log.e(TAG, "onQueryTextChange: filter : "+filteredList.size());
                Log.e(TAG, "onQueryTextChange: postSearchSize : "+news_editorial_search_et.getText().toString().length());
                // If nothing matches, the grid is hidden. The "no posts" text appears only when
                // the query is non-empty, so an empty query over an empty list shows neither view.
                if(filteredList.size() == 0){

                    news_editorial_rcv.setVisibility(View.GONE);
                    if(filteredList.size() == 0 && news_editorial_search_et.getText().toString().length() == 0){
                        editorial_noposts_tv.setVisibility(View.GONE);
                    }
                    else {
                        editorial_noposts_tv.setVisibility(View.VISIBLE);
                    }
                    Log.e(TAG, "onTextChanged: no search found" );
                } else {
                    editorial_noposts_tv.setVisibility(View.GONE);
                    news_editorial_rcv.setVisibility(View.VISIBLE);
                    // Both fields are reassigned. From now on the scroll counts and the
                    // notifyDataSetChanged call in onVolleyResponseGet use this adapter (over
                    // editorial_list itself once the query is empty) and this new manager.
                    editorial_adapter = new EditorialNewsAdapter(s.length() == 0 ? editorial_list : filteredList);
                    editorial_ll = new GridLayoutManager(EditorialNews.this, 2);

                    // The view must use the same manager instance stored in editorial_ll, because
                    // the scroll listener reads its counts.
                    news_editorial_rcv.setLayoutManager(editorial_ll);
                    news_editorial_rcv.setAdapter(editorial_adapter);

                    editorial_adapter.notifyDataSetChanged();
                }



            }

            @Override
            public void afterTextChanged(Editable s) {



            }
        });

        news_editorial_rcv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // The last item is on screen when the first visible position plus the visible
                // child count reaches the total. For example, 6 children from position 4 of 10
                // items gives 10 >= 10.
                visibleItemCount = editorial_ll.getChildCount();
                totalItemCount = editorial_ll.getItemCount();
                pastVisiblesItems = editorial_ll.findFirstVisibleItemPosition();

                // reached the end of the list: request the next page of 10
                // No other page is asked for until this one's answer comes back.
                if (loading && (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                    if (min <= editorial_news_count) {
                        if (con.isConnectingToInternet()) {
                            // The flag is cleared before the request is sent, so further
                            // onScrolled calls during the same fling do not send duplicates.
                            loading = false;
                            min = min + 10;
                            getEditorialNews();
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


    /**
     * Sends the current offset and an always-empty "search" value with the stored user token. The
     * result comes back through onVolleyResponseGet, and title search happens only on the device.
     */
    public void getEditorialNews() {

        VolleyResponse volley = new VolleyResponse(EditorialNews.this, true);
        HashMap<String, String> params = new HashMap<>();
        params.put("min", String.valueOf(min));
        params.put("search", "");
        volley.getVolleyResponse(Webapis.geteditorialnews, params, session.getStoreData("user_app_token"));


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.news_editorial_back_iv:
                finish();
                break;

            // The search icon shows the search bar and hides itself, or does the reverse when
            // searchview is already set.
            case R.id.news_editorial_search_iv:

                if (searchview){
                    searchview = false;
                    news_editorial_search_rl.setVisibility(View.GONE);
                    news_editorial_search_iv.setVisibility(View.VISIBLE);
                }else {
                    searchview=true;
                    news_editorial_search_rl.setVisibility(View.VISIBLE);
                    news_editorial_search_iv.setVisibility(View.GONE);
                }
                break;

            case R.id.news_editorial_searchclose_iv:
                // Clearing the text fires onTextChanged with an empty query, which rebuilds the
                // grid over the full loaded list.
                news_editorial_search_et.setText("");
                news_editorial_search_rl.setVisibility(View.GONE);
                news_editorial_search_iv.setVisibility(View.VISIBLE);
                Helpers.hideKeyboard(EditorialNews.this);
                break;

        }
    }

    @Override
    public void onVolleyResponseGet(String response, String URL) throws JSONException {

        // Set before parsing, so scrolling can request again even when the status is not "success"
        // or a JSON key is missing and the method throws.
        loading = true;
        Log.e(TAG, "onVolleyResponseGet: response :" + response);
        JSONObject job = new JSONObject(response);
        String status = job.getString("status");
        String msg = job.getString("message");
        if (status.equals("success")) {

            news_editorial_typename_tv.setText(getResources().getString(R.string.editorial_title));


            // The count arrives as a string. A non-numeric value makes Integer.valueOf throw
            // NumberFormatException.
            editorial_news_count = Integer.valueOf(job.getString("editorial_news_count"));
            JSONArray editorial_news_arr = job.getJSONArray("editorial_news");
            // Items are appended rather than replaced, so pages build up in request order.
            for (int i = 0; i < editorial_news_arr.length(); i++) {
                JSONObject editorial_news_obj = editorial_news_arr.getJSONObject(i);
                EditorialNewsModel elc_model = new EditorialNewsModel();
                elc_model.setNews_title(editorial_news_obj.getString("news_title"));
                elc_model.setNews_id(editorial_news_obj.getString("news_id"));
                elc_model.setNews_desc(editorial_news_obj.getString("news_desc"));
                elc_model.setNews_media(editorial_news_obj.getString("news_media"));
                elc_model.setNews_type(editorial_news_obj.getString("news_type"));
                editorial_list.add(elc_model);

            }

            // Notifies the adapter currently held in the field, over editorial_list unless a
            // search is typed; a typed search is run again over the items now loaded.
            if (news_editorial_search_et.length() > 0) editorial_search_watcher.onTextChanged(news_editorial_search_et.getText(), 0, 0, 0);
            else editorial_adapter.notifyDataSetChanged();
            news_editorial_rcv.setItemAnimator(new DefaultItemAnimator());
        }

    }
}
