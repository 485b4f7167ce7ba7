/*
 * Callback with two roles chosen by its constructor. For a MainViewModel it takes a Boolean
 * connect outcome, and for a GeoLookup it takes a location bean. The connect path acts only while
 * the status is active and a result is still awaited. It then reports success, schedules a
 * reconnect or fails. The location path records a normalized country in GeoManager and then
 * finishes the lookup. Both paths return Unit.INSTANCE.
 */
package app.task;

import com.ixvoro.free.vpn.proxy.configs.bean.LocationInfoOstrichNetBean;

import check.Preconditions;

import fn.Callback;

import lang.Unit;

import logging.AppLog;

import repo.GeoLookup;

import app.vpn.diag.ConnectResult;
import vpn.ConnectionStatus;
import app.vpn.diag.GeoManager;
import vpn.VpnManager;

public final class ResultCallback implements Callback {
    public final int type;
    public final Object owner;
    /**
     * On the connect path it decides whether a false outcome retries. On the location path it is
     * passed to GeoManager.update.
     */
    public final boolean flag;

    public ResultCallback(boolean flag, GeoLookup geoLookup) {
        this.type = 1;
        this.flag = flag;
        this.owner = geoLookup;
    }

    public ResultCallback(MainViewModel mainViewModel, boolean flag) {
        this.type = 0;
        this.owner = mainViewModel;
        this.flag = flag;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.type) {
            case 0:
                MainViewModel mainViewModel = (MainViewModel) this.owner;
                boolean retry = this.flag;
                boolean booleanValue = ((Boolean) obj).booleanValue();
                VpnManager manager = VpnManager.INSTANCE;
                ConnectionStatus status = (ConnectionStatus) VpnManager.status.d();
                if (status != null && status.active && VpnManager.awaitingResult) {
                    if (booleanValue) {
                        mainViewModel.disconnect();
                        // awaitingResult is cleared before reporting, so SUCCESS is reported at
                        // most once per attempt even if this runs again.
                        if (VpnManager.reportEnabled && VpnManager.awaitingResult) {
                            VpnManager.awaitingResult = false;
                            manager.reportResult(ConnectResult.SUCCESS);
                        }
                        mainViewModel.connectResult.j(Boolean.TRUE);
                    } else if (retry) {
                        mainViewModel.retryActive = false;
                        // A failed outcome with retry set schedules a reconnect instead of
                        // failing. Without retry it goes straight to handleConnectFailure.
                        mainViewModel.scheduleReconnect(false);
                    } else {
                        mainViewModel.handleConnectFailure();
                    }
                }
                return Unit.INSTANCE;
            default:
                boolean updateFlag = this.flag;
                GeoLookup geoLookup = (GeoLookup) this.owner;
                LocationInfoOstrichNetBean locationInfoOstrichNetBean = (LocationInfoOstrichNetBean) obj;
                Preconditions.checkParameter("bean", locationInfoOstrichNetBean);
                String currentCountry = GeoManager.currentCountry;
                String country = GeoManager.normalizeCountry(locationInfoOstrichNetBean.getLocation().getCountry());
                // A null normalized country is only logged. Either way finish() is called, so the
                // lookup completes.
                if (country != null) {
                    GeoManager.update("ostrich", country, updateFlag);
                } else {
                    AppLog.warn("GeoManager", "ostrich /a/ll no country");
                }
                geoLookup.finish();
                return Unit.INSTANCE;
        }
    }
}
