/*
 * Runs the first step of sign-up: it collects a profile picture, names, username, an email or
 * phone number with country code, and a password, validates them locally, and asks the server
 * whether the username, email and phone are free before opening SignupStep2. It also offers social
 * sign-in through Facebook, Twitter, LinkedIn and Google. Each social path stores the fetched
 * profile in SessionManager and calls checkEmailSocialApi; the server reply either opens
 * CreateProfile or logs in through signInApiCall, which saves the user's details and opens Home.
 * Every server reply arrives in onVolleyResponseGet, which branches on the endpoint URL. A
 * background thread reverse-geocodes the stored location to pre-fill the country code.
 */
package com.fenravan.registration;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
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
import com.fenravan.commonusedclasses.CountryCodeSelection;
import com.fenravan.home.Home;
import com.fenravan.rest.VolleyResponse;
import com.fenravan.rest.Webapis;
import com.fenravan.utils.ConnectionDetector;
import com.fenravan.utils.Helpers;
import com.fenravan.utils.SessionManager;
import com.fenravan.widgets.NetworkCIV;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity serves as the click listener for every button, the receiver of all Volley replies
 * and the Google API client callback target, so all flows meet here and share its fields. Request
 * codes 0, 1, 3, RC_SIGN_IN, 140 and 64206 are handled separately in onActivityResult, and any
 * other code falls through to the LinkedIn handler.
 */
