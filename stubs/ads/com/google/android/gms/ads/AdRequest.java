// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): an ad request. There is
// no ad network, so the request carries nothing the stand-in ads read.
package com.google.android.gms.ads;

public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";

    private AdRequest() {
    }

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
