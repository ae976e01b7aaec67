/*
 * Registers an anonymous receiver for the system's close-system-dialogs broadcast on the given
 * context and maps that broadcast's "reason" extra to the listener's two callbacks. stopWatch
 * unregisters the receiver that the last startWatch stored, so it must come after startWatch.
 */
package com.ralnomex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

// Tells its listener when the user presses Home or opens the recent apps.
public class HomeWatcher {

	public interface OnHomePressedListener {
		void onHomePressed();

		void onHomeLongPressed();
	}

	private final Context context;
	private OnHomePressedListener listener;
	private BroadcastReceiver receiver;

	public HomeWatcher(Context context) {
		this.context = context;
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		this.listener = listener;
	}

	public void startWatch() {
		context.registerReceiver(receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String reason = intent.getStringExtra("reason");
				// With no listener set or no reason in the broadcast, nothing happens; any reason
				// other than the two checked below is ignored too.
				if (listener == null || reason == null)
					return;
				if (reason.equals("homekey"))
					listener.onHomePressed();
				else if (reason.equals("recentapps"))
					listener.onHomeLongPressed();
			}
		}, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	public void stopWatch() {
		context.unregisterReceiver(receiver);
	}
}
