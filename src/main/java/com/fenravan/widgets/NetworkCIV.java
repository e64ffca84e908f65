package com.fenravan.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The profile picture's view: a plain ImageView that layouts name.
 */
public class NetworkCIV extends ImageView {

    public NetworkCIV(Context context) {
        super(context);
    }

    public NetworkCIV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkCIV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
