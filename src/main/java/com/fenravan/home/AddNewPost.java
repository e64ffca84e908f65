/*
 * Screen for composing a post with a title, a description and one attachment, which is then sent
 * to the server as a multipart request. A floating action menu opens pickers for an image (camera
 * or gallery), a video (camera or gallery), a document, an audio track or a text link. Each picker
 * result comes back through onActivityResult. That handler, or VideoCompressor for videos, fills
 * the shared fields file, file_thumbnail, pic_path and media_type ("1" image, "2" video, "3" link,
 * "4" document, "5" audio). The send icon checks the two text fields, requires a non-empty
 * pic_path and applies a 25 MB limit to everything except links. UploadToServer then queues a
 * Volley request, and a success reply sends the user back to Home.
 */
package com.fenravan.home;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.facebook.login.widget.ProfilePictureView;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.fenravan.AppController;
import com.fenravan.R;
import com.fenravan.commonusedclasses.MultipartRequestAddNewPost;
import com.fenravan.database.DataBase;
import com.fenravan.file.FileUtils;
import com.fenravan.rest.Webapis;
import com.fenravan.utils.ConnectionDetector;
import com.fenravan.utils.Helpers;
import com.fenravan.utils.SessionManager;
import com.fenravan.video.MediaController;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also the click listener for the back and send icons. The menu buttons and dialog
 * rows use their own anonymous listeners.
 */
public class AddNewPost extends Activity implements View.OnClickListener {

    /**
     * file is sent as the main media part and file_thumbnail as the preview part. Both are static,
     * so they outlive this instance. They are overwritten by whichever picker branch, bitmap save,
     * getOutputMediaFile or VideoCompressor ran last.
     */
    public static File file = null, file_thumbnail = null;
    /**
     * This is the only type value getOutputMediaFile accepts; any other value makes it return
     * null.
     */
    public static final int MEDIA_TYPE_VIDEO = 2;
    private Uri fileUri;


    DataBase db;
    SessionManager session;
    ConnectionDetector con;


    /**
     * Created by showPDialog and dismissed by hidePDialog; only the most recently shown dialog is
     * held here.
     */
    ProgressDialog pd;

    ImageView addnewpost_back_iv, addnewpost_send_iv, addpost_postpic_iv, addpost_doc_iv,
            addnewpost_playicon_iv;

    /**
     * Absolute path of the PNG that saveBitmapIntoSdcard wrote for an image attachment, or null if
     * that write failed.
     */
    String savedImagePath;

    EditText addnewpost_posttitle_et, addpost_desc_et;

    /**
     * The static getOutputMediaFile reads this reference to the latest created instance as the
     * Toast context; onCreate sets it.
     */
    public static AddNewPost ActivityContext = null;

    Context context;

    private ProgressBar addpost_progressbar;
    private Uri output1;
    /**
     * pathin is the full-size photo target given to the camera. thumbnail_path is the preview
     * image for a picked video, computed before compression starts.
     */
    private String pathin, thumbnail_path;
    /**
     * Set by createBaseDirctory. Both bitmap-saving methods call that first, so dir is never read
     * before it is assigned there.
     */
    private static File dir = null;

    VideoView addpost_video_vv;
    /**
     * Local copy of the chosen video; VideoCompressor reads its path as the compression input.
     */
    private File tempFile;
    /**
     * The image camera and image gallery requests use the literal codes 0 and 1, so these codes
     * must stay different from those two values for onActivityResult to route correctly.
     */
    private static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 3, REQUEST_TAKE_GALLERY_FILE = 5,
            REQUEST_TAKE_GALLERY_VIDEO = 4, REQUEST_TAKE_GALLERY_AUDIO = 6;

    /**
     * videopostunique_id is handed to convertVideo and later read again by getVideoPath to rebuild
     * the output path, so both steps must see the same value.
     */
    String media_type = "", videopostunique_id;
    String user_details_upload;

    RelativeLayout addpost_mainrl;

    private static final String TAG = "AddNewPost";

    private static final String urlPattern = "\\(?\\b(http://|www[.])[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]";


    private FloatingActionButton fab_link, fab_file, fab_video, fab_image, fab_music;


