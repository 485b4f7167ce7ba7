/*
 * Makes a span inside the connect-failed tips clickable and styled. The action depends on the id
 * of the view that was clicked, so one class serves every tip. The internet tip opens Wi-Fi
 * settings, the protocols tip opens a dialog, and the server tip opens the server list.
 */
package app.dispatch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.ixvoro.free.vpn.proxy.R;
import com.ixvoro.free.vpn.proxy.ui.activity.ConnectFailedActivity;
import com.ixvoro.free.vpn.proxy.ui.activity.ServerActivity;

import app.ui.listener.VpnHelper;

public final class FailTipsClickableSpan extends ClickableSpan {
    public final ConnectFailedActivity activity;
    public final TextView textView;

    public FailTipsClickableSpan(ConnectFailedActivity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

    @Override // android.text.style.ClickableSpan
    public void onClick(View view) {
        t8.j.e("widget", view);
        int id = view.getId();
        // Only the three known ids act; any other id returns with no effect.
        switch (id) {
            case R.id.fail_tips_internet:
                activity.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                activity.finish();
                break;
            case R.id.fail_tips_protocols:
                Context context = this.textView.getContext();
                t8.j.d("getContext(...)", context);
                // The helper is built from the text view's context, and its tertiary field is set
                // before the dialog is shown.
                VpnHelper vpnHelper = new VpnHelper(context);
                vpnHelper.tertiary = new k3.d_2(1, activity);
                h.g_2 alertDialog = (h.g_2) vpnHelper.primary;
                // Showing the dialog only when it is not already visible keeps repeated taps from
                // showing it again. Unlike the other tips, this one leaves the activity open.
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                    break;
                }
                break;
            case R.id.fail_tips_vpn_server:
                activity.startActivity(new Intent(activity, ServerActivity.class));
                activity.finish();
                break;
            default:
                return;
        }
    }

    @Override // android.text.style.ClickableSpan, android.text.style.CharacterStyle
    public void updateDrawState(TextPaint textPaint) {
        t8.j.e("ds", textPaint);
        // super runs first so its default state is applied, and then the colour and underline are
        // overridden, since ClickableSpan underlines by default.
        super.updateDrawState(textPaint);
        textPaint.setColor(Color.parseColor("#4EC0F4"));
        textPaint.setUnderlineText(false);
    }
}
