/*
 * Persists login flags, coordinates and arbitrary key-value data in one private SharedPreferences
 * file, reusing a single Editor for every write. Each setter commits synchronously on the calling
 * thread, and each getter supplies a fixed default when the key is absent.
 */
package com.fenravan.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {

	SharedPreferences pref;
	SharedPreferences.Editor editor;
	int PRIVATE_MODE = Context.MODE_PRIVATE;
	private static final String PREF_NAME = "socioplanetpref";
	Context context;
	public static final String KEY_Latitude = "latitude", KEy_Logitude = "logitude";

	public SessionManager(Context context) {
		this.context = context;
		pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
	
		editor = pref.edit();
	}

	public void setLogin(String key, boolean state) {
		editor.putBoolean(key, state);
		editor.commit();
	}

	public boolean getLoginstate(String key) {
		return pref.getBoolean(key, false);
	}
	
	/**
	 * At commit the editor applies clear before any puts regardless of call order, so after logout
	 * every entry is gone except key, which is stored as false.
	 */
	public void logout(String key) {
		editor.putBoolean(key, false);
		editor.clear();
		editor.commit();
	}
	
	public void setlatitude(String lat) {
		editor.putString(KEY_Latitude, lat);
		editor.commit();
	}
	/**
	 * Coordinates are stored as strings; an unset value reads as "0".
	 */
	public String getlatitude() {
		return pref.getString(KEY_Latitude, "0");
	}
	public void setlogitude(String log) {
		editor.putString(KEy_Logitude, log);
		editor.commit();
	}
	public String getlogitude() {
		return pref.getString(KEy_Logitude, "0");
	}
	
	
	public void setStoreData(String key , String value) {
		editor.putString(key, value);
		editor.commit();
	}
	
	public String getStoreData(String key) {
		return pref.getString(key, "");
	}
	public void setIntstoreData(String key , int value) {
		editor.putInt(key, value);
		editor.commit();
	}
	
	public int getIntStoreData(String key) {
		return pref.getInt(key, 0);
	}
	
}
