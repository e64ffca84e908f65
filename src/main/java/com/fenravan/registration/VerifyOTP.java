/*
 * Lets a user type a one-time code, or receive it automatically, and checks it with the server.
 * onCreate reads three intent extras, may show an auto-detect progress dialog driven by two
 * chained timers, and builds a BroadcastReceiver. onStart registers that receiver for local "sms"
 * broadcasts and onStop unregisters it. An incoming message fills the code field with its last
 * five characters and hides the dialog. Submit posts the user id and the code to the verify
 * endpoint, and the resend link posts the id alone; both send the stored app token.
 * onVolleyResponseGet tells the replies apart by URL and, after a successful verify, chooses the
 * next screen from the comingfrom extra.
 */
package com.fenravan.registration;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputEditText;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.fenravan.R;
import com.fenravan.commonusedclasses.SyncContacts;
import com.fenravan.rest.VolleyResponse;
import com.fenravan.rest.Webapis;
import com.fenravan.utils.Helpers;
import com.fenravan.utils.SessionManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyOTP extends AppCompatActivity implements View.OnClickListener, VolleyResponse.VolleyResponseListener {

    TextInputEditText vop_username_tie;
    ProgressDialog pd;
    SessionManager session;
    Button vop_submit_btn;
    /**
     * The id of the user being verified, taken from the intent. It is sent with both requests, and
     * the signinotp path stores it as user_id.
     */
    String notverified_userId;
    BroadcastReceiver receiver;
    private static final String TAG = "VerifyOTP";
    /**
     * The caller tag. "signin", "signup" and "signinotp" skip the dialog in onCreate; any other
     * value gets it, and after verification it falls to the default branch.
     */
    String comingfrom;
    TextView vop_resend_tv;
    /**
     * Read only for callers outside the three named flows, and it must be non-null for them
     * because equals is called on it.
     */
    String display_progressstate="";


    /**
     * Milliseconds before the first detect dialog is swapped for a cancelable one: 20000 ms is 20
     * s.
     */
    private int delayedTime=20000;
    /**
     * Delay from the swap until the second dialog is hidden. The whole detect phase lasts 20 s +
     * 40 s = 60 s.
     */
    private int delayedTimeFinal=40000;
    // Runs the detection timers on the UI thread; whatever is still pending goes at destroy.
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verifyotp);

        Log.e(TAG, "onCreate: verifyotp called " );

        session=new SessionManager(this);

        vop_username_tie=(TextInputEditText)findViewById(R.id.vop_username_tie);
        vop_submit_btn=(Button)findViewById(R.id.vop_submit_btn);
        vop_resend_tv=(TextView)findViewById(R.id.vop_resend_tv);

        vop_submit_btn.setOnClickListener(this);
        vop_resend_tv.setOnClickListener(this);
        vop_username_tie.setImeOptions(EditorInfo.IME_ACTION_DONE);

        display_progressstate = getIntent().getStringExtra("dialogstatus");
        notverified_userId = getIntent().getStringExtra("notverified_userId");
        // getStringExtra gives null for an absent extra, and comingfrom is used with equals below,
        // so every caller must supply it.
        comingfrom = getIntent().getStringExtra("comingfrom");

        Log.e(TAG, "onCreate: notverified_userId :"+notverified_userId );
        Log.e(TAG, "onCreate: comingfrom :"+comingfrom );

        // Only callers outside the three listed flows reach this block. For them
        // "show_detectoptdialog" starts the timed detect dialog, and any other value shows a plain
        // code-sent alert.
        if(!comingfrom.equals("signin") && !comingfrom.equals("signup") && !comingfrom.equals("signinotp")) {
            if (display_progressstate.equals("show_detectoptdialog")) {
                showProgressDialog(getResources().getString(R.string.vop_autodetectotpmsg));
                timerDelayRemoveDialog();
            } else {
                Helpers.alertWithOk(this, getResources().getString(R.string.vop_sentotpmessage));

            }
        }

        // This only builds the receiver. Registration waits for onStart, which the lifecycle runs
        // after onCreate, so receiver is set by then.
        getReceiverData();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.vop_submit_btn:
                // An empty field stops here with an alert, and no request is sent.
                if(validate()) {
                    verifyOTPApiCall(notverified_userId);

                }
                break;
            case R.id.vop_resend_tv:
                    resendOTPApiCall(notverified_userId);
                    break;
        }
    }

    //----------------------------------------------------------
    // Validate
   // ---------------------------------------------------------
    public boolean validate()
    {
        boolean validated=true;

        // Only emptiness is checked, so any non-empty text, spaces included, is sent as the code.
        if(vop_username_tie.getText().toString().length()==0)
        {
            Helpers.alertWithOk(this,getResources().getString(R.string.error_otp));
            validated=false;
        }

        return validated;
    }


    //----------------------------------------------------------
    // Verify otp
    // ---------------------------------------------------------
    public void verifyOTPApiCall(String app_userid)
    {
        // The reply to this request arrives in onVolleyResponseGet together with the same
        // Webapis.verifyotp URL, which is how it is recognised.
        VolleyResponse volley=new VolleyResponse(this,true);
        HashMap<String ,String> post=new HashMap<String, String>();
        post.put("user_id",app_userid);
        // The code is read from the field when the request is made, so text that auto-detect
        // filled in counts the same as typed text.
        post.put("vcode",vop_username_tie.getText().toString());
      volley.getVolleyResponse(Webapis.verifyotp,post,session.getStoreData("user_app_token"));
        Log.e(TAG, "verifyOTPApiCall: request sent" );
    }

    //----------------------------------------------------------
    // Resend otp
    // ---------------------------------------------------------

    public void resendOTPApiCall(String app_userid)
    {
        VolleyResponse volley=new VolleyResponse(this,true);
        HashMap<String ,String> post=new HashMap<String, String>();
        post.put("user_id",app_userid);
        // The resend request carries only the user id, and its reply is matched by
        // Webapis.resendotp.
        volley.getVolleyResponse(Webapis.resendotp,post,session.getStoreData("user_app_token"));



    }


    @Override
    public void onVolleyResponseGet(String response, String URL) throws JSONException {


        // Replies are routed by comparing the URL they were sent to, so the two Webapis constants
        // must differ.
        if(URL.equals(Webapis.verifyotp)) {

            JSONObject job = new JSONObject((response));
            // getString throws JSONException when status or message is missing, and the method
            // passes it on to its caller.
            String status = job.getString("status");
            String message = job.getString("message");
            // Any status other than exactly "success" shows the server message as an alert and
            // leaves the user on this screen.
            if (status.equals("success")) {
              // The signin flow opens Changepassword and passes the same user id along.
              if(comingfrom.equals("signin")){
                  AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(VerifyOTP.this);
                  // With cancelable set to false, the user can leave only through the OK button,
                  // which starts the next screen.
                  alertDialogBuilder.setMessage(message).setCancelable(false).
                          setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                              @Override
                              public void onClick(DialogInterface dialog, int which) {
                                  Intent in=new Intent(VerifyOTP.this,Changepassword.class);
                                  in.putExtra("notverified_userId",notverified_userId);
                                  startActivity(in);
                              }
                          });


                          AlertDialog alertDialog = alertDialogBuilder.create();
                          alertDialog.show();
                          alertDialog.getWindow().getAttributes();
                          // The message view and the button are looked up after show(), because
                          // the dialog builds its views when it is shown.
                          TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
                          textView.setTextSize(16);
                          Button btn1=alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                          btn1.setTextSize(16);
                          btn1.setTextColor(getResources().getColor(R.color.appbgcolor));
                          btn1.setInputType(InputType.TYPE_NULL);


              }
              else if(comingfrom.equals("signinotp")){
                  AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(VerifyOTP.this);
                  alertDialogBuilder.setMessage(message).setCancelable(false).
                          setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                              @Override
                              public void onClick(DialogInterface dialog, int which) {
                                  // Only this branch writes user_id to the session.
                                  session.setStoreData("user_id",notverified_userId);
                                  Intent in=new Intent(VerifyOTP.this,SyncContacts.class);
                                  startActivity(in);
                              }
                          });


                  AlertDialog alertDialog = alertDialogBuilder.create();
                  alertDialog.show();
                  alertDialog.getWindow().getAttributes();
                  TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
                  textView.setTextSize(16);
                  Button btn1=alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                  btn1.setTextSize(16);
                  btn1.setTextColor(getResources().getColor(R.color.appbgcolor));
                  btn1.setInputType(InputType.TYPE_NULL);


              }
              else{
                  AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(VerifyOTP.this);
                  alertDialogBuilder.setMessage(message).setCancelable(false).
                          setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                              @Override
                              public void onClick(DialogInterface dialog, int which) {
                                  Intent in=new Intent(VerifyOTP.this,SyncContacts.class);
                                  startActivity(in);
                              }
                          });


                  AlertDialog alertDialog = alertDialogBuilder.create();
                  alertDialog.show();
                  alertDialog.getWindow().getAttributes();
                  TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
                  textView.setTextSize(16);
                  Button btn1=alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                  btn1.setTextSize(16);
                  btn1.setTextColor(getResources().getColor(R.color.appbgcolor));
                  btn1.setInputType(InputType.TYPE_NULL);

              }
            } else {
                Helpers.alertWithOk(this, message);
            }
            Log.e(TAG, "onVolleyResponseGet: verifyOTP :" + response);
        }
           else if(URL.equals(Webapis.resendotp)) {

            JSONObject job = new JSONObject((response));
            String status = job.getString("status");
            String message = job.getString("message");
            if (status.equals("success")) {

                Helpers.alertWithOk(this, message);

            } else {
                Helpers.alertWithOk(this, message);
            }

        }

    }


    //----------------------------------------------------------
    // Auto Read Otp
    // ---------------------------------------------------------
    public void getReceiverData()
    {
        // onReceive runs on the main thread for local broadcasts, so it can update the field and
        // dismiss the dialog directly.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e(TAG, "onCreate: getReceiverData called " );

                // A broadcast without a "message" extra throws when getLastFive reads its length.
                String message = intent.getStringExtra("message");

                String finalotp=getLastFive(message);
                // Spaces are removed after the five-character cut. For a message ending "12 345"
                // the cut gives "2 345" and the result is "2345", four characters.
                finalotp=finalotp.replace(" ","");

                Log.e(TAG, "onReceive: finalotplength :"+finalotp.length() );
                Log.e(TAG, "onReceive:finalotp received" );

                vop_username_tie.setText(finalotp);
                // This puts the cursor after the filled code.
                vop_username_tie.setSelection(finalotp.length());

                // The pending timers are not cancelled here, so they still run later and show or
                // hide their dialogs.
                hideProgressDialog();
            }
        };

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.e(TAG, "onBackPressed: clickedBack" );
    }

    @Override
    protected void onStart() {
        // LocalBroadcastManager delivers only in-process broadcasts with the action "sms". A
        // message only reaches the field if something in the app rebroadcasts it this way while
        // the activity is started.
        LocalBroadcastManager.getInstance(this).registerReceiver((receiver),
                new IntentFilter("sms")
        );
        super.onStart();
    }
    @Override
    protected void onStop() {
        // This pairs with the registration in onStart, so messages that arrive while the activity
        // is stopped are not seen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending runnable of this handler, including both detect
        // timers.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // Takes the trailing five characters of the SMS text as the OTP
    public String getLastFive(String myString) {
        // For "Your OTP is 48213", length 17, substring(12) gives "48213". Text of five characters
        // or fewer is returned whole.
        if(myString.length() > 5)
            return myString.substring(myString.length() - 5);
        else
            return myString;
    }

    public void showProgressDialog(String message){
        // pd is overwritten, so an earlier dialog is dismissed only if hideProgressDialog ran
        // before this call.
        pd = ProgressDialog.show(this, "", message);
        pd.setCancelable(false);
    }

    public void showProgressDialogWithCancel(String message){
        pd = ProgressDialog.show(this, "", message);
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                System.out.println("...cancel button is pressed");
            }
        });
        // Back can dismiss this dialog, and the cancel listener only prints a line; the final
        // timer still calls dismiss later.
        pd.setCancelable(true);
    }

    public void hideProgressDialog(){
        // pd is null until the first dialog is shown, so hiding before that does nothing.
        if(pd != null){
            pd.dismiss();
        }
    }

    /**
     * The first timer fires after delayedTime and replaces the fixed dialog with a cancelable one.
     * The second timer is scheduled only from inside it, so the two delays add up.
     */
    public void timerDelayRemoveDialog() {
        // The handler runs on the UI thread. Runnables still pending are removed in onDestroy.
        handler.postDelayed(new Runnable() {
            public void run() {
                Log.e(TAG, "run: delayedTime :" +delayedTime );
                hideProgressDialog();
                showProgressDialogWithCancel("Detecting OTP, Please wait a while...");
                timerDelayRemoveDialogFinalcloser();
            }
        }, delayedTime);
    }

    public void timerDelayRemoveDialogFinalcloser() {
        handler.postDelayed(new Runnable() {
            public void run() {

                Log.e(TAG, "run: delayedTime :" +delayedTimeFinal );
                // This fires delayedTimeFinal after the swap, 60 s after onCreate with the current
                // values.
                hideProgressDialog();
            }
        }, delayedTimeFinal);
    }

}
