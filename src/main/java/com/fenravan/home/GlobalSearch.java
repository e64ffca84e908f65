/*
 * Runs one user search with the keyword stored in the session under "search_keyword" and lists the
 * matching users in a single-column grid. onCreate builds the list and adapter, then calls
 * globalSearch, which posts the user id, the keyword and the app token. onVolleyResponseGet acts
 * only on answers for that search URL. On success it replaces the list contents and shows the
 * grid. On any other status it shows a toast and hides the grid.
 */
package com.fenravan.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.login.widget.ProfilePictureView;
import com.fenravan.R;
import com.fenravan.handlers.GlobalSearchAdapterFullView;
import com.fenravan.models.GlobalSearchModel;
import com.fenravan.rest.VolleyResponse;
import com.fenravan.rest.Webapis;
import com.fenravan.utils.ConnectionDetector;
import com.fenravan.utils.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GlobalSearch extends Activity implements View.OnClickListener, VolleyResponse.VolleyResponseListener  {

    SessionManager session;
    ConnectionDetector con;

    ImageView webview_back_iv;
    private RecyclerView globalsearch_rcv;

    GlobalSearchAdapterFullView globalsearch_adapter;
    ArrayList<GlobalSearchModel> globalsearch_list;
    LinearLayoutManager globalsearch_llm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_globalsearch);

        session = new SessionManager(this);

        webview_back_iv = (ImageView)findViewById(R.id.webview_back_iv);
        globalsearch_rcv = (RecyclerView)findViewById(R.id.globalsearch_rcv);
        globalsearch_list = new ArrayList<>();
        globalsearch_adapter = new GlobalSearchAdapterFullView(globalsearch_list,GlobalSearch.this);
        // A span count of 1 lays the grid out as a plain vertical list. The field's
        // LinearLayoutManager type accepts it because GridLayoutManager extends that class.
        globalsearch_llm = new GridLayoutManager(GlobalSearch.this, 1);
        globalsearch_rcv.setLayoutManager(globalsearch_llm);
        globalsearch_rcv.setAdapter(globalsearch_adapter);

        webview_back_iv.setOnClickListener(this);

        // ProfilePictureView.TAG serves here only as the log tag.
        Log.e(ProfilePictureView.TAG, "onCreate: keyword :"+session.getStoreData("search_keyword"));
        // The search is sent once per creation of the activity, with no connectivity check first.
        globalSearch(session.getStoreData("search_keyword"));



    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){


            case R.id.webview_back_iv:
                finish();
                break;
        }

    }


    public void globalSearch(String searchkeyword){

        VolleyResponse volley = new VolleyResponse(GlobalSearch.this,false);
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("user_id",session.getStoreData("user_id"));
        params.put("search",searchkeyword);
        volley.getVolleyResponse(Webapis.search_globaluser,params,session.getStoreData("user_app_token"));

    }

    @Override
    public void onVolleyResponseGet(String response, String URL) throws JSONException {

        // Responses for any other URL are ignored.
        if (URL.equals(Webapis.search_globaluser)){
            Log.e(ProfilePictureView.TAG, "onVolleyResponseGet: gbres :"+response );
            JSONObject job = new JSONObject(response);
            String status=job.getString("status");
            String message=job.getString("message");
            if (status.equals("success")){

                // Clearing first makes each successful answer replace the earlier results instead
                // of adding to them.
                globalsearch_list.clear();

                // Visibility is restored here because the failure branch hides the grid.
                globalsearch_rcv.setVisibility(View.VISIBLE);
                JSONArray posts_arr = job.getJSONArray("posts");
                Log.e(ProfilePictureView.TAG, "onVolleyResponseGet: listlength :"+posts_arr.length() );
                for (int i = 0; i<posts_arr.length(); i++) {
                    JSONObject job1 = posts_arr.getJSONObject(i);

                    GlobalSearchModel model = new GlobalSearchModel();
                    model.setUser_id(job1.getString("user_id"));
                    model.setUser_username(job1.getString("user_username"));
                    model.setUser_address(job1.getString("user_address"));
                    model.setUser_pic(job1.getString("user_pic"));
                    globalsearch_list.add(model);
                }

                // The adapter was built over globalsearch_list itself, so a notify is enough to
                // show the new contents.
                globalsearch_adapter.notifyDataSetChanged();
                globalsearch_rcv.setItemAnimator(new DefaultItemAnimator());
            } else {
                // The old list contents are left in place but hidden. A missing "status",
                // "message" or "posts" key throws JSONException out of this method instead of
                // reaching this branch.
                Toast.makeText(GlobalSearch.this, getResources().getString(R.string.error_nouserfound), Toast.LENGTH_SHORT).show();
                globalsearch_rcv.setVisibility(View.GONE);
                Log.e(ProfilePictureView.TAG, "onVolleyResponseGet: error :"+message);
            }
        }

    }

}
