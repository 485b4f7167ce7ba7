/*
 * Adapts one object to several callback interfaces. It stores a numeric type and a target, and
 * each interface method casts the target to the class it expects and then delegates to it. Only
 * accept reads the type, which picks the result consumer to cast to. Every other method casts the
 * target to one fixed class, so a dispatcher must be built with a target that matches the method
 * called on it, or a ClassCastException follows. The content-insertion method c copies the content
 * details into a clip and an extras bundle before passing them on.
 */
package app.dispatch;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.ixvoro.free.vpn.proxy.servers.ServerDataBean2;
import com.ixvoro.free.vpn.proxy.ui.activity.SplashActivity;

import app.cloud.ResultHandler;
import app.result.ResultReceiver;
import app.task.ResultCallback;
import app.vpn.Ikev2Credentials;
import app.vpn.diag.IpApiCallback;
import app.vpn.diag.IpinfoCallback;

public final class CallbackDispatcher implements t7.a_2, e2.j, l0.c_2, e.b_2, t.j {
    /**
     * Selects the branch in accept; the other methods ignore it.
     */
    public final int type;
    /**
     * Held as Object and cast at each call, so its runtime class must match the interface method
     * being used.
     */
    public final Object target;

    public CallbackDispatcher(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    /**
     * Returns false when the permission step fails on API 25 or later; otherwise returns true only
     * when the final call returns null.
     */
    public boolean c(k3.c_2 contentInfo, int flags, Bundle bundle) {
        m.w_2 inputConnectionWrapper = (m.w_2) this.target;
        int sdkInt = Build.VERSION.SDK_INT;
        // Bit 1 of flags is checked only on API level 25 or later; on older levels the bundle is
        // passed on without the extra key.
        if (sdkInt >= 25 && (flags & 1) != 0) {
            // Any exception from this call is logged and ends the whole insert with false, before
            // any bundle work.
            try {
                ((t0.g_2) contentInfo.j_2).b();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            Parcelable parcelable = (Parcelable) ((t0.g_2) contentInfo.j_2).d();
            // The caller's bundle is copied rather than modified, so the added key never leaks
            // back into it; a null bundle gets a fresh one.
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        t0.g_2 info = (t0.g_2) contentInfo.j_2;
        // The clip holds exactly one item, built from info.a(), under the content's description.
        ClipData clipData = new ClipData(info.getDescription(), new ClipData.Item(info.a()));
        o0.d_2 builder;
        // API 31 and later use one builder class, while earlier levels fill another builder's
        // fields directly; both receive the clip and the value 2.
        if (sdkInt >= 31) {
            builder = new k3.d_2(clipData, 2);
        } else {
            o0.e_2 legacyBuilder = new o0.e_2();
            builder = legacyBuilder;
            legacyBuilder.j = clipData;
            legacyBuilder.k = 2;
        }
        builder.h(info.c());
        builder.setExtras(bundle);
        return o0.p0_2.h(inputConnectionWrapper, builder.build()) == null;
    }

    @Override // e2.j
    public void accept(Object result) {
        Object target = this.target;
        // Cases 0 to 5 all reach an IpInfoLocationFetcher, so those types differ only in which
        // fetcher instance is the target. Any value not listed, such as 6 to 10 or 13, falls to
        // default and needs a ResultHandler target.
        switch (this.type) {
            case 0:
                ((IpInfoLocationFetcher) target).j(result);
                return;
            case 1:
                ((IpInfoLocationFetcher) target).j(result);
                return;
            case 2:
                ((IpInfoLocationFetcher) target).j(result);
                return;
            case 3:
                ((IpInfoLocationFetcher) target).j(result);
                return;
            case 4:
                ((IpInfoLocationFetcher) target).j(result);
                return;
            case 5:
                ((IpInfoLocationFetcher) target).j(result);
                return;
            case 11:
                ((ResultReceiver) target).j(result);
                return;
            case 12:
                ((ResultReceiver) target).j(result);
                return;
            case 14:
                ((ResultHandler) target).j(result);
                return;
            case 15:
                ((ResultHandler) target).j(result);
                return;
            case 16:
                ((ServerFetchHandler) target).j(result);
                return;
            case 17:
                ((IpApiCallback) target).j(result);
                return;
            case 18:
                ((ResultCallback) target).j(result);
                return;
            case 19:
                ((ServerFetchHandler) target).j(result);
                return;
            case 20:
                ((IpinfoCallback) target).j(result);
                return;
            case 21:
                ((IpinfoCallback) target).j(result);
                return;
            case 22:
                ((IpApiCallback) target).j(result);
                return;
            case 23:
                ((ServerFetchHandler) target).j(result);
                return;
            case 24:
                ((ServerFetchHandler) target).j(result);
                return;
            case 25:
                ((ServerFetchHandler) target).j(result);
                return;
            case 26:
                ((ServerFetchHandler) target).j(result);
                return;
            default:
                ((ResultHandler) target).j(result);
                return;
        }
    }

    @Override // t7.a_2
    public boolean a() {
        // Reads the splash screen's ready field directly on each call; nothing is cached here.
        return ((SplashActivity) this.target).ready;
    }

    @Override // t.j
    public Object f(t.i completer) {
        lb.j1_2 deferred = (lb.f0_2) this.target;
        // The target must be an lb.f0_2. A handler that wraps the completer and the deferred is
        // registered on it, and the same constant string is returned whatever state the deferred
        // is in.
        deferred.G(false, true, new a1.i(completer, 2, deferred));
        return "Deferred.asListenableFuture";
    }

    @Override // e.b_2
    public void e(Object result) {
        // The result must be a non-null Boolean, because a null would throw when unboxed.
        boolean granted = ((Boolean) result).booleanValue();
        Ikev2Credentials ikev2Credentials = (Ikev2Credentials) this.target;
        MainActivityCallback mainActivityCallback = (MainActivityCallback) ikev2Credentials.callback;
        // When the credentials hold no callback, the result is dropped; otherwise the callback
        // field must be a MainActivityCallback.
        if (mainActivityCallback != null) {
            mainActivityCallback.j(Boolean.valueOf(granted));
        }
    }

    public Object b(Object obj) {
        ServerFetchHandler serverFetchHandler = (ServerFetchHandler) this.target;
        t8.j.e("p0", obj);
        // The handler's result is cast to ServerDataBean2, so any other return type throws a
        // ClassCastException here.
        return (ServerDataBean2) serverFetchHandler.j(obj);
    }
}
