/*
 * Collects the city, state and country for the second sign-up screen and joins them with the name,
 * login and contact details passed in the launching intent. It sends everything as one multipart
 * sign-up request. onCreate wires the views and asks for SMS permissions when READ_SMS is missing.
 * It also starts a background geocoder lookup that prefills the address from the session's stored
 * coordinates, falling back to stored address strings. The location icon opens place autocomplete,
 * whose result overwrites the same fields. Tapping sign-up runs validate, makes sure a device id
 * exists and builds the request; a success reply is copied field by field into SessionManager and
 * leads to VerifyOTP.
 */
package com.fenravan.registration;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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
import com.fenravan.commonusedclasses.MultipartRequestSignUp;
import com.fenravan.rest.VolleyResponse;
import com.fenravan.rest.Webapis;
import com.fenravan.utils.ConnectionDetector;
import com.fenravan.utils.Helpers;
import com.fenravan.utils.PlaceAPI;
import com.fenravan.utils.SessionManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every tappable view and as a VolleyResponseListener, though the
 * sign-up reply itself is handled by the listeners built in UploadImage1ToServer.
 */
public class SignupStep2 extends AppCompatActivity implements View.OnClickListener, VolleyResponse.VolleyResponseListener {

    ImageView signup_step2_back_iv, signupstep2_fb_iv, signupstep2_twitter_iv, signupstep2_linkedin_iv, signupstep2_googleplus_iv, signup_step2loc_iv ;
    TextInputEditText signup_city_tie,signup_state_tie,signup_country_tie;
    String firstname, lastname, username, emailid, phonenumber, password, profilepic;
    CheckBox signupstep2_termscheckbox_chk;
    Button signup_signup_btn;
    ProgressDialog pd;
    /**
     * Profile picture to upload, handed in through saveFilepath; being static it outlives this
     * activity, so the request sends whatever was last saved, or null if nothing was.
     */
    public static File apifilebody = null;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    LinearLayout signup_alreadyexist_ll ,termsconditions_ll;
    /**
     * Static and public, so the id last read or fetched here is visible to other classes; it is
     * refreshed from the session in onCreate and again on every sign-up tap.
     */
    public static String  device_id ="";
    SessionManager session;
    private static final String TAG = "SignupStep2";
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private boolean isReceiverRegistered;
    RegistrationIntentService regserv;
    private static final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1;
    public PlaceAPI mPlaceAPI;
    ConnectionDetector con;
    /**
     * Coordinates read from the session in onCreate and used only for the single geocoder lookup.
     */
    double fromlatitude, fromlongitude;
    private Context context;
    /**
     * Holds either "show_detectoptdialog" or "hide_detectoptdialog", set by SignUpApiCall and
     * forwarded to VerifyOTP as "dialogstatus".
     */
    String fillphone_email;
    /**
     * Counts back presses for onBackPressed; it goes back to zero only after the second press.
     */
    int back_button_count=0;
    String check_SMSReadPermision = "";
    private  final int  REQUEST_CODE_ASK_PERMISSIONS  =  123 ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signupstep2);
        session = new SessionManager(this);
        con = new ConnectionDetector(this);
        // The application context is kept for checkPermission, which runs later in this same
        // method.
        context = getApplicationContext();
        fromlatitude = Double.valueOf(session.getlatitude());
        fromlongitude = Double.valueOf(session.getlogitude());
        Log.e(TAG, "onCreate: lat :" + fromlatitude);
        Log.e(TAG, "onCreate: long :" + fromlongitude);
        mPlaceAPI = new PlaceAPI();

        signup_step2_back_iv=(ImageView) findViewById(R.id.signup_step2_back_iv);
        signupstep2_fb_iv=(ImageView) findViewById(R.id.signupstep2_fb_iv);
        signupstep2_twitter_iv=(ImageView) findViewById(R.id.signupstep2_twitter_iv);
        signupstep2_linkedin_iv=(ImageView) findViewById(R.id.signupstep2_linkedin_iv);
        signupstep2_googleplus_iv=(ImageView) findViewById(R.id.signupstep2_googleplus_iv);
        signup_step2loc_iv=(ImageView) findViewById(R.id.signup_step2loc_iv);
        signup_city_tie=(TextInputEditText) findViewById(R.id.signup_city_tie);
        signup_state_tie=(TextInputEditText) findViewById(R.id.signup_state_tie);
        signup_country_tie=(TextInputEditText) findViewById(R.id.signup_country_tie);
        signupstep2_termscheckbox_chk=(CheckBox) findViewById(R.id.signupstep2_termscheckbox_chk);
        signup_signup_btn=(Button) findViewById(R.id.signup_signup_btn);
        signup_alreadyexist_ll=(LinearLayout) findViewById(R.id.signup_alreadyexist_ll);
        termsconditions_ll=(LinearLayout) findViewById(R.id.termsconditions_ll);

        // "Done" keyboard action on the address fields
        signup_city_tie.setImeOptions(EditorInfo.IME_ACTION_DONE);
        signup_state_tie.setImeOptions(EditorInfo.IME_ACTION_DONE);
        signup_country_tie.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Reads the id Splash saved at launch; an empty value is handled when the sign-up button
        // is tapped.
        device_id = session.getStoreData("deviceid");
        Log.e(TAG, "onCreate: deviceid :"+device_id );

        check_SMSReadPermision= "android.permission.READ_SMS";
        // Only READ_SMS is tested here; checkSMSPermission tests it again and then requests all
        // three SMS permissions together.
        if (!checkPermission(check_SMSReadPermision)) {
            checkSMSPermission();
        }
        
        Intent in = getIntent();
        // Extras are stored as given, with no checks; a missing extra leaves its field null.
        firstname = in.getStringExtra("firstname");
        lastname = in.getStringExtra("lastname");
        username = in.getStringExtra("username");
        emailid = in.getStringExtra("emailid");
        phonenumber = in.getStringExtra("phonenumber");
        password = in.getStringExtra("password");
        Log.e(TAG, "onCreate: profilepic :"+profilepic );
        Log.e(TAG, "onCreate: username :"+username );

        Log.e(TAG, "onCreate: emailid :"+emailid );
        Log.e(TAG, "onCreate: phonenumber :"+phonenumber );

        signup_step2_back_iv.setOnClickListener(this);
        signupstep2_fb_iv.setOnClickListener(this);
        signupstep2_twitter_iv.setOnClickListener(this);
        signupstep2_linkedin_iv.setOnClickListener(this);
        signupstep2_googleplus_iv.setOnClickListener(this);
        signup_step2loc_iv.setOnClickListener(this);
        signupstep2_termscheckbox_chk.setOnClickListener(this);
        signup_signup_btn.setOnClickListener(this);
        signup_alreadyexist_ll.setOnClickListener(this);
        termsconditions_ll.setOnClickListener(this);
        // Looks the address up on a worker thread; the fields are filled with the country filter
        // set aside, so geocoder or session text with accents is kept; other setText calls, such
        // as from place autocomplete, go through the filter.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getAddressDetails();
            }
        }).start();
        //Restrict to other languages
        signup_country_tie.setFilters(new InputFilter[] { new InputFilter()
        {
            @Override
            public CharSequence filter(CharSequence cs, int start, int end, Spanned spanned,
                                       int dStart, int dEnd) {
                {
                    if(cs.equals("")){ // for backspace
                        return cs;
                    }
                    // The whole inserted chunk is tested at once, so it is kept only if every
                    // character is an ASCII letter or space, and otherwise all of it is dropped.
                    // Typing "Spain" letter by letter passes, but pasting "Spain2" inserts
                    // nothing.
                    if(cs.toString().matches("[a-zA-Z ]+")){
                        return cs;
                    }
                }
                return "";
            }
        }
        });
    }

    @Override
    public void onClick(View view) {
        switch(view.getId())
        {
            case R.id.signup_step2_back_iv:

                finish();
                break;

            case R.id.signup_step2loc_iv:
                // Autocomplete needs the network, so without a connection the tap only shows an
                // alert.
                if (con.isConnectingToInternet()) {
                    findPlace();
                }else {
                    Helpers.alertWithOk(this, getResources().getString(R.string.error_internet));
                }
                break;

            case R.id.termsconditions_ll:
                Intent interms = new Intent(SignupStep2.this, TermsAndConditions.class);
                startActivity(interms);
                break;

            case R.id.signup_signup_btn:
                             
               // Nothing is sent unless every rule in validate passes.
               if (validate()){

                   device_id = session.getStoreData("deviceid");
                   // With no stored id, a fresh token is saved first; the request goes out on
                   // this same tap.
                   if(device_id.length() == 0){
                       device_id = FirebaseInstanceId.getInstance().getToken();
                       session.setStoreData("deviceid",device_id);
                   }
                   Log.i(TAG, "onClick: "+device_id);
                   SignUpApiCall();

               }

                break;

            case R.id.signup_alreadyexist_ll:
                Intent in = new Intent(SignupStep2.this, SignIn.class);
                startActivity(in);
                break;

            default:
                break;

        }
    }

    //Get the address details from GPS Latitude and Longitude: looked up on the calling worker
    // thread, put into the fields on the UI thread.
    public void getAddressDetails() {


        // Asks for at most one address at the stored coordinates. If the geocoder throws
        // IOException, the fields are left untouched, and the session fallbacks below are skipped
        // as well.
        try {
            Geocoder geocoder;
            final List<Address> addresses;
            geocoder = new Geocoder(this, Locale.getDefault());

             addresses = geocoder.getFromLocation(fromlatitude, fromlongitude, 1);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String  citynamefinal=null ,statenamefinal=null,countryfinal=null ;
                    try {
                        // An empty result list makes get(0) throw; the catch leaves all three
                        // names null, so each field then takes its session value.
                        citynamefinal = addresses.get(0).getLocality();
                        statenamefinal = addresses.get(0).getAdminArea();
                        countryfinal = addresses.get(0).getCountryName();
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.e(TAG, "getUserLocationDetails: address :" + addresses.toString());
                    Log.e(TAG, "getUserLocationDetails: cityname :" + citynamefinal);
                    Log.e(TAG, "getUserLocationDetails: stateName :" + statenamefinal);
                    Log.e(TAG, "getUserLocationDetails: countryName :" + countryfinal);

                    InputFilter[] filters = signup_country_tie.getFilters();
                    signup_country_tie.setFilters(new InputFilter[0]);
                    signup_city_tie.setText(citynamefinal);
                    signup_state_tie.setText(statenamefinal);
                    signup_country_tie.setText(countryfinal);

                    // Setting null text leaves a field empty, so each field whose geocoder value
                    // was missing or empty takes the address stored in the session under
                    // address_city, address_state or address_country.
                    if (signup_city_tie.getText().toString().length() == 0){
                        signup_city_tie.setText(session.getStoreData("address_city"));
                    }

                    if (signup_state_tie.getText().toString().length() == 0){
                        signup_state_tie.setText(session.getStoreData("address_state"));
                    }
                    if (signup_country_tie.getText().toString().length() == 0){
                        signup_country_tie.setText(session.getStoreData("address_country"));
                    }
                    signup_country_tie.setFilters(filters);
                }
            });


        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    // To validate the EditTexts
    public boolean validate() {

        // Rules are checked in field order and stop at the first failure, so only one alert shows
        // per tap; with an empty city and unchecked terms, only the city error appears.
        boolean validated = true;
        if (signup_city_tie.getText().toString().length() == 0) {
            Helpers.alertWithOk(this, getResources().getString(R.string.error_cityzero));
            validated = false;
        } else if (signup_state_tie.getText().toString().length() == 0) {
            Helpers.alertWithOk(this, getResources().getString(R.string.error_state));
            validated = false;
        } else if (signup_country_tie.getText().toString().length() == 0) {
            Helpers.alertWithOk(this, getResources().getString(R.string.error_countryzero));
            validated = false;
        }else if (!signupstep2_termscheckbox_chk.isChecked()) {
            Helpers.alertWithOk(this, getResources().getString(R.string.error_termsandconditions));
            validated = false;
        }
        return validated;
    }
   
   
    // after signup
    public void SignUpApiCall() {
        Log.e(TAG, "SignUpApiCall: profilepic :"+apifilebody );
        Log.e(TAG, "SignUpApiCall: username :"+username );
        Log.e(TAG, "SignUpApiCall: emailid :"+emailid );
        Log.e(TAG, "SignUpApiCall: phonenumber :"+phonenumber );
        Log.e(TAG, "SignUpApiCall: ciry :"+signup_city_tie.getText().toString());
        Log.e(TAG, "SignUpApiCall: state :"+signup_state_tie.getText().toString());
        Log.e(TAG, "SignUpApiCall: country :"+signup_country_tie.getText().toString()   );
        Log.e(TAG, "SignUpApiCall: device_id :"+device_id   );
        Log.e(TAG, "SignUpApiCall: Webapis.platform :"+Webapis.platform   );

        // The resulting value is as follows: a non-empty phone number gives "show_detectoptdialog"
        // whether or not an email is present. With no phone and a non-empty email it is
        // "hide_detectoptdialog". With both empty, the field keeps whatever it held before, which
        // is null on the first tap.
        if(phonenumber.length() > 0){

            fillphone_email = "show_detectoptdialog";

        }
        else if (phonenumber.length() > 0 && emailid.length() > 0){

            fillphone_email = "show_detectoptdialog";

        }
        else if (emailid.length() > 0){

            fillphone_email = "hide_detectoptdialog";

        }
        else if (emailid.length() > 0 && (phonenumber.length() == 0)){

            fillphone_email = "hide_detectoptdialog";

        }
        else if (emailid.length() > 0 && (phonenumber.length() > 0)){

            fillphone_email = "hide_detectoptdialog";

        }

        // Address values are read from the fields at tap time, so autocomplete picks or manual
        // edits made after the geocoder prefill are what gets sent.
        UploadImage1ToServer(apifilebody, firstname,lastname,username, emailid,phonenumber,password,signup_city_tie.getText().toString(),
                signup_state_tie.getText().toString(),signup_country_tie.getText().toString(),device_id,Webapis.platform );
    }
    
    
    // after receiving response after signup
    @Override
    public void onVolleyResponseGet(String response, String URL) throws JSONException {


        // Only logs when the normal sign-up URL is reported; parsing and storing the reply happen
        // in the listener passed to MultipartRequestSignUp.
        if (URL.equals(Webapis.normalsignup))
        {
            Log.e(TAG, "onVolleyResponseGet normalsignup: "+response);
        }


    }
    
    /**
     * Shows the progress dialog, then queues a MultipartRequestSignUp to Webapis.normalsignup
     * carrying the file and every text field. Both listeners close the dialog before doing
     * anything else.
     */
    public void UploadImage1ToServer(File file, String firstname,String lastname,String username,String emailid,String phonenumber,String password,
                                    String city, String state, String country, String device_id, String platform){

        // Every call goes on the app's one request queue.
        RequestQueue queue = AppController.getRequestQueue();
        showPDialog();
        String url = Webapis.normalsignup;
        MultipartRequestSignUp mul = new MultipartRequestSignUp(this, url,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A failed request closes the progress dialog and tells the user; nothing
                        // is stored.
                        hidePDialog();
                        Helpers.alertWithOk(SignupStep2.this, getResources().getString(R.string.error_internet));

                    }
                },
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d("Success", response.toString());
                        Log.d("Success", response.toString());
                        Log.i("multires","multires" + response );
                        hidePDialog();
                        try {
                            JSONObject jo = new JSONObject(response.toString());
                            // "status" and "message" must both be present; a missing one throws
                            // and the failure is shown instead of the success path.
                            String status = jo.getString("status");
                            String message = jo.getString("message");
                            if (status.equals("success")) {
                                // Every userdetails value is read before any is stored, so a
                                // missing key throws here and the catch below shows the generic
                                // error with the session left unchanged.
                                JSONObject userdetails_job = jo.getJSONObject("userdetails");

                                String user_id = userdetails_job.getString("user_id");
                                String user_firstname = userdetails_job.getString("user_firstname");
                                String user_lastname = userdetails_job.getString("user_lastname");
                                String user_username = userdetails_job.getString("user_username");
                                String user_email = userdetails_job.getString("user_email");
                                String city = userdetails_job.getString("city");
                                String state = userdetails_job.getString("state");
                                String country = userdetails_job.getString("country");
                                String phoneNo = userdetails_job.getString("phoneNo");
                                String user_app_token = userdetails_job.getString("user_app_token");
                                String frnd_sugg_screen_state = userdetails_job.getString("frnd_sugg_screen_state");
                                String contact_sugg_screen_state = userdetails_job.getString("contact_sugg_screen_state");
                                String last_seen_state = userdetails_job.getString("last_seen_state");
                                String frnd_req_notify_status = userdetails_job.getString("frnd_req_notify_status");
                                String frnd_profile_edit_notify_state = userdetails_job.getString("frnd_profile_edit_notify_state");
                                String polls_state = userdetails_job.getString("polls_state");
                                String profile_big = userdetails_job.getString("profile_big");
                                String thumb_profile = userdetails_job.getString("thumb_profile");
                                String small_profile = userdetails_job.getString("small_profile");
                                String smallest_profile = userdetails_job.getString("smallest_profile");
                                String middle_profile = userdetails_job.getString("middle_profile");
                                String single_chat_notify_status = userdetails_job.getString("single_chat_notify_status");
                                String group_chat_notify_state = userdetails_job.getString("group_chat_notify_state");
                                String group_join_request_notify_state = userdetails_job.getString("group_join_request_notify_state");
                                // Most values are stored under their JSON names. The profile image
                                // sizes are stored under hyphenated keys such as "thumb-profile".
                                // The chat and group notification flags go under
                                // individualchat_state, groupchat_state and groupjoinreq_state, so
                                // readers of the session must use these keys.
                                session.setStoreData("user_id", user_id);
                                session.setStoreData("user_firstname", user_firstname);
                                session.setStoreData("user_lastname", user_lastname);
                                session.setStoreData("user_username", user_username);
                                session.setStoreData("user_email", user_email);
                                session.setStoreData("city", city);
                                session.setStoreData("state", state);
                                session.setStoreData("country", country);
                                session.setStoreData("phoneNo", phoneNo);
                                session.setStoreData("user_app_token", user_app_token);
                                session.setStoreData("frnd_sugg_screen_state", frnd_sugg_screen_state);
                                session.setStoreData("contact_sugg_screen_state", contact_sugg_screen_state);
                                session.setStoreData("last_seen_state", last_seen_state);
                                session.setStoreData("frnd_req_notify_status", frnd_req_notify_status);
                                session.setStoreData("frnd_profile_edit_notify_state", frnd_profile_edit_notify_state);
                                session.setStoreData("polls_state", polls_state);
                                session.setStoreData("profile_big", profile_big);
                                session.setStoreData("thumb-profile",thumb_profile);
                                session.setStoreData("small-profile",small_profile);
                                session.setStoreData("smallest-profile",smallest_profile);
                                session.setStoreData("middle-profile",middle_profile);
                                session.setStoreData("individualchat_state",single_chat_notify_status);
                                session.setStoreData("groupchat_state",group_chat_notify_state);
                                session.setStoreData("groupjoinreq_state",group_join_request_notify_state);


                                // The new user's id is read back from the session entry just
                                // written and passed as notverified_userId; finish is not called,
                                // so this screen stays in the back stack under VerifyOTP.
                                Intent in = new Intent(SignupStep2.this, VerifyOTP.class);
                                in.putExtra("dialogstatus", fillphone_email);
                                in.putExtra("comingfrom", "signupstep2");
                                in.putExtra("notverified_userId", session.getStoreData("user_id"));
                                startActivity(in);

                            } else {
                                // A non-success status shows the server's own message text.
                                Helpers.alertWithOk(SignupStep2.this, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Helpers.alertWithOk(SignupStep2.this, getResources().getString(R.string.error_internet));
                        }
                    }
                }, file, firstname,lastname, username,emailid, phonenumber, password, city, state, country,device_id,platform);
        // Sets a 20 s timeout with up to two retries; Volley adds timeout times multiplier after
        // each failure, so the three tries wait 20 s, 40 s and 80 s before the error listener
        // runs.
        mul.setRetryPolicy(new DefaultRetryPolicy(20000,2, 1.0f));
        queue.add(mul);

    }


    /**
     * Hands over the chosen picture; the static field keeps it for the next SignUpApiCall, even
     * across new instances of this activity.
     */
    public static void saveFilepath(File picfilepath) {

        apifilebody = picfilepath;

    }

    public void showPDialog() {
        // Each call creates a new dialog and overwrites pd, so hidePDialog closes only the most
        // recent one.
        pd = ProgressDialog.show(this, "", getResources().getString(R.string.loading));
    }

    public void hidePDialog() {
        if (pd != null) {
            pd.dismiss();
        }
    }

    // used to invoke the google place intents
    public void findPlace() {
        // Suggestions are limited to cities, whose formatted address is then split into fields in
        // onActivityResult.
        AutocompleteFilter typeFilter = new AutocompleteFilter.Builder()
                .setTypeFilter(AutocompleteFilter.TYPE_FILTER_CITIES)
                .build();
        try {
            Intent intent =
                    new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN).setFilter(typeFilter).build(SignupStep2.this);
            startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
        } catch (GooglePlayServicesRepairableException |
                GooglePlayServicesNotAvailableException e) {
        }
    }


    //get the data from google places and put it to edittext
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(this, data);
                Log.e(TAG, "onActivityResult: city :" +place.getName());
                Log.e(TAG, "onActivityResult: address :" +place.getAddress());
                // Splits the formatted address on commas and takes the first three pieces as city,
                // state and country, each keeping any leading space. "Paris, France" sets city
                // "Paris" and state " France" and leaves the country unchanged; pieces after the
                // third are ignored.
                String[] addressParts = (place.getAddress().toString()).split(",");

                for (int i=0 ; i<addressParts.length ;i++){
                    Log.e(TAG, "onActivityResult: "+addressParts[i] );
                    if(i == 0){
                        signup_city_tie.setText(addressParts[0]);
                    }else if(i == 1){
                        signup_state_tie.setText(addressParts[1]);
                    }else if(i == 2){
                        // A third piece such as " 75001" contains digits, so the country filter
                        // replaces it with nothing and the country field ends up empty.
                        signup_country_tie.setText(addressParts[2]);
                    }

                }

            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(this, data);
                Log.i(TAG, status.getStatusMessage());

            }
        }
    }

    /**
     * Runs PlaceAPI.autocomplete for the first string parameter off the UI thread. Back on the UI
     * thread it logs the "des" entry of each returned map; no field is updated.
     */
    private class searchResult extends AsyncTask<String,Void,ArrayList<HashMap<String, String>>> {

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... params) {
            String search_val = params[0];
            Log.e(TAG, "search_val : " +search_val);
            Log.e(TAG, "run: onTextChanged result : " +mPlaceAPI.autocomplete(search_val) );
            ArrayList<HashMap<String, String>> placeslist = new ArrayList<>();

            placeslist = mPlaceAPI.autocomplete(search_val);

            Log.e(TAG, "onTextChanged: placeslist :"+placeslist );
            return placeslist;

        }
        @Override
        protected void onPostExecute(ArrayList<HashMap<String,String>> s) {
            super.onPostExecute(s);

            Log.e(TAG, "onPostExecute: listlength :"+s.size() );
            for (int index=0 ; index < s.size(); index++)
            {

                Log.e(TAG, "onPostExecute: listval :"+String.valueOf(s.get(index)) );
                String singleval = s.get(index).get("des");
                Log.e(TAG, "onPostExecute: signle value :"+singleval );
            }
        }

    }


      @Override
        public void onBackPressed()
        {
        // The first press only shows a toast. The second sends the whole task to the background
        // instead of finishing, and resets the count. Presses are counted with no time limit, so
        // the second may come at any later point.
        back_button_count++;
        if(back_button_count==1)
        {
        Toast.makeText(this,"Press back one more time to exit", Toast.LENGTH_LONG).show();

        }
        else {
        back_button_count=0;
        moveTaskToBack(true);

        }
        }

    private boolean  checkPermission (String  runtime_perm)  {
        // Uses the application context saved in onCreate, so it gives a valid answer only once
        // that field is set.
        int  result  =  ContextCompat .checkSelfPermission (context ,  runtime_perm );
        return result  ==  PackageManager .PERMISSION_GRANTED ;
    }

    private void checkSMSPermission()
    {
        int hasSmsPermission = checkSelfPermission(Manifest.permission.READ_SMS);
        if (hasSmsPermission != PackageManager.PERMISSION_GRANTED)
        {
            // Asks for reading, receiving and sending SMS in one dialog; request code
            // REQUEST_CODE_ASK_PERMISSIONS (123) marks this request in the permission result
            // callback.
            requestPermissions(new String[] {Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.SEND_SMS},REQUEST_CODE_ASK_PERMISSIONS);
        }
    }

}