    /**
     * Every menu in this list is revealed with a staggered delay in onCreate; only menu2 is added.
     */
    private List<FloatingActionMenu> menus = new ArrayList<>();
    private Handler mUiHandler = new Handler();
    /**
     * An empty pic_path means no attachment has been chosen yet; the send handler refuses to
     * upload until a picker branch fills it.
     */
    private String pic_path = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_addpost);

        session = new SessionManager(this);

        con = new ConnectionDetector(this);

        // If initialiseDb throws, the exception is only logged and db stays unassigned; the upload
        // success handler reads db later.
        try {
            db = AppController.initialiseDb();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Publishes this instance for static helpers that need a Context.
        ActivityContext = this;

        addpost_progressbar = (ProgressBar) findViewById(R.id.addpost_progressbar);

        addnewpost_back_iv = (ImageView) findViewById(R.id.addnewpost_back_iv);
        addnewpost_send_iv = (ImageView) findViewById(R.id.addnewpost_send_iv);

        addpost_postpic_iv = (ImageView) findViewById(R.id.addpost_postpic_iv);
        addpost_doc_iv = (ImageView) findViewById(R.id.addpost_doc_iv);
        addnewpost_playicon_iv = (ImageView) findViewById(R.id.addnewpost_playicon_iv);
        addpost_video_vv = (VideoView) findViewById(R.id.addpost_video_vv);


        addnewpost_posttitle_et = (EditText) findViewById(R.id.addnewpost_posttitle_et);
        addpost_desc_et = (EditText) findViewById(R.id.addpost_desc_et);

        addpost_mainrl = (RelativeLayout) findViewById(R.id.addpost_mainrl);

        addnewpost_back_iv.setOnClickListener(this);
        addnewpost_send_iv.setOnClickListener(this);

        session.setStoreData("firsttime", "1");


        final FloatingActionMenu menu2 = (FloatingActionMenu) findViewById(R.id.menu2);
        menu2.setMenuButtonColorNormalResId(R.color.appbgcolor);
        menus.add(menu2);

        // Hidden without animation so that the delayed showMenuButton(true) below can animate the
        // button into view.
        menu2.hideMenuButton(false);

        // Each menu appears 150 ms after the previous one, starting at 400 ms. With only menu2 in
        // the list, the single reveal happens at 400 ms.
        int delay = 400;
        for (final FloatingActionMenu menu : menus) {
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    menu.showMenuButton(true);
                }
            }, delay);
            delay += 150;
        }

        fab_link = (FloatingActionButton) findViewById(R.id.fab_link);
        fab_file = (FloatingActionButton) findViewById(R.id.fab_file);
        fab_video = (FloatingActionButton) findViewById(R.id.fab_video);
        fab_image = (FloatingActionButton) findViewById(R.id.fab_image);
        fab_music = (FloatingActionButton) findViewById(R.id.fab_music);


        // Each action button closes the menu with animation before opening its picker, so the
        // expanded menu does not stay over the dialog or the returned preview.
        fab_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu2.close(true);
                linkShareDialog();

            }
        });

        fab_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu2.close(true);
                uploadAudio();

            }
        });
        fab_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu2.close(true);
                uploadFile();

            }
        });
        fab_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu2.close(true);
                chooseUploadVideo();

            }
        });
        fab_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu2.close(true);
                chooseUploadPic();

            }
        });

    }


    @Override
    public void onClick(View v) {
        // The view id picks the action. Back only finishes the activity; send runs validation, the
        // attachment check and the size check in that order.
        switch (v.getId()) {
            case R.id.addnewpost_back_iv:
                finish();
                break;

            case R.id.addnewpost_send_iv:
                if (validate()) {
                    Log.e(TAG, "onClick: fileurl :" + file);
                    // pic_path is the attachment flag; an empty string means no picker branch has
                    // completed.
                    if (pic_path.length() == 0) {
                        Helpers.alertWithOk(AddNewPost.this, getResources().getString(R.string.addpost_error_emptymedia));
                    } else {
                        // Link posts skip the size check because their file is a small copy of a
                        // bundled drawable.
                        if (media_type.equals("3")) {
                            UploadToServer(file, file_thumbnail, addnewpost_posttitle_et.getText().toString(), addpost_desc_et.getText().toString(), media_type);
                        } else {

                            // The size is compared in whole kilobytes: 25600 KB is 25 MB. Integer
                            // division rounds down, so a file of 26,214,400 bytes gives exactly
                            // 25600 and passes, while 26,215,424 bytes gives 25601 and is rejected
                            // with a Toast.
                            if (((file.length()) / 1024) > 25600) {
                                Toast.makeText(this, "Image file size exceeds 25 MB, Please upload below 25 MB", Toast.LENGTH_SHORT).show();
                            } else {
                                UploadToServer(file, file_thumbnail, addnewpost_posttitle_et.getText().toString(), addpost_desc_et.getText().toString(), media_type);
                            }

                        }

                    }
                }
                break;
        }
    }

    /**
     * The title is checked before the description, so at most one alert appears per tap. Text made
     * only of spaces has non-zero length and passes, because nothing is trimmed.
     */
    public boolean validate() {
        boolean validated = true;

        if (addnewpost_posttitle_et.getText().toString().length() == 0) {
            Helpers.alertWithOk(AddNewPost.this, getResources().getString(R.string.addpost_error_titlezero));
            validated = false;
        } else if (addpost_desc_et.getText().toString().length() == 0) {
            Helpers.alertWithOk(AddNewPost.this, getResources().getString(R.string.addpost_error_desczero));
            validated = false;
        }

        return validated;
    }


    /**
     * Shows a two-row dialog. The camera row launches openNewCamera and the gallery row launches
     * getImageFromGallery, and each row closes the dialog after starting its intent.
     */
    public void chooseUploadPic() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_cameraandgallery);

        LinearLayout dialog_camera_picker_ll = (LinearLayout) dialog.findViewById(R.id.dialog_camera_picker_ll);
        LinearLayout dialog_gallery_picker_ll = (LinearLayout) dialog.findViewById(R.id.dialog_gallery_picker_ll);


        dialog_camera_picker_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNewCamera();
                dialog.cancel();
            }
        });

        dialog_gallery_picker_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getImageFromGallery();
                dialog.cancel();
            }
        });

        dialog.show();
        dialog.setCancelable(true);


    }

    /**
     * Same dialog pattern as chooseUploadPic, with rows that start the document picker or the
     * audio picker.
     */
    public void chooseUploadFile() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_documents);

        LinearLayout dialog_file_picker_ll = (LinearLayout) dialog.findViewById(R.id.dialog_file_picker_ll);
        LinearLayout dialog_audio_picker_ll = (LinearLayout) dialog.findViewById(R.id.dialog_audio_picker_ll);


        dialog_file_picker_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadFile();
                dialog.cancel();
            }
        });


        dialog_audio_picker_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadAudio();
                dialog.cancel();
            }
        });


        dialog.show();
        dialog.setCancelable(true);


    }

    /*
    * to take camera image for post  *
    * */

    public void openNewCamera() {
        // Request code 0 sends the result to the camera-image branch of onActivityResult.
        Log.d("Image ", "take");
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // pathin is kept in a field because the result handler reads the photo back from it. No
        // separator follows "/fenravan", so the name is <storage root>/fenravan<millis>.jpg.
        pathin = Environment.getExternalStorageDirectory() + "/fenravan"
                + String.valueOf(System.currentTimeMillis()) + ".jpg";
        // The file URI goes out as EXTRA_OUTPUT, so the camera writes the full-size photo to
        // pathin instead of only returning a small preview.
        output1 = Uri.fromFile(new File(pathin));
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, output1);
        startActivityForResult(cameraIntent, 0);
    }

    /**
     * Request code 1 sends the result to the gallery-image branch of onActivityResult.
     */
    public void getImageFromGallery() {
        Intent i = new Intent(
                Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, 1);
    }


    /**
     * The request code chooses a branch. Any result other than RESULT_OK returns at once, so a
     * cancelled picker leaves the previous attachment fields unchanged. The outer catch logs any
     * exception a branch lets through.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            if (resultCode != RESULT_OK) {
                return;
            }

            if (requestCode == 0) {

                // An image attachment has no play overlay; the video branches turn it on only
                // after compression.
                addnewpost_playicon_iv.setVisibility(View.GONE);


                try {


                    Log.e(TAG, "onActivityResult: data :" + data);
                    // With EXTRA_OUTPUT set, the camera may return a null intent or one without
                    // data. In that case the photo is read back from pathin.
                    if (data != null && data.getData() != null) {
                        Uri selectedImageUri = data.getData();
                        // getImage1 downsamples and rotates the photo. saveBitmapIntoSdcard then
                        // writes it as a PNG and points the static file at it, so file and
                        // file_thumbnail end up as the same PNG.
                        Bitmap bitmap = getImage1(getRealPathFromURI(selectedImageUri));
                        long time = System.currentTimeMillis();
                        savedImagePath = saveBitmapIntoSdcard(bitmap, time + ".png");
                        file_thumbnail = new File(savedImagePath);
                        updatePhotoItem(savedImagePath);
                        // media_type is set only after the save and preview succeed, so a failure
                        // above keeps the earlier type.
                        media_type = "1";
                    } else {
                        Bitmap bitmap = getImage1(pathin);

                        long time = System.currentTimeMillis();
                        savedImagePath = saveBitmapIntoSdcard(bitmap, time + ".png");
                        file_thumbnail = new File(savedImagePath);

                        updatePhotoItem(savedImagePath);
                        media_type = "1";
                    }
                } catch (IOException e) {


                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 1) {

                addnewpost_playicon_iv.setVisibility(View.GONE);

                try {
                    // In this branch media_type is set before decoding, unlike the camera branch.
                    media_type = "1";
                    // The gallery returns a MediaStore content URI, which getRealPathFromURI turns
                    // into a filesystem path that BitmapFactory and ExifInterface can open.
                    Uri selectedImageUri = data.getData();
                    Bitmap bitmap = getImage1(getRealPathFromURI(selectedImageUri));
                    long time = System.currentTimeMillis();
                    savedImagePath = saveBitmapIntoSdcard(bitmap, time + ".png");
                    file_thumbnail = new File(savedImagePath);
                    updatePhotoItem(savedImagePath);
                } catch (Exception e) {

                }
            } else if (requestCode == CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE) {

                // Camera video branch. It ends by starting VideoCompressor, and only that task
                // fills file, file_thumbnail and pic_path.
                media_type = "2";
                Uri selectedVideo_uri = data.getData();
                Random r = new Random();
                // nextInt(15) gives 0 to 14, so the id is 65 to 79. For example, a draw of 7 gives
                // "72", and getVideoPath then looks for VIDEO_72.mp4.
                int videopostunique_id_integer = r.nextInt(15) + 65;

                videopostunique_id = String.valueOf(videopostunique_id_integer);

                // The thumbnail comes from the original URI, so it exists before the compressed
                // copy is made.
                thumbnail_path = Helpers.getThumbnailPathForLocalFile(AddNewPost.this, selectedVideo_uri);

                if (selectedVideo_uri != null) {

                    // A null projection returns every column, which lets the display name and size
                    // be read from one row.
                    Cursor cursor = getContentResolver().query(selectedVideo_uri, null, null, null, null);

                    try {
                        if (cursor != null && cursor.moveToFirst()) {
                            String displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                            Log.i(TAG, "Display Name: " + displayName);

                            int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                            String size = null;
                            // The size is only logged; a null size column is logged as "Unknown".
                            if (!cursor.isNull(sizeIndex)) {
                                size = cursor.getString(sizeIndex);
                            } else {
                                size = "Unknown";
                            }
                            Log.i(TAG, "Size: " + size);
                            // The copy is named after the provider's display name and becomes the
                            // compression input through tempFile.
                            tempFile = FileUtils.saveTempFile(displayName, AddNewPost.this, selectedVideo_uri);
                            // Compression runs in the background. Until onPostExecute runs, the
                            // attachment fields still hold the previous selection, so tapping send
                            // meanwhile uses that earlier attachment.
                            new VideoCompressor().execute();

                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }

                }


            } else if (requestCode == REQUEST_TAKE_GALLERY_VIDEO) {

                // Gallery video branch; it follows the same steps as the camera video branch,
                // including the new random id and the compression task.
                media_type = "2";
                Uri selectedVideo_uri = data.getData();
                Random r = new Random();
                int videopostunique_id_integer = r.nextInt(15) + 65;

                videopostunique_id = String.valueOf(videopostunique_id_integer);

                thumbnail_path = Helpers.getThumbnailPathForLocalFile(AddNewPost.this, selectedVideo_uri);

                if (selectedVideo_uri != null) {

                    Cursor cursor = getContentResolver().query(selectedVideo_uri, null, null, null, null);

                    try {
                        if (cursor != null && cursor.moveToFirst()) {
                            String displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                            Log.i(TAG, "Display Name: " + displayName);

                            int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                            String size = null;
                            if (!cursor.isNull(sizeIndex)) {
                                size = cursor.getString(sizeIndex);
                            } else {
                                size = "Unknown";
                            }
                            Log.i(TAG, "Size: " + size);
                            tempFile = FileUtils.saveTempFile(displayName, AddNewPost.this, selectedVideo_uri);
                            new VideoCompressor().execute();


                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }

                }
            } else if (requestCode == REQUEST_TAKE_GALLERY_FILE) {

                addnewpost_playicon_iv.setVisibility(View.GONE);

                // Document attachments use media type "4".
                media_type = "4";

                try {
                    Uri uri = data.getData();
                    // Helpers.getfilePath resolves the chosen content URI to a path. The same file
                    // is used for both the media part and the thumbnail part.
                    String path = Helpers.getfilePath(this, uri);

                    file = new File(path);

                    file_thumbnail = new File(path);

                    Log.e(TAG, "onActivityResult:fileuload_file :" + file);
                    Log.e(TAG, "onActivityResult:file_thumbnail :" + file_thumbnail);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                pic_path = file.toString();
                // Only a lowercase "zip" extension gets the archive icon. For example, "notes.ZIP"
                // and "notes.pdf" both show the generic file icon.
                String extension = getStringExtension(pic_path);

                Log.e(TAG, "onActivityResult: extension :" + extension);

                if (extension.equals("zip")) {
                    addpost_postpic_iv.setImageDrawable(getResources().getDrawable(R.drawable.zipdownloadpic1));
                } else {
                    addpost_postpic_iv.setImageDrawable(getResources().getDrawable(R.drawable.file));
                }


            } else if (requestCode == REQUEST_TAKE_GALLERY_AUDIO) {

                addnewpost_playicon_iv.setVisibility(View.GONE);

                String finalselected_realpath;

                // Audio attachments use media type "5".
                media_type = "5";

                Uri selected_file_uri = data.getData();

                Log.e(TAG, "onActivityResult: before :" + selected_file_uri);
                // MediaStore.Images.Media.DATA is the shared MediaColumns data column, so the same
                // lookup also works on the audio content URI.
                finalselected_realpath = getRealPathFromURI(selected_file_uri);

                // Spaces are encoded as %20 only in this log line; the path used below keeps its
                // spaces.
                Log.e(TAG, "onActivityResult: file uri :" + finalselected_realpath.replace(" ", "%20"));

                file = new File(finalselected_realpath);


                BitmapFactory.decodeResource(getResources(), R.mipmap.appicon);
                long time = System.currentTimeMillis();
                // The audio file itself is sent as its own thumbnail part; the preview shows a
                // fixed music icon instead.
                file_thumbnail = new File(finalselected_realpath);
                pic_path = file.toString();
                Log.e(TAG, "onActivityResult:file :" + file);
                Log.e(TAG, "onActivityResult:file_thumbnail :" + file_thumbnail);


                addpost_postpic_iv.setImageDrawable(getResources().getDrawable(R.drawable.musicuploadpic));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Two-pass decode. The first pass reads only the dimensions; the second decodes at a
     * power-of-two sample size and then applies any EXIF rotation. Returns null if any step
     * throws, for example on an unreadable path.
     */
    public Bitmap getImage1(String imagePath) throws IOException {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options bo = new BitmapFactory.Options();
            bo.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, bo);
            int inScale = 1;

            int width_tmp = bo.outWidth, height_tmp = bo.outHeight;
            // The width is halved while the halved value is still at least 380. For a
            // 4000-pixel-wide photo, 2000, 1000 and 500 are accepted, and 250 stops the loop, so
            // inSampleSize is 8 and the result is about 500 pixels wide. Any image narrower than
            // 760 pixels keeps a scale of 1.
            while (true) {
                if (width_tmp / 2 < 380) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                inScale *= 2;

            }
            bo.inJustDecodeBounds = false;
            bo.inDither = false;
            bo.inSampleSize = inScale;
            bo.inScaled = false;
            // ARGB_8888 decodes at full colour depth, and inScaled false stops density scaling
            // from changing the sampled size.
            bo.inPreferredConfig = Bitmap.Config.ARGB_8888;

            Bitmap bitmap1 = BitmapFactory.decodeFile(imagePath, bo);
            ExifInterface exif1 = new ExifInterface(imagePath);
            exif1.getAttribute(ExifInterface.TAG_ORIENTATION);
            Matrix matrix = new Matrix();
            // A file URI is built here, so rotationForImage reads the EXIF tag and not a
            // MediaStore column.
            float angle = rotationForImage(AddNewPost.this, Uri.fromFile(new File(imagePath)));
            if (angle != 0) {
                matrix.preRotate(angle);
            }
            // With an angle of 0 the matrix is the identity, so this only copies the bitmap.
            // Otherwise the copy is rotated, and the filter flag smooths it.
            bitmap = Bitmap.createBitmap(bitmap1, 0, 0,
                    bitmap1.getWidth(), bitmap1.getHeight(), matrix, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Resolves a content URI to its DATA path through the context field's resolver. The finally
     * block closes the cursor even after the return value has been read.
     */
    public String getRealPathFromURINew(Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The cursor comes from managedQuery, so the activity owns its lifecycle and this method does
     * not close it. Exceptions from the query are logged and the lookup carries on with whatever
     * cursor and index it has.
     */
    public String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        int column_index = 0;
        try {

            cursor = managedQuery(contentUri, proj, null, null, null);
            column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
        } catch (IllegalArgumentException e) {

            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cursor.getString(column_index);
    }

    /**
     * Calls createBaseDirctory first so that dir is set. PNG compression is lossless, so the
     * quality value of 100 has no effect. Returns the absolute path, or null if writing fails.
     */
    private String saveBitmapIntoSdcard(Bitmap bitmap, String filename)
            throws IOException {
        createBaseDirctory();
        String imagePath = null;
        OutputStream out = null;
        try {
            Date currentTime = new Date();
            // Side effect: the static file field now points at the saved PNG, and that makes it
            // the upload file for camera and gallery images. The name joins "fenravan" and the
            // given filename, for example fenravan/fenravan<millis>.png.
            file = new File(dir, "/fenravan" + filename);
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            imagePath = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imagePath;
    }

    /**
     * Shows the saved image as the preview and sets pic_path, which lets the send button proceed.
     */
    public void updatePhotoItem(String img) {
        addpost_postpic_iv.setImageURI(Uri.parse(img));
        pic_path = img;
        Log.e("pic_path", "pic_path" + pic_path);
    }

    /**
     * Content URIs read the MediaStore ORIENTATION column, which is already in degrees. File URIs
     * map the EXIF orientation tag through exifOrientationToDegrees. Other schemes and any
     * exception give 0.
     */
    public float rotationForImage(Context context, Uri uri) {
        try {
            if (uri.getScheme().equals("content")) {
                String[] projection = {MediaStore.Images.ImageColumns.ORIENTATION};
                Cursor c = context.getContentResolver().query(uri, projection, null, null, null);
                if (c.moveToFirst()) {
                    return c.getInt(0);
                }
            } else if (uri.getScheme().equals("file")) {
                try {
                    int orientation = new ExifInterface(uri.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                    return exifOrientationToDegrees(orientation);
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
     * mkdir creates only the last folder, and it returns false both when the folder already exists
     * and when creation fails, so the result is only printed. dir is reassigned on every call
     * either way.
     */
    public void createBaseDirctory() {
        String path = Environment.getExternalStorageDirectory().toString();
        dir = new File(path + "/fenravan");
        boolean ret = dir.mkdir();

        if (ret) {
            System.out.println("Directory created");
        } else {
            System.out.println("Directory is not created or exists");
        }
    }

    /**
     * Only the three pure rotations are mapped. Normal, mirrored and transposed orientations all
     * give 0, so mirrored photos are not flipped.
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


    private static Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }


    /**
     * Returns null if the DCIM/fenravan folder cannot be created or if type is not
     * MEDIA_TYPE_VIDEO. It also overwrites the static file field.
     */
    private static File getOutputMediaFile(int type) {

        // checks for existence of the directory mentioned above and create it if does not exist

        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "fenravan");

        // mkdirs also creates any missing parent folders under DCIM. If that fails, the user sees
        // a Toast through ActivityContext.
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Toast.makeText(ActivityContext, "Failed to create directory MyCameraVideo.", Toast.LENGTH_LONG).show();

                Log.d("MyCameraVideo", "Failed to create directory MyCameraVideo.");

                return null;
            }
        }

        // Create a media file name

        Date d = new Date();

        // The timestamp has second resolution, so two calls within the same second produce the
        // same file name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(d.getTime());

        File mediaFile;

        if (type == MEDIA_TYPE_VIDEO) {
            file = new File(mediaStorageDir.getPath() + File.separator

                    + "VID_" + timeStamp + ".mp4");
            Log.e("videopath", "getOutputMediaFile: " + file);
            mediaFile = file;

        } else {

            return null;

        }

        return mediaFile;

    }

    /**
     * Link dialog. Cancel just closes it; send requires non-empty text and then turns the link
     * into a type "3" attachment.
     */
    public void linkShareDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_addpostlinkshare);

        final EditText dialog_addpost_enteredtext_et = (EditText) dialog.findViewById(R.id.dialog_addpost_enteredtext_et);


        Button dialog_addpost_cancel_btn = (Button) dialog.findViewById(R.id.dialog_addpost_cancel_btn);

        Button dialog_addpost_send_btn = (Button) dialog.findViewById(R.id.dialog_addpost_send_btn);


        dialog_addpost_cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        dialog_addpost_send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (dialog_addpost_enteredtext_et.getText().toString().length() == 0) {
                    Helpers.alertWithOk(AddNewPost.this, "please enter your text");

                } else {
                    media_type = "3";

                    // The multipart request always carries two file parts, so a link post sends
                    // cache-directory copies of a bundled drawable as placeholders named file1 and
                    // file2.
                    file = createFileFromResource(R.drawable.block1, "file1");
                    file_thumbnail = createFileFromResource(R.drawable.block1, "file2");

                    pic_path = file.toString();

                    addpost_postpic_iv.setImageDrawable(getResources().getDrawable(R.drawable.linkshare));

                    // The entered link text replaces whatever was already typed in the description
                    // field.
                    addpost_desc_et.setText(dialog_addpost_enteredtext_et.getText().toString());

                    dialog.cancel();
                }
            }
        });

        dialog.show();
        dialog.setCancelable(true);


    }

    /**
     * Video source dialog. Here each row closes the dialog before starting its intent: the camera
     * row starts a capture and the gallery row starts a picker.
     */
    public void chooseUploadVideo() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.item_dialogvideo);

        LinearLayout dialog_camera_picker_ll = (LinearLayout) dialog.findViewById(R.id.dialog_addpost_camera_picker_ll);
        LinearLayout dialog_gallery_picker_ll = (LinearLayout) dialog.findViewById(R.id.dialog_addpost_gallery_picker_ll);


        dialog_camera_picker_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.cancel();
                uploadVideoBelow25Mb();

            }
        });

        dialog_gallery_picker_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                uploadVideoFromGallery();
            }
        });

        dialog.show();
        dialog.setCancelable(true);


    }

    public void uploadVideoBelow25Mb() {

        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Capture is capped at 20 seconds and quality 1, which is the high-quality setting. The
        // size cap is 25 × 1024 × 1024 = 26,214,400 bytes, the same 25600 KB limit the send button
        // checks.
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 20);    //set the duration
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1024 * 1024 * 25L);

        startActivityForResult(intent, CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);

    }

    /**
     * Request code 4 routes the result to the gallery video branch.
     */
    public void uploadVideoFromGallery() {
        Intent i = new Intent(
                Intent.ACTION_PICK,
                android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, REQUEST_TAKE_GALLERY_VIDEO);
    }

    /**
     * Documents go through the generic content picker with request code 5.
     */
    public void uploadFile() {
        picupFile(REQUEST_TAKE_GALLERY_FILE);
    }

    public void uploadAudio() {
        // A chooser over the audio picker; request code 6 routes the result to the audio branch.
        startActivityForResult(Intent.createChooser(new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI), "Gallery"), REQUEST_TAKE_GALLERY_AUDIO);
    }

    public void picupFile(int fileUpload) {

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");

        try {
            startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), fileUpload);
        } catch (ActivityNotFoundException ex) {
        }
    }


    /**
     * Copies the raw bytes of a resource into the cache directory in 1 KB chunks. The same name is
     * overwritten on every call, and the method returns null if any read or write fails.
     */
    public File createFileFromResource(int resourceId, String outputFilename) {
        File file = null;
        try {
            file = new File(getCacheDir() + File.separator + outputFilename);
            InputStream is = getResources().openRawResource(resourceId);
            OutputStream outs = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream, and the loop also stops on a zero-length read.
            while ((len = is.read(buf)) > 0) {
                outs.write(buf, 0, len);
            }
            outs.close();
            is.close();
        } catch (IOException ex) {
            file = null;
        }
        return file;
    }


    /**
     * Shows the progress dialog, then queues one multipart Volley request. The parameters shadow
     * the fields of the same names, so the request uses the values passed in.
     */
    public void UploadToServer(File file, final File file_thumbnail, final String title, final String desc, final String media_type) {
        RequestQueue queue = AppController.getRequestQueue();

        showPDialog();

        String url = Webapis.addpost;

        MultipartRequestAddNewPost mul = new MultipartRequestAddNewPost(
                this, url,

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every Volley error, whatever its cause, ends with the same no-connection
                        // message.
                        hidePDialog();
                        Helpers.alertWithOk(AddNewPost.this, getResources().getString(R.string.error_internet));
                    }
                },


                new Response.Listener<String>() {


                    @Override
                    public void onResponse(String response) {

                        Log.i("multires", "multires" + response);


                        hidePDialog();

                        try {
                            // The reply must contain status and message, and post_status is read
                            // only on success. A missing key throws JSONException, which is
                            // logged; the progress dialog has already been hidden by then.
                            JSONObject jo = new JSONObject(response);
                            String status = jo.getString("status");
                            String message = jo.getString("message");
                            if (status.equals("success")) {
                                String post_status = jo.getString("post_status");
                                // When post_status is "1", every row in the postview table is
                                // deleted, provided the table exists.
                                if (post_status.equals("1")) {

                                    Log.e(TAG, "onResponse: isTableExists :" + db.isTableExists("postview"));

                                    if (db.isTableExists("postview")) {
                                        try {
                                            db.deleteAllRecordsFromTable("postview");
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                }

                                // Success through this Volley path stores "nodisplay";
                                // uploadUserDetailsToServer stores "display" instead.
                                session.setStoreData("friendssuggestions_state", "nodisplay");

                                Intent in = new Intent(AddNewPost.this, Home.class);
                                // Home is started with goto=home; this activity is not finished
                                // here.
                                in.putExtra("goto", "home");
                                startActivity(in);
                            } else {
                                Helpers.alertWithOk(AddNewPost.this, message);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, file, file_thumbnail, title, desc, media_type);


        // A 10-second timeout with zero retries and no backoff, so each upload is sent at most
        // once.
        mul.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0f));
        mul.setShouldCache(false);

        queue.add(mul);
    }

    /**
     * Same as saveBitmapIntoSdcard, except the PNG goes to the static file_thumbnail instead of
     * file.
     */
    private String saveBitmapIntoSdcardForAudio(Bitmap bitmap, String filename)
            throws IOException {
        createBaseDirctory();

        String imagePath = null;
        OutputStream out = null;

        try {
            Date currentTime = new Date();
            file_thumbnail = new File(dir, "/fenravan" + filename);

            out = new FileOutputStream(file_thumbnail);

            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

            imagePath = file_thumbnail.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imagePath;
    }

    /**
     * Runs uploadUserDetailsToServer on a background thread with the progress dialog shown around
     * it. It passes the current static attachment fields and the fixed strings "title" and
     * "description".
     */
    class uploadServerAsync extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showPDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            uploadUserDetailsToServer(file, file_thumbnail, "title", "description", media_type);


            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            hidePDialog();
        }
    }

    /**
     * Each call creates a new dialog and replaces the reference, so hidePDialog dismisses only the
     * latest one.
     */
    public void showPDialog() {
        pd = ProgressDialog.show(this, "", "Please wait ...");
    }

    /**
     * The null check covers a hide that happens before any dialog was shown.
     */
    public void hidePDialog() {
        if (pd != null) {
            pd.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Blocking HTTP upload with the Apache client, so it must run off the main thread, as
     * uploadServerAsync does. It sends the session token as the Authorization header, reads the
     * whole body and parses it as JSON. Returns the raw body, or null if any step throws.
     */
    public String uploadUserDetailsToServer(File file, File file_thumbnail, String title, String description, String media_type) {
        String wresponse = null;
        try {
            String url = Webapis.addpost;
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);


            post.addHeader("Authorization", session.getStoreData("user_app_token"));

            MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            try {
                // Parts that fail to build are logged, and the request is sent with whatever parts
                // were added before the failure.
                reqEntity.addPart("user_pic", new FileBody(file));
                reqEntity.addPart("video_image", new FileBody(file_thumbnail));
                reqEntity.addPart("user_id", new StringBody(session.getStoreData("user_id")));
                reqEntity.addPart("post_title", new StringBody(title));
                reqEntity.addPart("post_desc", new StringBody(description));
                reqEntity.addPart("media_type", new StringBody(media_type));

            } catch (Exception e) {
                e.printStackTrace();
            }
            post.setEntity(reqEntity);
            HttpResponse response = client.execute(post);
            int status = response.getStatusLine().getStatusCode();
            if (status != HttpStatus.SC_OK) {
            }
            InputStream ist;
            ist = response.getEntity().getContent();
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(ist, "UTF-8"));
            StringBuilder s = new StringBuilder();
            String sResponse;
            while ((sResponse = reader.readLine()) != null) {
                // Lines are joined with no separator; the JSON parser does not need the line
                // breaks.
                s = s.append(sResponse);
            }
            wresponse = s.toString();

            Log.e(TAG, "uploadUserDetailsToServer: " + wresponse);

            JSONObject jo = new JSONObject(wresponse);
            String status_code = jo.getString("status");
            String message = jo.getString("message");
            // On success this path stores "display" and opens Home with no extras; any other
            // status shows the server message.
            if (status_code.equals("success")) {
                session.setStoreData("friendssuggestions_state", "display");

                Intent in = new Intent(AddNewPost.this, Home.class);
                startActivity(in);
            } else {
                Helpers.alertWithOk(AddNewPost.this, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wresponse;
    }

    /**
     * Splits on literal dots and returns the last piece. "report.final.zip" gives "zip". A path
     * with no dot returns the whole string, and a dot in a folder name counts too: "/x.y/readme"
     * gives "y/readme".
     */
    public static String getStringExtension(String f) {
        String ext = "";
        String[] stringArr = f.split("\\.");
        ext = stringArr[stringArr.length - 1];
        System.out.println(ext);
        return ext;
    }

    /**
     * Builds the compressed-video location from videopostunique_id, so it must run after one of
     * the video branches has set that id.
     */
    public Uri getVideoPath() {
        String path = Environment.getExternalStorageDirectory().toString();
        Log.e(ProfilePictureView.TAG, "view: " + path);
        // java.io.File collapses the doubled separators, giving <external
        // storage>/fenravan/Videos/VIDEO_<id>.mp4, for example VIDEO_72.mp4.
        File subdir = new File(path, "fenravan//Videos//VIDEO_" + videopostunique_id + ".mp4");
        Log.e(ProfilePictureView.TAG, "view: folder " + subdir);
        Uri outputFileUri = Uri.fromFile(subdir);

        return outputFileUri;
    }

    /**
     * Compresses tempFile off the main thread while the progress bar is visible. On success it
     * points file at the compressed copy and file_thumbnail at thumbnail_path, and it sets
     * pic_path so the send button accepts the video. When compression reports false, only the
     * progress bar is hidden and the attachment fields keep their earlier values.
     */
    class VideoCompressor extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            addpost_progressbar.setVisibility(View.VISIBLE);
            Log.d(TAG, "Start video compression");
        }

        @Override
        protected Boolean doInBackground(Void... paths) {
            return MediaController.getInstance().convertVideo(tempFile.getPath(), videopostunique_id);
        }

        @Override
        protected void onPostExecute(Boolean compressed) {
            super.onPostExecute(compressed);
            addpost_progressbar.setVisibility(View.GONE);

            if (compressed) {
                Log.d(TAG, "Compression successfully!");

                Uri selectedVideo_uri = getVideoPath();
                String finalselected_realpath = Helpers.getfilePath(AddNewPost.this, selectedVideo_uri);


                Log.e(TAG, "onActivityResult: finalselected_realpath :" + finalselected_realpath);
                Log.e(TAG, "onActivityResult: finalselected_thumbnail :" + thumbnail_path);

                file = new File(finalselected_realpath);

                file_thumbnail = new File(thumbnail_path);

                Log.e("videopath", "getOutputMediaFile: " + file);

                pic_path = file.toString();

                // The preview loads the thumbnail image center-cropped, and the play overlay marks
                // the attachment as a video.
                Glide.with(AddNewPost.this).load(thumbnail_path).centerCrop().into(addpost_postpic_iv);

                addnewpost_playicon_iv.setVisibility(View.VISIBLE);
            }
        }
    }
}
