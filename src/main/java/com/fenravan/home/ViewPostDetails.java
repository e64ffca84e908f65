/*
 * Shows one post on its own screen, loads its comments, lets the user like or comment on it, and
 * saves its media to external storage with a progress notification. onCreate reads the post id and
 * type from the launching intent and requests the post details. onVolleyResponseGet receives every
 * network reply, keyed by endpoint, fills the views, records the media kind in mediatypeclick and
 * then requests the comments. A like or comment is posted through update_ActionsAPI, and a
 * successful reply reloads the post details, which in turn reload the comments. Downloads start in
 * showSaveLocationDialog, which builds the notification that DownloadFileFromURL then updates
 * before openPDFfile hands the saved file to another app.
 */
package com.fenravan.home;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.NotificationCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.github.rtoshiro.view.video.FullscreenVideoLayout;
import com.fenravan.R;
import com.fenravan.commonusedclasses.FullImageView;
import com.fenravan.commonusedclasses.WebViewDisplay;
import com.fenravan.commonusedclasses.WebViewDisplayPosts;
import com.fenravan.handlers.CommentsViewAdapter;
import com.fenravan.models.CommentsViewModel;
import com.fenravan.rest.VolleyResponse;
import com.fenravan.rest.Webapis;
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
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for every tappable view and as the callback for VolleyResponse.
 * One onClick switch and one onVolleyResponseGet branch per endpoint hold all of the screen's
 * behaviour, so any new view or request needs a matching case there.
 */
public class ViewPostDetails extends Activity implements View.OnClickListener, VolleyResponse.VolleyResponseListener {
    private static final String TAG = "ViewPostDetails";
    /**
     * post_id and postMedia_type come from the launching intent and are sent with every request.
     * postMedia_type is compared with "0" and "1" without a null check, so the caller must supply
     * the post_type extra.
     */
    String app_userid, post_id, postMedia_type;
    ImageView viewpost_back_iv, viewpost_postuserpic_iv, viewpost_sendcomment_iv, viewpost_postpic_iv, viewpost_like_iv, viewpost_zipdownload_iv;
    TextView viewpost_posttitle_tv, viewpost_postusername_tv, viewpost_posttime_tv, viewpost_viewcount_tv, viewpost_postcontent_tv;
    TextView viewpost_comments_tv, viewpost_likes_tv;
    EditText viewpost_comment_et;
    SessionManager session;
    ConnectionDetector con;
    RelativeLayout viewpost_media_rl;
    int viewpost_count, max;
    ProgressDialog pd;
    ArrayList<CommentsViewModel> comments_list;
    private RecyclerView viewpost_rcv;
    CommentsViewAdapter comment_adapter;
    ImageView viewpost_music_iv, viewpost_download_iv, viewposts_playicon_iv;
    TextView viewpost_link_tv;
    FullscreenVideoLayout viewpost_video_vv;
    LinearLayoutManager comments_llm;
    private ProgressBar progressBar;
    WebView viewpost_docs_wv;
    LinearLayout viewpost_like_ll;
    int min = 0;
    private boolean loading = true;
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * Filled by the post-details reply: otheruser_id is the poster, zipfile_downloadurl is the
     * media URL, and post_likestatus is "1" once liked. zipfile_posttypeId starts as the reply's
     * post id, but the save dialog overwrites it with the typed file name, which the completion
     * notification then shows; the next details reply resets it. saved_filename and
     * saved_extension carry the chosen name and extension from a download to its completion.
     */
    String otheruser_id, zipfile_posttypeId = "", zipfile_downloadurl = "", post_likestatus, saved_filename, saved_extension;
    TextView viewpost_title_tv;
    private ProgressDialog pDialog;
    /**
     * Dialog id that onCreateDialog answers with the horizontal progress dialog.
     */
    public static final int progress_bar_type = 0;
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * Media kind of the shown post. onVolleyResponseGet sets it to "post", "link", "video", "zip",
     * "gif", "music" or a file extension such as "pdf", and the click handlers, the save dialog,
     * onPostExecute and openPDFfile all branch on it. It stays empty until the first details
     * reply, so a tap on the image before then is only logged.
     */
    String mediatypeclick = "";
    long startTime = 0;
    private final int TIMEOUT_CONNECTION = 5000;//5sec
    private final int TIMEOUT_SOCKET = 30000;//30sec
    /**
     * Notification id shared by every download, so a second download replaces the first one's
     * notification instead of adding another.
     */
    int id = 1;
    private MediaPlayer mediaPlayer;
    private int playbackPosition = 0;

