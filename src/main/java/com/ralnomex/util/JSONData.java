package com.ralnomex.util;

import org.json.JSONArray;
import org.json.JSONObject;

// Values of a reply that give false, "" and null for a missing or null key.
public class JSONData {

	public static boolean getBoolean(JSONObject object, String key) {
		return object.optBoolean(key);
	}

	public static String getString(JSONObject object, String key) {
		return object.isNull(key) ? "" : object.optString(key);
	}

	public static JSONArray getJSONArray(JSONObject object, String key) {
		return object.optJSONArray(key);
	}
}
