/*
 * Shows another user's profile, lets the viewer change friendship or block state with them, and
 * lists that user's posts in pages. onCreate reads other_id from the intent and, when online, asks
 * for the profile through VolleyResponse; the reply comes back in onVolleyResponseGet, which tells
 * replies apart by URL. That handler fills the header and stores the friend and block
 * calling-state strings that onClick later reads to pick a type code for change_friend_statusAPI.
 * Posts come from a separate StringRequest in getPostsApiCall, which appends to posts_list, the
 * list handed to the adapter. Further pages are asked for when onScrollChanged sees the scroll
 * view reach its bottom, which advances min by 10.
 */
package com.fenravan.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.fenravan.AppController;
import com.fenravan.R;
import com.fenravan.commonusedclasses.FullImageView;
import com.fenravan.handlers.OtherUserProfilePostAdapter;
import com.fenravan.models.OtherProfilePostsModel;
import com.fenravan.rest.VolleyResponse;
import com.fenravan.rest.Webapis;
import com.fenravan.utils.ConnectionDetector;
import com.fenravan.utils.Helpers;
import com.fenravan.utils.ScrollViewExt;
import com.fenravan.utils.ScrollViewListener;
import com.fenravan.utils.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes three roles: it is the click listener for the header icons, the VolleyResponse listener
 * for the profile and friend-status replies, and the ScrollViewExt listener that drives paging.
 */
public class OtherUserProfile extends AppCompatActivity implements View.OnClickListener,VolleyResponse.VolleyResponseListener,ScrollViewListener {

    private static final String TAG = "OtherUserProfile";
    SessionManager session;
    Toolbar toolbar;
    ImageView otherprofile_back_iv,otherprofile_profile_iv,otherprofile_addfriend_iv,otherprofile_sendmsg_iv,otherprofile_block_iv,otherprofile_unblock_iv;
    LinearLayout otherprofile_actions_ll;
    private RecyclerView posts_rcv;
    LinearLayoutManager posts_llm;
    TextView otherprofile_userfirstlastname_tv,otherprofile_username_tv,otherprofile_userlocation_tv,otherprofile_lastseen_tv;
    /**
     * The two calling-state strings stay null until a profile reply arrives; onClick compares
     * literals against them with equals, so a null state makes the friend and block icons do
     * nothing.
     */
    String other_id,freindsbutton_callingstate,blockbutton_callingstate,other_pic;
    ConnectionDetector con;
    Button other_top_btn;
    ArrayList<OtherProfilePostsModel> posts_list;
    OtherUserProfilePostAdapter post_adapter;
    /**
     * Only replaced when the profile reply carries a lastseen_status key; while it keeps this
     * default value, the last-seen label is hidden.
     */
    String lastseen_status="1113";


    //VARIABLES FOR POST LOAD
    int post_count;
    private boolean loading = true;
    int max;
    /**
     * Offset sent as the "min" parameter of the posts request; it starts at 0 and grows by 10 per
     * extra page.
     */
    int min=0;
    /**
     * Holds only the newest progress dialog, because showPDialog replaces it on each call;
     * hidePDialog dismisses whatever it holds.
     */
    ProgressDialog pd;
    LinearLayout other_toplayout_ll;

