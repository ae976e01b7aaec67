// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): the listener the ad
// classes of this folder report to. Every callback is empty, as in the real SDK.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
