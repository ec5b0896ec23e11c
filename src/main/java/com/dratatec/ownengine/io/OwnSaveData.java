package com.dratatec.ownengine.io;

import android.content.Context;
import android.content.SharedPreferences;

import com.dratatec.ownengine.OwnActivity;

/**
 * One saved value: the string under key in the preferences file called name, so it survives the
 * activity and the process.
 */
public class OwnSaveData {
	private SharedPreferences preferences;
	private String key;

	public OwnSaveData(OwnActivity activity, String key, String name) {
		this.preferences = activity.getSharedPreferences(name, Context.MODE_PRIVATE);
		this.key = key;
	}

	public void save(String value) {
		preferences.edit().putString(key, value).apply();
	}

	/**
	 * Gives an empty string when nothing was saved under the key.
	 */
	public String load() {
		return preferences.getString(key, "");
	}
}
