/*
 * Gives process-wide access to the application object and to a Handler, and toggles a loading
 * view. The application field must be assigned before getApplication is called. The Handler is
 * built only on the first getHandler call, by the lazy initializer set up in the static block. The
 * loading helpers hide or show a view together with its progressBar child.
 */
package app.ui;

import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import com.ixvoro.free.vpn.proxy.R;
import com.ixvoro.free.vpn.proxy.VpnApplication;

import kotlin.Lazy;
import kotlin.LazyKt;

import app.util.ServiceFactory;

import kotlin.jvm.internal.Intrinsics;

public abstract class AppGlobals {
    public static final Lazy mainHandler;
    public static VpnApplication application;

    static {
        ServiceFactory serviceFactory = new ServiceFactory(2);
        mainHandler = LazyKt.lazy(serviceFactory);
    }

    public static final VpnApplication getApplication() {
        VpnApplication vpnApplication = application;
        if (vpnApplication != null) {
            return vpnApplication;
        }
        // Until the application field is assigned, every call fails here with an
        // uninitialized-property exception rather than returning null.
        Intrinsics.throwUninitializedPropertyAccessException("application");
        throw null;
    }

    public static final Handler getHandler() {
        // The first call runs the lazy initializer and casts its result to Handler; later calls
        // return that same object.
        return (Handler) mainHandler.getValue();
    }

    public static final void hideLoading(View view) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        // 8 is View.GONE, so the hidden view also gives up its layout space.
        view.setVisibility(8);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // A layout without a progressBar child is handled: only the outer view's visibility
        // changes.
        if (progressBar != null) {
            progressBar.setVisibility(8);
        }
    }

    public static final void showLoading(View view) {
        // 0 is View.VISIBLE, which undoes hideLoading on the view and on its progressBar child, if
        // the layout has one.
        view.setVisibility(0);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        if (progressBar != null) {
            progressBar.setVisibility(0);
        }
    }
}
