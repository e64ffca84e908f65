/*
 * Runs the invite screen shown after registration, where the user shares an invite text, and on
 * some targets the downloaded profile picture, through Facebook, Gmail, Google+, Twitter or
 * WhatsApp. When online, onCreate builds a progress notification and starts DownloadFileFromURL,
 * which saves the picture to FenraVan/posts<profile_Id>.jpg on external storage.
 * getProfileImagePath rebuilds that same path from profile_Id, so the share methods depend on
 * profile_Id keeping the value it had when the download ran. The skip button marks the session as
 * logged in and opens Home.
 */
package com.fenravan.commonusedclasses;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.widget.ProfilePictureView;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.plus.PlusShare;
import com.fenravan.R;
import com.fenravan.home.Home;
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
import java.util.List;

/**
 * Activity that handles every invite click itself; the field profile_Id is shared between the
 * download task and the share methods to name the picture file.
 */
public class InviteFriends extends Activity implements View.OnClickListener {
    String profile_Id;
    SessionManager session;
    ConnectionDetector con;
    LinearLayout invite_fb_ll, invite_gmail_ll, invite_google_ll, invite_twitter_ll, invite_whatsapp_ll;
    Button invite_skip_btn;

    /**
     * Counts back presses for the press-twice-to-leave rule in onBackPressed.
     */
    int back_button_count = 0;

    //Initialize notifycation manager
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    public static final int progress_bar_type = 0;

    //facebook share dialog
    ShareDialog shareDialog;
    CallbackManager callbackManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Facebook SDK is initialized before the layout is set and before the ShareDialog is
        // built below.
        facebookSDKInitialize();
        setContentView(R.layout.activity_invitefriends);

        session = new SessionManager(this);
        con = new ConnectionDetector(this);

        //facebook dialog initialize
        shareDialog = new ShareDialog(this);

        //        user id from session
        profile_Id = session.getStoreData("user_id");

        invite_fb_ll = (LinearLayout) findViewById(R.id.invite_fb_ll);
        invite_gmail_ll = (LinearLayout) findViewById(R.id.invite_gmail_ll);
        invite_google_ll = (LinearLayout) findViewById(R.id.invite_google_ll);
        invite_twitter_ll = (LinearLayout) findViewById(R.id.invite_twitter_ll);
        invite_whatsapp_ll = (LinearLayout) findViewById(R.id.invite_whatsapp_ll);
        invite_skip_btn = (Button) findViewById(R.id.invite_skip_btn);

        invite_fb_ll.setOnClickListener(this);
        invite_gmail_ll.setOnClickListener(this);
        invite_google_ll.setOnClickListener(this);
        invite_twitter_ll.setOnClickListener(this);
        invite_whatsapp_ll.setOnClickListener(this);
        invite_skip_btn.setOnClickListener(this);

        // Shown on every onCreate, including when the activity is recreated.
        Helpers.alertWithOk(InviteFriends.this, getResources().getString(R.string.registration_done));

        //to download a profile pic to share with friends
        if (con.isConnectingToInternet()) {
            Log.e(ProfilePictureView.TAG, "onCreateView: calledinvitefrdsdownload");
            String profile_url = session.getStoreData("middle-profile");
            Log.e(ProfilePictureView.TAG, "onCreateView: profile_url :" + profile_url);
            // Overwrites the user id read above with the last six characters of the picture URL,
            // so online runs and offline runs name the file differently. For example, a
            // 40-character URL gives substring(34); a URL shorter than six characters gives
            // substring(0), the whole URL.
            profile_Id = profile_url.substring(Math.max(profile_url.length() - 6, 0));

            Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.appicon);

            // API levels below 21 get the full-color app icon as the small icon, while 21 and
            // above get the white drawable; the rest of the builder setup is the same in both
            // branches.
            if (PhoneVersion() < 21) {
                mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                mBuilder = new NotificationCompat.Builder(InviteFriends.this);
                mBuilder.setContentTitle("FenraVan")
                        .setContentText("Download in progress")
                        .setLargeIcon(largeIcon)
                        .setSmallIcon(R.mipmap.appicon);
            } else {
                mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                mBuilder = new NotificationCompat.Builder(InviteFriends.this);
                mBuilder.setContentTitle("FenraVan")
                        .setContentText("Download in progress")
                        .setLargeIcon(largeIcon)
                        .setSmallIcon(R.drawable.appicon_white);
            }


