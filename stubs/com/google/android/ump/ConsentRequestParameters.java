/* Stand-in for the UMP consent SDK's com.google.android.ump.ConsentRequestParameters: the
 * parameters of a consent information update (the stand-in needs none). */
package com.google.android.ump;

public final class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static final class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
