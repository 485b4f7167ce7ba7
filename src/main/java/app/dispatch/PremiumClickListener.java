/*
 * Handles clicks on the premium screen: type 0 finishes the activity, and any other type passes an
 * ActivityTask with code 1 to ActionGate.run instead of acting directly.
 */
package app.dispatch;

import android.app.Activity;
import android.view.View;

import com.ixvoro.free.vpn.proxy.ui.activity.PremiumActivity;

import app.gate.ActionGate;

public final class PremiumClickListener implements View.OnClickListener
{
	public final int type;
	
	public final PremiumActivity activity;
	
	public PremiumClickListener(PremiumActivity activity, int type)
	{
		this.type = type;
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view)
	{
		Activity activity = this.activity;
		switch (this.type)
		{
			default:
				ActionGate.run(activity, new ActivityTask(1, activity));
				return;
			case 0:
				activity.finish();
		}
	}
}
