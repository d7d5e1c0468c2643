package com.obvivex.tinmung;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * String-set preferences kept in the SharedPreferences named Constants.SHARED_PREFERENCES_NAME.
 */
public class Utils {
	/**
	 * Returns an empty set when the key is absent.
	 */
	public static Set<String> getStringSetPreference(Context context, String key) {
		SharedPreferences preferences = context.getSharedPreferences(
				Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		return preferences.getStringSet(key, new HashSet<String>());
	}

	public static void saveStringSetPreference(Context context, String key, Set<String> values) {
		SharedPreferences preferences = context.getSharedPreferences(
				Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		preferences.edit().putStringSet(key, values).commit();
	}
}
