/*
 * Builds a Volley POST request that creates a user profile as a multipart form with one file part
 * and twelve text parts. The constructor copies its arguments into fields and then fills a single
 * MultipartEntity, which getBodyContentType and getBody later read. Unlike the post upload, the
 * Authorization header carries the fixed key from Webapis instead of a session token. The reply is
 * decoded to a String and passed to the caller's listener.
 */
package com.fenravan.commonusedclasses;

import android.app.Activity;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyLog;
import com.fenravan.rest.Webapis;
import com.fenravan.utils.SessionManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class MultipartRequestCreateProfile extends Request<String> {
    /**
     * Built once at construction. The same instance supplies both the boundary in the Content-Type
     * header and the written body, so the two always match.
     */
    private MultipartEntity entity = new MultipartEntity();
    private static final String FILE_PART_NAME = "file";
    private static final String STRING_PART_NAME = "text";
    SessionManager session;
    private final Response.Listener<String> mListener;
    private final File mFilePart;
    String app_key,api_firstname,api_lastname,api_username ,api_emailid, api_phonenumber,api_city, api_state, api_country, api_device_id, api_platform, api_social_id, api_social_type;
    HashMap<String, String> user;

    /**
     * Thirteen data arguments in a row are all Strings, so the compiler cannot catch swapped
     * arguments. A swap would silently send a value under the wrong form field.
     */
    public MultipartRequestCreateProfile(Activity activity, String url, Response.ErrorListener errorListener, Response.Listener<String> listener, File file, String firstname, String lastname, String username, String emailid, String phonenumber, String city, String state, String country, String device_id, String platform, String socialid, String Socialtype) {
        super(Method.POST, url, errorListener);
        session = new SessionManager(activity);
        mListener = listener;
        mFilePart = file;
        api_firstname = firstname;
        api_lastname = lastname;
        api_username = username;
        api_emailid = emailid;
        api_phonenumber = phonenumber;
        api_city = city;
        api_state = state;
        api_country = country;
        api_device_id = device_id;
        api_platform = platform;
        api_social_id = socialid;
        // The parameter Socialtype is stored as api_social_type and sent as the social_type part.
        api_social_type = Socialtype;
        Log.i("MultipartRequestcalled", "MultipartRequestcalled");
        // Runs last, because building reads every field assigned above.
        buildMultipartEntity();
    }

    private void buildMultipartEntity() {
        try{
            Log.i("Multipartbuildcalled", "Multipartbuildcalled");
            Log.i("profile_pic", "profile_pic" + mFilePart);
            Log.i("user_firstname", "user_firstname" + api_firstname);
            Log.i("api_lastname", "api_lastname" + api_lastname);
            Log.i("username", "username" + api_username);
            Log.i("username", "emailid" + api_emailid);
            Log.i("username", "phonenumber" + api_phonenumber);
            Log.i("username", "city" + api_city);
            Log.i("username", "state" + api_state);
            Log.i("username", "country" + api_country);
            Log.i("username", "device_id" + api_device_id);
            Log.i("username", "platform" + api_platform);
            Log.i("username", "api_social_id" + api_social_id);
            Log.i("username", "api_social_type" + api_social_type);
            // The image is sent under the form name user_pic, even though the log line above
            // labels it profile_pic.
            entity.addPart("user_pic", new FileBody(mFilePart));
            // Each text field becomes its own part, and the form names differ from the field
            // names. For example, api_phonenumber is sent as user_phno and api_emailid as
            // user_email.
            entity.addPart("user_firstname", new StringBody(api_firstname));
            entity.addPart("user_lastname", new StringBody(api_lastname));
            entity.addPart("user_username", new StringBody(api_username));
            entity.addPart("user_email", new StringBody(api_emailid));
            entity.addPart("user_phno", new StringBody(api_phonenumber));
            entity.addPart("user_city", new StringBody(api_city));
            entity.addPart("user_state", new StringBody(api_state));
            entity.addPart("user_country", new StringBody(api_country));
            entity.addPart("user_device_id", new StringBody(api_device_id));
            entity.addPart("user_platform", new StringBody(api_platform));
            entity.addPart("social_id", new StringBody(api_social_id));
            entity.addPart("social_type", new StringBody(api_social_type));

        }catch (Exception e){
            // Any exception is printed and swallowed. Parts added before it remain, the later ones
            // are lost, and the request is still sent.
            e.printStackTrace();
        }

    }

    @Override
    public String getBodyContentType() {
        // Returns the multipart content type together with the boundary of this request's entity.
        return entity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Writes the file and all text parts into an in-memory buffer. This happens again each
            // time Volley asks for the body.
            entity.writeTo(bos);
        } catch (IOException e) {
            // Only logged. The bytes written before the error are returned as the body.
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        Log.i("done UploadImage1ToServer", "done UploadImage1ToServer");
        // Uses the platform default charset and does not look at any charset in the response
        // headers.
        String parsed = new String(response.data);
        Log.i("response ", "response " + parsed.toString());
        return Response.success(parsed.toString(), getCacheEntry());
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        // A fixed application key is sent instead of a per-user token. The session object created
        // in the constructor is not read by this class.
        headers.put("Authorization", Webapis.app_default_key);
        headers.put("Accept", "multipart/form-data");
        headers.put("Content-Type", getBodyContentType());
        return headers;

    }

    @Override
    protected void deliverResponse(String response) {
        // Called by Volley on its delivery thread, with the String produced by
        // parseNetworkResponse.
        mListener.onResponse(response);
    }

    @Override
    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        return super.setRetryPolicy(retryPolicy);
    }


}
