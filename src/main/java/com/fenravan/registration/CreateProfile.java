/*
 * Collects a new user's profile on a registration screen, prefilled from social sign-in data in
 * the session, and submits it with a profile picture as one multipart request. onCreate fills the
 * form, starts a background download of the social photo and a background reverse-geocode of the
 * saved coordinates, then wires the listeners. Each username edit sends an availability request;
 * onVolleyResponseGet stores the answer in usernameapi_validate, and the create button needs that
 * flag as well as validate(). Camera or gallery picks return through onActivityResult, are
 * downsampled and rotated by getImage1, and are saved as PNG by saveBitmapIntoSdcard, which sets
 * the file field that UploadImage1ToServer sends. A successful create stores the returned user
 * details in the session and opens SyncContacts; separately, the contact readers build a JSON
 * contact list that syncContactsAPICall posts, and a successful sync leads to FriendsSuggestions.
 */
package com.fenravan.registration;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.design.widget.TextInputEditText;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.firebase.iid.FirebaseInstanceId;
import com.fenravan.AppController;
import com.fenravan.R;
import com.fenravan.RegistrationIntentService;
import com.fenravan.commonusedclasses.CountryCodeSelection;
import com.fenravan.commonusedclasses.FriendsSuggestions;
import com.fenravan.commonusedclasses.MultipartRequestCreateProfile;
import com.fenravan.commonusedclasses.SyncContacts;
import com.fenravan.rest.VolleyResponse;
import com.fenravan.rest.Webapis;
import com.fenravan.utils.BasicImageDownloader;
import com.fenravan.utils.ConnectionDetector;
import com.fenravan.utils.Helpers;
import com.fenravan.utils.SessionManager;
import com.fenravan.widgets.NetworkCIV;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Here we will create the profile details in register screen..
 */

public class CreateProfile extends AppCompatActivity implements View.OnClickListener, VolleyResponse.VolleyResponseListener {

    /**
     * Form inputs that are read directly as text when the form is validated and submitted; none of
     * them is copied into fields of this class before the create tap.
     */
    TextInputEditText cp_firstname_tie, cp_lastname_tie, cp_username_tie, cp_emailid_tie, cp_phonenumber_tie,
            cp_city_tie, cp_state_tie, cp_country_tie;
    TextView cp_countrycode_tv;
    NetworkCIV cp_userprofilepic_iv;
    ImageView cp_username_avail_iv, cp_step2loc_iv;
    Button cp_create_btn;
    /**
     * Request code for the country-code picker. onActivityResult tells results apart only by
     * request code, so this value must differ from 0 (camera), 1 (gallery) and 3 (place search).
     */
    private int countrycode_Requestcode = 2;
    Context context;
    /**
     * username_validation turns true on the first change to the username text and then stops
     * first-plus-last-name autofill. usernameapi_validate holds the server's latest availability
     * answer and starts false, so the create tap fails until an answer reports the name as free.
     */
    Boolean username_validation = false, usernameapi_validate = false;
    /**
     * Read once from the session in onCreate and used only for the reverse-geocode lookup.
     */
    double fromlatitude, fromlongitude;
    /**
     * The picture file sent on submit. Each saveBitmapIntoSdcard call replaces it, whether the
     * call comes from the photo-download thread or from onActivityResult, so the latest save wins.
     */
    private File file = null;
    /**
     * Static folder handle that createBaseDirctory rebuilds before every save.
     */
    private static File dir = null;
    /**
     * Path or URL of the picture currently shown. validate refuses an empty value, and
     * updatePhotoItem sets it after every local save.
     */
    private String pic_path = "";
    /**
     * Holds only the most recent progress dialog, because each showPDialog replaces the reference;
     * hidePDialog can dismiss only that last one.
     */
    ProgressDialog pd;
    /**
     * Contact-JSON working state shared by ShowContact, readContactsnew and syncContactsAPICall:
     * each contact becomes item_obj and is appended to jcratedobj_list, and the list is wrapped in
     * item_arr and placed under "contacts" in userdetails_job.
     */
    JSONArray item_arr;
    JSONObject item_obj;
    JSONObject userdetails_job;
    /**
     * Created once in onCreate and only ever appended to, so a second contact read adds its
     * entries after the first run's entries.
     */
    ArrayList<JSONObject> jcratedobj_list;
    String user_details_upload;
    RegistrationIntentService regserv;
    /**
     * Static device token. onCreate loads it from the session, and the create tap reloads it
     * before sending it with the profile.
     */
    public static String device_id = "";
    SessionManager session;
    /**
     * Target of the camera capture. pathin must survive until onActivityResult, which reads the
     * photo from it when the camera returns no URI.
     */
    private Uri output1;
    String savedImagePath;
    private String pathin;
    ConnectionDetector con;
    private ProgressDialog progressDialog;
    private boolean isReceiverRegistered;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private static final String TAG = "CreateProfile";
    /**
     * Request code for the Places autocomplete screen, which onActivityResult matches to fill
     * city, state and country.
     */
    private static final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 3;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    String fillphone_email, emailPattern = ("[a-zA-Z0-9._-]+@[a-zA-Z0-9._-]+\\.+[a-z]+"), profilepic = "";
    /**
     * Taken from the launching intent's extras; getStringExtra gives null when an extra is absent,
     * and the values are passed to the upload unchanged.
     */
    String social_id = "", social_type = "";

