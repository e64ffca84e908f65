/*
 * Shows a settings screen whose six switches mirror "1"/"0" flags kept in SessionManager; any user
 * tap stores its flag and sends all six to the server, while setSettingsData fills the switches
 * with the status guard lowered so filling sends nothing. The last-seen dialog, change-password
 * dialog and logout confirmation each end in a VolleyResponse request, and onVolleyResponseGet
 * tells the replies apart by the URL they were sent to. The share icons first download the stored
 * profile image with DownloadFileFromURL into a file named from profile_Id, then sharetype, set at
 * the tap, picks the share method that runs.
 */
package com.fenravan.sidemenu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.plus.PlusShare;
import com.fenravan.AppController;
import com.fenravan.R;
import com.fenravan.database.DataBase;
import com.fenravan.home.Home;
import com.fenravan.registration.SignIn;
import com.fenravan.rest.VolleyResponse;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for switch changes, view clicks and VolleyResponse replies, so each
 * handler below switches on the view id or the request URL to find its case.
 */
public class Settings extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, VolleyResponse.VolleyResponseListener {
    private static final String TAG = "Settings";
    /**
     * Set to the fragment in onCreateView, so it refers to whichever Settings instance built its
     * view most recently, and it stays set after that view is gone.
     */
    public static Settings instance;
    DataBase db;
    SessionManager session;
    /**
     * Friend entries for the last-seen update; lastSeenUpdate sends this list's toString(), so its
     * contents become the friends parameter.
     */
    ArrayList<JSONObject> frdsug_jcratedobj_list;
    /**
     * Scratch JSON built by the everyone and nobody radio buttons; frdsug_obj is only logged,
     * while the list above is what gets sent.
     */
    JSONObject frdsug_obj;
    JSONObject item_obj;
    JSONArray item_array;
    /**
     * Copies of the session flags read by setSettingsData; anything other than "1" turns the
     * matching switch off.
     */
    String friendrequeststate, friendprofileupdatestate, pollsstate, individualchatstate, groupchatstate, groupjoinstate, lastseenstate;
    private SwitchCompat settings_frds_request_swt, settins_frds_profileupdate_swt, settins_frds_polls_swt, settins_frds_individualchat_swt, settins_frds_groupchat_swt, settins_frds_groupjoinrequest_swt;
    private View view;
    RelativeLayout settings_lastseen_rl, settings_changepassword_rl, settings_logout_rl;
    /**
     * Guard for onCheckedChanged: false while setSettingsData sets switches in code, true
     * afterwards, so only user taps store a flag and call the server.
     */
    boolean status = false;
    private LayoutInflater inflater;
    ConnectionDetector con;
    CallbackManager callbackManager;
    ShareDialog shareDialog;
    /**
     * Progress dialog shown while the profile image downloads; onPostExecute dismisses it through
     * hidePDialog.
     */
    ProgressDialog pd;
    /**
     * profile_Id names the cached image file and sharetype the share target; both are set at a
     * share tap and read again after the download, so by then they describe the most recent tap.
     */
    String profile_Id,sharetype="";
    ImageView settings_fbshare_iv,settings_googleplusshare_iv,settings_gmailshare_iv,settings_twittershare_iv,settings_whatsappshare_iv;
    /**
     * Builds the view, wires every switch and clickable row to this fragment, then fills the
     * switches from the session. The Facebook SDK is initialised before the ShareDialog is made
     * from this fragment, and the switch listeners are attached before setSettingsData runs, so
     * its setChecked calls reach onCheckedChanged and only the status guard keeps them from
     * sending requests.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        this.inflater = inflater;
        facebookSDKInitialize();

        view = inflater.inflate(R.layout.frag_settings, container, false);

        instance = this;
        session = new SessionManager(getActivity());
        con = new ConnectionDetector(getActivity());
        shareDialog =  new ShareDialog(this);

        // If initialiseDb throws, the trace is printed and db keeps its previous value, null on a
        // new fragment; db is used only after a successful logout reply.
        try {
            db = AppController.initialiseDb();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each cast expects frag_settings to hold a view of this type under this id; a mismatch
        // throws ClassCastException here.
        settings_frds_request_swt = (SwitchCompat) view.findViewById(R.id.settings_frds_request_swt);
        settins_frds_profileupdate_swt = (SwitchCompat) view.findViewById(R.id.settins_frds_profileupdate_swt);
        settins_frds_polls_swt = (SwitchCompat) view.findViewById(R.id.settins_frds_polls_swt);
        settins_frds_individualchat_swt = (SwitchCompat) view.findViewById(R.id.settins_frds_individualchat_swt);
        settins_frds_groupchat_swt = (SwitchCompat) view.findViewById(R.id.settins_frds_groupchat_swt);
        settins_frds_groupjoinrequest_swt = (SwitchCompat) view.findViewById(R.id.settins_frds_groupjoinrequest_swt);

        settings_fbshare_iv = (ImageView)view. findViewById(R.id.settings_fbshare_iv);
        settings_gmailshare_iv = (ImageView)view. findViewById(R.id.settings_gmailshare_iv);
        settings_googleplusshare_iv = (ImageView)view. findViewById(R.id.settings_googleplusshare_iv);
        settings_twittershare_iv = (ImageView)view. findViewById(R.id.settings_twittershare_iv);
        settings_whatsappshare_iv = (ImageView)view. findViewById(R.id.settings_whatsappshare_iv);

        settings_lastseen_rl = (RelativeLayout) view.findViewById(R.id.settings_lastseen_rl);
        settings_changepassword_rl = (RelativeLayout) view.findViewById(R.id.settings_changepassword_rl);
        settings_logout_rl = (RelativeLayout) view.findViewById(R.id.settings_logout_rl);

        settings_frds_request_swt.setOnCheckedChangeListener(this);
        settins_frds_profileupdate_swt.setOnCheckedChangeListener(this);
        settins_frds_polls_swt.setOnCheckedChangeListener(this);
        settins_frds_individualchat_swt.setOnCheckedChangeListener(this);
        settins_frds_groupchat_swt.setOnCheckedChangeListener(this);
        settins_frds_groupjoinrequest_swt.setOnCheckedChangeListener(this);
        settings_logout_rl.setOnClickListener(this);
        settings_changepassword_rl.setOnClickListener(this);
        settings_lastseen_rl.setOnClickListener(this);
        settings_fbshare_iv.setOnClickListener(this);
        settings_gmailshare_iv.setOnClickListener(this);
        settings_googleplusshare_iv.setOnClickListener(this);
        settings_twittershare_iv.setOnClickListener(this);
        settings_whatsappshare_iv.setOnClickListener(this);

        // Created here, before setSettingsData and before any last-seen dialog can open, since the
        // radio button listeners and lastSeenUpdate use the list directly.
        frdsug_jcratedobj_list = new ArrayList<>();
        setSettingsData();

        return view;
    }

    /**
     * Stores the new state of a tapped switch as "1" (on) or "0" (off) under its session key and
     * then sends all six flags. The session write must come first, because updateSettinsApiCall
     * reads every flag back from the session rather than from the switches. When status is false
     * the change came from setSettingsData and is ignored. Example: turning the polls switch off
     * stores polls_state "0" and posts pools="0" with the other five flags as stored.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {

            case R.id.settings_frds_request_swt:
                if (status) {

                    if (isChecked) {
                        session.setStoreData("frnd_req_notify_status", "1");
                        updateSettinsApiCall();
                    } else {
                        session.setStoreData("frnd_req_notify_status", "0");
                        updateSettinsApiCall();
                    }
                }
                break;

            // Every remaining switch follows the same pattern; only the session key differs.
            case R.id.settins_frds_profileupdate_swt:
                if (status) {
                    if (isChecked) {
                        session.setStoreData("frnd_profile_edit_notify_state", "1");
                        updateSettinsApiCall();
                    } else {
                        session.setStoreData("frnd_profile_edit_notify_state", "0");
                        updateSettinsApiCall();
                    }
                }
                break;

            case R.id.settins_frds_polls_swt:
                if (status) {
                    if (isChecked) {
                        session.setStoreData("polls_state", "1");
                        updateSettinsApiCall();
                    } else {
                        session.setStoreData("polls_state", "0");
                        updateSettinsApiCall();
                    }
                }
                break;

            case R.id.settins_frds_individualchat_swt:
                if (status) {
                    if (isChecked) {
                        session.setStoreData("individualchat_state", "1");
                        updateSettinsApiCall();
                    } else {
                        session.setStoreData("individualchat_state", "0");
                        updateSettinsApiCall();
                    }
                }
                break;

            case R.id.settins_frds_groupchat_swt:
                if (status) {
                    if (isChecked) {
                        session.setStoreData("groupchat_state", "1");
                        updateSettinsApiCall();
                    } else {
                        session.setStoreData("groupchat_state", "0");
                        updateSettinsApiCall();
                    }
                }
                break;

            case R.id.settins_frds_groupjoinrequest_swt:
                if (status) {
                    if (isChecked) {
                        session.setStoreData("groupjoinreq_state", "1");
                        updateSettinsApiCall();
                    } else {
                        session.setStoreData("groupjoinreq_state", "0");
                        updateSettinsApiCall();
                    }
                }
                break;

        }


    }

    /**
     * Routes clicks: the last-seen and password rows open dialogs, each share icon starts the
     * image download, and the logout row asks for confirmation first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settings_lastseen_rl:
                lastSeenDialog();
                break;

            // Sharing needs the profile image as a local file, so with no connection the tap only
            // shows an error and no download starts.
            case R.id.settings_fbshare_iv:
                if (con.isConnectingToInternet()) {
                    sharetype = "fbshare";
                    // middle-profile holds the profile image URL in the session; it is both the
                    // download address and the source of the cache file name.
                    String profile_url = session.getStoreData("middle-profile");
                    // The whole image URL, with every character but letters, digits and "_" made
                    // "_", is the cache key, so another image never reuses this one's file. A URL
                    // "http://h/p/a.jpg" gives the file postshttp___h_p_a_jpg.jpg.
                    profile_Id = profile_url.replaceAll("\\W", "_");
                    showPDialog();
                    // Spaces are encoded as %20 for the request, while profile_Id above came from
                    // the unencoded URL, so a space turns into "_" in the file name.
                    new DownloadFileFromURL().execute(profile_url.replace(" ", "%20"), "post");
                } else {
                    Helpers.alertWithOk(getActivity(), getResources().getString(R.string.error_internet));
                }
                break;

            // The other four icons follow the Facebook flow; only sharetype differs, and
            // onPostExecute uses it to pick the share method.
            case R.id.settings_gmailshare_iv:
                if (con.isConnectingToInternet()) {
                    sharetype = "gmailshare";
                    String profile_url = session.getStoreData("middle-profile");
                    profile_Id = profile_url.replaceAll("\\W", "_");
                    showPDialog();
                    new DownloadFileFromURL().execute(profile_url.replace(" ", "%20"), "post");
                } else {
                    Helpers.alertWithOk(getActivity(), getResources().getString(R.string.error_internet));
                }
                break;

            case R.id.settings_googleplusshare_iv:
                if (con.isConnectingToInternet()) {
                    sharetype = "googleplushare";
                    String profile_url = session.getStoreData("middle-profile");
                    profile_Id = profile_url.replaceAll("\\W", "_");
                    showPDialog();
                    new DownloadFileFromURL().execute(profile_url.replace(" ", "%20"), "post");
                } else {
                    Helpers.alertWithOk(getActivity(), getResources().getString(R.string.error_internet));
                }
                break;

            case R.id.settings_twittershare_iv:
                if (con.isConnectingToInternet()) {
                    sharetype = "twittershare";
                    String profile_url = session.getStoreData("middle-profile");
                    profile_Id = profile_url.replaceAll("\\W", "_");
                    showPDialog();
                    new DownloadFileFromURL().execute(profile_url.replace(" ", "%20"), "post");
                } else {
                    Helpers.alertWithOk(getActivity(), getResources().getString(R.string.error_internet));
                }
                break;

            case R.id.settings_whatsappshare_iv:
                if (con.isConnectingToInternet()) {
                    sharetype = "whatsappshare";
                    String profile_url = session.getStoreData("middle-profile");
                    profile_Id = profile_url.replaceAll("\\W", "_");
                    showPDialog();
                    new DownloadFileFromURL().execute(profile_url.replace(" ", "%20"), "post");
                } else {
                    Helpers.alertWithOk(getActivity(), getResources().getString(R.string.error_internet));
                }
                break;

            case R.id.settings_changepassword_rl:
                changePasswordDialog();
                break;

            // The "yes" label sits on the negative button and runs logout, while "no" on the
            // positive button only cancels the dialog.
            case R.id.settings_logout_rl:

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setMessage(getResources().getString(R.string.logout)).setCancelable(false).setNegativeButton(getResources().getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                                        logout();
                    }
                }).setPositiveButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                // The message view and buttons exist only once show() has run, and getButton
                // returns null before then, so text size and colour are set after it.
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                alertDialog.getWindow().getAttributes();
                TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
                textView.setTextSize(16);

                // btn1 is the "no" button and btn2 the "yes" button, given how the builder
                // assigned them above.
                Button btn1 = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                Button btn2 = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                btn1.setTextSize(16);
                btn1.setTextColor(getResources().getColor(R.color.appbgcolor));
                btn1.setInputType(InputType.TYPE_NULL);
                btn2.setTextSize(16);
                btn2.setTextColor(getResources().getColor(R.color.appbgcolor));
                btn2.setInputType(InputType.TYPE_NULL);
                break;

        }
    }

    /**
     * Reads the six switch flags and the last-seen code from the session, sets each switch, and
     * writes each flag back as exactly "1" or "0". Any stored value other than "1" counts as off
     * and is rewritten as "0", so later updates send only those two values. Example: a stored
     * "yes" leaves the switch off and becomes "0". setChecked fires onCheckedChanged whenever the
     * state changes, which is why status stays false until every switch is set.
     */
    public void setSettingsData() {
        // A view made again for the same fragment, e.g. back from the back stack, finds status
        // still true from the last fill, so it is lowered before the switches are set.
        status = false;
        friendrequeststate = session.getStoreData("frnd_req_notify_status");
        friendprofileupdatestate = session.getStoreData("frnd_profile_edit_notify_state");
        pollsstate = session.getStoreData("polls_state");
        individualchatstate = session.getStoreData("individualchat_state");
        groupchatstate = session.getStoreData("groupchat_state");
        groupjoinstate = session.getStoreData("groupjoinreq_state");
        lastseenstate = session.getStoreData("last_seen_state");

        Log.e(TAG, "setSettingsData: friendrequeststate :" + friendrequeststate);
        Log.e(TAG, "setSettingsData: friendprofileupdatestate :" + friendprofileupdatestate);
        Log.e(TAG, "setSettingsData: pollsstate :" + pollsstate);
        Log.e(TAG, "setSettingsData: lastseenstate :" + lastseenstate);

        if (friendrequeststate.equals("1")) {
            settings_frds_request_swt.setChecked(true);
            session.setStoreData("frnd_req_notify_status", "1");
        } else {
            settings_frds_request_swt.setChecked(false);
            session.setStoreData("frnd_req_notify_status", "0");
        }
        if (friendprofileupdatestate.equals("1")) {
            settins_frds_profileupdate_swt.setChecked(true);
            session.setStoreData("frnd_profile_edit_notify_state", "1");
        } else {
            settins_frds_profileupdate_swt.setChecked(false);
            session.setStoreData("frnd_profile_edit_notify_state", "0");
        }
        if (pollsstate.equals("1")) {
            settins_frds_polls_swt.setChecked(true);
            session.setStoreData("polls_state", "1");
        } else {
            settins_frds_polls_swt.setChecked(false);
            session.setStoreData("polls_state", "0");
        }
        if (individualchatstate.equals("1")) {
            settins_frds_individualchat_swt.setChecked(true);
            session.setStoreData("individualchat_state", "1");
        } else {
            settins_frds_individualchat_swt.setChecked(false);
            session.setStoreData("individualchat_state", "0");
        }
        if (groupchatstate.equals("1")) {
            settins_frds_groupchat_swt.setChecked(true);
            session.setStoreData("groupchat_state", "1");
        } else {
            settins_frds_groupchat_swt.setChecked(false);
            session.setStoreData("groupchat_state", "0");
        }
        if (groupjoinstate.equals("1")) {
            settins_frds_groupjoinrequest_swt.setChecked(true);
            session.setStoreData("groupjoinreq_state", "1");
        } else {
            settins_frds_groupjoinrequest_swt.setChecked(false);
            session.setStoreData("groupjoinreq_state", "0");
        }

        if (lastseenstate.equals("1")) {

        }

        // Raised last, once every switch holds its stored state, so from here on only user taps
        // reach the server.
        status = true;
    }

