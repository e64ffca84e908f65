/*
 * The entry screen that offers sign-up and sign-in. Each screen opens only while the GPS provider
 * is enabled; otherwise a helper shows a GPS dialog. When fine location is not granted, onCreate
 * asks for fine location, contacts, camera and storage together. onResume starts the
 * Playlocationbroad service every time the screen comes forward. Back must be pressed twice to
 * send the task to the background. readContactsnew logs the first phone number and display name of
 * each contact that has one.
 */
package com.fenravan.registration;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.fenravan.R;
import com.fenravan.utils.Helpers;
import com.fenravan.utils.Playlocationbroad;
import com.fenravan.utils.SessionManager;

public class Welcome extends Activity implements View.OnClickListener {

    Button signup_btn,signin_btn;
    SessionManager session;
    private Context context;
    /**
     * Request code attached to the permission request in checkLocationPermission.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    String checklocationpermssion = "";
    protected LocationManager locationManager;

    private static final String TAG = "Welcome";

    int back_button_count = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // The application context is kept for the permission check in checkPermission.
        context = getApplicationContext();

        session=new SessionManager(this);

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);


        signup_btn=(Button)findViewById(R.id.signup_btn);
        signin_btn=(Button)findViewById(R.id.signin_btn);
        signup_btn.setOnClickListener(this);
        signin_btn.setOnClickListener(this);

        // Only fine location decides whether to ask. If it is granted but contacts is not, nothing
        // is requested here.
        checklocationpermssion = "android.permission.ACCESS_FINE_LOCATION";
        if (!checkPermission(checklocationpermssion)) {
            checkLocationPermission();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.signup_btn:
                // GPS is checked on every tap, so turning it on after the first refusal works
                // without reopening the screen.
                if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    Helpers.alertDialogGPS(this);
                }else{
                    viewRedirection(getResources().getString(R.string.signup));
                }
                break;
            case R.id.signin_btn:
                if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                    Helpers.alertDialogGPS(this);
                }else {
                    viewRedirection(getResources().getString(R.string.signin));
                }
                break;
        }
    }

    /**
     * Matches against the same localized string resources that onClick passes; any other string
     * does nothing.
     */
    public void viewRedirection(String toclassname){

        if(toclassname.equals(getResources().getString(R.string.signup))){
            Intent in=new Intent(this,SignUp.class);
            startActivity(in);
        }else if(toclassname.equals(getResources().getString(R.string.signin))){
            Intent in=new Intent(this,SignIn.class);
            startActivity(in);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume. A service that is already running gets another start call rather
        // than a second instance.
        Intent in=new Intent(this,Playlocationbroad.class);
        startService(in);
    }

    private boolean checkPermission(String runtime_perm) {
        int result = ContextCompat.checkSelfPermission(context, runtime_perm);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void checkLocationPermission() {
        // Activity.checkSelfPermission and requestPermissions are API 23 calls, unlike the
        // ContextCompat check used above.
        int hasLocationPermission = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        if (hasLocationPermission != PackageManager.PERMISSION_GRANTED) {
            // All four permissions are requested in one system prompt.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.READ_CONTACTS,Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CODE_ASK_PERMISSIONS);
        }
    }

    @Override
    public void onBackPressed() {
        //To restrict back button
        back_button_count = back_button_count + 1;
        // The count is not reset by time, so a first press followed much later by a second press
        // still sends the task back.
        if (back_button_count == 1) {
            Toast.makeText(this, "Press back one more time to exit", Toast.LENGTH_LONG).show();
        } else {
            // The count is reset so that returning to the screen starts the two-press cycle again.
            back_button_count = 0;
            //On the second press, move the task to the background instead of finishing
            moveTaskToBack(true);
        }
    }

    public void readContactsnew() {
        ContentResolver cr = getContentResolver();
        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        // An empty contacts table skips the loop entirely.
        if (cursor.moveToFirst()) {
            do {
                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                // HAS_PHONE_NUMBER is read as text and parsed as an int, and "1" opens the phone
                // query.
                if (Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                    Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                    // Only the first phone row of each contact is logged, even when the contact
                    // has several numbers.
                    if (pCur.moveToNext()) {
                        String contactNumber = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        String profilename=pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        Log.e(TAG, "readContactsnew: profilename : "+profilename);
                        Log.e(TAG, "readContactsnew: contactNumber : "+contactNumber);
                        Log.e(TAG, "readContactsnew: ---------------------------------------" );
                    }
                    pCur.close();
                }
            } while (cursor.moveToNext());
        }
    }
}