    /**
     * Finds every view, registers this activity as their click listener, then starts the details
     * request. The click handlers read fields that only the details reply fills, so taps before it
     * arrives see nulls or empty strings.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acivity_viewpostdetails);
        session = new SessionManager(ViewPostDetails.this);
        con = new ConnectionDetector(ViewPostDetails.this);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        viewpost_back_iv = (ImageView) findViewById(R.id.viewpost_back_iv);
        viewpost_postuserpic_iv = (ImageView) findViewById(R.id.viewpost_postuserpic_iv);
        viewpost_like_iv = (ImageView) findViewById(R.id.viewpost_like_iv);
        viewpost_sendcomment_iv = (ImageView) findViewById(R.id.viewpost_sendcomment_iv);
        viewpost_postpic_iv = (ImageView) findViewById(R.id.viewpost_postpic_iv);
        viewpost_zipdownload_iv = (ImageView) findViewById(R.id.viewpost_zipdownload_iv);
        viewposts_playicon_iv = (ImageView) findViewById(R.id.viewposts_playicon_iv);
        viewpost_music_iv = (ImageView) findViewById(R.id.viewpost_music_iv);
        viewpost_download_iv = (ImageView) findViewById(R.id.viewpost_download_iv);
        viewpost_video_vv = (FullscreenVideoLayout) findViewById(R.id.viewpost_video_vv);
        viewpost_link_tv = (TextView) findViewById(R.id.viewpost_link_tv);
        viewpost_title_tv = (TextView) findViewById(R.id.viewpost_title_tv);
        viewpost_posttitle_tv = (TextView) findViewById(R.id.viewpost_posttitle_tv);
        viewpost_postusername_tv = (TextView) findViewById(R.id.viewpost_postusername_tv);
        viewpost_viewcount_tv = (TextView) findViewById(R.id.viewpost_viewcount_tv);
        viewpost_posttime_tv = (TextView) findViewById(R.id.viewpost_time_tv);
        viewpost_postcontent_tv = (TextView) findViewById(R.id.viewpost_postcontent_tv);
        viewpost_comments_tv = (TextView) findViewById(R.id.viewpost_comments_tv);
        viewpost_likes_tv = (TextView) findViewById(R.id.viewpost_likes_tv);
        viewpost_comment_et = (EditText) findViewById(R.id.viewpost_comment_et);
        viewpost_like_ll = (LinearLayout) findViewById(R.id.viewpost_like_ll);
        viewpost_docs_wv = (WebView) findViewById(R.id.viewpost_docs_wv);
        viewpost_media_rl = (RelativeLayout) findViewById(R.id.viewpost_media_rl);

        viewpost_back_iv.setOnClickListener(this);
        viewpost_sendcomment_iv.setOnClickListener(this);
        viewpost_like_ll.setOnClickListener(this);
        viewpost_comments_tv.setOnClickListener(this);
        viewpost_likes_tv.setOnClickListener(this);
        viewpost_zipdownload_iv.setOnClickListener(this);
        viewpost_postpic_iv.setOnClickListener(this);
        viewpost_music_iv.setOnClickListener(this);
        viewpost_download_iv.setOnClickListener(this);
        viewposts_playicon_iv.setOnClickListener(this);
        viewpost_postcontent_tv.setOnClickListener(this);
        viewpost_postuserpic_iv.setOnClickListener(this);

        viewpost_video_vv.reset();

        //set comments to the recyclerview
        viewpost_rcv = (RecyclerView) findViewById(R.id.viewpost_rcv);
        // The adapter holds this same list object, so the comments reply clears and refills it in
        // place and then notifies the adapter; assigning a new list to the field would leave the
        // adapter on the old one. A one-column GridLayoutManager lays the comments out as a plain
        // vertical list.
        comments_list = new ArrayList<>();
        comment_adapter = new CommentsViewAdapter(comments_list, ViewPostDetails.this);
        comments_llm = new GridLayoutManager(ViewPostDetails.this, 1);
        viewpost_rcv.setLayoutManager(comments_llm);
        viewpost_rcv.setAdapter(comment_adapter);

        // app_userid is read once here from the session and sent with the details request;
        // update_ActionsAPI reads user_id from the session again on each call.
        app_userid = session.getStoreData("user_id");
        post_id = getIntent().getStringExtra("post_id");
        postMedia_type = getIntent().getStringExtra("post_type");
        Log.e(TAG, "onCreate: viewpostdetails post_id :" + post_id);
        Log.e(TAG, "onCreate: viewpostdetails app_userid :" + postMedia_type);
        // Without a connection only the alert is shown and no request is made, so the screen stays
        // empty until it is opened again.
        if (!con.isConnectingToInternet()) {
            Helpers.alertWithOk(ViewPostDetails.this, getResources().getString(R.string.error_internet));
        } else {
            getIndividualPostDetailsAPICall(true);
        }
    }

    /**
     * One switch over the clicked view's id; ids not listed here do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Starts Home with goto=home instead of finishing, so this screen stays under Home in
            // the back stack.
            case R.id.viewpost_back_iv:
                Intent inb = new Intent(ViewPostDetails.this, Home.class);
                inb.putExtra("goto", "home");
                startActivity(inb);
                break;
            // The like row and the likes counter behave the same: when post_likestatus is already
            // "1" only a toast appears, otherwise action "2" is posted with an empty message. The
            // icon and count change only after that reply triggers a fresh details load.
            case R.id.viewpost_like_ll:
                if ("1".equals(post_likestatus)) {
                    Toast.makeText(ViewPostDetails.this, "You already liked", Toast.LENGTH_SHORT).show();
                } else {
                    update_ActionsAPI("2", "");
                }
                break;
            case R.id.viewpost_likes_tv:
                if ("1".equals(post_likestatus)) {
                    Toast.makeText(ViewPostDetails.this, "You already liked", Toast.LENGTH_SHORT).show();
                } else {
                    update_ActionsAPI("2", "");
                }
                break;
            // Only image posts ("post") open the full-screen viewer, passing the media URL; for
            // every other media kind the tap is only logged.
            case R.id.viewpost_postpic_iv:
                Log.e(TAG, "onClick: viewpost_postpic_iv :" + mediatypeclick);
                if (mediatypeclick.equals("post")) {
                    Log.e(TAG, "onClick: ifcase");
                    Intent ine = new Intent(ViewPostDetails.this, FullImageView.class);
                    ine.putExtra("imageurl", zipfile_downloadurl);
                    startActivity(ine);
                } else {
                    Log.e(TAG, "onClick: elsecase");
                }
                break;
            // The music icon goes straight to the save dialog with an .mp3 extension, without the
            // connection check the download icon makes.
            case R.id.viewpost_music_iv:
                String internalLocation1 = "internalmemory/FenraVan/posts";
                String fileName1 = zipfile_posttypeId;
                String fileExtensionname1 = ".mp3";
                showSaveLocationDialog(internalLocation1, fileName1, fileExtensionname1);
                break;
            // Picks the extension offered in the dialog from mediatypeclick: video gives .mp4,
            // post .jpg and music .mp3, and any other kind becomes its own extension with a dot,
            // so "pdf" gives .pdf and "zip" gives .zip. The shown folder text is the same in every
            // case, and the default name is the post id held in zipfile_posttypeId.
            case R.id.viewpost_download_iv:
                if (con.isConnectingToInternet()) {
                    String internalLocation;
                    String fileName;
                    String fileExtensionname;
                    if (mediatypeclick.equals("video")) {
                        internalLocation = "internalmemory/FenraVan/posts";
                        fileName = zipfile_posttypeId;
                        fileExtensionname = ".mp4";
                    } else if (mediatypeclick.equals("post")) {
                        internalLocation = "internalmemory/FenraVan/posts";
                        fileName = zipfile_posttypeId;
                        fileExtensionname = ".jpg";
                    } else if (mediatypeclick.equals("music")) {
                        internalLocation = "internalmemory/FenraVan/posts";
                        fileName = zipfile_posttypeId;
                        fileExtensionname = ".mp3";
                    } else {
                        internalLocation = "internalmemory/FenraVan/posts";
                        fileName = zipfile_posttypeId;
                        fileExtensionname = "." + mediatypeclick;
                    }
                    showSaveLocationDialog(internalLocation, fileName, fileExtensionname);
                    break;
                } else {
                    Helpers.alertWithOk(ViewPostDetails.this, getResources().getString(R.string.error_internet));
                }
                break;
            // Checks the connection first, then a non-empty comment; whitespace-only text has a
            // non-zero length and is sent. Action "3" carries the comment text, and a successful
            // reply clears the box.
            case R.id.viewpost_sendcomment_iv:
                if (!con.isConnectingToInternet()) {
                    Helpers.alertWithOk(ViewPostDetails.this, getResources().getString(R.string.error_internet));
                } else if (viewpost_comment_et.getText().toString().length() == 0) {
                    Helpers.alertWithOk(ViewPostDetails.this, getResources().getString(R.string.error_comment));
                } else {
                    update_ActionsAPI("3", viewpost_comment_et.getText().toString());
                }
                break;
            // Sends the content view's displayed text as the link. For HTML posts that is the
            // rendered text with the tags already removed, not the raw description.
            case R.id.viewpost_postcontent_tv:
                Intent ine = new Intent(ViewPostDetails.this, WebViewDisplay.class);
                String link = convertTOString(viewpost_postcontent_tv.getText().toString());
                ine.putExtra("link", link);
                startActivity(ine);
                break;
            // The poster's profile opens only when postMedia_type is not "1"; for type "1" the tap
            // does nothing. otheruser_id stays null until the details reply arrives.
            case R.id.viewpost_postuserpic_iv:
                if (!postMedia_type.equals("1")) {
                    Intent in = new Intent(ViewPostDetails.this, OtherUserProfile.class);
                    in.putExtra("other_id", otheruser_id);
                    startActivity(in);
                }
                break;
        }

    }

    //viewpostdetails API CALL
    public void getIndividualPostDetailsAPICall(boolean loadingstate) {
        // The reply arrives in onVolleyResponseGet under Webapis.get_postdata. The boolean is
        // handed to VolleyResponse unchanged: onCreate passes true, and the refresh after a like
        // or comment passes false. The session token goes with the request.
        VolleyResponse volley = new VolleyResponse(ViewPostDetails.this, loadingstate);
        HashMap<String, String> post = new HashMap<>();
        post.put("user_id", app_userid);
        post.put("post_id", post_id);
        post.put("type", postMedia_type);
        volley.getVolleyResponse(Webapis.get_postdata, post, session.getStoreData("user_app_token"));
    }

    //view post comments API CALL
    public void getAllCommentsApi(boolean loadingstatus) {
        // Sends an empty min and, unlike the other two requests, no user_id. The reply replaces
        // the whole comment list.
        Log.e(TAG, "getAllCommentsApi: getAllCommentsApi :");
        VolleyResponse volley = new VolleyResponse(ViewPostDetails.this, loadingstatus);
        HashMap<String, String> post = new HashMap<>();
        post.put("post_id", post_id);
        post.put("type", postMedia_type);
        post.put("min", "");
        volley.getVolleyResponse(Webapis.get_allpost_comments, post, session.getStoreData("user_app_token"));
    }


    //comments update and likes updated API CALL
    public void update_ActionsAPI(String action_type, String message) {
        // Callers use action "2" for a like with an empty message and action "3" for a comment
        // with its text. The user id is read fresh from the session, not taken from app_userid.
        VolleyResponse volley = new VolleyResponse(ViewPostDetails.this, true);
        HashMap<String, String> post = new HashMap<>();
        post.put("user_id", session.getStoreData("user_id"));
        post.put("post_id", post_id);
        post.put("action", action_type);
        post.put("message", message);
        post.put("type", postMedia_type);
        volley.getVolleyResponse(Webapis.update_post_actions, post, session.getStoreData("user_app_token"));
    }


    //VOllEY RESPONSE
    @Override
    public void onVolleyResponseGet(String response, String URL) throws JSONException {
        // Replies are told apart only by the endpoint URL they came from. A URL matching none of
        // the three branches is ignored.
        if (URL.equals(Webapis.get_postdata)) {
            String video_image = "";
            Log.e(TAG, "onVolleyResponseGet: postdetails :" + response);
            JSONObject job = new JSONObject(response);
            String status = job.getString("status");
            // The message value is not used, but getString throws JSONException when the key is
            // absent, and that exception leaves this method before any view is touched.
            job.getString("message");
            if (status.equals("success")) {
                JSONArray posts_jarray = job.getJSONArray("posts");
                // Every entry of posts rewrites the same views and fields, so with several entries
                // the screen and any later download use the last one.
                for (int i = 0; i < posts_jarray.length(); i++) {
                    JSONObject posts_job = posts_jarray.getJSONObject(i);
                    // This local post_id shadows the field. The field sent with later requests
                    // keeps the intent's value, while zipfile_posttypeId takes the reply's.
                    String post_id = posts_job.getString("post_id");
                    String post_title = posts_job.getString("post_title");
                    String post_desc = posts_job.getString("post_desc");
                    String post_type = posts_job.getString("post_type");
                    String post_media = posts_job.getString("post_media");
                    // video_image is declared outside the loop, so an entry without
                    // post_videoimage keeps the value from an earlier entry or the empty string.
                    // It is only logged.
                    if (posts_job.has("post_videoimage"))
                        video_image = posts_job.getString("post_videoimage");
                    String view_count = posts_job.getString("view_count");
                    String like_count = posts_job.getString("like_count");
                    String post_date = posts_job.getString("post_date");
                    otheruser_id = posts_job.getString("user_id");
                    String user_username = posts_job.getString("user_username");
                    String user_pic = posts_job.getString("user_pic");
                    post_likestatus = posts_job.getString("post_like_status");
                    String comment_count = posts_job.getString("comment_count");
                    // comment_data is read only so that a missing array raises JSONException; the
                    // comments shown come from the separate comments request.
                    posts_job.getJSONArray("comment_data");

                    zipfile_posttypeId = post_id;
                    zipfile_downloadurl = post_media;
                    // Overriding setResource wraps the loaded bitmap in a circular
                    // RoundedBitmapDrawable, so the poster's picture is drawn as a circle. The
                    // default picture shows as the placeholder while it loads.
                    Glide.with(ViewPostDetails.this).load(user_pic).asBitmap().centerCrop().placeholder(getResources().getDrawable(R.mipmap.icn_defaultpic)).into(new BitmapImageViewTarget(viewpost_postuserpic_iv) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            viewpost_postuserpic_iv.setImageDrawable(circularBitmapDrawable);
                        }
                    });
                    viewpost_title_tv.setText(post_title);
                    // The header is picked by postMedia_type from the intent, not by post_type
                    // from the reply. "0" shows the title and the poster's name; any other value
                    // hides the title and labels the post "Suggested Post".
                    if (postMedia_type.equals("0")) {
                        viewpost_posttitle_tv.setVisibility(View.VISIBLE);
                        viewpost_posttitle_tv.setText(post_title);
                        viewpost_postusername_tv.setText(user_username);
                    } else {
                        viewpost_posttitle_tv.setVisibility(View.GONE);
                        viewpost_postusername_tv.setText("Suggested Post");
                    }
                    viewpost_viewcount_tv.setText(view_count);
                    viewpost_posttime_tv.setText(Helpers.DateToAgoFormat(post_date));

                    // Only type "1" descriptions are parsed as HTML; all others are shown as plain
                    // text, tags included.
                    if (postMedia_type.equals("1")) {
                        viewpost_postcontent_tv.setText(Html.fromHtml(convertTOString(post_desc)));
                    } else {
                        viewpost_postcontent_tv.setText(post_desc);
                    }
                    viewpost_comments_tv.setText("Comments(" + comment_count + ")");
                    viewpost_likes_tv.setText(" Likes"+"("+like_count+")");
                    // The extension of the media URL, compared below without a dot, decides the
                    // branch for post_type "13". For example, a URL ending in report.pdf is
                    // previewed in the WebView and sets mediatypeclick to "pdf".
                    String doc_extension = Helpers.getStringExtension(post_media);
                    Log.e(TAG, "onVolleyResponseGet: display_posttype :" + doc_extension);
                    // post_type from the reply picks the media layout: "10" an image, "11" a link
                    // with a fixed link picture, "12" a playing video, "13" a file sorted by
                    // extension, and "16" music. Each branch sets mediatypeclick and the
                    // visibility of the media views it uses. "16" only shows the music and play
                    // icons and leaves the other views as they were. Any other code leaves
                    // mediatypeclick unchanged.
                    if (post_type.equals("10")) {
                        mediatypeclick = "post";
                        viewpost_media_rl.setVisibility(View.VISIBLE);
                        viewpost_postpic_iv.setVisibility(View.VISIBLE);
                        viewposts_playicon_iv.setVisibility(View.GONE);
                        viewpost_video_vv.setVisibility(View.GONE);
                        viewpost_link_tv.setVisibility(View.GONE);
                        viewpost_docs_wv.setVisibility(View.GONE);
                        Glide.with(ViewPostDetails.this).load(post_media).asBitmap().centerCrop().placeholder(getResources().getDrawable(R.mipmap.icn_defaultpic)).into(viewpost_postpic_iv);
                    } else if (post_type.equals("11")) {
                        mediatypeclick = "link";
                        viewpost_media_rl.setVisibility(View.VISIBLE);
                        viewpost_postpic_iv.setVisibility(View.VISIBLE);
                        viewposts_playicon_iv.setVisibility(View.GONE);
                        viewpost_video_vv.setVisibility(View.GONE);
                        viewpost_link_tv.setVisibility(View.VISIBLE);
                        viewpost_docs_wv.setVisibility(View.GONE);
                        viewpost_link_tv.setText(post_media);
                        viewpost_postpic_iv.setImageDrawable(getResources().getDrawable(R.drawable.linkshare));
                    } else if (post_type.equals("12")) {
                        mediatypeclick = "video";
                        viewpost_media_rl.setVisibility(View.VISIBLE);
                        viewpost_postpic_iv.setVisibility(View.GONE);
                        viewposts_playicon_iv.setVisibility(View.GONE);
                        viewpost_video_vv.setVisibility(View.VISIBLE);
                        viewpost_link_tv.setVisibility(View.GONE);
                        viewpost_docs_wv.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        viewposts_playicon_iv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_play_circle_outline_white_48dp));
                        Log.e(TAG, "onVolleyResponseGet: type 12");
                        Log.e(TAG, "onVolleyResponseGet: image :" + video_image);
                        // Setting the path and starting playback sit in separate try blocks, so a
                        // failure in setVideoPath is printed and playback setup is still
                        // attempted. Neither failure stops the rest of the reply.
                        try {
                            viewpost_video_vv.setVideoPath(post_media);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            viewpost_video_vv.showControls();
                            viewpost_video_vv.setShouldAutoplay(true);
                            // progressBar was made visible above and is handed to the video layout
                            // here.
                            viewpost_video_vv.setOnProgressView(progressBar);
                            viewpost_video_vv.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (post_type.equals("13")) {
                        // Zip files get only the download icon; no preview view is shown.
                        if (doc_extension.equals("zip")) {
                            mediatypeclick = "zip";
                            viewpost_media_rl.setVisibility(View.VISIBLE);
                            viewpost_postpic_iv.setVisibility(View.GONE);
                            viewposts_playicon_iv.setVisibility(View.GONE);
                            viewpost_video_vv.setVisibility(View.GONE);
                            viewpost_link_tv.setVisibility(View.GONE);
                            viewpost_docs_wv.setVisibility(View.GONE);
                            viewpost_zipdownload_iv.setVisibility(View.VISIBLE);
                        } else if (doc_extension.equals("gif")) {
                            mediatypeclick = "gif";
                            viewpost_media_rl.setVisibility(View.VISIBLE);
                            viewpost_postpic_iv.setVisibility(View.VISIBLE);
                            viewposts_playicon_iv.setVisibility(View.VISIBLE);
                            viewpost_video_vv.setVisibility(View.GONE);
                            viewpost_link_tv.setVisibility(View.GONE);
                            viewpost_docs_wv.setVisibility(View.GONE);
                            Glide.with(ViewPostDetails.this).load(post_media).asGif().placeholder(R.mipmap.appicon).crossFade().into(viewpost_postpic_iv);
                        } else if (doc_extension.equals("docx") || doc_extension.equals("pdf") || doc_extension.equals("txt") || doc_extension.equals("ppt")) {
                            mediatypeclick = doc_extension;
                            viewpost_media_rl.setVisibility(View.VISIBLE);
                            viewpost_postpic_iv.setVisibility(View.GONE);
                            viewposts_playicon_iv.setVisibility(View.GONE);
                            viewpost_video_vv.setVisibility(View.GONE);
                            viewpost_link_tv.setVisibility(View.GONE);
                            viewpost_docs_wv.setVisibility(View.VISIBLE);
                            viewpost_docs_wv.setWebViewClient(new AppWebViewClients());
                            viewpost_docs_wv.getSettings().setJavaScriptEnabled(true);
                            viewpost_docs_wv.getSettings().setUseWideViewPort(true);
                            viewpost_docs_wv.loadUrl("http://docs.google.com/gview?embedded=true&url=" + post_media);
                        } else {
                            mediatypeclick = doc_extension;
                            viewpost_media_rl.setVisibility(View.VISIBLE);
                            viewpost_postpic_iv.setVisibility(View.VISIBLE);
                            viewposts_playicon_iv.setVisibility(View.GONE);
                            viewpost_video_vv.setVisibility(View.GONE);
                            viewpost_link_tv.setVisibility(View.GONE);
                            viewpost_docs_wv.setVisibility(View.GONE);
                            viewpost_postpic_iv.setImageDrawable(getResources().getDrawable(R.drawable.file));
                        }
                    } else if (post_type.equals("16")) {
                        mediatypeclick = "music";
                        viewpost_music_iv.setVisibility(View.VISIBLE);
                        viewposts_playicon_iv.setVisibility(View.VISIBLE);
                    }

                    // post_like_status must be present in the reply. "1" shows the liked icon; any
                    // other value shows the unliked one.
                    if (post_likestatus.equals("1")) {
                        viewpost_like_iv.setImageDrawable(getResources().getDrawable(R.mipmap.like));
                    } else {
                        viewpost_like_iv.setImageDrawable(getResources().getDrawable(R.drawable.unlike));
                    }
                }
                // Comments are requested only after a successful details reply, so a failed
                // details load leaves the comment list as it was.
                getAllCommentsApi(true);
            }
        } else if (URL.equals(Webapis.get_allpost_comments)) {
            Log.e(TAG, "onVolleyResponseGet: viewcomments :" + response);
            JSONObject job = new JSONObject(response);
            String status = job.getString("status");
            job.getString("message");
            if (status.equals("success")) {
                // The list is cleared before it is refilled, so each reply replaces the comments
                // instead of appending them, and an empty comments array leaves the list empty.
                // viewpost_count takes comment_count, which must parse as an integer, otherwise
                // NumberFormatException is thrown.
                comments_list.clear();
                viewpost_count = Integer.valueOf(job.getString("comment_count"));
                JSONArray comments_array = job.getJSONArray("comments");
                for (int i = 0; i < comments_array.length(); i++) {
                    JSONObject job1 = comments_array.getJSONObject(i);
                    CommentsViewModel model = new CommentsViewModel();
                    model.setUser_id(job1.getString("user_id"));
                    model.setUser_username(job1.getString("user_username"));
                    model.setUser_pic(job1.getString("user_pic"));
                    model.setComment_date(job1.getString("comment_date"));
                    model.setComment(job1.getString("comment"));
                    comments_list.add(model);
                }
                // The whole list was replaced, so every row is redrawn.
                comment_adapter.notifyDataSetChanged();
                viewpost_rcv.setItemAnimator(new DefaultItemAnimator());
            }
        } else if (URL.equals(Webapis.update_post_actions)) {
            Log.e(TAG, "onVolleyResponseGet: sendcomments :" + response);
            JSONObject job = new JSONObject(response);
            String status = job.getString("status");
            // On success the comment box is cleared, even after a like, and the post is reloaded
            // without the loader; that reload brings the new like status, counts and comments. On
            // failure the reply is only logged and any typed comment stays in the box.
            if (status.equals("success")) {
                viewpost_comment_et.setText("");
                if (con.isConnectingToInternet()) {
                    getIndividualPostDetailsAPICall(false);
                }
            } else {
                Log.e(TAG, "onVolleyResponseGet: update_post_actions else :");
            }
        }
    }

    /**
     * pd keeps the last dialog shown here; hidePDialog dismisses it and does nothing if
     * showPDialog never ran.
     */
    public void showPDialog() {
        pd = ProgressDialog.show(ViewPostDetails.this, "", "loading...");
    }

