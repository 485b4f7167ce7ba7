/* Stand-in for the Flurry analytics SDK (com.flurry.android): the result of recording an event. */
package com.flurry.android;

/**
 * The Flurry SDK's enum has further values, such as kFlurryEventParamsCountExceeded; this stub has
 * only these two.
 */
public enum FlurryEventRecordStatus {
    kFlurryEventFailed,
    kFlurryEventRecorded
}
