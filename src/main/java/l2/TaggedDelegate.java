/*
 * Implements many unrelated callback interfaces in one class and picks its role from kind, holding
 * that role's collaborator in target. Each method casts target to the type it needs and works on
 * it. The roles cover ad events on a MainActivity, VPN connect results posted as ConnectEvent,
 * swipe dismissal, menu closing and selection, and RecyclerView item moves. They also cover insets
 * on a CoordinatorLayout, focus posting, WebView messages parsed as JSON, call completion, and a
 * not-null Long for kind 19. Instances share only static DeviceCompat state and whatever
 * kc.d_2.b() returns.
 */
package l2;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.ads2.Closeable2;

import com.ixvoro.free.vpn.proxy.connect.VpnControlService;
import com.ixvoro.free.vpn.proxy.databinding.ActivityMainBinding;
import com.ixvoro.free.vpn.proxy.ui.activity.MainActivity;
import com.google.android.gms.internal.ads.c51;
import com.google.android.gms.internal.ads.db1;
import com.google.android.gms.internal.ads.ed1;
import com.google.android.gms.internal.ads.em;
import com.google.android.gms.internal.ads.gb0;
import com.google.android.gms.internal.ads.im;
import com.google.android.gms.internal.ads.jq0;
import com.google.android.gms.internal.ads.np1;
import com.google.android.gms.internal.ads.nz0;
import com.google.android.gms.internal.ads.pw0;
import com.google.android.gms.internal.ads.ra0;
import com.google.android.gms.internal.ads.rp1;
import com.google.android.gms.internal.ads.tx0;
import com.google.android.gms.internal.ads.v3_2;
import com.google.android.gms.internal.ads.y0;
import com.google.android.material.behavior.SwipeDismissBehavior;

import app.garvatix.DeviceCompat;

import app.vpn.diag.ConnectEvent;

import i7.t_2;

import java.lang.reflect.InvocationHandler;
import java.util.HashMap;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import l.d0_2;
import l.w_2;

import logging.AppLog;

import m.g1_2;

import o0.p0_2;
import o0.p_2;
import o0.s1_2;
import o0.u1_2;
import o0.u_2;

import org.chromium.support_lib_boundary.IsomorphicObjectBoundaryInterface;
import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface;
import org.json.JSONException;
import org.json.JSONObject;

import p0.s_2;

import tasks.DeferredTask;

import uc.n0_2;

import util.MainHandler;

import v1.s0_2;

import v9.r_2;

/**
 * Tagged-union delegate. The constructor argument picks the kind.
 */
