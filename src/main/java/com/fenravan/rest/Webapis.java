/*
 * Holds the backend endpoints as static string constants, each made by appending a path to
 * BASE_URL when the class is initialised. The joins run only once, so setting the fenravan.server
 * property after Webapis is first used changes no endpoint. BASE_URL must end with a slash, as the
 * default does, because the paths are appended without one. The default key and the platform name
 * are plain constants for callers to send themselves.
 */
package com.fenravan.rest;

/**
 * The backend's addresses. Every endpoint lives under one base URL, taken from the system property
 * "fenravan.server" (this machine's replacement server by default).
 */
public class Webapis {

    public static final String BASE_URL = System.getProperty("fenravan.server", "http://127.0.0.1:8080/");

    /** Sent in the authorization header before the user has a token of their own. */
    public static final String app_default_key = "fenravan-app-default-key";
    /**
     * A plain constant; nothing in this class adds it to any request.
     */
    public static final String platform = "android";

    public static final String login = BASE_URL + "login";
    public static final String checkemail = BASE_URL + "checkemail";
    public static final String chkuserdata_signup = BASE_URL + "chkuserdata_signup";
    public static final String checkusernameexists = BASE_URL + "checkusernameexists";
    public static final String normalsignup = BASE_URL + "normalsignup";
    public static final String createprofile1 = BASE_URL + "createprofile1";
    public static final String verifyotp = BASE_URL + "verifyotp";
    public static final String resendotp = BASE_URL + "resendotp";
    public static final String forgot_pwd = BASE_URL + "forgot_pwd";
    public static final String changepwdbedefault = BASE_URL + "changepwdbedefault";
    public static final String getcountries = BASE_URL + "getcountries";
    public static final String contact_sync = BASE_URL + "contact_sync";
    public static final String getmatchedcontacts = BASE_URL + "getmatchedcontacts";
    public static final String sendfrndsuggreq = BASE_URL + "sendfrndsuggreq";
    public static final String getunmatchedcontacts = BASE_URL + "getunmatchedcontacts";
    public static final String sendcontactsuggreq = BASE_URL + "sendcontactsuggreq";
    public static final String getuserposts = BASE_URL + "getuserposts";
    public static final String addpost = BASE_URL + "addpost";
    public static final String get_postdata = BASE_URL + "get_postdata";
    public static final String get_allpost_comments = BASE_URL + "get_allpost_comments";
    public static final String update_post_actions = BASE_URL + "update_post_actions";
    public static final String hide_admin_posts = BASE_URL + "hide_admin_posts";
    public static final String getpolldata = BASE_URL + "getpolldata";
    public static final String userpoll = BASE_URL + "userpoll";
    public static final String getnewscategories2subcat = BASE_URL + "getnewscategories2subcat";
    public static final String getnewstypes = BASE_URL + "getnewstypes";
    public static final String getnews2typeid = BASE_URL + "getnews2typeid";
    public static final String geteditorialnews = BASE_URL + "geteditorialnews";
    public static final String get_user_freind_request = BASE_URL + "get_user_freind_request";
    public static final String change_friend_status = BASE_URL + "change_friend_status";
    public static final String get_user_notifications = BASE_URL + "get_user_notifications";
    public static final String get_otherprofile_data = BASE_URL + "get_otherprofile_data";
    public static final String search_globaluser = BASE_URL + "search_globaluser";
    public static final String newuserjoin_popup = BASE_URL + "newuserjoin_popup";
    public static final String getmyfriends = BASE_URL + "getmyfriends";
    public static final String getmymutedfriends = BASE_URL + "getmymutedfriends";
    /**
     * BlockedFriendsList pages through this endpoint by sending a "min" offset that grows by 10.
     */
    public static final String getmyblockedfriends = BASE_URL + "getmyblockedfriends";
    /**
     * BlockedFriendsList posts its unblock ("7") and delete ("8") actions here, with the chosen
     * ids as a JSON string.
     */
    public static final String friendsaction = BASE_URL + "friendsaction";
    public static final String all_friends_dbusers = BASE_URL + "all_friends_dbusers";
    public static final String updatelastseenstate = BASE_URL + "updatelastseenstate";
    public static final String updatesettings = BASE_URL + "updatesettings";
    public static final String changepwd = BASE_URL + "changepwd";
    public static final String logoutapi = BASE_URL + "logoutapi";
    public static final String userprofileupdate = BASE_URL + "userprofileupdate";
    public static final String profiledatacheck = BASE_URL + "profiledatacheck";
    public static final String email_phno_update = BASE_URL + "email_phno_update";
    public static final String updateuserprofilepic = BASE_URL + "updateuserprofilepic";

    /** Place name suggestions for utils.PlaceAPI. */
    public static final String place_autocomplete = BASE_URL + "place/autocomplete/json";
}
