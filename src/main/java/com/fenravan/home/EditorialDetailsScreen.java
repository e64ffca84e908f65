/*
 * An activity that shows one editorial item taken from the intent extras and lets the user share
 * it. It shows an image through Glide when media_type is "1", and otherwise plays media_link in a
 * FullscreenVideoLayout. Pressing share reads the profile image URL from the session, derives
 * profile_Id and doc_extension, downloads that image to external storage on a background task and
 * shows a progress dialog. When the task finishes, the progress dialog is hidden and the share
 * dialog opens. Each icon in the share dialog calls one per-service method, and all of them locate
 * the saved file through getProfileImagePath. These steps depend on the share click running first,
 * because that click sets profile_Id and doc_extension.
 */
package com.fenravan.home;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.widget.ProfilePictureView;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.github.rtoshiro.view.video.FullscreenVideoLayout;
import com.google.android.gms.plus.PlusShare;
import com.fenravan.R;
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

public class EditorialDetailsScreen extends Activity implements View.OnClickListener {

    ImageView news_editorialdetails_back_iv, news_editorialdetails_medial_iv;
    TextView news_editorialdetails_title_tv, news_editorialdetails_typename_tv, news_editorialdetails_newsdesc_tv;
    SessionManager session;
    ConnectionDetector con;
    FullscreenVideoLayout news_editorialdetails_video_vv;
    /**
     * onCreate fills the content fields from the intent. profile_Id and doc_extension stay null
     * until the share button is pressed.
     */
    String title, description, media_type, media_link, profile_Id, doc_extension, news_id;
    ProgressDialog pd;
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    public static final int progress_bar_type = 0;
    Button news_editorialdetails_share_btn;
    ShareDialog shareDialog;
    CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Facebook SDK is initialized before the layout is set and before the ShareDialog is
        // built at the next step, because its widgets depend on that initialization.
        facebookSDKInitialize();
        setContentView(R.layout.activity_editorialnewsdetails);
        session = new SessionManager(EditorialDetailsScreen.this);
        con = new ConnectionDetector(EditorialDetailsScreen.this);

        shareDialog = new ShareDialog(this);

        news_editorialdetails_typename_tv = (TextView) findViewById(R.id.news_editorialdetails_typename_tv);
        news_editorialdetails_title_tv = (TextView) findViewById(R.id.news_editorialdetails_title_tv);
        news_editorialdetails_newsdesc_tv = (TextView) findViewById(R.id.news_editorialdetails_newsdesc_tv);
        news_editorialdetails_back_iv = (ImageView) findViewById(R.id.news_editorialdetails_back_iv);
        news_editorialdetails_medial_iv = (ImageView) findViewById(R.id.news_editorialdetails_medial_iv);
        news_editorialdetails_video_vv = (FullscreenVideoLayout) findViewById(R.id.news_editorialdetails_video_vv);
        news_editorialdetails_share_btn = (Button) findViewById(R.id.news_editorialdetails_share_btn);

        // The caller must supply media_type, because the check below calls equals on it. Any value
        // other than "1" is treated as a video.
        Intent in = getIntent();
        title = in.getStringExtra("title");
        description = in.getStringExtra("description");
        media_type = in.getStringExtra("media_type");
        media_link = in.getStringExtra("media_link");
        news_id = in.getStringExtra("id");
        news_editorialdetails_back_iv.setOnClickListener(this);
        news_editorialdetails_share_btn.setOnClickListener(this);
        news_editorialdetails_typename_tv.setText(title);
        news_editorialdetails_title_tv.setText(title);
        news_editorialdetails_newsdesc_tv.setText(description);

