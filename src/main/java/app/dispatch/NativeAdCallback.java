/*
 * Receives the result of a native ad load and routes it by kind to one of three screens: 0 for
 * ConnReportActivity, 1 for IpInfoActivity, any other value for MainActivity. On failure it hides
 * the given adView if the screen is still alive. On success it hides that view and passes the
 * screen's bound nativeAdLayout to NativeAdHelper.show, with a number and a callback chosen per
 * screen. For MainActivity it also clears the activity's nativeAdLoading flag on both outcomes, so
 * that another load can start.
 */
package app.dispatch;

import android.view.View;
import android.widget.FrameLayout;

import com.ixvoro.free.vpn.proxy.databinding.ActivityConnReportBinding;
import com.ixvoro.free.vpn.proxy.databinding.ActivityIpInfoBinding;
import com.ixvoro.free.vpn.proxy.databinding.ActivityMainBinding;
import com.ixvoro.free.vpn.proxy.ui.activity.ConnReportActivity;
import com.ixvoro.free.vpn.proxy.ui.activity.IpInfoActivity;
import com.ixvoro.free.vpn.proxy.ui.activity.MainActivity;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.concurrent.atomic.AtomicBoolean;

import app.ads2.NativeAdHelper;
import app.ads2.NativeAdListener;
import app.cloud.ServerHost;
import app.events.EventCallback;
import app.ui.AppGlobals;
import app.ui.BaseActivity;
import app.webkit.feature.TaggedDelegate;

public final class NativeAdCallback implements NativeAdListener {
    /**
     * Picks the screen branch; owner must be an instance of the matching activity class, or the
     * cast in each callback throws ClassCastException.
     */
    public final int kind;
    public final BaseActivity owner;
    /**
     * May be null; every branch checks it before hiding it.
     */
    public final View adView;

    public NativeAdCallback(BaseActivity owner, View adView, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.adView = adView;
    }

    @Override
    public final void onAdFailed() {
        switch (this.kind) {
            case 0:
                ConnReportActivity activity = (ConnReportActivity) this.owner;
                // Views of a finishing or destroyed activity are left untouched.
                if (!activity.isFinishing() && !activity.isDestroyed() && this.adView != null) {
                    AppGlobals.hideView(this.adView);
                    return;
                }
                return;
            case 1:
                IpInfoActivity ipInfoActivity = (IpInfoActivity) this.owner;
                if (!ipInfoActivity.isFinishing() && !ipInfoActivity.isDestroyed() && this.adView != null) {
                    AppGlobals.hideView(this.adView);
                    return;
                }
                return;
            default:
                MainActivity mainActivity = (MainActivity) this.owner;
                // Cleared before the liveness check, so the flag is reset even when the activity
                // is finishing or destroyed.
                mainActivity.nativeAdLoading.set(false);
                if (mainActivity.isFinishing() || mainActivity.isDestroyed()) {
                    return;
                }
                if (this.adView != null) {
                    AppGlobals.hideView(this.adView);
                    return;
                }
                return;
        }
    }

    @Override
    public final void onNativeAdLoaded(NativeAd nativeAd) {
        View view = this.adView;
        BaseActivity baseActivity = this.owner;
        // Each branch returns without showing anything once its owner is finishing or destroyed.
        switch (this.kind) {
            case 0:
                ConnReportActivity activity = (ConnReportActivity) baseActivity;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                if (view != null) {
                    AppGlobals.hideView(view);
                }
                // The ad goes into the layout held by the activity's view binding, cast to this
                // screen's binding class.
                FrameLayout nativeAdLayout = ((ActivityConnReportBinding) activity.getBinding()).nativeAdLayout;
                NativeAdHelper.show(nativeAdLayout, 1, new ServerHost(1, activity));
                return;
            case 1:
                IpInfoActivity ipInfoActivity = (IpInfoActivity) baseActivity;
                if (ipInfoActivity.isFinishing() || ipInfoActivity.isDestroyed()) {
                    return;
                }
                if (view != null) {
                    AppGlobals.hideView(view);
                }
                FrameLayout ipInfoAdLayout = ((ActivityIpInfoBinding) ipInfoActivity.getBinding()).nativeAdLayout;
                // Same flow as the first screen, but with its own number and callback for
                // NativeAdHelper.show.
                NativeAdHelper.show(ipInfoAdLayout, 6, new EventCallback(1, ipInfoActivity));
                return;
            default:
                MainActivity mainActivity = (MainActivity) baseActivity;
                final AtomicBoolean isLoading = mainActivity.nativeAdLoading;
                if (!mainActivity.isFinishing() && !mainActivity.isDestroyed()) {
                    if (view != null) {
                        AppGlobals.hideView(view);
                    }
                    // The loading flag is cleared on both paths: here before showing, and below on
                    // its own when the activity is gone.
                    isLoading.set(false);
                    FrameLayout mainAdLayout = ((ActivityMainBinding) mainActivity.getBinding()).nativeAdLayout;
                    NativeAdHelper.show(mainAdLayout, 7, new TaggedDelegate(1, mainActivity));
                    return;
                }
                isLoading.set(false);
                return;
        }
    }
}
