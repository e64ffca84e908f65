package com.fenravan;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.fenravan.utils.SessionManager;
import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Fetches this device's push token and keeps it in the session under "deviceid", where sign-up reads
 * it, then broadcasts QuickstartPreferences.REGISTRATION_COMPLETE. The token reaches the server with
 * sign-up and login, not from here.
 */
public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String token = FirebaseInstanceId.getInstance().getToken();
        new SessionManager(this).setStoreData("deviceid", token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(QuickstartPreferences.REGISTRATION_COMPLETE));
    }
}
