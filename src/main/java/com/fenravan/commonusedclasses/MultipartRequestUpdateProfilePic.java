package com.fenravan.commonusedclasses;

import android.app.Activity;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.fenravan.utils.SessionManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Volley POST that replaces the signed-in user's profile picture: a multipart form with the picture
 * and the user id. The result is the raw response body as a String.
 */
public class MultipartRequestUpdateProfilePic extends Request<String> {
    SessionManager session;
    private MultipartEntity entity = new MultipartEntity();
    private final Response.Listener<String> mListener;
    private final File mFilePart;

    public MultipartRequestUpdateProfilePic(Activity activity, String url, Response.ErrorListener errorListener, Response.Listener<String> listener, File file) {
        super(Method.POST, url, errorListener);
        session = new SessionManager(activity);
        mListener = listener;
        mFilePart = file;
        buildMultipartEntity();
    }

    /**
     * The picture goes under "user_pic", the name the sign-up and post uploads use for their file.
     */
    private void buildMultipartEntity() {
        try {
            entity.addPart("user_pic", new FileBody(mFilePart));
            entity.addPart("user_id", new StringBody(session.getStoreData("user_id")));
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
        headers.put("Authorization", session.getStoreData("user_app_token"));
        return headers;
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