    /**
     * Builds the form in a fixed order: coordinates and social data first, then view lookups,
     * background jobs and prefills, and finally listeners. The username watcher and the country
     * filter are attached after the prefill setText calls, so those prefills neither fire a
     * watcher request nor pass through the filter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createprofile);
        // Lifts the main-thread network check; the social photo download and the Geocoder below
        // run on worker threads.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().
                    permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        session = new SessionManager(this);
        con = new ConnectionDetector(CreateProfile.this);
        context = getApplicationContext();
        // Both stored values must parse as decimal numbers. Double.valueOf throws on anything
        // else, and the exception escapes onCreate.
        fromlatitude = Double.valueOf(session.getlatitude());
        fromlongitude = Double.valueOf(session.getlogitude());
        Log.e(TAG, "onCreate: lat :" + fromlatitude);
        Log.e(TAG, "onCreate: long :" + fromlongitude);
        Intent in = getIntent();
        social_id = in.getStringExtra("socialid");
        social_type = in.getStringExtra("socialtype");
        Log.e(TAG, "onCreate: social_id : " + social_id);
        Log.e(TAG, "onCreate: social_type : " + social_type);
        cp_firstname_tie = (TextInputEditText) findViewById(R.id.cp_firstname_tie);
        cp_lastname_tie = (TextInputEditText) findViewById(R.id.cp_lastname_tie);
        cp_username_tie = (TextInputEditText) findViewById(R.id.cp_username_tie);
        cp_emailid_tie = (TextInputEditText) findViewById(R.id.cp_emailid_tie);
        cp_phonenumber_tie = (TextInputEditText) findViewById(R.id.cp_phonenumber_tie);
        cp_city_tie = (TextInputEditText) findViewById(R.id.cp_city_tie);
        cp_state_tie = (TextInputEditText) findViewById(R.id.cp_state_tie);
        cp_country_tie = (TextInputEditText) findViewById(R.id.cp_country_tie);
        cp_countrycode_tv = (TextView) findViewById(R.id.cp_countrycode_tv);
        cp_create_btn = (Button) findViewById(R.id.cp_create_btn);
        cp_userprofilepic_iv = (NetworkCIV) findViewById(R.id.cp_userprofilepic_iv);
        cp_username_avail_iv = (ImageView) findViewById(R.id.cp_username_avail_iv);
        cp_step2loc_iv = (ImageView) findViewById(R.id.cp_step2loc_iv);
        cp_username_avail_iv.setVisibility(View.GONE);
        cp_countrycode_tv.setOnClickListener(this);
        cp_create_btn.setOnClickListener(this);
        cp_userprofilepic_iv.setOnClickListener(this);
        cp_step2loc_iv.setOnClickListener(this);
        cp_firstname_tie.setImeOptions(EditorInfo.IME_ACTION_DONE);
        cp_lastname_tie.setImeOptions(EditorInfo.IME_ACTION_DONE);
        cp_username_tie.setImeOptions(EditorInfo.IME_ACTION_DONE);
        cp_emailid_tie.setImeOptions(EditorInfo.IME_ACTION_DONE);
        cp_phonenumber_tie.setImeOptions(EditorInfo.IME_ACTION_DONE);
        cp_city_tie.setImeOptions(EditorInfo.IME_ACTION_DONE);
        cp_state_tie.setImeOptions(EditorInfo.IME_ACTION_DONE);
        cp_country_tie.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The picture check starts out satisfied by the photo URL string, so a social sign-in
        // passes validate's picture test before any local file exists.
        pic_path = session.getStoreData("social_photourl");
        // Downloads the social photo on its own thread so the network read stays off the UI
        // thread. If the stored value is not a valid URL, the URL constructor throws
        // MalformedURLException, an IOException subclass, and the catch below prints it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(session.getStoreData("social_photourl"));
                    Bitmap image = BitmapFactory.decodeStream(url.openStream());
                    long time = System.currentTimeMillis();
                    // Saving also sets the file field, so this downloaded photo is what gets uploaded
                    // unless the user picks another picture, before or after it arrives.
                    if (file == null) {
                        saveBitmapIntoSdcard(image, time + ".png");
                    }
                } catch (IOException e) {
                    System.out.println(e);
                }
            }
        }).start();
        // Splits the social display name on single spaces. "Ana Maria Lopez" gives first name
        // "Ana" and last name "Maria", and the third part is ignored. "Ana" alone leaves the last
        // name empty, and "Ana  Lopez" with two spaces yields an empty middle part, so the last
        // name is set to "".
        String username = session.getStoreData("social_username");
        String[] nameParts = username.split(" ");
        for (int i = 0; i < nameParts.length; i++) {
            if (i == 0) {
                cp_firstname_tie.setText(nameParts[0]);
            } else if (i == 1) {
                cp_lastname_tie.setText(nameParts[1]);
            }
        }
        // The full social name becomes the username before the watcher exists. username_validation
        // therefore stays false, and a later touch on the field replaces this value with first
        // name plus last name.
        cp_username_tie.setText(session.getStoreData("social_username"));
        cp_emailid_tie.setText(session.getStoreData("social_email"));
        // The watcher is not attached yet, so the prefilled username's availability has to be
        // requested explicitly here.
        if (cp_username_tie.getText().toString().length() > 0) {
            userNameAvailabilityChecking(cp_username_tie.getText().toString());
        }
        // Reverse geocoding can block on I/O, so it runs on its own thread; getAddressDetails
        // moves the field updates back onto the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getAddressDetails();
            }
        }).start();
        // Preview only. Glide fetches the same URL separately from the download thread, crops it
        // to a centred square and draws it as a circle, showing the default picture until the
        // image arrives.
        Glide.with(context)
                .load(session.getStoreData("social_photourl"))
                .asBitmap().centerCrop()
                .placeholder(context.getResources().getDrawable(R.mipmap.icn_defaultpic))
                .into(new BitmapImageViewTarget(cp_userprofilepic_iv) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        cp_userprofilepic_iv.setImageDrawable(circularBitmapDrawable);
                    }
                });
        // Must exist before either contact reader runs, since both append to it.
        jcratedobj_list = new ArrayList<JSONObject>();
        device_id = session.getStoreData("deviceid");
        // Reacts only to IME_ACTION_NEXT. When both names are filled and the username has never
        // changed, they are joined with no separator, so "Ana" and "Lopez" give "AnaLopez".
        // Returning false keeps the keyboard's default handling.
        cp_lastname_tie.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    Log.i("IME_ACTION_SEARCH", "IME_ACTION_SEARCH ifcalled: ");
                    // An empty name shows an alert and leaves the username as it is.
                    if (cp_firstname_tie.getText().toString().length() == 0 || cp_lastname_tie.getText().toString().length() == 0) {
                        Helpers.alertWithOk(CreateProfile.this, getResources().getString(R.string.error_userempty));
                    } else {
                        if (username_validation == false) {
                            cp_username_tie.setText(cp_firstname_tie.getText().toString() + cp_lastname_tie.getText().toString());
                        }
                    }
                } else {
                    Log.i("IME_ACTION_SEARCH", "IME_ACTION_SEARCH else called: ");
                }
                return false;
            }
        });
        // A touch fills the username with first name plus last name only while username_validation
        // is still false, as the last-name action does; once the username has changed, manual
        // edits stay. That setText fires the watcher, which sends the availability request.
        // Returning false lets normal focus and cursor handling go on.
        cp_username_tie.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (username_validation == false) {
                    cp_username_tie.setText(cp_firstname_tie.getText().toString() + cp_lastname_tie.getText().toString());
                }
                return false;
            }
        });
        // Accepts an inserted chunk only if every character is an ASCII letter or space, otherwise
        // drops the whole chunk. Filters also apply to setText, so an autocompleted country name
        // with accents, hyphens or apostrophes leaves the field empty.
        cp_country_tie.setFilters(new InputFilter[]{new InputFilter() {
            public CharSequence filter(CharSequence cs, int start,
                                       int end, Spanned spanned, int dStart, int dEnd) {
                // A deletion arrives as an empty source, which must pass or backspace would stop
                // working in this field.
                if (cs.equals("")) { // for backspace
                    return cs;
                }
                if (cs.toString().matches("[a-zA-Z ]+")) {
                    return cs;
                }
                return "";
            }
        }});
        // Every text change triggers this watcher, including the setText calls from the touch and
        // last-name listeners, so each keystroke sends its own availability request.
        cp_username_tie.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Set on any change, before the empty check, so the first edit ends autofill
                // permanently.
                username_validation = true;
                // An emptied field hides the tick and sends no request, so usernameapi_validate
                // keeps its previous answer; validate still rejects an empty username before it
                // looks at that flag.
                if (cp_username_tie.getText().toString().length() == 0) {
                    cp_username_avail_iv.setVisibility(View.GONE);
                } else {
                    userNameAvailabilityChecking(cp_username_tie.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Dispatches the four click targets registered in onCreate: picture, country code,
        // location icon and create button.
        switch (view.getId()) {
            case R.id.cp_userprofilepic_iv:
                chooseUploadPic();
                break;
            case R.id.cp_countrycode_tv:
                // The picker returns "countrycode" and "countryname" extras under request code 2.
                Intent inc = new Intent(CreateProfile.this, CountryCodeSelection.class);
                startActivityForResult(inc, countrycode_Requestcode);
                break;
            case R.id.cp_step2loc_iv:
                // Place search needs the network, so with no connection only an alert is shown.
                if (con.isConnectingToInternet()) {
                    findPlace();
                } else {
                    Helpers.alertWithOk(CreateProfile.this, getResources().getString(R.string.error_internet));
                }
                break;
            case R.id.cp_create_btn:
                Log.e(TAG, "onClick: validate :" + validate());
                Log.e(TAG, "onClick: username_validation :" + usernameapi_validate);
                // validate() already rejects a stale or negative availability answer and shows the
                // first problem it finds; the extra flag check keeps the upload from going out in
                // any other case.
                if (validate() && usernameapi_validate) {
                    device_id = session.getStoreData("deviceid");
                    // With no stored device token, the Firebase token is fetched and stored first;
                    // the upload goes out on this same tap.
                    if (device_id.length() == 0) {
                        device_id = FirebaseInstanceId.getInstance().getToken();
                        session.setStoreData("deviceid", device_id);
                    }
                    Log.i(TAG, "onClick: " + device_id);
                    Log.e(TAG, "onClick: API Calling");
                    String country_codeapi;
                    // The dial code is sent only together with a phone number and is glued
                    // straight onto it: "+91" and "9876543210" become "+919876543210". With no
                    // phone number both parts are empty, so an empty phone string is sent.
                    if (cp_phonenumber_tie.getText().toString().length() == 0) {
                        country_codeapi = "";
                    } else {
                        country_codeapi = cp_countrycode_tv.getText().toString();
                    }
                    Log.e(TAG, "country_codeapi : " + country_codeapi);
                    // Phone present sets "show_detectoptdialog", and email only sets
                    // "hide_detectoptdialog". validate guarantees at least one of the two, so one
                    // of these branches always assigns a value.
                    if (cp_phonenumber_tie.getText().toString().length() > 0) {
                        fillphone_email = "show_detectoptdialog";
                    } else if (cp_phonenumber_tie.getText().toString().length() > 0 && cp_emailid_tie.getText().toString().length() > 0) {
                        fillphone_email = "show_detectoptdialog";
                    } else if (cp_emailid_tie.getText().toString().length() > 0) {
                        fillphone_email = "hide_detectoptdialog";
                    } else if (cp_emailid_tie.getText().toString().length() > 0 && cp_phonenumber_tie.getText().toString().length() == 0) {
                        fillphone_email = "hide_detectoptdialog";
                    }
                    // Sends the field values as typed, with no trimming, together with whichever
                    // picture file was saved last.
                    UploadImage1ToServer(file, cp_firstname_tie.getText().toString(), cp_lastname_tie.getText().toString(),
                            cp_username_tie.getText().toString(), cp_emailid_tie.getText().toString(),
                            country_codeapi + cp_phonenumber_tie.getText().toString(), cp_city_tie.getText().toString(),
                            cp_state_tie.getText().toString(), cp_country_tie.getText().toString(), device_id,
                            Webapis.platform, social_id, social_type);
                }
                break;
        }
    }

    /**
     * Fills city, state, country and dialling code from the saved coordinates, and mirrors them
     * into the address_* session keys. Called off the UI thread: the lookup runs there, the
     * fields are filled on the UI thread, with the country filter set aside as when this ran
     * before it was installed.
     */
    public void getAddressDetails() {
        // The Geocoder call blocks while it looks up the address and throws IOException when the
        // service cannot answer; the outer catch then leaves the fields for the user to fill.
        try {
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            final List<Address> addresses = geocoder.getFromLocation(fromlatitude, fromlongitude, 1);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The filters are saved and cleared around the fills. The restore comes after
                    // the inner try, so it runs even when filling fails, for example when an empty
                    // result list makes get(0) throw.
                    InputFilter[] filters = cp_country_tie.getFilters();
                    cp_country_tie.setFilters(new InputFilter[0]);
                    try {
                        // Address getters return null for parts that are unknown, and a null
                        // passed to setText shows an empty field.
                        String citynamefinal = addresses.get(0).getLocality();
                        String statenamefinal = addresses.get(0).getAdminArea();
                        String countryfinal = addresses.get(0).getCountryName();
                        Log.e(TAG, "getUserLocationDetails: address :" + addresses.toString());
                        Log.e(TAG, "getUserLocationDetails: cityname :" + citynamefinal);
                        Log.e(TAG, "getUserLocationDetails: stateName :" + statenamefinal);
                        Log.e(TAG, "getUserLocationDetails: countryName :" + countryfinal);
                        cp_city_tie.setText(citynamefinal);
                        // These address_* session keys are written here and read back by the
                        // fallbacks below in the same run.
                        session.setStoreData("address_city", citynamefinal);
                        cp_state_tie.setText(statenamefinal);
                        session.setStoreData("address_state", statenamefinal);
                        cp_country_tie.setText(countryfinal);
                        // The dial code is derived from the geocoded country name and shown in the
                        // code view, which becomes the phone prefix on submit.
                        String countrycode = Helpers.getCountrycodeFromName(countryfinal);
                        session.setStoreData("address_country", countryfinal);
                        cp_countrycode_tv.setText(countrycode);
                        if (cp_city_tie.getText().toString().length() == 0) {
                            cp_city_tie.setText(session.getStoreData("address_city"));
                        }
                        if (cp_state_tie.getText().toString().length() == 0) {
                            cp_state_tie.setText(session.getStoreData("address_state"));
                        }
                        if (cp_country_tie.getText().toString().length() == 0) {
                            cp_country_tie.setText(session.getStoreData("address_country"));
                            countrycode = Helpers.getCountrycodeFromName(session.getStoreData("address_country"));
                            cp_countrycode_tv.setText(countrycode);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    cp_country_tie.setFilters(filters);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Google Places Autocomplete..
     */
    public void findPlace() {
        // Limits suggestions to cities. The chosen place's address is later split on commas in
        // onActivityResult.
        AutocompleteFilter typeFilter = new AutocompleteFilter.Builder()
                .setTypeFilter(AutocompleteFilter.TYPE_FILTER_CITIES)
                .build();
        try {
            Intent intent =
                    new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                            .setFilter(typeFilter)
                            .build(this);
            // The result comes back under PLACE_AUTOCOMPLETE_REQUEST_CODE. If Play services are
            // missing or need repair, the catches swallow the exception and no screen opens.
            startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
        } catch (GooglePlayServicesRepairableException e) {
        } catch (GooglePlayServicesNotAvailableException e) {
        }
    }

    /**
     * Checking user name availability
     */
    public void userNameAvailabilityChecking(String username) {
        // Posts the candidate name with the default app key, since no user token exists before the
        // profile is created. The answer arrives in onVolleyResponseGet under the
        // checkusernameexists URL.
        Log.e(TAG, "userNameAvailabilityChecking: calling");
        VolleyResponse volley = new VolleyResponse(CreateProfile.this, false);
        HashMap<String, String> post = new HashMap<>();
        post.put("username", username);
        volley.getVolleyResponse(Webapis.checkusernameexists, post, Webapis.app_default_key);
    }

    /**
     * Validating
     */
    public boolean validate() {
        // Checks run in a fixed order and stop at the first failure, so only one message appears
        // per tap. The order is picture, first name, last name, username, availability, contact
        // info, email format, phone length, dial code, city, state, country. Availability is
        // reported as an error on the username field instead of an alert.
        boolean validated = true;
        Log.e(TAG, "Validated: pic_patht :" + pic_path);
        if (pic_path.equals("")) {
            Helpers.alertWithOk(CreateProfile.this, getResources().getString(R.string.error_profilpic));
            validated = false;
        } else if (cp_firstname_tie.getText().toString().length() == 0) {
            Helpers.alertWithOk(CreateProfile.this, getResources().getString(R.string.error_firstnamezero));
            validated = false;
        } else if (cp_lastname_tie.getText().toString().length() == 0) {
            Helpers.alertWithOk(CreateProfile.this, getResources().getString(R.string.error_lastnamezero));
            validated = false;
        } else if (cp_username_tie.getText().toString().length() == 0) {
            Helpers.alertWithOk(CreateProfile.this, getResources().getString(R.string.error_usernamezero));
            validated = false;
        } else if (usernameapi_validate == false) {
            cp_username_tie.setError(getResources().getString(R.string.error_usernameexist));
            validated = false;
        } else if (cp_emailid_tie.getText().toString().length() == 0 && cp_phonenumber_tie.getText().toString().length() == 0) {
            Helpers.alertWithOk(CreateProfile.this, getResources().getString(R.string.error_pho_or_email));
            validated = false;
        } else if (!cp_emailid_tie.getText().toString().matches(emailPattern) && cp_emailid_tie.getText().toString().length() > 0) {
            Helpers.alertWithOk(CreateProfile.this, getResources().getString(R.string.error_emailidformat));
            validated = false;
        } else if ((cp_phonenumber_tie.getText().toString().length() != 0 && cp_phonenumber_tie.getText().toString().length() < 6)
                || cp_phonenumber_tie.getText().toString().length() > 15) {
            Helpers.alertWithOk(CreateProfile.this, getResources().getString(R.string.error_phonelength));
            validated = false;
        } else if (cp_phonenumber_tie.getText().toString().length() != 0 && cp_countrycode_tv.getText().toString().length() == 0) {
            Helpers.alertWithOk(CreateProfile.this, getResources().getString(R.string.error_countrycodezero));
            validated = false;
        } else if (cp_city_tie.getText().toString().length() == 0) {
            Helpers.alertWithOk(CreateProfile.this, getResources().getString(R.string.error_cityzero));
            validated = false;
        } else if (cp_state_tie.getText().toString().length() == 0) {
            Helpers.alertWithOk(CreateProfile.this, getResources().getString(R.string.error_state));
            validated = false;
        } else if (cp_country_tie.getText().toString().length() == 0) {
            Helpers.alertWithOk(CreateProfile.this, getResources().getString(R.string.error_countryzero));
            validated = false;
        }
        return validated;
    }

    /**
     * Choose to cpature image from camera or from gallery
     */
    public void chooseUploadPic() {
        // A borderless dialog with camera and gallery options. Each option starts its activity
        // first and then cancels the dialog.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_cameraandgallery);
        LinearLayout dialog_camera_picker_ll = (LinearLayout) dialog.findViewById(R.id.dialog_camera_picker_ll);
        LinearLayout dialog_gallery_picker_ll = (LinearLayout) dialog.findViewById(R.id.dialog_gallery_picker_ll);
        dialog_camera_picker_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNewCamera();
                dialog.cancel();
            }
        });
        dialog_gallery_picker_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getImageFromGallery();
                dialog.cancel();
            }
        });
        dialog.show();
        // Back or an outside touch closes the dialog without choosing a picture.
        dialog.setCancelable(true);
    }

    /* opens camera */
    public void openNewCamera() {
        // Request code 0 identifies the camera result. The path is kept in pathin because the
        // camera writes the file there and may return no URI.
        Log.d("Image ", "take");
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // There is no separator after "fenravan", so the file lands in the storage root as, for
        // example, "fenravan1700000000000.jpg", not inside the fenravan folder.
        pathin = Environment.getExternalStorageDirectory() + "/fenravan" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        output1 = Uri.fromFile(new File(pathin));
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, output1);
        startActivityForResult(cameraIntent, 0);
    }

    /* Gallery */
    public void getImageFromGallery() {
        // Request code 1 identifies the gallery result, which returns a content URI in data.
        Intent i = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, 1);
    }

    /**
     * Only RESULT_OK is handled, so a cancelled pick keeps the current picture and field values.
     * Request codes 0 and 1 handle pictures; a second, separate check then handles codes 2 and 3,
     * and a picture result matches neither of those.
     */
    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            try {
                Bitmap b;
                Uri selectedImageUri;
                if (requestCode == 0) {
                    try {
                        // Some camera apps return data along with EXTRA_OUTPUT. Then the picture
                        // is read through data's URI; without a URI it is read from pathin.
                        if (data != null && data.getData() != null) {
                            // The returned URI is resolved to a file path through MediaStore
                            // before it is decoded.
                            selectedImageUri = data.getData();
                            b = getImage1(getRealPathFromURI(selectedImageUri));
                            long time = System.currentTimeMillis();
                            savedImagePath = saveBitmapIntoSdcard(b, time + ".png");
                            updatePhotoItem(savedImagePath);
                        } else {
                            b = getImage1(pathin);
                            long time = System.currentTimeMillis();
                            savedImagePath = saveBitmapIntoSdcard(b, time + ".png");
                            updatePhotoItem(savedImagePath);
                        }
                    } catch (IOException e) {
                        // Ends the result handling without changing the current picture.
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (requestCode == 1) {
                    try {
                        // A missing data intent throws here and the catch returns silently,
                        // leaving the current picture in place.
                        selectedImageUri = data.getData();
                        b = getImage1(getRealPathFromURI(selectedImageUri));
                        long time = System.currentTimeMillis();
                        savedImagePath = saveBitmapIntoSdcard(b, time + ".png");
                        updatePhotoItem(savedImagePath);
                    } catch (Exception e) {
                        return;
                    }
                }
                if (requestCode == countrycode_Requestcode) {
                    try {
                        // Only the dial code is shown; the country name is read but not used.
                        String countryname = data.getStringExtra("countryname");
                        String countrycode = data.getStringExtra("countrycode");
                        cp_countrycode_tv.setText(countrycode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
                    try {
                        if (resultCode == RESULT_OK) {
                            Place place = PlaceAutocomplete.getPlace(this, data);
                            Log.e(TAG, "onActivityResult: city :" + place.getName());
                            Log.e(TAG, "onActivityResult: address :" + place.getAddress());
                            // The place address is split on commas: "Pune, Maharashtra, India"
                            // gives city "Pune", state " Maharashtra" and country " India", each
                            // after the first with a leading space, which the country filter
                            // accepts. Parts after the third are ignored, and a shorter address
                            // leaves the remaining fields unchanged.
                            String[] addressParts = place.getAddress().toString().split(",");
                            for (int i = 0; i < addressParts.length; i++) {
                                Log.e(TAG, "onActivityResult: " + addressParts[i]);
                                if (i == 0) {
                                    cp_city_tie.setText(addressParts[0]);
                                } else if (i == 1) {
                                    cp_state_tie.setText(addressParts[1]);
                                } else if (i == 2) {
                                    cp_country_tie.setText(addressParts[2]);
                                }
                            }
                        } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                            Status status = PlaceAutocomplete.getStatus(this, data);
                            Log.i(TAG, status.getStatusMessage());

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decodes the file at a reduced size and turns it upright. The first decode reads only the
     * dimensions; the loop then halves the width while half of it is still at least 380. A
     * 4000-pixel width goes to 2000, 1000 and 500, and stops because 250 is under 380, giving
     * inSampleSize 8. Only the width is checked, and images under 760 wide are decoded at full
     * size. Any exception inside yields null.
     */
    public Bitmap getImage1(String path) throws IOException {
        Bitmap b = null;
        try {
            final int IMAGE_MAX_SIZE = 380;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int scale = 1;
            int imageHeight = options.outHeight;
            int imageWidth = options.outWidth;
            while ((imageWidth / 2) >= IMAGE_MAX_SIZE) {
                imageWidth /= 2;
                imageHeight /= 2;
                scale *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inSampleSize = scale;
            // inScaled false keeps density scaling from resizing the bitmap beyond the sample
            // size.
            options.inScaled = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap sampledSrcBitmap = BitmapFactory.decodeFile(path, options);
            ExifInterface exif = new ExifInterface(path);
            exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            Matrix matrix = new Matrix();
            // Uri.fromFile produces a "file" URI, so rotationForImage takes its EXIF branch for
            // these paths.
            float rotationAngle = rotationForImage(this, Uri.fromFile(new File(path)));
            if (rotationAngle != 0) {
                matrix.preRotate(rotationAngle);
            }
            // Applies the rotation while copying, with filtering on; with no rotation the matrix
            // stays identity.
            b = Bitmap.createBitmap(sampledSrcBitmap, 0, 0, sampledSrcBitmap.getWidth(), sampledSrcBitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Looks up the DATA column for the URI and returns the first row's file path. managedQuery
     * ties the cursor to this activity's lifecycle, so it is not closed here.
     */
    public String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = null;
        int column_index = 0;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = managedQuery(contentUri, proj, null, null, null);
            column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor.getString(column_index);
    }

    /**
     * Writes the bitmap as PNG under the fenravan folder and sets the file field that the
     * upload sends. It returns the absolute path, or null if writing fails. For PNG the quality
     * value 100 is ignored because the format is lossless.
     */
    private String saveBitmapIntoSdcard(Bitmap bitmap, String filename) throws IOException {
        // Stays null unless the write finishes, so a failed write returns null.
        String savedPath = null;
        // Builds the folder handle before the file is created in it.
        createBaseDirctory();
        try {
            Date dateNow = new Date();
            // Final name example: filename "1700000000000.png" becomes
            // "fenravan/fenravan1700000000000.png" under external storage.
            file = new File(dir, "/" + "fenravan" + filename);
            OutputStream out = null;
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            savedPath = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return savedPath;
    }

    /**
     * Shows the saved file and records its path, which is what makes validate's picture check pass
     * after a local pick.
     */
    public void updatePhotoItem(String path) {
        cp_userprofilepic_iv.setImageURI(Uri.parse(path));
        pic_path = path;
        Log.e("pic_path", "pic_path" + pic_path);
    }

    /**
     * A content URI reads MediaStore's orientation column, which already holds degrees. A file URI
     * reads the EXIF tag and maps it to degrees. Any other scheme, an empty cursor or an error
     * returns 0.
     */
    public float rotationForImage(Context context, Uri uri) {
        try {
            if (uri.getScheme().equals("content")) {
                String[] projection = { MediaStore.Images.ImageColumns.ORIENTATION };
                Cursor c = context.getContentResolver().query(uri, projection, null,
                        null, null);
                if (c.moveToFirst()) {
                    return c.getInt(0);
                }
            } else if (uri.getScheme().equals("file")) {
                try {
                    ExifInterface exif = new ExifInterface(uri.getPath());
                    int rotation = (int) exifOrientationToDegrees(exif.getAttributeInt(
                            ExifInterface.TAG_ORIENTATION,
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
        return 0f;
    }

    /**
     * Maps only the three pure rotations. Normal, missing, mirrored and transposed orientations
     * all return 0, so mirrored photos are not flipped back.
     */
    private static float exifOrientationToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    /**
     * mkdir returns false both when the folder already exists and when it cannot be made; the two
     * cases are treated alike and only logged.
     */
    public void createBaseDirctory() {
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        dir = new File(extStorageDirectory + "/" + "fenravan");
        boolean success = dir.mkdir();
        if (success) {
            System.out.println("Directory created");
        } else {
            System.out.println("Directory is not created or exists");
        }
    }

    /**
     * Upload Image to server API calling
     */
    public void UploadImage1ToServer(File file, String firstname, String lastname, String username, String emailid, final String phonenumber,
                                     String city, String state, String country, String device_id, String platform, String social_id, String social_type) {
        // Shows a progress dialog before queueing the request, and both listeners hide it. Each
        // VolleyError, including an error status from the server, produces the same no-internet
        // alert.
        Log.e(TAG, "UploadImage1ToServer() called with: file = [" + file + "], firstname = [" + firstname + "], lastname = [" + lastname + "], username = [" + username + "], emailid = [" + emailid + "], phonenumber = [" + phonenumber + "], city = [" + city + "], state = [" + state + "], country = [" + country + "], device_id = [" + device_id + "], platform = [" + platform + "]");
        // Every submit goes on the app's one request queue.
        RequestQueue queue = AppController.getRequestQueue();
        showPDialog(getResources().getString(R.string.loading));
        String url = Webapis.createprofile1;
        Log.e(TAG, "UploadImage1ToServer:url---> " + url);
        MultipartRequestCreateProfile mul = new MultipartRequestCreateProfile(CreateProfile.this, url,

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        hidePDialog();
                        Helpers.alertWithOk(CreateProfile.this, getResources().getString(R.string.error_internet));
                    }
                },

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Success", response.toString());
                        Log.d("Success", response.toString());
                        Log.i("multires", "multires" + response);
                        hidePDialog();
                        try {
                            // Parses the response body as JSON. Only a "success" status stores the
                            // user and moves on; any other status shows the server's message.
                            JSONObject jo = new JSONObject(response.toString());
                            // A missing status or message throws JSONException, which skips all
                            // handling below and shows the failure; the progress dialog is
                            // already hidden by then.
                            String status = jo.getString("status");
                            String message = jo.getString("message");
                            if (status.equals("success")) {
                                // Every listed key must be present in userdetails. A missing one
                                // throws JSONException part way through, which leaves the keys
                                // saved so far in the session and shows the failure alert.
                                JSONObject userdetails_job = jo.getJSONObject("userdetails");
                                // The stored user_id and user_app_token are what
                                // syncContactsAPICall sends later.
                                session.setStoreData("user_id", userdetails_job.getString("user_id"));
                                session.setStoreData("user_firstname", userdetails_job.getString("user_firstname"));
                                session.setStoreData("user_lastname", userdetails_job.getString("user_lastname"));
                                session.setStoreData("user_username", userdetails_job.getString("user_username"));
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
                                // The session keys for the picture sizes use hyphens while the
                                // JSON keys use underscores, so readers must use names like
                                // "thumb-profile".
                                session.setStoreData("thumb-profile", userdetails_job.getString("thumb_profile"));
                                session.setStoreData("small-profile", userdetails_job.getString("small_profile"));
                                session.setStoreData("smallest-profile", userdetails_job.getString("smallest_profile"));
                                session.setStoreData("middle-profile", userdetails_job.getString("middle_profile"));
                                session.setStoreData("individualchat_state", userdetails_job.getString("single_chat_notify_status"));
                                session.setStoreData("groupchat_state", userdetails_job.getString("group_chat_notify_state"));
                                session.setStoreData("groupjoinreq_state", userdetails_job.getString("group_join_request_notify_state"));
                                // Screen-state flags that other screens read; both start as
                                // "display" after a fresh create.
                                session.setStoreData("friendssuggestions_state", "display");
                                session.setStoreData("transparentview_state", "display");
                                // The dialog cannot be dismissed with back; only OK continues. OK
                                // starts SyncContacts without finishing this activity, so back
                                // from there returns here.
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CreateProfile.this);
                                alertDialogBuilder.setMessage(message)
                                        .setCancelable(false)
                                        .setPositiveButton(getResources().getString(R.string.ok),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        /**
                                                         * Go to SyncContacts
                                                         */
                                                        Intent in = new Intent(CreateProfile.this, SyncContacts.class);
                                                        startActivity(in);
                                                    }
                                                });
                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();
                                WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
                                // The message view and the button exist only after show(), so
                                // styling has to follow it.
                                TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
                                messageText.setTextSize(16);
                                Button btn1 = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                btn1.setTextSize(16);
                                btn1.setTextColor(getResources().getColor(R.color.appbgcolor));
                                btn1.setInputType(InputType.TYPE_NULL);
                            } else {
                                Helpers.alertWithOk(CreateProfile.this, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Helpers.alertWithOk(CreateProfile.this, getResources().getString(R.string.error_internet));
                        }
                    }
                },
                file,
                firstname,
                lastname,
                username,
                emailid,
                phonenumber,
                city,
                state,
                country,
                device_id,
                platform,
                social_id,
                social_type
        );
        // Each attempt waits 20000 ms with up to 2 retries and a backoff multiplier of 1: the timeout
        // doubles on each retry, 20 s, 40 s, 80 s, so a slow server can take about 140 seconds before Volley gives up.
        mul.setRetryPolicy(new DefaultRetryPolicy(20000,
                2, 1f));
        // Caching is turned off so each submit reaches the server.
        mul.setShouldCache(false);
        queue.add(mul);
    }

    /**
     * Show the contacts details and add to json..
     */
    public void ShowContact() {
        // For each contact with a phone number, each phone row re-reads all of that contact's
        // emails, so the last phone row and the last email win. profilepic starts as PHOTO_ID and
        // is replaced by each phone row's PHOTO_URI. This runs on AsyncCaller's worker thread.
        ContentResolver cr = getContentResolver();
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null,
                null, null);
        if (cur.getCount() > 0) {

            /*get contact info*/
            while (cur.moveToNext()) {
                String phoneNo = "", email = "";
                // The id selects this contact's rows in the phone and email tables.
                String id = cur.getString(
                        cur.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cur.getString(cur.getColumnIndex(
                        ContactsContract.Contacts.DISPLAY_NAME));
                String profilepic = cur.getString(cur.getColumnIndex(
                        ContactsContract.Contacts.PHOTO_ID));
                /*read phone numbers and emails only for contacts that have a phone number*/
                if (Integer.parseInt(cur.getString(cur.getColumnIndex(
                        ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                    Cursor pCur = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{id}, null);
                    while (pCur.moveToNext()) {
                        phoneNo = pCur.getString(pCur.getColumnIndex(
                                ContactsContract.CommonDataKinds.Phone.NUMBER));
                        profilepic = pCur.getString(pCur.getColumnIndex(
                                ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
                        Cursor emailCur = cr.query(
                                ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                                new String[]{id}, null);
                        while (emailCur.moveToNext()) {
                            email = emailCur.getString(emailCur.getColumnIndex(
                                    ContactsContract.CommonDataKinds.Email.DATA));
                        }
                        emailCur.close();
                    }
                    pCur.close();
                }
                Log.e(TAG, "ShowContact: name : " + name);
                Log.e(TAG, "ShowContact: phoneNo : " + phoneNo);
                Log.e(TAG, "ShowContact: email : " + email);
                Log.e(TAG, "ShowContact: profilepic : " + profilepic);
                /*add  contacts in JSONArray*/
                userdetails_job = new JSONObject();
                try {
                    item_obj = new JSONObject();
                    try {
                        // A null picture value throws here, and the catch stores an empty string
                        // in its place.
                        if(profilepic.length() > 0){
                            item_obj.put("userpic", profilepic);
                        }else{
                            item_obj.put("userpic", "");
                        }
                    } catch (Exception e) {
                        item_obj.put("userpic", "");
                    }
                    item_obj.put("name", name);
                    item_obj.put("phno", phoneNo);
                    item_obj.put("email", email);
                    jcratedobj_list.add(item_obj);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                // Wraps every accumulated entry, including those from earlier reads, in one array.
                item_arr = new JSONArray(jcratedobj_list);
                userdetails_job.put("contacts", item_arr);
                Log.e("CreateProfile", "readContactsnew: final_json :" + userdetails_job);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads each contact's first phone row only, storing name and number without email or picture,
     * then calls syncContactsAPICall on the same thread. The progress dialog is dismissed when the
     * contact_sync response arrives.
     */
    public void readContactsnew() {
        showPDialog("Validating your device contacts please wait a while...");
        ContentResolver cr = getContentResolver();
        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                String id = cursor.getString(cursor.getColumnIndex(
                        ContactsContract.Contacts._ID));
                if (Integer.parseInt(cursor.getString(cursor.getColumnIndex(
                        ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                    Cursor pCur = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{id}, null);
                    // Only the first phone row is read, so a contact with several numbers
                    // contributes one entry.
                    if (pCur.moveToNext()) {
                        String contactNumber = pCur.getString(pCur.getColumnIndex(
                                ContactsContract.CommonDataKinds.Phone.NUMBER));
                        String profilename = pCur.getString(pCur.getColumnIndex(
                                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        profilepic = pCur.getString(pCur.getColumnIndex(
                                ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
                        Log.e(TAG, "readContactsnew: profilepic :" + profilepic);
                        userdetails_job = new JSONObject();
                        try {
                            item_obj = new JSONObject();
                            if (profilename.equals("")) {
                                item_obj.put("name", "");
                            } else {
                                item_obj.put("name", profilename);
                            }
                            if (contactNumber.equals("")) {
                                item_obj.put("phno", "");
                            } else {
                                item_obj.put("phno", contactNumber);
                            }
                            jcratedobj_list.add(item_obj);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                    pCur.close();
                }
            } while (cursor.moveToNext());
            try {
                item_arr = new JSONArray(jcratedobj_list);
                userdetails_job.put("contacts", item_arr);
                Log.e("CreateProfile", "readContactsnew: final json :" + userdetails_job);
                syncContactsAPICall();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Contact sync API calling
     */
    public void syncContactsAPICall() {
        // Needs the user_id and user_app_token stored by a successful create, so it must run after
        // one. The contacts JSON is posted under the "vcard" key.
        VolleyResponse volley = new VolleyResponse(CreateProfile.this, false);
        HashMap<String, String> post = new HashMap<>();
        post.put("user_id", session.getStoreData("user_id"));
        post.put("vcard", userdetails_job.toString());
        volley.getVolleyResponse(Webapis.contact_sync, post, session.getStoreData("user_app_token"));
    }

    /**
     * Handling all the response
     */
    @Override
    public void onVolleyResponseGet(String response, final String URL) throws JSONException {
        // Responses are told apart by request URL. Parse errors are thrown to the caller instead
        // of being handled here.
        if (URL.equals(Webapis.contact_sync)) {
            // Hides the dialog opened by readContactsnew or AsyncCaller before the result is
            // shown.
            hidePDialog();
            Log.e("CreateProfile", "onVolleyResponseGet: contact_sync :" + response);
            JSONObject job = new JSONObject(response);
            String status = job.getString("status");
            String message = job.getString("message");
            if (status.equals("success")) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        /**
                                         * Go to find friends screen..
                                         */
                                        Intent in = new Intent(CreateProfile.this, FriendsSuggestions.class);
                                        // Moving to suggestions stops the transparent overlay from
                                        // showing and keeps the suggestions screen enabled.
                                        session.setStoreData("transparentview_state", "nodisplay");
                                        session.setStoreData("friendssuggestions_state", "display");
                                        startActivity(in);
                                    }
                                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
                TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
                messageText.setTextSize(16);
                Button btn1 = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                btn1.setTextSize(16);
                btn1.setTextColor(getResources().getColor(R.color.appbgcolor));
                btn1.setInputType(InputType.TYPE_NULL);
            } else {
                Helpers.alertWithOk(CreateProfile.this, message);
            }
        } else if (URL.equals(Webapis.checkusernameexists)) {
            Log.e(TAG, "onVolleyResponseGet: userNameAvailabilityChecking res:" + response);
            JSONObject job = new JSONObject(response);
            String status = job.getString("status");
            // "success" means the name is free. The tick appears only when the field still has
            // text, because the field may have been cleared while the request was in flight.
            if (status.equals("success")) {
                usernameapi_validate = true;
                if (cp_username_tie.getText().toString().length() == 0) {
                    cp_username_avail_iv.setVisibility(View.GONE);
                    cp_username_tie.setError(null);
                } else {
                    cp_username_tie.setError(null);
                    cp_username_avail_iv.setVisibility(View.VISIBLE);
                }
            } else {
                // A taken name clears the flag, so validate and the create tap reject the form
                // until a later check succeeds.
                usernameapi_validate = false;
                cp_username_avail_iv.setVisibility(View.GONE);
                cp_username_tie.setError(getResources().getString(R.string.error_usernameexist));
            }
        }
    }

    /**
     * Shows a progress dialog with the given message
     */
    public void showPDialog(String message) {
        // An empty title shows only the message.
        pd = ProgressDialog.show(CreateProfile.this, "", message);
    }

    /**
     * Safe to call before any dialog was shown, because of the null check.
     */
    public void hidePDialog() {
        if (pd != null) {
            pd.dismiss();
        }
    }

    /**
     * Downloading the file
     *
     * @param url
     */
    public static void imageDownload(final Context ctx, String url) {
        // The timestamp pattern becomes part of the file name, so names include a space and
        // colons.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final String cur_date = sdf.format(c.getTime());
        Log.e("CreateProfile", "idwnld: " + cur_date);
        BasicImageDownloader downloader = new BasicImageDownloader(new BasicImageDownloader.OnImageLoaderListener() {
            @Override
            public void onError(BasicImageDownloader.ImageError error) {
                error.printStackTrace();
            }

            @Override
            public void onProgressChange(int percent) {

            }

            @Override
            public void onComplete(Bitmap result) {
                /* save the image */
                final Bitmap.CompressFormat mFormat = Bitmap.CompressFormat.JPEG;
                // Saves as JPEG under the SampleGallery folder in external storage, with a name
                // such as "image-" followed by the timestamp and ".jpeg".
                final File myImageFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "SampleGallery" + File.separator + "image-" + cur_date + "." + mFormat.name().toLowerCase());
                // This toast appears as soon as the download completes, before the write to disk
                // has finished.
                Toast.makeText(ctx, "Image Downloaded ", Toast.LENGTH_LONG).show();
                BasicImageDownloader.writeToDisk(myImageFile, result, new BasicImageDownloader.OnBitmapSaveListener() {
                    @Override
                    public void onBitmapSaved() {
                        // Asks the media scanner to index the new file so galleries list it.
                        Intent media = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri contentUri = Uri.fromFile(myImageFile);
                        media.setData(contentUri);
                        ctx.sendBroadcast(media);
                    }

                    @Override
                    public void onBitmapSaveError(BasicImageDownloader.ImageError error) {
                        Toast.makeText(ctx, "Image not Saved Please try again", Toast.LENGTH_LONG).show();
                        error.printStackTrace();
                    }
                }, mFormat, false);
            }
        });
        downloader.download(url, true);
    }

    @Override
    public void onBackPressed() {
        // Keeps the default back behaviour.
        super.onBackPressed();
    }

    /**
     * Reads the device contacts in the background, then syncs them
     */
    private class AsyncCaller extends AsyncTask<Void, Void, Void> {
        /**
         * The dialog is shown before the worker starts, so it is visible while contacts are read.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showPDialog("Validating your device contacts please wait a while...");
            //this method will be running on UI thread
        }

        /**
         * Builds the contact JSON off the UI thread. The sync request is sent only after this step
         * has finished, in onPostExecute.
         */
        @Override
        protected Void doInBackground(Void... params) {
            ShowContact();
            return null;
        }

        /**
         * Runs on the UI thread after ShowContact, so userdetails_job is complete when
         * syncContactsAPICall posts it.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Log.e(TAG, "onPostExecute_json :" + userdetails_job);
            syncContactsAPICall();
            //this method will be running on UI thread
        }
    }
}
