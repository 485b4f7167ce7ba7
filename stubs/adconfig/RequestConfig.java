/* Stand-in for the ad SDK's request configuration (the app names it adconfig.RequestConfig): the
 * values that apply to every ad request built after it is set. */
package adconfig;

import java.util.List;

public final class RequestConfig {
    public final int tagForChildDirectedTreatment;
    public final String maxAdContentRating;
    public final List<String> testDeviceIds;

    public RequestConfig(int tagForChildDirectedTreatment, String maxAdContentRating, List<String> testDeviceIds) {
        this.tagForChildDirectedTreatment = tagForChildDirectedTreatment;
        this.maxAdContentRating = maxAdContentRating;
        this.testDeviceIds = testDeviceIds;
    }
}
