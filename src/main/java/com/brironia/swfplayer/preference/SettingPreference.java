/*
 * Holds one process-wide wrapper over the private "settings" SharedPreferences file, with writers
 * that save asynchronously and typed getters that supply a default for each missing key.
 */
package com.brironia.swfplayer.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingPreference {

	public final SharedPreferences mPrefs;

	private static volatile SettingPreference instance;

	/**
	 * Double-checked locking on a volatile field builds the instance once; only the first caller's
	 * context is used, and later ones are ignored.
	 */
	public static SettingPreference getInstance(final Context context) {
		if (instance == null) {
			synchronized (SettingPreference.class) {
				if (instance == null) {
					instance = new SettingPreference(context);
				}
			}
		}
		return instance;
	}

	private SettingPreference(final Context context) {
		mPrefs = context.getSharedPreferences("settings",
				Context.MODE_PRIVATE);
	}
	
	public void putBoolean(String key, boolean value) {
		// apply updates the in-memory values at once and writes to disk in the background, so a
		// getter called right after already sees the new value.
		mPrefs.edit().putBoolean(key, value).apply();
	}
	
	public void putInt(String key, int value) {
		mPrefs.edit().putInt(key, value).apply();
	}
	
	public final boolean getFullscreenEnabled() {
		return mPrefs.getBoolean("enable_fullscreen", true);
	}
	
	public final int getFlashBackgroundColor() {
		return mPrefs.getInt("flash_bgcolor", 0);
	}
	
	public final int getFlashOrientation() {
		return mPrefs.getInt("flash_orientation", 0);
	}

	public final String getFlashQuality() {
		return mPrefs.getString("flash_quality", "high");
	}
	
	public final boolean getVibrateEnabled() {
		return mPrefs.getBoolean("vibrate", true);
	}

    public final boolean getShowGamepadEnabled() {
        return mPrefs.getBoolean("show_gamepad", true);
    }

}
