// Stand-in for the Google Mobile Ads SDK's AdListener, which is not served here. AdView tells it
// how a load ended; both callbacks do nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
