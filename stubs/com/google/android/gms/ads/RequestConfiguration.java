/* Stand-in for Google Mobile Ads' com.google.android.gms.ads.RequestConfiguration: the values that
 * apply to every ad request built after it is set (MobileAds.setRequestConfiguration). */
package com.google.android.gms.ads;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class RequestConfiguration {
    public static final String MAX_AD_CONTENT_RATING_G = "G";
    public static final String MAX_AD_CONTENT_RATING_PG = "PG";
    public static final String MAX_AD_CONTENT_RATING_T = "T";
    public static final String MAX_AD_CONTENT_RATING_MA = "MA";
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED = -1;
    /**
     * The SDK also defines TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE as 0, which this stub leaves
     * out.
     */
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1;

    private final int tagForChildDirectedTreatment;
    private final String maxAdContentRating;
    private final List<String> testDeviceIds;

    private RequestConfiguration(int tagForChildDirectedTreatment, String maxAdContentRating, List<String> testDeviceIds) {
        this.tagForChildDirectedTreatment = tagForChildDirectedTreatment;
        this.maxAdContentRating = maxAdContentRating;
        this.testDeviceIds = testDeviceIds;
    }

    public static final class Builder {
        private int tagForChildDirectedTreatment = TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED;
        private String maxAdContentRating;
        private final List<String> testDeviceIds = new ArrayList<>();

        /**
         * Any int is stored here; the SDK keeps only -1, 0 or 1 and logs a warning for other
         * values.
         */
        public Builder setTagForChildDirectedTreatment(int tagForChildDirectedTreatment) {
            this.tagForChildDirectedTreatment = tagForChildDirectedTreatment;
            return this;
        }

        /** Null or empty resets to the platform default; a value other than G, PG, T or MA is
         * ignored with a warning. */
        public Builder setMaxAdContentRating(String maxAdContentRating) {
            if (maxAdContentRating == null || maxAdContentRating.isEmpty()) {
                this.maxAdContentRating = null;
            } else if (MAX_AD_CONTENT_RATING_G.equals(maxAdContentRating)
                    || MAX_AD_CONTENT_RATING_PG.equals(maxAdContentRating)
                    || MAX_AD_CONTENT_RATING_T.equals(maxAdContentRating)
                    || MAX_AD_CONTENT_RATING_MA.equals(maxAdContentRating)) {
                this.maxAdContentRating = maxAdContentRating;
            } else {
                Log.w("Ads", "Invalid value passed to setMaxAdContentRating: " + maxAdContentRating);
            }
            return this;
        }

        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            this.testDeviceIds.clear();
            if (testDeviceIds != null) {
                this.testDeviceIds.addAll(testDeviceIds);
            }
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(tagForChildDirectedTreatment, maxAdContentRating, testDeviceIds);
        }
    }
}
