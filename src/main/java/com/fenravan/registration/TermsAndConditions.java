/*
 * Shows a web page full screen in a WebView, and the user closes it with an image button. onCreate
 * wires up the views and calls showWebview, which first checks connectivity. When offline it only
 * shows an alert. When online it enables JavaScript, shows a progress dialog the user cannot
 * cancel, installs a WebViewClient that keeps link navigation inside the WebView and dismisses the
 * dialog when a page finishes, and then starts loading.
 */
package com.fenravan.registration;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.fenravan.R;
import com.fenravan.utils.ConnectionDetector;
import com.fenravan.utils.Helpers;

public class TermsAndConditions extends Activity implements View.OnClickListener    {

    ImageView terms_close_iv;
    WebView terms_wv;
    ConnectionDetector cd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_termsandconditions);

        cd=new ConnectionDetector(this);

        terms_close_iv=(ImageView)findViewById(R.id.terms_close_iv);
        terms_wv=(WebView)findViewById(R.id.terms_wv);

        terms_close_iv.setOnClickListener(this);
        showWebview();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.terms_close_iv:
                finish();
                break;

        }
    }

    public void showWebview()
    {
        // showWebview is called only from onCreate, so an offline start leaves the WebView blank
        // until the activity is opened again.
        if (!cd.isConnectingToInternet()) {
            Helpers.alertWithOk(this, getResources().getString(R.string.error_internet));
        }
        else
        {
            terms_wv.getSettings().setJavaScriptEnabled(true);
            try {
                showProgressDialog();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            terms_wv.setWebViewClient(new WebViewClient() {
                // Loading the URL into the same view and returning true keeps followed links
                // inside this WebView instead of handing them to another app.
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                public void onPageFinished(WebView view, String url) {
                    try {
                        // This runs for every finished page, including each link followed later,
                        // so dismiss is called again on the same dialog after the first page.
                        hidePDialog();
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });

            terms_wv.loadUrl("http://www.google.com");


        }
    }


    // Show ProgressDialog
    private void showProgressDialog() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getResources().getString(R.string.loading));
        pDialog.show();
        pDialog.setCancelable(false);

    }
    // Hide ProgressDialog
    public void hidePDialog() {
        // pDialog stays null when showProgressDialog was never reached, as in the offline case.
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }
    private ProgressDialog pDialog;
}
