/*
 * Shows a popup for a notification about a user who has newly joined. The friend's details come in
 * through intent extras, and the popup lets the user view that profile, send a friend request,
 * block the user, or ignore the notification. Request and block go to the server through
 * joinNewUserApiCall, and the reply comes back in onVolleyResponseGet. The system notification
 * with id noti_id is cancelled either on ignore or after a successful reply, and the popup then
 * closes.
 */
package com.fenravan.commonusedclasses;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.fenravan.R;
import com.fenravan.home.OtherUserProfile;
import com.fenravan.rest.VolleyResponse;
import com.fenravan.rest.Webapis;
import com.fenravan.utils.ConnectionDetector;
import com.fenravan.utils.SessionManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity styled as a dialog; it is registered as both the click listener and the receiver of the
 * Volley reply.
 */
public class JoinNewUserPopUp extends Activity implements View.OnClickListener, VolleyResponse.VolleyResponseListener {
    private static final String TAG = "JoinNewUserPopUp";

    TextView dialog_join_username_tv, dialog_join_userlocation_tv, dialog_jointitle_tv,
            dialog_join_sendmessage_tv, dialog_join_block_tv, dialog_join_ignore_tv, dialog_join_firstlastname_tv;
    RelativeLayout dialog_join_requestfriend_rv;
    ImageView dialog_join_profilepic_iv, join_close_iv;

    String noti_message, noti_frdprofilepic_url, noti_frduserid, noti_frdusername,
            noti_frdlocation, noti_seenstatus, noti_firstname, noti_lastname;
    /**
     * Id of the system notification that opened this popup, cancelled on ignore or after a
     * successful server reply.
     */
    int noti_id;
    ConnectionDetector con;
    SessionManager session;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_newuserjoin);

//        Initialize session
        session = new SessionManager(this);
//        Initialize connectiondetector
        con = new ConnectionDetector(this);

        Intent in = getIntent();
        noti_message = in.getStringExtra("noti_message");
        noti_frdprofilepic_url = in.getStringExtra("noti_frdprofilepic_url");
        noti_frduserid = in.getStringExtra("noti_frduserid");
        noti_frdusername = in.getStringExtra("noti_frdusername");
        noti_frdlocation = in.getStringExtra("noti_frdlocation");
        noti_seenstatus = in.getStringExtra("noti_seenstatus");
        noti_firstname = in.getStringExtra("noti_firstname");
        noti_lastname = in.getStringExtra("noti_lastname");
        // noti_id must arrive as a decimal string extra, because it is parsed here with
        // Integer.valueOf.
        noti_id = Integer.valueOf(in.getStringExtra("noti_id"));

        Log.e(TAG, "onCreate:noti_message :" + noti_message);
        Log.e(TAG, "onCreate:noti_frdprofilepic_url :" + noti_frdprofilepic_url);
        Log.e(TAG, "onCreate:noti_frduserid :" + noti_frduserid);
        Log.e(TAG, "onCreate:noti_frdusername :" + noti_frdusername);
        Log.e(TAG, "onCreate:noti_frdlocation :" + noti_frdlocation);
        Log.e(TAG, "onCreate:noti_seenstatus :" + noti_seenstatus);
        Log.e(TAG, "onCreate:noti_id :" + noti_id);


//        Initialize elements of dialog
        dialog_join_profilepic_iv = (ImageView) findViewById(R.id.dialog_join_profilepic_iv);
        join_close_iv = (ImageView) findViewById(R.id.join_close_iv);
        dialog_join_username_tv = (TextView) findViewById(R.id.dialog_join_username_tv);
        dialog_join_userlocation_tv = (TextView) findViewById(R.id.dialog_join_userlocation_tv);
        dialog_jointitle_tv = (TextView) findViewById(R.id.dialog_jointitle_tv);
        dialog_join_sendmessage_tv = (TextView) findViewById(R.id.dialog_join_sendmessage_tv);
        dialog_join_block_tv = (TextView) findViewById(R.id.dialog_join_block_tv);
        dialog_join_ignore_tv = (TextView) findViewById(R.id.dialog_join_ignore_tv);
        dialog_join_firstlastname_tv = (TextView) findViewById(R.id.dialog_join_firstlastname_tv);


        dialog_join_requestfriend_rv = (RelativeLayout) findViewById(R.id.dialog_join_requestfriend_rv);

