/* Stand-in for the UMP consent SDK's com.google.android.ump.ConsentInformation (had from
 * UserMessagingPlatform.getConsentInformation). The stand-in needs no consent form and answers
 * that ads may be requested. */
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class ConsentInformation {
    private boolean updated;

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    ConsentInformation() {
    }

    /** True once the consent information has been updated. */
    public boolean canRequestAds() {
        return updated;
    }

    /**
     * The activity and params are ignored, and onFailure is never called, so every update
     * succeeds; the UMP SDK calls onFailure when an update fails.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        new Handler(Looper.getMainLooper()).post(() -> {
            updated = true;
            onSuccess.onConsentInfoUpdateSuccess();
        });
    }
}
