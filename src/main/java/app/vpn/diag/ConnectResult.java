/*
 * Outcomes passed to ConnectSession.end; ALL_ROUTES_FAILED also records a FailureReport.
 */
package app.vpn.diag;

public enum ConnectResult {
    SUCCESS, CANCELLED, ALL_ROUTES_FAILED, SUGGEST_CHANGE_PROTOCOL, SUGGEST_CHANGE_SERVER, SUGGEST_CHANGE_SERVER_OR_PROTOCOL;



}
