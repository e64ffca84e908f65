package com.fenravan.zoom;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MultiTouchListenerTest {

    private static MotionEvent event(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void oneFingerDragsAndTwoFingersPinchTheView() {
        View view = new View(RuntimeEnvironment.getApplication());
        MultiTouchListener listener = new MultiTouchListener();

        listener.onTouch(view, event(MotionEvent.ACTION_DOWN, 100, 100));
        listener.onTouch(view, event(MotionEvent.ACTION_MOVE, 130, 80));
        assertEquals(30f, view.getTranslationX(), 0.01f);
        assertEquals(-20f, view.getTranslationY(), 0.01f);

        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        listener.onTouch(view, event(secondDown, 100, 100, 200, 100));
        listener.onTouch(view, event(MotionEvent.ACTION_MOVE, 50, 100, 250, 100));
        assertEquals(2f, view.getScaleX(), 0.01f);
        assertEquals(2f, view.getScaleY(), 0.01f);
        assertEquals(30f, view.getTranslationX(), 0.01f);
    }
}
