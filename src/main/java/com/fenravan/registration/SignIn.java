/*
 * Runs the sign-in screen, where a user logs in with a username and password or through Facebook,
 * Twitter, LinkedIn or Google, and every path ends in one of two server calls. For a social login,
 * onClick clears social_idfinal, sets social_type and starts the provider's flow. The result comes
 * back through onActivityResult or an SDK callback, is stored in the session under social_* keys,
 * and then goes to checkEmailSocialApi. onVolleyResponseGet picks its branch by URL: a "New"
 * account opens CreateProfile, and an "Exists" account is logged in through signInApiCall. A
 * successful login stores the user details and opens Home. Because social_type and social_idfinal
 * are written before the async calls and read when the responses arrive, each click must set them
 * before its flow starts.
 */
package com.fenravan.registration;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.model.ShareLinkContent;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.Plus;
import com.google.firebase.iid.FirebaseInstanceId;
import com.linkedin.platform.APIHelper;
import com.linkedin.platform.LISessionManager;
import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;
import com.fenravan.R;
import com.fenravan.RegistrationIntentService;
import com.fenravan.home.Home;
import com.fenravan.rest.VolleyResponse;
import com.fenravan.rest.Webapis;
import com.fenravan.utils.ConnectionDetector;
import com.fenravan.utils.Helpers;
import com.fenravan.utils.Playlocationbroad;
import com.fenravan.utils.SessionManager;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This page is for signin.
 * Call api for signin
 * Connect with facebook, twitter, linkedin and gmail
 *
 */