        if (media_type.equals("1")) {
            news_editorialdetails_medial_iv.setVisibility(View.VISIBLE);
            news_editorialdetails_video_vv.setVisibility(View.GONE);
            // Glide decodes media_link as a bitmap and shows the news_default2 drawable until the
            // image arrives.
            Glide.with(this).load(media_link).asBitmap()
                    .placeholder(getResources().getDrawable(R.drawable.news_default2)).into(news_editorialdetails_medial_iv);
        } else {
            news_editorialdetails_medial_iv.setVisibility(View.GONE);
            news_editorialdetails_video_vv.setVisibility(View.VISIBLE);
            // setVideoPath declares IOException. If it fails, the error is only logged and the
            // video view stays visible but empty.
            try {
                news_editorialdetails_video_vv.setVideoPath(media_link);
                news_editorialdetails_video_vv.showControls();
                news_editorialdetails_video_vv.setShouldAutoplay(true);
                news_editorialdetails_video_vv.start();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.news_editorialdetails_back_iv:
                finish();
                break;

            case R.id.news_editorialdetails_share_btn:
                String profile_url = session.getStoreData("middle-profile");
                // The last six characters of the profile image URL name the cached image file
                profile_Id = profile_url.substring(Math.max(profile_url.length() - 6, 0));
                // The Facebook icon in the share dialog reads doc_extension and refuses to share
                // when it is mp3 or mp4.
                doc_extension = Helpers.getStringExtension(media_link);
                Log.e(ProfilePictureView.TAG, "onClick: doc_extension :" + doc_extension);
                doc_extension = Helpers.getStringExtension(media_link);
                Log.e(ProfilePictureView.TAG, "onClick: doc_extension :" + doc_extension);
                // Spaces are written as %20 because java.net.URL does not encode them. The second
                // argument reaches doInBackground as fileType.
                new DownloadFileFromURL().execute(profile_url.replace(" ", "%20"), "post");
                // onClick runs on the main thread, and the task's onPostExecute is posted to that
                // same thread. It therefore cannot run before this line assigns pd for hidePDialog
                // to dismiss.
                showPDialog();
                break;
        }
    }

