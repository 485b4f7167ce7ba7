/* Stand-in for the UMP consent SDK's consent information (the app names the class w2_2 and its
 * canRequestAds() a()). The stand-in needs no consent form and answers that ads may be requested. */
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import accounts.VmessAccount;

public final class w2_2 {
    private static w2_2 instance;
    private boolean updated;

    public interface UpdateFailureListener {
        void onConsentInfoUpdateFailure(VmessAccount error);
    }

    public interface FormDismissedListener {
        void onConsentFormDismissed(VmessAccount error);
    }

    public static synchronized w2_2 getConsentInformation(Context context) {
        if (instance == null) {
            instance = new w2_2();
        }
        return instance;
    }

    /** canRequestAds: true once the consent information has been updated. */
    public boolean a() {
        return updated;
    }

    public void requestConsentInfoUpdate(Activity activity, Runnable onSuccess, UpdateFailureListener onFailure) {
        new Handler(Looper.getMainLooper()).post(() -> {
            updated = true;
            onSuccess.run();
        });
    }

    /** No form is required, so the listener is told at once that there is none to dismiss. */
    public void loadAndShowConsentFormIfRequired(Activity activity, FormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
    }
}
