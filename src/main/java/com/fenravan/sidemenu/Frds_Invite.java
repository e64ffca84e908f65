/*
 * Shows a screen of five invite targets and, when the device is online at view creation, downloads
 * the user's profile image from the URL stored in the session into a file on external storage
 * while a progress dialog is up. Each tap checks connectivity and then builds a share carrying the
 * same invite text: share_content, from, then the session's first name, last name and username.
 * That share goes to a Facebook ShareDialog, a PlusShare intent, or an ACTION_SEND intent aimed at
 * one matching app. profile_Id, set in onCreateView, is the shared state linking the downloader's
 * output file to getProfileImagePath, so the image path is right only after that download has run.
 * List-specific options menu items are hidden while this screen shows.
 */
package com.fenravan.sidemenu;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.widget.ProfilePictureView;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.plus.PlusShare;
import com.fenravan.R;
import com.fenravan.utils.ConnectionDetector;
import com.fenravan.utils.Helpers;
import com.fenravan.utils.SessionManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class Frds_Invite extends Fragment implements View.OnClickListener {
	
	public static final int progress_bar_type = 0;
	private ProgressDialog pDialog;
	private LayoutInflater inflater;
	ConnectionDetector con;
	SessionManager session;
	LinearLayout frds_invite_fb_ll,frds_invite_google_ll,frds_invite_twitter_ll,
				 frds_invite_whatsapp_ll,frds_gmail_ll;
	ProgressDialog pd;
	String profile_Id;
	private View view;

	private NotificationManager mNotifyManager;
	private NotificationCompat.Builder mBuilder;
	
	//Facebook
	CallbackManager callbackManager;
	ShareDialog shareDialog;
	/**
	 * Set to this fragment each time onCreateView runs, so it refers to the most recently created
	 * view.
	 */
	public static Frds_Invite instance;

	public Frds_Invite() {
		// Lets the host call onPrepareOptionsMenu for this fragment, which hides the list-specific
		// items below.
		setHasOptionsMenu(true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		this.inflater = inflater;
		// Runs before the ShareDialog below is built, so the SDK is initialised before any
		// Facebook object is made.
		facebookSDKInitialize();
		view = inflater.inflate(R.layout.frag_frds_invite, container, false);

		instance = this;
		setHasOptionsMenu(true);
		con = new ConnectionDetector(getActivity());
		session = new SessionManager(getActivity());
		shareDialog = new ShareDialog(this);

		
		/*
		 * Get the layout id's...
		 */
		frds_invite_fb_ll = (LinearLayout)view.findViewById(R.id.frds_invite_fb_ll);
		frds_invite_google_ll = (LinearLayout)view.findViewById(R.id.frds_invite_google_ll);
		frds_invite_twitter_ll = (LinearLayout)view.findViewById(R.id.frds_invite_twitter_ll);
		frds_invite_whatsapp_ll = (LinearLayout)view.findViewById(R.id.frds_invite_whatsapp_ll);
		frds_gmail_ll = (LinearLayout)view.findViewById(R.id.frds_gmail_ll);
		
		/*
		 * Set listener for the layout id's 
		 */
		
		frds_invite_fb_ll.setOnClickListener(this);
		frds_invite_google_ll.setOnClickListener(this);
		frds_invite_twitter_ll.setOnClickListener(this);
		frds_invite_whatsapp_ll.setOnClickListener(this);
		frds_gmail_ll.setOnClickListener(this);

		
		/**
		 * Download the image file...
		 */
		
		if (con.isConnectingToInternet()) {
			Log.e(ProfilePictureView.TAG, "onCreateView: calledinvitefrdsdownload");
			 String profile_url = session.getStoreData("middle-profile");
			Log.e(ProfilePictureView.TAG, "onCreateView: profile_url :"+profile_url);

			 // The whole URL, with every character but letters, digits and "_" made "_", is the
			 // file key, so another image never reuses this one's file. A null stored URL
			 // throws here.
			 profile_Id = profile_url.replaceAll("\\W", "_");

			// The dialog is always dismissed by onPostExecute, because doInBackground catches
			// every exception and returns normally.
			showPDialog();
			// Spaces in the URL are sent as %20, for example "a b.jpg" becomes "a%20b.jpg".
			// profile_Id was built from the unencoded URL, so the file key does not change.
			new DownloadFileFromURL().execute(profile_url.replace(" ", "%20"),
					"post");

		} 

		
		return view;
	}

	public static void init() {
	}

	@Override
	public void onClick(View v) {

		// Only the five layouts registered above use this listener. Each case follows one rule:
		// share only when connected, otherwise show the error_internet alert.
		switch (v.getId()) {
		case R.id.frds_invite_fb_ll:
			if (con.isConnectingToInternet()) {
				facebookShare();
			}
			else{
				Helpers.alertWithOk(getActivity(), getActivity().getResources().getString(R.string.error_internet));
			}
			break;
			
		case R.id.frds_invite_google_ll:
			
			if (con.isConnectingToInternet()) {
				shareGooglePlus();
	
			}
			else{
				Helpers.alertWithOk(getActivity(), getActivity().getResources().getString(R.string.error_internet));
			}
	
			break;
			
		case R.id.frds_invite_twitter_ll:
			
			if (con.isConnectingToInternet()) {
				shareTwitter();
			}
			else{
				Helpers.alertWithOk(getActivity(), getActivity().getResources().getString(R.string.error_internet));
			}
			break;
			
		case R.id.frds_invite_whatsapp_ll:
			
			if (con.isConnectingToInternet()) {
				shareWhatsApp();
			}
			else{
				Helpers.alertWithOk(getActivity(), getActivity().getResources().getString(R.string.error_internet));
			}
			break;
			
		case R.id.frds_gmail_ll:
			
			if (con.isConnectingToInternet()) {
				shareGmail();
			}
			else{
				Helpers.alertWithOk(getActivity(), getActivity().getResources().getString(R.string.error_internet));
			}
			break;

			
		default:
			break;
		}
		
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		/*
		 * For Friends List Menu
		 */
		menu.findItem(R.id.options_friendsmute).setVisible(false);
		menu.findItem(R.id.options_friendsblock).setVisible(false);
		menu.findItem(R.id.options_friendsdelete).setVisible(false);

		/*
		 * For Muted List Menu
		 */
		menu.findItem(R.id.options_mutedunmute).setVisible(false);
		menu.findItem(R.id.options_mutedblock).setVisible(false);
		menu.findItem(R.id.options_muteddelete).setVisible(false);

		/*
		 * For Blocked List Menu
		 */
		menu.findItem(R.id.options_blockedunblock).setVisible(false);
		menu.findItem(R.id.options_blockeddelete).setVisible(false);
		
		menu.findItem(R.id.options_home_chatlist_impmessage).setVisible(false);
	
	}
	
	/**
	 * Background Async Task to download file
	 * */
	class DownloadFileFromURL extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Downloading file in background thread
		 * */
		@Override
		protected String doInBackground(String... f_url) {
			// The content length comes from one connection, while the bytes are read from a second
			// stream opened by url.openStream, buffered at 8192 bytes.
			int count;
			File pdfFile = null;
			InputStream input = null;
			OutputStream output = null;
			try {
				URL url = new URL(f_url[0]);
				String s = f_url[1];
				URLConnection conection = url.openConnection();
				conection.connect();
				int lenghtOfFile = conection.getContentLength();
				input = new BufferedInputStream(url.openStream(),
						8192);

				String extStorageDirectory = Environment
						.getExternalStorageDirectory().toString();
				// mkdir returns false when the folder already exists, and that result is ignored,
				// so a second run proceeds the same way.
				File folder = new File(extStorageDirectory, "FenraVan");
				folder.mkdir();
				pdfFile = new File(folder, "posts" + profile_Id);
					// An existing file with the same key, the same image URL, is reused and not
					// downloaded again.
					if (!pdfFile.exists()) {
					
					try {
						pdfFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}

					output = new FileOutputStream(pdfFile);
					byte data[] = new byte[1024];

					long total = 0;

					// Copies in 1024-byte chunks until read returns -1 at end of stream.
					while ((count = input.read(data)) != -1) {
						total += count;

						// Percent of the content length received so far: 4096 of 16384 bytes gives
						// (4096*100)/16384 = 25. onProgressUpdate does nothing with it.
						publishProgress("" + (int) ((total * 100) / lenghtOfFile));

						output.write(data, 0, count);

					}

					output.flush();

					output.close();

					input.close();
				}

			} catch (Exception e) {
				Log.e("Error: ", e.getMessage());
				// Once pdfFile is set only the download itself can fail: the streams are closed
				// and the file it began is deleted, so the next opening fetches it again.
				Helpers.discardDownload(input, output, pdfFile);
			}

			// Always null; onPostExecute ignores its argument and only hides the dialog.
			return null;

		}

		@Override
		protected void onProgressUpdate(String... progress) {
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			// dismiss the dialog after the file was downloaded
			hidePDialog();
		}

	}
	
	public void facebookShare() {
		// If the image file cannot be read, for example when no download ran, getBitmap throws
		// IOException, which is caught here, and no dialog opens.
		Uri image_path = getProfileImagePath();
		   //To convert Uri path to Bitmap
		   Bitmap bitmap;
		try {
			bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), image_path);
			 ShareDialog(bitmap); 
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	
	
	public void shareTwitter(){
		// Stays false unless a matching activity is launched, which triggers the no-app alert
		// below.
		boolean twitterappstatus = false;
		
		Uri image_path = getProfileImagePath();
		
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, 
				(getResources().getString(R.string.share_content)+"\n\n"+
				getResources().getString(R.string.from)+"\n"+
				session.getStoreData("user_firstname")+" "+
				session.getStoreData("user_lastname")+"\n"+
				"("+session.getStoreData("user_username")+")"));
		
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, 
				getResources().getString(R.string.share_subject));
		shareIntent.putExtra(Intent.EXTRA_STREAM,image_path);
		
		// Lists every activity that accepts this ACTION_SEND. The first whose class name contains
		// "twitter" receives the intent explicitly.
		List<ResolveInfo> activityList = getActivity().getPackageManager().queryIntentActivities(shareIntent, 0);
		for (final ResolveInfo app : activityList) {
			
			if((app.activityInfo.name).contains("twitter")){
				final ActivityInfo activity = app.activityInfo;
				final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
				shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				// setFlags replaces any earlier flags; the target opens in a new task.
				shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				shareIntent.setComponent(name);
				startActivity(shareIntent);
				
				twitterappstatus = true;
				
				break;
				
			}
			
		}
		
		if(!twitterappstatus){
			Helpers.alertWithOk(getActivity(),getResources().getString(R.string.notwitterapp));
		}
	
	}
	public void shareWhatsApp() {
		PackageManager pm = getActivity().getPackageManager(); 
		
		try {


			Uri image_path = getProfileImagePath();
			
			Intent waIntent = new Intent(Intent.ACTION_SEND);
			waIntent.setType("text/plain");
			String text = (getResources().getString(R.string.share_content)+"\n\n"+
					getResources().getString(R.string.from)+"\n"+
					session.getStoreData("user_firstname")+" "+
					session.getStoreData("user_lastname")+"\n"+
					"("+session.getStoreData("user_username")+")");

			try {
				// A missing package only prints a stack trace here. The failure shows later, when
				// startActivity throws, and the outer catch turns it into a toast.
				pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			waIntent.setPackage("com.whatsapp");

			waIntent.putExtra(Intent.EXTRA_TEXT, text);
			waIntent.putExtra(Intent.EXTRA_STREAM,image_path);
			// Replaces the earlier text/plain type, so the intent is sent as image/jpeg with the
			// text and stream extras.
			waIntent.setType("image/jpeg");
			// Grants the receiving app read access to the Uri in EXTRA_STREAM.
			waIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			
			startActivity(waIntent);

		} catch(Exception e)
		  {
			// Shown for any exception in this block, including one from getProfileImagePath or
			// startActivity.
			Toast toast = Toast.makeText(getActivity(), "WhatsApp not Installed", Toast.LENGTH_SHORT);
			toast.show();
		  }

	} 

	public void shareGooglePlus(){
		
		Uri image_path = getProfileImagePath();
		// PlusShare.Builder builds the intent from the invite text and a fixed content URL. It is
		// started with request code 1.
		Intent shareIntent = new PlusShare.Builder(getActivity())
		.setType("text/plain")
		.setText(getResources().getString(R.string.share_content)+"\n\n"+
				getResources().getString(R.string.from)+"\n"+
				session.getStoreData("user_firstname")+" "+
				session.getStoreData("user_lastname")+"\n"+
				"("+session.getStoreData("user_username")+")")
		.setContentUrl(Uri.parse("https://developers.google.com/+/"))
		.getIntent();

		startActivityForResult(shareIntent, 1);
		
	}
	
	//Share Gmail
	public void shareGmail(){

		boolean gmailappstatus = false;
		
		
		Uri image_path = getProfileImagePath();
		
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, 
				(getActivity().getResources().getString(R.string.share_content)+"\n\n"+
				 getResources().getString(R.string.from)+"\n"+
				session.getStoreData("user_firstname")+" "+
				session.getStoreData("user_lastname")+"\n"+
				"("+session.getStoreData("user_username")+")"));
		
		// The subject is app_name, whereas shareTwitter uses share_subject.
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, 
				getResources().getString(R.string.app_name));
		shareIntent.putExtra(Intent.EXTRA_STREAM,image_path);
		
		List<ResolveInfo> activityList = getActivity().getPackageManager().queryIntentActivities(shareIntent, 0);
		for (final ResolveInfo app : activityList) {
			
			// Matches on "com.google.android.gm" inside the activity class name; the first match
			// receives the intent and the loop stops.
			if((app.activityInfo.name).contains("com.google.android.gm")){
				final ActivityInfo activity = app.activityInfo;
				final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
				shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				shareIntent.setComponent(name);
				startActivity(shareIntent);
				
				gmailappstatus = true;
				
				break;
				
			}
			
		}
		
		if(!gmailappstatus){
			Helpers.alertWithOk(getActivity(), getResources().getString(R.string.nogmailapp));
		}
	
	
	}
	

	/**
	 * To get the Profile Image URI path
	 * 
	 * @return file URI of the downloaded profile image
	 */
	public Uri getProfileImagePath() {

		// finding the sdcard path
		String extStorageDirectory = Environment.getExternalStorageDirectory()
				.toString();
		Log.e(ProfilePictureView.TAG, "view: " + extStorageDirectory);

		// Must match the download target in DownloadFileFromURL, folder "FenraVan" plus "posts"
		// + profile_Id. If no download ran, profile_Id is still null and the path ends in
		// "postsnull".
		File folder = new File(extStorageDirectory, "FenraVan/posts"+profile_Id);
		Log.e(ProfilePictureView.TAG, "view: folder " + folder);
		
		Uri path = Uri.fromFile(folder);

		return path;
	}
	
	protected void facebookSDKInitialize() {
		// Initialise the SDK before adding any other Facebook-specific code in
		// your activity
		FacebookSdk.sdkInitialize(FacebookSdk.getApplicationContext());

		// A new CallbackManager is created on each onCreateView, since that is where this method
		// is called.
		callbackManager = CallbackManager.Factory.create();
	 
	}
	
	
	/**
	 * Builds link content with a title, the invite text as its quote, a description and the
	 * share_link URL. shareDialog, created in onCreateView, then presents it.
	 */
	public void ShareDialog(Bitmap path){
		
    	ShareLinkContent content = new ShareLinkContent.Builder()
        .setContentTitle("Socio Playstore link")
        .setQuote(getActivity().getResources().getString(R.string.share_content)+"\n\n"+
				getResources().getString(R.string.from)+"\n"+
      		   session.getStoreData("user_firstname")+" "+
      		   session.getStoreData("user_lastname")+"\n"+
      		   "("+session.getStoreData("user_username")+")")
        .setContentDescription("Click to download..")
        .setContentUrl(Uri.parse(getActivity().getResources().getString(R.string.share_link)))
        .build();

		shareDialog.show(content);
	}
	
	
	
	
	
	// Show progress bar
	public void showPDialog() {
		// Shows a dialog with an empty title and stores it in pd, so hidePDialog can dismiss it
		// later.
		pd = ProgressDialog.show(getActivity(), "",
				getResources().getString(R.string.shareloading));
	}
	
	// Hide Progress bar
	public void hidePDialog() {
		// The null check covers a call made before showPDialog has ever run.
		if (pd != null) {
			pd.dismiss();
		}
	}


}
