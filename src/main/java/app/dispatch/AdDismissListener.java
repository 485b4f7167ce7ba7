/*
 * Reacts to ad state changes for MainActivity. One state reports failure to the callback. Another
 * logs the dismissal, clears the activity's showing flag, reports success, and tells the activity
 * which ad type closed. Every other state is ignored.
 */
package app.dispatch;

import app.ads3.AdStateListener;
import adstate.AdState;
import callback.ResultCallback;
import com.ixvoro.free.vpn.proxy.ui.activity.MainActivity;
import logging.AppLog;

public final class AdDismissListener implements AdStateListener {
    public final MainActivity activity;
    public final int type;
    public final ResultCallback callback;

    public AdDismissListener(int type, MainActivity activity, ResultCallback callback) {
        this.type = type;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onStateChanged(AdState state) {
        // Cases match the enum ordinal, so reordering the AdState constants changes which states
        // are handled.
        switch (state.ordinal()) {
            // Ordinal 4 reports false and leaves the activity's showingAd flag and onAdClosed
            // untouched.
            case 4:
                this.callback.onResult(false);
                return;
            case 6:
                String label;
                // The type only picks a log label, so an unlisted type such as 5 logs " DISMISSED"
                // with an empty label.
                switch (this.type) {
                    case 0:
                        label = "SPLASH";
                        break;
                    case 1:
                        label = "CONNECTED";
                        break;
                    case 2:
                        label = "CONNECTED_FULL";
                        break;
                    case 3:
                        label = "DISCONNECTED_FULL";
                        break;
                    case 6:
                        label = "LOCATION_INFO";
                        break;
                    case 7:
                        label = "MAIN";
                        break;
                    case 13:
                        label = "SPLASHFULL";
                        break;
                    case 20:
                        label = "ANYFULLV2";
                        break;
                    default:
                        label = "";
                        break;
                }
                AppLog.log("VPNKT_ADMOB", label + " DISMISSED");
                // The flag is cleared before the callback and onAdClosed run, so both already see
                // no ad showing.
                this.activity.showingAd = false;
                this.callback.onResult(true);
                this.activity.onAdClosed(this.type);
                return;
            default:
                return;
        }
    }
}