public class SignUp extends AppCompatActivity implements View.OnClickListener, VolleyResponse.VolleyResponseListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    TextInputEditText signup_firstname_tie, signup_lastname_tie, signup_username_tie, signup_emailid_tie, signup_phonenumber_tie, signup_password_tie, signup_confirmpassword_tie;
    Button signup_next_btn;
    LinearLayout signup_alreadyexist_ll;
    RelativeLayout signup_countrycode_rl;
    NetworkCIV signup_userprofilepic_iv;
    ImageView signup_fb_iv, signup_twitter_iv, signup_linkedin_iv, signup_googleplus_iv, signup_username_avail_iv, signup_eye_iv, signup_confirmeye_iv;
    TextView signup_countrycode_tv;
    EditText signup_countrycode_tie;
    SessionManager session;
    /**
     * savedImagePath holds the absolute path of the last PNG written by saveBitmapIntoSdcard.
     * usernameavailable_api holds the first-plus-last-name string used for username auto-fill.
     */
    String savedImagePath, user_details_upload, usernameavailable_api;
    ConnectionDetector con;
    Context context;
    /**
     * username_validation turns true on the first change to the username field and then stops the
     * auto-fill from first and last name. usernameapi_validate is set only by the availability
     * reply and gates the username step in Validated.
     */
    Boolean username_validation = false, usernameapi_validate = false;
    /**
     * Request code for the country picker. Its value 3 differs from the camera (0), gallery (1)
     * and Google (4) codes, so onActivityResult can tell these results apart.
     */
    int countrycode_Requestcode = 3;
    /**
     * Static folder under external storage, assigned by createBaseDirctory before each picture
     * save.
     */
    private static File dir = null;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9._-]+\\.+[a-z]+";
    //facebook
    private LoginButton login_button;
    /**
     * Filled by the Facebook Graph callbacks. fblist builds up as ",id1,id2", and fblistfinal is
     * the same list with its first comma removed.
     */
    String fb_name, fb_email = "", fb_profile_pic, fbid, fb_gender = "", fblist = "", fblistfinal = "";
    CallbackManager mFacebookCallbackManager;
    //google plus
    private GoogleApiClient mGoogleApiClient;

    /**
     * Request code for the Google sign-in intent, routed to handleSignInResult.
     */
    private static final int RC_SIGN_IN = 4;


    private ConnectionResult mConnectionResult;

    private SignInButton btnSignIn;

    private boolean mIntentInProgress;
    private boolean mSignInClicked;
    //twitter
    TwitterLoginButton twitter_login_button;
    //linkedin
    private static final String host = "api.linkedin.com";
    /**
     * Asks LinkedIn for a chosen field set. setUserProfile later reads emailAddress,
     * formattedName, pictureUrl and id from the reply.
     */
    private static final String topCardUrl = "https://" + host + "/v1/people/~:(id,email-address,formatted-name,phone-numbers,public-profile-url,picture-url,picture-urls::(original))";
    /**
     * linkedin_idobj is the access token's string form, parsed as JSON in login_linkedin.
     * linkedin_id receives its accessTokenValue entry.
     */
    String linkedin_id, linkedin_idobj;
    //firebase device token
    RegistrationIntentService regserv;
    /**
     * Static, so it outlives this activity. onCreate fills it with the Firebase token and mirrors
     * it under the session key "deviceid". signInApiCall sends it as user_device_id.
     */
    public static String device_id = "";
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private static final String TAG = "SignUp";
    private static final int PROFILE_PIC_SIZE = 400;
    /**
     * Package name that generateHashkey looks up. printKeyHash instead uses the running app's own
     * package name.
     */
    public static final String PACKAGE = "com.lrs_randds";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private boolean isReceiverRegistered;
    /**
     * Written by getAddressDetails on its worker thread from the session's stored coordinates.
     */
    double fromlatitude, fromlongitude;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised and the callback manager created before setContentView, because
        // the inflated layout contains a Facebook LoginButton. onActivityResult later forwards
        // Facebook results to this same manager.
        FacebookSdk.sdkInitialize(getApplicationContext());
        mFacebookCallbackManager = CallbackManager.Factory.create();
        setContentView(R.layout.activity_signup);

        session = new SessionManager(this);
        con = new ConnectionDetector(this);
        context = getApplicationContext();
        signup_firstname_tie = (TextInputEditText) findViewById(R.id.signup_firstname_tie);
        signup_lastname_tie = (TextInputEditText) findViewById(R.id.signup_lastname_tie);
        signup_username_tie = (TextInputEditText) findViewById(R.id.signup_username_tie);
        signup_emailid_tie = (TextInputEditText) findViewById(R.id.signup_emailid_tie);
        signup_phonenumber_tie = (TextInputEditText) findViewById(R.id.signup_phonenumber_tie);
        signup_password_tie = (TextInputEditText) findViewById(R.id.signup_password_tie);
        signup_confirmpassword_tie = (TextInputEditText) findViewById(R.id.signup_confirmpassword_tie);
        signup_next_btn = (Button) findViewById(R.id.signup_next_btn);
        signup_alreadyexist_ll = (LinearLayout) findViewById(R.id.signup_alreadyexist_ll);
        signup_countrycode_rl = (RelativeLayout) findViewById(R.id.signup_countrycode_rl);
        signup_userprofilepic_iv = (NetworkCIV) findViewById(R.id.signup_userprofilepic_iv);
        signup_fb_iv = (ImageView) findViewById(R.id.signup_fb_iv);
        signup_twitter_iv = (ImageView) findViewById(R.id.signup_twitter_iv);
        signup_linkedin_iv = (ImageView) findViewById(R.id.signup_linkedin_iv);
        signup_googleplus_iv = (ImageView) findViewById(R.id.signup_googleplus_iv);
        signup_username_avail_iv = (ImageView) findViewById(R.id.signup_username_avail_iv);
        signup_countrycode_tv = (TextView) findViewById(R.id.signup_countrycode_tv);
        login_button = (LoginButton) findViewById(R.id.login_button);
        btnSignIn = (SignInButton) findViewById(R.id.btn_sign_in);
        twitter_login_button = (TwitterLoginButton) findViewById(R.id.twitter_login_button);
        signup_eye_iv = (ImageView) findViewById(R.id.signup_eye_iv);
        signup_confirmeye_iv = (ImageView) findViewById(R.id.signup_confirmeye_iv);

        //set show current pasword to hide
        session.setStoreData("signup_password", "hidepswd");
        // Both toggle keys start at "hidepswd", so the first tap on either eye icon reveals that
        // field. passwordViewHidePswd and confirmPasswordViewHidePswd switch between states by
        // reading these keys.
        session.setStoreData("signup_confirmpassword", "hidepswd");

        // Defining keyboard done action for each field
        signup_firstname_tie.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Every field gets a Done action instead of Next on the keyboard.
        signup_lastname_tie.setImeOptions(EditorInfo.IME_ACTION_DONE);
        signup_username_tie.setImeOptions(EditorInfo.IME_ACTION_DONE);
        signup_emailid_tie.setImeOptions(EditorInfo.IME_ACTION_DONE);
        signup_phonenumber_tie.setImeOptions(EditorInfo.IME_ACTION_DONE);
        signup_password_tie.setImeOptions(EditorInfo.IME_ACTION_DONE);
        signup_confirmpassword_tie.setImeOptions(EditorInfo.IME_ACTION_DONE);

        //set on click listener
        signup_userprofilepic_iv.setOnClickListener(this);
        // All these views route to the single onClick switch, which branches on the view id.
        signup_fb_iv.setOnClickListener(this);
        signup_twitter_iv.setOnClickListener(this);
        signup_linkedin_iv.setOnClickListener(this);
        signup_googleplus_iv.setOnClickListener(this);
        btnSignIn.setOnClickListener(this);
        signup_next_btn.setOnClickListener(this);
        signup_alreadyexist_ll.setOnClickListener(this);
        signup_countrycode_rl.setOnClickListener(this);
        signup_eye_iv.setOnClickListener(this);
        signup_confirmeye_iv.setOnClickListener(this);
        // The availability tick stays hidden until a success reply from the username check shows
        // it.
        signup_username_avail_iv.setVisibility(View.GONE);

        //to get address details, off the UI thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Geocoder lookups block, so getAddressDetails runs on this worker thread. It
                // posts its only view update back through runOnUiThread.
                getAddressDetails();
            }
        }).start();
        //log the app's key hash
        printKeyHash(this);

        //firebase device token
        device_id = FirebaseInstanceId.getInstance().getToken();
        // The token may not exist yet at this point. The Next button handler re-reads the stored
        // value and fetches it again if it is empty.
        session.setStoreData("deviceid", device_id);

        Log.e(TAG, "onCreate: deviceID :" + device_id);
        // Only the default profile plus email is requested. enableAutoManage ties the client's
        // connection to this activity's lifecycle and reports failures to onConnectionFailed here.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        //twitter login
        twitter_login_button.setCallback(new com.twitter.sdk.android.core.Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                Log.e(TAG, "success: ");
                // The Twitter result gives a user id and username but no email or photo here.
                // Email and photo URL are therefore stored empty, and the username is sent in
                // place of an email. Other providers do the reverse.
                final TwitterSession twitter_session = result.data;

                String msg = "@" + twitter_session.getUserName() + " logged in! (#" + twitter_session.getUserId() + ")";

                String twitter_id = String.valueOf(twitter_session.getUserId());
                String twitter_username = twitter_session.getUserName();

                session.setStoreData("social_email", "");
                session.setStoreData("social_username", twitter_username);
                session.setStoreData("social_photourl", "");

                checkEmailSocialApi("", twitter_username, twitter_id);
            }

            @Override
            public void failure(TwitterException exception) {
                Log.e(TAG, "failure: ");
            }
        });


        // After a keyboard action on the last-name field, if both names are filled and the user
        // has not typed a username, the username becomes the two names joined without a space:
        // "Ana" and "Lee" give "AnaLee". Returning false lets the default editor handling
        // continue.
        signup_lastname_tie.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    Log.i("IME_ACTION_SEARCH", "IME_ACTION_SEARCH ifcalled: ");

                    if (signup_firstname_tie.getText().toString().length() == 0 || signup_lastname_tie.getText().toString().length() == 0) {


                        Helpers.alertWithOk(SignUp.this, getResources().getString(R.string.error_userempty));
                    } else {

                        // setText on the username field fires its TextWatcher, which sets
                        // username_validation to true. The auto-fill therefore happens at most
                        // once, and any later user edit is never overwritten.
                        if (username_validation == false) {
                            usernameavailable_api = signup_firstname_tie.getText().toString() + signup_lastname_tie.getText().toString();
                            signup_username_tie.setText(signup_firstname_tie.getText().toString() + signup_lastname_tie.getText().toString());
                        }
                    }
                } else {
                    Log.i("IME_ACTION_SEARCH", "IME_ACTION_SEARCH else called: ");
                }
                return false;
            }
        });

        signup_username_tie.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN runs the auto-fill. Returning false leaves the touch to the
                // field, so it still gains focus and places the cursor.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (signup_firstname_tie.getText().toString().length() == 0 || signup_lastname_tie.getText().toString().length() == 0) {


                            Helpers.alertWithOk(SignUp.this, getResources().getString(R.string.error_userempty));
                        } else {
                            if (username_validation == false) {
                                usernameavailable_api = signup_firstname_tie.getText().toString() + signup_lastname_tie.getText().toString();
                                signup_username_tie.setText(usernameavailable_api);
                            }
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        signup_username_tie.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each edit, including the programmatic auto-fill, marks the username as touched
                // and sends one availability request per change, so a typed word produces several
                // requests. The reply for the final text sets usernameapi_validate.
                username_validation = true;
                Log.e(TAG, "onTextChanged: lenght :" + signup_username_tie.getText().toString().length());
                if (signup_username_tie.getText().toString().length() == 0) {
                    // Clearing the field hides the tick without sending a request.
                    // usernameapi_validate keeps its last value, but Validated rejects an empty
                    // username first anyway.
                    signup_username_avail_iv.setVisibility(View.INVISIBLE);
                } else {

                    userNameAvailabilityChecking(signup_username_tie.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e(TAG, "afterTextChanged: entered");
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Every branch except the two eye toggles first checks connectivity and shows an alert
        // with no further action when offline.
        switch (view.getId()) {
            case R.id.signup_countrycode_rl:
                if (!con.isConnectingToInternet()) {
                    Helpers.alertWithOk(this, getResources().getString(R.string.error_internet));
                } else {
                    Intent inc = new Intent(this, CountryCodeSelection.class);
                    // The picker's answer arrives in onActivityResult under
                    // countrycode_Requestcode and is written into signup_countrycode_tv.
                    startActivityForResult(inc, countrycode_Requestcode);
                }
                break;


            case R.id.signup_userprofilepic_iv:

                if (!con.isConnectingToInternet()) {
                    Helpers.alertWithOk(this, getResources().getString(R.string.error_internet));
                } else {
                    chooseUploadPic();
                }
                break;
            case R.id.signup_eye_iv:
                passwordViewHidePswd();
                break;
            case R.id.signup_confirmeye_iv:
                confirmPasswordViewHidePswd();
                break;
            case R.id.signup_next_btn:
                if (!con.isConnectingToInternet()) {
                    Helpers.alertWithOk(this, getResources().getString(R.string.error_internet));
                } else {
                    if (Validated()) {
                        // The session copy is preferred. A fresh Firebase token is fetched and
                        // stored only when the saved one is empty.
                        device_id = session.getStoreData("deviceid");
                        if (device_id.length() == 0) {
                            device_id = FirebaseInstanceId.getInstance().getToken();
                            session.setStoreData("deviceid", device_id);
                        }
                        Log.i(TAG, "onClick: " + device_id);
                        // Runs only after every local check passes. Navigation to step 2 happens
                        // later, in the chkuserdata_signup branch of onVolleyResponseGet.
                        SignupStep1ApiCall();
                    }
                }
                break;
            case R.id.signup_alreadyexist_ll:
                if (!con.isConnectingToInternet()) {
                    Helpers.alertWithOk(this, getResources().getString(R.string.error_internet));
                } else {
                    Intent signin_in = new Intent(this, SignIn.class);
                    startActivity(signin_in);
                }
                break;
            case R.id.signup_fb_iv:
                if (!con.isConnectingToInternet()) {
                    Helpers.alertWithOk(this, getResources().getString(R.string.error_internet));
                } else {
                    // Each social button clears the id from a previous attempt and records the
                    // provider type first. checkEmailSocialApi sends social_type, and the
                    // CreateProfile intent forwards both fields.
                    social_idfinal = "";
                    social_type = getResources().getString(R.string.socialmedia_fbtype);
                    FacebookLogin();
                }
                break;
            case R.id.signup_twitter_iv:

                if (!con.isConnectingToInternet()) {
                    Helpers.alertWithOk(this, getResources().getString(R.string.error_internet));
                } else {
                    social_idfinal = "";
                    social_type = getResources().getString(R.string.socialmedia_twittertype);

                    // The visible icon drives the layout's TwitterLoginButton. Its result comes
                    // back through onActivityResult with request code 140 and is handed to that
                    // button.
                    twitter_login_button.performClick();
                }
                break;
            case R.id.signup_linkedin_iv:
                if (!con.isConnectingToInternet()) {
                    Helpers.alertWithOk(this, getResources().getString(R.string.error_internet));
                } else {
                    social_idfinal = "";
                    social_type = getResources().getString(R.string.socialmedia_linkedintype);
                    login_linkedin();
                }
                break;
            case R.id.signup_googleplus_iv:
                if (!con.isConnectingToInternet()) {
                    Helpers.alertWithOk(this, getResources().getString(R.string.error_internet));
                } else {
                    social_idfinal = "";
                    social_type = getResources().getString(R.string.socialmedia_googleplus);
                    // If the client is already connected, the previously chosen default account is
                    // cleared first. The client is then disconnected and reconnected before the
                    // sign-in intent is built.
                    if (mGoogleApiClient.isConnected()) {
                        mGoogleApiClient.clearDefaultAccountAndReconnect();
                    }
                    mGoogleApiClient.disconnect();
                    mGoogleApiClient.connect();
                    System.err.println("LOG OUT ^^^^^^^^^^^^^^^^^^^^ SUCESS");
                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                    // The chosen account returns under RC_SIGN_IN and is unpacked in
                    // onActivityResult before handleSignInResult runs.
                    startActivityForResult(signInIntent, RC_SIGN_IN);
                }
                break;
        }
    }

    //get camera picture with dialog box
    public void chooseUploadPic() {
        // A title-less dialog with a transparent background offers camera or gallery. Each choice
        // starts its activity and then cancels the dialog, and setCancelable lets back or an
        // outside tap dismiss it.
        final Dialog dialog;
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_cameraandgallery);
        LinearLayout dialog_camera_picker_ll, dialog_gallery_picker_ll;

        dialog_camera_picker_ll = (LinearLayout) dialog.findViewById(R.id.dialog_camera_picker_ll);
        dialog_gallery_picker_ll = (LinearLayout) dialog.findViewById(R.id.dialog_gallery_picker_ll);

        dialog_camera_picker_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNewCamera();
                dialog.cancel();
            }
        });

        dialog_gallery_picker_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getImageFromGallery();
                dialog.cancel();
            }
        });
        dialog.show();
        dialog.setCancelable(true);
    }

    /**
     * Launches the camera under request code 0 and asks it to write a full-size image to a file at
     * pathin.
     */
    public void openNewCamera() {        //open camera
        Log.d("Image ", "take");
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        cameraIntent.putExtra("android.intent.extra.screenOrientation",
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The path is the storage root plus "/fenravan<millis>.jpg", so this file sits at the root
        // with that name prefix, not inside the fenravan folder.
        pathin = Environment.getExternalStorageDirectory() + "/fenravan" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        output1 = Uri.fromFile(new File(pathin));
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, output1);

        // pathin is kept in a field so onActivityResult can read the image from it when the camera
        // returns no data URI.
        startActivityForResult(cameraIntent, 0);
    }

    public void getImageFromGallery() {
        Intent i = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The gallery result returns under request code 1 with a content URI in the intent data.
        startActivityForResult(i, 1);
    }

    /**
     * output1 and pathin are assigned only in openNewCamera and read back in onActivityResult.
     */
    private Uri output1;
    private String pathin;

    /**
     * Only RESULT_OK is handled, so a cancelled picker, camera or login does nothing. The whole
     * dispatch sits in one try, so an exception in any branch is only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            Log.e(TAG, "onActivityResult: request code :" + requestCode);
            if (resultCode == Activity.RESULT_OK) {
                Log.e(TAG, "onActivityResult: data :" + data);
                // Code 0 is the camera. Depending on the camera app, the picture arrives either as
                // a content URI in data or only as the file at pathin.
                if (requestCode == 0) {

                    if (data != null && data.getData() != null) {
                        try {
                            Uri selectedImageUri = data.getData();

                            Bitmap yourbitmap = getImage1(getRealPathFromURI(selectedImageUri));

                            long timetaken = System.currentTimeMillis();
                            // Every picture path ends the same way: decode and rotate with
                            // getImage1, save as "<millis>.png" in the app folder, then
                            // updatePhotoItem sets pic_path, which Validated requires.
                            savedImagePath = saveBitmapIntoSdcard(yourbitmap, timetaken + ".png");
                            updatePhotoItem(savedImagePath);
                        } catch (IOException e1) {
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    } else {
                        try {
                            // no data URI returned: the camera wrote the picture to pathin
                            Bitmap yourbitmap = getImage1(pathin);

                            long timetaken = System.currentTimeMillis();
                            savedImagePath = saveBitmapIntoSdcard(yourbitmap, timetaken + ".png");
                            updatePhotoItem(savedImagePath);

                        } catch (IOException e1) {
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }


                } else if (requestCode == 1) {
                    try {
                        // Code 1 is the gallery. Its content URI is turned into a file path so
                        // getImage1 can decode it and read its EXIF data.
                        Uri selectedImageUri = data.getData();
                        Bitmap b = getImage1(getRealPathFromURI(selectedImageUri));

                        long timetaken = System.currentTimeMillis();
                        savedImagePath = saveBitmapIntoSdcard(b, timetaken + ".png");
                        updatePhotoItem(savedImagePath);
                    } catch (Exception e) {
                    }
                } else if (requestCode == countrycode_Requestcode) {

                    data.getStringExtra("countryname");
                    // The picker returns the code string that is displayed here. Validated
                    // requires it whenever a phone number is given, and it is prefixed to the
                    // phone number sent to the server.
                    String countrycode_code = data.getStringExtra("countrycode");
                    signup_countrycode_tv.setText(countrycode_code);

                } else if (requestCode == RC_SIGN_IN) {
                    GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                    Log.e(TAG, "onActivityResult: data :" + result);
                    handleSignInResult(result);
                } else if (requestCode == 140) {
                    // Request codes 140 and 64206 are passed to the Twitter button and the
                    // Facebook callback manager, which deliver their results to the callbacks
                    // registered earlier.
                    twitter_login_button.onActivityResult(requestCode, resultCode, data);
                } else if (requestCode == 64206) {
                    mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
                } else {
                    // Every request code not matched above is treated as a LinkedIn result. After
                    // the session manager consumes it, getUserData fetches the profile.
                    LISessionManager.getInstance(getApplicationContext()).onActivityResult(this,
                            requestCode, resultCode, data);
                    Log.e(TAG, "onActivityResult: data :" + data);
                    getUserData();
                }
            }
        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Decodes the file in two passes: the first reads only the dimensions, the second decodes a
     * downsampled ARGB_8888 bitmap, which is then rotated upright using the EXIF orientation. Any
     * failure is caught, and the method returns null.
     */
    public Bitmap getImage1(String imagePath1) throws IOException {

        Bitmap scaledBitmap = null;
        try {
            // Part 1: read the image bounds only
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(imagePath1, options);

            // Part 2: Scale image
            int scale_value = 1, scaleWidth = options.outWidth, scaleHeight = options.outHeight;
            // Halves the width while half of it is still at least 380, doubling the sample size
            // each time. For 3000x4000: 3000 to 1500 (size 2), 1500 to 750 (size 4), then 375 <
            // 380 stops, giving about 750x1000. Widths under 760 keep a size of 1. Only the width
            // drives the loop.
            int limit = 380;
            while (scaleWidth / 2 >= limit) {
                scaleWidth /= 2;
                scaleHeight /= 2;
                scale_value *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inDither = false;
            // inSampleSize is a power of two, so the decoder reduces each side by exactly that
            // factor.
            options.inSampleSize = scale_value;
            options.inScaled = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;


            Bitmap sampledSrcBitmap = BitmapFactory.decodeFile(imagePath1, options);
            ExifInterface exifyahoo = new ExifInterface(imagePath1);


            Matrix matrixyahoo = new Matrix();

            String Orientation = exifyahoo.getAttribute(ExifInterface.TAG_ORIENTATION);

            // getImage1 always passes a file URI here, so rotationForImage takes its EXIF branch
            // and returns 0, 90, 180 or 270.
            float rotationAngle = rotationForImage(this, Uri.fromFile(new File(imagePath1)));
            if (rotationAngle != 0) {
                matrixyahoo.preRotate(rotationAngle);
            }
            // Applies the rotation while copying. With no rotation the matrix is identity, and the
            // copy keeps the sampled size.
            scaledBitmap = Bitmap.createBitmap(sampledSrcBitmap, 0, 0, sampledSrcBitmap.getWidth(), sampledSrcBitmap.getHeight(), matrixyahoo, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return scaledBitmap;
    }

    /**
     * Queries the MediaStore DATA column for the given content URI and returns the file path in
     * the first row.
     */
    public String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = null;
        int column_index = 0;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            // managedQuery ties the cursor to this activity's lifecycle, so the cursor is not
            // closed here.
            cursor = managedQuery(contentUri, proj, null, null, null);
            column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor.getString(column_index);
    }

    private File file = null;

    /**
     * Writes the bitmap as a PNG named "/fenravan" plus filename inside the app folder: "123.png"
     * becomes ".../fenravan/fenravan123.png". It returns the absolute path, or null if the write
     * throws.
     */
    private String saveBitmapIntoSdcard(Bitmap finalBitmap, String filename)
            throws IOException {
        String path1 = null;
        // Sets the static dir field used just below, so it has to run before the File is built.
        createBaseDirctory();
        try {
            Date date;
            date = new Date();
            // The File is kept in the file field, and onVolleyResponseGet passes it to
            // SignupStep2.saveFilepath after step 1 succeeds.
            file = new File(dir, "/fenravan" + filename);
            OutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            path1 = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path1;
    }

    private String pic_path = "";

    /**
     * Shows the saved picture in the avatar view. Setting pic_path to a non-empty value satisfies
     * the first check in Validated.
     */
    public void updatePhotoItem(String path) {

        signup_userprofilepic_iv.setImageURI(Uri.parse(path));
        pic_path = path;
        Log.e("pic_path", "pic_path" + pic_path);
    }

    /**
     * Returns clockwise degrees. A content URI reads the MediaStore ORIENTATION column, a file URI
     * maps its EXIF orientation tag, and any other scheme, an empty cursor or an exception gives
     * 0.
     */
    public float rotationForImage(Context context, Uri uri) {
        try {
            if (uri.getScheme().equals("content")) {
                String[] projection = {MediaStore.Images.ImageColumns.ORIENTATION};
                Cursor c = context.getContentResolver().query(uri, projection, null, null, null);
                if (c.moveToFirst()) {
                    return c.getInt(0);
                }
            } else if (uri.getScheme().equals("file")) {
                try {
                    // A missing tag defaults to ORIENTATION_NORMAL, which maps to 0 degrees.
                    ExifInterface exif = new ExifInterface(uri.getPath());
                    int rotation = (int) exifOrientationToDegrees(
                            exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                    ExifInterface.ORIENTATION_NORMAL));
                    return rotation;
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Only the three pure rotation tags map to angles. Normal, mirrored and transposed
     * orientations all give 0.
     */
    private static float exifOrientationToDegrees(int exifOrientation) {
        float degrees = 0;
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            degrees = 90f;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            degrees = 180f;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            degrees = 270f;
        }
        return degrees;
    }

    /**
     * Points dir at "<external root>/fenravan" and tries to create it. mkdir returns false both
     * when the folder already exists and when creation fails, and both cases continue.
     */
    public void createBaseDirctory() {
        String extStorageDirectory = Environment.getExternalStorageDirectory()
                .toString();
        dir = new File(extStorageDirectory + "/fenravan");
        boolean success = dir.mkdir();
        if (success) {
            System.out.println("Directory created");
        } else {
            System.out.println("Directory is not created or exists");
        }

    }

    //validation
    public boolean Validated() {
        // Checks fields in a fixed order and stops at the first failure, showing a single alert
        // or, for a taken username, a field error. It returns true only when every check passes.
        boolean validstatus = false;
        Log.e(TAG, "Validated: pic_patht :" + pic_path);
        // A profile picture is required before any text field is looked at.
        if (pic_path.equals("")) {
            validstatus = false;
            Helpers.alertWithOk(SignUp.this, getResources().getString(R.string.error_profilpic));

        } else if (signup_firstname_tie.getText().toString().length() == 0) {
            validstatus = false;
            Helpers.alertWithOk(SignUp.this, getResources().getString(R.string.error_firstnamezero));
        } else if (signup_lastname_tie.getText().toString().length() == 0) {
            validstatus = false;
            Helpers.alertWithOk(SignUp.this, getResources().getString(R.string.error_lastnamezero));
        } else if (signup_username_tie.getText().toString().length() == 0) {
            validstatus = false;
            Helpers.alertWithOk(SignUp.this, getResources().getString(R.string.error_usernamezero));
        } else if (usernameapi_validate == false) {
            //checking username is available or not

            validstatus = false;
            // Blocks the step until the latest availability reply has reported success for the
            // username.
            signup_username_tie.setError(getResources().getString(R.string.error_usernameexist));
        } else if (signup_emailid_tie.getText().toString().length() == 0 && signup_phonenumber_tie.getText().toString().length() == 0) {
            // At least one contact is required: email and phone may not both be empty.
            validstatus = false;
            Helpers.alertWithOk(SignUp.this, getResources().getString(R.string.error_pho_or_email));
        } else if (!signup_emailid_tie.getText().toString().matches(emailPattern) && signup_emailid_tie.getText().toString().length() > 0) {
            validstatus = false;
            Helpers.alertWithOk(SignUp.this, getResources().getString(R.string.error_emailidformat));
        } else if (signup_phonenumber_tie.getText().toString().length() != 0 && (signup_phonenumber_tie.getText().toString().length() < 6 || signup_phonenumber_tie.getText().toString().length() > 15)) {
            validstatus = false;
            Helpers.alertWithOk(SignUp.this, getResources().getString(R.string.error_phonelength));
        } else if (signup_phonenumber_tie.getText().toString().length() != 0 && signup_countrycode_tv.getText().toString().length() == 0) {
            // A phone number needs a country code, whether it came from geocoding or the picker.
            validstatus = false;
            Helpers.alertWithOk(SignUp.this, getResources().getString(R.string.error_countrycodezero));
        } else if (signup_password_tie.getText().toString().length() == 0) {
            validstatus = false;
            Helpers.alertWithOk(SignUp.this, getResources().getString(R.string.error_passwordzero));
        } else if (signup_password_tie.getText().toString().length() < 6) {
            validstatus = false;
            Helpers.alertWithOk(SignUp.this, getResources().getString(R.string.error_passwordlength));
        } else if (signup_confirmpassword_tie.getText().toString().length() == 0) {
            validstatus = false;
            Helpers.alertWithOk(SignUp.this, getResources().getString(R.string.error_confirmpasswordzero));
        } else {


            // Only after all the other checks pass are the two passwords compared, and they must
            // match exactly, case included.
            if (!signup_password_tie.getText().toString().equals((signup_confirmpassword_tie.getText().toString()))) {
                validstatus = false;
                Helpers.alertWithOk(SignUp.this, getResources().getString(R.string.error_confirmpasssword));
            } else {
                validstatus = true;
            }
        }
        return validstatus;
    }

    //check the user data with the server before step2
    public void SignupStep1ApiCall() {
        //create country code
        String countrycode_api = signup_phonenumber_tie.getText().toString().length() == 0 ? "" : signup_countrycode_tv.getText().toString();

        //create volley
        VolleyResponse volley_req = new VolleyResponse(SignUp.this, true);


        // The phone is sent as the country code text followed directly by the number, with no
        // separator. With no phone, both parts are empty.
        HashMap<String, String> post = new HashMap<>();
        post.put("user_username", signup_username_tie.getText().toString());
        post.put("user_email", signup_emailid_tie.getText().toString());
        post.put("user_phno", countrycode_api + signup_phonenumber_tie.getText().toString());
        // The reply arrives in onVolleyResponseGet under Webapis.chkuserdata_signup.
        volley_req.getVolleyResponse(Webapis.chkuserdata_signup, post, Webapis.app_default_key);


    }

    //check the social account with the server
    public void checkEmailSocialApi(String email, String username, String social_id) {
        // The id is stored so the "New" branch of the reply can forward it to CreateProfile.
        // social_type must already have been set by the click handler.
        social_idfinal = social_id;
        VolleyResponse volley_req = new VolleyResponse(SignUp.this, true);

        HashMap<String, String> post = new HashMap<>();
        post.put("user_email", email);
        post.put("user_username", username);
        post.put("user_username", username);
        post.put("social_id", social_id);
        post.put("social_type", social_type);
        // The provider decides what is sent: Facebook, LinkedIn and Google send an email and an
        // empty username, and Twitter sends an empty email and a username.
        volley_req.getVolleyResponse(Webapis.checkemail, post, Webapis.app_default_key);
    }

    //login api call

    public void signInApiCall(String username, String password) {
        // Called with the username and password returned in the "Exists" reply of checkemail. The
        // reply comes back under Webapis.login.
        VolleyResponse volley = new VolleyResponse(SignUp.this, true);

        HashMap<String, String> post = new HashMap<>();
        //user api
        post.put("username", username);
        post.put("password", password);
        // device_id is the static token prepared in onCreate or in the Next handler.
        post.put("user_device_id", device_id);
        post.put("user_platform", Webapis.platform);

        volley.getVolleyResponse(Webapis.login, post, Webapis.app_default_key);

    }

    public void userNameAvailabilityChecking(String username) {
        Log.e(TAG, "userNameAvailabilityChecking: calling");
        // Called by the username TextWatcher on every non-empty change. The reply sets
        // usernameapi_validate and the tick icon.
        VolleyResponse volley = new VolleyResponse(SignUp.this, false);

        HashMap<String, String> post = new HashMap<>();
        //user api
        post.put("username", username);

        volley.getVolleyResponse(Webapis.checkusernameexists, post, Webapis.app_default_key);

    }

    @Override
    public void onVolleyResponseGet(String response, String URL) throws JSONException {
        // Dispatches on the exact endpoint constant the request used. Missing status or message
        // keys throw JSONException out of this method, except in the login branch, which catches
        // them.
        if (URL.equals(Webapis.chkuserdata_signup)) {
            Log.e(TAG, "onVolleyResponseGet: chkuserdata_signup :" + response);
            JSONObject job = new JSONObject(response);
            String status = job.getString("status");
            String message = job.getString("message");
            if (status.equals("success")) {
                // Rebuilt with the same rule as SignupStep1ApiCall, so step 2 receives the phone
                // string the server has just checked.
                String countrycode_api = signup_phonenumber_tie.getText().toString().length() == 0 ? "" : signup_countrycode_tv.getText().toString();

                // Passes the last saved picture file through a static setter instead of the
                // intent.
                SignupStep2.saveFilepath(file);
                Intent in = new Intent(SignUp.this, SignupStep2.class);
                in.putExtra("firstname", signup_firstname_tie.getText().toString());

                in.putExtra("lastname", signup_lastname_tie.getText().toString());

                in.putExtra("username", signup_username_tie.getText().toString());

                in.putExtra("emailid", signup_emailid_tie.getText().toString());
                in.putExtra("phonenumber", countrycode_api + signup_phonenumber_tie.getText().toString());
                in.putExtra("password", signup_password_tie.getText().toString());
                // This activity stays on the back stack, so returning from step 2 lands here with
                // the fields intact.
                startActivity(in);
            } else {
                Helpers.alertWithOk(SignUp.this, message);
            }
        } else if (URL.equals(Webapis.checkemail)) {
            Log.e(TAG, "onVolleyResponseGet: checkemailres received");

            JSONObject checkemail_job = new JSONObject(response);
            String status = checkemail_job.getString("status");
            String message = checkemail_job.getString("message");
            if (status.equals("success")) {
                String type = checkemail_job.getString("type");
                // "New" opens CreateProfile with the provider type and id. "Exists" logs in with
                // the returned credentials. Any other type does nothing.
                if (type.equals("New")) {
                    Intent in = new Intent(SignUp.this, CreateProfile.class);
                    in.putExtra("socialtype", social_type);
                    in.putExtra("socialid", social_idfinal);
                    startActivity(in);
                } else if (type.equals("Exists")) {
                    String username = checkemail_job.getString("username");
                    String password = checkemail_job.getString("password");

                    signInApiCall(username, password);
                }
            } else {
                Helpers.alertWithOk(this, message);
            }
        } else if (URL.equals(Webapis.login)) {
            Log.e(TAG, "onVolleyResponseGet:------>>>> login response received");
            try {
                JSONObject jo = new JSONObject(response);
                String status = jo.getString("status");
                String message = jo.getString("message");
                if (status.equals("success")) {
                    // Each getString throws if its key is missing. The catch below then only logs
                    // it, so no session data past that key is written and Home is not opened.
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


                    // Notification and screen settings from the server are copied into the session
                    // so other screens can read them after login.
                    session.setStoreData("frnd_sugg_screen_state", userdetails_job.getString("frnd_sugg_screen_state"));
                    session.setStoreData("contact_sugg_screen_state", userdetails_job.getString("contact_sugg_screen_state"));
                    session.setStoreData("last_seen_state", userdetails_job.getString("last_seen_state"));
                    session.setStoreData("frnd_req_notify_status", userdetails_job.getString("frnd_req_notify_status"));
                    session.setStoreData("frnd_profile_edit_notify_state", userdetails_job.getString("frnd_profile_edit_notify_state"));
                    session.setStoreData("polls_state", userdetails_job.getString("polls_state"));

                    //profile pic
                    session.setStoreData("profile_big", userdetails_job.getString("profile_big"));
                    session.setStoreData("thumb-profile", userdetails_job.getString("thumb_profile"));
                    session.setStoreData("small-profile", userdetails_job.getString("small_profile"));
                    session.setStoreData("smallest-profile", userdetails_job.getString("smallest_profile"));
                    session.setStoreData("middle-profile", userdetails_job.getString("middle_profile"));
                    session.setStoreData("individualchat_state", userdetails_job.getString("single_chat_notify_status"));
                    session.setStoreData("groupchat_state", userdetails_job.getString("group_chat_notify_state"));
                    session.setStoreData("groupjoinreq_state", userdetails_job.getString("group_join_request_notify_state"));

                    // Marks the session as logged in and sets the two first-run overlay states to
                    // "nodisplay" before Home opens.
                    session.setLogin("islogin", true);
                    session.setStoreData("friendssuggestions_state", "nodisplay");
                    session.setStoreData("transparentview_state", "nodisplay");

                    Intent in = new Intent(SignUp.this, Home.class);
                    in.putExtra("goto", "home");
                    startActivity(in);


                } else if (jo.has("type")) {
                    // Some failed logins carry a type. "2" opens a non-cancellable dialog whose OK
                    // button sends the user id to VerifyOTP. Other types show nothing, and a
                    // failure without a type shows the server message.
                    String type = jo.getString("type");
                    if (type.equals("2")) {
                        final String notverified_userId = jo.getString("userId");

                        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this);

                        alertDialogBuilder.setMessage(message)
                                .setCancelable(false)
                                .setPositiveButton(getResources().getString(R.string.ok),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                                Intent in = new Intent(SignUp.this, VerifyOTP.class);
                                                in.putExtra("notverified_userId", notverified_userId);
                                                in.putExtra("comingfrom", "signup");
                                                in.putExtra("dialogstatus", "hide_detectoptdialog");
                                                startActivity(in);

                                            }
                                        });

                        android.app.AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                        WindowManager.LayoutParams layoutParams = alertDialog.getWindow()
                                .getAttributes();
                        // The message view and positive button exist only once the dialog is
                        // shown, so their styling has to come after show().
                        TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
                        textView.setTextSize(16);

                        Button btn1 = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        btn1.setTextSize(16);
                        btn1.setTextColor(getResources().getColor(R.color.appbgcolor));
                        btn1.setInputType(InputType.TYPE_NULL);
                    }
                } else {
                    Helpers.alertWithOk(SignUp.this, message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (URL.equals(Webapis.checkusernameexists)) {
            Log.e(TAG, "onVolleyResponseGet: userNameAvailabilityChecking res:" + response);
            JSONObject job = new JSONObject(response);
            String status = job.getString("status");
            // A success reply marks the username as available. The tick appears only if the field
            // is still non-empty when the reply arrives.
            if (status.equals("success")) {
                usernameapi_validate = true;

                if (signup_username_tie.getText().toString().length() == 0) {
                    signup_username_avail_iv.setVisibility(View.GONE);

                } else {
                    signup_username_avail_iv.setVisibility(View.VISIBLE);

                }
            } else {
                // Any other status marks the name as taken, hides the tick and shows the error on
                // the field itself.
                usernameapi_validate = false;
                //checking username is available or not
                signup_username_avail_iv.setVisibility(View.GONE);
                signup_username_tie.setError(getResources().getString(R.string.error_usernameexist));
            }
        }
    }

    //login functionality of facebook
    public void FacebookLogin() {

        // Permissions are set and the layout's LoginButton is clicked, then the result callback is
        // registered. The login result is delivered later, when onActivityResult forwards request
        // code 64206 to the callback manager.
        login_button.setReadPermissions(Arrays.asList("public_profile", "email", "user_birthday", "user_friends"));
        login_button.performClick();
        login_button.registerCallback(mFacebookCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                final AccessToken accessToken = loginResult.getAccessToken();
                Log.i("accessToken", "" + accessToken.toString());
                Log.i("loginResult", "" + loginResult.toString());
                // The profile request's callback stores the Facebook data in the session and
                // starts the server check with the Facebook email and id.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject jsonObject, GraphResponse response) {
                                Log.v("LoginActivity", response.toString());
                                try {
                                    // Fields are read in order. If email or gender is missing,
                                    // getString throws before the later assignments, so fb_email
                                    // and fb_profile_pic keep their previous values, and the
                                    // server check still runs with them.
                                    fbid = jsonObject.getString("id");
                                    fb_name = jsonObject.getString("name");
                                    fb_email = jsonObject.getString("email");
                                    fb_gender = jsonObject.getString("gender");
                                    fb_profile_pic = "https://graph.facebook.com/" + accessToken.getUserId() + "/picture?type=large";

                                    fb_profile_pic = fb_profile_pic.replace(" ", "%20");
                                    Log.i("fb_email", "fb_email :" + fb_email);
                                    System.out.println(fbid + ", " + fb_name + ", " + fb_email + ", " + fb_gender + ", " + fb_profile_pic);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // save data in session
                                session.setStoreData("social_email", fb_email);
                                // Stored under the same session keys the other providers use, so
                                // later screens read one set of social fields whatever the
                                // provider.
                                session.setStoreData("social_username", fb_name);
                                session.setStoreData("social_photourl", fb_profile_pic);


                                //check email here
                                checkEmailSocialApi(fb_email, "", fbid);
                            }
                        });
                // check friend list


                GraphRequestBatch batch = new GraphRequestBatch(

                        GraphRequest.newMyFriendsRequest(
                                accessToken,
                                new GraphRequest.GraphJSONArrayCallback() {
                                    @Override
                                    public void onCompleted(JSONArray objects, GraphResponse response) {
                                        Log.v("JSONArray", "JSONArray" + objects.toString());
                                        Log.v("json lenght", "json length" + objects.length());
                                        // Builds a comma-separated list of friend ids. For ids
                                        // "11" and "22", fblist becomes ",11,22" and fblistfinal
                                        // becomes "11,22".
                                        for (int i = 0; i < objects.length(); i++) {
                                            try {
                                                String fbfriends_id = objects.getJSONObject(i).getString("id");
                                                fblist = fblist + "," + fbfriends_id;
                                                fblistfinal = fblist.replaceFirst(",", "");
                                                Log.v("getfbid", "getfbid :" + (fbfriends_id));
                                                Log.v("getfbfreindslist", "getfbfreindslist :" + (fblistfinal));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                        )
                );
                Bundle parameters = new Bundle();
                // The requested fields have to be attached before executeAsync, or the Graph reply
                // would carry only the default fields.
                parameters.putString("fields", "id,name,email,gender, birthday");
                request.setParameters(parameters);
                // The profile request and the friends batch run independently, so either can
                // finish first.
                request.executeAsync();
                batch.executeAsync();

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException exception) {
                Log.i("FacebookException", "" + exception.toString());
            }


        });
    }

    /**
     * Logs the Base64 SHA digest of each signing certificate of the PACKAGE app, on one line with
     * no wrapping. It only logs and returns nothing.
     */
    public void generateHashkey() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(PACKAGE, PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e(TAG, "generateHashkey: packagename :" + info.packageName);
                Log.e(TAG, "generateHashkey: hashkey :" + Base64.encodeToString(md.digest(), Base64.NO_WRAP));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("SignUp", e.getMessage(), e);
        } catch (NoSuchAlgorithmException e) {
            Log.d("SignUp", e.getMessage(), e);
        }
    }

    /**
     * Requests LinkedIn basic profile and email address access.
     */
    private static Scope buildScope() {
        return Scope.build(Scope.R_BASICPROFILE, Scope.R_EMAILADDRESS);
    }


    /**
     * Starts LinkedIn authorisation. On success it keeps the access token value. The profile
     * itself is fetched when onActivityResult reaches its fallback branch and calls getUserData.
     */
    public void login_linkedin() {
        LISessionManager.getInstance(getApplicationContext()).init(SignUp.this, buildScope(),
                new AuthListener() {
                    @Override
                    public void onAuthSuccess() {

                        // The session's token is turned into a string and parsed as JSON to pull
                        // out accessTokenValue.
                        linkedin_idobj = LISessionManager.getInstance(SignUp.this)
                                .getSession()
                                .getAccessToken()
                                .toString();

                        try {
                            JSONObject job = new JSONObject(linkedin_idobj);
                            linkedin_id = job.getString("accessTokenValue");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.e(TAG, "onAuthSuccess: linkedin token received");
                    }

                    @Override
                    public void onAuthError(LIAuthError error) {

                        // Authorisation failures are shown only as a long toast with the error
                        // text.
                        Toast.makeText(getApplicationContext(), "failed"
                                + error.toString(), Toast.LENGTH_LONG).show();
                    }
                }, true);
    }


    /**
     * Sends an authenticated GET for topCardUrl. The JSON reply goes to setUserProfile, and errors
     * are ignored.
     */
    public void getUserData() {
        APIHelper apiHelper = APIHelper.getInstance(getApplicationContext());
        apiHelper.getRequest(this, topCardUrl, new ApiListener() {
            @Override
            public void onApiSuccess(ApiResponse result) {
                try {
                    // Any exception while reading or handling the reply is only logged.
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

    /**
     * Each of the three fields is either stored or reset to an empty string, so values from an
     * earlier provider do not remain in the session. The email, or an empty string, and the id go
     * to the server check, and optString gives an empty id when "id" is missing.
     */
    public void setUserProfile(JSONObject response) {
        try {
            String linkedin_email = "";
            // emailAddress is present only if the email scope was granted.
            if (response.has("emailAddress")) {
                linkedin_email = response.get("emailAddress").toString();
                session.setStoreData("social_email", linkedin_email);
            } else {
                session.setStoreData("social_email", "");
            }
            if (response.has("formattedName")) {
                String linkedin_username = response.get("formattedName").toString();
                session.setStoreData("social_username", linkedin_username);
            } else {
                session.setStoreData("social_username", "");
            }
            if (response.has("pictureUrl")) {
                String linkedin_photo = response.get("pictureUrl").toString();
                session.setStoreData("social_photourl", linkedin_photo);
            } else {
                session.setStoreData("social_photourl", "");
            }
            checkEmailSocialApi(linkedin_email, "", response.optString("id"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by the social click handlers and read by checkEmailSocialApi and the CreateProfile
     * intent.
     */
    String social_type = "", social_idfinal = "";

    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult:" + result.isSuccess());
        // Success records the connected state, stores the photo URL (or an empty string), the
        // email and the display name, and starts the server check with the email and Google id.
        if (result.isSuccess()) {
            session.setStoreData("google_loginstate", "connected");
            // Signed in successfully
            GoogleSignInAccount acct = result.getSignInAccount();

            Log.e(TAG, "handleSignInResult: acct :" + acct);
            Log.e(TAG, "handleSignInResult: name :" + acct.getDisplayName());
            Log.e(TAG, "handleSignInResult: demail :" + acct.getEmail());
            Log.e(TAG, "handleSignInResult: photo :" + acct.getPhotoUrl());
            String google_id = acct.getId();
            String google_email = acct.getEmail();
            String google_username = acct.getDisplayName();

            // An account with no photo stores an empty photo URL, so the key does not keep a
            // previous provider's value.
            if (acct.getPhotoUrl() != null) {
                if (acct.getPhotoUrl().equals("null")) {
                    session.setStoreData("social_photourl", "");
                } else {
                    String google_photo = acct.getPhotoUrl().toString();
                    session.setStoreData("social_photourl", google_photo);
                }
            } else {
                session.setStoreData("social_photourl", "");
            }

            session.setStoreData("social_email", google_email);
            session.setStoreData("social_username", google_username);

            checkEmailSocialApi(google_email, "", google_id);
        } else {
            // A failed or cancelled sign-in only records "notconnected". Nothing is shown to the
            // user.
            session.setStoreData("google_loginstate", "notconnected");
            Log.e(TAG, "handleSignInResult: ");
        }
    }

    /**
     * The three Google client callbacks take no action. onConnectionFailed is required because
     * enableAutoManage reports failures here.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Logs the Base64 SHA digest of each signing certificate of the running app. It returns the
     * last digest, or null if the lookup fails.
     */
    public String printKeyHash(Activity context) {
        PackageInfo packageInfo;
        String key = null;
        try {
            //getting application package name, as defined in manifest
            String packageName = context.getApplicationContext().getPackageName();

            //Retriving package info
            packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);

            Log.e("Package Name=", context.getApplicationContext().getPackageName());

            for (Signature signature : packageInfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Flag 0 is Base64.DEFAULT, which ends the encoded text with a newline, unlike the
                // NO_WRAP output in generateHashkey.
                key = new String(Base64.encode(md.digest(), 0));

                Log.e("Key Hash=----->", key);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("Name not found", e1.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("No such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }

        return key;
    }

    public void passwordViewHidePswd() {
        Log.e(TAG, "viewHidePswd: " + session.getStoreData("signup_password"));
        // The visible state lives in the session key, not in the field. "hidepswd" switches to
        // plain text with the open-eye icon, and any other value switches back to a masked
        // password.
        if (session.getStoreData("signup_password").equals("hidepswd")) {
            session.setStoreData("signup_password", "viewpswd");


            signup_password_tie.setInputType(InputType.TYPE_CLASS_TEXT);
            // Changing the input type can move the cursor, so it is put back at the end of the
            // text.
            signup_password_tie.setSelection(signup_password_tie.getText().length());
            signup_eye_iv.setImageDrawable(getResources().getDrawable(R.mipmap.vieweye));


        } else {
            session.setStoreData("signup_password", "hidepswd");

            // A plain text class with the password variation masks the characters again.
            signup_password_tie.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            signup_password_tie.setSelection(signup_password_tie.getText().length());
            signup_eye_iv.setImageDrawable(getResources().getDrawable(R.mipmap.icn_eye));

        }
    }

    /**
     * The same toggle as passwordViewHidePswd, applied to the confirm field with its own session
     * key and eye icon.
     */
    public void confirmPasswordViewHidePswd() {
        Log.e(TAG, "viewHidePswd: " + session.getStoreData("signup_confirmpassword"));
        if (session.getStoreData("signup_confirmpassword").equals("hidepswd")) {
            session.setStoreData("signup_confirmpassword", "viewpswd");


            signup_confirmpassword_tie.setInputType(InputType.TYPE_CLASS_TEXT);
            signup_confirmpassword_tie.setSelection(signup_confirmpassword_tie.getText().length());
            signup_confirmeye_iv.setImageDrawable(getResources().getDrawable(R.mipmap.vieweye));


        } else {
            session.setStoreData("signup_confirmpassword", "hidepswd");

            signup_confirmpassword_tie.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            signup_confirmpassword_tie.setSelection(signup_confirmpassword_tie.getText().length());
            signup_confirmeye_iv.setImageDrawable(getResources().getDrawable(R.mipmap.icn_eye));

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super finishes this activity, and Welcome is then opened as a new screen.
        Intent in = new Intent(SignUp.this, Welcome.class);
        startActivity(in);
    }

    /**
     * Runs on the worker thread started in onCreate. It reverse-geocodes the stored coordinates,
     * posts the derived country code to the UI and saves the city, state and country in the
     * session.
     */
    public void getAddressDetails() {
        String citynamefinal, statenamefinal, countryfinal, countrycode;

        // The session stores the coordinates as strings, so they are parsed here.
        fromlatitude = Double.valueOf(session.getlatitude());
        fromlongitude = Double.valueOf(session.getlogitude());
        Log.e(TAG, "getAddressDetails: fromlatitude :" + fromlatitude);
        Log.e(TAG, "getAddressDetails: fromlongitude :" + fromlongitude);


        try {
            Geocoder geocoder;
            final List<Address> addresses;
            geocoder = new Geocoder(this, Locale.getDefault());
            // Asks for at most one address. A failed lookup throws IOException, which the outer
            // catch logs.
            addresses = geocoder.getFromLocation(fromlatitude, fromlongitude, 1);

            try {

                // An empty result makes get(0) throw. The inner catch logs it, and nothing is
                // displayed or stored.
                citynamefinal = addresses.get(0).getLocality();
                statenamefinal = addresses.get(0).getAdminArea();
                countryfinal = addresses.get(0).getCountryName();
                countrycode = Helpers.getCountrycodeFromName(countryfinal);
                Log.e(TAG, "getAddressDetails: citynamefinal " + citynamefinal);
                Log.e(TAG, "getAddressDetails: statenamefinal " + statenamefinal);
                Log.e(TAG, "getAddressDetails: countryfinal " + countryfinal);
                Log.e(TAG, "getAddressDetails: countrycode " + countrycode);
                // Views may only be changed on the main thread, so the country code text is posted
                // there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        signup_countrycode_tv.setText(countrycode);
                    }
                });

                // Stored for later screens. A locality or state the Geocoder did not supply is
                // stored as null.
                session.setStoreData("address_city", citynamefinal);
                session.setStoreData("address_state", statenamefinal);
                session.setStoreData("address_country", countryfinal);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
