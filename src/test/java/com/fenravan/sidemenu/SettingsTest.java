/*
 * Robolectric tests for the Settings fragment in Home: notification switches, the last-seen
 * choice, password change, sharing and logout. `settings` opens the fragment from the side menu,
 * `answer` clicks a view and returns the alert text while closing the alert, and `lastSeenShown`
 * opens another member's profile as whoever is signed in. Results are checked on both the Store
 * users and the app's `SessionManager` and local database. `LastSeenFriendsSelectionListTest` also
 * uses `settings` and `lastSeenShown`.
 */
package com.fenravan.sidemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.facebook.share.internal.ShareContentValidation;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.fenravan.AppController;
import com.fenravan.R;
import com.fenravan.Screens;
import com.fenravan.TestServer;
import com.fenravan.home.Home;
import com.fenravan.home.OtherUserProfile;
import com.fenravan.registration.SignIn;
import com.fenravan.registration.Splash;
import com.fenravan.registration.Welcome;
import com.fenravan.server.Store;
import com.fenravan.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() {
        Screens.start();
    }

    /** Home's side menu opens Settings. */
    static Settings settings(Home home) {
        // The profile picture opens the side menu, whose Settings entry then becomes clickable.
        home.findViewById(R.id.home_profilepic_iv).performClick();
        home.findViewById(R.id.home_settings_tv).performClick();
        // Idling commits the fragment transaction before the container is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The cast relies on the container holding Settings once the menu entry has run.
        return (Settings) home.getSupportFragmentManager().findFragmentById(R.id.home_container);
    }

    /** Clicks the view and returns the message of the alert that answers, closing it. */
    static String answer(View clicked) {
        clicked.performClick();
        String message = Screens.alertMessage();
        // Closed so that the alert does not stay over the screen for the next step.
        ShadowDialog.getLatestDialog().dismiss();
        return message;
    }

    private static String string(int id) {
        // Strings come from the application context, so no activity is needed.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Whether the member's profile, as the viewer signed in now sees it, shows when they were last seen. */
    static boolean lastSeenShown(Store.User member) {
        // The viewer is whoever was signed in last through `Screens.signIn`.
        OtherUserProfile profile = Screens.open(new Intent(RuntimeEnvironment.getApplication(), OtherUserProfile.class)
                .putExtra("other_id", member.id));
        TextView username = profile.findViewById(R.id.otherprofile_username_tv);
        // Waiting for the username means the profile has loaded, so the last-seen visibility
        // reflects the server's answer and not the initial layout.
        Screens.waitFor(() -> username.getText().toString().contains(member.username));
        return profile.findViewById(R.id.otherprofile_lastseen_tv).getVisibility() == View.VISIBLE;
    }

    @Test
    public void notificationSwitchesAreSavedAndComeBackOnTheNextSignIn() {
        Store.User ann = Screens.member("Ann");
        View screen = settings(Screens.signIn(ann)).getView();
        // Each click flips a switch and saves it at once, answered by the same alert.
        assertEquals("Your settings are saved.", answer(screen.findViewById(R.id.settings_frds_request_swt)));
        assertEquals("Your settings are saved.", answer(screen.findViewById(R.id.settins_frds_groupchat_swt)));
        // Both switches start on, so one click each turns them off and the Store records "0".
        assertEquals("0", ann.settings.get("frnd_req_notify_status"));
        assertEquals("0", ann.settings.get("group_chat_notify_state"));

        // A fresh sign-in rebuilds Settings from the saved values: the two clicked switches come
        // back off and the untouched ones stay on.
        View again = settings(Screens.signIn(ann)).getView();
        assertFalse(((CompoundButton) again.findViewById(R.id.settings_frds_request_swt)).isChecked());
        assertFalse(((CompoundButton) again.findViewById(R.id.settins_frds_groupchat_swt)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.settins_frds_polls_swt)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.settins_frds_individualchat_swt)).isChecked());
    }

    @Test
    public void nobodyHidesTheLastSeenThatEveryoneSees() {
        Store.User ann = Screens.member("Ann"), bob = Screens.member("Bob");
        Screens.signIn(bob);
        // Before the change, Bob can see Ann's last seen.
        assertTrue(lastSeenShown(ann));

        settings(Screens.signIn(ann)).getView().findViewById(R.id.settings_lastseen_rl).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.settings_ls_nobody_rb).performClick();
        assertEquals("Your last seen setting is saved.", answer(choice.findViewById(R.id.settings_dialog_okbtn)));
        // The choice is stored locally as well as on the server.
        assertEquals("1", new SessionManager(RuntimeEnvironment.getApplication()).getStoreData("last_seen_state"));

        Screens.signIn(bob);
        assertFalse(lastSeenShown(ann));
    }

    @Test
    public void aChangedPasswordSignsInAndTheOldOneNoLonger() {
        Store.User ann = Screens.member("Ann");
        settings(Screens.signIn(ann)).getView().findViewById(R.id.settings_changepassword_rl).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.settings_dialog_pswd_old_tie)).setText("secret1");
        ((TextView) dialog.findViewById(R.id.settings_dialog_pswd_new_tie)).setText("secret2");
        assertEquals("Your password is changed.", answer(dialog.findViewById(R.id.settings_dialog_okbtn)));
        assertEquals("secret2", ann.password);

        // A fresh sign-in screen refuses the old password.
        SignIn signIn = Robolectric.buildActivity(SignIn.class).setup().get();
        ((TextView) signIn.findViewById(R.id.signin_username_tie)).setText(ann.username);
        ((TextView) signIn.findViewById(R.id.signin_password_tie)).setText("secret1");
        assertEquals("Invalid username or password.", answer(signIn.findViewById(R.id.signin_signin_btn)));
        // Ann signs in again after the old password was refused.
        Screens.signIn(ann);
    }

    @Test
    public void aPasswordChangeNeedsBothPasswordsAndTheRightOldOne() {
        Store.User ann = Screens.member("Ann");
        settings(Screens.signIn(ann)).getView().findViewById(R.id.settings_changepassword_rl).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View ok = dialog.findViewById(R.id.settings_dialog_okbtn);
        // Empty fields are checked old first: with both empty the old-password message comes
        // first, and filling the old one shows the new-password message.
        assertEquals(string(R.string.settings_error_chgpswd_oldempty), answer(ok));
        ((TextView) dialog.findViewById(R.id.settings_dialog_pswd_old_tie)).setText("wrong1");
        assertEquals(string(R.string.settings_error_chgpswd_neempty), answer(ok));
        ((TextView) dialog.findViewById(R.id.settings_dialog_pswd_new_tie)).setText("secret2");
        // A wrong old password reaches the server, which refuses it.
        ok.performClick();
        assertEquals("Your old password is not right.", Screens.alertMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.settings_dialog_pswd_old_tie)).getText().toString());
        assertEquals("secret1", ann.password);
    }

    @Test
    public void theAppIsSharedThroughAnInstalledAppAndNotWithoutOne() {
        Store.User ann = Screens.member("Ann");
        Home home = Screens.signIn(ann);
        // Registers an activity that answers a plain-text send for the Gmail package, so that the
        // app finds Gmail installed.
        ResolveInfo gmail = new ResolveInfo();
        gmail.activityInfo = new ActivityInfo();
        gmail.activityInfo.packageName = "com.google.android.gm";
        gmail.activityInfo.name = "com.google.android.gm.ComposeActivityGmail";
        gmail.activityInfo.applicationInfo = new ApplicationInfo();
        gmail.activityInfo.applicationInfo.packageName = "com.google.android.gm";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), gmail);

        View screen = settings(home).getView();
        screen.findViewById(R.id.settings_fbshare_iv).performClick();
        // The Facebook share opens `FacebookActivity`.
        assertEquals(FacebookActivity.class.getName(), Screens.nextScreen(home).getComponent().getClassName());
        // The SDK's check for a share through the Facebook app, on a bitmap photo as Settings shares it.
        ShareContentValidation.validateForNativeShare(new SharePhotoContent.Builder().addPhoto(
                new SharePhoto.Builder().setBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)).build()).build());
        screen.findViewById(R.id.settings_gmailshare_iv).performClick();
        Intent mail = Screens.nextScreen(home);
        assertEquals("com.google.android.gm.ComposeActivityGmail", mail.getComponent().getClassName());
        // The mail text is the share text, a blank line, the "from" string, a newline and then
        // Ann's username.
        assertEquals(string(R.string.share_content) + "\n\n" + string(R.string.from) + "\n" + ann.username,
                mail.getStringExtra(Intent.EXTRA_TEXT));
        File picture = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The attached file has the same length as the default profile image the server holds, so
        // Ann's picture is what gets shared.
        assertEquals(new File("stubs/server/data/media/default_profile.png").length(), picture.length());

        // No Twitter app is registered, so that share is answered with an alert.
        assertEquals(string(R.string.notwitterapp), answer(screen.findViewById(R.id.settings_twittershare_iv)));
    }

    @Test
    public void aProfileImageThatCannotBeFetchedIsNotShared() {
        Store.User ann = Screens.member("Ann");
        // A picture name that the server cannot serve makes the fetch fail.
        ann.pic = "lost-" + ann.id + ".png";
        View screen = settings(Screens.signIn(ann)).getView();
        assertEquals(string(R.string.error_internet), answer(screen.findViewById(R.id.settings_gmailshare_iv)));
    }

    @Test
    public void loggingOutClearsTheSessionAndTheLocalTablesAndLeadsToSignIn() {
        Store.User ann = Screens.member("Ann");
        // A post is made so that the local `postview` table fills after sign-in, giving logout
        // something to clear.
        Store.Post post = TestServer.get().store().newPost(ann.id);
        post.title = "Hello";
        post.desc = "http://example.com/hello";
        post.postType = "11";
        post.media = post.desc;
        Home home = Screens.signIn(ann);
        Screens.waitFor(() -> AppController.initialiseDb().getTableSize("postview") > 0);
        // The token is kept to show that logout changes it on the server.
        String token = ann.token;

        settings(home).getView().findViewById(R.id.settings_logout_rl).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(SignIn.class.getName(), Screens.nextScreen(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
        SessionManager session = new SessionManager(home);
        assertFalse(session.getLoginstate("islogin"));
        assertEquals("", session.getStoreData("user_id"));
        // Logout empties the local `postview` table and, on the server, changes the token and
        // empties the device id.
        assertEquals(0, AppController.initialiseDb().getTableSize("postview"));
        assertNotEquals(token, ann.token);
        assertEquals("", ann.deviceId);

        // With the session cleared, Splash goes to Welcome.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(Welcome.class.getName(), Screens.nextScreen(splash).getComponent().getClassName());
    }
}