public class SignIn extends AppCompatActivity implements View.OnClickListener, VolleyResponse.VolleyResponseListener, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Shared key/value store that the methods below read and write: device id, password visibility
     * flag, social profile fields, Google login state and the logged-in user's details.
     */
    SessionManager session;
    ConnectionDetector con;
    /**
     * Application context, assigned in onCreate.
     */
    Context context;
    TextInputEditText signin_username_tie, signin_password_tie;
    ImageView signin_eye_iv, signin_fb_iv, signin_twitter_iv, signin_linkedin_iv, signin_googleplus_iv;
    TextView signin_forgotpassword_tv;
    Button signin_signin_btn;
    LinearLayout signin_alreadyexist_ll;
    /**
     * Static, so its value is shared across instances; onCreate fills it from the Firebase token,
     * the sign-in click may refresh it, and signInApiCall sends it as user_device_id.
     */
    public static String device_id = "";
    /**
     * social_type is set per provider in onClick from a string resource, sent by
     * checkEmailSocialApi and handed to CreateProfile; social_idfinal is cleared on each provider
     * click and set in checkEmailSocialApi, so the "New" branch forwards the id of the latest
     * request.
     */
    String social_type = "", social_idfinal = "";
    String fbid;
    String fb_name;
    String fb_email = "";
    String fb_gender = "";
    String fb_profile_pic;

    /**
     * Friend ids are appended with a leading comma, and fblistfinal drops the first one: ids 11
     * then 22 give fblist ",11,22" and fblistfinal "11,22".
     */
    String fblist = "";
    String fblistfinal = "";
    /**
     * linkedin_idobj holds the LinkedIn access token's string form, and linkedin_id holds the
     * accessTokenValue parsed from it in onAuthSuccess.
     */
    String linkedin_id;
    String linkedin_idobj;
    /**
     * Created in onCreate; onActivityResult forwards Facebook results to it, and it then calls the
     * callback registered in FacebookLogin.
     */
    CallbackManager mFacebookCallbackManager;

    private Uri output1;
    private String pathin;
    private boolean mIntentInProgress;
    private boolean isReceiverRegistered;
    /*
       GOOGLE
    */
    private ConnectionResult mConnectionResult;
    /**
     * Request code for the Google sign-in intent; onActivityResult sends results with this code to
     * handleSignInResult.
     */
    private static final int RC_SIGN_IN = 4;
    /**
     * Built in onCreate, connected in onStart and disconnected in onStop; the Google branch of
     * onClick reconnects it before launching the sign-in intent.
     */
    private GoogleApiClient mGoogleApiClient;
    private SignInButton btnSignIn;

    private boolean mSignInClicked;
    private LoginButton login_button;

    /**
     * Clicked in code from the Twitter icon; its callback, set in onCreate, receives the Twitter
     * session.
     */
    TwitterLoginButton twitter_login_button;

    RegistrationIntentService regserv;
    private File file = null;
    private String pic_path = "";
    private static final String host = "api.linkedin.com";
    /**
     * LinkedIn profile request used by getUserData; setUserProfile reads emailAddress,
     * formattedName, pictureUrl and id from the response.
     */
    private static final String topCardUrl = "https://" + host + "/v1/people/~:(id,email-address,formatted-name,phone-numbers,public-profile-url,picture-url,picture-urls::(original))";
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9._-]+\\.+[a-z]+";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private static final String TAG = "SignIn";

    /**
     * onCreate()
     * Initialize the variable
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView inflates a layout that contains the Facebook LoginButton, and
        // before the callback manager is created.
        FacebookSdk.sdkInitialize(getApplicationContext());

        mFacebookCallbackManager = CallbackManager.Factory.create();
        setContentView(R.layout.activity_signin);
        session = new SessionManager(this);
        con = new ConnectionDetector(this);
        context = getApplicationContext();
        // Resets the visibility flag at each creation, so the first tap on the eye icon in
        // viewHidePswd switches the password to visible text.
        session.setStoreData("password_viewhide","hidepswd");

        signin_username_tie = (TextInputEditText) findViewById(R.id.signin_username_tie);
        signin_password_tie = (TextInputEditText) findViewById(R.id.signin_password_tie);
        // Both fields get the Done action, so the keyboard closes instead of moving focus.
        signin_username_tie.setImeOptions(EditorInfo.IME_ACTION_DONE);
        signin_password_tie.setImeOptions(EditorInfo.IME_ACTION_DONE);

        signin_eye_iv = (ImageView) findViewById(R.id.signin_eye_iv);
        signin_fb_iv = (ImageView) findViewById(R.id.signin_fb_iv);
        signin_twitter_iv = (ImageView) findViewById(R.id.signin_twitter_iv);
        signin_linkedin_iv = (ImageView) findViewById(R.id.signin_linkedin_iv);
        signin_googleplus_iv = (ImageView) findViewById(R.id.signin_googleplus_iv);
        signin_forgotpassword_tv = (TextView) findViewById(R.id.signin_forgotpassword_tv);
        signin_signin_btn = (Button) findViewById(R.id.signin_signin_btn);
        signin_alreadyexist_ll = (LinearLayout) findViewById(R.id.signin_alreadyexist_ll);
        login_button = (LoginButton) findViewById(R.id.login_button);
        twitter_login_button = (TwitterLoginButton) findViewById(R.id.twitter_login_button);

        signin_eye_iv.setOnClickListener(this);
        signin_fb_iv.setOnClickListener(this);
        signin_twitter_iv.setOnClickListener(this);
        signin_linkedin_iv.setOnClickListener(this);
        signin_googleplus_iv.setOnClickListener(this);
        signin_forgotpassword_tv.setOnClickListener(this);
        signin_signin_btn.setOnClickListener(this);
        signin_alreadyexist_ll.setOnClickListener(this);

        // The Firebase registration token becomes the device id and is stored under "deviceid", so
        // the sign-in button can read it back from the session.
        device_id = FirebaseInstanceId.getInstance().getToken();
        session.setStoreData("deviceid",device_id);

        // Twitter success path: Twitter supplies no email or photo here, so both session fields
        // are cleared to empty. The numeric user id becomes the social id, and the lookup is made
        // by username.
        twitter_login_button.setCallback(new com.twitter.sdk.android.core.Callback<TwitterSession>() {
            @Override
            public void success(com.twitter.sdk.android.core.Result<TwitterSession> result) {
                Log.e(TAG, "success: ");
                TwitterSession session_twitter =
                        result.data;
                String msg = "@" + session_twitter.getUserName() + " logged in! (#" + session_twitter.getUserId() + ")";
                String twitter_id = String.valueOf(session_twitter.getUserId());
                String twitter_username = session_twitter.getUserName();

                session.setStoreData("social_username",twitter_username);
                session.setStoreData("social_email","");
                session.setStoreData("social_photourl","");

                // Email is passed empty, so the server matches on username and social_id;
                // social_type was set to the Twitter type in onClick before the button click.
                checkEmailSocialApi("", twitter_username, twitter_id);
            }

            @Override
            public void failure(com.twitter.sdk.android.core.TwitterException exception) {
                // A failed or cancelled Twitter login only logs; no alert is shown and no request
                // is made.
                Log.e(TAG, "failure: ");
            }
        });

        // requestEmail makes the account's email available to handleSignInResult, which sends it
        // to checkEmailSocialApi.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();

        // enableAutoManage ties the client to this activity's lifecycle and registers this class
        // as the OnConnectionFailedListener.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    /**
     * onClick()
     * @param view - Onclick event for view
     */
    @Override
    public void onClick(View view) {

        // Every case except the eye icon first checks connectivity and shows the internet error
        // alert instead of acting when offline.
        switch (view.getId()) {

            case R.id.signin_eye_iv:
                viewHidePswd();
                break;

            case R.id.signin_forgotpassword_tv:
                if (!con.isConnectingToInternet()) {
                    Helpers.alertWithOk(SignIn.this, getResources().getString(R.string.error_internet));
                } else {
                    Intent in = new Intent(this, ForgotPassword.class);
                    startActivity(in);
                }
                break;

            case R.id.signin_signin_btn:
                if (!con.isConnectingToInternet()) {
                    Helpers.alertWithOk(SignIn.this, getResources().getString(R.string.error_internet));
                } else {
                    // validate shows its own alert on failure, so an invalid form stops here with
                    // nothing sent.
                    if (validate()) {
                        // The stored device id is reused; only when it is empty is the Firebase
                        // token fetched again and saved.
                        device_id = session.getStoreData("deviceid");
                        if (device_id.length()==0){
                            device_id = FirebaseInstanceId.getInstance().getToken();
                            session.setStoreData("deviceid", device_id);
                        }
                        Log.i(TAG, "onClick: "+device_id);
                        signInApiCall(signin_username_tie.getText().toString(), signin_password_tie.getText().toString());
                    }
                }
                break;

            case R.id.signin_alreadyexist_ll:
                if (!con.isConnectingToInternet()) {
                    Helpers.alertWithOk(SignIn.this, getResources().getString(R.string.error_internet));
                } else {
                    Intent ins = new Intent(this, SignUp.class);
                    startActivity(ins);
                }
                break;

            case R.id.signin_fb_iv:
                if (!con.isConnectingToInternet()) {
                    Helpers.alertWithOk(SignIn.this, getResources().getString(R.string.error_internet));
                } else {
                    // Each provider branch clears social_idfinal and sets social_type before
                    // starting the flow, because checkEmailSocialApi and the "New" response branch
                    // read both fields later.
                    social_idfinal = "";
                    social_type = getResources().getString(R.string.socialmedia_fbtype);
                    FacebookLogin();
                }
                break;

            case R.id.signin_twitter_iv:
                if (!con.isConnectingToInternet()) {
                    Helpers.alertWithOk(SignIn.this, getResources().getString(R.string.error_internet));
                } else {
                    social_idfinal = "";
                    social_type = getResources().getString(R.string.socialmedia_twittertype);
                    // Starts the Twitter flow; its result returns through onActivityResult with
                    // request code 140 and reaches the callback set in onCreate.
                    twitter_login_button.performClick();
                }
                break;

            case R.id.signin_linkedin_iv:
                if (!con.isConnectingToInternet()) {
                    Helpers.alertWithOk(SignIn.this, getResources().getString(R.string.error_internet));
                } else {
                    social_idfinal = "";
                    social_type = getResources().getString(R.string.socialmedia_linkedintype);
                    login_linkedin();
                }
                break;

            case R.id.signin_googleplus_iv:
                if (!con.isConnectingToInternet()) {
                    Helpers.alertWithOk(SignIn.this, getResources().getString(R.string.error_internet));
                } else {
                    social_idfinal = "";
                    social_type = getResources().getString(R.string.socialmedia_googleplus);
                    // When connected, the default Google account is cleared and the client
                    // reconnected, then it is disconnected and connected again before the sign-in
                    // intent is built.
                    if (mGoogleApiClient.isConnected()) {
                        mGoogleApiClient.clearDefaultAccountAndReconnect();
                    }
                    mGoogleApiClient.disconnect();
                    mGoogleApiClient.connect();

                    System.err.println("LOG OUT ^^^^^^^^^^^^^^^^^^^^ SUCESS");
                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                    // The chosen account returns through onActivityResult with RC_SIGN_IN and is
                    // handled by handleSignInResult.
                    startActivityForResult(signInIntent, RC_SIGN_IN);

                }
                break;
            default:
                break;
        }
    }

    /**
     * Validate()
     * Validate the EditText value
     * @return validated
     */
    public boolean validate() {
        // Checks run in order and only the first failure is shown: username "bob" with password
        // "abc" passes the first two checks and fails the length check (3 < 6). Only lengths are
        // checked, not content.
        boolean validated = true;
        if (signin_username_tie.getText().toString().length() == 0) {
            Helpers.alertWithOk(SignIn.this, getResources().getString(R.string.error_loginusername_zero));
            validated = false;
        } else if (signin_password_tie.getText().toString().length() == 0) {
            Helpers.alertWithOk(SignIn.this, getResources().getString(R.string.error_loginpswd_zero));
            validated = false;
        } else if (signin_password_tie.getText().toString().length() < 6) {
            Helpers.alertWithOk(SignIn.this, getResources().getString(R.string.error_passwordlength));
            validated = false;
        }
        return validated;
    }

    /**
     * viewHidePswd()
     * Change the viewpassword hide and view
     */
    public void viewHidePswd(){
        Log.e(TAG, "viewHidePswd: "+session.getStoreData("password_viewhide"));
        // The session flag, not the field's input type, decides which way to toggle; onCreate sets
        // it to "hidepswd".
        if(session.getStoreData("password_viewhide").equals("hidepswd")){
            session.setStoreData("password_viewhide","viewpswd");
            signin_password_tie.setInputType(InputType.TYPE_CLASS_TEXT);
            // Changing the input type resets the cursor, so it is put back at the end of the text.
            signin_password_tie.setSelection(signin_password_tie.getText().length());
            signin_eye_iv.setImageDrawable(getResources().getDrawable(R.mipmap.vieweye));
        } else {
            session.setStoreData("password_viewhide","hidepswd");
            // Combining TYPE_CLASS_TEXT with the password variation masks the characters again.
            signin_password_tie.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            signin_password_tie.setSelection(signin_password_tie.getText().length());
            signin_eye_iv.setImageDrawable(getResources().getDrawable(R.mipmap.icn_eye));
        }
    }

    //==============================================================================================
    //  SIGNIN
    //==============================================================================================
    /**
     * signInApiCall()
     *
     * @param username (username)
     * @param password (password)
     */
    public void signInApiCall(String username, String password) {
        // The reply arrives in onVolleyResponseGet with Webapis.login as its URL; device_id must
        // already be set, because it is posted as is.
        VolleyResponse volley = new VolleyResponse(this, true);
        HashMap<String, String> post = new HashMap<String, String>();
        post.put("username", username);
        post.put("password", password);
        post.put("user_device_id", device_id);
        post.put("user_platform", Webapis.platform);
        volley.getVolleyResponse(Webapis.login, post, Webapis.app_default_key);
    }

    //==============================================================================================
    //  CHECK SOCIAL MEDIA IS ALREADY EXIST IN DATABASE
    //==============================================================================================
    /**
     * checkEmailSocialApi()
     *
     * @param email       (user_email)
     * @param username    (user_username)
     * @param social_id   (social_id)
     */
    public void checkEmailSocialApi(String email, String username, String social_id) {
        // The id is saved before the request, so the "New" branch of onVolleyResponseGet can hand
        // it to CreateProfile.
        social_idfinal = social_id;
        VolleyResponse volley_req = new VolleyResponse(this, true);
        HashMap<String, String> post = new HashMap<String, String>();
        // Facebook, LinkedIn and Google send an email with an empty username, while Twitter sends
        // an empty email with its username.
        post.put("user_email", email);
        post.put("user_username", username);
        post.put("social_id", social_id);
        post.put("social_type", social_type);
        volley_req.getVolleyResponse(Webapis.checkemail, post, Webapis.app_default_key);
    }

    /**
     * onVolleyResponseGet()
     * Api response
     * @param response
     * @param URL
     * @throws JSONException
     */
    @Override
    public void onVolleyResponseGet(String response, String URL) throws JSONException {
        // The URL tells login replies apart from social-lookup replies; a reply for any other URL
        // is ignored.
        if (URL.equals(Webapis.login)) {
            Log.e(TAG, "onVolleyResponseGet: login response received");
            try {
                // Runs on every login reply, so a Google flow that set "connected" in
                // handleSignInResult ends with "notconnected" once its login reply arrives.
                session.setStoreData("google_loginstate","notconnected");
                JSONObject jo = new JSONObject(response);
                String status = jo.getString("status");
                String message = jo.getString("message");
                if (status.equals("success")) {
                    // getString throws for any missing key, so one absent field skips the rest,
                    // leaves islogin unset and never opens Home; the exception is only printed.
                    JSONObject userdetails_job = jo.getJSONObject("userdetails");
                    session.setStoreData("user_id", userdetails_job.getString("user_id"));
                    session.setStoreData("user_username", userdetails_job.getString("user_username"));
                    session.setStoreData("user_firstname", userdetails_job.getString("user_firstname"));
                    session.setStoreData("user_lastname", userdetails_job.getString("user_lastname"));
                    session.setStoreData("user_email", userdetails_job.getString("user_email"));

                    session.setStoreData("city", userdetails_job.getString("city"));
                    session.setStoreData("state", userdetails_job.getString("state"));
                    session.setStoreData("country", userdetails_job.getString("country"));
                    session.setStoreData("phoneNo", userdetails_job.getString("phoneNo"));
                    session.setStoreData("user_app_token", userdetails_job.getString("user_app_token"));

                    session.setStoreData("frnd_sugg_screen_state", userdetails_job.getString("frnd_sugg_screen_state"));
                    session.setStoreData("contact_sugg_screen_state", userdetails_job.getString("contact_sugg_screen_state"));
                    session.setStoreData("last_seen_state", userdetails_job.getString("last_seen_state"));
                    session.setStoreData("frnd_req_notify_status", userdetails_job.getString("frnd_req_notify_status"));
                    session.setStoreData("frnd_profile_edit_notify_state", userdetails_job.getString("frnd_profile_edit_notify_state"));
                    session.setStoreData("polls_state", userdetails_job.getString("polls_state"));
                    session.setStoreData("profile_big", userdetails_job.getString("profile_big"));

                    session.setStoreData("thumb-profile",userdetails_job.getString("thumb_profile"));
                    session.setStoreData("small-profile",userdetails_job.getString("small_profile"));
                    session.setStoreData("smallest-profile", userdetails_job.getString("smallest_profile"));
                    session.setStoreData("middle-profile",userdetails_job.getString("middle_profile"));

                    session.setStoreData("individualchat_state", userdetails_job.getString("single_chat_notify_status"));
                    session.setStoreData("groupchat_state", userdetails_job.getString("group_chat_notify_state"));
                    session.setStoreData("groupjoinreq_state", userdetails_job.getString("group_join_request_notify_state"));

                    // islogin is set only after every field has been stored.
                    session.setLogin("islogin", true);
                    session.setStoreData("friendssuggestions_state","nodisplay");
                    session.setStoreData("transparentview_state","display");
                    Intent in = new Intent(this, Home.class);
                    in.putExtra("goto","home");
                    startActivity(in);
                } else if (jo.has("type")) {
                    String type = jo.getString("type");
                    if (type.equals("2")) {
                        // Final, so the dialog's click listener can pass this id to VerifyOTP.
                        final String notverified_userId = jo.getString("userId");
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(message).setCancelable(false).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                Intent in = new Intent(SignIn.this, VerifyOTP.class);
                                in.putExtra("notverified_userId", notverified_userId);
                                in.putExtra("comingfrom", "signinotp");
                                in.putExtra("dialogstatus", "hide_detectoptdialog");
                                startActivity(in);
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();

                        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
                        // The message text and the positive button (BUTTON1) are restyled after
                        // show(), because the dialog's views exist only once it is shown.
                        TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
                        textView.setTextSize(16);
                        Button btn1 = alertDialog.getButton(DialogInterface.BUTTON1);
                        btn1.setTextSize(16);
                        btn1.setTextColor(getResources().getColor(R.color.appbgcolor));
                        btn1.setInputType(InputType.TYPE_NULL);
                    }

                } else {
                    Helpers.alertWithOk(SignIn.this, message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (URL.equals(Webapis.checkemail)) {
            Log.e(TAG, "onVolleyResponseGet: checkemailres received");
            // JSON errors in this branch are not caught here; they propagate through the method's
            // throws clause to VolleyResponse.
            JSONObject checkemail_job = new JSONObject(response);
            String status = checkemail_job.getString("status");
            String message = checkemail_job.getString("message");
            if (status.equals("success")) {
                String type = checkemail_job.getString("type");
                // "New" sends the user to CreateProfile with the provider type and id. "Exists"
                // logs in with the username and password returned by the server, which produces a
                // second reply through the login branch. Any other type does nothing.
                if (type.equals("New")) {
                    Intent in = new Intent(this, CreateProfile.class);
                    in.putExtra("socialtype", social_type);
                    in.putExtra("socialid", social_idfinal);
                    startActivity(in);
                } else if (type.equals("Exists")) {
                    String username = checkemail_job.getString("username");
                    String password = checkemail_job.getString("password");
                    signInApiCall(username, password);
                }
            } else {
                Helpers.alertWithOk(SignIn.this, message);
            }
        }
    }

    /**
     * onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume; starting a service that is already running only delivers it
        // another start command.
        Intent in = new Intent(this, Playlocationbroad.class);
        startService(in);
    }

    /**
     * onActivityResult()
     * @param requestCode -request code
     * @param resultCode  -Result code
     * @param data        -intent data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are routed by request code. Code 64206 goes to the Facebook callback manager,
        // 140 to the Twitter button, RC_SIGN_IN to the Google handler, and every other code is
        // treated as a LinkedIn result.
        if (requestCode== 64206) {
            session.setStoreData("google_loginstate","notconnected");
            mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode==140) {
            session.setStoreData("google_loginstate","notconnected");
            twitter_login_button.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == RC_SIGN_IN) {
            // The Google branch leaves google_loginstate alone, because handleSignInResult sets it
            // from the outcome.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            Log.e(TAG, "onActivityResult: data :" + result);
            handleSignInResult(result);
        } else {
            // resultCode is not checked here; after LISessionManager processes the result,
            // getUserData always requests the LinkedIn profile.
            LISessionManager.getInstance(getApplicationContext()).onActivityResult(this, requestCode, resultCode, data);
            Log.e(TAG, "onActivityResult: data :" + data);
            getUserData();
        }
    }

    /**
     * FacebookLogin()
     *  Facebook Login
     * GETTING USER DETAILS INTO LOCAL VARIABLES
     */
    public void FacebookLogin() {
        // Asks for profile, email, birthday and friends access before the login button is clicked.
        login_button.setReadPermissions(Arrays.asList("public_profile", "email", "user_birthday", "user_friends"));
        login_button.performClick();
        // The callback registered here fires only after onActivityResult hands the result to
        // mFacebookCallbackManager, which happens after this method returns.
        login_button.registerCallback(mFacebookCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                // Two independent async requests follow: a "me" request whose reply triggers
                // checkEmailSocialApi, and a friends batch that only fills fblistfinal. The lookup
                // does not wait for the friends list.
                final AccessToken accessToken = loginResult.getAccessToken();
                Log.i("accessToken", "" + accessToken.toString());
                Log.i("loginResult", "" + loginResult.toString());

                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                Log.v("LoginActivity", response.toString());
                                try {

                                    // If a field such as email is missing, getString throws and
                                    // the later fields keep their earlier values. The session
                                    // writes and checkEmailSocialApi still run after the catch.
                                    fbid = object.getString("id");
                                    fb_name = object.getString("name");
                                    fb_email = object.getString("email");
                                    fb_gender = object.getString("gender");
                                    // The picture URL is built from the access token's user id,
                                    // not from the id field of the response.
                                    fb_profile_pic = "https://graph.facebook.com/" + accessToken.getUserId() + "/" + "picture?type=large".replace(" ", "%20");
                                    Log.i("fb_email","fb_email :"+fb_email);
                                    System.out.println(fbid + ", "+fb_name+", "+fb_email+", "+fb_gender+", "+fb_profile_pic);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                session.setStoreData("social_username",fb_name);
                                session.setStoreData("social_email",fb_email);
                                session.setStoreData("social_photourl",fb_profile_pic);

                                // The Facebook id becomes the social id, and the lookup is made by
                                // email.
                                checkEmailSocialApi(fb_email, "", fbid);
                            }
                        });
                GraphRequestBatch batch = new GraphRequestBatch(
                        GraphRequest.newMyFriendsRequest(accessToken, new GraphRequest.GraphJSONArrayCallback() {
                            @Override
                            public void onCompleted(JSONArray jsonArray, GraphResponse response) {
                                Log.v("JSONArray", "JSONArray" + jsonArray.toString());
                                Log.v("json lenght", "json length" + jsonArray.length());

                                // Each friend id is appended, and fblistfinal is rebuilt on every
                                // pass; friends 11 and 22 give "11,22".
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    try {
                                        String getfbid = jsonArray.getJSONObject(i).getString("id");
                                        fblist = fblist + "," + getfbid;
                                        fblistfinal=fblist.replaceFirst(",","");
                                        Log.v("getfbid", "getfbid :" + getfbid);
                                        Log.v("getfbfreindslist", "getfbfreindslist :" + fblistfinal);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        })
                );

                Bundle parameters = new Bundle();
                // The fields parameter must list email and gender, or the "me" request may omit
                // them and onCompleted would throw on getString.
                parameters.putString("fields", "id,name,email,gender, birthday");
                request.setParameters(parameters);
                request.executeAsync();
                batch.executeAsync();

            }
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
                Log.i("FacebookException", "" + e.toString());
            }
        });

    }

    /**
     * Logs the package's signing key hash.
     */
    public void generateHashkey() {
        // Takes the SHA digest of each signing certificate of the named package and logs it in
        // Base64 without line breaks. A missing package or algorithm is only logged at debug
        // level.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.lrs_randds",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e(TAG, "generateHashkey: packagename :"+info.packageName);
                Log.e(TAG, "generateHashkey: hashkey :"+ Base64.encodeToString(md.digest(), Base64.NO_WRAP));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, e.getMessage(), e);
        } catch (NoSuchAlgorithmException e) {
            Log.d(TAG, e.getMessage(), e);
        }
    }

    /**
     * LinkedIn scope of basic profile plus email address, used by login_linkedin.
     */
    private static Scope buildScope() {
        return Scope.build(Scope.R_BASICPROFILE, Scope.R_EMAILADDRESS);
    }

    ///////////////////////
