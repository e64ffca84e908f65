/*
 * An ImageView subclass with no behaviour of its own: each constructor passes its context,
 * attributes and default style attribute straight to ImageView, so layouts can inflate it.
 */
package com.fenravan.zoom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The full-screen image's view; MultiTouchListener moves and scales it.
 */
public class CollageView extends ImageView {

    public CollageView(Context context) {
        super(context);
    }

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
