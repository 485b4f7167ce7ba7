/*
 * Immutable snapshot of connect progress that ConnectSession.publishState builds and passes to
 * uiStateLive. It holds the phase, the route index and total, the active and retrying flags, the
 * progress label, the overlay detail, and whether the last failure came from the test. Value
 * equality over all eight fields lets two snapshots with the same content compare equal.
 */
package app.vpn.diag;

public final class UiState {

    public final ConnectPhase phase;

    public final int attemptIndex;

    public final int attemptTotal;

    public final boolean isActive;

    public final boolean isRetryingUi;

    public final String progressLabel;

    public final String retryOverlayDetail;

    public final boolean lastFailWasTest;

    /**
     * phase must be given; the label and detail may be null, since publishState passes null
     * whenever neither applies.
     */
    public UiState(ConnectPhase phase, int attemptIndex, int attemptTotal, boolean isActive, boolean isRetryingUi, String progressLabel, String retryOverlayDetail, boolean lastFailWasTest) {
        t8.j.e("phase", phase);
        this.phase = phase;
        this.attemptIndex = attemptIndex;
        this.attemptTotal = attemptTotal;
        this.isActive = isActive;
        this.isRetryingUi = isRetryingUi;
        this.progressLabel = progressLabel;
        this.retryOverlayDetail = retryOverlayDetail;
        this.lastFailWasTest = lastFailWasTest;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UiState)) {
            return false;
        }
        UiState other = (UiState) o;
        // All eight fields must match for the snapshots to be equal.
        if (this.phase != other.phase || this.attemptIndex != other.attemptIndex || this.attemptTotal != other.attemptTotal || this.isActive != other.isActive || this.isRetryingUi != other.isRetryingUi || !t8.j.a(this.progressLabel, other.progressLabel) || !t8.j.a(this.retryOverlayDetail, other.retryOverlayDetail) || this.lastFailWasTest != other.lastFailWasTest) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Booleans map to 1231 and 1237, as Boolean.hashCode does, and a null label or detail adds
        // 0 instead of failing.
        int result = ((((((((((this.phase.hashCode() * 31) + this.attemptIndex) * 31) + this.attemptTotal) * 31) + (this.isActive ? 1231 : 1237)) * 31) + (this.isRetryingUi ? 1231 : 1237)) * 31) + (this.progressLabel == null ? 0 : this.progressLabel.hashCode()));
        // The detail and then lastFailWasTest are folded in last, in the same field order that
        // equals uses.
        return Boolean.hashCode(this.lastFailWasTest) + (result * 31 + (this.retryOverlayDetail == null ? 0 : this.retryOverlayDetail.hashCode())) * 31;
    }

    @Override
    public final String toString() {
        ConnectPhase phase = this.phase;
        int index = this.attemptIndex;
        int total = this.attemptTotal;
        boolean active = this.isActive;
        boolean retrying = this.isRetryingUi;
        String label = this.progressLabel;
        String detail = this.retryOverlayDetail;
        // Prints all eight fields in declaration order; null strings print as "null".
        StringBuilder sb = new StringBuilder("UiState(phase=");
        sb.append(phase);
        sb.append(", attemptIndex=");
        sb.append(index);
        sb.append(", attemptTotal=");
        sb.append(total);
        sb.append(", isActive=");
        sb.append(active);
        sb.append(", isRetryingUi=");
        sb.append(retrying);
        sb.append(", progressLabel=");
        sb.append(label);
        sb.append(", retryOverlayDetail=");
        sb.append(detail);
        sb.append(", lastFailWasTest=");
        sb.append(this.lastFailWasTest);
        sb.append(")");
        return sb.toString();




    }

}
