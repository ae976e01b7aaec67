/*
 * Holds the backend path of the profile request and the intent extra key for an image URL.
 */
package com.ralnomex.util;

public class Constants {

	public static final String GetProfile = "Registration/get_profile";
	public static final String image_url = "image_url";
}
