package com.fenravan.commonusedclasses;

/**
 * Shows the "link" extra in a WebView: the same screen as WebViewDisplayPosts, started by the
 * news, poll and post rows.
 */
public class WebViewDisplay extends WebViewDisplayPosts {
}
