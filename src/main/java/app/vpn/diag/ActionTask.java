/*
 * Runs one of three actions from e(), chosen by kind. Kind 0 passes the stored Thread to
 * VpnControlService.handleThread while holding the service's lock. Kind 1 passes the stored String
 * to VpnControlService.handleEvent. Any other kind works on an Activity: it takes the first
 * non-empty ad id from the cloud config, shows an unavailable toast if there is none, and
 * otherwise sets RewardHelper.loading, shows a loading toast and calls xw.a with the activity,
 * that id, a request built from a g4.f_2 of 4, and an hh0 built from the activity and the stored
 * callback.
 */
package app.vpn.diag;

import android.app.Activity;
import android.content.ContextWrapper;

import com.ixvoro.free.vpn.proxy.R;
import com.ixvoro.free.vpn.proxy.ad.AdBean;
import com.ixvoro.free.vpn.proxy.ad.AdIdBean;
import com.ixvoro.free.vpn.proxy.connect.VpnControlService;
import com.google.android.gms.internal.ads.hh0;
import com.google.android.gms.internal.ads.xw;

import app.cloud.CloudRepository;
import app.reward.RewardHelper;

import java.util.Iterator;

public final class ActionTask implements s8.a_2 {
    public final int kind;


    public final ContextWrapper context;

    public final Object argument;
    /**
     * context and argument must match kind, or the casts in e() throw ClassCastException: kind 0
     * needs a VpnControlService and a Thread, kind 1 a VpnControlService and a String, and any
     * other kind an Activity and an s8.a_2.
     */
    public ActionTask(ContextWrapper context, Object argument, int kind) {
        this.kind = kind;
        this.context = context;
        this.argument = argument;
    }

    @Override

    public final Object e() {
        switch (this.kind) {
            case 0:
        // The lock stays held for the whole handleThread call, so the call never overlaps other
        // code that synchronizes on the same lock object.
        synchronized (((VpnControlService) this.context).lock) {
            ((VpnControlService) this.context).handleThread((Thread) this.argument);
            return f8.n_2.a;
        }
            case 1:
        VpnControlService.handleEvent((VpnControlService) this.context, (String) this.argument);
        return f8.n_2.a;
        default:
        Activity activity = (Activity) this.context;
        s8.a_2 onReward = (s8.a_2) this.argument;
        // A finishing activity gets no toast, no loading flag and no call.
        if (activity.isFinishing()) {
            return f8.n_2.a;
        }
        AdBean adBean = CloudRepository.config.getAdBean();
        String adId = null;
        if (adBean != null) {
            Iterable ids = adBean.getIds();
            if (ids != null) {
                Iterator iterator = ids.iterator();
                Object found;
                // Scans the ids in order and keeps the first one whose length is above zero, so an
                // empty first id is skipped in favour of the second; a list with no non-empty id
                // leaves found null.
                while (true) {
                    if (!iterator.hasNext()) {
                        found = null;
                        break;
                    }
                    Object next = iterator.next();
                    if (((AdIdBean) next).getId().length() > 0) {
                        found = next;
                        break;
                    }
                }
                AdIdBean idBean = (AdIdBean) found;
                if (idBean != null) {
                    adId = idBean.getId();
                }
            }
        }
        // This covers a missing ad config, a null id list and a list whose ids are all empty.
        if (adId == null || adId.length() == 0) {
            RewardHelper.showToast(activity, R.string.premium_reward_unavailable);
            return f8.n_2.a;
        }
        RewardHelper.loading.set(true);
        RewardHelper.showToast(activity, R.string.premium_reward_loading);
        g4.f_2 builder = new g4.f_2(4);
        g4.g_2 request = new g4.g_2(builder);
        xw.a(activity, adId, request, new hh0(activity, onReward));
        return f8.n_2.a;        }
    }

}
