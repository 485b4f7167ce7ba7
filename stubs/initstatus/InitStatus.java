/* Stand-in for the ad SDK's initialization status (the app names it initstatus.InitStatus). */
package initstatus;

public final class InitStatus {
    private final String summary;

    public InitStatus(String summary) {
        this.summary = summary;
    }

    public String summary() {
        return summary;
    }
}
