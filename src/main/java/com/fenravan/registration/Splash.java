/*
 * Shows the app version and saves the current Firebase instance-id token in the session under
 * "deviceid". After three seconds it opens Home if the session says the user is logged in, or
 * Welcome otherwise, then closes itself. The wait and the navigation run on a separate thread, so
 * the splash layout stays on screen meanwhile.
 */
package com.fenravan.registration;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.fenravan.R;
import com.fenravan.home.Home;
import com.fenravan.utils.Helpers;
import com.fenravan.utils.SessionManager;

public class Splash extends AppCompatActivity {

    private static final String TAG = "Splash";
    SessionManager session;
    TextView splash_versionname_tv ;
    Thread th ;
    String versionname;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        session = new SessionManager(this);
        splash_versionname_tv = (TextView) findViewById(R.id.splash_versionname_tv);

        versionname =  Helpers.getApplicationVersionName(Splash.this);
        splash_versionname_tv.setText("Version :"+versionname);
        String token = FirebaseInstanceId.getInstance().getToken();
        // Overwrites any stored id on every launch; if the stored value is empty, SignupStep2
        // fetches the token again at sign-up.
        session.setStoreData("deviceid",token);
        Log.e(TAG, "onCreate: FCMToken :"+token );
        // Splash screen time
        th = new Thread(new Runnable() {
            public void run() {
                try {
                    // Thread.sleep is static, so this pauses whichever thread runs it, which is
                    // this worker thread.
                    th.sleep(3000);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // check the login status and go to particular activity
                    if (session.getLoginstate("islogin")) {
                        Intent homeIntent = new Intent(Splash.this, Home.class);
                        homeIntent.putExtra("goto", "home");
                        startActivity(homeIntent);
                    } else {
                        Intent welcomeIntent = new Intent(Splash.this, Welcome.class);
                        startActivity(welcomeIntent);
                    }
                    finish();

                }
            }
        });

        th.start();

    }
}
