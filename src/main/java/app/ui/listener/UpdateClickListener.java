/*
 * Handles the two buttons of an update dialog. Action 0 dismisses the dialog and sends the user to
 * the update. Any other action dismisses it and, for a forced update, calls
 * ActivityStack.finishAll.
 */
package app.ui.listener;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ixvoro.free.vpn.proxy.configs.bean.UpdateInfoBean;
import com.ixvoro.free.vpn.proxy.ui.activity.MainActivity;

import app.dialog.AppDialog;
import app.helper.ImageLoader;
import app.util.ActivityStack;

public final class UpdateClickListener implements View.OnClickListener {
    public final int action;
    public final UpdateDialogHolder host;
    public final UpdateInfoBean updateInfo;

    public UpdateClickListener(UpdateDialogHolder updateDialogHolder, UpdateInfoBean updateInfoBean, int action) {
        this.action = action;
        this.host = updateDialogHolder;
        this.updateInfo = updateInfoBean;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                UpdateDialogHolder host = this.host;
                AppDialog dialog = (AppDialog) host.dialog;
                Context activity = (MainActivity) host.activity;
                dialog.dismiss();
                UpdateInfoBean updateInfo = this.updateInfo;
                // Store links open the store page for the fixed package name instead of the given
                // URL.
                if (updateInfo.isGpLink()) {
                    ImageLoader.openStore(activity, "com.ixvoro.free.vpn.proxy");
                    return;
                }
                String updateUrl = updateInfo.getUpdateUrl();
                // A URL of three characters or fewer, the empty string included, is replaced by
                // the store web page.
                if (updateUrl.length() <= 3) {
                    updateUrl = "https://play.google.com/store/apps/details?id=com.ixvoro.free.vpn.proxy";
                }
                try {
                    activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(updateUrl)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            default:
                ((AppDialog) this.host.dialog).dismiss();
                if (this.updateInfo.getForceUpdate()) {
                    ActivityStack.finishAll();
                }
                break;
        }
    }
}
