/*
 * Shows a two-tab help screen: one tab sends a support query with a chosen subject to the server,
 * and the other fetches and lists the user's past queries. Around that it places a banner ad and,
 * when stored ad keys allow and the click count is under its maximum, an interstitial. It then
 * reports ad visits and banner impressions back to the server for credit. Ad state is shared
 * through static AppConstant flags and UserDataPreferences, whose stored timer marks when an ad
 * was opened so that a close handler can time the visit. Network work runs in three AsyncTask
 * inner classes, which read fragment fields in the background and update views in onPostExecute.
 */
package com.ralnomex.help;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.OvershootInterpolator;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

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
import com.ralnomex.WalletPayingApplication;
import com.ralnomex.recyclerviewflexibledivider.AlphaInAnimationAdapter;
import com.ralnomex.recyclerviewflexibledivider.SlideInRightAnimationAdapter;
import com.ralnomex.util.AppConstant;
import com.ralnomex.util.JSONData;
import com.ralnomex.util.UserDataPreferences;
import com.ralnomex.util.http.JSONParser;
import com.ralnomex.util.https.RestClient;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

@SuppressWarnings({ "deprecation", "static-access", "unchecked", "rawtypes" })
public class HelpFragment extends Fragment implements OnClickListener {
	public static final String TAG = "We Are Here";
	private MainActivity mainActivity;
	private View view;
	private LinearLayout layouthelpRequest, layouthelphistory;
	private Spinner spinnerSubject;
	private ArrayList<String> subjectList = new ArrayList<String>();
	private ArrayAdapter adapter;
	private Button btnSubmit;
	private EditText etQuery;
	private TextView txtHelpRequest, txtHelpHistory, txtNoResult;
	private String strQuery;
	private RecyclerView helpHistoryListView;
	private RecyclerView.LayoutManager myLayoutManager;
	private HelpHistoryListAdapter historyadapter;
	private InterstitialAd interstitial;
	
	// Registered for screen on and off in onCreateView and unregistered in onDestroyView; one
	// instance is made per fragment object, not per view.
	BroadcastReceiver mReceiver = new ScreenReceiver();
	private HomeWatcher mHomeWatcher;
	// Ad key arrays read from preferences in onCreateView. Key1 and Key2 gate the banner, and Key3
	// and Key4 gate the interstitial; a null in either pair turns that ad off.
	private JSONArray Key1, Key2, Key3, Key4;
	// Counts impression timer ticks. It is sent as the "second" field of every credit request, and
	// onDestroy treats 1 as no tick yet.
	private int second = 1;
	// Path after the server base for the next SendAdCreditRequest; it must be set before that task
	// is constructed.
	private String CreditTypeUrl = "";
	// True while the banner impression timer runs; onAdLoaded sets it and onDestroy clears it.
	private boolean isImpressionRun = false;
	// Set only when the interstitial sent the user out of the app, so its close handler sends a
	// credit request only after such a visit.
	private Boolean clickFlag = false;
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host is not a MainActivity; every later call
		// uses this reference as its context.
		mainActivity = (MainActivity) activity;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		view = inflater.inflate(R.layout.help_fragment, container, false);
		
		Key1	= UserDataPreferences.getKey1Ids(mainActivity);
		Key2	= UserDataPreferences.getKey2Ids(mainActivity);
		Key3	= UserDataPreferences.getKey3Ids(mainActivity);
		Key4	= UserDataPreferences.getKey4Ids(mainActivity);
		
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
    	filter.addAction(Intent.ACTION_SCREEN_OFF);
    	mainActivity.registerReceiver(mReceiver, filter);
 		// The ad close handlers subtract this stored time from the current time. Setting it here
 		// replaces any value left over from an earlier screen.
 		UserDataPreferences.setTimer(mainActivity, Calendar.getInstance().getTimeInMillis());
 		// Both flags start fresh for this screen. With isClickable true, onStop records leaving as
 		// an ad being opened; the Home listener below sets it false, so leaving by Home is not
 		// taken as an ad visit.
 		AppConstant.isAdOpened = false;
 		AppConstant.isClickable = true;
	     