    /**
     * Reads the saved image back through the content resolver as a Bitmap before the Facebook
     * share opens. If the file cannot be read, the IOException is logged and no share dialog
     * appears.
     */
    public void facebookShare() {
        Uri image_path = getProfileImagePath();
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), image_path);
            ShareDialog(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * If WhatsApp is missing, the getPackageInfo failure is only logged. The startActivity call
     * for the fixed package then throws, and the outer catch shows the toast.
     */
    public void shareWhatsApp() {
        PackageManager pm = getPackageManager();
        try {
            Uri image_path = getProfileImagePath();
            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("text/plain");
            // The share text is: the hi string, a blank line, the editorial link string followed
            // by news_id, the from string, then the user's first and last name and the username in
            // parentheses. The Google+, Gmail and Twitter methods build the same text.
            String text = getResources().getString(R.string.hi) + "\n\n" +
                    getResources().getString(R.string.share_editoriallink) + news_id +
                    "\n" + getResources().getString(R.string.from) + "\n" +
                    session.getStoreData("user_firstname") + " " + session.getStoreData("user_lastname") +
                    "\n" + "(" + session.getStoreData("user_username") + ")";
            try {
                pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            waIntent.setPackage("com.whatsapp");
            waIntent.putExtra(Intent.EXTRA_TEXT, text);
            waIntent.putExtra(Intent.EXTRA_STREAM, image_path);
            // setType replaces the earlier text/plain, so the intent goes out as image/jpeg and
            // carries both the text and the file stream.
            waIntent.setType("image/jpeg");
            // Lets the receiving app read the file Uri put in EXTRA_STREAM.
            waIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivity(waIntent);
        } catch (Exception e) {
            Toast.makeText(this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
        }
    }

    public void shareGooglePlus() {
        getProfileImagePath();
        String text = getResources().getString(R.string.hi) + "\n\n" +
                getResources().getString(R.string.share_editoriallink) + news_id +
                "\n" + getResources().getString(R.string.from) + "\n" +
                session.getStoreData("user_firstname") + " " + session.getStoreData("user_lastname") +
                "\n" + "(" + session.getStoreData("user_username") + ")";
        // PlusShare.Builder builds a Google+ share intent that carries the text and a fixed
        // content URL. It is started with request code 1.
        Intent shareIntent = new PlusShare.Builder(EditorialDetailsScreen.this)
                .setType("text/plain")
                .setText(text)
                .setContentUrl(Uri.parse("https://developers.google.com/+/"))
                .getIntent();

        startActivityForResult(shareIntent, 1);
    }

    /**
     * Lists every activity that accepts this ACTION_SEND intent and launches the first one whose
     * class name contains the Gmail package string, so the system chooser is skipped. If none
     * matches, an alert is shown instead.
     */
    public void shareGmail() {
        boolean gmailappstatus = false;
        Uri image_path = getProfileImagePath();
        String text = getResources().getString(R.string.hi) + "\n\n" +
                getResources().getString(R.string.share_editoriallink) + news_id +
                "\n" + getResources().getString(R.string.from) + "\n" +
                session.getStoreData("user_firstname") + " " + session.getStoreData("user_lastname") +
                "\n" + "(" + session.getStoreData("user_username") + ")";

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_STREAM, image_path);

        List<ResolveInfo> activityList = getPackageManager().queryIntentActivities(shareIntent, 0);

        for (ResolveInfo app : activityList) {
            // The match is a substring test on the activity's class name, not on its package name.
            if ((app.activityInfo.name).contains("com.google.android.gm")) {
                gmailappstatus = true;
                final ActivityInfo activity = app.activityInfo;
                final ComponentName name = new ComponentName(
                        activity.applicationInfo.packageName, activity.name);
                shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // setFlags replaces any earlier flags, and NEW_TASK starts the mail app in its own
                // task.
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                shareIntent.setComponent(name);
                startActivity(shareIntent);
                break;
            }
        }

        if (!gmailappstatus) {
            Helpers.alertWithOk(EditorialDetailsScreen.this, getResources().getString(R.string.nogmailapp));
        }
    }

    /**
     * Works like shareGmail but picks the first activity whose class name contains the lowercase
     * text "twitter". The match is case-sensitive, and the intent carries the share_subject string
     * as its subject.
     */
    public void shareTwitter() {
        boolean twitterappstatus = false;

        Uri image_path = getProfileImagePath();
        String text = getResources().getString(R.string.hi) + "\n\n" +
                getResources().getString(R.string.share_editoriallink) + news_id +
                "\n" + getResources().getString(R.string.from) + "\n" +
                session.getStoreData("user_firstname") + " " + session.getStoreData("user_lastname") +
                "\n" + "(" + session.getStoreData("user_username") + ")";
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_subject));
        shareIntent.putExtra(Intent.EXTRA_STREAM, image_path);

        List<ResolveInfo> activityList = getPackageManager().queryIntentActivities(shareIntent, 0);

        for (ResolveInfo app : activityList) {
            if ((app.activityInfo.name).contains("twitter")) {
                twitterappstatus = true;
                final ActivityInfo activity = app.activityInfo;
                final ComponentName name = new ComponentName(
                        activity.applicationInfo.packageName, activity.name);
                shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                shareIntent.setComponent(name);
                startActivity(shareIntent);
                break;
            }
        }

        if (!twitterappstatus) {
            Helpers.alertWithOk(EditorialDetailsScreen.this, getResources().getString(R.string.notwitterapp));
        }
    }

    /**
     * Must point to the same file that DownloadFileFromURL writes,
     * <external>/FenraVan/posts<profile_Id>. For example, "123456" gives
     * ".../FenraVan/posts123456". It is only meaningful after the share click has set
     * profile_Id.
     */
    public Uri getProfileImagePath() {
        Uri path = null;
        String extStorageDirectory = Environment.getExternalStorageDirectory()
                .toString();
        Log.e(ProfilePictureView.TAG, "view: " + extStorageDirectory);

        // Before the share click, profile_Id is null and the concatenation produces "postsnull".
        File folder = new File(extStorageDirectory, "FenraVan/posts" + profile_Id);

        Log.e(ProfilePictureView.TAG, "view: folder " + folder);
        path = Uri.fromFile(folder);
        return path;
    }

    /**
     * Builds a title-less dialog with five service icons. Each icon calls its share method and
     * then cancels the dialog. The Facebook icon keeps the dialog open when doc_extension is mp3
     * or mp4.
     */
    public void mediaShareDialog() {
        final Dialog dialog = new Dialog(EditorialDetailsScreen.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the shape drawn by dialog_sharemedia show instead
        // of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_sharemedia);

        ImageView dialog_share_fb_iv = (ImageView) dialog.findViewById(R.id.dialog_share_fb_iv);
        ImageView dialog_share_gmail_iv = (ImageView) dialog.findViewById(R.id.dialog_share_gmail_iv);
        ImageView dialog_share_googleplus_iv = (ImageView) dialog.findViewById(R.id.dialog_share_googleplus_iv);
        ImageView dialog_share_twitter_iv = (ImageView) dialog.findViewById(R.id.dialog_share_twitter_iv);
        ImageView dialog_share_whatsapp_iv = (ImageView) dialog.findViewById(R.id.dialog_share_whatsapp_iv);

        dialog_share_fb_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // doc_extension is non-null here only because the share click sets it before the
                // download starts, and this dialog opens only after that download.
                if (doc_extension.equals("mp3") || doc_extension.equals("mp4")) {
                    Toast.makeText(EditorialDetailsScreen.this, "Sorry unsuppport format", Toast.LENGTH_SHORT).show();
                } else {
                    facebookShare();
                    dialog.cancel();
                }
            }
        });

        dialog_share_gmail_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareGmail();
                dialog.cancel();
            }
        });

        dialog_share_googleplus_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareGooglePlus();
                dialog.cancel();
            }
        });

        dialog_share_twitter_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareTwitter();
                dialog.cancel();
            }
        });

        dialog_share_whatsapp_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareWhatsApp();
                dialog.cancel();
            }
        });

        dialog.show();
        // The setting still applies after show, so the back key and outside taps can dismiss the
        // dialog.
        dialog.setCancelable(true);
    }

    public void showPDialog() {

        // ProgressDialog.show creates and displays a new dialog. Each share click replaces the
        // earlier reference in pd.
        pd = ProgressDialog.show(EditorialDetailsScreen.this, "", getResources().getString(R.string.shareloading));

    }

    /**
     * The null check covers a call made before any share click has created the dialog.
     */
    public void hidePDialog() {
        if (pd != null) {
            pd.dismiss();
        }
    }

    /**
     * A non-static inner task, so it reads the activity's profile_Id and calls hidePDialog and
     * mediaShareDialog directly. Its arguments are the URL and a file-type label.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {
            InputStream input = null;
            OutputStream output = null;
            File pdfFile = null;
            try {
                URL url = new URL(f_url[0]);
                String fileType = f_url[1];
                URLConnection conection = url.openConnection();
                conection.connect();
                // URLConnection reports -1 when the length is unknown. The reported length is the
                // denominator of the percentage published below.
                int lenghtOfFile = conection.getContentLength();
                input = new BufferedInputStream(url.openStream(), 8192);
                String extStorageDirectory = Environment.getExternalStorageDirectory()
                        .toString();
                File folder = new File(extStorageDirectory, "FenraVan");
                // mkdir creates only the FenraVan level, and its false result when the folder
                // already exists is ignored.
                folder.mkdir();
                pdfFile = new File(folder, "posts" + profile_Id);
                // A file already saved under the same profile_Id is reused without downloading, so
                // the first copy saved for that name is the one shared.
                if (pdfFile.exists()) {

                } else {
                    try {
                        pdfFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    output = new FileOutputStream(pdfFile);
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count = 0;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // For example, with a length of 8192 and 4096 bytes read, this publishes
                        // "50".
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        output.write(data, 0, count);
                    }
                    output.flush();
                    output.close();
                    input.close();
                }
            } catch (Exception e) {
                // Any failure is logged and null is returned, so onPostExecute still runs. A
                // download cut off midway leaves no file behind, so the next share fetches it
                // again; once pdfFile is set, only the download of a new file can fail.
                Log.e("Error: ", e.getMessage());
                Helpers.discardDownload(input, output, pdfFile);
            }
            // Always returns null, and onPostExecute does not use its argument.
            return null;
        }

        protected void onProgressUpdate(String... progress) {

        }

        @Override
        protected void onPostExecute(String file_url) {
            // Runs on the main thread once doInBackground returns, whether or not the file was
            // saved.
            hidePDialog();
            mediaShareDialog();
        }

    }

    /**
     * Called from onCreate before setContentView. Besides initializing the SDK, it creates the
     * callbackManager.
     */
    protected void facebookSDKInitialize() {
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
    }

    /**
     * Builds the Facebook link content and shows it through the ShareDialog made in onCreate. The
     * link content has a fixed title and description, a quote made from the share_content string
     * and the user's name and username, and the share_link string as its URL.
     */
    public void ShareDialog(Bitmap imagePath) {
        ShareLinkContent linkContent = null;
        linkContent = new ShareLinkContent.Builder()
                .setContentTitle("Socio Playstore link")
                .setQuote(getResources().getString(R.string.share_content) + "\n\n"
                        + getResources().getString(R.string.from) + "\n" +
                        session.getStoreData("user_firstname") + " " + session.getStoreData("user_lastname") +
                        "\n" + "(" + session.getStoreData("user_username") + ")")
                .setContentDescription("Click to download..")
                .setContentUrl(Uri.parse(getResources().getString(R.string.share_link)))
                .build();
        shareDialog.show(linkContent);
    }
}