            // Must run after mNotifyManager and mBuilder are set, because onPreExecute uses both;
            // they are only set in this online branch, which is also the only place the task
            // starts. Spaces become %20 so URL parsing accepts the address, and the second
            // argument reaches doInBackground as f_url[1].
            new DownloadFileFromURL().execute(profile_url.replace(" ", "%20"), "post");
        }

    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the clicked view; each share path builds its own intent, and
        // only the skip case changes session state.
        switch (view.getId()) {
            case R.id.invite_fb_ll:
                facebookShare();
                break;

            case R.id.invite_gmail_ll:
                shareGmail();
                break;

            case R.id.invite_google_ll:
                Intent shareIntent = new PlusShare.Builder(InviteFriends.this)
                        .setType("text/plain")
                        .setText(getResources().getString(R.string.share_content))
                        .setContentUrl(Uri.parse("https://developers.google.com/+/"))
                        .getIntent();
                // Request code 1 comes back through onActivityResult, which only logs the returned
                // intent.
                startActivityForResult(shareIntent, 1);
                break;

            case R.id.invite_twitter_ll:
                shareTwitter();
                break;

            case R.id.invite_whatsapp_ll:
                shareWhatsApp();
                break;

            case R.id.invite_skip_btn:
                // Sets the login flag and the transparent view state before Home opens; this
                // activity is not finished, so it stays on the back stack.
                session.setLogin("islogin", true);
                session.setStoreData("transparentview_state", "display");
                Intent in = new Intent(InviteFriends.this, Home.class);
                in.putExtra("goto", "home");
                startActivity(in);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("GCMBaseIntentService", "onActivityResult: data :" + data);
    }

    //facebook share
    public void facebookShare() {
        // The picture is read from the file the download task writes; if that file is missing,
        // getBitmap throws an IOException, only the stack trace is printed, and no dialog appears.
        Uri image_path = getProfileImagePath();
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), image_path);
            ShareDialog(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    //share to twitter
    public void shareTwitter() {

        // Stays false unless a matching share target is found, which decides whether the
        // no-Twitter alert is shown.
        boolean twitterappstatus = false;

        Uri image_path = getProfileImagePath();

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_content) + "\n\n"
                        + getResources().getString(R.string.from) + "\n"
                        + session.getStoreData("user_firstname") + " "
                        + session.getStoreData("user_lastname") + "\n" + "("
                        + session.getStoreData("user_username") + ")"
        );
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_subject));
        // The image is sent from the same path that DownloadFileFromURL writes:
        // FenraVan/posts<profile_Id>.jpg on external storage.
        shareIntent.putExtra(Intent.EXTRA_STREAM, image_path);

        //Find the application package and launch it
        List<ResolveInfo> activityList = getPackageManager().queryIntentActivities(shareIntent, 0);
        // Only the first resolved activity whose class name contains "twitter" is launched; the
        // match is on the activity class name, not on the package name.
        for (ResolveInfo app : activityList) {
            if (app.activityInfo.name.contains("twitter")) {
                twitterappstatus = true;

                ActivityInfo activity = app.activityInfo;
                ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                // The resolved component is set explicitly, so the intent goes straight to that
                // app and no chooser is shown.
                shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                shareIntent.setComponent(name);
                startActivity(shareIntent);
                break;
            }
        }


        if (!twitterappstatus) {
            Helpers.alertWithOk(InviteFriends.this, getResources().getString(R.string.notwitterapp));
        }

    }


    //whats app share
    public void shareWhatsApp() {
        PackageManager pm = this.getPackageManager();

        // Any exception from building or starting the intent, including the
        // ActivityNotFoundException that startActivity throws when no WhatsApp package can take
        // the intent, ends in the toast below.
        try {
            Uri image_path = getProfileImagePath();

            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("text/plain");
            String text = getResources().getString(R.string.share_content) + "\n\n"
                    + getResources().getString(R.string.from) + "\n"
                    + session.getStoreData("user_firstname") + " "
                    + session.getStoreData("user_lastname") + "\n" + "("
                    + session.getStoreData("user_username") + ")";
            try {
                // The lookup result is not used, and a missing package is caught here without
                // reaching the outer catch; absence is only detected when startActivity fails.
                pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            waIntent.setPackage("com.whatsapp");
            waIntent.putExtra(Intent.EXTRA_TEXT, text);
            waIntent.putExtra(Intent.EXTRA_STREAM, image_path);
            // Replaces the text/plain type set earlier, so the intent goes out as image/jpeg
            // carrying both the text and the picture URI.
            waIntent.setType("image/jpeg");
            waIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(waIntent);

        } catch (Exception e) {
            Toast.makeText(this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
        }


    }

    //share to gmail app
    public void shareGmail() {

        boolean gmailappstatus = false;

        Uri image_path = getProfileImagePath();

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_content) + "\n\n"
                        + getResources().getString(R.string.from) + "\n"
                        + session.getStoreData("user_firstname") + " "
                        + session.getStoreData("user_lastname") + "\n" + "("
                        + session.getStoreData("user_username") + ")"
        );
        // Unlike the Twitter share, the subject line here is the app name rather than the share
        // subject string.
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_STREAM, image_path);

        //Find the application package and launch it
        List<ResolveInfo> activityList = getPackageManager().queryIntentActivities(shareIntent, 0);
        for (ResolveInfo app : activityList) {
            // Gmail is found by the class name containing the Gmail package string; the first
            // match is launched and the loop stops.
            if (app.activityInfo.name.contains("com.google.android.gm")) {
                gmailappstatus = true;

                ActivityInfo activity = app.activityInfo;
                ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                shareIntent.setComponent(name);
                startActivity(shareIntent);
                break;
            }
        }

        if (!gmailappstatus) {
            Helpers.alertWithOk(InviteFriends.this, getResources().getString(R.string.nogmailapp));
        }

    }

    @Override
    public void onBackPressed() {
        // Only a second press (count reaches 2) sends the task to the back and resets the count to
        // 0. Nothing else resets it, so after the toast the next press exits however much later it
        // comes.
        back_button_count = back_button_count + 1;
        if (back_button_count == 1) {
            Toast.makeText(this, "Press back one more time to exit", Toast.LENGTH_LONG).show();
        } else {
            back_button_count = 0;
            moveTaskToBack(true);
        }
    }

    //    get image path based on the profile id
    public Uri getProfileImagePath() {
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        Log.e(ProfilePictureView.TAG, "view: " + extStorageDirectory);
        // Resolves to FenraVan/posts<profile_Id>.jpg on external storage, the same file the
        // download task writes.
        File folder = new File(extStorageDirectory, "FenraVan/posts" + profile_Id + ".jpg");
        Log.e(ProfilePictureView.TAG, "view: folder " + folder);
        Uri path = Uri.fromFile(folder);

        return path;
    }

    //to download a profile pic to share with friends
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        /**
         * Before starting background thread
         * Show download progress notification
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mBuilder.setProgress(0, 0, false);
            // A max of 0 shows the notification without a progress bar; the same notification id
            // is used in all three notify calls, so each call updates one notification instead of
            // adding a new one.
            mNotifyManager.notify(android.R.attr.id, mBuilder.build());
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            File pdfFile = null;
            try {
                URL url = new URL(f_url[0]);
                String s = f_url[1];
                // This connection is used only to read the content length; the bytes themselves
                // come from a second stream opened with url.openStream() below.
                URLConnection conection = url.openConnection();

                conection.connect();
                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = conection.getContentLength();

                // download the file
                input = new BufferedInputStream(url.openStream(),
                        8192);

                String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
//                Creating file name and name with extension
                File folder = new File(extStorageDirectory, "FenraVan");
                // The return value is ignored, so an already existing folder is fine.
                folder.mkdir();
                pdfFile = new File(folder, "posts" + profile_Id + ".jpg");

                // An existing file is never downloaded again, and the task still returns the URL,
                // reporting success. A partial file left by a failed run is deleted in the catch
                // block, so it does not block the next run.
                if (!pdfFile.exists()) {

                    try {
                        pdfFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    output = new FileOutputStream(pdfFile);

                    byte data[] = new byte[1024];

                    long total = 0;

                    while ((count = input.read(data)) != -1) {
                        // total is a long, so total * 100 cannot overflow int for large files. For
                        // example, with a 20000-byte file and 5120 bytes read, the published value
                        // is 512000 / 20000 = 25.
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
                // Any failure, including a connection or write error, ends the task here: the
                // streams are closed and a partial file is deleted, so the next run fetches it
                // again, and onPostExecute gets null to report the failure.
                Log.e("Error: ", e.getMessage());
                Helpers.discardDownload(input, output, pdfFile);
                return null;
            }

            // A non-null return tells onPostExecute that the download succeeded.
            return f_url[0];
        }

        /**
         * Updating progress notification
         */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            mBuilder.setProgress(100, Integer.parseInt(progress[0]), false);
            // The string published by doInBackground is parsed back to an int on the UI thread and
            // shown against a maximum of 100.
            mNotifyManager.notify(android.R.attr.id, mBuilder.build());
        }

        /**
         * After completing background task
         * Update the notification as done, or as failed when file_url is null
         **/
        @Override
        protected void onPostExecute(String file_url) {

            // A null file_url, returned from the catch block in doInBackground, selects the
            // failure text.
            mBuilder.setContentText(file_url != null ? "profile pic download done" : "profile pic download failed");
            // Removes the progress bar
            mBuilder.setProgress(0, 0, false);
            mNotifyManager.notify(android.R.attr.id, mBuilder.build());

        }

    }

    //Initialize Facebook sdk
    protected void facebookSDKInitialize() {
        // Must run before a ShareDialog is created, which is why onCreate calls it first.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
    }

    //Facebook share dialog
    public void ShareDialog(Bitmap imagePath) {
        // The post is a link share: the quote carries the invite text with the user's first, last
        // and user name from the session, and the link comes from the share_link string resource.
        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentTitle("Socio Playstore link")
                .setQuote(getResources().getString(R.string.share_content) + "\n\n"
                        + getResources().getString(R.string.from) + "\n"
                        + session.getStoreData("user_firstname") + " "
                        + session.getStoreData("user_lastname") + "\n" + "("
                        + session.getStoreData("user_username") + ")")
                .setContentDescription("Click to download..")
                .setContentUrl(Uri.parse(getResources().getString(R.string.share_link)))
                .build();
        shareDialog.show(linkContent);

    }


    /**
     * Returns the device API level, compared against 21 when choosing the notification icon.
     */
    private static  int PhoneVersion() {
        int phoneVersion = Build.VERSION.SDK_INT;
        return  phoneVersion;
    }
}
