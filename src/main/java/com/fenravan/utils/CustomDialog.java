/*
 * Wraps an Android Dialog that fills the screen with a translucent, title-less window showing an
 * animated loading GIF. All four constructors build the same dialog, and the one taking a time
 * also schedules its own dismissal. Callers construct it, call show, and later call dismis; the
 * auto-dismiss timer starts at construction, not at show.
 */
package com.fenravan.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Window;

import com.fenravan.R;

public class CustomDialog {
	private final Dialog dialog;

	public CustomDialog(Context c, boolean cancelable, String text) {
		dialog = new Dialog(c,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		// Window features must be requested before setContentView, or the Dialog throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_gifview);
		dialog.setCancelable(cancelable);
		
		
		// The cast requires the view with id gif1 in layout_gifview to be a GifMovieView.
		GifMovieView gif1 = (GifMovieView) dialog.findViewById(R.id.gif1);
		gif1.setMovieResource(R.drawable.loading_shop);
	}


	public CustomDialog(Context c, boolean cancelable, String text, int textColor) {
		dialog = new Dialog(c,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_gifview);
		dialog.setCancelable(cancelable);
		
		
		GifMovieView gif1 = (GifMovieView) dialog.findViewById(R.id.gif1);
		gif1.setMovieResource(R.drawable.loading_shop);

	}

	public CustomDialog(Context c, boolean cancelable, String text, int textColor,int time) {
		 
		dialog = new Dialog(c,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_gifview);
		dialog.setCancelable(cancelable);
		
		
		GifMovieView gif1 = (GifMovieView) dialog.findViewById(R.id.gif1);
		gif1.setMovieResource(R.drawable.loading_shop);
		
		
		// Dismiss automatically after the given delay in milliseconds
		final Handler handler = new Handler();
		// The no-argument Handler binds to the calling thread's Looper, so this constructor must
		// run on a thread that has one, such as the main thread; the isShowing check makes the run
		// do nothing if the dialog is not showing.
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		};

		// Removes the pending runnable on any dismissal, so closing early, e.g. after 500 ms of a
		// 3000 ms time, leaves no callback queued.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				handler.removeCallbacks(runnable);
			}
		});

		// The delay counts from construction: with time 3000 and show called 4000 ms later, the
		// runnable has already run, found nothing showing, and the dialog then stays up until
		// dismissed.
		handler.postDelayed(runnable, time);
	}

	public CustomDialog(Context c,boolean cancelable){
		dialog = new Dialog(c,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_gifview);
		dialog.setCancelable(cancelable);
		
		
		GifMovieView gif1 = (GifMovieView) dialog.findViewById(R.id.gif1);
		gif1.setMovieResource(R.drawable.loading_shop);
		
	}
	public void show() {
		dialog.show();
	}

	public void dismis() {

		if (dialog != null) {
			dialog.dismiss();
		}
		try {
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
