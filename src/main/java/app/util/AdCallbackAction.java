/*
 * Serves as a single result callback for two unrelated flows, picked by kind. Kind 0 acts on a
 * yes/no answer about asking for the notification permission. Any other kind acts on a yes/no
 * answer about whether an ad may be requested, and on yes builds and sends an ad request. The
 * argument must be a Boolean, or the casts throw. Both paths return UnitValue.INSTANCE.
 */
package app.util;

import android.content.Context;
import android.os.RemoteException;

import activity.ResultLauncher;

import adclient.AdConfig;
import adclient.AdRequestData;
import adclient.AdRequestParcel;

import admob.AdmobLoader;

import adutil.AdExecutors;
import adutil.AdLog;

import auth.Ikev2Credentials;

import app.ads2.LoadCallback;

import com.google.android.gms.internal.ads.h51;
import com.google.android.gms.internal.ads.im;
import com.google.android.gms.internal.ads.kn;

import app.dispatch.MainActivityCallback;

import function.ResultCallback;

import java.util.HashSet;

import lang.UnitValue;

import log.AppLog;

import request.RequestBuilder;

public final class AdCallbackAction implements ResultCallback {
    public final Object owner;
    public final int kind;
    public final Object payload;

    public AdCallbackAction(Object owner, int kind, Object payload) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final Object invoke(Object obj) {
        // The constructor's kind sets how owner and payload are cast: kind 0 expects
        // Ikev2Credentials and MainActivityCallback, and every other value expects AdmobLoader and
        // LoadCallback.
        switch (this.kind) {
            case 0:
                Ikev2Credentials ikev2Credentials = (Ikev2Credentials) this.owner;
                MainActivityCallback callback = (MainActivityCallback) this.payload;
                boolean askPermission = ((Boolean) obj).booleanValue();
                // True launches the POST_NOTIFICATIONS permission request through the credentials'
                // launcher. False skips the request and reports FALSE straight to the callback.
                if (askPermission) {
                    ((ResultLauncher) ikev2Credentials.launcher).launch("android.permission.POST_NOTIFICATIONS");
                    break;
                }
                callback.onResult(Boolean.FALSE);
                break;
            default:
                AdmobLoader adLoader = (AdmobLoader) this.owner;
                LoadCallback callback2 = (LoadCallback) this.payload;
                boolean mayRequest = ((Boolean) obj).booleanValue();
                if (mayRequest) {
                    RequestBuilder requestBuilder = new RequestBuilder();
                    ((HashSet) requestBuilder.testDeviceIds).add("B3EEABB8EE11C2BE770B684D95219ECB");
                    AdRequestData requestData = new AdRequestData(requestBuilder);
                    Context context = adLoader.context;
                    im.a(context);
                    // When both flags read true, the load is handed to the background executor.
                    // Otherwise it runs on the calling thread, and a RemoteException is logged
                    // rather than rethrown.
                    if (((Boolean) kn.c.r()).booleanValue() && ((Boolean) AdConfig.instance.flags.get(im.Mc)).booleanValue()) {
                        AdExecutors.background.execute(new h51(adLoader, 22, requestData));
                    } else {
                        try {
                            adLoader.loader.loadAd(AdRequestParcel.create(context, requestData));
                        } catch (RemoteException e) {
                            AdLog.error("Failed to load ad.", e);
                        }
                    }
                } else {
                    // On the refusal path nothing is requested; the log line records that the
                    // day's show or click count is over the configured limit, and onNoAd tells the
                    // load callback no ad is coming.
                    AppLog.log("VPNKT_ADMOBAdHelper", "当天展示或点击次数大于云控设定值，不请求广告");
                    callback2.onNoAd();
                }
                break;
        }
        return UnitValue.INSTANCE;
    }
}
