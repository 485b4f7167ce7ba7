/*
 * Closes the rating dialog on any rating change, whether or not the user made it, then routes the
 * rating. Below 5.0, such as 4.5, it sends feedback through ImageLoader; 5.0 or more opens the
 * store page for the app's own package.
 */
package app.ui.listener;

import android.content.Context;
import android.widget.RatingBar;

import com.ixvoro.free.vpn.proxy.ui.activity.MenuActivity;

import app.dialog.AppDialog;
import app.helper.ImageLoader;

public final class RatingListener implements RatingBar.OnRatingBarChangeListener {
    public final AppListHost owner;
    public final MenuActivity activity;

    public RatingListener(AppListHost owner, MenuActivity menuActivity) {
        this.owner = owner;
        this.activity = menuActivity;
    }

    @Override
    public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        ((AppDialog) this.owner.dialog).dismiss();
        Context context = this.activity;
        if (rating < 5.0f) {
            ImageLoader.sendFeedback(context);
            return;
        }
        String packageName = context.getPackageName();
        ImageLoader.openStore(context, packageName);
    }
}
