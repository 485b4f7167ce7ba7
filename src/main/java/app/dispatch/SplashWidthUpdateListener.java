/*
 * Grows the splash app info view's width on each animation frame, in proportion to the animator's
 * progress.
 */
package app.dispatch;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import com.ixvoro.free.vpn.proxy.databinding.ActivitySplashBinding;
import com.ixvoro.free.vpn.proxy.ui.activity.SplashActivity;

public final class SplashWidthUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final SplashActivity activity;
    public final ViewGroup.LayoutParams layoutParams;
    public final int targetWidth;

    public SplashWidthUpdateListener(ViewGroup.LayoutParams layoutParams, int targetWidth, SplashActivity activity) {
        this.layoutParams = layoutParams;
        this.targetWidth = targetWidth;
        this.activity = activity;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        t8.j.e("animation", valueAnimator);
        // The fraction times the target is truncated, so fraction 0.5 with target 301 gives 150.
        // The shared LayoutParams are edited in place and reapplied on the following line.
        this.layoutParams.width = (int) (valueAnimator.getAnimatedFraction() * this.targetWidth);
        ((ActivitySplashBinding) this.activity.getBinding()).appInfo.setLayoutParams(this.layoutParams);
    }
}
