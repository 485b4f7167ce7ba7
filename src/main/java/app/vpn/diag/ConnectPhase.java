/*
 * Phases of a connect run; buildProgressLabel picks its text by ordinal, and IDLE gives no label.
 */
package app.vpn.diag;

public enum ConnectPhase {
    IDLE,
    CONNECTING,
    TESTING,
    FAILED_MOVING_ON;



}
