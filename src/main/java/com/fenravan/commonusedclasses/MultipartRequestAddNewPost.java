/*
 * Builds a Volley POST request that uploads a new post as a multipart form with two file parts and
 * four text parts. The constructor stores its arguments and then fills one MultipartEntity. Volley
 * later reads that same entity through getHeaders, getBodyContentType and getBody, so the header
 * and the body share one boundary. The server reply's bytes become a String, which deliverResponse
 * hands to the caller's listener.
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
import com.fenravan.utils.SessionManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class MultipartRequestAddNewPost extends Request<String> {
    SessionManager session;
    /**
     * Created with the object, so its boundary is fixed once and appears in both the Content-Type
     * value and the written body.
     */
    private MultipartEntity entity = new MultipartEntity();
    private final Response.Listener<String> mListener;
    private final File mFilePart;
    private final File mVideoThumbnailpart;
    String app_key,api_title,api_desc,api_mediatype;


    public MultipartRequestAddNewPost(Activity activity, String url, Response.ErrorListener errorListener, Response.Listener<String> listener, File file, File videothumbnail, String tittle, String desccription, String mediatype) {
        super(Method.POST, url, errorListener);
        session = new SessionManager(activity);
        mListener = listener;
        mFilePart = file;
        mVideoThumbnailpart = videothumbnail;
        api_title = tittle;
        api_desc = desccription;
        api_mediatype = mediatype;
        Log.i("MultipartRequestcalled", "MultipartRequestcalled");
        // Must come after the assignments above, because building reads every one of those fields.
        buildMultipartEntity();
    }

    private void buildMultipartEntity() {
        try{
            Log.i("Multipartbuildcalled", "Multipartbuildcalled");
            Log.i("user_id", "user_id" + session.getStoreData("user_id"));
            Log.i("user_pic", "mFilePart" + mFilePart);
            Log.i("video_image", "video_image" + mVideoThumbnailpart);
            Log.i("post_title", "post_title" + api_title);
            Log.i("post_desc", "post_desc" + api_desc);
            Log.i("media_type", "media_type" + api_mediatype);
            // Parts are added in this order. If any line throws, the parts already added stay and
            // the rest are skipped.
            entity.addPart("user_pic", new FileBody(mFilePart));
            entity.addPart("video_image", new FileBody(mVideoThumbnailpart));
            // The user id is read from the session when the request is built, not when it is sent.
            // A later change in the session does not reach this body.
            entity.addPart("user_id", new StringBody(session.getStoreData("user_id")));
            entity.addPart("post_title", new StringBody(api_title));
            entity.addPart("post_desc", new StringBody(api_desc));
            entity.addPart("media_type", new StringBody(api_mediatype));

        }catch (Exception e){
            // The exception is only printed, so the request is still created and sent with
            // whatever parts were added before the failure.
            e.printStackTrace();
        }

    }

    @Override
    public String getBodyContentType() {
        // The value holds the multipart type plus the entity's boundary, which the server needs to
        // split the body.
        return entity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Serialises every part, including the full file contents, into memory on each call.
            entity.writeTo(bos);
        } catch (IOException e) {
            // On failure the bytes already written are still returned, so a partial body can be
            // sent.
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        Log.i("done UploadImage1ToServer", "done UploadImage1ToServer");
        // Decodes with the platform default charset and ignores any charset in the response
        // headers.
        String parsed = new String(response.data);
        Log.i("response ", "response " + parsed.toString());
        return Response.success(parsed.toString(), getCacheEntry());
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        // The stored session token is sent as the Authorization value exactly as stored, with no
        // scheme prefix added.
        headers.put("Authorization", session.getStoreData("user_app_token"));
        headers.put("Accept", "multipart/form-data");
        headers.put("Content-Type", getBodyContentType());
        return headers;

    }

    @Override
    protected void deliverResponse(String response) {
        // Volley calls this on its delivery thread after parseNetworkResponse succeeds. The
        // listener gets the raw response text.
        mListener.onResponse(response);
    }

    @Override
    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        return super.setRetryPolicy(retryPolicy);
    }


}
