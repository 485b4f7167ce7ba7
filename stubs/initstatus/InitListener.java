/* Stand-in for the ad SDK's initialization listener: told once the SDK has started. */
package initstatus;

public interface InitListener {
    void onAdMobInitResult(InitStatus status);
}
