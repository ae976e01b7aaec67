package com.ralnomex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONStringer;

public class AppConstant {

	// Whether leaving the screen counts as an ad being opened; Home and a screen turned off clear
	// isClickable.
	public static boolean isAdOpened, isClickable, isAdsAppInstall;
	// The package of an app installed from an ad while it was open; a credit is sent only when empty.
	public static String adsPackageName = "";

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void showNetworkError(Context context) {
		showToastShort(context, "No internet connection. Please try again.");
	}

	public static void unableConnectServer(Context context) {
		showToastShort(context, "Unable to connect to the server. Please try again later.");
	}

	public static void showToastShort(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showSingleButtonAlertDialog(Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("OK", null).show();
	}

	// true when the Play Store installed the app.
	public static boolean isDownloadFromStore(Context context) {
		return "com.android.vending".equals(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
	}

	// Adds the device's model and OS version to the open object.
	public static void setDeviceInfo(JSONStringer jsonStringer, Context context) throws JSONException {
		jsonStringer.key("device_model").value(Build.MODEL).key("os_version").value(Build.VERSION.RELEASE);
	}

	public static String longToDate(String millis) {
		return new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date(Long.parseLong(millis)));
	}
}
