/*
 * Lets a user request a password reset by username. The submit button checks connectivity,
 * requires a non-empty entry and posts it to the forgot-password endpoint. The reply arrives in
 * onVolleyResponseGet: on success, the returned userId is held in a dialog whose OK button opens
 * the OTP verification screen with that id and two fixed flags; on failure, the server message is
 * shown. Both the back arrow and the system back action lead to the sign-in screen.
 */
package com.fenravan.registration;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenravan.R;
import com.fenravan.rest.VolleyResponse;
import com.fenravan.rest.Webapis;
import com.fenravan.utils.ConnectionDetector;
import com.fenravan.utils.Helpers;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassword extends Activity implements View.OnClickListener, VolleyResponse.VolleyResponseListener {

    private static final String TAG ="ForgotPassword" ;
    Button fp_submit_btn;
    TextInputEditText fp_username_tie;
    ImageView fp_back_iv;
    ConnectionDetector con;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotpassword);
        con = new ConnectionDetector(this);
        fp_back_iv = (ImageView) findViewById(R.id.fp_back_iv);
        fp_username_tie = (TextInputEditText) findViewById(R.id.fp_username_tie);
        fp_submit_btn = (Button) findViewById(R.id.fp_submit_btn);
        fp_back_iv.setOnClickListener(this);
        fp_submit_btn.setOnClickListener(this);
        // The keyboard shows a done action instead of moving to another field. No editor-action
        // listener is set, so pressing it does not submit.
        fp_username_tie.setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fp_back_iv:
                // Opens SignIn without finishing this activity.
                Intent in=new Intent(this,SignIn.class);
                startActivity(in);
                break;
            case R.id.fp_submit_btn:
                // Being offline is reported with an alert here, and no request is sent.
                if(!con.isConnectingToInternet()){
                    Helpers.alertWithOk(this,getResources().getString(R.string.error_internet));
                }else {
                    if (validate()) {
                        forgotPasswordAPICall();
                    }

                }
                break;


            default:
                break;
        }
    }

    /**
     * Only emptiness is checked. Input made only of spaces counts as non-empty and is sent as is.
     */
    public boolean validate() {
        boolean validated = true;
        if(fp_username_tie.getText().toString().length()==0) {
            Helpers.alertWithOk(this,getResources().getString(R.string.error_forgotpassword));
            validated = false;
        }
        return validated;
    }

    public void forgotPasswordAPICall(){
        VolleyResponse volley=new VolleyResponse(this,true);
        HashMap<String,String> post=new HashMap<>();
        // The text typed into the username field is sent under the key user_id.
        post.put("user_id",fp_username_tie.getText().toString());
        volley.getVolleyResponse(Webapis.forgot_pwd,post,Webapis.app_default_key);
    }
    private void showOKAlertDialog(String message, final String userId) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // setCancelable(false) blocks the back key and outside taps, so OK is the only way to
        // close the dialog, and it always leads to VerifyOTP.
        alertDialogBuilder.setMessage(message).setCancelable(false).setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent in=new Intent(ForgotPassword.this,VerifyOTP.class);
                        // VerifyOTP receives the id from the server reply, comingfrom set to
                        // signin, and dialogstatus set to hide_detectoptdialog.
                        in.putExtra("notverified_userId", userId);
                        in.putExtra("comingfrom","signin");
                        in.putExtra("dialogstatus", "hide_detectoptdialog");
                        startActivity(in);
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        alertDialog.getWindow().getAttributes();
        // These lookups run after show(), once the dialog's message view and positive button
        // exist. Both are then set to text size 16, and the button also gets the app colour.
        TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
        textView.setTextSize(16);
        Button btn1 = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btn1.setTextSize(16);
        btn1.setTextColor(getResources().getColor(R.color.appbgcolor));
        btn1.setInputType(InputType.TYPE_NULL);
    }


    @Override
    public void onVolleyResponseGet(String response, String URL) throws JSONException {
        if(URL.equals(Webapis.forgot_pwd)){
            Log.e(TAG, "onVolleyResponseGet: "+response );
            JSONObject job=new JSONObject(response);
            String status=job.getString("status");
            String message=job.getString("message");
            // data.userId is read only on success, so a failure reply does not need a data object.
            // A success reply without it throws JSONException.
            if(status.equals("success")){
                JSONObject data_job=job.getJSONObject("data");
                String userId=data_job.getString("userId");
                showOKAlertDialog(message,userId);
            }else{
                Helpers.alertWithOk(this,message);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes this activity, then SignIn is started, so back leads to
        // sign-in instead of only revealing whatever screen was underneath.
        super.onBackPressed();
        Intent in=new Intent(ForgotPassword.this,SignIn.class);
        startActivity(in);
    }
}
