/*
 * Handles clicks on the all-routes-failed screen, with type choosing the action. Types 0 and 1
 * close the screen, type 2 composes a feedback mail from the activity's failure report, and any
 * other type opens the privacy policy page in a viewer.
 */
package app.dispatch;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ixvoro.free.vpn.proxy.R;
import com.ixvoro.free.vpn.proxy.ui.activity.ConnectAllRoutesFailedActivity;

import app.util.ImageLoader;
import app.vpn.diag.FailureReport;

public final class ConnectAllRoutesFailedClickListener implements View.OnClickListener {
    public final int type;
    public final ConnectAllRoutesFailedActivity activity;

    public ConnectAllRoutesFailedClickListener(ConnectAllRoutesFailedActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                activity.finish();
                return;
            case 1:
                activity.finish();
                return;
            case 2:
                FailureReport report = activity.report;
                // The report must be set before a type 2 click; if it is not, the code ends in
                // throw null, which raises a NullPointerException.
                if (report == null) {
                    t8.j.j("report");
                    throw null;
                }
                // The arguments fill the body format's placeholders in order, so adding one here
                // means changing the string resource too. The usingWifi flag becomes "yes" or
                // "no", and elapsedMs is boxed as a Long.
                String body = activity.getString(R.string.connect_all_routes_feedback_body_mail, report.routeCount, report.failedCount, report.networkType, "unknown", report.operatorName, report.usingWifi ? "yes" : "no", "3.10.0(446)", "310000446", report.errorCode, Long.valueOf(report.elapsedMs));
                t8.j.d("getString(...)", body);
                String subject = activity.getString(R.string.connect_all_routes_feedback_subject, activity.getString(R.string.product_name));
                t8.j.d("getString(...)", subject);
                ImageLoader.sendFeedbackMail(activity, subject, body);
                return;
            default:
                // If the viewer cannot be started, for example when no app handles the intent, the
                // exception is printed and the click does nothing.
                try {
                    activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.sample-app.example/doc/app/privacy-policy.html")));
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
        }
    }
}
