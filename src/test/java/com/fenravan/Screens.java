package com.fenravan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenravan.registration.SignIn;
import com.fenravan.server.Store;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the screen tests share: the replacement server, members on it, the signed-in start, and waiting
 * for the answers Volley delivers on the main looper.
 */
public final class Screens {

    private static int members;

    private Screens() {
    }

    /** The push token FCM gave this device (start() stores it where the Firebase SDK keeps it). */
    public static final String PUSH_TOKEN = "fcm-token-of-this-device";

    /**
     * The server (pointing rest.Webapis at it), and Firebase, which Robolectric does not start, holding
     * the push token that FCM's registration would have left (Google's servers can't be reached here).
     */
    public static Store start() {
        Store store = TestServer.get().store();
        for (FirebaseApp left : FirebaseApp.getApps(RuntimeEnvironment.getApplication())) {
            left.delete();
        }
        FirebaseInstanceId.clearInstancesForTest();
        FirebaseApp app = FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).edit()
                .putString("|T|" + app.getOptions().getGcmSenderId() + "|*", PUSH_TOKEN).commit();
        return store;
    }

    /**
     * Pumps the main looper until the condition holds, for up to ten seconds; its clock moves on as time does, so the
     * frames that lay lists out come too.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How many lines the screens have logged under the tag that start with the text. */
    public static long logged(String tag, String start) {
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.startsWith(start)).count();
    }

    /**
     * The list's row at the position, scrolled to and laid out now (a list just filled may not have had its next frame
     * yet), or null while the list doesn't hold it.
     */
    public static View laidOutRow(RecyclerView list, int position) {
        if (list.getAdapter() == null || list.getAdapter().getItemCount() <= position) {
            return null;
        }
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The list's row at the position, once the list holds it. */
    public static View row(RecyclerView list, int position) {
        View[] row = new View[1];
        waitFor(() -> (row[0] = laidOutRow(list, position)) != null);
        return row[0];
    }

    /** The next screen the activity starts, once it has. */
    public static Intent nextScreen(Activity from) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Builds and shows the screen the intent names, as the system would. */
    public static <T extends Activity> T open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(screen, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The message of the alert shown last, once one shows (Helpers.alertWithOk), not a loading dialog. */
    public static String alertMessage() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** A verified member of the server with a username of its own in this JVM; the password is "secret1". */
    public static Store.User member(String firstname) {
        Store store = TestServer.get().store();
        synchronized (Screens.class) {
            Store.User user = store.newUser();
            user.username = firstname.toLowerCase() + (++members);
            user.firstname = firstname;
            user.lastname = "Tester";
            user.email = user.username + "@example.com";
            user.password = "secret1";
            user.verified = true;
            return user;
        }
    }

    /**
     * Google Play services are absent here: a screen with an auto-managed Google client shows their dialog once its
     * connection has failed, which is told from another thread. The user closes it.
     */
    public static <T extends Activity> T closePlayServicesDialog(T screen) {
        Screens.waitFor(() -> playServicesDialog(screen) != null);
        playServicesDialog(screen).dismiss();
        return screen;
    }

    private static Dialog playServicesDialog(Activity screen) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            while (owner != screen && owner instanceof ContextWrapper) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            TextView message = dialog.findViewById(android.R.id.message);
            if (owner == screen && dialog.isShowing() && message != null && message.getText().toString().contains("Google Play services")) {
                return dialog;
            }
        }
        return null;
    }

    /** Signs the member in on the SignIn screen; returns the Home screen it opens. */
    public static <T extends Activity> T signIn(Store.User user) {
        SignIn signIn = closePlayServicesDialog(Robolectric.buildActivity(SignIn.class).setup().get());
        ((TextView) signIn.findViewById(R.id.signin_username_tie)).setText(user.username);
        ((TextView) signIn.findViewById(R.id.signin_password_tie)).setText(user.password);
        signIn.findViewById(R.id.signin_signin_btn).performClick();
        return open(nextScreen(signIn));
    }
}
