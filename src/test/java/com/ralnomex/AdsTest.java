/*
 * Robolectric tests of the ad flow: when the banner shows, when closing an ad earns a credit, how
 * clicks are counted, impression reports when a screen goes away, and the receivers each screen
 * registers. limits runs before each test and saves a user id, a maximum of 3 clicks and bounds of
 * 20000 and 60000. closeAfter back-dates the saved timer to fake how long the user was away. open,
 * prefs, waitFor and settle come from AppTestBase.
 */
package com.ralnomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ralnomex.upload_photo.UploadedFullScreenActivity;
import com.ralnomex.util.AppConstant;
import com.ralnomex.util.UserDataPreferences;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class AdsTest extends AppTestBase {

    @Before
    public void limits() {
        prefs().putString("unique_id", "U1002").putInt("max_ad_click", 3)
                .putLong("ad_min_second", 20000).putLong("ad_max_second", 60000).commit();
    }

    /**
     * Each named array gets nine entries, name-0 to name-8; the banner's unit id is built from
     * entry 8 of key1 and key2, as the first test checks.
     */
    private static void saveKeys(String... names) {
        for (String name : names) {
            JSONArray keys = new JSONArray();
            for (int i = 0; i < 9; i++)
                keys.put(name + "-" + i);
            prefs().putString(name, keys.toString()).commit();
        }
    }

    /**
     * An empty adView4 slot means no banner was made; the cast expects the banner to be the slot's
     * first child.
     */
    private static AdView banner(Activity activity) {
        ViewGroup slot = activity.findViewById(R.id.adView4);
        return slot.getChildCount() == 0 ? null : (AdView) slot.getChildAt(0);
    }

    // Plays the user's closing of an ad that was away for the given time, and gives the reply shown.
    private static String closeAfter(AdListener ad, long awayMillis) throws Exception {
        // Back-dating the timer by awayMillis makes the close handler see that much time away; the
        // toast is reset first, so the wait picks up only this close's reply.
        prefs().putLong("timer", System.currentTimeMillis() - awayMillis).commit();
        ShadowToast.reset();
        ad.onAdClosed();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void bannerShowsWithKeysAndWithinTheMaximumOnly() {
        // With no key arrays saved, no banner is made and its slot is hidden.
        assertNull(banner(open(0)));
        assertEquals(View.GONE, open(0).findViewById(R.id.adView4).getVisibility());

        saveKeys("key1", "key2");
        MainActivity activity = open(0);
        assertTrue(banner(activity).isShown());
        assertEquals("key1-8/key2-8", banner(activity).getAdUnitId());

        // 4 clicks is past the maximum of 3 set in limits, so a new screen hides the slot again.
        prefs().putInt("current_click", 4).commit();
        assertEquals(View.GONE, open(0).findViewById(R.id.adView4).getVisibility());
    }

    @Test
    public void bannerCloseIsCreditedOnlyWithinTheBounds() throws Exception {
        saveKeys("key1", "key2");
        AdListener ad = banner(open(0)).getAdListener();
        // 30000 ms lies inside the 20000 to 60000 bounds and is credited; 60000 is refused, and
        // the refusal must end with the same last word as the credit did.
        String credited = closeAfter(ad, 30000);
        assertTrue(credited, credited.startsWith("Credit added."));
        String count = credited.substring(credited.lastIndexOf(' '));
        String refused = closeAfter(ad, 60000);
        assertTrue(refused, refused.startsWith("No credit") && refused.endsWith(count));

        // An app installed from the ad suppresses the credit once.
        AppConstant.adsPackageName = "com.example.installed";
        // The timer is back within the bounds, so only the package name can stop this credit, and
        // the handler clears it.
        prefs().putLong("timer", System.currentTimeMillis() - 30000).commit();
        ShadowToast.reset();
        ad.onAdClosed();
        settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("", AppConstant.adsPackageName);
    }

    @Test
    public void openingTheBannerCountsAClickUpToTheMaximum() {
        saveKeys("key1", "key2");
        // Starting from 2, one opening makes 3, equal to the maximum, so the limit toast shows and
        // the timer is set to about now.
        prefs().putInt("current_click", 2).commit();
        banner(open(0)).getAdListener().onAdOpened();
        assertEquals(3, UserDataPreferences.getCurrentClick(RuntimeEnvironment.getApplication()));
        assertEquals("You have reached today's maximum of ad clicks.", ShadowToast.getTextOfLatestToast());
        assertTrue(System.currentTimeMillis() - UserDataPreferences.getTimer(RuntimeEnvironment.getApplication()) < 5000);
    }

    @Test
    public void interstitialPostsOnlyAfterALeaveAndItsReplySavesTheKeys() throws Exception {
        saveKeys("key3", "key4");
        Fragment profile = open(0).getSupportFragmentManager().findFragmentById(R.id.container);
        // The profile screen keeps its interstitial in a private field named interstitial, which
        // is read here by reflection.
        InterstitialAd interstitial = ReflectionHelpers.getField(profile, "interstitial");
        assertTrue(interstitial.isLoaded());

        // Within the bounds but without a prior onAdLeftApplication, closing the interstitial
        // posts nothing.
        prefs().putLong("timer", System.currentTimeMillis() - 30000).commit();
        interstitial.getAdListener().onAdClosed();
        settle();
        assertNull(ShadowToast.getTextOfLatestToast());

        // After the user leaves the app, the same 30000 ms close is credited, and the key lists in
        // the reply are saved, so key1 now holds the reply's values.
        interstitial.getAdListener().onAdLeftApplication();
        assertTrue(closeAfter(interstitial.getAdListener(), 30000).startsWith("Credit added."));
        assertEquals("ca-app-pub-1000000000000008", UserDataPreferences.getKey1Ids(profile.getActivity()).getString(8));
    }

    // A banner that loads again while shown still counts each second once, on every screen.
    @Test
    public void impressionIsPostedWhenTheScreenCloses() throws Exception {
        saveKeys("key1", "key2");
        // 0 opens the profile screen; each screen is then left through the menu, which must report
        // its impression.
        for (int screen : new int[] { 0, R.id.menu_team, R.id.menu_help }) {
            MainActivity activity = open(screen);
            banner(activity).getAdListener().onAdLoaded();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300));
            ShadowToast.reset();
            shadowOf(activity).clickMenuItem(screen == 0 ? R.id.menu_team : R.id.menu_profile);
            waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Impression recorded: 3 seconds"));
        }
        // The full-screen photo activity carries its own banner, and taking it through pause, stop
        // and destroy must report the impression too.
        ActivityController<UploadedFullScreenActivity> photo = Robolectric.buildActivity(UploadedFullScreenActivity.class,
                new Intent().putExtra("image_url", "https://api.backend.example/uploads/photo1.png")).setup();
        banner(photo.get()).getAdListener().onAdLoaded();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300));
        ShadowToast.reset();
        photo.pause().stop().destroy();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Impression recorded: 3 seconds"));
    }

    // A screen's view takes its screen receiver and home watcher with it, and a view made again
    // lists the subjects once.
    @Test
    public void aScreensReceiversGoWithItsView() {
        MainActivity activity = open(0);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // registered is the count with the profile screen shown; it must not change across
        // switches, so each screen's view unregisters what it registered.
        int registered = app.getRegisteredReceivers().size();
        for (int screen : new int[] { R.id.menu_team, R.id.menu_help, R.id.menu_profile, R.id.menu_help }) {
            shadowOf(activity).clickMenuItem(screen);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(registered, app.getRegisteredReceivers().size());
        }
        FragmentManager screens = activity.getSupportFragmentManager();
        Fragment help = screens.findFragmentById(R.id.container);
        // Detach and attach destroy and recreate only the Help view; the receiver count stays the
        // same, and the subject spinner holds 5 entries rather than a repeated list.
        screens.beginTransaction().detach(help).commitNow();
        screens.beginTransaction().attach(help).commitNow();
        assertEquals(registered, app.getRegisteredReceivers().size());
        assertEquals(5, ((Spinner) activity.findViewById(R.id.spinnerSubject)).getCount());
    }

    // Only the Help screen records an ad opened on stop.
    @Test
    public void homeAndScreenOffStopALeaveFromCountingAsAnAd() {
        // A controller of its own lets the test drive the activity through pause, stop, restart
        // and resume.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(screen.get()).clickMenuItem(R.id.menu_help);
        shadowOf(Looper.getMainLooper()).idle();
        screen.pause().stop();
        assertTrue(AppConstant.isAdOpened);

        screen.restart().resume();
        // The homekey reason reaches the Help screen's watcher and clears isClickable, so the next
        // stop leaves isAdOpened false.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppConstant.isClickable);
        screen.pause().stop();
        assertFalse(AppConstant.isAdOpened);

        open(R.id.menu_help);
        // The Help screen's registered ScreenReceiver handles this broadcast and clears the flag.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppConstant.isClickable);
    }
}
