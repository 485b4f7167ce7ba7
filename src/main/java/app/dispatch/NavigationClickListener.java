package app.dispatch;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ixvoro.free.vpn.proxy.admob.native_ad.full_screen_native.AdSkipView;
import com.ixvoro.free.vpn.proxy.ui.activity.ConnReportActivity;
import com.ixvoro.free.vpn.proxy.ui.activity.IpInfoActivity;
import com.ixvoro.free.vpn.proxy.ui.activity.MainActivity;
import com.ixvoro.free.vpn.proxy.ui.activity.PrivacyActivity;

import app.util.ActivityStack;

public final class NavigationClickListener implements View.OnClickListener
{
	public final int type;
	
	public NavigationClickListener(int i)
	{
		this.type = i;
	}
	
	@Override
	public final void onClick(View view)
	{
		// Types 1 and the default only read a static field, which can trigger that class's
		// initialization.
		switch (this.type)
		{
			case 0:
				int i = ConnReportActivity.STATIC_FLAGS;
				Context context = view.getContext();
				t8.j.d("getContext(...)", context);
				context.startActivity(new Intent(context, IpInfoActivity.class));
				return;
			case 1:
			{
				int i7 = MainActivity.STATIC_FLAGS;
				return;
			}
			case 2:
			{
				int i8 = PrivacyActivity.STATIC_FLAGS;
				// Finishes every tracked activity and exits.
				ActivityStack.finishAllAndExit();
				return;
			}
			default:
				int skipFlags = AdSkipView.STATIC_FLAGS;
		}
	}
}
