/*
 * Runs delayed UI steps on the connection report screen, chosen by type. Type 1 shows the share
 * card, 2 shows delayed content and 3 shows the rating layout. Type 0 records the rating time and
 * hides that layout, and any other value requests a fresh native ad while the activity is alive.
 */
package app.dispatch;

import com.ixvoro.free.vpn.proxy.databinding.ActivityConnReportBinding;
import com.ixvoro.free.vpn.proxy.ui.activity.ConnReportActivity;

import app.ads2.NativeAdHelper;
import app.log.AppLog;
import app.util.PrefsStore;

public final class ConnReportRunnable implements Runnable
{
	public final int type;
	public final ConnReportActivity activity;
	
	public ConnReportRunnable(ConnReportActivity activity, int type)
	{
		this.type = type;
		this.activity = activity;
	}
	
	@Override
	public final void run()
	{
		
		ConnReportActivity activity = this.activity;
		
		switch (this.type)
		{
			case 1:
				{
					((ActivityConnReportBinding) activity.getBinding()).cardShare.setVisibility(0);
					return;
				}
			
			case 2:
				{
					activity.showDelayedContent();
					return;
				}
			
			case 3:
				{
					((ActivityConnReportBinding) activity.getBinding()).rateLayout.setVisibility(0);
					return;
				}
			
			default:
				// The activity may have closed before a delayed post runs, so the ad request is
				// skipped once it is finishing or destroyed.
				if (!activity.isFinishing() && !activity.isDestroyed())
				{
					AppLog.log("VPNKT_ADMOB", "CONNECTED" + " onShow and loadAgain..");
					NativeAdHelper.requestNativeAd(activity, 1, null);
				}
				return;
			
			case 0:
				{
					// Stores the current wall-clock time in milliseconds under last_show_rate,
					// then hides the layout (8 is GONE; 0 elsewhere is VISIBLE).
					PrefsStore.lock.get(activity).putLong("last_show_rate", System.currentTimeMillis());
					((ActivityConnReportBinding) activity.getBinding()).rateLayout.setVisibility(8);
					return;
				}
		}
	}
}