    /**
     * Posts every switch flag from the session, not just the one that changed, together with
     * user_id. The server field names differ from the session keys: polls_state goes out as pools,
     * individualchat_state as single_chat. The reply comes back to onVolleyResponseGet, which
     * matches it on Webapis.updatesettings.
     */
    public void updateSettinsApiCall() {
        VolleyResponse volley_req = new VolleyResponse(this, true);
        HashMap<String, String> post = new HashMap<>();
        // user_app_token from the session goes with every request of this fragment as the third
        // argument to getVolleyResponse.
        post.put("user_id", session.getStoreData("user_id"));
        post.put("friend_req", session.getStoreData("frnd_req_notify_status"));
        post.put("friend_profile", session.getStoreData("frnd_profile_edit_notify_state"));
        post.put("pools", session.getStoreData("polls_state"));
        post.put("single_chat", session.getStoreData("individualchat_state"));
        post.put("group_chat", session.getStoreData("groupchat_state"));
        post.put("group_join_request", session.getStoreData("groupjoinreq_state"));
        volley_req.getVolleyResponse(Webapis.updatesettings, post, session.getStoreData("user_app_token"));
    }

    /**
     * Sends the old and new passwords exactly as typed; changePasswordDialog has only checked that
     * neither is empty. A reply whose status is not "success" reopens the dialog from
     * onVolleyResponseGet.
     */
    public void changePassword(String oldPassword, String newPassword) {
        VolleyResponse volley_req = new VolleyResponse(this, true);
        HashMap<String, String> post = new HashMap<>();
        post.put("user_id", session.getStoreData("user_id"));
        post.put("oldpass", oldPassword);
        post.put("newpass", newPassword);
        volley_req.getVolleyResponse(Webapis.changepwd, post, session.getStoreData("user_app_token"));
    }

