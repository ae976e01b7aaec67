/*
 * Shows the user's profile details and uploaded photo grid fetched from a server, and runs a
 * banner and a full-screen ad whose unit ids come from key arrays kept in UserDataPreferences.
 * onCreateView reads those arrays, starts both ads, registers a screen on/off receiver and a
 * home-key watcher, then runs MyProfileTask, whose onPostExecute fills the views. Ad listeners
 * raise a stored click count and, on close, run SendAdCreditRequest against one of two endpoints
 * chosen by how long the user was away. SendAdCreditRequest may store fresh ad arrays for later
 * reads, and the fragment fields second, isImpressionRun, CreditTypeUrl and clickFlag are shared
 * by the timer, the listeners and the tasks.
 */
package com.ralnomex.profile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ralnomex.CommonUtilities;
import com.ralnomex.HomeWatcher;
import com.ralnomex.MainActivity;
import com.ralnomex.R;
import com.ralnomex.ScreenReceiver;
import com.ralnomex.upload_photo.ImagesAdapter;
import com.ralnomex.upload_photo.UploadedFullScreenActivity;
import com.ralnomex.util.AppConstant;
import com.ralnomex.util.Constants;
import com.ralnomex.util.UserDataPreferences;
import com.ralnomex.util.http.JSONParser;
import com.ralnomex.util.https.RestClient;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Relies on its host being MainActivity: onAttach casts to it, and every server, preference and ad
 * call later uses it as the context.
 */
public class MyProfileFragment extends Fragment {

	private View view;
	private TextView txtNoResult, tvCurrentDay, tvUserName, tvEmailId,
			tvMobileNo, tvJoiningDate;
	/**
	 * Written by MyProfileTask on a background thread and read on the UI thread by the grid
	 * adapter and the click listener; it stays null unless the server returns flag true.
	 */
	private ArrayList<JSONObject> imagesJObjList;

	private MainActivity mainActivity;

	private InterstitialAd interstitial;
	/**
	 * Registered on the activity in onCreateView and unregistered in onDestroyView, so each view
	 * creation must be paired with one destruction.
	 */
	BroadcastReceiver mReceiver = new ScreenReceiver();
	private HomeWatcher mHomeWatcher;

	private boolean isOpenAd;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity = (MainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		view = inflater.inflate(R.layout.fragment_my_profile, container, false);

		// ---------Ads Initial Code Start----------
		Key1 = UserDataPreferences.getKey1Ids(mainActivity);
		Key2 = UserDataPreferences.getKey2Ids(mainActivity);
		Key3 = UserDataPreferences.getKey3Ids(mainActivity);
		Key4 = UserDataPreferences.getKey4Ids(mainActivity);

		// Must run after the key arrays are read, because BannerLoad checks Key1 and Key2 for null
		// and adds no banner when either is missing.
		BannerLoad();
		// The click limit is inclusive: with current 5 and max 5 the interstitial still loads,
		// with current 6 it does not.
		if (Key3 != null && Key4 != null) {
			if (UserDataPreferences.getCurrentClick(mainActivity) <= UserDataPreferences
					.getMaxAdClick(mainActivity)) {
				showFullScreen();
			}
		}

		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		mainActivity.registerReceiver(mReceiver, filter);

		// Resets the stored timer to now; the ad listeners later measure time away from this
		// stored value.
		UserDataPreferences.setTimer(mainActivity, Calendar.getInstance()
				.getTimeInMillis());
		AppConstant.isAdOpened = false;
		AppConstant.isClickable = true;

		// Pressing home clears AppConstant.isClickable; the watcher is stopped again in
		// onDestroyView.
		mHomeWatcher = new HomeWatcher(mainActivity);
		mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {

			@Override
			public void onHomePressed() {
				AppConstant.isAdOpened = false;
				AppConstant.isClickable = false;
			}

			@Override
			public void onHomeLongPressed() {
				AppConstant.isAdOpened = false;
				AppConstant.isClickable = false;
			}
		});
		mHomeWatcher.startWatch();
		// ----------Ads Initial Code End-----------

		txtNoResult = (TextView) view.findViewById(R.id.txtNoResult);