    public void hidePDialog() {
        if (pd != null)
            pd.dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Sends a GET_CONTENT chooser whose data is a folder path on external storage, parsed as a
     * plain path rather than a file URI, with type text/csv. Which app answers is up to the
     * device.
     */
    public void openFolder() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        Uri uri = Uri.parse(Environment.getExternalStorageDirectory().getPath() + "/fenravan/");
        intent.setDataAndType(uri, "text/csv");
        startActivity(Intent.createChooser(intent, "Open folder"));
    }

    /**
     * Opens a saved download with ACTION_VIEW, choosing the MIME type from mediatypeclick. The
     * path must match the one DownloadFileFromURL writes: the app folder plus "posts", the name
     * and the extension with no separator, so the name filename42 saved as a video becomes
     * postsfilename42.mp4 in that folder. Each branch catches and only prints its own exceptions,
     * so a missing viewer app shows nothing to the user.
     */
    public void openPDFfile(String savedfilename) {
        if (mediatypeclick.equals("video")) {
            try {
                String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
                Log.e(TAG, "view: " + extStorageDirectory);
                File folder =
                        new File(extStorageDirectory, "FenraVan/posts" + savedfilename + ".mp4");
                Log.e(TAG, "view: folder " + folder);
                Uri path = Uri.fromFile(folder);
                Intent intent = new Intent(Intent.ACTION_VIEW, path);
                intent.setDataAndType(path, "video/mp4");
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mediatypeclick.equals("music")) {
            try {
                Log.e(TAG, "openPDFfile:music");
                String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
                Log.e(TAG, "view: " + extStorageDirectory);
                File folder =
                        new File(extStorageDirectory, "FenraVan/posts" + savedfilename + ".mp3");
                Log.e(TAG, "view: folder " + folder);
                Uri path = Uri.fromFile(folder);
                Intent it = new Intent(Intent.ACTION_VIEW);
                it.setDataAndType(path, "audio/mp3");
                startActivity(it);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mediatypeclick.equals("post")) {
            try {
                Log.e(TAG, "openPDFfile:music");
                String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
                Log.e(TAG, "view: " + extStorageDirectory);
                File folder =
                        new File(extStorageDirectory, "FenraVan/posts" + savedfilename + ".jpg");
                Log.e(TAG, "view: folder " + folder);
                Uri path = Uri.fromFile(folder);
                Intent it = new Intent(Intent.ACTION_VIEW);
                it.setDataAndType(path, "image/jpg");
                startActivity(it);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                Log.e(TAG, "openPDFfile: mediatypeclicked : " + mediatypeclick);
                String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
                Log.e(TAG, "view: " + extStorageDirectory);
                File folder =
                        new File(extStorageDirectory, "FenraVan/posts" + savedfilename + "." + mediatypeclick);
                Log.e(TAG, "openPDFfile: filepath : " + folder);
                Uri path = Uri.fromFile(folder);
                // For the remaining kinds the kind itself is the extension. Only "pdf" gets
                // application/pdf; every other value, such as docx, txt, zip or gif, is sent as
                // application/msword.
                if (mediatypeclick.equals("pdf")) {
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    it.setDataAndType(path, "application/pdf");
                    startActivity(it);
                } else {
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    it.setDataAndType(path, "application/msword");
                    startActivity(it);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For id progress_bar_type, builds a horizontal progress dialog with a range of 0 to 100 that
     * the user cannot cancel, and shows it before returning it. Any other id gives null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case progress_bar_type: // we set this to 0
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Please wait...");
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(false);
                pDialog.show();
                return pDialog;
            default:
                return null;
        }
    }

    /**
     * Copies any CharSequence into a plain String, dropping spans such as those from
     * Html.fromHtml; a null argument throws at length().
     */
    public String convertTOString(CharSequence charSequence) {
        StringBuilder sb = new StringBuilder(charSequence.length());
        sb.append(charSequence);
        return sb.toString();
    }


    /**
     * The name box starts as "filename" plus the given name, for example filename42 for post 42.
     * inernallocation is only displayed, and fileextension is only kept for the completion
     * message; the real file path is rebuilt from mediatypeclick during the download.
     */
    public void showSaveLocationDialog(String inernallocation, String filename, String fileextension) {
        final Dialog dialog = new Dialog(ViewPostDetails.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_savelocationfile);
        final TextInputEditText sl_savedlocation_filename_tie = (TextInputEditText) dialog.findViewById(R.id.sl_savedlocation_filename_tie);
        TextView sl_savedlocationpath_tv = (TextView) dialog.findViewById(R.id.sl_savedlocationpath_tv);
        TextView sl_savedlocation_cancelbtn_tv = (TextView) dialog.findViewById(R.id.sl_savedlocation_cancelbtn_tv);
        TextView sl_savedlocation_savebtn = (TextView) dialog.findViewById(R.id.sl_savedlocation_savebtn);

        Log.e(TAG, "showSaveLocationDialog: filename : " + filename);
        sl_savedlocationpath_tv.setText("Saved Path :" + inernallocation);
        sl_savedlocation_filename_tie.setText("filename" + filename);
        sl_savedlocation_cancelbtn_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        sl_savedlocation_savebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name is refused, and link posts cannot be saved. Every other kind first
                // builds the notification and then starts the download. mNotifyManager and
                // mBuilder must be set before DownloadFileFromURL runs, because onPreExecute uses
                // them straight away.
                if (sl_savedlocation_filename_tie.getText().toString().length() == 0) {
                    Helpers.alertWithOk(ViewPostDetails.this, getResources().getString(R.string.sl_error_nofilename));
                } else if (mediatypeclick.equals("link")) {
                    Toast.makeText(ViewPostDetails.this, "Link cannot be downloaded", Toast.LENGTH_SHORT).show();
                } else {
                    // Tapping the notification sends ACTION_VIEW on the local file the download
                    // will write, whose path follows the same rule as DownloadFileFromURL and
                    // openPDFfile. FLAG_ONE_SHOT lets the PendingIntent be sent only once.
                    if (mediatypeclick.equals("video")) {
                        Intent intent = null;
                        try {
                            intent = new Intent(Intent.ACTION_VIEW);
                            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
                            Log.e(TAG, "view: " + extStorageDirectory);
                            File folder =
                                    new File(extStorageDirectory, "FenraVan/posts" + sl_savedlocation_filename_tie.getText().toString() + ".mp4");
                            Log.e(TAG, "view: folder " + folder);
                            Uri path = Uri.fromFile(folder);
                            intent.setDataAndType(path, "video/mp4");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        PendingIntent pendingIntent = PendingIntent.getActivity(ViewPostDetails.this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
                        Bitmap largeIcon = BitmapFactory.decodeResource(ViewPostDetails.this.getResources(), R.mipmap.appicon);
                        // When Helpers.PhoneVersion() is below 21 the coloured app icon is the
                        // small icon; otherwise the white drawable is used, since from API 21 the
                        // platform draws small notification icons from their alpha channel only.
                        if (Helpers.PhoneVersion() < 21) {
                            mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            mBuilder = new NotificationCompat.Builder(ViewPostDetails.this);
                            mBuilder.setContentTitle("FenraVan")
                                    .setContentText("Download in progress")
                                    .setContentIntent(pendingIntent)
                                    .setLargeIcon(largeIcon)
                                    .setSmallIcon(R.mipmap.appicon);
                        } else {
                            mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            mBuilder = new NotificationCompat.Builder(ViewPostDetails.this);
                            mBuilder.setContentTitle("FenraVan")
                                    .setContentText("Download in progress")
                                    .setContentIntent(pendingIntent)
                                    .setLargeIcon(largeIcon)
                                    .setSmallIcon(R.drawable.appicon_white);
                        }
                    } else if (mediatypeclick.equals("music")) {
                        Intent intent = null;
                        try {
                            intent = new Intent(Intent.ACTION_VIEW);
                            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
                            Log.e(TAG, "view: " + extStorageDirectory);
                            File folder =
                                    new File(extStorageDirectory, "FenraVan/posts" + sl_savedlocation_filename_tie.getText().toString() + ".mp3");
                            Log.e(TAG, "view: folder " + folder);
                            Uri path = Uri.fromFile(folder);
                            intent.setDataAndType(path, "audio/mp3");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        PendingIntent pendingIntent = PendingIntent.getActivity(ViewPostDetails.this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
                        Bitmap largeIcon = BitmapFactory.decodeResource(ViewPostDetails.this.getResources(), R.mipmap.appicon);
                        if (Helpers.PhoneVersion() < 21) {
                            mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            mBuilder = new NotificationCompat.Builder(ViewPostDetails.this);
                            mBuilder.setContentTitle("FenraVan")
                                    .setContentText("Download in progress")
                                    .setContentIntent(pendingIntent)
                                    .setLargeIcon(largeIcon)
                                    .setSmallIcon(R.mipmap.appicon);
                        } else {
                            mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            mBuilder = new NotificationCompat.Builder(ViewPostDetails.this);
                            mBuilder.setContentTitle("FenraVan")
                                    .setContentText("Download in progress")
                                    .setContentIntent(pendingIntent)
                                    .setLargeIcon(largeIcon)
                                    .setSmallIcon(R.drawable.appicon_white);
                        }
                    } else if (mediatypeclick.equals("post")) {
                        Intent intent = null;
                        try {
                            intent = new Intent(Intent.ACTION_VIEW);
                            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
                            Log.e(TAG, "view: " + extStorageDirectory);
                            File folder =
                                    new File(extStorageDirectory, "FenraVan/posts" + sl_savedlocation_filename_tie.getText().toString() + ".jpg");
                            Log.e(TAG, "view: folder " + folder);
                            Uri path = Uri.fromFile(folder);
                            intent.setDataAndType(path, "image/jpg");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        PendingIntent pendingIntent = PendingIntent.getActivity(ViewPostDetails.this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
                        Bitmap largeIcon = BitmapFactory.decodeResource(ViewPostDetails.this.getResources(), R.mipmap.appicon);
                        if (Helpers.PhoneVersion() < 21) {
                            mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            mBuilder = new NotificationCompat.Builder(ViewPostDetails.this);
                            mBuilder.setContentTitle("FenraVan")
                                    .setContentText("Download in progress")
                                    .setContentIntent(pendingIntent)
                                    .setLargeIcon(largeIcon)
                                    .setSmallIcon(R.mipmap.appicon);
                        } else {
                            mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            mBuilder = new NotificationCompat.Builder(ViewPostDetails.this);
                            mBuilder.setContentTitle("FenraVan")
                                    .setContentText("Download in progress")
                                    .setContentIntent(pendingIntent)
                                    .setLargeIcon(largeIcon)
                                    .setSmallIcon(R.drawable.appicon_white);
                        }
                    } else if (mediatypeclick.equals("pdf") || mediatypeclick.equals("docx") || mediatypeclick.equals("txt") || mediatypeclick.equals("doc")) {
                        Intent intent = null;
                        try {
                            intent = new Intent(Intent.ACTION_VIEW);
                            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
                            Log.e(TAG, "view: " + extStorageDirectory);
                            File folder =
                                    new File(extStorageDirectory, "FenraVan/posts" + sl_savedlocation_filename_tie.getText().toString() + "." + mediatypeclick);
                            Log.e(TAG, "openPDFfile: filepathnotification : " + folder);
                            Uri path = Uri.fromFile(folder);
                            if (mediatypeclick.equals("pdf")) {
                                intent.setDataAndType(path, "application/pdf");
                            } else {
                                intent.setDataAndType(path, "application/msword");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        PendingIntent pendingIntent = PendingIntent.getActivity(ViewPostDetails.this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
                        Bitmap largeIcon = BitmapFactory.decodeResource(ViewPostDetails.this.getResources(), R.mipmap.appicon);
                        if (Helpers.PhoneVersion() < 21) {
                            mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            mBuilder = new NotificationCompat.Builder(ViewPostDetails.this);
                            mBuilder.setContentTitle("FenraVan")
                                    .setContentText("Download in progress")
                                    .setContentIntent(pendingIntent)
                                    .setLargeIcon(largeIcon)
                                    .setSmallIcon(R.mipmap.appicon);
                        } else {
                            mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            mBuilder = new NotificationCompat.Builder(ViewPostDetails.this);
                            mBuilder.setContentTitle("FenraVan")
                                    .setContentText("Download in progress")
                                    .setContentIntent(pendingIntent)
                                    .setLargeIcon(largeIcon)
                                    .setSmallIcon(R.drawable.appicon_white);
                        }
                    } else {
                        // For every remaining kind, the notification opens WebViewDisplayPosts on
                        // the remote URL with spaces encoded as %20, so "my file.zip" becomes
                        // "my%20file.zip". NEW_TASK is added to that intent.
                        Log.e(TAG, "onClick: linkkkkkkk : " + zipfile_downloadurl.replace(" ", "%20"));
                        Intent intent = new Intent(ViewPostDetails.this, WebViewDisplayPosts.class);
                        intent.putExtra("link", zipfile_downloadurl.replace(" ", "%20"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PendingIntent pendingIntent = PendingIntent.getActivity(ViewPostDetails.this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
                        Bitmap largeIcon = BitmapFactory.decodeResource(ViewPostDetails.this.getResources(), R.mipmap.appicon);
                        if (Helpers.PhoneVersion() < 21) {
                            mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            mBuilder = new NotificationCompat.Builder(ViewPostDetails.this);
                            mBuilder.setContentTitle("FenraVan")
                                    .setContentText("Download in progress")
                                    .setContentIntent(pendingIntent)
                                    .setLargeIcon(largeIcon)
                                    .setSmallIcon(R.mipmap.appicon);
                        } else {
                            mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            mBuilder = new NotificationCompat.Builder(ViewPostDetails.this);
                            mBuilder.setContentTitle("FenraVan")
                                    .setContentText("Download in progress")
                                    .setContentIntent(pendingIntent)
                                    .setLargeIcon(largeIcon)
                                    .setSmallIcon(R.drawable.appicon_white);
                        }

                    }
                    // The typed name replaces the post id here. Opening the dialog again therefore
                    // offers "filename" plus that name, for example filenamefilename42. The task
                    // receives the encoded URL, the media kind and the name as its three
                    // parameters, in that order.
                    zipfile_posttypeId = sl_savedlocation_filename_tie.getText().toString();
                    saved_extension = fileextension;
                    //calling async task
                    new DownloadFileFromURL().execute(zipfile_downloadurl.replace(" ", "%20"), mediatypeclick, sl_savedlocation_filename_tie.getText().toString());
                    // The dialog closes as soon as the task starts; from then on progress is
                    // reported only through the notification.
                    dialog.cancel();
                }
            }
        });
        dialog.show();
        dialog.setCancelable(true);
    }

    /**
     * Downloads one file off the main thread. Its parameters are the URL, the media kind and the
     * file name. Progress values are percentage strings, and the result is null on success or an
     * error message on failure. It writes the shared saved_filename field, which onPostExecute
     * reads back.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        /**
         * Before starting background thread
         * Show the download notification
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A max of 0 shows no bar yet, so the notification first appears with its text only
            // until the first progress update sets a max of 100.
            mBuilder.setProgress(0, 0, false);
            mNotifyManager.notify(id, mBuilder.build());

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
                // This local mediatypeclick shadows the field. The file name chosen below follows
                // the kind passed at start, while onPostExecute and openPDFfile read the field.
                String mediatypeclick = f_url[1];
                saved_filename = f_url[2];
                URLConnection conection = url.openConnection();
                // The content length comes from this connection, and the bytes are read through
                // url.openStream(). getContentLength returns -1 when the server sends no length.
                conection.connect();

                // getting file length
                int lenghtOfFile = conection.getContentLength();
                // input stream to read file - with 8k buffer
                input = new BufferedInputStream(url.openStream(), 8192);
                String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
                File folder = new File(extStorageDirectory, "FenraVan");
                // mkdir creates only the app folder itself, and its result is ignored, so an
                // existing folder is simply reused.
                folder.mkdir();
                // The name rule must match openPDFfile and the save dialog: "posts" plus the name
                // plus the extension, inside the app folder. For example, kind "post" with the
                // name filename42 gives postsfilename42.jpg.
                if (mediatypeclick.equals("video")) {
                    pdfFile = new File(folder, "posts" + saved_filename + ".mp4");
                } else if (mediatypeclick.equals("post")) {
                    pdfFile = new File(folder, "posts" + saved_filename + ".jpg");
                } else if (mediatypeclick.equals("music")) {
                    pdfFile = new File(folder, "posts" + saved_filename + ".mp3");
                } else {
                    pdfFile = new File(folder, "posts" + saved_filename + "." + mediatypeclick);
                }
                // The path is resolved first, so a typed name containing ".." or a separator
                // cannot land outside the app folder. Such a name throws IOException, with the
                // input stream already closed, and the catch turns it into a failure message.
                if (!pdfFile.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                    input.close();
                    throw new IOException("File path outside download folder: " + pdfFile.getPath());
                }
                // An existing file is not downloaded again. Nothing is read or written, null is
                // returned, and onPostExecute reports success and opens the file already there.
                if (!pdfFile.exists()) {
                    try {
                        // A failed createNewFile is only printed; FileOutputStream below then
                        // tries to create the file itself and throws if it cannot.
                        pdfFile.createNewFile();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    // Output stream to write file
                    output = new FileOutputStream(pdfFile);
                    // Progress is the bytes so far times 100, divided by the reported length: 4096
                    // of 8192 bytes gives "50". total is a long, so the product does not overflow
                    // an int for large files.
                    byte data[] = new byte[1024];
                    long total = 0;
                    while ((count = input.read(data)) != -1) {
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
                // String.valueOf turns a null message into "null", so a failure always returns a
                // non-null string and onPostExecute never takes it for success.
                Log.e("Error: ", String.valueOf(e.getMessage()));
                // A download that fails midway leaves no partial file, so the next try fetches it
                // again, and the failure is handed to onPostExecute.
                Helpers.discardDownload(input, output, output != null ? pdfFile : null);
                return String.valueOf(e.getMessage());
            }

            return null;
        }

        /**
         * Updating the notification progress
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            // Runs on the main thread for each publishProgress; the string is parsed back to an
            // int and shown against a max of 100.
            mBuilder.setProgress(100, Integer.parseInt(progress[0]), false);
            mNotifyManager.notify(id, mBuilder.build());
        }

        /**
         * After completing background task
         * update the notification and open the file, or tell of the failure
         **/
        @Override
        protected void onPostExecute(String file_url) {
            // A non-null result means doInBackground failed. The same notification id is updated
            // to say so, and no file is opened.
            if (file_url != null) {
                mBuilder.setContentText("Download failed");
                mBuilder.setProgress(0, 0, false);
                mNotifyManager.notify(id, mBuilder.build());
                return;
            }
            // The message joins the fixed folder text, the typed name from zipfile_posttypeId and
            // the dialog's extension, giving for example postsfilename42.mp4 at its end. Every
            // branch below hands saved_filename to openPDFfile, which picks the viewer from
            // mediatypeclick.
            mBuilder.setContentText("File downloaded to the Location : " + "internalmemory/FenraVan/posts" + zipfile_posttypeId + saved_extension);
            mBuilder.setProgress(0, 0, false);
            mNotifyManager.notify(id, mBuilder.build());
            if (mediatypeclick.equals("video")) {
                openPDFfile(saved_filename);
            } else if (mediatypeclick.equals("post")) {
                openPDFfile(saved_filename);
            } else if (mediatypeclick.equals("music")) {
                openPDFfile(saved_filename);
            } else {
                openPDFfile(saved_filename);
            }
        }
    }

    public static void openFile(Context context, File url) throws IOException {
        File file=url;
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
// Check what kind of file you are trying to open, by comparing the url with extensions,
// and set the matching intent (mime) type so Android knows what application to use
        if (url.toString().contains(".doc") || url.toString().contains(".docx")) {
            // Word document
            intent.setDataAndType(uri, "application/msword");
        } else if (url.toString().contains(".pdf")) {
            // PDF file
            intent.setDataAndType(uri, "application/pdf");
        } else if (url.toString().contains(".ppt") || url.toString().contains(".pptx")) {
            // Powerpoint file
            intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
        } else if (url.toString().contains(".xls") || url.toString().contains(".xlsx")) {
            // Excel file
            intent.setDataAndType(uri, "application/vnd.ms-excel");
        } else if (url.toString().contains(".zip") || url.toString().contains(".rar")) {
            // ZIP or RAR archive
            intent.setDataAndType(uri, "application/x-wav");
        } else if (url.toString().contains(".rtf")) {
            // RTF file
            intent.setDataAndType(uri, "application/rtf");
        } else if (url.toString().contains(".wav") || url.toString().contains(".mp3")) {
            // WAV audio file
            intent.setDataAndType(uri, "audio/x-wav");
        } else if (url.toString().contains(".gif")) {
            // GIF file
            intent.setDataAndType(uri, "image/gif");
        } else if (url.toString().contains(".jpg") || url.toString().contains(".jpeg") || url.toString().contains(".png")) {
            // Image file
            intent.setDataAndType(uri, "image/jpeg");
        } else if (url.toString().contains(".txt")) {
            // Text file
            intent.setDataAndType(uri, "text/plain");
        } else if (url.toString().contains(".3gp") || url.toString().contains(".mpg") ||
                url.toString().contains(".mpeg") || url.toString().contains(".mpe") || url.toString().contains(".mp4") || url.toString().contains(".avi")) {
            // Video files
            intent.setDataAndType(uri, "video/*");
        } else {
            intent.setDataAndType(uri, "*/*");
        }
// Needed when starting an activity from a non-activity context
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * WebView client for the document preview. shouldOverrideUrlLoading loads every followed link
     * in the same WebView and returns true, so navigation stays on this screen instead of going to
     * a browser. onPageFinished adds nothing to the default.
     */
    public class AppWebViewClients extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
}
