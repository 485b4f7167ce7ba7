package app.util;

import android.os.Handler;
import android.os.Looper;

import checks.NullChecks;

import data.DataStore;

import app.vpn.diag.GeoManager;

import function.Action;

import http.HttpClient;
import http.HttpRequestBuilder;

import httputil.Duration;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import lang.ChipOption;
import lang.UnitValue;

import maps.MapBuilder;

import state.SharedFlags;

/**
 * index chooses what create() returns. Index 4 only clears a flag, and 4 and above return
 * UnitValue.INSTANCE.
 */
public final class ServiceFactory implements Action {
    public final int index;

    public ServiceFactory(int index) {
        this.index = index;
    }

    @Override
    public final Object create() {
        int index = this.index;
        switch (index) {
            case 0:
                HttpRequestBuilder httpRequestBuilder = new HttpRequestBuilder();
                TimeUnit timeUnit = TimeUnit.SECONDS;
                NullChecks.requireParameter("unit", timeUnit);
                // All three timeouts are 8 seconds. timeUnit is only null-checked and never passed
                // on.
                httpRequestBuilder.connectTimeout = Duration.timeoutOf(8L);
                NullChecks.requireParameter("unit", timeUnit);
                httpRequestBuilder.readTimeout = Duration.timeoutOf(8L);
                NullChecks.requireParameter("unit", timeUnit);
                httpRequestBuilder.writeTimeout = Duration.timeoutOf(8L);
                return new HttpClient(httpRequestBuilder);
            case 1:
                return new DataStore();
            case 2:
                return new Handler(Looper.getMainLooper());
            case 3:
                // Pairs each state name with its numeric code, for example "CONNECTED" with 1.
                return MapBuilder.of(new ChipOption[]{new ChipOption("WAIT", 2L), new ChipOption("GET_CONFIG", 5L), new ChipOption("CONNECTED", 1L), new ChipOption("EXITING", 4L)});
            case 4:
                GeoManager.refreshing.set(false);
                break;
            default:
                AtomicBoolean flag = SharedFlags.flag;
                break;
        }
        UnitValue unit = UnitValue.INSTANCE;
        return unit;
    }
}
