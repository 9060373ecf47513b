/*
 * Stores user settings and session values in the app's default shared preferences behind static
 * getters and setters. One lazily created instance holds the preferences, built from the
 * application context, and every static call goes through getInstance. Writes use apply, so values
 * are visible in memory at once and persisted asynchronously.
 */
package com.zalvitor.taxidriver.orderapp.maps;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalvitor.taxidriver.orderapp.App;

import java.util.UUID;

public class UserPrefs {
	
	private static final String PROPERTY_NOTIF = "notif";
	private static final String PROPERTY_MAILNOTIF = "mailnotif";
	private static final String PROPERTY_FNAME = "fname";
	private static final String PROPERTY_LNAME = "lname";
	private static final String PROPERTY_PHONE = "phone";
	private static final String PROPERTY_MAIL = "mail";

	private static UserPrefs instance = null;

	private final SharedPreferences prefs;

	@NonNull
	private static synchronized UserPrefs instanceFor(@NonNull final Context context) {
		// Synchronized so concurrent first calls create only one instance.
		if (instance == null) instance = new UserPrefs(context);
		return instance;
	}

	private UserPrefs(@NonNull final Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	public static UserPrefs getInstance() {
		return instanceFor(App.getAppContext());
	}
	
	public static void clearToken() {
		// Stores an empty string instead of removing the key, so getToken then returns "", whereas
		// setToken with a null or empty value removes it and getToken returns null.
		putString("token", "");
	}
	
	public static void setToken(final String token) {
		if (TextUtils.isEmpty(token)) {
			getInstance().prefs.edit().remove("token").apply();
		} else {
			getInstance().prefs.edit().putString("token", token).apply();
		}

	}

	public static void setPhone(String phone) {
		getInstance().prefs.edit().putString(PROPERTY_PHONE, phone).apply();
	}

	public static String getPhone() {
		// Profile fields default to an empty string, unlike the token getters, which default to
		// null.
		return getInstance().prefs.getString(PROPERTY_PHONE, "");
	}
	
	public static String getRegistrationId() {
		// Reads the key written by setPushToken.
		return getInstance().prefs.getString("push_token", null);
	}

	public static String getToken() {
		return getInstance().prefs.getString("token", null);
	}
	
	public static void setPushToken(final String registerationId) {
		putString("push_token", registerationId);
	}

	public static String getOrCreateDeviceId() {
		String devId = getString("device_id");
		// Generated once and persisted, so later calls return the same random UUID; an empty
		// stored value counts as missing and is replaced.
		if (TextUtils.isEmpty(devId)) {
			devId = UUID.randomUUID().toString();
			putString("device_id", devId);
		}
		return devId;
	}

	public static boolean consumeFirstLaunch() {
		// Defaults to true when absent and is set to false on that first read, so it returns true
		// only once for a given set of preferences.
		final boolean first = getInstance().prefs.getBoolean("first_launch", true);
		if (first) getInstance().prefs.edit().putBoolean("first_launch", false).apply();
		return first;
	}
	
	public static boolean isNotificationsEnabled() {
		// Notification flags default to enabled when never set.
		return getInstance().prefs.getBoolean(PROPERTY_NOTIF, true);
	}
	
	public static void setNotificationsEnabled(boolean enabled) {
		getInstance().prefs.edit().putBoolean(PROPERTY_NOTIF, enabled).apply();
	}
	
	public static boolean isMailNotificationsEnabled() {
		return getInstance().prefs.getBoolean(PROPERTY_MAILNOTIF, true);
	}
	
	public static void setMailNotificationsEnabled(final boolean enabled) {
		getInstance().prefs.edit().putBoolean(PROPERTY_MAILNOTIF, enabled).apply();
	}
	
	public static String getAuthToken() {
		return getString("auth_token");
	}

	public static String getSessionToken() {
		return getString("session_token");
	}

	public static void setAuthToken(final String authToken) {
		putString("auth_token", authToken);
	}

	public static void setSessionToken(final String sessionTokn) {
		getInstance().prefs.edit().putString("session_token", sessionTokn).apply();
	}

	public static String getServerUrl() {
		return getString("server_url");
	}

	public static void setServerUrl(final String serverUrl) {
		putString("server_url", serverUrl);
	}

	public static void setMail(String s) {
		getInstance().prefs.edit().putString(PROPERTY_MAIL, s).apply();
	}
	
	public static String getMail() {
		return getInstance().prefs.getString(PROPERTY_MAIL, "");
	}

	public static String getFirstName() {
		return getInstance().prefs.getString(PROPERTY_FNAME, "");
	}

	public static String getLastName() {
		return getInstance().prefs.getString(PROPERTY_LNAME, "");
	}

	public static void setFirstName(String fname) {
		getInstance().prefs.edit().putString(PROPERTY_FNAME, fname).apply();
	}

	public static void setLastName(String lname) {
		getInstance().prefs.edit().putString(PROPERTY_LNAME, lname).apply();
	}

	private static void putString(final String key, final String val) {
		getInstance().prefs.edit().putString(key, val).apply();
	}

	private static String getString(final String key, final String ... default_val) {
		// The optional varargs supply a default; with none, an absent key yields null.
		return getInstance().prefs.getString(key, default_val.length == 0 ? null : default_val[0]);
	}

}
