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

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import app.ads2.NativeAdHelper;
import app.ads2.NativeAdListener;
import app.cloud.ServerHost;
import app.events.EventCallback;
import app.ui.AppGlobals;
import app.ui.BaseActivity;
import app.webkit.feature.TaggedDelegate;

/**
 * Ad callbacks for three screens. kind 0 is ConnReportActivity, kind 1 is IpInfoActivity, and any
 * other value is MainActivity. owner must have the matching type.
 */
public final class NativeAdCallback implements NativeAdListener {
    public final int kind;
    public final BaseActivity owner;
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
                View view = this.adView;
                // The placeholder view is hidden only while the activity is alive, because a
                // finishing or destroyed activity's views are not touched.
                if (!activity.isFinishing() && !activity.isDestroyed() && view != null) {
                    AppGlobals.hideView(view);
                    return;
                }
                return;
            case 1:
                IpInfoActivity activity2 = (IpInfoActivity) this.owner;
                View view2 = this.adView;
                if (!activity2.isFinishing() && !activity2.isDestroyed() && view2 != null) {
                    AppGlobals.hideView(view2);
                    return;
                }
                return;
            default:
                MainActivity activity3 = (MainActivity) this.owner;
                final View view3 = this.adView;
                // The loading flag is cleared before the lifecycle check, so a failure during
                // teardown still lets a later load start.
                activity3.nativeAdLoading.set(false);
                if (activity3.isFinishing() || activity3.isDestroyed()) {
                    return;
                }
                if (view3 != null) {
                    AppGlobals.hideView(view3);
                    return;
                }
                return;
        }
    }

    @Override
    public final void onNativeAdLoaded(NativeAd nativeAd) {
        final int i = this.kind;
        View view = this.adView;
        BaseActivity baseActivity = this.owner;
        switch (i) {
            case 0:
                ConnReportActivity activity = (ConnReportActivity) baseActivity;
                // A loaded ad is dropped if the activity is finishing or destroyed.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                // The placeholder is hidden before the ad is shown in nativeAdLayout.
                if (view != null) {
                    AppGlobals.hideView(view);
                }
                HashMap nativeAds = NativeAdHelper.nativeAds;
                FrameLayout nativeAdLayout = ((ActivityConnReportBinding) activity.getBinding()).nativeAdLayout;
                NativeAdHelper.show(nativeAdLayout, 1, new ServerHost(1, activity));
                return;
            case 1:
                IpInfoActivity activity2 = (IpInfoActivity) baseActivity;
                if (activity2.isFinishing() || activity2.isDestroyed()) {
                    return;
                }
                if (view != null) {
                    AppGlobals.hideView(view);
                }
                HashMap nativeAds2 = NativeAdHelper.nativeAds;
                FrameLayout nativeAdLayout2 = ((ActivityIpInfoBinding) activity2.getBinding()).nativeAdLayout;
                NativeAdHelper.show(nativeAdLayout2, 6, new EventCallback(1, activity2));
                return;
            default:
                MainActivity activity3 = (MainActivity) baseActivity;
                final View view2 = view;
                final AtomicBoolean isLoading = activity3.nativeAdLoading;
                if (!activity3.isFinishing() && !activity3.isDestroyed()) {
                    if (view2 != null) {
                        AppGlobals.hideView(view2);
                    }
                    // The flag is cleared on both paths, shown or discarded, so it never stays set
                    // after a load completes.
                    isLoading.set(false);
                    HashMap nativeAds3 = NativeAdHelper.nativeAds;
                    FrameLayout nativeAdLayout3 = ((ActivityMainBinding) activity3.getBinding()).nativeAdLayout;
                    NativeAdHelper.show(nativeAdLayout3, 7, new TaggedDelegate(1, activity3));
                    return;
                }
                isLoading.set(false);
                return;
        }
    }
}
