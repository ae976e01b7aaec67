package com.ralnomex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralnomex.util.AppConstant;

// A screen turned off counts like Home: no ad is recorded as opened.
public class ScreenReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			AppConstant.isAdOpened = false;
			AppConstant.isClickable = false;
		}
	}
}