    /**
     * Scratch values refreshed from the layout manager on each bottom-of-scroll check.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    ScrollViewExt profile_sv;
    FloatingActionButton fab;
    NestedScrollView scroll;
    ScrollView other_scroll_sv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otheruserprofilenew);
        session = new SessionManager(this);
        con = new ConnectionDetector(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null)
            setSupportActionBar(toolbar);

        otherprofile_back_iv = (ImageView) findViewById(R.id.otherprofile_back_iv);
        otherprofile_profile_iv = (ImageView) findViewById(R.id.otherprofile_profile_iv);
        otherprofile_addfriend_iv = (ImageView) findViewById(R.id.otherprofile_addfriend_iv);
        otherprofile_sendmsg_iv = (ImageView) findViewById(R.id.otherprofile_sendmsg_iv);
        otherprofile_block_iv = (ImageView) findViewById(R.id.otherprofile_block_iv);
        otherprofile_unblock_iv = (ImageView) findViewById(R.id.otherprofile_unblock_iv);
        otherprofile_userfirstlastname_tv = (TextView) findViewById(R.id.otherprofile_userfirstlastname_tv);
        otherprofile_username_tv = (TextView) findViewById(R.id.otherprofile_username_tv);
        otherprofile_userlocation_tv = (TextView) findViewById(R.id.otherprofile_userlocation_tv);
        otherprofile_lastseen_tv = (TextView) findViewById(R.id.otherprofile_lastseen_tv);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        profile_sv = (ScrollViewExt) findViewById(R.id.scroll);
        // Registering here is what lets scrolling reach onScrollChanged and so load further pages.
        profile_sv.setScrollViewListener(this);

        otherprofile_actions_ll = (LinearLayout) findViewById(R.id.otherprofile_actions_ll);
        other_toplayout_ll  = (LinearLayout) findViewById(R.id.other_toplayout_ll);
        posts_rcv = (RecyclerView) findViewById(R.id.otherprofile_postlist_rcv);

        // Later code adds to and clears posts_list in place and then notifies post_adapter, so
        // this one list object is the data shared with the adapter.
        posts_list = new ArrayList<>();
        post_adapter = new OtherUserProfilePostAdapter(posts_list,OtherUserProfile.this);
        // A one-column GridLayoutManager, kept as LinearLayoutManager, its parent type, so
        // findFirstVisibleItemPosition is available for the paging check.
        posts_llm = new GridLayoutManager(OtherUserProfile.this, 1);
        posts_rcv.setLayoutManager(posts_llm);
        posts_rcv.setAdapter(post_adapter);



        otherprofile_back_iv.setOnClickListener(this);
        otherprofile_addfriend_iv.setOnClickListener(this);
        otherprofile_sendmsg_iv.setOnClickListener(this);
        otherprofile_block_iv.setOnClickListener(this);
        otherprofile_unblock_iv.setOnClickListener(this);
        otherprofile_profile_iv.setOnClickListener(this);
        // The message and block icons get fixed images here, while the friend icon's image is only
        // chosen once a profile or status reply says which state applies.
        otherprofile_sendmsg_iv.setImageDrawable(getResources().getDrawable(R.mipmap.sendmessage));
        otherprofile_block_iv.setImageDrawable(getResources().getDrawable(R.drawable.block1));



        // Null if the starting intent has no "other_id" extra; that value would then be sent as
        // other_id, friend_id and the posts user_id.
        other_id = getIntent().getStringExtra("other_id");
        Log.e(TAG, "onCreate: other_id :"+other_id );

        // When offline nothing is requested and no message is shown, so the header stays empty and
        // both calling states stay null.
        if(con.isConnectingToInternet()) {
            getOtherUserProfileData();
        }

        // scroll back to the top
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                profile_sv.scrollTo(0, 0);
            }
        });



    }
    @Override
    public void onClick(View v) {
        // Each branch that changes friendship or blocking first checks the connection and shows
        // the internet error alert when offline.
        switch (v.getId()){
            case R.id.otherprofile_back_iv:
                finish();
                break;
            case R.id.otherprofile_profile_iv:
                // other_pic is only set by the profile reply, so before that the full-image screen
                // gets a null "imageurl".
                Intent in = new Intent(OtherUserProfile.this,FullImageView.class);
                in.putExtra("imageurl",other_pic);
                startActivity(in);
                break;
            case R.id.otherprofile_addfriend_iv:
                if(con.isConnectingToInternet()) {
                    // Maps the stored state to a type code: AddFreindscall sends "3",
                    // UnFreindscall sends "1" and Requestsent sends "9". The state only changes
                    // when a reply arrives, so a second tap before then sends the same code again.
                    if ("AddFreindscall".equals(freindsbutton_callingstate)) {
                        Log.e(TAG, "onClick: AddFreindscall :" + freindsbutton_callingstate);
                        change_friend_statusAPI("3");
                    } else if ("UnFreindscall".equals(freindsbutton_callingstate)) {
                        Log.e(TAG, "onClick: UnFreindscall :" + freindsbutton_callingstate);
                        change_friend_statusAPI("1");
                    }
                    else if("Requestsent".equals(freindsbutton_callingstate)){
                        change_friend_statusAPI("9");
                    }
                }else {
                    Helpers.alertWithOk(OtherUserProfile.this,getResources().getString(R.string.error_internet));
                }
                break;
            case R.id.otherprofile_sendmsg_iv:

                Toast.makeText(this, "Under Development stage...", Toast.LENGTH_SHORT).show();
                break;
            case R.id.otherprofile_block_iv:
                if(con.isConnectingToInternet()) {
                    // blockcall sends "2" and unblockcall sends "7"; with a null state no request
                    // is sent.
                    if ("blockcall".equals(blockbutton_callingstate)) {
                        Log.e(TAG, "onClick: blockcall :" + blockbutton_callingstate);
                        change_friend_statusAPI("2");

                    } else if ("unblockcall".equals(blockbutton_callingstate)) {
                        Log.e(TAG, "onClick: unblockcall :" + blockbutton_callingstate);
                        change_friend_statusAPI("7");
                    }
                }else {
                    Helpers.alertWithOk(OtherUserProfile.this,getResources().getString(R.string.error_internet));
                }
                break;
            // Sends "7" without looking at blockbutton_callingstate; the reply handlers make this
            // icon visible only when they also set the state to unblockcall.
            case R.id.otherprofile_unblock_iv:
                if(con.isConnectingToInternet()) {
                    change_friend_statusAPI("7");
                }else {
                    Helpers.alertWithOk(OtherUserProfile.this,getResources().getString(R.string.error_internet));
                }
                break;
        }
    }

    /**
     * Posts the viewer's stored user_id and the viewed other_id, with the stored app token, to
     * get_otherprofile_data. The reply is handled by onVolleyResponseGet, which recognises it by
     * that URL.
     */
    public void getOtherUserProfileData(){
        VolleyResponse volley_req = new VolleyResponse(OtherUserProfile.this, true);
        HashMap<String, String> post = new HashMap<String, String>();
        post.put("user_id",session.getStoreData("user_id"));
        post.put("other_id",other_id);

        volley_req.getVolleyResponse(Webapis.get_otherprofile_data, post,session.getStoreData("user_app_token"));
    }

