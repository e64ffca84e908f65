/*
 * Shows the signed-in user's profile values from the session store and lets the user change the
 * picture, username, email, mobile number, city, state and country. A new picture goes from the
 * camera or gallery through onActivityResult, then getImage1 (downsample and rotate),
 * saveBitmapIntoSdcard and updatePhotoItem, and ends in a multipart upload whose reply stores the
 * new picture URLs in the session. The username, city, state and country dialogs send all six
 * displayed values through userprofileupdate. Email and mobile changes take two round trips:
 * profiledatacheck runs first, and only when it succeeds does verifyOTPDialog collect a code for
 * email_phno_update. Replies to these three form requests arrive in onVolleyResponseGet, which
 * picks its branch by request URL and writes accepted values to both the session and the views.
 */
package com.fenravan.sidemenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.fenravan.AppController;
import com.fenravan.R;
import com.fenravan.commonusedclasses.MultipartRequestUpdateProfilePic;
import com.fenravan.home.Home;
import com.fenravan.rest.VolleyResponse;
import com.fenravan.rest.Webapis;
import com.fenravan.utils.ConnectionDetector;
import com.fenravan.utils.Helpers;
import com.fenravan.utils.SessionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is the click listener for the camera icon and the six change buttons, and the
 * VolleyResponse listener for the three form requests. This is why those requests are built with
 * this as their listener.
 */
