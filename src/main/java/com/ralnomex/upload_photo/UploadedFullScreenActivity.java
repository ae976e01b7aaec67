package com.ralnomex.upload_photo;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ralnomex.CommonUtilities;
import com.ralnomex.R;
import com.ralnomex.WalletPayingApplication;
import com.ralnomex.util.AppConstant;
import com.ralnomex.util.TouchImageView;
import com.ralnomex.util.UserDataPreferences;
import com.ralnomex.util.http.JSONParser;
import com.ralnomex.util.https.RestClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

public class UploadedFullScreenActivity extends AppCompatActivity {

    Bitmap finalBitmap = null;
    private TouchImageView imgDisplay;
    private String urlImage="";
    private int second=1;
    private String CreditTypeUrl = "";
    private JSONArray Key1,Key2,Key3,Key4;
    private InterstitialAd interstitial;
    private boolean isImpressionRun = false;
    private Boolean clickFlag=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploaded_fullscreen);
        setTitle("Uploaded Photo");
        WalletPayingApplication.getInstance().trackScreenView("UploadedPhoto Fullscreen");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViews();

        Key1 = UserDataPreferences.getKey1Ids(getApplicationContext());
        Key2 = UserDataPreferences.getKey2Ids(getApplicationContext());
        Key3 = UserDataPreferences.getKey3Ids(getApplicationContext());
        Key4 = UserDataPreferences.getKey4Ids(getApplicationContext());

        BannerLoad();
        if (Key3!=null&&Key4!=null&&UserDataPreferences.getCurrentClick(getApplicationContext()) <= UserDataPreferences.getMaxAdClick(getApplicationContext())) {
            showFullScreen();
        }
        new CreateBitmap().execute();



    }

    private void findViews() {
        imgDisplay = (TouchImageView) findViewById(R.id.imgDisplay);
        urlImage=getIntent().getStringExtra("image_url");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isThisConsumedHere;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                isThisConsumedHere = true;
                break;

            default:isThisConsumedHere = super.onOptionsItemSelected(item);
                break;
        }
        return isThisConsumedHere;
    }


    @Override
    public void onResume() {
        super.onResume();
        if (Key1==null||Key2==null||UserDataPreferences.getCurrentClick(getApplicationContext()) > UserDataPreferences.getMaxAdClick(getApplicationContext())) {
            ((LinearLayout) findViewById(R.id.adView4)).setVisibility(View.GONE);
        }

    }

    @Override
    public void onDestroy() {

        if (second!=1){
            if (isImpressionRun) {
                isImpressionRun = false;
                CreditTypeUrl = "Impression/impression_view";
                new SendAdCreditRequest().execute();
            }
        }
        isImpressionRun = false;

        super.onDestroy();
    }

    // Counts the seconds the banner stays loaded, once per second; a reload starts no second chain
    private void BannerImpressionTimer() {
        if (isImpressionRun) {
            new Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            new Handler().postDelayed(
                                    new Runnable() {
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

        if (Key1!=null&&Key2!=null&&UserDataPreferences.getCurrentClick(getApplicationContext()) <= UserDataPreferences.getMaxAdClick(getApplicationContext())) {
            try {


                AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
                AdView ad1 = new AdView(getApplicationContext());
                ad1.setAdSize(AdSize.BANNER);
                ad1.setAdUnitId(CommonUtilities.getban(Key1.getString(7), Key2.getString(7)));
                if (ad1.getAdSize() != null || ad1.getAdUnitId() != null)
                    ad1.loadAd(adRequest);
                ((LinearLayout) findViewById(R.id.adView4)).addView(ad1);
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
                        int currentClick = UserDataPreferences.getCurrentClick(getApplicationContext());
                        currentClick++;
                        UserDataPreferences.setCurrentClick(getApplicationContext(), currentClick);

                        UserDataPreferences.setTimer(getApplicationContext(), Calendar.getInstance().getTimeInMillis());
                        CommonUtilities.MaxClickFinishCheck(getApplicationContext());
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();

                        AppConstant.isAdsAppInstall = false;
                        Log.i("AD1 Resume==>", "Resume");

                        long time = UserDataPreferences.getTimer(getApplicationContext());
                        long currentTime = Calendar.getInstance().getTimeInMillis();
                        long min=UserDataPreferences.getAdMinSecond(getApplicationContext());
                        long max=UserDataPreferences.getAdMaxSecond(getApplicationContext());
                        Log.i("time==>" + time, currentTime + "==========>" + (currentTime - time));

                        if (time != 0 && AppConstant.adsPackageName.isEmpty()) {
                            if (currentTime - time > min && currentTime - time < max) {

                                CreditTypeUrl = "Credit/advertise_view";
                                new SendAdCreditRequest().execute();

                            } else {

                                CreditTypeUrl = "Credit/advertise_fack_view";
                                new SendAdCreditRequest().execute();

                            }
                        }
                        //Clear Package name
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
            interstitial = new InterstitialAd(getApplicationContext());


            interstitial.setAdUnitId(CommonUtilities.getban(Key3.getString(0), Key4.getString(0)));


            AdRequest adRequest = new AdRequest.Builder().build();

            interstitial.loadAd(adRequest);

            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                        clickFlag=false;
                    }

                }


                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    AppConstant.isAdsAppInstall = true;


                    int currentClick = UserDataPreferences.getCurrentClick(getApplicationContext());
                    currentClick++;
                    UserDataPreferences.setCurrentClick(getApplicationContext(), currentClick);

                    CommonUtilities.MaxClickFinishCheck(getApplicationContext());
                    Log.i("AD1 onPause==>", "" + Calendar.getInstance().getTimeInMillis());
                    UserDataPreferences.setTimer(getApplicationContext(), Calendar.getInstance().getTimeInMillis());
                    clickFlag=true;

                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    AppConstant.isAdsAppInstall = false;
                    Log.i("AD1 Resume==>", "Resume");

                    long time = UserDataPreferences.getTimer(getApplicationContext());
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    long min = UserDataPreferences.getAdMinSecond(getApplicationContext());
                    long max = UserDataPreferences.getAdMaxSecond(getApplicationContext());
                    Log.i("time==>" + time, currentTime + "==========>" + (currentTime - time));

                    if (time != 0 && AppConstant.adsPackageName.isEmpty() &&clickFlag) {
                            if (currentTime - time > min&&currentTime-time < max) {

                                CreditTypeUrl = "Credit/advertise_view";
                                new SendAdCreditRequest().execute();

                            } else {

                                CreditTypeUrl = "Credit/advertise_fack_view";
                                new SendAdCreditRequest().execute();

                            }


                            clickFlag=false;
                    }
                    AppConstant.adsPackageName = "";

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    //*********************Wallet Credit Class********************************//
    private class SendAdCreditRequest extends AsyncTask<Void, Void, Void> {
        private String message, data;
        private String download_status="NO";
        private int code, responseCode;
        private JSONStringer jsonStringer;
        private String[] jsonData;
        private JSONArray bannerArray, fullscreenArray, videoArray,Key1,Key2,Key3,Key4;
        // Copied when the task is made, so a request queued later can't change where this one goes.
        private String CreditTypeUrl = UploadedFullScreenActivity.this.CreditTypeUrl;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            JSONParser jsonParser = new JSONParser();
            RestClient restClient = RestClient.getInstance();
            try {

                if (AppConstant.isDownloadFromStore(getApplicationContext())){
                    download_status="YES";
                }

                jsonStringer = new JSONStringer().object()
                        .key("user_unique_id").value(UserDataPreferences.getUniqueId(getApplicationContext()))
                        .key("version").value(getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionCode)
                        .key("click_status").value("Reward")
                        .key("NApp").value("Yes")
                        .key("download_status").value(download_status)
                        .key("second").value(String.valueOf(second))
                        .key("key").value(CommonUtilities.getKey(getApplicationContext()));
                AppConstant.setDeviceInfo(jsonStringer, getApplicationContext());
                jsonStringer.endObject();

                if (CommonUtilities.isHTTPs) {

                    jsonData = restClient.sendPostReq("https://api.backend.example/" + CreditTypeUrl, jsonStringer);

                } else {
                    jsonData = jsonParser.sendPostReq("https://api.backend.example/" + CreditTypeUrl, jsonStringer.toString());

                }


                responseCode = Integer.parseInt(jsonData[0]);

                if (responseCode == 200) {

                    JSONObject jsonObject = new JSONObject(jsonData[1]);
                    code = jsonObject.getInt("code");
                    message = jsonObject.getString("message");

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

                    AppConstant.showToastShort(getApplicationContext(), message);
                    if (code == 5) {
                        JSONObject jsonObject = new JSONObject(jsonData[1]);

                        bannerArray = jsonObject.has("banner") ? jsonObject.isNull("banner") ? null : jsonObject.getJSONArray("banner") : null;
                        fullscreenArray = jsonObject.has("fullscreen") ? jsonObject.isNull("fullscreen") ? null : jsonObject.getJSONArray("fullscreen") : null;
                        videoArray = jsonObject.has("video") ? jsonObject.isNull("video") ? null : jsonObject.getJSONArray("video") : null;

                        Key1 = jsonObject.has("key1") ? jsonObject.isNull("key1") ? null : jsonObject.getJSONArray("key1") : null;
                        Key2 = jsonObject.has("key2") ? jsonObject.isNull("key2") ? null : jsonObject.getJSONArray("key2") : null;
                        Key3 = jsonObject.has("key3") ? jsonObject.isNull("key3") ? null : jsonObject.getJSONArray("key3") : null;
                        Key4 = jsonObject.has("key4") ? jsonObject.isNull("key4") ? null : jsonObject.getJSONArray("key4") : null;

                        UserDataPreferences.saveAdsId(getApplicationContext(), bannerArray, fullscreenArray, videoArray,Key1,Key2,Key3,Key4);


                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    private class CreateBitmap extends AsyncTask<Void, Void, String> {

        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(UploadedFullScreenActivity.this);
            dialog.setMessage("Please wait...");
            dialog.setCancelable(true);
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                URL url = new URL(urlImage);
                try (InputStream in = url.openConnection().getInputStream()) {
                    finalBitmap = BitmapFactory.decodeStream(in);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                imgDisplay.setImageBitmap(finalBitmap);

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }
}
