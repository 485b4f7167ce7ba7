/* Stand-in for Google Mobile Ads' com.google.android.gms.ads.LoadAdError: the error an ad load
 * reports (the stand-in fails only for an empty ad unit id). */
package com.google.android.gms.ads;

/**
 * The SDK's LoadAdError also gives getResponseInfo; this stub has no response info.
 */
public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
