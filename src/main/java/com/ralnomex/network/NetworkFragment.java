package com.ralnomex.network;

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
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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

public class NetworkFragment extends Fragment {

    public static final String TAG = "My Team";
    private View view;
    private MainActivity mainActivity;
    private RecyclerView.LayoutManager myLayoutManager;
    private TextView txtNoResult;
    private RecyclerView networkListView;
    private NetworkListAdapter adapter;
    private String unique_id;
    private ProgressBar progressBar;

    private JSONArray bannerArray;
    private JSONArray fullscreenArray;
    private JSONArray videoArray;
    private JSONArray Key1;
    private JSONArray Key2;
    private JSONArray Key3;
    private JSONArray Key4;

    private boolean isImpressionRun;

    BroadcastReceiver mReceiver = new ScreenReceiver();
    private HomeWatcher mHomeWatcher;
    private boolean isOpenAd;
    private int second = 1;
    private String CreditTypeUrl = "";
    private InterstitialAd interstitial;
    private Boolean clickFlag = false;

    public void setUnique_id(String unique_id) {
        this.unique_id = unique_id;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mainActivity = (MainActivity) activity;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        setHasOptionsMenu(true);
        view = inflater.inflate(R.layout.network_fragment, container, false);
        fullscreenArray = UserDataPreferences.getFullscreenIds(mainActivity);
        Key1 = UserDataPreferences.getKey1Ids(mainActivity);
        Key2 = UserDataPreferences.getKey2Ids(mainActivity);
        Key3 = UserDataPreferences.getKey3Ids(mainActivity);
        Key4 = UserDataPreferences.getKey4Ids(mainActivity);
        BannerLoad();

        if (Key3 != null && Key4 != null) {
            if (UserDataPreferences.getCurrentClick(mainActivity) <= UserDataPreferences.getMaxAdClick(mainActivity)) {
                showFullScreen();
            }
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        mainActivity.registerReceiver(mReceiver, filter);
        UserDataPreferences.setTimer(mainActivity, Calendar.getInstance().getTimeInMillis());
        AppConstant.isAdOpened = false;
        AppConstant.isClickable = true;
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
        bannerArray = UserDataPreferences.getBannerIds(mainActivity);

        txtNoResult = (TextView) view.findViewById(R.id.txtNoResult);
        networkListView = (RecyclerView) view.findViewById(R.id.networkListView);
        networkListView.setHasFixedSize(true);
        myLayoutManager = new LinearLayoutManager(mainActivity);
        networkListView.setLayoutManager(myLayoutManager);

        if (AppConstant.isNetworkAvailable(mainActivity)) {
            new NetworkListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            AppConstant.showNetworkError(mainActivity);
        }

        view.setFocusableInTouchMode(true);
        view.requestFocus();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Key1 != null) {
            if (Key2 != null) {
                if (UserDataPreferences.getCurrentClick(mainActivity) <= UserDataPreferences.getMaxAdClick(mainActivity)) {
                } else {
                    ((LinearLayout) view.findViewById(R.id.adView4)).setVisibility(View.GONE);
                }
            } else {
                ((LinearLayout) view.findViewById(R.id.adView4)).setVisibility(View.GONE);
            }
        } else {
            ((LinearLayout) view.findViewById(R.id.adView4)).setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        mainActivity.unregisterReceiver(mReceiver);
        mHomeWatcher.stopWatch();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (second != 1) {
            if (isImpressionRun) {
                isImpressionRun = false;
                CreditTypeUrl = "Impression/impression_view";
                new SendAdCreditRequest().execute();
            }
        }
        isImpressionRun = false;
        super.onDestroy();
    }

    // Counts the seconds the banner stays loaded, one tick per second; a reload starts no second chain.
    private void BannerImpressionTimer() {
        if (isImpressionRun) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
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
        if (Key1 != null) {
            if (Key2 != null) {
                if (UserDataPreferences.getCurrentClick(mainActivity) <= UserDataPreferences.getMaxAdClick(mainActivity)) {
                    try {
                        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                                .build();

                        AdView ad1 = new AdView(mainActivity);
                        ad1.setAdSize(AdSize.BANNER);
                        ad1.setAdUnitId(CommonUtilities.getban(Key1.getString(5), Key2.getString(5)));

                        if (ad1.getAdSize() != null || ad1.getAdUnitId() != null) {
                            ad1.loadAd(adRequest);
                        }
                        ((LinearLayout) view.findViewById(R.id.adView4)).addView(ad1);
                        ad1.setAdListener(new AdListener() {

                            @Override
                            public void onAdLoaded() {
                                if (!isImpressionRun) {
                                    isImpressionRun = true;
                                    BannerImpressionTimer();
                                }
                            }

                            @Override
                            public void onAdOpened() {
                                super.onAdOpened();
                                AppConstant.isAdsAppInstall = true;
                                Log.i("AD1 onPause==>", "" + Calendar.getInstance().getTimeInMillis());
                                int click = UserDataPreferences.getCurrentClick(getActivity());
                                click++;
                                UserDataPreferences.setCurrentClick(getActivity(), click);
                                UserDataPreferences.setTimer(mainActivity, Calendar.getInstance().getTimeInMillis());
                                CommonUtilities.MaxClickFinishCheck(getActivity());
                            }

                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                AppConstant.isAdsAppInstall = false;
                                Log.i("AD1 Resume==>", "Resume");
                                long time = UserDataPreferences.getTimer(mainActivity);
                                long currTime = Calendar.getInstance().getTimeInMillis();

                                long MinSec = UserDataPreferences.getAdMinSecond(getActivity());
                                long MaxSec = UserDataPreferences.getAdMaxSecond(getActivity());

                                Log.i("time==>" + time, currTime + "==========>" + (currTime - time));
                                if (time != 0) {
                                    if (AppConstant.adsPackageName.isEmpty()) {
                                        if ((currTime - time) > MinSec && (currTime - time) < MaxSec) {
                                            CreditTypeUrl = "Credit/advertise_view";
                                            new SendAdCreditRequest().execute();
                                        } else {
                                            CreditTypeUrl = "Credit/advertise_fack_view";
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
        }
    }

    private void showFullScreen() {
        try {
            interstitial = new InterstitialAd(mainActivity);
            interstitial.setAdUnitId(CommonUtilities.getban(Key3.getString(3), Key4.getString(3)));
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitial.loadAd(adRequest);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                        clickFlag = false;
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    AppConstant.isAdsAppInstall = true;

                    int currentClick = UserDataPreferences.getCurrentClick(mainActivity);
                    currentClick += 1;
                    UserDataPreferences.setCurrentClick(mainActivity, currentClick);
                    CommonUtilities.MaxClickFinishCheck(mainActivity);

                    Log.i("AD1 onPause==>", "" + Calendar.getInstance().getTimeInMillis());
                    UserDataPreferences.setTimer(mainActivity, Calendar.getInstance().getTimeInMillis());
                    clickFlag = true;
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    AppConstant.isAdsAppInstall = false;
                    Log.i("AD1 Resume==>", "Resume");
                    long time = UserDataPreferences.getTimer(mainActivity);
                    long currTime = Calendar.getInstance().getTimeInMillis();

                    long MinSec = UserDataPreferences.getAdMinSecond(mainActivity);
                    long MaxSec = UserDataPreferences.getAdMaxSecond(mainActivity);

                    Log.i("time==>" + time, currTime + "==========>" + (currTime - time));
                    if (time != 0) {
                        if (AppConstant.adsPackageName.isEmpty()) {
                            if (clickFlag) {
                                if ((currTime - time) > MinSec && (currTime - time) < MaxSec) {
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

    private void ConfirmationMessagePopup(String msg, boolean flag) {

        final Dialog dialog = new Dialog(mainActivity);
        dialog.getWindow().setBackgroundDrawableResource(R.color.activityBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.message_dialog);
        dialog.show();

        TextView txtMsg = (TextView) dialog.findViewById(R.id.txtMsg);
        txtMsg.setText(msg);

        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private class NetworkListTask extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        private int responseCode;
        private JSONStringer jsonStringer;
        private String[] jsonData;
        private boolean flag;
        private String message;
        private ArrayList<String> networkList = new ArrayList<String>();
        private JSONArray data;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new ProgressDialog(mainActivity);
            dialog.setMessage("Please wait...");
            dialog.setCancelable(true);
            dialog.show();
        }

        @Override
        protected Void doInBackground(final Void... params) {
            JSONParser jsonParser = new JSONParser();

            RestClient restClient = RestClient.getInstance();
            try {
                jsonStringer = new JSONStringer().object().key("unique_id").value(UserDataPreferences.getUniqueId(mainActivity))
                        .key("NApp").value("Yes").endObject();
                if (CommonUtilities.isHTTPs) {
                    jsonData = restClient.sendPostReq("https://api.service.example/Registration/check_network", jsonStringer);
                } else {
                    jsonData = jsonParser.sendPostReq("https://api.service.example/Registration/check_network", jsonStringer.toString());
                }
                responseCode = Integer.parseInt(jsonData[0]);

                if (responseCode == 200) //Successfully application run
                {
                    JSONObject object = new JSONObject(jsonData[1]);
                    flag = object.getBoolean("flag");
                    message = JSONData.getString(object, "message");
                    if (flag) {
                        data = object.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            networkList.add(data.getJSONObject(i).toString());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                if (responseCode == 200) {

                    if (flag) {
                        adapter = new NetworkListAdapter(mainActivity, networkList, NetworkFragment.this);
                        final AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(adapter);
                        final SlideInRightAnimationAdapter animationAdapter = new SlideInRightAnimationAdapter(alphaAdapter);
                        animationAdapter.setFirstOnly(false);
                        animationAdapter.setInterpolator(new OvershootInterpolator());
                        networkListView.setAdapter(animationAdapter);

                        if (networkList.size() == 0) {
                            networkListView.setVisibility(View.GONE);
                            txtNoResult.setVisibility(View.VISIBLE);
                        } else {
                            networkListView.setVisibility(View.VISIBLE);
                            txtNoResult.setVisibility(View.GONE);
                        }
                    } else {
                        if (!message.trim().equals("")) {
                            networkListView.setVisibility(View.GONE);
                            txtNoResult.setVisibility(View.VISIBLE);
                        }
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

        private JSONStringer jsonStringer;
        private int responseCode;
        private String[] jsonData;
        private boolean flag;
        private String message;
        private int code;
        private JSONArray bannerArray;
        private JSONArray fullscreenArray;
        private JSONArray videoArray;
        private JSONArray Key1;
        private JSONArray Key2;
        private JSONArray Key3;
        private JSONArray Key4;
        private String download_status = "NO";
        private String data;
        // Copied when the task is made, so a request queued later can't change where this one goes.
        private String CreditTypeUrl = NetworkFragment.this.CreditTypeUrl;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(final Void... params) {
            JSONParser jsonParser = new JSONParser();
            RestClient restClient = RestClient.getInstance();
            try {
                if (AppConstant.isDownloadFromStore(mainActivity)) {
                    download_status = "YES";
                }
                jsonStringer = new JSONStringer().object().key("user_unique_id").value(UserDataPreferences.getUniqueId(mainActivity))
                        .key("version").value(mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0)
                                .versionCode).key("click_status").value("Reward").key("NApp").value("Yes")
                        .key("download_status").value(download_status).key("second").value(String.valueOf(second))
                        .key("key").value(CommonUtilities.getKey(mainActivity));
                AppConstant.setDeviceInfo(jsonStringer, mainActivity);
                jsonStringer.endObject();
                if (CommonUtilities.isHTTPs) {
                    jsonData = restClient.sendPostReq("https://api.service.example/" + CreditTypeUrl, jsonStringer);
                } else {
                    jsonData = jsonParser.sendPostReq("https://api.service.example/" + CreditTypeUrl, jsonStringer.toString());
                }
                responseCode = Integer.parseInt(jsonData[0]);

                if (responseCode == 200) //Successfully application run
                {
                    JSONObject object = new JSONObject(jsonData[1]);
                    flag = object.getBoolean("flag");
                    code = object.getInt("code");
                    message = object.getString("message");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                if (responseCode == 200) {
                    AppConstant.showToastShort(mainActivity, message);
                    if (code == 5) {
                        JSONObject object = new JSONObject(jsonData[1]);
                        bannerArray = object.has("banner") ? (object.isNull("banner") ? null : object.getJSONArray("banner")) : null;
                        fullscreenArray = object.has("fullscreen") ? (object.isNull("fullscreen") ? null : object.getJSONArray("fullscreen")) : null;
                        videoArray = object.has("video") ? (object.isNull("video") ? null : object.getJSONArray("video")) : null;
                        Key1 = object.has("key1") ? (object.isNull("key1") ? null : object.getJSONArray("key1")) : null;
                        Key2 = object.has("key2") ? (object.isNull("key2") ? null : object.getJSONArray("key2")) : null;
                        Key3 = object.has("key3") ? (object.isNull("key3") ? null : object.getJSONArray("key3")) : null;
                        Key4 = object.has("key4") ? (object.isNull("key4") ? null : object.getJSONArray("key4")) : null;

                        UserDataPreferences.saveAdsId(mainActivity, bannerArray, fullscreenArray, videoArray, Key1, Key2, Key3, Key4);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
