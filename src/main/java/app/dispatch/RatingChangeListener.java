/*
 * Reacts to a rating change on the report screen. Below five stars it opens the feedback flow, and
 * at five it opens the app's page. Either way it posts ConnReportRunnable type 0 to run one second
 * later, which records the time and hides the rating layout.
 */
package app.dispatch;

import android.widget.RatingBar;

import com.ixvoro.free.vpn.proxy.ui.activity.ConnReportActivity;

import app.common.ImageLoader;
import app.ui.AppGlobals;

public final class RatingChangeListener implements RatingBar.OnRatingBarChangeListener
{
	public final ConnReportActivity activity;
	
	public RatingChangeListener(ConnReportActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
	{
		ConnReportActivity activity = this.activity;
		// fromUser is not checked, so a rating set from code triggers this too.
		if (rating < 5.0f)
		{
			ImageLoader.openFeedback(activity);
		}
		else
		{
			String packageName = activity.getPackageName();
			t8.j.d("getPackageName(...)", packageName);
			ImageLoader.openAppPage(activity, packageName);
		}
		AppGlobals.getHandler().postDelayed(new ConnReportRunnable(activity, 0), 1000L);
	}
}
