package com.fenravan.zoom;

import android.view.MotionEvent;
import android.view.View;

/**
 * One finger drags the touched view; two fingers pinch it larger or smaller.
 */
public class MultiTouchListener implements View.OnTouchListener {

    private float lastRawX, lastRawY;
    private boolean anchored;
    private float pinchStartSpacing, pinchStartScale;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                anchor(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pinchStartSpacing = spacing(view, event);
                pinchStartScale = view.getScaleX();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the view goes on dragging from where it is.
                anchored = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    if (pinchStartSpacing > 0) {
                        float scale = pinchStartScale * spacing(view, event) / pinchStartSpacing;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                } else if (!anchored) {
                    anchor(event);
                } else {
                    // Raw screen coordinates: the view moves under the finger.
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastRawX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastRawY);
                    anchor(event);
                }
                break;
        }
        return true;
    }

    private void anchor(MotionEvent event) {
        lastRawX = event.getRawX();
        lastRawY = event.getRawY();
        anchored = true;
    }

    /**
     * The distance between the first two fingers on the screen: the event's coordinates are the view's
     * own, shrunk by its scale.
     */
    private static float spacing(View view, MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.hypot(dx, dy) * view.getScaleX();
    }
}
