/*
 * Exercises Edit Profile, opened from Home's side menu, against the test server. It covers picture
 * uploads from the camera and the gallery, city and username changes, the checks each field dialog
 * makes, and email and phone changes confirmed by a code the server sends. A small content
 * provider registered under the media store's authority gives the camera and gallery flows a
 * content Uri and a file behind it. The helpers open a dialog from a button, fill fields by id and
 * press OK, then read and dismiss the alert that answers, leaving the field dialog open for the
 * next try.
 */
package com.fenravan.sidemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenravan.R;
import com.fenravan.Screens;
import com.fenravan.TestServer;
import com.fenravan.commonusedclasses.Contacts;
import com.fenravan.home.Home;
import com.fenravan.server.Store;
import com.fenravan.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    /**
     * The device's media store, which Robolectric lacks: one picture, the file it scans (the camera's
     * output) or the one a test puts there (a picture in the gallery), under a content Uri.
     */
    public static class MediaStand extends ContentProvider {
        /**
         * The one content Uri the provider hands out, both as the camera's output target and as
         * the gallery's pick.
         */
        static final Uri PICTURE = Uri.parse("content://media/external/images/media/1");
        /**
         * Path of the file behind PICTURE: set by call() when the app asks for a scan, or by
         * upload() for a gallery pick; static so the test and the provider share it.
         */
        static String file;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Whatever file the app hands over is remembered, and the answer carries PICTURE under
            // EXTRA_STREAM whatever method was asked for.
            file = arg;
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, PICTURE);
            return scanned;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query, whatever its Uri or projection, gets one row whose DATA column is the
            // remembered path, which is how a content Uri resolves to the file.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{file});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        Screens.start();
        Robolectric.buildContentProvider(MediaStand.class).create(MediaStore.AUTHORITY);
    }

    /** Home's side menu opens Edit Profile. */
    private static EditProfile editProfile(Home home) {
        // The toolbar picture opens the side menu, whose Edit Profile entry swaps the fragment
        // into home_container; idling the main looper lets that transaction run before the lookup.
        home.findViewById(R.id.home_profilepic_iv).performClick();
        home.findViewById(R.id.home_editprofile_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (EditProfile) home.getSupportFragmentManager().findFragmentById(R.id.home_container);
    }

    private static Dialog click(EditProfile screen, int button) {
        screen.getView().findViewById(button).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(EditProfile screen, int view) {
        return ((TextView) screen.getView().findViewById(view)).getText().toString();
    }

    /** Fills the dialog's fields (id, text, id, text...) and presses its OK. */
    private static void press(Dialog dialog, int ok, Object... fields) {
        // fields must come as id, text pairs; an odd count makes the last id read past the end of
        // the array.
        for (int i = 0; i < fields.length; i += 2) {
            ((TextView) dialog.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
        dialog.findViewById(ok).performClick();
    }

    /** press(), then the message of the alert that answers. */
    private static String ok(Dialog dialog, int ok, Object... fields) {
        press(dialog, ok, fields);
        String message = Screens.alertMessage();
        // Only the answering alert is dismissed, so the field dialog stays open and a test can try
        // it again with other input.
        ShadowDialog.getLatestDialog().dismiss();
        return message;
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The code dialog profiledatacheck's answer opens. */
    private static Dialog codeDialog(String title) {
        // The dialog opens when the server answers, so this waits until the newest dialog is the
        // one holding the code field before checking its title.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ep_dialog_verifyotpval_tie) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) dialog.findViewById(R.id.ep_dialog_verifyotp_title_tv)).getText().toString());
        return dialog;
    }

    /** The picture Home's toolbar shows, once Glide has shown one. */
    private static Bitmap toolbarPicture(Home home) {
        ImageView toolbar = home.findViewById(R.id.home_profilepic_iv);
        // Glide loads asynchronously, and until its RoundedBitmapDrawable is set the view holds
        // some other drawable. Tests compare the returned bitmap by reference to tell a new
        // picture from the old one.
        Screens.waitFor(() -> toolbar.getDrawable() instanceof RoundedBitmapDrawable);
        return ((RoundedBitmapDrawable) toolbar.getDrawable()).getBitmap();
    }

    /** Takes the picture the camera or the gallery gives back to Edit Profile, and waits for the upload's answer. */
    private static String upload(Home home, EditProfile screen, int picker, String picture, Intent result) throws Exception {
        click(screen, R.id.ep_cameraic_iv).findViewById(picker).performClick();
        Intent asked = shadowOf(home).getNextStartedActivityForResult().intent;
        // No result, or a result without a Uri, is the camera path: the app must have asked the
        // camera to write to PICTURE, and the file is the one call() recorded. A gallery pick
        // instead names its own file in the cache directory.
        if (result == null || result.getData() == null) {
            assertEquals(MediaStand.PICTURE, asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        } else {
            MediaStand.file = home.getCacheDir() + "/gallery.png";
        }
        // The fixture picture is written to that file before the result is delivered, so the app
        // finds it when it reads the Uri; REPLACE_EXISTING lets repeated uploads reuse the path.
        Files.copy(Paths.get("stubs/server/data/media/" + picture), Paths.get(MediaStand.file), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(home).receiveResult(asked, Activity.RESULT_OK, result);
        String message = Screens.alertMessage();
        ShadowDialog.getLatestDialog().dismiss();
        return message;
    }

    @Test
    public void aPhotoFromTheCameraOrTheGalleryBecomesTheProfilePicture() throws Exception {
        Store.User ann = Screens.member("Ann");
        Home home = Screens.signIn(ann);
        Bitmap before = toolbarPicture(home);
        EditProfile screen = editProfile(home);
        assertEquals("Your profile picture is changed.", upload(home, screen, R.id.dialog_camera_picker_ll, "welcome.png", null));
        // After the upload the session holds the picture's URLs, each built from the server's base
        // URL, a size folder and the member's new picture name.
        SessionManager session = new SessionManager(home);
        assertEquals(TestServer.get().baseUrl() + "uploaded/profile_big/" + ann.pic, session.getStoreData("profile_big"));
        assertEquals(TestServer.get().baseUrl() + "uploaded/thumb-profile/" + ann.pic, session.getStoreData("thumb-profile"));
        Screens.waitFor(() -> toolbarPicture(home) != before);

        String camera = ann.pic;
        assertEquals("Your profile picture is changed.", upload(home, screen, R.id.dialog_gallery_picker_ll, "editorial.png",
                new Intent().setData(MediaStand.PICTURE)));
        // Each upload gives the member a new picture name, so the name changing shows this upload
        // reached the store.
        assertNotEquals(camera, ann.pic);
        assertEquals(TestServer.get().baseUrl() + "uploaded/middle-profile/" + ann.pic, session.getStoreData("middle-profile"));

        // A camera that answers with an Intent but no Uri has left the photo in its output file too.
        String gallery = ann.pic;
        assertEquals("Your profile picture is changed.", upload(home, screen, R.id.dialog_camera_picker_ll, "news_asia.png", new Intent()));
        assertNotEquals(gallery, ann.pic);
    }

    @Test
    public void cityAndUsernameChangesAreSavedAndShownAgain() {
        Store.User ann = Screens.member("Ann");
        Home home = Screens.signIn(ann);
        EditProfile screen = editProfile(home);
        assertEquals("Your profile is updated.", ok(click(screen, R.id.ep_citybtn_tv), R.id.ep_dialog_city_okbtn,
                R.id.ep_dialog_cityval_tie, "Lyon"));
        // Appending one character gives a username sure to differ from the current one.
        String newName = ann.username + "x";
        assertEquals("Your profile is updated.", ok(click(screen, R.id.ep_changeusernamebtn_tv), R.id.ep_dialog_okbtn,
                R.id.ep_dialog_editnewusername_tie, newName));
        assertEquals("Lyon", ann.city);
        assertEquals(newName, ann.username);

        // Opening the screen again reads the values back, showing they were kept and not only
        // shown in the dialog.
        EditProfile again = editProfile(home);
        assertEquals("Lyon", text(again, R.id.ep_cityval_tv));
        assertEquals(newName, text(again, R.id.ep_usernameval_tv));
    }

    @Test
    public void eachProfileFieldIsCheckedBeforeItIsSent() {
        Store.User ann = Screens.member("Ann");
        EditProfile screen = editProfile(Screens.signIn(ann));
        Dialog name = click(screen, R.id.ep_changeusernamebtn_tv);
        // The same dialog is reused: each try fills the old username field, and each wrong entry
        // is answered with its own message.
        assertEquals(string(R.string.error_oldusernameempty), ok(name, R.id.ep_dialog_okbtn, R.id.ep_dialog_editusername_tie, ""));
        assertEquals(string(R.string.error_oldusername), ok(name, R.id.ep_dialog_okbtn, R.id.ep_dialog_editusername_tie, "someone"));
        // With the right current username entered and the new username field never filled, the
        // check moves on to the new username.
        assertEquals(string(R.string.error_newusername), ok(name, R.id.ep_dialog_okbtn, R.id.ep_dialog_editusername_tie, ann.username));
        assertEquals(string(R.string.error_ep_cityempty), ok(click(screen, R.id.ep_citybtn_tv), R.id.ep_dialog_city_okbtn));
        assertEquals(string(R.string.error_ep_stateempty), ok(click(screen, R.id.ep_statebtn_tv), R.id.ep_dialog_state_okbtn));
        assertEquals(string(R.string.error_ep_countryempty), ok(click(screen, R.id.ep_countrybtn_tv), R.id.ep_dialog_country_okbtn));
        // The store is read through the server, and an empty city shows that none of the refused
        // dialogs sent one.
        assertEquals(0, TestServer.get().store().user(ann.id).city.length());
    }

    @Test
    public void skippingTheContactsLeavesTheStateEditProfileShows() {
        Store.User ann = Screens.member("Ann");
        ann.state = "Ohio";
        Home home = Screens.signIn(ann);
        Contacts contacts = Screens.open(new Intent(home, Contacts.class));
        contacts.findViewById(R.id.contact_skip_btn).performClick();
        EditProfile screen = editProfile(home);
        assertEquals("Ohio", text(screen, R.id.ep_stateval_tv));
        // Saving another field afterwards must leave the state in the store as it was.
        ok(click(screen, R.id.ep_citybtn_tv), R.id.ep_dialog_city_okbtn, R.id.ep_dialog_cityval_tie, "Dayton");
        assertEquals("Ohio", ann.state);
    }

    @Test
    public void anEmailIsAddedAndChangedByTheCodeSentToIt() {
        Store.User ann = Screens.member("Ann");
        String added = ann.email;
        // The member starts with no email, so the email button opens the add-email dialog, whose
        // OK and field ids differ from the change-email dialog's.
        ann.email = "";
        Home home = Screens.signIn(ann);
        EditProfile screen = editProfile(home);
        String title = string(R.string.ep_verifyotp_emailtitle);
        Dialog add = click(screen, R.id.ep_changeemailbtn_tv);
        assertEquals(string(R.string.error_emptyemailid), ok(add, R.id.ep_dialog_addemail_okbtn));
        assertEquals(string(R.string.error_invalidemailformate), ok(add, R.id.ep_dialog_addemail_okbtn, R.id.ep_dialog_addemailval_tie, "ann@"));
        press(add, R.id.ep_dialog_addemail_okbtn, R.id.ep_dialog_addemailval_tie, added);
        Dialog code = codeDialog(title);
        // Picks whichever of two codes differs from the one sent: a sent 11111 gets 22222, and any
        // other code gets 11111.
        String wrong = TestServer.get().lastOtp(added).equals("11111") ? "22222" : "11111";
        assertEquals("This code is not right. Please check it and try again.",
                ok(code, R.id.ep_dialog_verifyotp_okbtn, R.id.ep_dialog_verifyotpval_tie, wrong));
        assertEquals("", ann.email);
        // The dialog is opened afresh and the address sent again, so a new code is issued; lastOtp
        // reads the latest code the server sent to that address.
        press(click(screen, R.id.ep_changeemailbtn_tv), R.id.ep_dialog_addemail_okbtn, R.id.ep_dialog_addemailval_tie, added);
        assertEquals("Your email is changed.", ok(codeDialog(title), R.id.ep_dialog_verifyotp_okbtn,
                R.id.ep_dialog_verifyotpval_tie, TestServer.get().lastOtp(added)));
        assertEquals(added, text(screen, R.id.ep_emailval_tv));

        String changed = "new." + added;
        // With an email on record the same button now opens the change-email dialog, with its own
        // OK and field ids.
        press(click(screen, R.id.ep_changeemailbtn_tv), R.id.ep_dialog_email_okbtn, R.id.ep_dialog_editnewemail_tie, changed);
        assertEquals("Your email is changed.", ok(codeDialog(title), R.id.ep_dialog_verifyotp_okbtn,
                R.id.ep_dialog_verifyotpval_tie, TestServer.get().lastOtp(changed)));
        assertEquals(changed, ann.email);
        assertEquals(changed, text(editProfile(home), R.id.ep_emailval_tv));
    }

    @Test
    public void aNewMobileNumberIsAppliedByTheCodeSentToIt() {
        Store.User ann = Screens.member("Ann");
        ann.phone = "+15550100" + ann.id;
        Home home = Screens.signIn(ann);
        EditProfile screen = editProfile(home);
        press(click(screen, R.id.ep_mobilenumbtn_tv), R.id.ep_dialog_okbtn,
                R.id.ep_dialog_editnewphcountrycode_tie, "+44", R.id.ep_dialog_editnewmobile_tie, "77009" + ann.id);
        // The new number is the country code and the local part joined: with an id of 7, +44 and
        // 770097 give +44770097.
        String number = "+4477009" + ann.id;
        Dialog code = codeDialog(string(R.string.ep_verifyotp_phonetitle));
        // Pressing OK with the code field empty is answered with its own message, and the dialog
        // stays open for the real code.
        assertEquals(string(R.string.error_otpempty), ok(code, R.id.ep_dialog_verifyotp_okbtn));
        assertEquals("Your phone number is changed.", ok(code, R.id.ep_dialog_verifyotp_okbtn,
                R.id.ep_dialog_verifyotpval_tie, TestServer.get().lastOtp(number)));
        assertEquals(number, ann.phone);
        assertEquals(number, text(editProfile(home), R.id.ep_mobilenumval_tv));
    }

    @Test
    public void aChangedEmailOrNumberIsCheckedBeforeItIsSent() {
        Store.User ann = Screens.member("Ann");
        ann.phone = "+15550200" + ann.id;
        EditProfile screen = editProfile(Screens.signIn(ann));
        Dialog email = click(screen, R.id.ep_changeemailbtn_tv);
        // ok, old and added name the change-email dialog's ids; ok and old are reused for the
        // number dialog below.
        int ok = R.id.ep_dialog_email_okbtn, old = R.id.ep_dialog_editemail_tie, added = R.id.ep_dialog_editnewemail_tie;
        // Each call fills one more field of the same open dialog, so the checks are reached in
        // order: old email empty, badly formed, not the member's, then right with the new one
        // still empty, and finally a badly formed new one.
        assertEquals(string(R.string.error_oldemailempty), ok(email, ok, old, ""));
        assertEquals(string(R.string.error_invalidemailformate), ok(email, ok, old, "ann"));
        assertEquals(string(R.string.error_invalidoldemail), ok(email, ok, old, "other@example.com"));
        assertEquals(string(R.string.error_newemailempty), ok(email, ok, old, ann.email));
        assertEquals(string(R.string.error_invalidemailformate), ok(email, ok, added, "ann@"));

        Dialog number = click(screen, R.id.ep_mobilenumbtn_tv);
        ok = R.id.ep_dialog_okbtn;
        old = R.id.ep_dialog_oldmobilenum_tie;
        // The number dialog's checks go the same way: old number empty, not the member's, right
        // but with no country code, then a country code but no new number.
        assertEquals(string(R.string.error_oldnumempty), ok(number, ok, old, ""));
        assertEquals(string(R.string.error_oldmobilenum), ok(number, ok, old, "+1000"));
        assertEquals(string(R.string.error_empty_countrycode), ok(number, ok, old, ann.phone));
        assertEquals(string(R.string.error_newphoneempty), ok(number, ok, R.id.ep_dialog_editnewphcountrycode_tie, "+44"));
    }
}
