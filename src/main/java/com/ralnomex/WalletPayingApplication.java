/*
 * Keeps the running Application in a static field for getInstance, loads the Segoe font into
 * CommonUtilities and initialises the global image loader once at process start, before any screen
 * can use them. trackScreenView only writes the screen name to the log under the ScreenView tag.
 */
package com.ralnomex;

import android.app.Application;
import android.graphics.Typeface;
import android.util.Log;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class WalletPayingApplication extends Application {

	private static WalletPayingApplication instance;

	public static WalletPayingApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this line runs.
		instance = this;
		CommonUtilities.font_segoe = Typeface.createFromAsset(getAssets(), "fonts/segoeui.ttf");
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	// Shows the given drawable while loading, for an empty URI and on failure.
	public DisplayImageOptions getAdapterImageOptions(int resId) {
		return new DisplayImageOptions.Builder().showImageOnLoading(resId)
				.showImageForEmptyUri(resId).showImageOnFail(resId)
				.cacheInMemory(true).build();
	}

	public void trackScreenView(String screenName) {
		Log.i("ScreenView", screenName);
	}
}
