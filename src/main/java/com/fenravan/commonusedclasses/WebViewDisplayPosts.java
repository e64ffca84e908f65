/*
 * An Activity that shows the web address passed in the "link" intent extra inside a full-screen
 * WebView, with a back image that closes the screen. onCreate reads the link and its extension,
 * then calls loadWebViewURL. That method configures the WebView, shows a progress dialog and
 * installs a client that keeps navigation inside the view. It then rejects any link that is not
 * http or https. Links with certain document extensions are loaded through an embedded online
 * document viewer, and all others load directly.
 */
package com.fenravan.commonusedclasses;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.fenravan.R;
import com.fenravan.utils.ConnectionDetector;
import com.fenravan.utils.Helpers;

public class WebViewDisplayPosts extends Activity implements View.OnClickListener {
    private static final String TAG = "WebViewDisplay";
    ImageView webview_back_iv;
    ConnectionDetector con;
    WebView webview_wb;
    String link,url_extension;
    /**
     * Created in loadWebViewURL. It is dismissed either when a page finishes loading or when the
     * link is rejected.
     */
    private ProgressDialog progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webbrowser);
        con = new ConnectionDetector(this);
        webview_back_iv =(ImageView)findViewById(R.id.webview_back_iv);
        webview_wb = (WebView)findViewById(R.id.webview_wb);
        // The value is null if the extra is missing. isWebUrl later treats that as an unsupported
        // link.
        link = getIntent().getStringExtra("link");
        Log.e(TAG, "onCreate: link :" +link);
        // loadWebViewURL calls equals on this value for any http or https link, so it must be
        // non-null by then.
        url_extension = Helpers.getStringExtension(link);
        Log.e(TAG, "onCreate: url_extension : "+url_extension );
        webview_back_iv.setOnClickListener(this);
        loadWebViewURL();
    }

    @Override
    public void onClick(View v) {
        // Only the back image is handled, and tapping it finishes the Activity.
        switch (v.getId()){
            case R.id.webview_back_iv:
                finish();
                break;
        }
    }

    public void loadWebViewURL(){

        WebSettings settings = webview_wb.getSettings();
        settings.setJavaScriptEnabled(true);
        // Blocks the WebView from reading the device file system.
        settings.setAllowFileAccess(false);
        // Together with the wide viewport, pages start zoomed out to fit the screen width.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        //Zoomin and Zoom out control enable...
        settings.setBuiltInZoomControls(true);
        // Pinch zoom works, but the on-screen zoom buttons stay hidden.
        settings.setDisplayZoomControls(false);

        webview_wb.getSettings().setUseWideViewPort(true);
        webview_wb.getSettings().setLoadWithOverviewMode(true);

        // Text autosizing layout where supported
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview_wb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }

        // Scrollbars overlay the content at the view's edge
        webview_wb.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        // Shown before any load starts and kept open until onPageFinished.
        progressBar = ProgressDialog.show(this, "", "Loading...");
        webview_wb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i(TAG, "Processing webview url click...");
                view.loadUrl(url);
                // Loading the URL here and returning true keeps every followed link inside this
                // WebView instead of handing it to another app.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i(TAG, "Finished loading URL: " +url);
                // onPageFinished can fire many times, once for each redirect or followed link. The
                // check avoids dismissing a dialog that is already gone.
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Errors are only logged, so closing the dialog still depends on onPageFinished.
                Log.e(TAG, "Error: " + description);
            }
        });

        // The dialog is already showing at this point, so it has to be dismissed before returning
        // or it would stay open.
        if (!isWebUrl(link)) {
            Log.e(TAG, "Unsupported link: " + link);
            if (progressBar.isShowing()) {
                progressBar.dismiss();
            }
            return;
        }

        // The comparison is case-sensitive. A link ending in "pdf" goes through the viewer, while
        // one ending in "PDF" loads directly.
        if (url_extension.equals("pdf")  || url_extension.equals("xlsx") || url_extension.equals("txt") || url_extension.equals("docx") || url_extension.equals("pptx") || url_extension.equals("ppt")) {
            // The original link becomes the viewer's url parameter, so the document is rendered as
            // a web page instead of being downloaded.
            webview_wb.loadUrl("http://docs.google.com/gview?embedded=true&url=" + link);
        } else {
            webview_wb.loadUrl(link);
        }

    }

    private static boolean isWebUrl(String value) {
        if (value == null) {
            return false;
        }
        String scheme = Uri.parse(value.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