public class TaggedDelegate
        implements WebMessageListenerBoundaryInterface, Closeable2, p_2, s_2,
                   g1_2, i7.o_2, w_2, tx0, uc.f_2, db1 {
    /**
     * Selects which role this instance plays, and so the type of target. Each method casts target
     * to the type its role expects, so calling a method meant for another kind fails with
     * ClassCastException.
     */
    public final int kind;
    /**
     * Not final: the one-argument constructor leaves it null for kind 19, so a value has to be
     * assigned later before e() can return it.
     */
    public Object target;

    /**
     * Unlike the one-argument form, this never creates a ConcurrentHashMap; target is exactly the
     * object passed, null included.
     */
    public TaggedDelegate(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAdShown() {
        MainActivity activity = (MainActivity) target;
        // The binding is cast to ActivityMainBinding, so target must be a MainActivity bound to
        // that layout. The native ad layout becomes visible before the show time is stored.
        ActivityMainBinding binding = (ActivityMainBinding) activity.getBinding();
        binding.nativeAdLayout.setVisibility(View.VISIBLE);
        // Records when the ad became visible, for later timing.
        activity.adShowTime = System.currentTimeMillis();
        AppLog.log("VPNKT_ADMOB",
                "mainAd onShow ..");
    }

    @Override
    public void D(uc.c_2 call, Throwable error) {
        ((uc.g_2) target).completeExceptionally(error);
    }

    @Override
    public void onAdClicked() {
        AppLog.log("VPNKT_ADMOB",
                "mainAd onClicked ..");
        MainActivity parentActivity = (MainActivity) target;
        // Clearing the show time comes before the DeferredTask runs 1500 ms later.
        parentActivity.adShowTime = 0L;

        MainHandler.get().postDelayed(new DeferredTask(parentActivity, 6), 1500L);
    }

    @Override
    public Object H() {
        // target is the Class to instantiate; t_2.a.a creates it, and the instance is returned as
        // Object.
        Class<?> clazz = (Class<?>) target;
        try {
            // Any creation failure is rethrown as a RuntimeException that names the class.
            return t_2.a.a(clazz);
        } catch (Exception e) {
            throw new RuntimeException("Unable to create instance of " + clazz
                    + ". Registering an InstanceCreator or a TypeAdapter for this"
                    + " type, or adding a no-args constructor may fix this problem.",
                    e);
        }
    }

    /**
     * Dismisses the child only when behavior.r accepts it.
     */
    @Override
    public boolean a(View child) {
        SwipeDismissBehavior<?> behavior =
                (SwipeDismissBehavior<?>) target;

        if (behavior.r(child)) {
            WeakHashMap viewMap = p0_2.a;
            boolean isRtl =
                    child.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            // A behavior.d value other than 0 or 1 never counts as end-edge, so in that case the
            // child always slides right by its width.
            int direction = behavior.d;
            // Direction 0 in RTL or 1 in LTR slides the child left by its full width. For example,
            // width 300 gives -300; otherwise it gives +300.
            boolean endEdgeSwipe =
                    (direction == 0 && isRtl) || (direction == 1 && !isRtl);

            child.offsetLeftAndRight(endEdgeSwipe ? -child.getWidth()
                    : child.getWidth());
            // Alpha 0 hides the child at its new offset.
            child.setAlpha(0.0f);
            // The dismiss listener is told, as after a swipe, so the owner removes the child.
            if (behavior.b != null) {
                behavior.b.a(child);
            }
            // True reports the child as dismissed. When r rejects it, nothing is moved or hidden
            // and false is returned.
            return true;
        }
        return false;
    }

    @Override
    public void b(l.l_2 menu, boolean allMenusAreClosing) {

        // The d0_2 step runs whether or not a presenter callback is set below.
        if (menu instanceof d0_2) {
            ((d0_2) menu).z.k().c(false);
        }
        // The close is forwarded only when a callback is set.
        w_2 presenterCallback = ((m.l_2) target).m;
        if (presenterCallback != null) {
            presenterCallback.b(menu, allMenusAreClosing);
        }
    }

    @Override
    public void c(int code, long systimeStart, String msg) {
        // Elapsed time is wall-clock milliseconds. For example, a start of 1000 with now at 1250
        // gives 250.
        long elapsed = System.currentTimeMillis() - systimeStart;

        ((m4.f_2) target).p.e(code, elapsed, null, null, msg);
    }

    /**
     * Like c without a message, so p.b gets only the code and elapsed milliseconds. A start time
     * later than now gives a negative elapsed value.
     */
    @Override
    public void d(int code, long systimeStart) {
        long elapsed = System.currentTimeMillis() - systimeStart;

        ((m4.f_2) target).p.b(code, elapsed);
    }

    /**
     * Throws IllegalStateException while the value is unset. Otherwise returns the stored Long.
     */
    public Object e(Object thisRef, z8.s_2 property) {
        t8.j.e("property", property);
        Long value = (Long) target;
        if (value == null) {
            throw new IllegalStateException(
                    "Property " + property.getName()
                    + " should be initialized before get.");
        }
        // Only null counts as unset; a stored 0L is returned like any other value, boxed as
        // Object.
        return value;
    }

    /**
     * Codes 0 to 8 map to a tag. Any other code throws NullPointerException through `throw null`,
     * before the failure is recorded or the event posted.
     */
    public void describeError(int errorCode) {
        String tag;

        // This switch is the only mapping from a numeric code to the tag DeviceCompat receives, so
        // a new code needs its own case or it reaches the default.
        switch (errorCode) {
            case 0:
                tag = "未知错误";
                break;
            case 1:
                tag = "NO_ERROR";
                break;
            case 2:
                tag = "AUTH_FAILED";
                break;
            case 3:
                tag = "PEER_AUTH_FAILED";
                break;
            case 4:
                tag = "LOOKUP_FAILED";
                break;
            case 5:
                tag = "UNREACHABLE";
                break;
            case 6:
                tag = "GENERIC_ERROR";
                break;
            case 7:
                tag = "PASSWORD_MISSING";
                break;
            case 8:
                tag = "CERTIFICATE_UNAVAILABLE";
                break;
            default:
                throw null;
        }

        // target is cast only after the tag is chosen, so a code outside 0 to 8 throws even when
        // target is not a VpnControlService.
        String str = ((VpnControlService) target).TAG;
        t8.j.d("access$getTAG$p(...)", str);

        // The failure is recorded before ConnectEvent(3L) is posted.
        DeviceCompat.recordIkeFailure(tag);

        kc.d_2.b().e(new ConnectEvent(3L));
    }

    public void onIkev2Connected() {
        String connectedStr = "ikev2 连接成功";
        String str = ((VpnControlService) target).TAG;

        t8.j.d("access$getTAG$p(...)", str);
        AppLog.log(str, connectedStr);

        boolean handlerEnabled = DeviceCompat.enabled;
        // Logged separately through android.util.Log under a fixed tag, in addition to the AppLog
        // line under the service's TAG.
        Log.i("StrongswanSignalHandler", "IKEv2连接成功，重置失败计数");
        // Success clears the failure count and last failure time, so earlier failures do not carry
        // over.
        DeviceCompat.failureCount = 0;
        // Both fields are static on DeviceCompat, so the reset is seen by every reader, not just
        // this delegate.
        DeviceCompat.lastFailureTime = 0L;

        // Success posts ConnectEvent(1L), where failure posts 3L.
        kc.d_2.b().e(new ConnectEvent(1L));
    }

    @Override
    public String[] getSupportedFeatures() {
        // Advertises the message listener and ArrayBuffer payloads to the boundary.
        return new String[]{"WEB_MESSAGE_LISTENER", "WEB_MESSAGE_ARRAY_BUFFER"};
    }

    /**
     * With no preInfo, or an unchanged position, the holder turns fully transparent and is queued
     * in i. Otherwise it is moved from pre to post.
     */
    public void h(s0_2 oldHolder, v3_2 preInfo, v3_2 postInfo) {
        boolean needsInvalidate;

        RecyclerView recyclerView = (RecyclerView) target;
        recyclerView.getClass();
        // n(false) is applied to the holder before either branch, so it holds even when nothing
        // animates.
        oldHolder.n(false);

        v1.h_2 recyclerViewAnim =
                (v1.h_2) recyclerView.R;

        // Example: preInfo (10, 20) with postInfo (10, 20) takes the fade path; (10, 20) to (10,
        // 80) goes to g with those four numbers. postInfo is read only when preInfo is non-null,
        // and must then be non-null.
        if (preInfo == null
                || (preInfo.a == postInfo.a && preInfo.b == postInfo.b)) {
            recyclerViewAnim.l(oldHolder);
            View childView = oldHolder.a;
            childView.setAlpha(0.0f);
            recyclerViewAnim.i.add(oldHolder);
            // Queuing always counts as work, so V() runs on this path.
            needsInvalidate = true;

        } else {
            needsInvalidate =
                    recyclerViewAnim.g(oldHolder, preInfo.a, preInfo.b,
                            postInfo.a,
                            postInfo.b);
        }

        if (needsInvalidate) {
            recyclerView.V();
        }
    }

    @Override
    public boolean i(l.l_2 item) {
        // The comparison below is by identity, so only the presenter's own k object is excluded,
        // not an equal menu.
        m.l_2 menuPresenter = (m.l_2) target;

        // The presenter's own menu k is not passed to the callback.
        if (item == menuPresenter.k) {
            return false;
        }

        ((d0_2) item).A.getClass();
        w_2 menuCallback =
                menuPresenter.m;

        // Returns false when no callback is set.
        if (menuCallback != null) {
            return menuCallback.i(item);
        }

        return false;
    }

    /**
     * Acts only when the insets differ from the stored ones. The insets are returned unconsumed.
     */
    @Override
    public u1_2 j(View v,
            u1_2 insets) {
        CoordinatorLayout coordinatorLayout =
                (CoordinatorLayout) target;
        s1_2 lastInsetsWrapper =
                insets.a;
        // Objects.equals also treats two null insets as equal; equal insets skip every step below,
        // requestLayout included.
        if (!Objects.equals(coordinatorLayout.v, insets)) {
            coordinatorLayout.v = insets;
            // A positive d() is stored in w. Drawing stays enabled while w is set or a background
            // exists.
            coordinatorLayout.w = insets.d() > 0;
            // Example: d() of 24 sets w, so the layout draws even with no background; d() of 0
            // with no background turns drawing off.
            coordinatorLayout.setWillNotDraw(
                    !coordinatorLayout.w && coordinatorLayout.getBackground() == null);

            if (!lastInsetsWrapper.m()) {
                int childCount = coordinatorLayout.getChildCount();
                for (int index = 0; index < childCount; index++) {
                    View childAt = coordinatorLayout.getChildAt(index);
                    WeakHashMap viewMap =
                            p0_2.a;
                    if (childAt.getFitsSystemWindows()) {
                        b0.d_2 layoutParams =
                                (b0.d_2) childAt.getLayoutParams();
                        if (layoutParams.a != null && lastInsetsWrapper.m()) {
                            break;
                        }
                    }
                }
            }
            // Requested only on a change, so children are laid out again against the new insets.
            coordinatorLayout.requestLayout();
        }

        return insets;
    }

    /**
     * Moves the holder from preInfo to postInfo. A null postInfo falls back to the view's current
     * left and top.
     */
    public void k(s0_2 holder, v3_2 preInfo, v3_2 postInfo) {
        RecyclerView recyclerView = (RecyclerView) target;

        recyclerView.k.l(holder);
        recyclerView.h(holder);
        boolean needsInvalidate = false;
        holder.n(false);

        v1.h_2 itemAnimator =
                (v1.h_2) recyclerView.R;

        itemAnimator.getClass();
        // preInfo is read unconditionally here, so, unlike in h(), it must not be null.
        int fromLeft = preInfo.a;
        int fromTop = preInfo.b;
        View view = holder.a;
        // Example: with postInfo null and the view at left 20, top 40, a preInfo of (20, 40)
        // counts as unchanged, so the holder is queued without layout.
        int toLeft = (postInfo == null) ? view.getLeft() : postInfo.a;
        int toTop = (postInfo == null) ? view.getTop() : postInfo.b;

        // An unchanged position, or h() being true, queues the holder in h without moving it.
        if (holder.h() || (fromLeft == toLeft && fromTop == toTop)) {
            itemAnimator.l(holder);
            itemAnimator.h.add(holder);
            needsInvalidate = true;
        } else {
            // The view is laid out at its target before animating. For example, a 100x50 view with
            // toLeft 20 and toTop 40 gets bounds (20, 40, 120, 90).
            view.layout(toLeft, toTop, view.getWidth() + toLeft, view.getHeight() + toTop);
            needsInvalidate = itemAnimator.g(holder, fromLeft, fromTop, toLeft, toTop);
        }

        // V() runs only when the animator reports queued or started work.
        if (needsInvalidate) {
            recyclerView.V();
        }
    }

    /**
     * A nested class is resolved through its outer class's scope, by simple name and recursively.
     * It yields null if the outer class or the member cannot be resolved as an i9.e_2.
     */
    public i9.e_2 l(o9.n_2 javaClass) {
        t8.j.e("javaClass", javaClass);
        ha.c_2 fqName = javaClass.c();

        Class jClass = javaClass.a;
        // getDeclaringClass is null for top-level, local and anonymous classes, which all take the
        // target path below. A member class recurses once per nesting level: for A.B.C, l(C) calls
        // l(B), which calls l(A). A resolves through target, then B and C are looked up by simple
        // name in each enclosing scope.
        Class outerClass = jClass.getDeclaringClass();

        o9.n_2 outerClassJavaClass =
                outerClass != null ? new o9.n_2(outerClass) : null;

        if (outerClassJavaClass != null) {
            i9.e_2 outerClassifier =
                    l(outerClassJavaClass);
            ra.p_2 outerScope = null;
            if (outerClassifier != null) {
                // A null outer classifier leaves outerScope null, so the method returns null
                // without consulting target.
                outerScope = outerClassifier.v0();
            }

            i9.g_2 innerClassifier =
                    outerScope != null
                            ? outerScope.b(ha.f_2.e(
                                    jClass.getSimpleName()),
                                    q9.b_2.FROM_JAVA_LOADER)
                            : null;

            return innerClassifier instanceof i9.e_2
                    ? (i9.e_2) innerClassifier
                    : null;
        }

        // A top-level class is resolved through the r_2 found for fqName.e(). It yields null when
        // none is found.
        r_2 mostSpecific =
                (r_2) g8.n_2.m0(s5.d_2.z(((u9.f_2) target).c(fqName.e())));
        if (mostSpecific != null) {
            v9.w_2 resolver =
                    mostSpecific.s.d;
            resolver.getClass();
            return resolver.v(ha.f_2.e(
                    jClass.getSimpleName()), javaClass);
        }
        return null;
    }

    /**
     * A null target does nothing. An editable view takes focus itself; otherwise the root's
     * current focus is used, then android.R.id.content.
     */
    public void m() {
        View view = (View) target;
        if (view == null) {
            return;
        }
        View viewToFocus;
        // isInEditMode is true inside layout preview tools, so there the view takes focus even
        // when it is not a text editor.
        if (view.isInEditMode() || view.onCheckIsTextEditor()) {
            view.requestFocus();
            viewToFocus = view;
        } else {
            // findFocus returns null when nothing in the window has focus, which leads to the
            // content view fallback below.
            viewToFocus = view.getRootView().findFocus();
        }

        View viewToFocus2 = viewToFocus == null
                ? view.getRootView().findViewById(android.R.id.content)
                : viewToFocus;

        // u_2 is posted only while the chosen view's window has focus.
        if (viewToFocus2 != null && viewToFocus2.hasWindowFocus()) {
            // Posting defers u_2 to the view's message queue instead of running it during this
            // call.
            viewToFocus2.post(new u_2(viewToFocus2, 0));
        }
    }

    /**
     * A non-empty error message is kept in k only while flag fd is off.
     */
    public void n(c51 event) {
        y0 overlayAd = (y0) target;
        // getClass() throws NullPointerException at once when target is null, before any field is
        // touched.
        overlayAd.getClass();
        String errorMessage = event.b;
        int i = event.a;
        if (!TextUtils.isEmpty(errorMessage)) {
            em flag = im.fd;
            n4.r_2 flags = n4.r_2.e;
            // The flag is read from n4.r_2.e's store on each event, so changing it affects the
            // next event. An empty or null message never overwrites k.
            if (!((Boolean) flags.c.a(flag)).booleanValue()) {
                overlayAd.k = errorMessage;
            }
        }

        switch (i) {
            // The message is stored before this switch, so for 8157 it is cleared again and k ends
            // null whatever the flag says. Each event call gets a fresh map.
            case 8152:
                overlayAd.n("onLMDOverlayOpened",
                        new HashMap());
                return;
            case 8153:
                overlayAd.n("onLMDOverlayClicked", new HashMap());
                return;
            case 8155:
                overlayAd.n("onLMDOverlayClose", new HashMap());
                return;
            // 8157 clears k, l and j instead of reporting an event.
            case 8157:
                overlayAd.k = null;
                overlayAd.l = null;
                overlayAd.j = false;
                return;
            // 8160 to 8162 share one event, with the code as the "error" string. Unlisted codes
            // are ignored.
            case 8160:
            case 8161:
            case 8162: {
                // Example: code 8161 sends a map with "error" set to "8161".
                HashMap hashMap = new HashMap();
                hashMap.put("error", String.valueOf(i));
                overlayAd.n("onLMDOverlayFailedToOpen", hashMap);
                return;
            }
            default:
                return;
        }
    }

    @Override
    public void onAdClosed() {
        AppLog.log("VPNKT_ADMOB",
                "mainAd onClosed ..");
    }

    /**
     * Builds a message from the boundary payload. A payload type other than 0 or 1 yields null and
     * the message is dropped without a reply.
     */
    @Override
    public void onPostMessage(WebView view, InvocationHandler messagePayloadInvocationHandler, Uri sourceOrigin, boolean isMainFrame, InvocationHandler jsReplyProxyHandler) {
        WebMessageBoundaryInterface webMessage =
                (WebMessageBoundaryInterface) jc.b_2.f(
                        WebMessageBoundaryInterface.class,
                        messagePayloadInvocationHandler);

        InvocationHandler[] portInvocationHandlers =
                webMessage.getPorts();

        c4.e_2[] webMessagePorts =
                new c4.e_2[portInvocationHandlers.length];

        for (int i = 0; i < portInvocationHandlers.length; i++) {
            InvocationHandler portInvocationHandler = portInvocationHandlers[i];
            c4.e_2 port = new c4.e_2(11, false);

            port.j_2 =
                    (WebMessagePortBoundaryInterface) jc.b_2.f(
                            WebMessagePortBoundaryInterface.class, portInvocationHandler);
            webMessagePorts[i] = port;
        }

        e7.a_2 message;
        // When m_2.a.b() holds, the typed payload is read. Otherwise the string from getData() is
        // used.
        if (m_2.a.b()) {
            WebMessagePayloadBoundaryInterface payload =
                    (WebMessagePayloadBoundaryInterface) jc.b_2.f(
                            WebMessagePayloadBoundaryInterface.class,
                            webMessage.getMessagePayload());

            // Type 1 checks the bytes for null, then keeps only the marker b = 1 with a = null.
            // Such a message reaches the accessor check below and throws IllegalStateException.
            switch (payload.getType()) {
                case 0:
                    String string = payload.getAsString();
                    message = new e7.a_2(string);
                    break;
                case 1:
                    byte[] arrayBuffer = payload.getAsArrayBuffer();
                    message = new e7.a_2();
                    Objects.requireNonNull(arrayBuffer);
                    message.a = null;
                    message.b = 1;
                    break;
                default:
                    message = null;
                    break;
            }
        } else {
            String data = webMessage.getData();
            message = new e7.a_2(data);
        }

        if (message == null) {
            return;
        }

        // The reply handler is wrapped for every message that gets this far, even one that later
        // fails parsing; only an unknown payload type returns before it.
        IsomorphicObjectBoundaryInterface replyProxyBoundary =
                (JsReplyProxyBoundaryInterface) jc.b_2.f(
                        JsReplyProxyBoundaryInterface.class,
                        jsReplyProxyHandler);
        g_2 replyProxy =
                (g_2) replyProxyBoundary.getOrCreatePeer(new b3.l_2(1, replyProxyBoundary));
        // target must be a jq0 whose j field holds the gb0 that receives the parsed call.
        gb0 adaptor =
                (gb0) ((jq0) target).j;

        int dataType = message.b;

        // Only string payloads are accepted here.
        if (dataType != 0) {
            throw new IllegalStateException(
                    ab.f_2.p(
                            new StringBuilder("Wrong data accessor type"
                                    + " detected. "),
                            dataType == 0 ? "String" : dataType == 1
                                    ? "ArrayBuffer" : "Unknown",
                            " expected, but got ", "String"));
        }
        // The JSON must hold a string "method" and an object "data". A parse failure or a missing
        // key is logged and swallowed rather than thrown to the WebView.
        String json = message.a;
        adaptor.getClass();
        try {
            // Example: {"method":"close","data":{}} calls d with "close" and an empty object.
            // {"method":"close"} lacks data, so getJSONObject throws and the error is only logged.
            // Exceptions other than JSONException, such as a failed pw0 cast, reach the caller.
            JSONObject jsonObject = new JSONObject(json);
            String string = jsonObject.getString("method");
            JSONObject jSONObject = jsonObject.getJSONObject("data");
            ((pw0) adaptor.k).d(string, jSONObject);
        } catch (JSONException e9) {
            rp1.v("Error parsing JS message", e9);
        }
    }

    @Override
    public void t(Object value) {
        // target is cast to ra0 and then used only through its np1 type.
        np1 emitter =
                (ra0) target;
        z4.m_2 data =
                (z4.m_2) value;

        // t() and x() lock the same emitter, so their O1 calls never interleave.
        synchronized (emitter) {

            // value must be a z4.m_2, wrapped in nz0 with 17; x wraps the error text in ed1 with 7
            // under the same lock.
            emitter.O1(new nz0(17, data));
        }
    }

    @Override
    public void x(Throwable th) {
        np1 emitter =
                (ra0) target;

        // The message may be null and is passed on as is.
        String message = th.getMessage();

        synchronized (emitter) {

            emitter.O1(new ed1(message, 7));
        }
    }

    @Override
    public String toString() {

        // Only kind 19 has custom text. For example, a target of 5L gives
        // "NotNullProperty(value=5)".
        switch (this.kind) {
            case 19:
                Long value = (Long) target;
                StringBuilder sb = new StringBuilder("NotNullProperty(");
                sb.append((value != null) ? "value=" + value
                        : "value not initialized yet");
                sb.append(')');
                return sb.toString();
            default:
                return super.toString();
        }
    }

    @Override
    public void w(uc.c_2 call, n0_2 response) {
        ((uc.g_2) target).complete(response);
    }

    /**
     * Kind 19 leaves target null until a value is assigned, so e() throws and toString() reports
     * "value not initialized yet". Every other kind starts with an empty ConcurrentHashMap as
     * target.
     */
    public TaggedDelegate(int kind) {
        this.kind = kind;
        switch (kind) {
            case 19:
                // Not-null property: the value stays unset until assigned.
                return;
            default:
                // ConcurrentHashMap takes concurrent reads and writes without locking this object,
                // and it rejects null keys and values.
                this.target = new ConcurrentHashMap<>();
                new AtomicInteger(0);
                return;
        }
    }
}