    /**
     * Only asks the server to log out; the login flag, local table and sign-out are cleared in
     * onVolleyResponseGet, and only when the reply's status is "success".
     */
    public void logout() {
        VolleyResponse volley_req = new VolleyResponse(this, true);
        HashMap<String, String> post = new HashMap<>();
        post.put("user_id", session.getStoreData("user_id"));
        volley_req.getVolleyResponse(Webapis.logoutapi, post, session.getStoreData("user_app_token"));
    }

    /**
     * Sends the stored last-seen code as type and the friend list as text. ArrayList.toString
     * joins each JSONObject's own JSON, so after the everyone or nobody button the friends value
     * is [{"user_id":""}], and a list never filled in this view gives [].
     */
    public void lastSeenUpdate() {
        VolleyResponse volley_req = new VolleyResponse(this, true);
        HashMap<String, String> post = new HashMap<>();
        post.put("user_id", session.getStoreData("user_id"));
        post.put("type", session.getStoreData("last_seen_state"));
        post.put("friends", frdsug_jcratedobj_list.toString());
        volley_req.getVolleyResponse(Webapis.updatelastseenstate, post, session.getStoreData("user_app_token"));

    }

    /**
     * Handles every reply of this fragment, picking the branch by comparing URL with the Webapis
     * constant the request was sent to. Each branch reads status and message with getString, which
     * throws JSONException when a key is missing; only the updatesettings branch catches it here,
     * the others let it propagate through the throws clause.
     */
    @Override
    public void onVolleyResponseGet(String response, String URL) throws JSONException {
        if (URL.equals(Webapis.updatesettings)) {
            try {
                JSONObject job = new JSONObject(response);
                Log.e(TAG, "onVolleyResponseGet: response :" + job.toString());
                String status = job.getString("status");
                String message = job.getString("message");
                Log.e(TAG, "onVolleyResponseGet: status :" + status);
                Log.e(TAG, "onVolleyResponseGet: message :" + message);
                // The message is shown for any status; neither the session flag nor the switch is
                // changed back here.
                Helpers.alertWithOk(getActivity(), message);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (URL.equals(Webapis.changepwd)) {
            JSONObject job = new JSONObject(response);
            Log.e(TAG, "onVolleyResponseGet: response :" + job.toString());
            String status = job.getString("status");
            String message = job.getString("message");
            // Only the exact string "success" counts; any other status shows the message in a
            // dialog whose OK opens a new change-password dialog so the user can try again.
            if (status.equals("success")) {
                Helpers.alertWithOk(getActivity(), message);
            } else {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setMessage(message).setCancelable(false).setPositiveButton(getActivity().getResources().getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        changePasswordDialog();
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                alertDialog.getWindow().getAttributes();
                TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
                textView.setTextSize(16);

                // This dialog has only a positive button, so it alone is styled, again after
                // show().
                Button btn1 = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                btn1.setTextSize(16);
                btn1.setTextColor(getActivity().getResources().getColor(R.color.appbgcolor));
                btn1.setInputType(InputType.TYPE_NULL);
            }

        } else if (URL.equals(Webapis.logoutapi)) {
            Log.e(TAG, "onVolleyResponseGet: logout:" + response);
            JSONObject job = new JSONObject(response);
            String status = job.getString("status");
            String message = job.getString("message");
            // On "success": clear the login flag, empty the local database table, sign out through
            // the host activity, then open SignIn. The cast requires this fragment to be hosted by
            // Home; any other activity would throw ClassCastException here.
            if (status.equals("success")) {
                session.logout("islogin");
                db.deleteTable();
                ((Home) getActivity()).signOut();
                Intent in = new Intent(getActivity(), SignIn.class);
                getActivity().startActivity(in);
            } else {
                Helpers.alertWithOk(getActivity(), message);
            }
        } else if (URL.equals(Webapis.updatelastseenstate)) {
            JSONObject job = new JSONObject(response);
            Log.e(TAG, "onVolleyResponseGet: response :" + job.toString());
            // The status value is not used, but getString still requires the key to be present;
            // the message is shown for any status.
            job.getString("status");
            String message = job.getString("message");
            Helpers.alertWithOk(getActivity(), message);
        }
    }

    /**
     * Builds an untitled dialog from dialog_changepassword. OK checks the old field, then the new
     * one, for emptiness, showing the first error found and leaving the dialog open; with both
     * filled it closes the dialog before calling changePassword. A failed reply later opens a new
     * copy of this dialog.
     */
    public void changePasswordDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout draw its own background instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_changepassword);
        final TextInputEditText settings_dialog_pswd_old_tie = (TextInputEditText) dialog.findViewById(R.id.settings_dialog_pswd_old_tie);
        final TextInputEditText settings_dialog_pswd_new_tie = (TextInputEditText) dialog.findViewById(R.id.settings_dialog_pswd_new_tie);
        final TextView settings_dialog_cancelbtn_tv = (TextView) dialog.findViewById(R.id.settings_dialog_cancelbtn_tv);
        final TextView settings_dialog_okbtn = (TextView) dialog.findViewById(R.id.settings_dialog_okbtn);

        settings_dialog_cancelbtn_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        settings_dialog_okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (settings_dialog_pswd_old_tie.getText().toString().length() == 0) {
                    Helpers.alertWithOk(getActivity(), getActivity().getResources().getString(R.string.settings_error_chgpswd_oldempty));
                } else if (settings_dialog_pswd_new_tie.getText().toString().length() == 0) {
                    Helpers.alertWithOk(getActivity(), getActivity().getResources().getString(R.string.settings_error_chgpswd_neempty));
                } else {
                    dialog.cancel();
                    changePassword(settings_dialog_pswd_old_tie.getText().toString(), settings_dialog_pswd_new_tie.getText().toString());
                }
            }
        });

        // setCancelable(true) still applies after show(), so the Back key can close the dialog.
        dialog.show();
        dialog.setCancelable(true);
    }

    /**
     * Shows the four last-seen choices, marking the stored code: "0" everyone, "1" nobody, "2"
     * settings_ls_allusers_rb and "3" settings_ls_fc_rb; any other code leaves the buttons as the
     * layout defines them. The marks are set before the listeners are attached, so opening the
     * dialog writes nothing. Tapping a button stores its code in the session at once, and OK reads
     * that stored code back to choose between the friend selection screen and lastSeenUpdate.
     */
    public void lastSeenDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_lastseen);
        final RadioButton settings_ls_everyone_rb = (RadioButton) dialog.findViewById(R.id.settings_ls_everyone_rb);
        final RadioButton settings_ls_fc_rb = (RadioButton) dialog.findViewById(R.id.settings_ls_fc_rb);
        final RadioButton settings_ls_allusers_rb = (RadioButton) dialog.findViewById(R.id.settings_ls_allusers_rb);
        final RadioButton settings_ls_nobody_rb = (RadioButton) dialog.findViewById(R.id.settings_ls_nobody_rb);
        final TextView settings_dialog_cancelbtn_tv = (TextView) dialog.findViewById(R.id.settings_dialog_cancelbtn_tv);
        final TextView settings_dialog_okbtn = (TextView) dialog.findViewById(R.id.settings_dialog_okbtn);

        if (session.getStoreData("last_seen_state").equals("0")) {
            settings_ls_everyone_rb.setChecked(true);
            settings_ls_fc_rb.setChecked(false);
            settings_ls_allusers_rb.setChecked(false);
            settings_ls_nobody_rb.setChecked(false);
        } else if (session.getStoreData("last_seen_state").equals("1")) {
            settings_ls_everyone_rb.setChecked(false);
            settings_ls_fc_rb.setChecked(false);
            settings_ls_allusers_rb.setChecked(false);
            settings_ls_nobody_rb.setChecked(true);
        } else if (session.getStoreData("last_seen_state").equals("3")) {
            settings_ls_everyone_rb.setChecked(false);
            settings_ls_fc_rb.setChecked(true);
            settings_ls_allusers_rb.setChecked(false);
            settings_ls_nobody_rb.setChecked(false);
        } else if (session.getStoreData("last_seen_state").equals("2")) {
            settings_ls_everyone_rb.setChecked(false);
            settings_ls_fc_rb.setChecked(false);
            settings_ls_allusers_rb.setChecked(true);
            settings_ls_nobody_rb.setChecked(false);
        }

        // Each listener unchecks the other three by hand. Those setChecked(false) calls fire the
        // other listeners with isChecked false, which do nothing, and setChecked(true) on the
        // tapped button changes no state, so no listener runs a second time.
        settings_ls_everyone_rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    session.setStoreData("last_seen_state", "0");
                    // The list is reset to a single entry with an empty user_id, which is what
                    // lastSeenUpdate then sends as friends for this choice.
                    frdsug_jcratedobj_list.clear();
                    settings_ls_everyone_rb.setChecked(true);
                    settings_ls_fc_rb.setChecked(false);
                    settings_ls_allusers_rb.setChecked(false);
                    settings_ls_nobody_rb.setChecked(false);

                    // frdsug_obj wraps the same list under "friends" but is only logged.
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

                    Log.e(TAG, "onCheckedChanged: jsonobj :" + frdsug_obj.toString());


                }
            }
        });

        // Unlike the other buttons this one leaves the friend list as it was; its code "3" sends
        // the user to the friend selection screen on OK.
        settings_ls_fc_rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    session.setStoreData("last_seen_state", "3");
                    settings_ls_everyone_rb.setChecked(false);
                    settings_ls_fc_rb.setChecked(true);
                    settings_ls_allusers_rb.setChecked(false);
                    settings_ls_nobody_rb.setChecked(false);

                }
            }
        });
        // Builds the same single empty-user_id list as the everyone button, stored under code "1".
        settings_ls_nobody_rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    session.setStoreData("last_seen_state", "1");
                    frdsug_jcratedobj_list.clear();
                    settings_ls_everyone_rb.setChecked(false);
                    settings_ls_fc_rb.setChecked(false);
                    settings_ls_allusers_rb.setChecked(false);
                    settings_ls_nobody_rb.setChecked(true);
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

                    Log.e(TAG, "onCheckedChanged: jsonobj :" + frdsug_obj.toString());

                }
            }
        });
        // Clears the list without adding an entry; code "2" also leads to the friend selection
        // screen rather than lastSeenUpdate.
        settings_ls_allusers_rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    session.setStoreData("last_seen_state", "2");
                    frdsug_jcratedobj_list.clear();
                    settings_ls_everyone_rb.setChecked(false);
                    settings_ls_fc_rb.setChecked(false);
                    settings_ls_allusers_rb.setChecked(true);
                    settings_ls_nobody_rb.setChecked(false);


                }
            }
        });

        settings_dialog_cancelbtn_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // The connectivity check comes before the code is read, so offline the dialog stays open
        // and nothing is sent or opened.
        settings_dialog_okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (con.isConnectingToInternet()) {
                    dialog.cancel();
                    // "2" and "3" need a friend selection before the update is sent
                    if(session.getStoreData("last_seen_state").equals("2") || session.getStoreData("last_seen_state").equals("3")) {
                        // This fragment sends nothing for these two codes; the next step is left
                        // to LastSeenFriendsSelectionList.
                        Intent in = new Intent(getActivity(), LastSeenFriendsSelectionList.class);
                        getActivity().startActivity(in);
                    }else {
                        // Codes "0" and "1", and any other stored code, are sent straight away
                        // with the current friend list.
                        lastSeenUpdate();
                    }
                } else {
                    Helpers.alertWithOk(getActivity(), getActivity().getResources().getString(R.string.error_internet));
                }
            }
        });

        dialog.show();
        dialog.setCancelable(true);

    }

    /**
     * Downloads the profile image to FenraVan/posts<profile_Id>.jpg on external storage, then
     * runs the share chosen by sharetype. doInBackground returns the file's path, or null when
     * the download failed, and then onPostExecute shows the error instead of sharing.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        /**
         * f_url[0] is the encoded image URL. Runs off the UI thread and touches only streams and
         * files; profile_Id is read from the outer fragment when the file name is built.
         */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            File pdfFile = null;
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(f_url[0]);
                String s = f_url[1];
                // This connection is used to read the content length; the bytes themselves come
                // from a second stream opened with url.openStream().
                URLConnection conection = url.openConnection();
                conection.connect();
                // this will be useful so that you can show a tipical 0-100%
                // progress bar
                int lenghtOfFile = conection.getContentLength();
                // download the file
                input = new BufferedInputStream(url.openStream(),
                        8192);
                // Output stream
                String extStorageDirectory = Environment.getExternalStorageDirectory()
                        .toString();
                File folder = new File(extStorageDirectory, "FenraVan");
                // mkdir returns false when FenraVan already exists; the result is ignored, so
                // later downloads reuse the folder.
                folder.mkdir();

                // getProfileImagePath builds this same name later; the two must stay in step or
                // the share methods open a file that was never written.
                pdfFile = new File(folder,"posts"+profile_Id+".jpg");

                // only download when the image is not cached yet
                if(!pdfFile.exists()){
                    // A createNewFile failure only prints a trace; FileOutputStream below creates
                    // the file itself when missing, and any exception it throws goes to the outer
                    // catch.
                    try {
                        pdfFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    output = new FileOutputStream(pdfFile);

                    // Copies in chunks of up to 1 KB. Progress is total*100/length: with a
                    // 10240-byte image, after 5120 bytes have been read the value published is
                    // "50".
                    byte data[] = new byte[1024];

                    long total = 0;

                    while ((count = input.read(data)) != -1) {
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
                // Any failure, including the file-creation error above, ends up here. Once pdfFile
                // is set only the download itself can fail, so the streams are closed and the
                // file it began is deleted, and the next share fetches it again.
                Log.e("Error: ", e.getMessage());
                Helpers.discardDownload(input, output, pdfFile);
                return null;
            }
            // Reached both after a fresh download and when the file was already cached; either way
            // the share step opens this path.
            return pdfFile.getPath();
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        /**
         * Runs on the UI thread. The progress dialog is hidden first so it closes on failure as
         * well as success; a null path means the download failed, and a sharetype matching none of
         * the five names does nothing.
         */
        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after the file was downloaded
            hidePDialog();
             if (file_url == null) {
                 Helpers.alertWithOk(getActivity(), getResources().getString(R.string.error_internet));
             }
             else if(sharetype.equals("fbshare")) {
                 facebookShare();
             }
            else if(sharetype.equals("gmailshare")) {
                 shareGmail();
             }
            else if(sharetype.equals("googleplushare")) {
                 shareGooglePlus();
             }
            else if(sharetype.equals("twittershare")) {
                 shareTwitter();
             }
            else if(sharetype.equals("whatsappshare")) {
                 shareWhatsApp();
             }

        }

    }
    public Uri getProfileImagePath() {
        String extStorageDirectory = Environment.getExternalStorageDirectory()
                .toString();
        Log.e(TAG, "view: " + extStorageDirectory);
        File folder = new File(extStorageDirectory, "FenraVan/posts"+profile_Id+".jpg");
        Log.e(TAG, "view: folder "+folder);
        Uri path = Uri.fromFile(folder);
        return path;
    }

    /**
     * Keeps the dialog in pd so hidePDialog can dismiss it when the download finishes.
     */
    public void showPDialog(){
        pd = ProgressDialog.show(getActivity(), "",getResources().getString(R.string.shareloading));
    }

    /**
     * Does nothing when no dialog has been shown yet.
     */
    public void hidePDialog(){
        if (pd != null) {
            pd.dismiss();
        }
    }

    /**
     * Decodes the cached file into a Bitmap and hands it to ShareDialog; if decoding throws
     * IOException, the trace is printed and no share dialog appears.
     */
    public void facebookShare() {

        Uri image_path = getProfileImagePath();
        try {
            final Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), image_path);
            ShareDialog(bitmap);

        } catch (IOException e) {
            e.printStackTrace();
        }


    }
    /**
     * Called first in onCreateView, ahead of the ShareDialog construction there; it also creates
     * the callbackManager field.
     */
    protected void facebookSDKInitialize() {
        FacebookSdk.sdkInitialize(FacebookSdk.getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
    }
    /**
     * Wraps the bitmap in a single-photo share with a fixed caption and shows it through the
     * shareDialog made in onCreateView.
     */
    public void ShareDialog(Bitmap imagePath){

        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(imagePath)
                .setCaption("Lorem Ipsum is simply dummy text of the printing and typesetting industry. ")
                .build();

        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();

        shareDialog.show(content);
    }

    /**
     * Builds a plain-text send intent with the share text, the app name as subject and the cached
     * image as a stream. The text is share_content, a blank line, the from string, a line break
     * and the stored user name. When no resolved activity matches, an alert reports that Gmail is
     * missing.
     */
    public  void shareGmail() {


        boolean gmailappstatus = false;
        Uri image_path;
        image_path=getProfileImagePath();
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getActivity().getResources().getString(R.string.share_content) + "\n\n" + getResources().getString(R.string.from) + "\n" + session.getStoreData("user_username"));
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_STREAM, image_path);

        // queryIntentActivities lists the activities able to take this send intent; the loop looks
        // through them by class name.
        List<ResolveInfo> activityList = getActivity().getPackageManager().queryIntentActivities(shareIntent, 0);
        for (final ResolveInfo app : activityList) {
            // Picks the first resolved activity whose class name contains the Gmail package name,
            // and aims the intent at it directly. The gmailappstatus flag records whether any
            // match was found.
            if ((app.activityInfo.name).contains("com.google.android.gm")) {
                gmailappstatus = true;
                final ActivityInfo activity = app.activityInfo;
                final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                // With a component set, the intent goes only to that activity; the added category
                // and flags start it in its own task.
                shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                shareIntent.setComponent(name);
                startActivity(shareIntent);
                break;
            }
        }
        if (gmailappstatus == false) {

            Helpers.alertWithOk(getActivity(),getResources().getString(R.string.nogmailapp));

        }

    }
    /**
     * Builds the Google+ share through PlusShare with the same text as the other targets and a
     * fixed content URL, then starts it for a result with request code 1.
     */
    public  void shareGooglePlus() {

        Uri image_path;
        image_path=getProfileImagePath();
        Intent shareIntent = new PlusShare.Builder(getActivity())
                .setType("text/plain")
                .setText(getResources().getString(R.string.share_content) + "\n\n" + getResources().getString(R.string.from) + "\n" + session.getStoreData("user_username"))
                .setContentUrl(Uri.parse("https://developers.google.com/+/"))
                .getIntent();

        startActivityForResult(shareIntent, 1);
    }

    /**
     * Aims a send intent at the WhatsApp package with the share text and the cached image. The
     * package lookup only prints a trace when the app is missing; what reports an absent app is
     * startActivity throwing, caught below to show the toast.
     */
    public  void shareWhatsApp() {

        PackageManager pm = getActivity().getPackageManager();
        try {
            Uri image_path;
            image_path=getProfileImagePath();
            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("text/plain");
             String text = getResources().getString(R.string.share_content) + "\n\n" + getResources().getString(R.string.from) + "\n" + session.getStoreData("user_username");

            try {
                pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }
            waIntent.setPackage("com.whatsapp");

            waIntent.putExtra(Intent.EXTRA_TEXT, text);
            waIntent.putExtra(Intent.EXTRA_STREAM, image_path);
            // This later setType replaces the earlier text/plain, so the intent goes out as
            // image/jpeg.
            waIntent.setType("image/jpeg");
            // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the stream Uri where a
            // permission grant applies.
            waIntent.addFlags(
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(waIntent);

        }catch (Exception e){
            Toast.makeText(getActivity(), "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as shareGmail, but matches any resolved activity whose class name contains
     * "twitter", uses share_subject as the subject and shows the no-Twitter alert when none
     * matches.
     */
    public  void shareTwitter() {

        boolean twitterappstatus = false;
        Uri image_path;
        image_path=getProfileImagePath();
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.share_content) + "\n\n" + getResources().getString(R.string.from) + "\n" + session.getStoreData("user_username"));
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_subject));
        shareIntent.putExtra(Intent.EXTRA_STREAM, image_path);

        List<ResolveInfo> activityList = getActivity().getPackageManager().queryIntentActivities(shareIntent, 0);
        for (final ResolveInfo app : activityList) {
            if ((app.activityInfo.name).contains("twitter")) {
                twitterappstatus = true;
                final ActivityInfo activity = app.activityInfo;
                final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                shareIntent.setComponent(name);
                startActivity(shareIntent);
                break;
            }
        }
        if (twitterappstatus == false) {

            Helpers.alertWithOk(getActivity(),getResources().getString(R.string.notwitterapp));

        }

    }

}