		tvCurrentDay = (TextView) view.findViewById(R.id.tvCurrentDay);
		tvUserName = (TextView) view.findViewById(R.id.tvUserName);
		tvEmailId = (TextView) view.findViewById(R.id.tvEmailId);
		tvMobileNo = (TextView) view.findViewById(R.id.tvMobileNo);
		tvJoiningDate = (TextView) view.findViewById(R.id.tvJoiningDate);

		// Background thread execution
		if (AppConstant.isNetworkAvailable(mainActivity)) {
			new MyProfileTask()
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			AppConstant.showNetworkError(mainActivity);
		}

		return view;
	}

	/**
	 * Use for get the data from the server
	 * 
	 **/
	private class MyProfileTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Defaults to 0, so any exception before the status is parsed sends onPostExecute into the
		 * unableConnectServer branch.
		 */
		int responseCode;
		boolean flag;
		String message, data;
		private ProgressDialog dialog;
		String CurrentDay = "", UserName = "", EmailId = "", MobileNo = "",
				JoiningDate = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Create a ProgressDialog in progressing State
			dialog = new ProgressDialog(mainActivity);
			dialog.setMessage("Please wait...");
			// Cancelling only dismisses the dialog; the task keeps running and still fills the
			// views.
			dialog.setCancelable(true);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Create a JSONParser object to connect with the server
			JSONParser jsonParser = new JSONParser();
			RestClient client = RestClient.getInstance();
			String[] jsonData;
			JSONStringer jsonStringer;
			try {
				jsonStringer = new JSONStringer()
						.object()
						.key("user_unique_id")
						.value(UserDataPreferences.getUniqueId(mainActivity))
						.key("NApp").value("Yes").endObject();
				// Both clients return a string array whose element 0 is the HTTP status and
				// element 1 the body; only the argument type differs.
				if (CommonUtilities.isHTTPs)
					jsonData = client.sendPostReq("https://service.example/"
							+ Constants.GetProfile, jsonStringer);
				else
					jsonData = jsonParser.sendPostReq(
							"https://service.example/" + Constants.GetProfile,
							jsonStringer.toString());

				// A non-numeric status throws here before assignment, leaving responseCode at 0.
				responseCode = Integer.parseInt(jsonData[0]);
				if (responseCode == 200) {
					JSONObject jsonObj = new JSONObject(jsonData[1]);
					// A missing key throws after responseCode is already 200, so onPostExecute
					// takes the 200 branch with only the fields set before the throw.
					flag = jsonObj.getBoolean("flag");
					message = jsonObj.getString("message");

					if (flag) {
						CurrentDay = jsonObj.getString("total_days");
						UserName = jsonObj.getString("user_name");
						EmailId = jsonObj.getString("email_id");
						MobileNo = jsonObj.getString("mobile_no");
						JoiningDate = jsonObj.getString("join_date");
						// If getJSONArray("data") then throws, the list stays empty and the grid
						// is hidden while the text fields are already filled.
						imagesJObjList = new ArrayList<JSONObject>();
						JSONArray images = jsonObj.getJSONArray("data");
						for (int i = 0; i < images.length(); i++)
							imagesJObjList.add(images.getJSONObject(i));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// Dismiss the progress dialog, after sync completed
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();

				if (responseCode == 200) {
					if (flag) {
						tvCurrentDay.setText(CurrentDay);
						tvUserName.setText(UserName);
						tvEmailId.setText(EmailId);
						tvMobileNo.setText(MobileNo);
						tvJoiningDate.setText(AppConstant
								.longToDate(JoiningDate));
						GridView gridPhotos = (GridView) view.findViewById(R.id.gridPhotos);
						gridPhotos.setAdapter(new ImagesAdapter(mainActivity, imagesJObjList));
						gridPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
								// optString yields an empty string for a missing image_url, so the
								// full-screen activity then gets only the base address.
								startActivity(new Intent(mainActivity, UploadedFullScreenActivity.class).putExtra("image_url",
										"https://api.backend.example/" + imagesJObjList.get(position).optString(Constants.image_url)));
							}
						});
						// A non-empty list leaves the grid and the no-result text at their layout
						// visibility.
						if (imagesJObjList.isEmpty()) {
							gridPhotos.setVisibility(View.GONE);
							txtNoResult.setVisibility(View.VISIBLE);
						}
					} else {
						Toast.makeText(getActivity(), message,
								Toast.LENGTH_LONG).show();
					}
				} else {
					AppConstant.unableConnectServer(mainActivity);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Mirrors BannerLoad's condition, but hides the banner only when the count is strictly
		// above the max; nothing here shows it again once hidden.
		if (Key1 == null || Key2 == null) {
			LinearLayout ll = (LinearLayout) view.findViewById(R.id.adView4);
			ll.setVisibility(View.GONE);
		} else {
			if (UserDataPreferences.getCurrentClick(mainActivity) > UserDataPreferences
					.getMaxAdClick(mainActivity)) {
				LinearLayout ll = (LinearLayout) view.findViewById(R.id.adView4);
				ll.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onDestroyView() {
		// Undoes the registrations made in onCreateView before the view is released.
		mainActivity.unregisterReceiver(mReceiver);
		mHomeWatcher.stopWatch();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// second starts at 1 and only BannerImpressionTimer increments it, so an impression is
		// sent only if the banner loaded and at least one tick passed; CreditTypeUrl is set before
		// the task is built because the task copies it on construction.
		if (second != 1) {
			if (isImpressionRun) {
				isImpressionRun = false;
				CreditTypeUrl = "Impression/impression_view";
				new SendAdCreditRequest().execute();
			}
		}
		// BannerImpressionTimer checks this flag on entry, so clearing it lets at most one pending
		// tick finish before the chain stops.
		isImpressionRun = false;
		super.onDestroy();
	}

	// ---------Send Ad Credit Code Start----------
	private int second = 1;
	private JSONArray Key1, Key2, Key3, Key4;
	private boolean isImpressionRun = false;
	private String CreditTypeUrl = "";

	/**
	 * Each round waits 100 ms, then 1000 ms, increments second and calls itself, so one tick takes
	 * about 1.1 s; the Handlers bind to the looper of the calling thread, here the UI thread from
	 * onAdLoaded.
	 */
	private void BannerImpressionTimer() {
		if (isImpressionRun) {
			new Handler().postDelayed(new Runnable() {

				public void run() {
					new Handler().postDelayed(new Runnable() {

						public void run() {
							Log.e("CurrentSecond", "sec::" + second);
							second++;
							BannerImpressionTimer();
						}
					}, 1000);
				}
			}, 100);
		}
	}

	private void BannerLoad() {
		if (Key1 != null && Key2 != null) {
			if (UserDataPreferences.getCurrentClick(mainActivity) <= UserDataPreferences
					.getMaxAdClick(mainActivity)) {

				try {
					// Marks the emulator as a test device for this request.
					AdRequest request = new AdRequest.Builder().addTestDevice(
							AdRequest.DEVICE_ID_EMULATOR).build();

					final AdView ad1 = new AdView(mainActivity);
					ad1.setAdSize(AdSize.BANNER);
					// Uses element 8 of Key1 and Key2; a shorter array makes getString throw, and
					// the catch below leaves no banner added.
					ad1.setAdUnitId(CommonUtilities.getban(
							Key1.getString(8), Key2.getString(8)));

					if (ad1.getAdSize() != null
							|| ad1.getAdUnitId() != null)
						ad1.loadAd(request);

					LinearLayout ll = (LinearLayout) view
							.findViewById(R.id.adView4);
					// The container is the same adView4 that onResume may hide.
					ll.addView(ad1);

					ad1.setAdListener(new AdListener() {

						@Override
						public void onAdLoaded() {
							// A reload starts no second timer chain.
							if (!isImpressionRun) {
								isImpressionRun = true;
								BannerImpressionTimer();
							}
						}

						@Override
						public void onAdOpened() {
							super.onAdOpened();

							AppConstant.isAdsAppInstall = true;
							Log.i("AD1 onPause==>", ""
									+ Calendar.getInstance()
											.getTimeInMillis());

							// The incremented count is persisted before MaxClickFinishCheck runs,
							// so that check sees the new value.
							int CurrentClick = UserDataPreferences
									.getCurrentClick(getActivity());
							CurrentClick = CurrentClick + 1;
							UserDataPreferences.setCurrentClick(getActivity(),
									CurrentClick);

							// Reset at open so onAdClosed measures how long the user was away from
							// the app.
							UserDataPreferences.setTimer(mainActivity,
									Calendar.getInstance().getTimeInMillis());

							CommonUtilities.MaxClickFinishCheck(getActivity());
						}

						@Override
						public void onAdClosed() {
							super.onAdClosed();

							AppConstant.isAdsAppInstall = false;
							Log.i("AD1 Resume==>", "Resume");
							long MinSecond, MaxSecond;

							long TimerOldMillis = UserDataPreferences
									.getTimer(mainActivity);
							long TimerNewMillis = Calendar.getInstance()
									.getTimeInMillis();

							MinSecond = UserDataPreferences
									.getAdMinSecond(getActivity());
							MaxSecond = UserDataPreferences
									.getAdMaxSecond(getActivity());

							Log.i("time==>" + TimerOldMillis, TimerNewMillis
									+ "==========>"
									+ (TimerNewMillis - TimerOldMillis));
							// Both bounds are strict and compared with the millisecond difference:
							// with min 10000 and max 60000, an elapsed 30000 goes to
							// advertise_view, while 5000 or exactly 60000 goes to
							// advertise_fack_view.
							if (TimerOldMillis != 0) {
								if (AppConstant.adsPackageName.isEmpty()) {
									if (((TimerNewMillis - TimerOldMillis) > MinSecond && (TimerNewMillis - TimerOldMillis) < MaxSecond)) {
										CreditTypeUrl = "Credit/advertise_view";
										new SendAdCreditRequest().execute();
									} else {
										CreditTypeUrl = "Credit/advertise_fack_view";
										new SendAdCreditRequest().execute();
									}
								}
							}
							// Cleared after every close so the next close can pass the isEmpty
							// check.
							AppConstant.adsPackageName = "";
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Set when a click on the interstitial leaves the app, so its onAdClosed reports only clicked
	 * ads; cleared when an ad is shown and after a report.
	 */
	private Boolean clickFlag = false;

	private void showFullScreen() {
		try {

			interstitial = new InterstitialAd(mainActivity);
			// Uses element 1 of Key3 and Key4; a shorter array throws and the catch leaves no
			// interstitial.
			interstitial.setAdUnitId(CommonUtilities.getban(
					Key3.getString(1), Key4.getString(1)));
			AdRequest adRequest = new AdRequest.Builder().build();

			interstitial.loadAd(adRequest);

			interstitial.setAdListener(new AdListener() {
				// The ad is shown as soon as it loads, with no further user action.
				public void onAdLoaded() {
					if (interstitial.isLoaded()) {
						interstitial.show();
						clickFlag = false;
					}
				}

				public void onAdLeftApplication() {
					super.onAdLeftApplication();

					AppConstant.isAdsAppInstall = true;

					int CurrentClick = UserDataPreferences
							.getCurrentClick(mainActivity);
					CurrentClick = CurrentClick + 1;
					UserDataPreferences.setCurrentClick(mainActivity,
							CurrentClick);

					CommonUtilities.MaxClickFinishCheck(mainActivity);
					Log.i("AD1 onPause==>", ""
							+ Calendar.getInstance().getTimeInMillis());

					UserDataPreferences.setTimer(mainActivity, Calendar
							.getInstance().getTimeInMillis());

					clickFlag = true;
				}

				public void onAdClosed() {
					super.onAdClosed();
					AppConstant.isAdsAppInstall = false;
					Log.i("AD1 Resume==>", "Resume");

					long TimerOldMillis = UserDataPreferences
							.getTimer(mainActivity);
					long TimerNewMillis = Calendar.getInstance()
							.getTimeInMillis();

					long MinSecond = UserDataPreferences
							.getAdMinSecond(mainActivity);
					long MaxSecond = UserDataPreferences
							.getAdMaxSecond(mainActivity);

					Log.i("time==>" + TimerOldMillis, TimerNewMillis
							+ "==========>" + (TimerNewMillis - TimerOldMillis));
					if (TimerOldMillis != 0) {
						if (AppConstant.adsPackageName.isEmpty()) {
							// Unlike the banner, a report is sent only when this ad's click left
							// the app.
							if (clickFlag) {
								if (((TimerNewMillis - TimerOldMillis) > MinSecond && (TimerNewMillis - TimerOldMillis) < MaxSecond)) {
									CreditTypeUrl = "Credit/advertise_view";
									new SendAdCreditRequest().execute();
								} else {
									CreditTypeUrl = "Credit/advertise_fack_view";
									new SendAdCreditRequest().execute();
								}
								clickFlag = false;
							}
						}
					}
					AppConstant.adsPackageName = "";

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the user id, version code, click status, download status, the second count, a key and
	 * device info to the endpoint held in CreditTypeUrl; when the reply has code 5 it stores the
	 * new ad arrays it carries.
	 */
	private class SendAdCreditRequest extends AsyncTask<Void, Void, Void> {
		int responseCode, code;
		String message;
		private String[] jsonData;
		private JSONStringer jsonStringer;
		private String data;
		private String download_status = "NO";
		/**
		 * These Key fields hide the fragment's own, so newly saved arrays do not change the
		 * running fragment and take effect only when read from preferences again in onCreateView.
		 */
		private JSONArray bannerArray, fullscreenArray, videoArray, Key1, Key2,
				Key3, Key4;
		// Copied when the task is made, so a request queued later can't change where this one goes.
		private String CreditTypeUrl = MyProfileFragment.this.CreditTypeUrl;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Create a JSONParser object to connect with the server
			JSONParser jsonParser = new JSONParser();
			RestClient client = RestClient.getInstance();
			try {
				// download_status stays "NO" unless isDownloadFromStore returns true.
				if (AppConstant.isDownloadFromStore(mainActivity)) {
					download_status = "YES";
				}
				jsonStringer = new JSONStringer()
						.object()
						.key("user_unique_id")
						.value(UserDataPreferences.getUniqueId(mainActivity))
						.key("version")
						.value(mainActivity
								.getPackageManager()
								.getPackageInfo(mainActivity.getPackageName(), 0).versionCode)
						.key("click_status").value("Reward").key("NApp")
						.value("Yes").key("download_status")
						.value(download_status).key("second")
						.value(String.valueOf(second)).key("key")
						.value(CommonUtilities.getKey(mainActivity));

				// Device info must be added before endObject, since a JSONStringer cannot take
				// more keys once the object is closed.
				AppConstant.setDeviceInfo(jsonStringer, mainActivity);

				jsonStringer.endObject();

				if (CommonUtilities.isHTTPs)
					jsonData = client.sendPostReq("https://service.example/"
							+ CreditTypeUrl, jsonStringer);
				else
					jsonData = jsonParser.sendPostReq(
							"https://service.example/" + CreditTypeUrl,
							jsonStringer.toString());

				responseCode = Integer.parseInt(jsonData[0]);
				if (responseCode == 200) {
					JSONObject jsonObj = new JSONObject(jsonData[1]);
					code = jsonObj.getInt("code");
					message = jsonObj.getString("message");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try {
				if (responseCode == 200) {
					// The message is shown for every 200 reply, whatever the code.
					AppConstant.showToastShort(mainActivity, message);

					if (code == 5) {
						JSONObject jsonObject = new JSONObject(jsonData[1]);

						// Each field becomes null when missing or JSON null; a value that is not
						// an array throws, which skips the remaining fields and the save below.
						bannerArray = jsonObject.has("banner") ? jsonObject
								.isNull("banner") ? null : jsonObject
								.getJSONArray("banner") : null;
						fullscreenArray = jsonObject.has("fullscreen") ? jsonObject
								.isNull("fullscreen") ? null : jsonObject
								.getJSONArray("fullscreen") : null;
						videoArray = jsonObject.has("video") ? jsonObject
								.isNull("video") ? null : jsonObject
								.getJSONArray("video") : null;
						Key1 = jsonObject.has("key1") ? jsonObject.isNull("key1") ? null
								: jsonObject.getJSONArray("key1")
								: null;
						Key2 = jsonObject.has("key2") ? jsonObject.isNull("key2") ? null
								: jsonObject.getJSONArray("key2")
								: null;
						Key3 = jsonObject.has("key3") ? jsonObject.isNull("key3") ? null
								: jsonObject.getJSONArray("key3")
								: null;
						Key4 = jsonObject.has("key4") ? jsonObject.isNull("key4") ? null
								: jsonObject.getJSONArray("key4")
								: null;

						// All seven arrays are saved together, including any that came back null.
						UserDataPreferences.saveAdsId(mainActivity,
								bannerArray, fullscreenArray, videoArray, Key1,
								Key2, Key3, Key4);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
