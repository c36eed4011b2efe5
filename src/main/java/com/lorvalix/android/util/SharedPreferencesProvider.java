package com.lorvalix.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Uses three preference files: authPreferences for credentials, userDataPreferences for profile
 * data and the last login email, and tutorialToken for per-key tutorial flags.
 */
public class SharedPreferencesProvider {

	public static final String TAG = "fanatic debug";

	/**
	 * Clearing writes "" or 0 rather than removing keys, so getters return the same defaults as
	 * when nothing was stored. The login email is not cleared here.
	 */
	public static void clearAuthData(Context context) {
		clearFanId(context);
		clearLoginToken(context);
		clearTwitterSecret(context);
		clearTwitterToken(context);
		clearUserData(context);
	}
	
	public static void clearUserData(Context context) {
		clearFanName(context);
		clearFanLogo(context);
	}

	/**
	 * Persist in shared preferences the fan's loginToken for later api calls.
	 * 
	 * @param context
	 * @param token
	 */
	public static void storeLoginToken(Context context, String token) {
		SharedPreferences preferences = context.getSharedPreferences(
				"authPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("authLoginToken", token);
		// commit writes synchronously on the calling thread.
		editor.commit();
	}

	/**
	 * @param context
	 * @return The fan's login token
	 */
	public static String getLoginToken(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"authPreferences", Context.MODE_PRIVATE);
		// Returns "" both when nothing was stored and after clearing, so callers cannot tell the
		// two apart.
		return preferences.getString("authLoginToken", "");
	}

	/**
	 * @param context
	 * 
	 */
	private static void clearLoginToken(Context context) {
		storeLoginToken(context, "");
	}

	/**
	 * Persist in shared preferences the fan's fanid for later api calls.
	 * 
	 * @param context
	 * @param fanId
	 */
	public static void storeFanId(Context context, int fanId) {
		SharedPreferences preferences = context.getSharedPreferences(
				"authPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("authFanId", fanId);
		editor.commit();
	}

	/**
	 * @param context
	 * @return The fan's id
	 */
	public static int getFanId(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"authPreferences", Context.MODE_PRIVATE);
		// 0 means no fan id; clearFanId stores 0.
		return preferences.getInt("authFanId", 0);
	}

	/**
	 * @param context
	 * 
	 */
	private static void clearFanId(Context context) {
		storeFanId(context, 0);
	}

	/**
	 * Persist in shared preferences the fan's twitter token for later api calls.
	 * 
	 * @param context
	 * @param token
	 */
	public static void storeTwitterToken(Context context, String token) {
		SharedPreferences preferences = context.getSharedPreferences(
				"authPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("authTwitterToken", token);
		editor.commit();
	}

	/**
	 * @param context
	 * @return The fan's twitter login token
	 */
	public static String getTwitterToken(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"authPreferences", Context.MODE_PRIVATE);
		// ViewUtil treats a blank token as not connected to Twitter.
		return preferences.getString("authTwitterToken", "");
	}

	/**
	 * @param context
	 * 
	 */
	private static void clearTwitterToken(Context context) {
		storeTwitterToken(context, "");
	}

	/**
	 * Persist in shared preferences the fan's twitter secret for later api calls.
	 * 
	 * @param context
	 * @param secret
	 */
	public static void storeTwitterSecret(Context context, String secret) {
		SharedPreferences preferences = context.getSharedPreferences(
				"authPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("authTwitterSecret", secret);
		editor.commit();
	}

	/**
	 * @param context
	 * @return The fan's twitter secret
	 */
	public static String getTwitterSecret(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"authPreferences", Context.MODE_PRIVATE);
		// ViewUtil treats a blank secret as not connected to Twitter.
		return preferences.getString("authTwitterSecret", "");
	}

	/**
	 * @param context
	 * 
	 */
	private static void clearTwitterSecret(Context context) {
		storeTwitterSecret(context, "");
	}
	
	/**
	 * Persist in shared preferences the last login email
	 * 
	 * @param context
	 * @param email
	 */
	public static void storeLoginEmail(Context context, String email) {
		// Stored in userDataPreferences, which clearAuthData leaves untouched, so the email
		// survives a logout.
		SharedPreferences preferences = context.getSharedPreferences(
				"userDataPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("loginEmail", email);
		editor.commit();
	}
	
	/**
	 * @param context
	 * @return The last login email
	 */
	public static String getLoginEmail(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"userDataPreferences", Context.MODE_PRIVATE);
		return preferences.getString("loginEmail", "");
	}
	
	/**
	 * @param context
	 * Clears the last login email in SharedPreferences
	 */
	public static void clearLoginEmail(Context context) {
		storeLoginEmail(context, "");
	}

	
	
	/**
	 * Persist in shared preferences the fan's name
	 * 
	 * @param context
	 * @param fanName
	 */
	public static void storeFanName(Context context, String fanName) {
		SharedPreferences preferences = context.getSharedPreferences(
				"userDataPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("userDataFanName", fanName);
		editor.commit();
	}
	
	/**
	 * @param context
	 * @return The fan's name
	 */
	public static String getFanName(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"userDataPreferences", Context.MODE_PRIVATE);
		return preferences.getString("userDataFanName", "");
	}
	
	/**
	 * @param context
	 * 
	 */
	private static void clearFanName(Context context) {
		storeFanName(context, "");
	}
	
	
	
	/**
	 * Persist in shared preferences the fan's logo
	 * 
	 * @param context
	 * @param fanLogo
	 */
	public static void storeFanLogo(Context context, String fanLogo) {
		SharedPreferences preferences = context.getSharedPreferences(
				"userDataPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("userDataFanLogo", fanLogo);
		editor.commit();
	}
	
	/**
	 * @param context
	 * @return The fan's logo
	 */
	public static String getFanLogo(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"userDataPreferences", Context.MODE_PRIVATE);
		return preferences.getString("userDataFanLogo", "");
	}
	
	/**
	 * @param context
	 * 
	 */
	private static void clearFanLogo(Context context) {
		storeFanLogo(context, "");
	}
	
	
	/**
	 * Checks whether the tutorial for the given key should be shown.
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static boolean shouldShowTutorial(Context context, String key) {
		SharedPreferences preferences = context.getSharedPreferences(
				"tutorialToken", Context.MODE_PRIVATE);
		// Defaults to true, so each tutorial shows until setShowTutorial stores false for its key.
		return preferences.getBoolean(key, true);
	}

	/**
	 * Set showTutorial in shared preferences for later use
	 * 
	 * @param context
	 * @param key
	 * @param showTutorial
	 */
	public static void setShowTutorial(Context context, String key, boolean showTutorial) {
		SharedPreferences preferences = context.getSharedPreferences(
				"tutorialToken", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, showTutorial);
		editor.commit();
	}

}
