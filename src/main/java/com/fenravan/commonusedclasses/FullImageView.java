/*
 * Shows the image whose URL comes in the "imageurl" extra, loaded by Glide as a bitmap with a
 * default picture until it arrives, and lets the user move and zoom it by touch.
 */
package com.fenravan.commonusedclasses;

import android.app.Activity;
import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.fenravan.R;
import com.fenravan.zoom.CollageView;
import com.fenravan.zoom.MultiTouchListener;

public class FullImageView extends Activity{
    CollageView fullimageview_iv;
    String imagesource;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullimageview);

        fullimageview_iv = (CollageView)findViewById(R.id.fullimageview_iv);
        fullimageview_iv.setOnTouchListener(new MultiTouchListener());

        imagesource = getIntent().getStringExtra("imageurl");

        Glide.with(this).load(imagesource).asBitmap().placeholder(getResources().getDrawable(R.mipmap.icn_defaultpic)).into(fullimageview_iv);


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Ends the activity so the viewer is not kept on the back stack.
        finish();
    }
}
