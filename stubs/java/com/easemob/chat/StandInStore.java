// Stand-in for the Easemob chat SDK (com.easemob), not the real SDK. Not an SDK class: the local
// store shared by the stand-in classes. Everything lives in the SharedPreferences file
// "easemob_standin" of the app's Application (com.telnono.app.AppContext), so the logged-in name,
// contacts, blacklist, groups and profiles survive a restart of the app.
package com.easemob.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.telnono.app.AppContext;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

public final class StandInStore {
	public static final String PREFS_NAME = "easemob_standin";
	private static final String KEY_USER = "user";

	private StandInStore() {
	}

	/** The app's Application, fetched on every call (never cached, so a new app instance is used at once). */
	public static Context context() {
		Context c = AppContext.getInstance();
		if (c == null) {
			throw new IllegalStateException("easemob stand-in: AppContext is not created yet");
		}
		return c;
	}

	public static SharedPreferences prefs() {
		return context().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** The logged-in chat user, or null when nobody is logged in. */
	public static synchronized String currentUser() {
		String u = prefs().getString(KEY_USER, null);
		return u == null || u.length() == 0 ? null : u;
	}

	/** Logs {@code user} in; null logs out. */
	public static synchronized void setCurrentUser(String user) {
		putString(KEY_USER, user);
	}

	public static synchronized String getString(String key) {
		return prefs().getString(key, null);
	}

	/** Stores {@code value} under {@code key}; null removes the key. */
	public static synchronized void putString(String key, String value) {
		SharedPreferences.Editor e = prefs().edit();
		if (value == null) {
			e.remove(key);
		} else {
			e.putString(key, value);
		}
		e.commit();
	}

	/** A sorted copy of the stored set (empty if none). */
	public static synchronized Set<String> getSet(String key) {
		return new TreeSet<String>(prefs().getStringSet(key, Collections.<String>emptySet()));
	}

	/** Adds {@code value} to the stored set; returns false if it was there already. */
	public static synchronized boolean addToSet(String key, String value) {
		Set<String> s = new HashSet<String>(prefs().getStringSet(key, Collections.<String>emptySet()));
		if (!s.add(value)) {
			return false;
		}
		prefs().edit().putStringSet(key, s).commit();
		return true;
	}
}