public class EditProfile extends Fragment implements View.OnClickListener,VolleyResponse.VolleyResponseListener {
    /**
     * Assigned in onCreateView, so it refers to the fragment whose view was inflated most
     * recently.
     */
    public static EditProfile instance;
    ConnectionDetector con;
    private View view;
    private LayoutInflater inflater;
    SessionManager session;
    Context context;
    TextView ep_changeusernamebtn_tv,ep_mobilenumbtn_tv,ep_changeemailbtn_tv,ep_citybtn_tv,ep_statebtn_tv,ep_countrybtn_tv,ep_usernameval_tv,ep_emailval_tv,ep_mobilenumval_tv,ep_cityval_tv,ep_stateval_tv,ep_countryval_tv;
    ImageView ep_cameraic_iv,ep_camerapicdisplay_iv;
    /**
     * The user_ fields are filled from the session in init and copied into the views by setData.
     * savedImagePath holds the path of the PNG written for the most recently picked picture.
     */
    String user_profilepic,user_username,user_mobilenumber,user_email,user_city,user_state,user_country,user_details_upload,savedImagePath;
    /**
     * Set by the email or mobile click branch before any request is sent. verifyOTPDialog reads it
     * later, after the server check, to show which value the code is for.
     */
    String verify_otptitle;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9._-]+\\.+[a-z]+";

    /**
     * Asks for options-menu callbacks so onPrepareOptionsMenu can hide the list actions while this
     * screen is up. onCreateView repeats the same call.
     */
    public EditProfile(){setHasOptionsMenu(true);}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.frag_editprofile, container, false);
        instance = this;
        setHasOptionsMenu(true);
        // The session and the connection detector must exist before init runs, because init reads
        // every profile value from the session.
        session = new SessionManager(getActivity());
        con = new ConnectionDetector(getActivity());

        ep_camerapicdisplay_iv = (ImageView) view.findViewById(R.id.ep_camerapicdisplay_iv);
        ep_cameraic_iv = (ImageView) view.findViewById(R.id.ep_cameraic_iv);
        ep_usernameval_tv = (TextView) view.findViewById(R.id.ep_usernameval_tv);
        ep_changeusernamebtn_tv = (TextView) view.findViewById(R.id.ep_changeusernamebtn_tv);
        ep_emailval_tv = (TextView) view.findViewById(R.id.ep_emailval_tv);
        ep_changeemailbtn_tv = (TextView) view.findViewById(R.id.ep_changeemailbtn_tv);
        ep_mobilenumval_tv = (TextView) view.findViewById(R.id.ep_mobilenumval_tv);
        ep_mobilenumbtn_tv = (TextView) view.findViewById(R.id.ep_mobilenumbtn_tv);
        ep_cityval_tv = (TextView) view.findViewById(R.id.ep_cityval_tv);
        ep_citybtn_tv = (TextView) view.findViewById(R.id.ep_citybtn_tv);
        ep_stateval_tv = (TextView) view.findViewById(R.id.ep_stateval_tv);
        ep_statebtn_tv = (TextView) view.findViewById(R.id.ep_statebtn_tv);
        ep_countryval_tv = (TextView) view.findViewById(R.id.ep_countryval_tv);
        ep_countrybtn_tv = (TextView) view.findViewById(R.id.ep_countrybtn_tv);

        // Each of these seven views sends its clicks to onClick below, which switches on the view
        // id.
        ep_cameraic_iv.setOnClickListener(this);
        ep_changeusernamebtn_tv.setOnClickListener(this);
        ep_changeemailbtn_tv.setOnClickListener(this);
        ep_mobilenumbtn_tv.setOnClickListener(this);
        ep_citybtn_tv.setOnClickListener(this);
        ep_statebtn_tv.setOnClickListener(this);
        ep_countrybtn_tv.setOnClickListener(this);
        // Runs last, after every view has been looked up, because setData writes into those views.
        init();
        return view;
    }

    /**
     * Hides nine friend, muted, blocked and chat-list actions. This runs each time the menu is
     * prepared, so they stay hidden while this fragment is shown.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.options_friendsmute).setVisible(false);
        menu.findItem(R.id.options_friendsblock).setVisible(false);
        menu.findItem(R.id.options_friendsdelete).setVisible(false);
        menu.findItem(R.id.options_mutedunmute).setVisible(false);
        menu.findItem(R.id.options_mutedblock).setVisible(false);
        menu.findItem(R.id.options_muteddelete).setVisible(false);
        menu.findItem(R.id.options_blockedunblock).setVisible(false);
        menu.findItem(R.id.options_blockeddelete).setVisible(false);
        menu.findItem(R.id.options_home_chatlist_impmessage).setVisible(false);
    }


    /**
     * Reads the seven stored profile values, including the large picture URL kept under
     * profile_big, and then shows them through setData.
     */
    public void init(){
        user_profilepic = session.getStoreData("profile_big");
        user_username = session.getStoreData("user_username");
        user_mobilenumber = session.getStoreData("phoneNo");
        user_email = session.getStoreData("user_email");
        user_city = session.getStoreData("city");
        user_state = session.getStoreData("state");
        user_country = session.getStoreData("country");
        setData();
    }
    /**
     * Each change button checks connectivity first and shows the error_internet alert when
     * offline. Only the camera icon skips that check, because picking a picture needs no network
     * until the upload.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.ep_cameraic_iv:
                chooseUploadPic();
                break;
            case R.id.ep_changeusernamebtn_tv:
                if(con.isConnectingToInternet()){
                    editUsernameDialog();
                }
                else{
                    Helpers.alertWithOk(getActivity(),getActivity().getResources().getString(R.string.error_internet));
                }
                break;
            case R.id.ep_changeemailbtn_tv:
                if(con.isConnectingToInternet()){
                    // The title is set here, before the dialog opens, because verifyOTPDialog is
                    // only reached later through the profiledatacheck reply.
                    verify_otptitle = getActivity().getResources().getString(R.string.ep_verifyotp_emailtitle);
                    // The add dialog asks for one address. The edit dialog also asks for the
                    // current address and compares it with the session value.
                    if(ep_emailval_tv.getText().equals("")){
                        addEmailDialog();
                    }
                    else{
                        editEmailDialog();
                    }

                }
                else{
                    Helpers.alertWithOk(getActivity(),getActivity().getResources().getString(R.string.error_internet));
                }
                break;
            case R.id.ep_mobilenumbtn_tv:
                if(con.isConnectingToInternet()){
                    // Uses the phone title so the later OTP dialog names the mobile number as the
                    // value being verified.
                    verify_otptitle = getActivity().getResources().getString(R.string.ep_verifyotp_phonetitle);
                    editMobileNumber();
                }
                else{
                    Helpers.alertWithOk(getActivity(),getActivity().getResources().getString(R.string.error_internet));
                }
                break;
            case R.id.ep_citybtn_tv:
                if(con.isConnectingToInternet()){
                    editCityDialog();
                }
                else{
                    Helpers.alertWithOk(getActivity(),getActivity().getResources().getString(R.string.error_internet));
                }
                break;
            case R.id.ep_statebtn_tv:
                if(con.isConnectingToInternet()){
                    editStateDialog();
                }
                else{
                    Helpers.alertWithOk(getActivity(),getActivity().getResources().getString(R.string.error_internet));
                }
                break;
            case R.id.ep_countrybtn_tv:
                if(con.isConnectingToInternet()){
                    editCountryDialog();
                }
                else{
                    Helpers.alertWithOk(getActivity(),getActivity().getResources().getString(R.string.error_internet));
                }
                break;

        }
    }
    /**
     * Path of the last saved picture, recorded by updatePhotoItem after the upload has been
     * queued.
     */
    private String pic_path = "";

    /**
     * Glide loads the stored URL as a centre-cropped bitmap and shows the default picture icon
     * while it loads. The text views get the raw session values, so a value that was never stored
     * shows as whatever the session returns for a missing key.
     */
    public void setData(){
        Glide.with(getActivity()).load(user_profilepic).asBitmap().centerCrop().placeholder(getActivity().getResources().getDrawable(R.mipmap.icn_defaultpic)).into(ep_camerapicdisplay_iv);
        ep_usernameval_tv.setText(user_username);
        ep_emailval_tv.setText(user_email);
        ep_mobilenumval_tv.setText(user_mobilenumber);
        ep_cityval_tv.setText(user_city);
        ep_stateval_tv.setText(user_state);
        ep_countryval_tv.setText(user_country);
    }

    /**
     * Shows a title-less, transparent dialog with a camera row and a gallery row. Each row starts
     * its picker intent and then cancels the dialog, so only one picker is launched per tap.
     */
    public void chooseUploadPic(){
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_cameraandgallery);
        LinearLayout dialog_camera_picker_ll = (LinearLayout) dialog.findViewById(R.id.dialog_camera_picker_ll);
        LinearLayout dialog_gallery_picker_ll = (LinearLayout) dialog.findViewById(R.id.dialog_gallery_picker_ll);
        dialog_camera_picker_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNewCamera();
                dialog.cancel();
            }
        });
        dialog_gallery_picker_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getImageFromGallery();
                dialog.cancel();
            }
        });
        dialog.show();
        dialog.setCancelable(true);
    }

    private String pathin;
    private android.net.Uri output1;
    /**
     * Starts the camera with request code 0 and asks it to write the full-size photo to the file
     * at pathin instead of returning only a thumbnail.
     */
    public void openNewCamera() {
            Log.d("Image ", "take");
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // There is no slash after fenravan, so the photo goes straight into the storage
            // root as fenravan plus the millisecond time, for example fenravan123.jpg. The
            // field must keep this path until onActivityResult reads it.
            pathin = Environment.getExternalStorageDirectory()+"/fenravan"+String.valueOf(System.currentTimeMillis())+".jpg";
            output1 = Uri.fromFile(new File(pathin));
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, output1);
            startActivityForResult(cameraIntent, 0);
    }

    /**
     * Opens the media store image picker with request code 1. The chosen image comes back as a
     * content Uri in the result's data.
     */
    public void getImageFromGallery() {
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, 1);
    }



    /**
     * Handles both picker results. Each success path decodes a scaled bitmap, saves it as a PNG
     * named after the current millisecond time, then shows and uploads it through updatePhotoItem.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String picturePath="";
        Bitmap b;
        // Any other result code, such as when the user backs out of the camera or gallery, leaves
        // the view and the server untouched.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                try {
                    // A camera result may carry a content Uri or no data at all. Without a Uri
                    // the file written to pathin is decoded.
                    if(data != null && data.getData() != null){
                        Uri selectedImageUri = data.getData();
                        picturePath = getRealPathFromURI(selectedImageUri);

                        b = getImage1(picturePath);
                        // The timestamp only makes the file name unique. For example, 123 becomes
                        // 123.png here, and saveBitmapIntoSdcard then adds its own prefix.
                        long timeStamp = System.currentTimeMillis();
                        savedImagePath = saveBitmapIntoSdcard(b,timeStamp+".png");
                        updatePhotoItem(savedImagePath);
                    }else{
                        // This branch reads the file the camera was told to write in
                        // openNewCamera, which is why pathin is a field and not a local.
                        b = getImage1(pathin);
                        long timeStamp = System.currentTimeMillis();
                        savedImagePath = saveBitmapIntoSdcard(b,timeStamp+".png");
                        updatePhotoItem(savedImagePath);
                    }
                } catch (IOException ex) {

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            else if (requestCode == 1){
                try {
                    Uri selectedImageUri = data.getData();
                    picturePath = getRealPathFromURI(selectedImageUri);
                    b = getImage1(picturePath);
                    long timeStamp = System.currentTimeMillis();
                    savedImagePath = saveBitmapIntoSdcard(b,timeStamp+".png");
                    updatePhotoItem(savedImagePath);
                }
                catch (Exception ex){

                }
            }
        }
    }

    /**
     * Decodes in two passes: the first reads only the image bounds, and the second decodes at a
     * power-of-two sample size so the width ends up between 380 and 759 pixels. The result is then
     * rotated to match the photo's EXIF orientation. Any exception leaves the returned bitmap
     * null.
     */
    public Bitmap getImage1(String pathin) throws IOException {
        Bitmap bBitmap = null;
        try {
            BitmapFactory.Options bfoOptions = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth
            // and outHeight.
            bfoOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pathin, bfoOptions);
            int inSampleSize = 1;


            int nwidth = 380;
            int width = bfoOptions.outWidth;
            int height = bfoOptions.outHeight;
            // The width is halved while half of it is still at least 380. A 4000 by 3000 image
            // goes 2000, 1000, 500 and stops, because 250 is below 380, leaving inSampleSize 8 and
            // a decode of about 500 by 375. An image already narrower than 760 keeps a sample size
            // of 1.
            while ((width / 2) >= nwidth) {
                width /= 2;
                height /= 2;
                inSampleSize *= 2;
            }
            // The second pass must clear the bounds-only flag or no bitmap is returned. inScaled
            // false stops density scaling from changing the size just computed.
            bfoOptions.inJustDecodeBounds = false;
            bfoOptions.inDither = false;
            bfoOptions.inSampleSize = inSampleSize;
            bfoOptions.inScaled = false;
            bfoOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

            Bitmap sampledSrcBitmap = BitmapFactory.decodeFile(pathin,
                    bfoOptions);
            ExifInterface exif = new ExifInterface(pathin);
            exif.getAttribute(ExifInterface.TAG_ORIENTATION);

            Matrix matrix = new Matrix();
            // The Uri is built from a file path, so rotationForImage always takes its EXIF branch
            // here.
            float rotationAngle = rotationForImage(getActivity(), Uri.fromFile(new File(pathin)));
            if (rotationAngle != 0) {
                matrix.preRotate(rotationAngle);
            }
            // With a zero angle the matrix stays the identity, so this copies the sampled bitmap
            // unchanged. Otherwise it rotates it, with filtering smoothing the resampled pixels.
            bBitmap = Bitmap.createBitmap(sampledSrcBitmap, 0, 0,
                    sampledSrcBitmap.getWidth(), sampledSrcBitmap.getHeight(),
                    matrix, true);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bBitmap;
    }


    /**
     * Looks up the on-disk file path for a media store Uri by querying its DATA column and reading
     * the first row. managedQuery ties the cursor's lifetime to the activity.
     */
    public String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = null;
        int column_index = 0;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = getActivity().managedQuery(contentUri, proj, null, null,
                    null);
            column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor.getString(column_index);
    }


    /**
     * dir is static, so every instance shares the folder last set by createBaseDirctory. file is
     * the last PNG written by saveBitmapIntoSdcard and is the object that updatePhotoItem uploads.
     */
    private static File dir = null;
    private File file = null;
    /**
     * Writes the bitmap as a PNG into the fenravan folder and returns its absolute path. As a
     * side effect it sets the file field, which updatePhotoItem then uploads.
     */
    private String saveBitmapIntoSdcard(Bitmap bitmap, String fileName)throws IOException {
        // Sets dir before it is used below, creating the folder on first use.
        createBaseDirctory();
        String savedImageURL = null;
        try {

            // dir is already the fenravan folder and the name is prefixed again, so a timestamp
            // of 123 gives fenravan/fenravan123.png.
            file = new File(dir,"/fenravan" + fileName);
            OutputStream fOut = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 is ignored. The flush and close must
            // finish before the path is returned, because the upload reads this file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
            savedImageURL = file.getAbsolutePath();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return savedImageURL;
    }

    /**
     * Shows the saved file in the picture view, then uploads the file field. The call order
     * matters: saveBitmapIntoSdcard must have just set file, or an older picture would be sent.
     */
    public void updatePhotoItem(String path) {
        ep_camerapicdisplay_iv.setImageURI(Uri.parse(path));
        UploadImage1ToServer(file);
        pic_path = path;
        Log.e("pic_path","pic_path"+pic_path);
    }


    /**
     * Returns the clockwise rotation in degrees needed to display the image upright. A content Uri
     * is read from the media store ORIENTATION column, and a file Uri from its EXIF tag. Any other
     * scheme, an empty cursor or any exception yields 0.
     */
    public float rotationForImage(Context context, Uri uri) {

        try{
            if (uri.getScheme().equals("content")) {
                String[] projection = { MediaStore.Images.ImageColumns.ORIENTATION };
                Cursor c = context.getContentResolver().query(uri, projection, null, null, null);
                if (c.moveToFirst()) {
                    return c.getInt(0);
                }
            } else if (uri.getScheme().equals("file")) {
                try {
                    ExifInterface exif = new ExifInterface(uri.getPath());
                    int rotation = (int)exifOrientationToDegrees(exif.getAttributeInt(
                            ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL));
                    return rotation;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return 0f;
    }

    /**
     * Maps only the three pure rotation tags. Normal, undefined and the mirrored or transposed
     * tags all map to 0, so mirrored photos are not flipped.
     */
    private static float exifOrientationToDegrees(int exifOrientation){
        if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }
    /**
     * Points dir at the fenravan folder under external storage root. mkdir creates only that last
     * folder and returns false when it already exists, so dir is set whether or not the call
     * created anything.
     */
    public void createBaseDirctory(){
        String dirname = Environment.getExternalStorageDirectory().toString();
        dir = new File(dirname + "/fenravan");

        if(dir.mkdir()) {
            System.out.println("Directory created");
        } else {
            System.out.println("Directory is not created or exists");
        }

    }

    /**
     * The old-name field is pre-filled from the session. OK validates, in order: old name not
     * empty, old name equal to the stored username, and new name not empty. Only when all three
     * pass does it send the update and close. Otherwise the dialog stays open behind the error
     * alert.
     */
    public void editUsernameDialog(){
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_usernameedit);
        final TextInputEditText ep_dialog_editusername_tie = (TextInputEditText) dialog.findViewById(R.id.ep_dialog_editusername_tie);
        final TextInputEditText ep_dialog_editnewusername_tie = (TextInputEditText) dialog.findViewById(R.id.ep_dialog_editnewusername_tie);
        TextView ep_dialog_cancelbtn_tv = (TextView) dialog.findViewById(R.id.ep_dialog_cancelbtn_tv);
        TextView ep_dialog_okbtn = (TextView) dialog.findViewById(R.id.ep_dialog_okbtn);

        ep_dialog_editusername_tie.setText(session.getStoreData("user_username"));
        ep_dialog_okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((ep_dialog_editusername_tie.getText().toString().length() == 0)){
                    Helpers.alertWithOk(getActivity(), getActivity().getResources().getString(R.string.error_oldusernameempty));
                }
                else if (!ep_dialog_editusername_tie.getText().toString().equals(session.getStoreData("user_username"))){
                    Helpers.alertWithOk(getActivity(), getActivity().getResources().getString(R.string.error_oldusername));
                }
                else if ((ep_dialog_editnewusername_tie.getText().toString().length() == 0)){
                    Helpers.alertWithOk(getActivity(), getActivity().getResources().getString(R.string.error_newusername));
                }
                else{
                    // The server receives every profile field, so the values not being changed are
                    // taken from the text views as currently shown.
                    userprofileupdate(ep_dialog_editnewusername_tie.getText().toString(),ep_emailval_tv.getText().toString(),ep_mobilenumval_tv.getText().toString(),ep_cityval_tv.getText().toString(),ep_stateval_tv.getText().toString(),ep_countryval_tv.getText().toString());
                    dialog.cancel();
                }

            }
        });
        ep_dialog_cancelbtn_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {dialog.cancel();}
        });
        dialog.show();
        dialog.setCancelable(true);
    }

    /**
     * Used when no email is shown. The address must be non-empty and match emailPattern before the
     * server check runs. No old address is asked for.
     */
    public void addEmailDialog(){
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_addemail);
        final TextInputEditText ep_dialog_addemailval_tie = (TextInputEditText) dialog.findViewById(R.id.ep_dialog_addemailval_tie);
        TextView ep_dialog_addemail_cancelbtn_tv = (TextView) dialog.findViewById(R.id.ep_dialog_addemail_cancelbtn_tv);
        TextView ep_dialog_addemail_okbtn = (TextView) dialog.findViewById(R.id.ep_dialog_addemail_okbtn);

        ep_dialog_addemail_cancelbtn_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {dialog.cancel();}
        });

        ep_dialog_addemail_okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((ep_dialog_addemailval_tie.getText().toString().length() == 0)){
                    Helpers.alertWithOk(getActivity(), getActivity().getResources().getString(R.string.error_emptyemailid));
                }
                else if (!ep_dialog_addemailval_tie.getText().toString().matches(emailPattern)){
                    Helpers.alertWithOk(getActivity(), getActivity().getResources().getString(R.string.error_invalidemailformate));
                }
                else{
                    dialog.cancel();
                    // Only the email is filled in, so profiledatacheck sends empty username and
                    // phone values and remembers this address for the OTP step.
                    profiledatacheck("",ep_dialog_addemailval_tie.getText().toString(),"");
                }
            }
        });

        dialog.show();
        dialog.setCancelable(true);
    }

    /**
     * Checks in order: old address not empty, old address well formed, old address equal to the
     * stored one, new address not empty, and new address well formed. Each failure shows its own
     * alert and keeps the dialog open.
     */
    public void editEmailDialog(){
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_useremailedit);
        final TextInputEditText ep_dialog_editemail_tie = (TextInputEditText) dialog.findViewById(R.id.ep_dialog_editemail_tie);
        final TextInputEditText ep_dialog_editnewemail_tie = (TextInputEditText) dialog.findViewById(R.id.ep_dialog_editnewemail_tie);
        TextView ep_dialog_email_cancelbtn_tv = (TextView) dialog.findViewById(R.id.ep_dialog_email_cancelbtn_tv);
        TextView ep_dialog_email_okbtn = (TextView) dialog.findViewById(R.id.ep_dialog_email_okbtn);

        // Pre-filling with the stored address means the old-address checks pass unless the user
        // edits this field.
        ep_dialog_editemail_tie.setText(session.getStoreData("user_email"));
        ep_dialog_email_cancelbtn_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {dialog.cancel();}
        });

        ep_dialog_email_okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((ep_dialog_editemail_tie.getText().toString().length() == 0)){
                    Helpers.alertWithOk(getActivity(), getActivity().getResources().getString(R.string.error_oldemailempty));
                }
                else if (!ep_dialog_editemail_tie.getText().toString().matches(emailPattern)){
                    Helpers.alertWithOk(getActivity(), getActivity().getResources().getString(R.string.error_invalidemailformate));
                }
                else if (!ep_dialog_editemail_tie.getText().toString().equals(session.getStoreData("user_email"))){
                    Helpers.alertWithOk(getActivity(), getActivity().getResources().getString(R.string.error_invalidoldemail));
                }
                else if ((ep_dialog_editnewemail_tie.getText().toString().length() == 0)){
                    Helpers.alertWithOk(getActivity(), getActivity().getResources().getString(R.string.error_newemailempty));
                }
                else if (!ep_dialog_editnewemail_tie.getText().toString().matches(emailPattern)){
                    Helpers.alertWithOk(getActivity(), getActivity().getResources().getString(R.string.error_invalidemailformate));
                }
                else{
                    dialog.cancel();
                    profiledatacheck("",ep_dialog_editnewemail_tie.getText().toString(),"");
                }
            }
        });

        dialog.show();
        dialog.setCancelable(true);
    }

    /**
     * The old number is pre-filled from the session and must still equal it. The country code and
     * new number must each be non-empty, but no further format check is made.
     */
    public void editMobileNumber(){
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_editmobilenumber);
        final TextInputEditText ep_dialog_oldmobilenum_tie = (TextInputEditText) dialog.findViewById(R.id.ep_dialog_oldmobilenum_tie);
        final TextInputEditText ep_dialog_editnewphcountrycode_tie = (TextInputEditText) dialog.findViewById(R.id.ep_dialog_editnewphcountrycode_tie);
        final TextInputEditText ep_dialog_editnewmobile_tie = (TextInputEditText) dialog.findViewById(R.id.ep_dialog_editnewmobile_tie);
        TextView ep_dialog_cancelbtn_tv = (TextView) dialog.findViewById(R.id.ep_dialog_cancelbtn_tv);
        TextView ep_dialog_okbtn = (TextView) dialog.findViewById(R.id.ep_dialog_okbtn);

        ep_dialog_oldmobilenum_tie.setText(session.getStoreData("phoneNo"));

        ep_dialog_cancelbtn_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {dialog.cancel();}
        });

        ep_dialog_okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((ep_dialog_oldmobilenum_tie.getText().toString().length() == 0)){
                    Helpers.alertWithOk(getActivity(), getActivity().getResources().getString(R.string.error_oldnumempty));
                }
                else if (!ep_dialog_oldmobilenum_tie.getText().toString().equals(session.getStoreData("phoneNo"))){
                    Helpers.alertWithOk(getActivity(), getActivity().getResources().getString(R.string.error_oldmobilenum));
                }
                else if ((ep_dialog_editnewphcountrycode_tie.getText().toString().length() == 0)){
                    Helpers.alertWithOk(getActivity(), getActivity().getResources().getString(R.string.error_empty_countrycode));
                }
                else if ((ep_dialog_editnewmobile_tie.getText().toString().length() == 0)){
                    Helpers.alertWithOk(getActivity(), getActivity().getResources().getString(R.string.error_newphoneempty));
                }
                else{
                    dialog.cancel();
                    // The two fields are joined with no separator. A code of "44" and a number of
                    // "7700900000" become "447700900000", which is the value sent to the server
                    // and later verified.
                    profiledatacheck("","",(ep_dialog_editnewphcountrycode_tie.getText().toString()+ep_dialog_editnewmobile_tie.getText().toString()));
                }
            }
        });

        dialog.show();
        dialog.setCancelable(true);
    }

    /**
     * Requires a non-empty city, then sends it with the other five values as currently shown. The
     * dialog closes only after a valid submit.
     */
    public void editCityDialog(){
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_editprofilcity);
        final TextInputEditText ep_dialog_cityval_tie = (TextInputEditText) dialog.findViewById(R.id.ep_dialog_cityval_tie);
        TextView ep_dialog_city_cancelbtn_tv = (TextView) dialog.findViewById(R.id.ep_dialog_city_cancelbtn_tv);
        TextView ep_dialog_city_okbtn = (TextView) dialog.findViewById(R.id.ep_dialog_city_okbtn);

        ep_dialog_city_cancelbtn_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {dialog.cancel();}
        });

        ep_dialog_city_okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((ep_dialog_cityval_tie.getText().toString().length() == 0)){
                    Helpers.alertWithOk(getActivity(), getActivity().getResources().getString(R.string.error_ep_cityempty));
                }
                else{
                    userprofileupdate(ep_usernameval_tv.getText().toString(),ep_emailval_tv.getText().toString(),ep_mobilenumval_tv.getText().toString(),ep_dialog_cityval_tie.getText().toString(),ep_stateval_tv.getText().toString(),ep_countryval_tv.getText().toString());
                    dialog.cancel();
                }
            }
        });

        dialog.show();
        dialog.setCancelable(true);
    }

    /**
     * Same shape as the city dialog: a non-empty state is sent together with the displayed
     * username, email, phone, city and country.
     */
    public void editStateDialog(){
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_editprofilstate);
        final TextInputEditText ep_dialog_stateval_tie = (TextInputEditText) dialog.findViewById(R.id.ep_dialog_stateval_tie);
        TextView ep_dialog_state_cancelbtn_tv = (TextView) dialog.findViewById(R.id.ep_dialog_state_cancelbtn_tv);
        TextView ep_dialog_state_okbtn = (TextView) dialog.findViewById(R.id.ep_dialog_state_okbtn);

        ep_dialog_state_cancelbtn_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {dialog.cancel();}
        });

        ep_dialog_state_okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((ep_dialog_stateval_tie.getText().toString().length() == 0)){
                    Helpers.alertWithOk(getActivity(), getActivity().getResources().getString(R.string.error_ep_stateempty));
                }
                else{
                    userprofileupdate(ep_usernameval_tv.getText().toString(),ep_emailval_tv.getText().toString(),ep_mobilenumval_tv.getText().toString(),ep_cityval_tv.getText().toString(),ep_dialog_stateval_tie.getText().toString(),ep_countryval_tv.getText().toString());
                    dialog.cancel();
                }
            }
        });

        dialog.show();
        dialog.setCancelable(true);
    }

    /**
     * Same shape as the city dialog: a non-empty country is sent together with the other five
     * displayed values.
     */
    public void editCountryDialog(){
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_editprofilcountry);
        final TextInputEditText ep_dialog_countryval_tie = (TextInputEditText) dialog.findViewById(R.id.ep_dialog_countryval_tie);
        TextView ep_dialog_country_cancelbtn_tv = (TextView) dialog.findViewById(R.id.ep_dialog_country_cancelbtn_tv);
        TextView ep_dialog_country_okbtn = (TextView) dialog.findViewById(R.id.ep_dialog_country_okbtn);

        ep_dialog_country_cancelbtn_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {dialog.cancel();}
        });

        ep_dialog_country_okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((ep_dialog_countryval_tie.getText().toString().length() == 0)){
                    Helpers.alertWithOk(getActivity(), getActivity().getResources().getString(R.string.error_ep_countryempty));
                }
                else{
                    userprofileupdate(ep_usernameval_tv.getText().toString(),ep_emailval_tv.getText().toString(),ep_mobilenumval_tv.getText().toString(),ep_cityval_tv.getText().toString(),ep_stateval_tv.getText().toString(),ep_dialog_countryval_tie.getText().toString());
                    dialog.cancel();
                }
            }
        });

        dialog.show();
        dialog.setCancelable(true);
    }

    /**
     * email_id and phone_num are final so the OK listener can pass them on. One of them is
     * normally empty, matching which change started the check. The only local check is that the
     * code is not empty.
     */
    public void verifyOTPDialog(final String email_id, final String phone_num){
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_verifyotp);
        final TextView ep_dialog_verifyotp_title_tv = (TextView) dialog.findViewById(R.id.ep_dialog_verifyotp_title_tv);
        TextView ep_dialog_verifyotp_cancelbtn_tv = (TextView) dialog.findViewById(R.id.ep_dialog_verifyotp_cancelbtn_tv);
        TextView ep_dialog_verifyotp_okbtn = (TextView) dialog.findViewById(R.id.ep_dialog_verifyotp_okbtn);
        final TextInputEditText ep_dialog_verifyotpval_tie = (TextInputEditText) dialog.findViewById(R.id.ep_dialog_verifyotpval_tie);

        ep_dialog_verifyotp_title_tv.setText(verify_otptitle);

        ep_dialog_verifyotp_cancelbtn_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {dialog.cancel();}
        });

        ep_dialog_verifyotp_okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((ep_dialog_verifyotpval_tie.getText().toString().length() == 0)){
                    Helpers.alertWithOk(getActivity(), getActivity().getResources().getString(R.string.error_otpempty));
                }
                else{
                    dialog.cancel();
                    // The code, the pending email and the pending phone go out together. The
                    // email_phno_update reply decides which stored values change.
                    email_phno_update(email_id,phone_num,ep_dialog_verifyotpval_tie.getText().toString());
                }
            }
        });

        dialog.show();
        dialog.setCancelable(true);
    }



    /**
     * Holds the progress dialog opened by showPDialog so that either upload listener can dismiss
     * it.
     */
    ProgressDialog pd;
    /**
     * Uploads the saved picture as a multipart request with a progress dialog showing. On a
     * success status it stores the returned picture URLs and confirms with the server's message.
     * Any other status shows that message instead.
     */
    public void UploadImage1ToServer(File path){
        RequestQueue queue = AppController.getRequestQueue();
        showPDialog(getResources().getString(R.string.loading));
        String url = Webapis.updateuserprofilepic;
        MultipartRequestUpdateProfilePic mul = new MultipartRequestUpdateProfilePic(getActivity(),url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                hidePDialog();
                // Any Volley failure, including a timeout after the retries, is reported with the
                // generic connection error text.
                Helpers.alertWithOk(getActivity(), getActivity().getResources().getString(R.string.error_internet));
            }
        }

                , new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("Success", response.toString());
                Log.d("Success", response.toString());
                Log.i("multires","multires"+response);
                hidePDialog();
                JSONObject jo;
                try {
                    jo = new JSONObject(response.toString());
                    // status and message must both be present. If either is missing, a
                    // JSONException is caught and printed, and no alert appears because the
                    // progress dialog was already hidden.
                    String status = jo.getString("status");
                    String message = jo.getString("message");
                    if (status.equals("success")) {

                        JSONObject userdetails_job = jo.getJSONObject("userdetails");
                        String profile_big = userdetails_job.getString("profile_big");
                        String thumb_profile = userdetails_job.getString("thumb_profile");
                        String small_profile = userdetails_job.getString("small_profile");
                        String smallest_profile = userdetails_job.getString("smallest_profile");
                        String middle_profile = userdetails_job.getString("middle_profile");
                        // Only profile_big is read back by init on this screen. The other four
                        // URLs are stored under hyphenated keys, for other readers of the session.
                        session.setStoreData("profile_big", profile_big);
                        session.setStoreData("thumb-profile", thumb_profile);
                        session.setStoreData("small-profile", small_profile);
                        session.setStoreData("smallest-profile", smallest_profile);
                        session.setStoreData("middle-profile", middle_profile);
                        ((Home)getActivity()).updateToolbarProfilepic();

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                        alertDialogBuilder.setMessage(message)
                                .setCancelable(false).setPositiveButton(getResources().getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                        alertDialog.getWindow().getAttributes();
                        // The message view and button exist only after show(), which is why their
                        // text size and colour are changed after the dialog is displayed.
                        TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
                        textView.setTextSize(16);
                        Button btn1 = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        btn1.setTextSize(16);
                        btn1.setTextColor(getResources().getColor(R.color.appbgcolor));
                        btn1.setInputType(InputType.TYPE_NULL);

                    }
                    else {
                        Helpers.alertWithOk(getActivity(), message);
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }}, path);
        // Each attempt times out after 20 seconds, and Volley retries up to twice before calling
        // the error listener.
        mul.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 2, 1.0f));
        queue.add(mul);
    }

    /**
     * Posts the user id, the six profile values and the stored app token. The reply comes back to
     * onVolleyResponseGet, which matches it by the userprofileupdate URL.
     */
    public void userprofileupdate(String username, String email, String phnumber, String city, String state, String country){
        VolleyResponse volley = new VolleyResponse(this, true);
        HashMap<String, String> post = new HashMap<>();
        post.put("user_id", session.getStoreData("user_id"));
        post.put("user_username",username);
        post.put("user_email",email);
        post.put("user_phno",phnumber);
        post.put("user_city",city);
        post.put("user_state",state);
        post.put("user_country",country);
        volley.getVolleyResponse(Webapis.userprofileupdate, post, session.getStoreData("user_app_token"));
    }

    /**
     * Final step of an email or mobile change. The server checks the code and, on success, returns
     * whichever value it changed.
     */
    public void email_phno_update(String email, String phnum, String vcode){
        VolleyResponse volley = new VolleyResponse(this, true);
        HashMap<String, String> post = new HashMap<>();
        post.put("user_id", session.getStoreData("user_id"));
        post.put("user_email",email);
        post.put("user_phno",phnum);
        post.put("vcode",vcode);
        volley.getVolleyResponse(Webapis.email_phno_update, post, session.getStoreData("user_app_token"));
    }

    /**
     * Carry the pending email and phone from profiledatacheck to its reply, because that reply
     * does not echo them back.
     */
    String verify_email,verify_phonenum;
    /**
     * Asks the server whether the new email or phone may be used. Callers pass empty strings for
     * the fields they are not changing. The fields are stored before sending so the reply handler
     * can open the OTP dialog with them.
     */
    public void profiledatacheck(String username, String email_id, String phonenum){
        verify_email = email_id;
        verify_phonenum = phonenum;
        VolleyResponse volley = new VolleyResponse(this, true);
        HashMap<String, String> post = new HashMap<>();
        post.put("user_id", session.getStoreData("user_id"));
        post.put("user_username",username);
        post.put("user_email",email_id);
        post.put("user_phno",phonenum);
        volley.getVolleyResponse(Webapis.profiledatacheck, post, session.getStoreData("user_app_token"));
    }

    /**
     * Routes each reply by comparing the request URL with the three Webapis constants, and parses
     * status and message for all three. A reply without those keys throws JSONException out of
     * this method.
     */
    @Override
    public void onVolleyResponseGet(String response, String URL) throws JSONException {
        Log.e("onVolley","onVolleyResponseGet: "+response);
        if(URL.equals(Webapis.userprofileupdate)){
            JSONObject job = new JSONObject(response);
            String status = job.getString("status");
            String message = job.getString("message");
            if (status.equals("success")){
                // On success the server's userdetails replaces all six stored values. The views
                // are then refilled from the session so that screen and storage agree.
                JSONObject job1 = job.getJSONObject("userdetails");
                String user_username = job1.getString("user_username");
                String user_email = job1.getString("user_email");
                String phoneNo = job1.getString("phoneNo");
                String city = job1.getString("city");
                String state = job1.getString("state");
                String country = job1.getString("country");

                session.setStoreData("user_username",user_username);
                session.setStoreData("user_email",user_email);
                session.setStoreData("phoneNo",phoneNo);
                session.setStoreData("city",city);
                session.setStoreData("state",state);
                session.setStoreData("country",country);

                ep_usernameval_tv.setText(session.getStoreData("user_username"));
                ep_emailval_tv.setText(session.getStoreData("user_email"));
                ep_mobilenumval_tv.setText(session.getStoreData("phoneNo"));
                ep_cityval_tv.setText(session.getStoreData("city"));
                ep_stateval_tv.setText(session.getStoreData("state"));
                ep_countryval_tv.setText(session.getStoreData("country"));

                Helpers.alertWithOk(getActivity(),message);
            }
            else{
                Helpers.alertWithOk(getActivity(),message);
            }
        }
        else if(URL.equals(Webapis.profiledatacheck)) {
            JSONObject job = new JSONObject(response);
            String status = job.getString("status");
            String message = job.getString("message");
            if(status.equals("success")){
                verifyOTPDialog(verify_email,verify_phonenum);
            }
            else{
                Helpers.alertWithOk(getActivity(),message);
            }
        }
        else if(URL.equals(Webapis.email_phno_update)) {
            JSONObject job = new JSONObject(response);
            Log.e("verifyotp", "onVolleyResponseGet: verify_otp :" + job.toString());
            String status = job.getString("status");
            String message = job.getString("message");
            if(status.equals("success")){
                Helpers.alertWithOk(getActivity(),message);
                // Only keys present in the response update the views and the session.
                if(job.has("mobile")){
                    String updated_mobilenum = job.getString("mobile");
                    session.setStoreData("phoneNo",updated_mobilenum);
                    ep_mobilenumval_tv.setText(updated_mobilenum);
                }
                if(job.has("email")){
                    String updated_emailid = job.getString("email");
                    session.setStoreData("user_email",updated_emailid);
                    ep_emailval_tv.setText(updated_emailid);
                }

            }
            else{
                Helpers.alertWithOk(getActivity(),message);
            }
        }
    }

    /**
     * Opens a non-cancellable-by-code progress dialog with an empty title, replacing the reference
     * held in pd.
     */
    public void showPDialog(String name) {
        pd = ProgressDialog.show(getActivity(),"",name);
    }

    /**
     * The null check covers replies that arrive when no progress dialog has ever been opened on
     * this fragment.
     */
    public void hidePDialog(){
        if(pd != null){
            pd.dismiss();
        }
    }
}
