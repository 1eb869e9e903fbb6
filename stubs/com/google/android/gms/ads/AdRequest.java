// Stand-in for the Google Mobile Ads SDK's AdRequest, which is not served here: a request carries
// nothing, as there is no ad network to ask.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
