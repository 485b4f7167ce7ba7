/* Stand-in for the UMP consent SDK's com.google.android.ump.ConsentForm, of which the app uses the
 * dismissed listener only. */
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
