/*
 * Starts the splash screen's reveal of the app info view. It records the view's measured width as
 * the target, hooks a width listener to the activity's animator, sets the duration and starts the
 * animator. It then collapses the view to zero width and makes it visible.
 */
package app.dispatch;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import com.ixvoro.free.vpn.proxy.databinding.ActivitySplashBinding;
import com.ixvoro.free.vpn.proxy.ui.activity.SplashActivity;

public final class SplashAppInfoAnimRunnable implements Runnable {
    public final SplashActivity activity;
    public final long duration;

    public SplashAppInfoAnimRunnable(long duration, SplashActivity activity) {
        this.activity = activity;
        this.duration = duration;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ViewGroup.LayoutParams layoutParams = ((ActivitySplashBinding) this.activity.getBinding()).appInfo.getLayoutParams();
        // Read before the width is set to 0 below; a zero measurement keeps the view at zero width
        // for the whole animation.
        int measuredWidth = ((ActivitySplashBinding) this.activity.getBinding()).appInfo.getMeasuredWidth();
        ValueAnimator valueAnimator = this.activity.animator;
        if (valueAnimator != null) {
            valueAnimator.addUpdateListener(new SplashWidthUpdateListener(layoutParams, measuredWidth, this.activity));
        }
        ValueAnimator valueAnimator2 = this.activity.animator;
        if (valueAnimator2 != null) {
            valueAnimator2.setDuration(this.duration);
        }
        ValueAnimator valueAnimator3 = this.activity.animator;
        if (valueAnimator3 != null) {
            valueAnimator3.start();
        }
        // The same LayoutParams object is shared with the listener, which overwrites width on each
        // later frame.
        layoutParams.width = 0;
        ((ActivitySplashBinding) this.activity.getBinding()).appInfo.setLayoutParams(layoutParams);
        ((ActivitySplashBinding) this.activity.getBinding()).appInfo.setVisibility(0);
    }
}
