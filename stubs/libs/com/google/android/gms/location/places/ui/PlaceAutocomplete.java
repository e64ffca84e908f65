// Stand-in for Google Places' PlaceAutocomplete (no registry serves play-services-places). Google's place picker can't run
// here: build() gives an intent for an action no installed app handles, whatever the mode and filter. The picker's
// answer is handed back to the activity as a result intent with the extras
//   "name"           (String) the place's name, for RESULT_OK
//   "address"        (String) its address, e.g. "Austin, TX, USA", for RESULT_OK
//   "status_message" (String) what went wrong, for RESULT_ERROR
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;

public class PlaceAutocomplete {

    public static final int MODE_FULLSCREEN = 1;
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER;

    private static final String ACTION_PICK_PLACE = PlaceAutocomplete.class.getName() + ".PICK";
    private static final String EXTRA_NAME = "name";
    private static final String EXTRA_ADDRESS = "address";
    private static final String EXTRA_STATUS_MESSAGE = "status_message";

    public static Place getPlace(Context context, Intent intent) {
        return new Place(intent.getStringExtra(EXTRA_NAME), intent.getStringExtra(EXTRA_ADDRESS));
    }

    public static Status getStatus(Context context, Intent intent) {
        String message = intent.getStringExtra(EXTRA_STATUS_MESSAGE);
        return message == null ? new Status(CommonStatusCodes.SUCCESS) : new Status(CommonStatusCodes.ERROR, message);
    }

    public static class IntentBuilder {

        public IntentBuilder(int mode) {
        }

        public IntentBuilder setFilter(AutocompleteFilter filter) {
            return this;
        }

        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent(ACTION_PICK_PLACE);
        }
    }
}
