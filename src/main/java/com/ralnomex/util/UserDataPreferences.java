/*
 * Each accessor opens the same private UserData preferences file and reads or writes one key,
 * giving 0, "" or null when nothing is saved. The ad id lists are kept as JSON array text and
 * parsed again on every read; saveAdsId writes all seven lists in one editor, so they change
 * together.
 */
package com.ralnomex.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

// The user's data and the ad settings, kept in SharedPreferences.
public class UserDataPreferences {

	private static final String PREFERENCES = "UserData";

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public static String getUniqueId(Context context) {
		return get(context).getString("unique_id", "");
	}

	private static JSONArray getArray(Context context, String key) {
		try {
			String saved = get(context).getString(key, null);
			// Both an unsaved key and text that does not parse give null, so callers must check
			// for null before reading a list.
			return saved == null ? null : new JSONArray(saved);
		} catch (JSONException e) {
			return null;
		}
	}

	public static JSONArray getBannerIds(Context context) {
		return getArray(context, "banner");
	}

	public static JSONArray getFullscreenIds(Context context) {
		return getArray(context, "fullscreen");
	}

	public static JSONArray getKey1Ids(Context context) {
		return getArray(context, "key1");
	}

	public static JSONArray getKey2Ids(Context context) {
		return getArray(context, "key2");
	}

	public static JSONArray getKey3Ids(Context context) {
		return getArray(context, "key3");
	}

	public static JSONArray getKey4Ids(Context context) {
		return getArray(context, "key4");
	}

	// A null array removes what was saved under its name.
	public static void saveAdsId(Context context, JSONArray banner, JSONArray fullscreen, JSONArray video,
			JSONArray key1, JSONArray key2, JSONArray key3, JSONArray key4) {
		// names and arrays pair by index, so a new list needs an entry at the same place in both.
		String[] names = { "banner", "fullscreen", "video", "key1", "key2", "key3", "key4" };
		JSONArray[] arrays = { banner, fullscreen, video, key1, key2, key3, key4 };
		SharedPreferences.Editor editor = get(context).edit();
		for (int i = 0; i < names.length; i++) {
			if (arrays[i] == null)
				editor.remove(names[i]);
			else
				editor.putString(names[i], arrays[i].toString());
		}
		// apply updates the in-memory values at once and writes the file in the background, so a
		// getter called right after this already sees the new lists.
		editor.apply();
	}

	public static long getTimer(Context context) {
		return get(context).getLong("timer", 0);
	}

	public static void setTimer(Context context, long millis) {
		get(context).edit().putLong("timer", millis).apply();
	}

	public static int getCurrentClick(Context context) {
		return get(context).getInt("current_click", 0);
	}

	public static void setCurrentClick(Context context, int click) {
		get(context).edit().putInt("current_click", click).apply();
	}

	/**
	 * With nothing saved the maximum is 0, so MaxClickFinishCheck in CommonUtilities finds 0 >= 0
	 * and shows the limit toast at once.
	 */
	public static int getMaxAdClick(Context context) {
		return get(context).getInt("max_ad_click", 0);
	}

	public static long getAdMinSecond(Context context) {
		return get(context).getLong("ad_min_second", 0);
	}

	public static long getAdMaxSecond(Context context) {
		return get(context).getLong("ad_max_second", 0);
	}
}
