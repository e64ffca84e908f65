/*
 * Groups fixed string constants into three nested interfaces: Facebook field and permission names
 * with picture address parts, a large set of key names for user, session, notification,
 * screen-state and badge-count values, and one common flag key. Interface fields are implicitly
 * public, static and final, so the constants are read as AppStrings.session.city and the like and
 * are inlined where used. The string value, not the constant name, is the actual key text, so
 * renaming a constant changes nothing stored, while changing a value does.
 */
package com.fenravan.utils;

public class AppStrings {
	/**
	 * fb_email and fb_emailreadper both hold "email", so they are interchangeable wherever used.
	 */
	public interface FacebookTags {
		public static final String fb_id = "id";
		public static final String fb_name = "name";
		public static final String fb_email = "email";
		public static final String fb_emailreadper = "email";
		public static final String fb_publicprofile = "public_profile";
		public static final String user_friends = "user_friends";
		public static final String fb_gender = "gender";
		/**
		 * With a user id placed between them, these two parts form a Graph profile picture address
		 * that asks for the large size.
		 */
		public static final String fb_profilepic_link = "https://graph.facebook.com/";
		public static final String fb_profilepic_type = "/picture?type=large";

	}

	/**
	 * Several values differ from their constant names, e.g. app_user_id is "user_id",
	 * friends_skipstatus is "status", userpostexistornotapistatus is "apistatus" and
	 * signup_password_viewhide is "signup_password"; search for the value, not the name, when
	 * tracing a key in stored data.
	 */
	public interface session {

		public static final String Is_Login = "islogin";
		public static final String login_type = "login_type";
		public static final String device_id = "deviceid";
		public static final String phoneNo = "phoneNo";
		public static final String user_email = "user_email";
		public static final String user_username = "user_username";
		public static final String user_firstname = "user_firstname";
		public static final String user_lastname = "user_lastname";
		public static final String password_viewhide = "password_viewhide";	
		public static final String signup_password_viewhide = "signup_password"; 
		public static final String signup_confirmpassword_viewhide = "signup_confirmpassword";
		public static final String social_username = "social_username";
		public static final String social_photourl = "social_photourl";
		public static final String social_email = "social_email";
		/**
		 * state, country and city are separate keys from address_state, address_country and
		 * address_city, so each pair addresses two distinct entries.
		 */
		public static final String state = "state";
		public static final String app_user_id = "user_id";
		public static final String user_app_token = "user_app_token";
		public static final String address_country = "address_country";
		public static final String address_city = "address_city";
		public static final String address_state = "address_state";
		public static final String country = "country";
		public static final String city = "city";
		public static final String userpostexistornotapistatus = "apistatus";


		public static final String thumb_profile = "thumb-profile";
		public static final String smallest_profile = "smallest-profile";
		public static final String middle_profile = "middle-profile";
		public static final String small_profile = "small-profile";
		public static final String profile_big = "profile_big";

		

		public static final String noti_id = "noti_id";
		public static final String noti_type = "noti_type";
		public static final String noti_message = "noti_message";
		public static final String noti_frduserid = "noti_frduserid";
		public static final String noti_frdusername = "noti_frdusername";
		public static final String noti_frdprofilepic_url = "noti_frdprofilepic_url";
		public static final String noti_frdlocation = "noti_frdlocation";
		public static final String noti_seenstatus = "noti_seenstatus";
		public static final String search_keyword = "search_keyword";


		public static final String addpost_firsttimestatus = "firsttime";
		
		public static final String last_seen_state = "last_seen_state";
		public static final String groupchat_state = "groupchat_state";
		public static final String individualchat_state = "individualchat_state";
		public static final String groupjoinreq_state = "groupjoinreq_state";
		
		public static final String transparentview_state = "transparentview_state";
		
		
		 public static final String frnd_req_notify_status = "frnd_req_notify_status";
		public static final String frnd_profile_edit_notify_state = "frnd_profile_edit_notify_state";
		
		
		public static final String friendssuggestions_state = "friendssuggestions_state";
		public static final String visiblefragment = "visiblefragment";
		public static final String contact_sugg_screen_state = "contact_sugg_screen_state";
		public static final String friends_skipstatus = "status";
		
		public static final String frnd_sugg_screen_state = "frnd_sugg_screen_state";
		public static final String contact_skipstatus = "contact_skipstatus";
		
		/**
		 * Each badge count has its own key, so writing or resetting one leaves the others
		 * untouched.
		 */
		public static final String badgecount_notifications = "badgecount_notifications";
		public static final String badgecount_news = "badgecount_news";
		public static final String badgecount_chat = "badgecount_chat";
		public static final String badgecount_invitations = "badgecount_invitations";
		public static final String badgecount_polls = "badgecount_polls";

		public static final String polls_state = "polls_state";
		public static final String badgecount_posts = "badgecount_posts";
		
	}
	
	/**
	 * Nothing in the type system separates these namespaces, so a value equal to one in session
	 * would address the same stored entry.
	 */
	public interface commonTags {
		public static final String google_loginstate = "google_loginstate";
		
	}
}
