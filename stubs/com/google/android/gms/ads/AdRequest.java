/* Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdRequest: an empty ad request
 * (the stand-in serves plain test ads whatever the request holds). */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    /**
     * The SDK's builder also takes keywords, a content URL and extras; this one has no setters.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
