/*
 * Serializable snapshot of a connect run in which every route failed, built by
 * ConnectSession.buildFailureReport. It holds the routes tried, the seconds spent, the reward
 * status, the country, the OS version and the config and server-list versions. equals and hashCode
 * cover every field, and toString adds fixed app-version and build text plus an empty clientIp.
 */
package app.vpn.diag;

import java.io.Serializable;

public final class FailureReport implements Serializable {

    public final int routesTried;

    public final int elapsedSeconds;

    public final boolean isVip;

    public final String clientCountry;

    public final String systemVersion;

    public final int configVer;

    public final long serverVer;

    public FailureReport(int routesTried, int elapsedSeconds, boolean isVip, String clientCountry, String systemVersion, int configVer, long serverVer) {
        t8.j.e("systemVersion", systemVersion);
        this.routesTried = routesTried;
        this.elapsedSeconds = elapsedSeconds;
        this.isVip = isVip;
        // clientCountry is not checked here, yet equals and hashCode call methods on it, so it
        // must be non-null; buildFailureReport passes "X" when no country is known.
        this.clientCountry = clientCountry;
        this.systemVersion = systemVersion;
        this.configVer = configVer;
        this.serverVer = serverVer;
    }

    @Override
    public final boolean equals(Object o) {
        // The same reference returns true at once; otherwise the first field that differs gives
        // false.
        if (this != o) {
            if (!(o instanceof FailureReport)) {
                return false;
            }
            FailureReport other = (FailureReport) o;
            if (this.routesTried != other.routesTried || this.elapsedSeconds != other.elapsedSeconds || this.isVip != other.isVip
                    || !this.clientCountry.equals(other.clientCountry) || !t8.j.a(this.systemVersion, other.systemVersion)
                    || this.configVer != other.configVer || this.serverVer != other.serverVer) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Each field is added to the running total, which is then multiplied by 31, in declaration
        // order.
        int result = Integer.hashCode(this.routesTried) * 31;
        result = (Integer.hashCode(this.elapsedSeconds) + result) * 31;
        result = (Boolean.hashCode(this.isVip) + result) * 31;
        // The constants stand for the fixed app version and build fields.
        result = (((this.clientCountry.hashCode() + result) * 31 + 1067906527) * 31 - 1416990312) * 31;
        result = t8.i.c(this.systemVersion, result, 31);
        result = (Integer.hashCode(this.configVer) + result) * 31;
        return (Long.hashCode(this.serverVer) + result) * 31;
    }

    @Override
    public final String toString() {
        // The app version, the build number and the empty clientIp are literal text rather than
        // fields, so they are the same in every report.
        return "FailureReport(routesTried=" + this.routesTried + ", elapsedSeconds=" + this.elapsedSeconds + ", isVip=" + this.isVip
                + ", clientCountry=" + this.clientCountry
                + ", appVersion=3.10.0(446), build=310000446, systemVersion=" + this.systemVersion + ", configVer=" + this.configVer
                + ", serverVer=" + this.serverVer + ", clientIp=)";
    }

}
