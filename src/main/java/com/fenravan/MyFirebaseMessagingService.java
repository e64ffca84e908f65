/*
 * Receives Firebase Cloud Messaging pushes and parses the JSON string held under the data key
 * "body". For each recognised notify_type it raises badge counters stored through SessionManager,
 * broadcasts a "badgecount" intent with LocalBroadcastManager, and posts a system notification.
 * onMessageReceived does the parsing and the counter work, then hands off to
 * sendGeneralNotificationMessage or sendNotificationJoinNewUser. Those methods choose the activity
 * a tap opens, or Welcome when the session is not logged in, and download the large icon with
 * getBitmapFromURL. State moves between these calls through fields: session, post_id and the
 * static broadcastManager must be assigned in onMessageReceived before the builders or the
 * broadcast helpers run.
 */
package com.fenravan;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fenravan.commonusedclasses.JoinNewUserPopUp;
import com.fenravan.home.Home;
import com.fenravan.home.OtherUserProfile;
import com.fenravan.home.ViewPostDetails;
import com.fenravan.registration.Welcome;
import com.fenravan.rest.Webapis;
import com.fenravan.utils.SessionManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fields are overwritten on every message, so they carry values from onMessageReceived into the
 * notification builders only within the same call.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Static so that the static SendResult and SendPostResult can reach it. It stays null until
     * the first message assigns it, so broadcasting from either method before then throws
     * NullPointerException.
     */
    static LocalBroadcastManager broadcastManager;

    /**
     * Recreated at the start of each message. The notification builders read the login state from
     * it, so it has to be set before they are called.
     */
    SessionManager session;
    /**
     * Copy of the post id parsed from the current message. Types 4 and 5 put it in the post
     * details intent, and type 7 sends it as the other user's id. If parsing fails before post_id
     * is read, this is set back to an empty string.
     */
    String post_id="";
    /**
     * Working copies of the badge counters. Each is reloaded from the session just before it is
     * incremented, so the stored value, not this field, is the count that lasts from one message
     * to the next.
     */
    int posts_count=0;
    int chat_count=0;
    int invitations_count=0;
    int notifications_count=0;
    int news_count=0;
    int polls_count=0;

    /**
     * Prefix for profile picture file names. Types 1 and 3 to 7 append frd_profilepic to it, so
     * "a.jpg" becomes BASE_URL followed by "uploaded/middle-profile/a.jpg". Type 9 and the
     * join-user path use their picture values without it.
     */
    String default_baseurl_pic=Webapis.BASE_URL+"uploaded/middle-profile/";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A fresh SessionManager is made for each message, so badge counts and login state are
        // read from storage as they stand now.
        session=new SessionManager(getApplicationContext());
        // Assigns the shared static manager before any branch below can call SendResult or
        // SendPostResult.
        broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        // Every value defaults to an empty string or zero, so a key missing from the JSON leaves
        // its default rather than null.
        String frd_profilepic="",frd_id="",
                frd_name="",frd_userlocation="",frd_locationseenstatus="",notify_id="";

        String notificationType="",title="",messageBody="";
        String firstname="",lastname="";
        String comment_count="";
        String post_title="";
        String user_email="";
        String like_count="";
        String user_firstname="";
        String user_username="";
        String user_lastname="";
        String post_desc="";
        int type=0;
        String video_image="";
        int post_like_status=0;
        // This local post_id hides the field of the same name until it is copied to the field
        // after parsing.
        String post_id="";
        String postuser_pic="";
        String user_id="";
        String post_media="";
        String post_date="";
        String user_phone="";
        String post_type="";
        String view_count="";
        Log.e(TAG, "onMessageReceived:FCM"+remoteMessage.getData()	);
        // Only the data map is read. Every value used below comes from the JSON string under its
        // "body" key.
        Map<String,String> payload = remoteMessage.getData() ;
        // Logs each data entry, key and value, at error level.
        for (Map.Entry<String, String> entry : payload.entrySet()) {
            Log.e(TAG, "onMessageReceived: "+entry.getKey()+" : "+entry.getValue() );
        }
        try{

            // If "body" is absent, get returns null and toString throws; text that is not a JSON
            // object makes the constructor throw. Either way the catch swallows the exception,
            // notificationType stays empty, no branch after the try matches, and nothing is
            // counted or shown.
            JSONObject job=new JSONObject(payload.get("body").toString());
            Log.e(TAG, "onMessageReceived: job :"+job );
            title="Fenravan";
            Log.e(TAG, "onMessageReceived: aftertitle :"+title );

            Log.e(TAG, "onMessageReceived: job :"+job );
            // Each key is read only when present, so missing keys keep their defaults. An
            // exception partway through stops parsing at that point: keys read earlier keep their
            // values and later ones stay at their defaults.
            if(job.has("notify_type"))
            {
                // notify_type selects the branch after the try. The comparison is by exact string,
                // so "09" or " 9" matches no branch.
                notificationType=job.getString("notify_type");
            }
            if(job.has("notify_id"))
            {
                // notify_id is kept as a string here and converted to an int only when the
                // notification is built.
                notify_id=job.getString("notify_id");
            }
            if(job.has("frd_id")){
                frd_id= job.getString("frd_id");
            }
            if(job.has("frd_name"))
            {
                frd_name= job.getString("frd_name");
            }
            if(job.has("frd_userlocation"))
            {
                frd_userlocation=job.getString("frd_userlocation");
            }
            if(job.has("frd_locationseenstatus"))
            {
                frd_locationseenstatus=job.getString("frd_locationseenstatus");
            }

            if(job.has("frd_profilepic"))
            {
                frd_profilepic=job.getString("frd_profilepic");
            }
            if(job.has("message"))
            {
                // Because has was checked first, optString returns the stored value converted to a
                // string.
                messageBody= job.optString("message");
            }

            if(job.has("post_id"))
            {
                post_id=job.optString("post_id");
            }

            if(job.has("frd_firstname"))
            {
                firstname=job.optString("frd_firstname");
            }

            if(job.has("frd_lastname"))
            {
                lastname=job.optString("frd_lastname");
            }

            // Type 9 needs a nested "postdata" object. If it is missing, getJSONObject throws and
            // the catch swallows it. notificationType is already "9" by then, so the type 9 branch
            // below still runs, with empty post fields and the top-level post_id.
            if(notificationType.equals("9")){
                JSONObject postdata_obj=job.getJSONObject("postdata");

                if(postdata_obj.has("comment_count"))
                {
                    comment_count=postdata_obj.getString("comment_count");
                }

                if(postdata_obj.has("post_title"))
                {
                    post_title=postdata_obj.getString("post_title");
                }

                if(postdata_obj.has("user_email"))
                {
                    user_email=postdata_obj.getString("user_email");
                }

                if(postdata_obj.has("like_count"))
                {
                    like_count=postdata_obj.getString("like_count");
                }

                if(postdata_obj.has("user_firstname"))
                {
                    user_firstname=postdata_obj.getString("user_firstname");
                }

                if(postdata_obj.has("user_username"))
                {
                    user_username=postdata_obj.getString("user_username");
                }

                if(postdata_obj.has("user_lastname"))
                {
                    user_lastname=postdata_obj.getString("user_lastname");
                }
                if(postdata_obj.has("post_desc"))
                {
                    post_desc=postdata_obj.getString("post_desc");
                }

                // type and post_like_status are read as ints, so a non-numeric value throws and
                // the remaining postdata keys are not read.
                if(postdata_obj.has("type"))
                {
                    type=postdata_obj.getInt("type");
                }
                if(postdata_obj.has("video_image"))
                {
                    video_image=postdata_obj.getString("video_image");
                }

                if(postdata_obj.has("post_like_status"))
                {
                    post_like_status=postdata_obj.getInt("post_like_status");
                }

                // Overwrites any post_id read from the top level of the body, so for type 9 the
                // nested value wins.
                if(postdata_obj.has("post_id"))
                {
                    post_id=postdata_obj.getString("post_id");
                }

                if(postdata_obj.has("user_pic"))
                {
                    postuser_pic=postdata_obj.getString("user_pic");
                }

                if(postdata_obj.has("user_id"))
                {
                    user_id=postdata_obj.getString("user_id");
                }

                if(postdata_obj.has("post_media"))
                {
                    post_media=postdata_obj.getString("post_media");
                }

                if(postdata_obj.has("post_date"))
                {
                    post_date=postdata_obj.getString("post_date");
                }

                if(postdata_obj.has("user_phone"))
                {
                    user_phone=postdata_obj.getString("user_phone");
                }

                if(postdata_obj.has("post_type"))
                {
                    post_type=postdata_obj.getString("post_type");
                }

                if(postdata_obj.has("view_count"))
                {
                    view_count=postdata_obj.getString("view_count");
                }

            }
        }catch(Exception e){
            // Parse errors are only printed. Processing goes on with whatever was read before the
            // failure.
            e.printStackTrace();
        }
        // the notification builders read the post id from the field
        this.post_id=post_id;

        // Dispatch on notify_type. An empty type, or a type not listed below, does nothing
        // further. The counting cases follow one pattern: read the stored count, add one, store
        // it, then broadcast the slot that changed.
        if(notificationType.equals("1")){
            String user_pic=default_baseurl_pic+frd_profilepic;
            // For a stored polls count of 4 this saves 5. SendResult(5) then signals the polls
            // slot before the notification is posted.
            polls_count=session.getIntStoreData("badgecount_polls");
            polls_count=polls_count+1;
            session.setIntstoreData("badgecount_polls",polls_count);
            SendResult(5);
            sendGeneralNotificationMessage(MyFirebaseMessagingService.this,title,notificationType,messageBody,notify_id,user_pic);
        }

        else if(notificationType.equals("2")) {
            // notify_id must be a decimal integer string here. Integer.valueOf throws
            // NumberFormatException on an empty or non-numeric id, and because this call is
            // outside the try, the exception leaves onMessageReceived. Unlike the other types,
            // this one increments no badge and sends no broadcast.
            sendNotificationJoinNewUser(MyFirebaseMessagingService.this, frd_profilepic, frd_id, frd_name, frd_userlocation, frd_locationseenstatus,
                    messageBody, notificationType, Integer.valueOf(notify_id), firstname, lastname);
        }else if(notificationType.equals("3")){
            String user_pic=default_baseurl_pic+frd_profilepic;
            Log.e(TAG, "onMessageReceived: case3" );
            // Type 3 raises two stored counters, invitations and notifications, and then signals
            // slot 2.
            invitations_count=session.getIntStoreData("badgecount_invitations");
            invitations_count=invitations_count+1;

            notifications_count=session.getIntStoreData("badgecount_notifications");
            notifications_count=notifications_count+1;
            session.setIntstoreData("badgecount_invitations",invitations_count);
            session.setIntstoreData("badgecount_notifications",notifications_count);
            SendResult(2);
            sendGeneralNotificationMessage(MyFirebaseMessagingService.this,title,notificationType,messageBody,notify_id,user_pic);
        }else if(notificationType.equals("4")){

            String user_pic=default_baseurl_pic+frd_profilepic;
            Log.e(TAG, "onMessageReceived: case4" );
            // Types 4 to 7 are handled the same way here: one increment of the notifications badge
            // and a broadcast for slot 3. They differ only in where sendGeneralNotificationMessage
            // sends the tap.
            notifications_count=session.getIntStoreData("badgecount_notifications");
            notifications_count=notifications_count+1;
            session.setIntstoreData("badgecount_notifications",notifications_count);
            SendResult(3);
            sendGeneralNotificationMessage(MyFirebaseMessagingService.this,title,notificationType,messageBody,notify_id,user_pic);
        }

        else if(notificationType.equals("5")){

            String user_pic=default_baseurl_pic+frd_profilepic;
            Log.e(TAG, "onMessageReceived: case5" );
            notifications_count=session.getIntStoreData("badgecount_notifications");
            notifications_count=notifications_count+1;
            session.setIntstoreData("badgecount_notifications",notifications_count);
            SendResult(3);
            sendGeneralNotificationMessage(MyFirebaseMessagingService.this,title,notificationType,messageBody,notify_id,user_pic);
        }


        else if(notificationType.equals("6")){

            String user_pic=default_baseurl_pic+frd_profilepic;
            Log.e(TAG, "onMessageReceived: case6" );
            notifications_count=session.getIntStoreData("badgecount_notifications");
            notifications_count=notifications_count+1;
            session.setIntstoreData("badgecount_notifications",notifications_count);
            SendResult(3);
            sendGeneralNotificationMessage(MyFirebaseMessagingService.this,title,notificationType,messageBody,notify_id,user_pic);
        }

        else if(notificationType.equals("7")){

            String user_pic=default_baseurl_pic+frd_profilepic;
            Log.e(TAG, "onMessageReceived: case6" );
            notifications_count=session.getIntStoreData("badgecount_notifications");
            notifications_count=notifications_count+1;
            session.setIntstoreData("badgecount_notifications",notifications_count);
            SendResult(3);
            sendGeneralNotificationMessage(MyFirebaseMessagingService.this,title,notificationType,messageBody,notify_id,user_pic);
        }

        else if(notificationType.equals("9")){
            // The post author's picture value is used as given, without default_baseurl_pic in
            // front.
            String user_pic=postuser_pic;
            Log.e(TAG, "onMessageReceived: case9" );
            posts_count=session.getIntStoreData("badgecount_posts");
            posts_count=posts_count+1;
            session.setIntstoreData("badgecount_posts",posts_count);

            // Slot 0 is broadcast together with every parsed post field, so a receiver gets the
            // post's data along with the badge signal.
            SendPostResult(0,comment_count,post_title,user_email,like_count,user_firstname,user_username,user_lastname,post_desc,type
                    ,video_image,post_like_status,post_id,postuser_pic,user_id,post_media,post_date,
                    user_phone,post_type,view_count);
            sendGeneralNotificationMessage(MyFirebaseMessagingService.this,title,notificationType,messageBody,notify_id,user_pic);
        }

    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     */
    private void sendNotificationJoinNewUser(Context con, String frd_profilepic, String frd_id, String frd_name,
                                             String frd_userlocation, String frd_locationseenstatus, String messageBody, String type,
                                             int noti_id, String firstname, String lastname) {
            // Only type "2" is handled; any other type posts nothing. The login check decides
            // whether a tap opens JoinNewUserPopUp with the friend's details or the Welcome
            // screen.
            if (type.equals("2")) {
                if (session.getLoginstate("islogin"))
                {
                    Log.e(TAG, "sendNotificationJoinNewUser:userpic :" + frd_profilepic);
                    Intent intent = new Intent(this, JoinNewUserPopUp.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("noti_message", messageBody);
                    intent.putExtra("noti_frdprofilepic_url", frd_profilepic);
                    intent.putExtra("noti_frduserid", frd_id);
                    intent.putExtra("noti_frdusername", frd_name);
                    intent.putExtra("noti_frdlocation", frd_userlocation);
                    intent.putExtra("noti_seenstatus", frd_locationseenstatus);
                    // noti_id goes back out as a string extra, although it arrived here as an int.
                    intent.putExtra("noti_id", String.valueOf(noti_id));
                    intent.putExtra("noti_firstname", firstname);
                    intent.putExtra("noti_lastname", lastname);
                    // noti_id is both the PendingIntent request code and the notification id. A
                    // later message with the same id therefore replaces this notification, and
                    // messages with different ids keep separate pending intents with their own
                    // extras. FLAG_ONE_SHOT allows the intent to be sent only once.
                    PendingIntent pendingIntent = PendingIntent.getActivity(this, noti_id, intent, PendingIntent.FLAG_ONE_SHOT);
                    Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    // frd_profilepic is used as the full URL, with no base prefix. The download
                    // blocks this thread until it ends, and a failure leaves largeIcon null.
                    Bitmap largeIcon = getBitmapFromURL(frd_profilepic);
                    // Below API 21 the full-colour mipmap icon is used. From API 21 the white
                    // drawable is used, because the system draws small icons there as a
                    // single-colour silhouette.
                    if (PhoneVersion() < 21) {
                        NotificationCompat.Builder notificationBuilder =
                                new NotificationCompat.Builder(this)
                                        .setSmallIcon(R.mipmap.appicon)
                                        .setContentTitle(getString(R.string.app_name))
                                        .setLargeIcon(largeIcon)
                                        .setContentText(messageBody)
                                        .setAutoCancel(true)
                                        .setSound(defaultSoundUri)
                                        .setContentIntent(pendingIntent);
                        NotificationManager notificationManager =
                                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.notify(noti_id, notificationBuilder.build());
                    } else {
                        NotificationCompat.Builder notificationBuilder =
                                new NotificationCompat.Builder(this)
                                        .setSmallIcon(R.drawable.appicon_white)
                                        .setContentTitle(getString(R.string.app_name))
                                        .setLargeIcon(largeIcon)
                                        .setContentText(messageBody)
                                        .setAutoCancel(true)
                                        .setSound(defaultSoundUri)
                                        .setContentIntent(pendingIntent);
                        NotificationManager notificationManager =
                                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.notify(noti_id, notificationBuilder.build());
                    }
                } else {
                    // A logged-out user is sent to Welcome with no extras. The friend's picture is
                    // still downloaded for the large icon.
                    Intent intent = new Intent(this, Welcome.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    PendingIntent pendingIntent = PendingIntent.getActivity(this, noti_id, intent, PendingIntent.FLAG_ONE_SHOT);
                    Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Bitmap largeIcon = getBitmapFromURL(frd_profilepic);
                    if (PhoneVersion() < 21) {
                        NotificationCompat.Builder notificationBuilder =
                                new NotificationCompat.Builder(this)
                                        .setSmallIcon(R.mipmap.appicon)
                                        .setLargeIcon(largeIcon)
                                        .setContentTitle(getString(R.string.app_name))
                                        .setContentText(messageBody)
                                        .setAutoCancel(true)
                                        .setSound(defaultSoundUri)
                                        .setContentIntent(pendingIntent);
                        NotificationManager notificationManager =
                                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.notify(noti_id, notificationBuilder.build());
                    } else {
                        NotificationCompat.Builder notificationBuilder =
                                new NotificationCompat.Builder(this)
                                        .setSmallIcon(R.drawable.appicon_white)
                                        .setLargeIcon(largeIcon)
                                        .setContentTitle(getString(R.string.app_name))
                                        .setContentText(messageBody)
                                        .setAutoCancel(true)
                                        .setSound(defaultSoundUri)
                                        .setContentIntent(pendingIntent);
                        NotificationManager notificationManager =
                                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.notify(noti_id, notificationBuilder.build());
                    }

                }

            }
    }

    public void sendGeneralNotificationMessage(Context con,String title,String type,String message,String noti_id,String userprofile_pic){
        // Maps the type to the "goto" extra that Home receives. Types 4, 5 and 7 open their own
        // screens and never read this value. Type 9 and any unlisted type leave it empty.
        String screenRedirectionway="";
        if(type.equals("1"))
        {
            screenRedirectionway="gotopolls";
        }else if(type.equals("3"))
        {
            screenRedirectionway="gotoinvitaions";
        }else if(type.equals("4"))
        {
            screenRedirectionway="gotopostdetailsscreen";
        }else if(type.equals("5"))
        {
            screenRedirectionway="gotopostdetailsscreen";
        }else if(type.equals("6"))
        {
            screenRedirectionway="notificationscreen";
        }else if(type.equals("7"))
        {
            screenRedirectionway="otheruserprofile";
        }else if(type.equals("8"))
        {
            screenRedirectionway="notificationscreen";
        }

        // A logged-out session skips every branch below and falls to the Welcome branch at the
        // end.
        if (session.getLoginstate("islogin"))
        {
        if(type.equals("1"))
        {
            Intent intent = new Intent(this, Home.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("goto", screenRedirectionway);
            // noti_id must parse as an int. Integer.parseInt throws NumberFormatException on an
            // empty or non-numeric id, and nothing here catches it. The parsed value serves as
            // both the request code and the notification id, so a repeated id replaces the earlier
            // notification.
            int requestCode = Integer.parseInt(noti_id);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_ONE_SHOT);
            Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // Type 1 takes the app icon from resources as its large icon instead of downloading
            // userprofile_pic. This is the only place con is used.
            Bitmap largeIcon= BitmapFactory.decodeResource(con.getResources(),R.mipmap.appicon);

            if (PhoneVersion()<21)
            {
                NotificationCompat.Builder notificationBuilder =
                        new NotificationCompat.Builder(this)
                                .setSmallIcon(R.mipmap.appicon)
                                .setLargeIcon(largeIcon)
                                .setContentTitle(getString(R.string.app_name))
                                .setContentText(message)
                                .setAutoCancel(true)
                                .setSound(defaultSoundUri)
                                .setContentIntent(pendingIntent);

                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(requestCode, notificationBuilder.build());
            } else {
                NotificationCompat.Builder notificationBuilder =
                        new NotificationCompat.Builder(this)
                                .setSmallIcon(R.drawable.appicon_white)
                                .setLargeIcon(largeIcon)
                                .setContentTitle(getString(R.string.app_name))
                                .setContentText(message)
                                .setAutoCancel(true)
                                .setSound(defaultSoundUri)
                                .setContentIntent(pendingIntent);

                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(requestCode, notificationBuilder.build());
            }
        }else if(type.equals("4")||type.equals("5"))
        {
            Intent intent = new Intent(this, ViewPostDetails.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            // Reads the post_id field that onMessageReceived copied from the current message.
            // post_type is always sent as "0".
            intent.putExtra("post_id", post_id);
            intent.putExtra("post_type", "0");
            int requestCode = Integer.parseInt(noti_id);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_ONE_SHOT);
            Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // Blocks while the picture downloads. getBitmapFromURL returns null on failure, and
            // that null is what setLargeIcon receives.
            Bitmap largeIcon=getBitmapFromURL(userprofile_pic);
            if (PhoneVersion()<21)
            {
                NotificationCompat.Builder notificationBuilder =
                        new NotificationCompat.Builder(this)
                                .setSmallIcon(R.mipmap.appicon)
                                .setLargeIcon(largeIcon)
                                .setContentTitle(getString(R.string.app_name))
                                .setContentText(message)
                                .setAutoCancel(true)
                                .setSound(defaultSoundUri)
                                .setContentIntent(pendingIntent);

                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(requestCode, notificationBuilder.build());
            } else {
                NotificationCompat.Builder notificationBuilder =
                        new NotificationCompat.Builder(this)
                                .setSmallIcon(R.drawable.appicon_white)
                                .setLargeIcon(largeIcon)
                                .setContentTitle(getString(R.string.app_name))
                                .setContentText(message)
                                .setAutoCancel(true)
                                .setSound(defaultSoundUri)
                                .setContentIntent(pendingIntent);

                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(requestCode, notificationBuilder.build());
            }
        }else if(type.equals("7"))
        {
            Intent intent = new Intent(this, OtherUserProfile.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            // For type 7, the value from the body's post_id key is what OtherUserProfile receives
            // as other_id.
            intent.putExtra("other_id", post_id);
            int requestCode = Integer.parseInt(noti_id);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_ONE_SHOT);
            Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Bitmap largeIcon=getBitmapFromURL(userprofile_pic);
            if (PhoneVersion()<21) {
                NotificationCompat.Builder notificationBuilder =
                        new NotificationCompat.Builder(this)
                                .setSmallIcon(R.mipmap.appicon)
                                .setLargeIcon(largeIcon)
                                .setContentTitle(getString(R.string.app_name))
                                .setContentText(message)
                                .setAutoCancel(true)
                                .setSound(defaultSoundUri)
                                .setContentIntent(pendingIntent);

                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(requestCode, notificationBuilder.build());
            }else {
                NotificationCompat.Builder notificationBuilder =
                        new NotificationCompat.Builder(this)
                                .setSmallIcon(R.drawable.appicon_white)
                                .setLargeIcon(largeIcon)
                                .setContentTitle(getString(R.string.app_name))
                                .setContentText(message)
                                .setAutoCancel(true)
                                .setSound(defaultSoundUri)
                                .setContentIntent(pendingIntent);

                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(requestCode, notificationBuilder.build());
            }
        } else if(type.equals("9")){
            // Type 9 has no entry in the mapping above, so Home receives an empty "goto" extra.
            Intent intent = new Intent(this, Home.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("goto", screenRedirectionway);
            int requestCode = Integer.parseInt(noti_id);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_ONE_SHOT);
            Uri defaultSoundUri=RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Bitmap largeIcon=getBitmapFromURL(userprofile_pic);
            if (PhoneVersion()<21) {
                NotificationCompat.Builder notificationBuilder =
                        new NotificationCompat.Builder(this)
                                .setSmallIcon(R.mipmap.appicon)
                                .setLargeIcon(largeIcon)
                                .setContentTitle(getString(R.string.app_name))
                                .setContentText(message)
                                .setAutoCancel(true)
                                .setSound(defaultSoundUri)
                                .setContentIntent(pendingIntent);

                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(requestCode, notificationBuilder.build());
            }else {
                NotificationCompat.Builder notificationBuilder =
                        new NotificationCompat.Builder(this)
                                .setSmallIcon(R.drawable.appicon_white)
                                .setLargeIcon(largeIcon)
                                .setContentTitle(getString(R.string.app_name))
                                .setContentText(message)
                                .setAutoCancel(true)
                                .setSound(defaultSoundUri)
                                .setContentIntent(pendingIntent);

                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(requestCode, notificationBuilder.build());
            }
        }


        else{
            // Covers types 3, 6 and 8 with their mapped targets, and any other type with an empty
            // one.
            Intent intent = new Intent(this, Home.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("goto", screenRedirectionway);
            int requestCode = Integer.parseInt(noti_id);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_ONE_SHOT);
            Uri defaultSoundUri=RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Bitmap largeIcon=getBitmapFromURL(userprofile_pic);

            if (PhoneVersion()<21)
            {
                NotificationCompat.Builder notificationBuilder =
                        new NotificationCompat.Builder(this)
                                .setSmallIcon(R.mipmap.appicon)
                                .setLargeIcon(largeIcon)
                                .setContentTitle(getString(R.string.app_name))
                                .setContentText(message)
                                .setAutoCancel(true)
                                .setSound(defaultSoundUri)
                                .setContentIntent(pendingIntent);

                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(requestCode, notificationBuilder.build());
            }else
            {
                NotificationCompat.Builder notificationBuilder =
                        new NotificationCompat.Builder(this)
                                .setSmallIcon(R.drawable.appicon_white)
                                .setLargeIcon(largeIcon)
                                .setContentTitle(getString(R.string.app_name))
                                .setContentText(message)
                                .setAutoCancel(true)
                                .setSound(defaultSoundUri)
                                .setContentIntent(pendingIntent);

                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(requestCode, notificationBuilder.build());
            }
        }

        }else {
            // Without a login, every type opens Welcome. The large icon is still downloaded from
            // userprofile_pic, even for type 1.
            Intent intent = new Intent(this, Welcome.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            int requestCode = Integer.parseInt(noti_id);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_ONE_SHOT);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Bitmap largeIcon = getBitmapFromURL(userprofile_pic);

            if (PhoneVersion()<21)
            {
                NotificationCompat.Builder notificationBuilder =
                        new NotificationCompat.Builder(this)
                                .setSmallIcon(R.mipmap.appicon)
                                .setLargeIcon(largeIcon)
                                .setContentTitle(getString(R.string.app_name))
                                .setContentText(message)
                                .setAutoCancel(true)
                                .setSound(defaultSoundUri)
                                .setContentIntent(pendingIntent);

                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(requestCode, notificationBuilder.build());
            } else
            {
                NotificationCompat.Builder notificationBuilder =
                        new NotificationCompat.Builder(this)
                                .setSmallIcon(R.drawable.appicon_white)
                                .setLargeIcon(largeIcon)
                                .setContentTitle(getString(R.string.app_name))
                                .setContentText(message)
                                .setAutoCancel(true)
                                .setSound(defaultSoundUri)
                                .setContentIntent(pendingIntent);

                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(requestCode, notificationBuilder.build());
            }
        }

    }

    /**
     * The device's runtime API level. The builders compare it with 21 to pick the small icon.
     */
    private static int PhoneVersion()
    {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Broadcasts the "badgecount" action with the slot to refresh: 5 for polls, 2 for invitations
     * and 3 for notifications, as called from onMessageReceived. It uses the static
     * broadcastManager, so onMessageReceived must have run first.
     */
    public static void SendResult(int updatepossition) {
        Log.d(TAG, "SendSocketAcknowledgeMessageResult() called with: message = [16908299]");
        // LocalBroadcastManager delivers this intent only to receivers registered in this process
        // for the "badgecount" action.
        Intent ii = new Intent("badgecount");
        ii.putExtra("updatepossition", updatepossition);
        broadcastManager.sendBroadcast(ii);
    }

    /**
     * Uses the same action as SendResult, but adds every parsed post field as an extra. type and
     * post_like_status go as int extras and the rest as strings, left empty where the payload
     * lacked them.
     */
    public static void SendPostResult(int updatepossition,String comment_count,String post_title,String user_email,String like_count,String user_firstname,
                                      String user_username,String user_lastname,String post_desc,int type,String video_image,int post_like_status
            ,String post_id,String postuser_pic,String user_id,String post_media,String post_date,
                                      String user_phone,String post_type,String view_count) {
        Log.d(TAG, "SendSocketAcknowledgeMessageResult() called with: message = [16908299]");
        Intent ii = new Intent("badgecount");
        ii.putExtra("updatepossition", updatepossition);
        ii.putExtra("comment_count", comment_count);
        ii.putExtra("post_title", post_title);
        ii.putExtra("user_email", user_email);
        ii.putExtra("like_count", like_count);
        ii.putExtra("user_firstname", user_firstname);
        ii.putExtra("user_username", user_username);
        ii.putExtra("user_lastname", user_lastname);
        ii.putExtra("post_desc", post_desc);
        ii.putExtra("type", type);
        ii.putExtra("video_image", video_image);
        ii.putExtra("post_like_status", post_like_status);
        ii.putExtra("post_id", post_id);
        ii.putExtra("postuser_pic", postuser_pic);
        ii.putExtra("user_id", user_id);
        ii.putExtra("post_media", post_media);
        ii.putExtra("post_date", post_date);
        ii.putExtra("user_phone", user_phone);
        ii.putExtra("post_type", post_type);
        ii.putExtra("view_count", view_count);
        broadcastManager.sendBroadcast(ii);
    }



    /**
     * Downloads and decodes an image on the calling thread. Any IOException is printed and null is
     * returned. decodeStream also yields null when the response bytes are not a decodable image.
     */
    public Bitmap getBitmapFromURL(String strURL) {
        Bitmap bitmap=null;
        try {
            // new URL throws MalformedURLException, an IOException, for a string with no protocol.
            // So an empty string or a bare file name returns null without any network access.
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            // Reading the input stream is where an HTTP error status would surface as an
            // IOException, which also ends in a null return.
            InputStream input = connection.getInputStream();

            bitmap=BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