    /**
     * Unlike the profile request, this one sends the viewed user under the key friend_id, with
     * status_type as "type". The reply returns through onVolleyResponseGet under the
     * change_friend_status URL and resets both calling states from the server's answer.
     */
    public void change_friend_statusAPI(String status_type){
        VolleyResponse volley_req = new VolleyResponse(OtherUserProfile.this, true);
        HashMap<String, String> post = new HashMap<String, String>();
        post.put("user_id",session.getStoreData("user_id"));
        post.put("friend_id",other_id);
        post.put("type",status_type);

        volley_req.getVolleyResponse(Webapis.change_friend_status, post,session.getStoreData("user_app_token"));
    }
    @Override
    public void onVolleyResponseGet(String response, String URL) throws JSONException {
        if (URL.equals(Webapis.get_otherprofile_data)) {
           Log.e(TAG, "onVolleyResponseGet: otherresponse :"+response );
            JSONObject job= new JSONObject(response);
            String status = job.getString("status");
            String message = job.getString("message");
            if(status.equals("success")){
                JSONObject user_details_obj = job.getJSONObject("user_details");
                String user_id = user_details_obj.getString("user_id");
                String first_name = user_details_obj.getString("first_name");
                String last_name = user_details_obj.getString("last_name");
                String other_username = user_details_obj.getString("user_username");
                other_pic = user_details_obj.getString("user_pic");
                String other_user_address = user_details_obj.getString("user_address");
                String state = user_details_obj.getString("state");
                String country = user_details_obj.getString("country");
                String last_seen_time = user_details_obj.getString("last_seen_time");
                String friend_status = user_details_obj.getString("friend_status");
                // lastseen_status is the only optional field; every other user_details key is read
                // with getString and so must be present.
                if(user_details_obj.has("lastseen_status"))
                {
                    lastseen_status = user_details_obj.getString("lastseen_status");
                }

                String block_status = user_details_obj.getString("block_status");

                // The placeholder shows while the picture loads. Overriding setResource replaces
                // Glide's plain bitmap display with a circular RoundedBitmapDrawable, which gives
                // the round avatar.
                Glide.with(this).load(other_pic).asBitmap().centerCrop()
                        .placeholder(getResources().getDrawable(R.mipmap.icn_defaultpic))
                        .into(new BitmapImageViewTarget(otherprofile_profile_iv) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                otherprofile_profile_iv.setImageDrawable(circularBitmapDrawable);
                            }
                        });

                // With first_name "A", last_name "B", user_username "u" and address, state and
                // country "x", "y", "z", the three labels read "A B", "( u )" and "x,y,z", with no
                // spaces after the commas.
                otherprofile_userfirstlastname_tv.setText(first_name+" "+last_name);
                otherprofile_username_tv.setText("( "+other_username+" )");
                otherprofile_userlocation_tv.setText(other_user_address+","+state+","+country);


                //LAST SEEN STATUS
                if(lastseen_status.equals("1113"))
                {
                    otherprofile_lastseen_tv.setVisibility(View.GONE);
                }
                else if(lastseen_status.equals("1"))
                {
                    otherprofile_lastseen_tv.setVisibility(View.VISIBLE);
                    otherprofile_lastseen_tv.setText(last_seen_time);
                }

                else{
                    otherprofile_lastseen_tv.setVisibility(View.GONE);
                }
                // Only the exact strings "Addfriend" and "UnFriend" are matched; any other value,
                // including an unexpected one, falls to the Requestsent state with the
                // cancel-request icon.
                if(friend_status.equals("Addfriend")){
                    otherprofile_addfriend_iv.setImageDrawable(getResources().getDrawable(R.drawable.addfriend));
                    freindsbutton_callingstate = "AddFreindscall";

                }
                else if(friend_status.equals("UnFriend")){
                    freindsbutton_callingstate = "UnFreindscall";
                    otherprofile_addfriend_iv.setImageDrawable(getResources().getDrawable(R.drawable.unfriend));
                }else{
                    freindsbutton_callingstate = "Requestsent";
                    otherprofile_addfriend_iv.setImageDrawable(getResources().getDrawable(R.drawable.cancelrequest));
                }

                // Exactly "Block" shows the action row and the posts and asks for the first page;
                // any other value hides both, shows only the unblock icon and asks for no posts.
                if(block_status.equals("Block")){
                    blockbutton_callingstate ="blockcall";
                    otherprofile_actions_ll.setVisibility(View.VISIBLE);
                    otherprofile_unblock_iv.setVisibility(View.GONE);
                    posts_rcv.setVisibility(View.VISIBLE);
                    // Cleared before the request so that the reply's items are the only ones in
                    // the list.
                    posts_list.clear();

                    // API Call for POSTS
                    getPostsApiCall();
                }
                else{
                    blockbutton_callingstate ="unblockcall";
                    otherprofile_actions_ll.setVisibility(View.GONE);
                    otherprofile_unblock_iv.setVisibility(View.VISIBLE);
                    posts_rcv.setVisibility(View.GONE);
                }


            }
        }else if (URL.equals(Webapis.change_friend_status)) {
            // Reads friend_status and block_status from the top level of this reply, not from a
            // user_details object as the profile reply does.
            Log.e(TAG, "onVolleyResponseGet: change_friend_status :"+response );
            JSONObject job= new JSONObject(response);
            String status = job.getString("status");
            String message = job.getString("message");
            if(status.equals("success")){
                String friend_status = job.getString("friend_status");
                String block_status = job.getString("block_status");

                // This branch repeats the profile handler's state mapping from the
                // change_friend_status reply. Unlike that handler, it never clears the posts list,
                // and it fetches them only when an unblock shows a list that was never loaded.
                if(friend_status.equals("Addfriend")){
                    freindsbutton_callingstate = "AddFreindscall";
                    otherprofile_addfriend_iv.setImageDrawable(getResources().getDrawable(R.drawable.addfriend));
                }else if(friend_status.equals("Unfriend")) {
                    freindsbutton_callingstate = "UnFreindscall";
                    otherprofile_addfriend_iv.setImageDrawable(getResources().getDrawable(R.drawable.unfriend));
                }
                else{
                    freindsbutton_callingstate = "Requestsent";
                    otherprofile_addfriend_iv.setImageDrawable(getResources().getDrawable(R.drawable.cancelrequest));
                }

                if(block_status.equals("Block")){
                    // Example: the profile reply gave a non-"Block" status, so state is
                    // unblockcall and no posts were fetched. A tap on unblock sends "7", and a
                    // "Block" reply meets both conditions, so the posts load with the current min.
                    if ("unblockcall".equals(blockbutton_callingstate) && posts_list.isEmpty()) {
                        getPostsApiCall();
                    }
                    blockbutton_callingstate ="blockcall";
                    otherprofile_actions_ll.setVisibility(View.VISIBLE);
                    otherprofile_unblock_iv.setVisibility(View.GONE);
                    posts_rcv.setVisibility(View.VISIBLE);
                }
                else{
                    blockbutton_callingstate ="unblockcall";
                    otherprofile_actions_ll.setVisibility(View.GONE);
                    otherprofile_unblock_iv.setVisibility(View.VISIBLE);
                    posts_rcv.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Builds its own StringRequest on the shared AppController queue instead of using
     * VolleyResponse, so its reply never reaches onVolleyResponseGet. It opens the progress dialog
     * first, and the success, non-success, parse-failure and network-error paths each call
     * hidePDialog.
     */
    public void getPostsApiCall() {
        showPDialog();
            RequestQueue queue = AppController.getRequestQueue();
            String getposts_URL = Webapis.getuserposts;
            Log.i("getposts_URL", "getposts_URL" + getposts_URL);

            StringRequest getpostdetails = new StringRequest(Request.Method.POST, getposts_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.i(TAG, "getPostsApiCall response :"+response );
                            hidePDialog();

                            try {
                                JSONObject job = new JSONObject(response);
                                String status = job.getString("status");
                                String message = job.getString("message");
                                if (status.equals("success")) {
                                    // Stored before the items are read; this total is what later
                                    // bottom-of-scroll checks compare with min.
                                    post_count = job.getInt("post_count");
                                    Log.e(TAG, "onResponse: "+post_count );
                                    JSONArray post_jarray = job.getJSONArray("posts");
                                    // Every field is read with getString, so a post missing any
                                    // key throws into the catch below. That ends the page with the
                                    // earlier items already added to posts_list but without the
                                    // adapter notification that follows the loop.
                                    for (int i = 0; i < post_jarray.length(); i++) {
                                        JSONObject post_obj = post_jarray.getJSONObject(i);
                                        OtherProfilePostsModel model = new OtherProfilePostsModel();

                                        String post_id = post_obj.getString("post_id");
                                        String post_title = post_obj.getString("post_title");
                                        String post_desc = post_obj.getString("post_desc");
                                        String user_firstname = post_obj.getString("user_firstname");
                                        String user_lastname = post_obj.getString("user_lastname");
                                        String post_type = post_obj.getString("post_type");
                                        String post_media = post_obj.getString("post_media");
                                        String view_count = post_obj.getString("view_count");
                                        String like_count = post_obj.getString("like_count");
                                        String post_date = post_obj.getString("post_date");
                                        String user_id = post_obj.getString("user_id");
                                        String user_username = post_obj.getString("user_username");
                                        String user_pic = post_obj.getString("user_pic");
                                        String post_like_status = post_obj.getString("post_like_status");
                                        String comment_count = post_obj.getString("comment_count");
                                        String type = post_obj.getString("type");

                                        // Every model in the page carries the same post_count,
                                        // turned into a string.
                                        model.setPost_count(String.valueOf(post_count));
                                        model.setPost_id(post_id);
                                        model.setUser_firstname(user_firstname);
                                        model.setUser_lastname(user_lastname);
                                        model.setPost_title(post_title);
                                        model.setPost_desc(post_desc);
                                        model.setPost_type(post_type);
                                        model.setPost_media(post_media);
                                        model.setView_count(view_count);
                                        model.setLike_count(like_count);
                                        model.setType(type);
                                        model.setPost_date(post_date);
                                        model.setUser_id(user_id);
                                        model.setUser_username(user_username);
                                        model.setUser_pic(user_pic);
                                        model.setPost_like_status(post_like_status);
                                        model.setComment_count(comment_count);
                                        posts_list.add(model);
                                    }
                                    // One full refresh after the whole page is appended, rather
                                    // than one notification per item.
                                    post_adapter.notifyDataSetChanged();
                                    posts_rcv.setItemAnimator(new DefaultItemAnimator());

                                } else {
                                    // A non-success status shows the server's message in an OK
                                    // alert; items already in the list are left as they are.
                                    hidePDialog();
                                    if (min == 0) {
                                    }
                                    Helpers.alertWithOk(OtherUserProfile.this, message);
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
                public Map<String, String> getHeaders()
                        throws AuthFailureError {

                    Map<String, String> params = new HashMap<String, String>();
                    // The app token goes in an "authorization" header, as VolleyResponse is given
                    // it for the other two requests.
                    params.put("authorization", session.getStoreData("user_app_token"));
                    return params;

                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("user_id", other_id);
                    params.put("min", String.valueOf(min));
                    Log.i("OtherUserProfile", "params" + params);
                    return params;
                }
            };
            // A 10000 ms timeout with 0 retries and a 0.0 backoff multiplier gives one attempt per
            // page. Turning off caching makes each page come from the server.
            int socketTimeout = 10000;
            RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, 0, 0.0f);
            getpostdetails.setRetryPolicy(retryPolicy);
            getpostdetails.setShouldCache(false);
            queue.add(getpostdetails);

    }

    public void showPDialog(){
        // Modal dialog with an empty title; each call makes a new dialog and replaces pd.
        pd = ProgressDialog.show(OtherUserProfile.this, "", "loading...");

    }

    public void hidePDialog(){
        // Does nothing while pd is null; dismissing an already dismissed dialog, as the
        // non-success path does with its second call, is allowed by ProgressDialog.
        if(pd!=null){
            pd.dismiss();
        }
    }



    public void setFab(int pos) {

        // Position 0 hides the button and any other value shows it.
        if (pos == 0) {
            fab.hide();

        } else {
            fab.show();

        }

    }

    @Override
    public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy) {
        // The last child is taken as the content; diff is its bottom minus the viewport's bottom
        // edge. For example, bottom 2400, height 800 and scrollY 1600 give 0, which counts as
        // reaching the end.
        View view = (View) scrollView.getChildAt(scrollView.getChildCount() - 1);
        int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));
        Log.e(TAG, "onScrollChanged: 1111111111 + "+scrollView.getChildCount() );
        // Only an exact 0 triggers, and every scroll event that lands there triggers again;
        // nothing here checks whether a page request is already running.
        if (diff == 0) {
            Log.e(TAG, "onScrollChanged: 22222222" );
            recyClerMinMaxFunctionality();

        }
    }

    public void recyClerMinMaxFunctionality(){

            loading = true;
            // Counts come from the layout manager: attached children, all adapter items, and the
            // first visible position.
            visibleItemCount = posts_llm.getChildCount();
            totalItemCount = posts_llm.getItemCount();
            pastVisiblesItems = posts_llm.findFirstVisibleItemPosition();
            Log.e(TAG,"recyClerMinMaxFunctionality:visibleItemCount---> "+visibleItemCount);
            Log.e(TAG,"recyClerMinMaxFunctionality:totalItemCount---> "+totalItemCount);
            Log.e(TAG,"recyClerMinMaxFunctionality:pastVisiblesItems---> "+pastVisiblesItems);

            // The page lays out every row of the list, so at its bottom 10 attached children, first
            // visible position 0 and 10 items give 10 >= 10, and the next page is asked for.
            if (visibleItemCount + pastVisiblesItems >= totalItemCount) {
                loading = false;
                // Load more posts
                if (post_count>min) {
                    min = min + 10;
                    getPostsApiCall();
                }

            }

    }
}