//LINKEDIN LOGIN CODE//
    //////////////////////
    public void login_linkedin() {

        // Starts the LinkedIn authorization; the profile fetch is started later by the fallback
        // branch of onActivityResult, which calls getUserData.
        LISessionManager.getInstance(getApplicationContext()).init(SignIn.this, buildScope(), new AuthListener() {
            @Override
            public void onAuthSuccess() {
                // The access token's string form is parsed as JSON to read accessTokenValue; a
                // parse failure leaves linkedin_id as it was and only prints the trace.
                linkedin_idobj = LISessionManager.getInstance(SignIn.this).getSession().getAccessToken().toString();
                try {
                    JSONObject job = new JSONObject(linkedin_idobj);
                    linkedin_id = job.getString("accessTokenValue");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e(TAG, "onAuthSuccess: linkedId received");

            }

            @Override
            public void onAuthError(LIAuthError error) {
                // Auth failures show the error text in a long toast.
                Toast.makeText(getApplicationContext(), "failed" + error.toString(),
                        Toast.LENGTH_LONG).show();
            }
        }, true);
    }
    public void getUserData() {
        // GET request to topCardUrl. A success passes the JSON body to setUserProfile, and an
        // error does nothing.
        APIHelper apiHelper = APIHelper.getInstance(getApplicationContext());
        apiHelper.getRequest(SignIn.this, topCardUrl, new ApiListener() {
            @Override
            public void onApiSuccess(ApiResponse result) {
                try {
                    Log.e(TAG, "onApiSuccess: linkedintotalresjson : "+result.toString());
                    setUserProfile(result.getResponseDataAsJson());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onApiError(LIApiError error) {
            }
        });
    }
    public void setUserProfile(JSONObject response) {
        try {
            Log.e(TAG, "setUserProfile: linkedinjob : "+response);

            // Each of the three profile fields is either stored or set to empty, so values left by
            // an earlier provider's login are not reused.
            String linkedin_email = "";
            if (response.has("emailAddress")) {
                linkedin_email = response.get("emailAddress").toString();
                session.setStoreData("social_email",linkedin_email);
            } else {
                session.setStoreData("social_email","");
            }
            if (response.has("formattedName")) {
                String linkedin_username = response.get("formattedName").toString();
                session.setStoreData("social_username",linkedin_username);
            } else {
                session.setStoreData("social_username","");
            }
            if (response.has("pictureUrl")) {
                String linkedin_photo = response.get("pictureUrl").toString();
                session.setStoreData("social_photourl",linkedin_photo);
            } else {
                session.setStoreData("social_photourl","");
            }

            Log.e(TAG, "setUserProfile: linkedin linkedin_email : "+linkedin_email);
            // optString returns an empty string when "id" is absent, so the lookup still runs with
            // an empty social id.
            checkEmailSocialApi(linkedin_email, "", response.optString("id"));

        } catch ( Exception e) {
            e.printStackTrace();
        }
    }

    ///////////////////////
//Google  LOGIN CODE//
    //////////////////////
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult:" + result.isSuccess());
        // On success the state becomes "connected", the account's id, email, name and photo go to
        // the session, and the lookup is made by email and Google id.
        if (result.isSuccess()) {
            session.setStoreData("google_loginstate","connected");
            GoogleSignInAccount acct = result.getSignInAccount();
            Log.e(TAG, "handleSignInResult: acct :"+acct.getId());
            Log.e(TAG, "handleSignInResult: name :"+acct.getDisplayName());
            Log.e(TAG, "handleSignInResult: demail :"+acct.getEmail());
            Log.e(TAG, "handleSignInResult: photo :"+acct.getPhotoUrl());

            String google_id = acct.getId();
            String google_email = acct.getEmail();
            String google_username = acct.getDisplayName();
            // An account without a photo stores an empty photo URL instead of the string "null".
            if (acct.getPhotoUrl()== null || acct.getPhotoUrl().equals("null")){
                session.setStoreData("social_photourl","");
            } else {
                String google_photo = acct.getPhotoUrl().toString();
                session.setStoreData("social_photourl",google_photo);
            }

            session.setStoreData("social_email",google_email);
            session.setStoreData("social_username",google_username);

            checkEmailSocialApi(google_email,"",google_id);

        } else {
            // A failed or cancelled Google sign-in only records "notconnected" and logs.
            session.setStoreData("google_loginstate","notconnected");
            Log.e(TAG, "handleSignInResult: ");
        }
    }

    private void revokeGplusAccess() {
        // Clears the default account, revokes access and disconnects; the callback reconnects the
        // client once the revoke completes.
        Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
        Plus.AccountApi.revokeAccessAndDisconnect(mGoogleApiClient)
                .setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        Log.e(TAG, "User access revoked!");
                        mGoogleApiClient.connect();
                    }

                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the disconnect in onStop, so the client is connected only while the activity
        // is visible.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, and Welcome is then started as the next screen.
        super.onBackPressed();

        Intent in = new Intent(this, Welcome.class);
        startActivity(in);
    }

    // Logs Google API client connection failures
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e(TAG, "onConnectionFailed: connectionResult :" + connectionResult);

    }

    public void sharecontent() {
        // Builds a Facebook ShareLinkContent for a fixed link; the built object is kept only in a
        // local variable.
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse("https://developers.facebook.com"))
                .build();
    }
}
