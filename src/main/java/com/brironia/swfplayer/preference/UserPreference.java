/*
 * Uses the same single-instance pattern as the settings wrapper but over the private "user"
 * preferences file, and the file filter stays off until true is stored under its key.
 */
package com.brironia.swfplayer.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPreference {

	public final SharedPreferences mPrefs;

	private static volatile UserPreference instance;

	/**
	 * Only the context from the first call is kept.
	 */
	public static UserPreference getInstance(final Context context) {
		if (instance == null) {
			synchronized (UserPreference.class) {
				if (instance == null) {
					instance = new UserPreference(context);
				}
			}
		}
		return instance;
	}

	private UserPreference(final Context context) {
		mPrefs = context.getSharedPreferences("user",
				Context.MODE_PRIVATE);
	}
	
	public void putBoolean(String key, boolean value) {
		mPrefs.edit().putBoolean(key, value).apply();
	}
	
	public final boolean getFileFilter() {
		return mPrefs.getBoolean("file_filter", false);
	}

}
