/*
 * Reads and writes string and long settings in the private shared-preferences file named default,
 * committing each write at once.
 */
package com.melnelor.silt;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public final class SettingsStore {
	Application app;
	public SettingsStore(Application app) {
		this.app = app;
	}
	public final String getStringPreference(String key) {
		// A missing key returns "false".
		return app.getSharedPreferences("default", Context.MODE_PRIVATE).getString(key, "false");
	}

	/**
	 * value is unboxed, so it must not be null.
	 */
	public final void putLongPreference(String key, Long value) {
		SharedPreferences.Editor prefsEditor = app
				.getSharedPreferences("default", Context.MODE_PRIVATE).edit();
		prefsEditor.putLong(key, value);
		// commit writes synchronously, and its success flag is ignored.
		prefsEditor.commit();
	}

	public final void putStringPreference(String key, String value) {
		SharedPreferences.Editor prefsEditor = app
				.getSharedPreferences("default", Context.MODE_PRIVATE).edit();
		
		prefsEditor.putString(key, value);
		prefsEditor.commit();
	}

	public final Long getLongPreference(String key) {
		// A missing key returns -1.
		return app.getSharedPreferences("default", Context.MODE_PRIVATE).getLong(key, -1L);
	}
}
