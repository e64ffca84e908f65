/*
 * Callback contract through which a ScrollViewExt reports its new and previous x and y scroll
 * offsets.
 */
package com.fenravan.utils;

public interface ScrollViewListener {
	
    void onScrollChanged(ScrollViewExt scrollView,
                         int x, int y, int oldx, int oldy);
    
}