	    mHomeWatcher = new HomeWatcher(mainActivity);
	    mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
		    @Override
		    public void onHomePressed()
		    {
	    		AppConstant.isAdOpened = false;
	    		AppConstant.isClickable = false;
		    }
		    @Override
		    public void onHomeLongPressed() 
		    {
		    	AppConstant.isAdOpened = false;
	    		AppConstant.isClickable = false;
		    }
		});
	    
		mHomeWatcher.startWatch();
		
		
		layouthelpRequest = (LinearLayout) view.findViewById(R.id.layouthelpRequest);
		layouthelphistory = (LinearLayout) view.findViewById(R.id.layouthelphistory);	

		txtHelpRequest = (TextView) view.findViewById(R.id.txtHelpRequest);
		txtHelpRequest.setTypeface(CommonUtilities.font_segoe);
		txtHelpHistory = (TextView) view.findViewById(R.id.txtHelpHistory);
		txtHelpHistory.setTypeface(CommonUtilities.font_segoe);
		
		spinnerSubject = (Spinner) view.findViewById(R.id.spinnerSubject);
		etQuery = (EditText) view.findViewById(R.id.etQuery);
		etQuery.setTypeface(CommonUtilities.font_segoe);
		btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
		btnSubmit.setTypeface(CommonUtilities.font_segoe);

		// A view made again on the same fragment starts the list anew.
		subjectList.clear();
		subjectList.add("- Select -");
		subjectList.add("Recharge");
		subjectList.add("Network");
		subjectList.add("Redeem");
		subjectList.add("Other");

		adapter = new ArrayAdapter<String>(mainActivity, R.layout.spinner_item, subjectList);
		spinnerSubject.setAdapter(adapter);

		txtNoResult = (TextView) view.findViewById(R.id.txtNoResult);
		helpHistoryListView = (RecyclerView) view.findViewById(R.id.helpHistoryListView);
		helpHistoryListView.setHasFixedSize(true);
		// use a linear layout manager
		myLayoutManager = new LinearLayoutManager(mainActivity);
		helpHistoryListView.setLayoutManager(myLayoutManager);
		
		txtHelpRequest.setOnClickListener(this);
		txtHelpHistory.setOnClickListener(this);
		// ChangeColor is not called here, so the tab colours keep their layout values until the
		// first tap.
		showTab(txtHelpRequest, layouthelpRequest);
		btnSubmit.setOnClickListener(this);
		
		BannerLoad();
		// The interstitial needs Key3 and Key4 and a click count under the stored maximum; for
		// example, with a maximum of 10 it loads at 9 clicks but not at 10.
		if(!(Key3 == null || Key4 == null) && UserDataPreferences.getCurrentClick(mainActivity)
				< UserDataPreferences.getMaxAdClick(mainActivity))
		{
			showFullScreen();
		}
		
		return view;
	}

	
	@Override
	public void onStop() {
		super.onStop();
		
		// Leaving while isClickable is true records an ad as opened; after a Home press it is
		// recorded as not opened.
		if(AppConstant.isClickable)
			AppConstant.isAdOpened = true;
		else
			AppConstant.isAdOpened = false;
	}

	@Override
	public void onResume()
	{
		super.onResume();	
		
	    //Close the ads menu
	    if((Key1 == null || Key2 == null) || UserDataPreferences.getCurrentClick(mainActivity)
	    		>= UserDataPreferences.getMaxAdClick(mainActivity))
	    {
	    	LinearLayout menu_ads = (LinearLayout)view.findViewById(R.id.adView4);
	    	menu_ads.setVisibility(View.GONE);
	    }
	}


	// The view's receivers go with it, so each view of this fragment holds one of each.
	@Override
	public void onDestroyView() {
		// Runs before super, and relies on onCreateView having registered the receiver;
		// unregistering a receiver that is not registered throws IllegalArgumentException.
		mainActivity.unregisterReceiver(mReceiver);
		mHomeWatcher.stopWatch();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() 
	{
		// `second` starts at 1, so the impression is posted only if the banner loaded and the
		// timer ticked at least once. Clearing the flag, posted or not, ends the timer chain.
		if(second != 1 && isImpressionRun)
		{
			isImpressionRun = false;
			// SendAdCreditRequest copies CreditTypeUrl when it is made, so the field must be set
			// before the task is created.
			CreditTypeUrl = "Impression/impression_view";
			new SendAdCreditRequest().execute();
		}
		isImpressionRun = false;
		super.onDestroy();
	}
	
	
	// Each cycle waits 100 ms and then 1000 ms, so `second` grows by one about every 1.1 s. The
	// chain stops once isImpressionRun is false. Only the banner's first load starts it; a reload
	// while it runs starts no second chain.
	private void BannerImpressionTimer() {
		// new Handler() binds to the calling thread's looper, here the main thread, so every tick
		// and the recursive call run on the UI thread.
		if (isImpressionRun) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					new Handler().postDelayed(new Runnable() {
						public void run() 
						{
							Log.e("CurrentSecond", "sec::"+second);
							second++;
							
							BannerImpressionTimer();
						}
					}, 1000);
				}
			}, 100);

		}
	}
	
	
	private void BannerLoad() {
		// Loads only when Key1 and Key2 exist and clicks are under the maximum, which is the same
		// rule onResume uses to hide the container.
		if (!(Key1 == null || Key2 == null) && UserDataPreferences.getCurrentClick(mainActivity)
			< UserDataPreferences.getMaxAdClick(mainActivity)) {
		try {
			// The emulator is registered as a test device, so ads served there are test ads.
			AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
			AdView ad1 = new AdView(mainActivity);
			ad1.setAdSize(AdSize.BANNER);
			// Index 6 of both key arrays goes through getban to give the unit id. A shorter array
			// throws JSONException, which the catch below swallows, leaving no banner.
			ad1.setAdUnitId(CommonUtilities.getban(Key1.getString(6),Key2.getString(6)));

			if (ad1.getAdSize() != null || ad1.getAdUnitId() != null) 
				ad1.loadAd(adRequest);
			
			LinearLayout banner = (LinearLayout)view.findViewById(R.id.adView4);
			banner.addView(ad1);
			ad1.setAdListener(new AdListener() {
				
				@Override
				public void onAdLoaded() 
				{
					if (!isImpressionRun) {
						isImpressionRun = true;
						BannerImpressionTimer();
					}
				}
				
				@Override
				public void onAdOpened() {
					super.onAdOpened();
					AppConstant.isAdsAppInstall = true;
					Log.i("AD1 onPause==>",Calendar.getInstance().getTimeInMillis()+"");
					// Counts an open as a click and stores the open time, which onAdClosed
					// subtracts from the close time. getActivity() returns null once the fragment
					// is detached.
					int click = UserDataPreferences.getCurrentClick(getActivity());
					click++;
					UserDataPreferences.setCurrentClick(getActivity(), click);
			 		UserDataPreferences.setTimer(mainActivity, Calendar.getInstance().getTimeInMillis());
			 		//Check Max Click Finish
			 		CommonUtilities.MaxClickFinishCheck(getActivity());
				}
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					AppConstant.isAdsAppInstall = false; // Disable ads clickable
					Log.i("AD1 Resume==>","Resume");
					{
						// Time away is the close time minus the open time stored in onAdOpened.
						// With minSecond 5000 and maxSecond 60000, a 20000 ms gap goes to
						// advertise_view. A 3000 ms gap, or exactly 5000, goes to
						// advertise_fack_view because both bounds are strict.
						long time 	= UserDataPreferences.getTimer(mainActivity);
						long currentTime	= Calendar.getInstance().getTimeInMillis();
						
						long minSecond  = UserDataPreferences.getAdMinSecond(getActivity());
						long maxSecond  = UserDataPreferences.getAdMaxSecond(getActivity());
						
						Log.i("time==>"+time,currentTime + "==========>" + (currentTime - time));
						// Nothing is sent when the timer is 0 or adsPackageName is non-empty.
						// adsPackageName is cleared after every close, so a value in it affects
						// only this one close.
						if(time != 0 && AppConstant.adsPackageName.isEmpty())
						{
							if((currentTime - time) > minSecond && (currentTime - time) < maxSecond)
							{
								CreditTypeUrl = "Credit/advertise_view"; // Send request Credit type
								new SendAdCreditRequest().execute();
							}
							else
							{
								CreditTypeUrl = "Credit/advertise_fack_view"; // Send request Credit type
								new SendAdCreditRequest().execute();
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
	}

	
	private void showFullScreen() {
		try {
			interstitial = new InterstitialAd(mainActivity);
			// Index 4 of Key3 and Key4 gives the interstitial unit id. A JSON error ends setup in
			// the catch below, so no interstitial is shown.
			interstitial.setAdUnitId(CommonUtilities.getban(Key3.getString(4), Key4.getString(4)));
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);
			interstitial.setAdListener(new AdListener() {

				@Override
				public void onAdLoaded() {
					// Shown as soon as it loads. clickFlag is cleared so that only a leave after
					// this showing counts.
					if (interstitial.isLoaded()) {
						interstitial.show();
						clickFlag = false;
					}
				}

				@Override
				public void onAdLeftApplication() {
					// Leaving the app from the interstitial counts as a click, stamps the timer
					// and sets clickFlag, which onAdClosed requires before it sends anything.
					super.onAdLeftApplication();
					AppConstant.isAdsAppInstall = true;
					int click = UserDataPreferences.getCurrentClick(mainActivity);
					click++;
					UserDataPreferences.setCurrentClick(mainActivity, click);
					CommonUtilities.MaxClickFinishCheck(mainActivity);
					Log.i("AD1 onPause==>", Calendar.getInstance().getTimeInMillis() + "");
					UserDataPreferences.setTimer(mainActivity, Calendar.getInstance().getTimeInMillis());
					clickFlag = true;
				}

				@Override
				public void onAdClosed() {
					super.onAdClosed();
					AppConstant.isAdsAppInstall = false; // Disable ads clickable
					Log.i("AD1 Resume==>", "Resume");
					{
						long time = UserDataPreferences.getTimer(mainActivity);
						long currentTime = Calendar.getInstance().getTimeInMillis();

						long minSecond = UserDataPreferences.getAdMinSecond(mainActivity);
						long maxSecond = UserDataPreferences.getAdMaxSecond(mainActivity);

						Log.i("time==>" + time, currentTime + "==========>" + (currentTime - time));
						// Uses the same timing rule as the banner, but a close without a prior
						// leave sends nothing. Clearing clickFlag after the request means one
						// leave gives at most one credit request.
						if (time != 0 && AppConstant.adsPackageName.isEmpty() && clickFlag) {
							if ((currentTime - time) > minSecond && (currentTime - time) < maxSecond) {
								CreditTypeUrl = "Credit/advertise_view"; // Send request Credit type
								new SendAdCreditRequest().execute();
							} else {
								CreditTypeUrl = "Credit/advertise_fack_view"; // Send request Credit type
								new SendAdCreditRequest().execute();
							}
							clickFlag = false;
						}
					}
					AppConstant.adsPackageName = "";
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtHelpRequest:
			ChangeColor("1");
			WalletPayingApplication.getInstance().trackScreenView("Help Request");
			showTab(txtHelpRequest, layouthelpRequest);
			
			break;
		case R.id.txtHelpHistory:
			ChangeColor("2");
			WalletPayingApplication.getInstance().trackScreenView("Help History");
			showTab(txtHelpHistory, layouthelphistory);
			// History is fetched only while historyadapter is null. A successful query submission
			// sets it back to null, so the next tap on this tab loads fresh data.
			if (historyadapter == null) {
				if (AppConstant.isNetworkAvailable(mainActivity)) {
					new HelpHistoryListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					AppConstant.showNetworkError(mainActivity);
				}
			}
			break;
		case R.id.btnSubmit:
			// Position 0 is the "- Select -" placeholder, so a real subject must be chosen before
			// the text is checked.
			if (spinnerSubject.getSelectedItemPosition() == 0) {
				AppConstant.showToastShort(mainActivity, "Please select subject for query.");
			} else {
				// The trimmed text is kept in strQuery, which SendQueryTask reads in the
				// background; text of only spaces counts as empty.
				strQuery = etQuery.getText().toString().trim();
				if (strQuery.equals("")) {
					AppConstant.showToastShort(mainActivity, "Please enter query");
				} else {
					if (AppConstant.isNetworkAvailable(mainActivity)) {
						new SendQueryTask().execute();
					} else {
						AppConstant.showNetworkError(mainActivity);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	// "1" marks the request tab and "2" the history tab, swapping white and the action bar colour
	// between background and text. Any other value changes nothing.
	private void ChangeColor(String flag) {
		if (flag.equals("1")) {
			txtHelpRequest.setBackgroundColor(getResources().getColor(R.color.white));
			txtHelpHistory.setBackgroundColor(getResources().getColor(R.color.lightactionbar));
			txtHelpRequest.setTextColor(getResources().getColor(R.color.lightactionbar));
			txtHelpHistory.setTextColor(getResources().getColor(R.color.white));
		} else if (flag.equals("2")) {
			txtHelpRequest.setBackgroundColor(getResources().getColor(R.color.lightactionbar));
			txtHelpHistory.setBackgroundColor(getResources().getColor(R.color.white));
			txtHelpRequest.setTextColor(getResources().getColor(R.color.white));
			txtHelpHistory.setTextColor(getResources().getColor(R.color.lightactionbar));
		}
	}

	// Hides both panes and then shows the given one, so only that pane stays visible.
	private void showTab(TextView tab, LinearLayout layout) {
		layouthelpRequest.setVisibility(View.GONE);
		layouthelphistory.setVisibility(View.GONE);
		layout.setVisibility(View.VISIBLE);
	}
	
	
	@SuppressWarnings("unused")
	private void ConfirmationMessagePopup(String msg) {

		final Dialog dialog = new Dialog(mainActivity);
		dialog.getWindow().setBackgroundDrawableResource(R.color.activityBackground);

		// requestWindowFeature must come before setContentView, and the content must be set before
		// findViewById can find txtMsg and btnCancel.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.message_dialog);
		dialog.show();

		TextView txtMsg = (TextView) dialog.findViewById(R.id.txtMsg);
		txtMsg.setText(msg);

		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	
	//Http Connection for Submit Query
	public class SendQueryTask extends AsyncTask<Void, Void, Void> {
		private boolean flag;
		private String[] jsonData;
		private String message;
		private int responseCode;
		private ProgressDialog dialog;
		private int selectedItem;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The subject position is read on the UI thread before the background work starts;
			// doInBackground maps it to its text through subjectList.
			selectedItem = spinnerSubject.getSelectedItemPosition();

			dialog = new ProgressDialog(mainActivity);
			dialog.setMessage("Please wait...");
			// Not cancelable, so the user waits for the reply.
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			JSONParser jsonParser = new JSONParser();
	        RestClient restClient = RestClient.getInstance();
			try {
				JSONStringer jsonStringer = new JSONStringer().object().
						key("user_unique_id").value(UserDataPreferences.getUniqueId(mainActivity)).
						key("type").value(subjectList.get(selectedItem)).
						key("description").value(strQuery).
						key("version").value(mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0).versionCode).
						endObject();
				// isHTTPs chooses RestClient, which takes the JSONStringer, or JSONParser, which
				// takes its string. Each returns an array whose item 0 is the status code and item
				// 1 the body.
				if(CommonUtilities.isHTTPs)
					jsonData = restClient.sendPostReq("https://backend.example/Help_Support/add", jsonStringer);
				else
					jsonData = jsonParser.sendPostReq("https://backend.example/Help_Support/add", jsonStringer.toString());
				// If the send throws, responseCode stays 0 and onPostExecute reports a connection
				// failure.
				responseCode = Integer.parseInt(jsonData[0]); 

				if (responseCode == 200) {
					JSONObject jsonObject = new JSONObject(jsonData[1]);
					// A missing or JSON-null message becomes null, and in that case no thank-you
					// dialog is shown.
					message = jsonObject.has("message") ? (jsonObject.isNull("message") ? null : jsonObject.getString("message")) : null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// A non-200 reply or a failed send says the server could not be reached, and the
				// form keeps its text so it can be submitted again.
				if (responseCode == 200) {
					historyadapter = null;
					if(message != null) {
						AppConstant.showSingleButtonAlertDialog(mainActivity, "Thank You...", message);
					}
					// The form is reset only on success: the text is cleared and the subject
					// returns to the placeholder.
					etQuery.setText("");
					spinnerSubject.setSelection(0);
				} else {
					AppConstant.unableConnectServer(mainActivity);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	// HttpRequest for getting Ticket history data.
	private class HelpHistoryListTask extends AsyncTask<Void, Void, Void> {
		private String message;
		private JSONArray data;
		private int responseCode;
		private boolean flag;
		private ProgressDialog dialog;
		private ArrayList<String> helpHistoryList = new ArrayList<String>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(mainActivity);
			dialog.setMessage("Please wait...");
			// Cancelable, unlike the submit dialog. No cancel listener is set, so cancelling only
			// closes the dialog and the task runs on.
			dialog.setCancelable(true);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			JSONParser jsonParser = new JSONParser();
			try {
				String json = new JSONStringer().object().
						key("user_unique_id").value(UserDataPreferences.getUniqueId(mainActivity)).
						endObject().toString();
				
				// This request always goes through JSONParser, whatever isHTTPs holds.
				String jsonData[]  = jsonParser.sendPostReq("https://backend.example/Help_Support/report", json);
				responseCode = Integer.parseInt(jsonData[0]);

				if (responseCode == 200) {
					JSONObject jsonObject = new JSONObject(jsonData[1]);
					// When flag is false no data is read, and the list stays empty.
					flag = JSONData.getBoolean(jsonObject, "flag");
					message = JSONData.getString(jsonObject, "message");
					if (flag) {
						data = JSONData.getJSONArray(jsonObject, "data");
						for (int i = 0; i < data.length(); i++) {
							// Each entry is kept as its JSON text for HelpHistoryListAdapter. A
							// non-object entry throws and stops the loop, leaving the entries read
							// so far, and those are still shown because flag is already true.
							String historyItem = data.getJSONObject(i).toString();
							helpHistoryList.add(historyItem);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (responseCode == 200) {
					// A false flag shows the no-result text in place of the list.
					if (flag) {
						historyadapter = new HelpHistoryListAdapter(mainActivity, helpHistoryList);
						AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(historyadapter);
						// The history adapter is wrapped in an alpha-in adapter, and that in a
						// slide-in-right adapter; the outermost one is what the RecyclerView gets.
						SlideInRightAnimationAdapter animationAdapter = new SlideInRightAnimationAdapter(alphaAdapter);
						animationAdapter.setFirstOnly(false);
						animationAdapter.setInterpolator(new OvershootInterpolator());
						helpHistoryListView.setAdapter(animationAdapter);
						helpHistoryListView.setVisibility(View.VISIBLE);
						txtNoResult.setVisibility(View.GONE);
					} else {
						helpHistoryListView.setVisibility(View.GONE);
						txtNoResult.setVisibility(View.VISIBLE);
					}
				} else {
					AppConstant.unableConnectServer(mainActivity);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private class SendAdCreditRequest extends AsyncTask<Void, Void, Void> {
		private boolean flag;
		private int code;
		private String message, data, download_status = "NO";
		private JSONStringer jsonStringer;
		private int responseCode;
		private String jsonData[];
		/**
		 * These Key fields shadow the fragment's Key1 to Key4. Saving new ids here updates
		 * preferences but not the arrays the fragment already holds, which are read again in the
		 * next onCreateView.
		 */
		private JSONArray bannerArray,fullscreenArray,videoArray,Key1,Key2,Key3,Key4; 
		// Copied when the task is made, so a request queued later can't change where this one goes.
		private String CreditTypeUrl = HelpFragment.this.CreditTypeUrl;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			JSONParser jsonParser = new JSONParser();
	        RestClient restClient = RestClient.getInstance();
			try
			{
				// download_status stays "NO" unless isDownloadFromStore returns true.
				if(AppConstant.isDownloadFromStore(mainActivity))
					download_status = "YES";
				
				// The object is left open so that setDeviceInfo can add its keys before endObject
				// closes it.
				jsonStringer = new JSONStringer()
				.object()
				.key("user_unique_id")
				.value(UserDataPreferences.getUniqueId(mainActivity))
				
				.key("version")
				.value(mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0).versionCode)
				
				.key("click_status")
				.value("Reward")
				
				.key("NApp")
				.value("Yes")
				
				.key("download_status")
				.value(download_status)
				
				.key("second")
				.value(String.valueOf(second))
				
				.key("key")
				.value(CommonUtilities.getKey(mainActivity));
				
				AppConstant.setDeviceInfo(jsonStringer,mainActivity);
				
				jsonStringer.endObject();
				
				if(CommonUtilities.isHTTPs)
					jsonData = restClient.sendPostReq("https://backend.example/" + CreditTypeUrl, jsonStringer);	
				else
					jsonData = jsonParser.sendPostReq("https://backend.example/" + CreditTypeUrl, jsonStringer.toString());
				
				responseCode = Integer.parseInt(jsonData[0]);
				
				if (responseCode == 200) 
				{
					JSONObject jsonObject = new JSONObject(jsonData[1]);
					// getBoolean, getInt and getString throw if a key is missing, which leaves the
					// later fields at their defaults while responseCode stays 200.
					flag = jsonObject.getBoolean("flag");
					code = jsonObject.getInt("code");
					message = jsonObject.getString("message");
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			try
			{
				if(responseCode == 200)
				{
					// The server message is shown for every 200 reply, whatever flag holds.
					AppConstant.showToastShort(mainActivity, message);
					//Get ads key_id
					if(code == 5)
					{
						JSONObject jsonObject = new JSONObject(jsonData[1]);
						bannerArray = jsonObject.has("banner") ? (jsonObject.isNull("banner") ? null : jsonObject.getJSONArray("banner")) : null;
						fullscreenArray = jsonObject.has("fullscreen") ? (jsonObject.isNull("fullscreen") ? null : jsonObject.getJSONArray("fullscreen")) : null;
						videoArray = jsonObject.has("video") ? (jsonObject.isNull("video") ? null : jsonObject.getJSONArray("video")) : null;
						Key1 = jsonObject.has("key1") ? (jsonObject.isNull("key1") ? null : jsonObject.getJSONArray("key1")) : null;
						Key2 = jsonObject.has("key2") ? (jsonObject.isNull("key2") ? null : jsonObject.getJSONArray("key2")) : null;
						Key3 = jsonObject.has("key3") ? (jsonObject.isNull("key3") ? null : jsonObject.getJSONArray("key3")) : null;
						Key4 = jsonObject.has("key4") ? (jsonObject.isNull("key4") ? null : jsonObject.getJSONArray("key4")) : null;
						
						UserDataPreferences.saveAdsId(mainActivity, bannerArray, fullscreenArray, videoArray, Key1, Key2, Key3, Key4);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
