package com.fenravan.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.fenravan.R;
import com.fenravan.file.FileUtils;
import com.fenravan.home.AddNewPost;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Small helpers shared by the screens: dialogs, the keyboard, dates, country codes and picked media files.
 */
public class Helpers {

    private static final String TAG = "Helpers";

    /**
     * The format of every date the server sends (post_date, comment_date, reqtime, notify_on), read in the
     * device's time zone.
     */
    public static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Shows the message in a dialog with one OK button, styled like the app's other alerts.
     */
    public static void alertWithOk(Context context, String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(message).setCancelable(false).setPositiveButton(context.getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
        textView.setTextSize(16);
        Button btn1 = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btn1.setTextSize(16);
        btn1.setTextColor(context.getResources().getColor(R.color.appbgcolor));
    }

    /**
     * Asks the user to turn GPS on; "yes" opens the location settings.
     */
    public static void alertDialogGPS(final Activity activity) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setMessage("GPS is turned off. Turn it on to go on?").setCancelable(false)
                .setPositiveButton(activity.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(activity.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        alertDialogBuilder.create().show();
    }

    public static String getApplicationVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The dialling code ("+91") of a country given by its name in English or in the device's language,
     * or "" when the name is not a country's.
     */
    public static String getCountrycodeFromName(String countryName) {
        for (String iso : Locale.getISOCountries()) {
            Locale country = new Locale("", iso);
            if (country.getDisplayCountry(Locale.ENGLISH).equalsIgnoreCase(countryName)
                    || country.getDisplayCountry().equalsIgnoreCase(countryName)) {
                int code = PhoneNumberUtil.getInstance().getCountryCodeForRegion(iso);
                return code == 0 ? "" : "+" + code;
            }
        }
        return "";
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * A server date (SERVER_DATE_FORMAT) as "5 minutes ago"-style text; a date that does not parse is
     * returned as it is.
     */
    public static String DateToAgoFormat(String serverDate) {
        try {
            long time = new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US).parse(serverDate).getTime();
            return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS).toString();
        } catch (ParseException e) {
            return serverDate;
        }
    }

    /**
     * The text after the last dot, as AddNewPost.getStringExtension gives it.
     */
    public static String getStringExtension(String f) {
        return AddNewPost.getStringExtension(f);
    }

    /**
     * Writes the first frame of the video as a JPEG into the cache folder and returns its path, or null
     * when the video can't be read.
     */
    public static String getThumbnailPathForLocalFile(Context context, Uri videoUri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, videoUri);
            Bitmap frame = retriever.getFrameAtTime();
            if (frame == null) {
                return null;
            }
            File thumbnail = new File(context.getCacheDir(), "thumb_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(thumbnail)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return thumbnail.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "getThumbnailPathForLocalFile: " + e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                Log.e(TAG, "getThumbnailPathForLocalFile: " + e);
            }
        }
    }

    /**
     * The absolute path of a file:// Uri; the content of any other Uri is first copied into the temp
     * folder under its display name, so the path keeps the file's extension.
     */
    public static String getfilePath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath()).getAbsolutePath();
        }
        String displayName = uri.getLastPathSegment();
        Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst() && !cursor.isNull(0)) {
                    displayName = cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        return FileUtils.saveTempFile(displayName, context, uri).getAbsolutePath();
    }

    public static int PhoneVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Ends a download that failed midway: closes its streams and deletes the file it began, so the
     * next try fetches it again. Either stream, and the file, may be null.
     */
    public static void discardDownload(InputStream input, OutputStream output, File file) {
        try {
            if (input != null) input.close();
            if (output != null) output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (file != null) file.delete();
    }
}
