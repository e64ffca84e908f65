/*
 * Sets a new password for the user id passed in through the intent. A submit click runs only when
 * there is a connection, then validates both fields locally and posts the id and new password to
 * the change-password endpoint. The reply comes back through onVolleyResponseGet, which shows the
 * server message and, on success, opens the sign-in screen.
 */
package com.fenravan.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.fenravan.R;
import com.fenravan.rest.VolleyResponse;
import com.fenravan.rest.Webapis;
import com.fenravan.utils.ConnectionDetector;
import com.fenravan.utils.Helpers;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Changepassword extends Activity implements View.OnClickListener, VolleyResponse.VolleyResponseListener {
    private static final String TAG = "Changepassword";
    TextInputEditText cp_password_tie, cp_confirmpassword_tie;
    Button cp_submit_btn;
    ConnectionDetector con;
    /**
     * Read once in onCreate from the notverified_userId extra and sent as user_id; it is null if
     * the extra is absent.
     */
    String verify_userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepassword);
        con = new ConnectionDetector(this);
        cp_password_tie = (TextInputEditText) findViewById(R.id.cp_password_tie);
        cp_confirmpassword_tie = (TextInputEditText) findViewById(R.id.cp_confirmpassword_tie);
        cp_submit_btn = (Button) findViewById(R.id.cp_submit_btn);
        cp_submit_btn.setOnClickListener(this);
        verify_userid=getIntent().getStringExtra("notverified_userId");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cp_submit_btn:
                // When there is no connection the click does nothing and shows no alert.
                if(con.isConnectingToInternet()){
                    if(validateUi())
                    changePassword();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one alert appears.
     * Example: a 5-character password with an empty confirmation reports the empty confirmation,
     * because emptiness is tested before length. Two different 6-character strings pass both
     * length checks and fail only on the equality test.
     */
    public boolean validateUi() {
        boolean validated =true;
        if (cp_password_tie.getText().toString().length() == 0) {
            validated =false;
            Helpers.alertWithOk(this, getResources().getString(R.string.error_passwordzero));
        } else if (cp_confirmpassword_tie.getText().toString().length() == 0) {
            validated =false;
            Helpers.alertWithOk(this, getResources().getString(R.string.error_confirmpasswordzero));
        } else if (cp_password_tie.getText().toString().length() < 6) {
            validated =false;
            Helpers.alertWithOk(this, getResources().getString(R.string.error_passwordlength));
        } else if (cp_confirmpassword_tie.getText().toString().length() < 6) {
            validated =false;
            Helpers.alertWithOk(this, getResources().getString(R.string.error_passwordlength));
        } else if(!cp_password_tie.getText().toString().equals(cp_confirmpassword_tie.getText().toString())){
            validated =false;
            Helpers.alertWithOk(this, getResources().getString(R.string.error_confirmpasssword));
        }

        return validated;

    }

    /**
     * Sends the password field, not the confirmation; by the time this runs, validateUi has
     * required the two to be equal.
     */
    public void changePassword(){
        VolleyResponse volley_req = new VolleyResponse(this, true);
        HashMap<String,String> post = new HashMap<>();
        post.put("user_id",verify_userid);
        post.put("newpass",cp_password_tie.getText().toString());
        volley_req.getVolleyResponse(Webapis.changepwdbedefault,post,Webapis.app_default_key);
    }

    @Override
    public void onVolleyResponseGet(String response, String URL) throws JSONException {
        // Only the change-password reply is handled. Both status and message must be present, or
        // getString throws a JSONException to the caller.
        if(URL.equals(Webapis.changepwdbedefault)){
            JSONObject job= new JSONObject(response);
            Log.e(TAG, "onVolleyResponseGet: changepass :"+job );
            String status=job.getString("status");
            String message=job.getString("message");
            // Only the exact string success counts. Any other status shows the server message and
            // leaves the user on this screen to try again.
            if(status.equals("success")){
                Helpers.alertWithOk(this,message);
                // SignIn starts right after the alert is shown, without waiting for it to be
                // dismissed, and this activity is not finished.
                Intent in=new Intent(Changepassword.this,SignIn.class);
                startActivity(in);
            }else{
                Helpers.alertWithOk(this,message);
            }
        }
    }
}
