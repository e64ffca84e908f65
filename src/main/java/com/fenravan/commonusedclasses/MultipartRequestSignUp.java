package com.fenravan.commonusedclasses;

import android.app.Activity;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.fenravan.rest.Webapis;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Volley POST that signs a new user up as a multipart form: the profile picture, when there is one,
 * and eleven text fields. The result is the raw response body as a String.
 */
public class MultipartRequestSignUp extends Request<String> {
    private MultipartEntity entity = new MultipartEntity();
    private final Response.Listener<String> mListener;
    private final File mFilePart;
    String api_firstname, api_lastname, api_username, api_emailid, api_phonenumber, api_password, api_city, api_state, api_country, api_device_id, api_platform;

    /**
     * The String parameters after the file are positional and map one-to-one onto the form fields.
     */
    public MultipartRequestSignUp(Activity activity, String url, Response.ErrorListener errorListener, Response.Listener<String> listener, File file, String firstname, String lastname, String username, String emailid, String phonenumber, String password, String city, String state, String country, String device_id, String platform) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mFilePart = file;
        api_firstname = firstname;
        api_lastname = lastname;
        api_username = username;
        api_emailid = emailid;
        api_phonenumber = phonenumber;
        api_password = password;
        api_city = city;
        api_state = state;
        api_country = country;
        api_device_id = device_id;
        api_platform = platform;
        buildMultipartEntity();
    }

    /**
     * The part names are the server's form fields, as in createprofile1; the password goes under
     * "password", as at login. A sign-up without a picture sends no "user_pic" part.
     */
    private void buildMultipartEntity() {
        try {
            if (mFilePart != null) {
                entity.addPart("user_pic", new FileBody(mFilePart));
            }
            entity.addPart("user_firstname", new StringBody(api_firstname));
            entity.addPart("user_lastname", new StringBody(api_lastname));
            entity.addPart("user_username", new StringBody(api_username));
            entity.addPart("user_email", new StringBody(api_emailid));
            entity.addPart("user_phno", new StringBody(api_phonenumber));
            entity.addPart("password", new StringBody(api_password));
            entity.addPart("user_city", new StringBody(api_city));
            entity.addPart("user_state", new StringBody(api_state));
            entity.addPart("user_country", new StringBody(api_country));
            entity.addPart("user_device_id", new StringBody(api_device_id));
            entity.addPart("user_platform", new StringBody(api_platform));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getBodyContentType() {
        return entity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            entity.writeTo(bos);
        } catch (IOException e) {
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed = new String(response.data);
        Log.i("response ", "response " + parsed);
        return Response.success(parsed, getCacheEntry());
    }

    /**
     * No Content-Type here: Volley then sends getBodyContentType(), which carries the boundary.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        // No user token exists before sign-up: the app-wide default key authorises it.
        headers.put("Authorization", Webapis.app_default_key);
        return headers;
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
