/*
 * Coroutine body that starts the Mobile Ads SDK for the given application and hands it an
 * AdMobInitListener, which sets readyFlag when setup completes. If initialize throws, readyFlag is
 * set right away instead, so code waiting on the flag still proceeds.
 */
package app.ads;

import com.ixvoro.free.vpn.proxy.VpnApplication;
import com.google.android.gms.ads.MobileAds;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;

import logging.AppLog;

import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class AdMobInitCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final VpnApplication app;

    public AdMobInitCoroutine(VpnApplication application, Continuation continuation) {
        super(2, continuation);
        this.app = application;
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        // Each launch gets a fresh instance bound to the same application.
        return new AdMobInitCoroutine(this.app, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        AdMobInitCoroutine coroutine = (AdMobInitCoroutine) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        // The body runs synchronously inside invoke, and the caller always gets Unit.
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        VpnApplication app = this.app;
        // Rethrows if the coroutine was resumed with a failure result, before any SDK work starts.
        ResultKt.throwOnFailure(result);
        try {
            MobileAds.initialize(app, new AdMobInitListener(app));
            AppLog.log("VPNKT_ADMOB", "AdMob\u521d\u59cb\u5316\u5b8c\u6210");
        } catch (Exception e) {
            e.getMessage();
            // On failure the flag is set without the SDK's completion callback.
            app.readyFlag.set(true);
        }
        return Unit.INSTANCE;
    }
}