//        set on click listener
        dialog_join_sendmessage_tv.setOnClickListener(this);
        dialog_join_block_tv.setOnClickListener(this);
        dialog_join_ignore_tv.setOnClickListener(this);
        join_close_iv.setOnClickListener(this);
        dialog_join_requestfriend_rv.setOnClickListener(this);
        dialog_join_profilepic_iv.setOnClickListener(this);
        dialog_join_firstlastname_tv.setOnClickListener(this);


//        Set image to image view using glide
        Glide.with(this).load(noti_frdprofilepic_url)
                .asBitmap()
                .centerCrop()
                .placeholder(getResources().getDrawable(R.mipmap.icn_defaultpic))
                .into(new BitmapImageViewTarget(dialog_join_profilepic_iv) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Wraps the loaded bitmap in a circular drawable before it is set, so the
                        // picture is shown as a circle.
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        dialog_join_profilepic_iv.setImageDrawable(circularBitmapDrawable);
                    }
                });
//        Set first and last name
        dialog_join_firstlastname_tv.setText(noti_firstname + " " + noti_lastname);

//        Set username
        dialog_join_username_tv.setText("( " + noti_frdusername + " )");

//        if seen status is 1 then display location or else skip it
        if (noti_seenstatus.equals("1")) {
            dialog_join_userlocation_tv.setVisibility(View.VISIBLE);
            dialog_join_userlocation_tv.setText(noti_frdlocation);
        } else {
            dialog_join_userlocation_tv.setVisibility(View.GONE);
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.join_close_iv:
                // Closing only finishes the popup; unlike ignore, the system notification is left
                // in place.
                finish();
                break;

            case R.id.dialog_join_profilepic_iv:
                // The picture and the name open the same profile screen, passing the friend's id
                // as other_id.
                Intent in = new Intent(JoinNewUserPopUp.this, OtherUserProfile.class);
                in.putExtra("other_id", noti_frduserid);
                startActivity(in);
                break;

            case R.id.dialog_join_firstlastname_tv:
                Intent ine = new Intent(JoinNewUserPopUp.this, OtherUserProfile.class);
                ine.putExtra("other_id", noti_frduserid);
                startActivity(ine);
                break;

            case R.id.dialog_join_requestfriend_rv:
                // Type "1" sends a friend request and type "2" below blocks the user; both pass
                // the current user id from the session, and the popup stays open until the reply
                // arrives.
                joinNewUserApiCall(session.getStoreData("user_id"), noti_frduserid, "1");
                break;

            case R.id.dialog_join_block_tv:
                joinNewUserApiCall(session.getStoreData("user_id"), noti_frduserid, "2");
                break;

            case R.id.dialog_join_ignore_tv:
                // Ignore is handled locally with no server call: the notification is cancelled by
                // noti_id and the popup closes.
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(noti_id);
                finish();
                break;
        }
    }

    // back press is ignored while the popup is shown
    @Override
    public void onBackPressed() {
    }

    /**
     * Sends user_id, friend_id and type as post fields, together with the app token stored in the
     * session.
     */
    public void joinNewUserApiCall(String app_userid, String friend_id, String actiontype) {
        VolleyResponse volley = new VolleyResponse(this, true);
        HashMap<String, String> post = new HashMap<>();

        //        {"user_id": "z_1", "friend_id": "z_2", "type": "1"}
        post.put("user_id", app_userid);
        post.put("friend_id", friend_id);
        post.put("type", actiontype);

        volley.getVolleyResponse(Webapis.newuserjoin_popup, post, session.getStoreData("user_app_token"));
    }

    @Override
    public void onVolleyResponseGet(String response, String URL) throws JSONException {
        Log.e(TAG, "onVolleyResponseGet: joinNewUserApiCall_res :" + response);
        JSONObject job = new JSONObject(response);
        String status = job.getString("status");
        String message = job.getString("message");

        // The server's message is shown in both branches, but only "success" cancels the
        // notification and closes the popup; any other status leaves the popup open so the user
        // can try again.
        if (status.equals("success")) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(noti_id);
            finish();
        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }
}
