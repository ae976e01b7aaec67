package com.ralnomex;

import android.content.Context;
import android.graphics.Typeface;

import com.ralnomex.util.AppConstant;
import com.ralnomex.util.UserDataPreferences;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CommonUtilities {

	// Loaded by WalletPayingApplication from assets/fonts/segoeui.ttf.
	public static Typeface font_segoe;

	// true: requests go through RestClient, false: through JSONParser.
	public static boolean isHTTPs = true;

	// The two halves of an ad unit id, as the saved key arrays hold them.
	public static String getban(String first, String second) {
		return first + "/" + second;
	}

	// The key sent with each credit: an MD5 hash of the user's unique id and the app's package.
	public static String getKey(Context context) throws NoSuchAlgorithmException {
		byte[] digest = MessageDigest.getInstance("MD5").digest(
				(UserDataPreferences.getUniqueId(context) + context.getPackageName()).getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, digest));
	}

	public static void MaxClickFinishCheck(Context context) {
		if (UserDataPreferences.getCurrentClick(context) >= UserDataPreferences.getMaxAdClick(context)) {
			AppConstant.showToastShort(context, "You have reached today's maximum of ad clicks.");
		}
	}
}
