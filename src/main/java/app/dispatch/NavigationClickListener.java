/*
 * Maps a click to a navigation step by type. Type 0 opens the IP info screen from the clicked
 * view's context, 2 finishes all activities and exits through ActivityStack, and 1 or any other
 * value does nothing.
 */
package app.dispatch;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ixvoro.free.vpn.proxy.ui.activity.IpInfoActivity;

import app.util.ActivityStack;

public final class NavigationClickListener implements View.OnClickListener
{
	public final int type;
	
	public NavigationClickListener(int type)
	{
		this.type = type;
	}
	
	@Override
	public final void onClick(View view)
	{
		// Type 1 and the default do nothing.
		switch (this.type)
		{
			case 0:
				Context context = view.getContext();
				t8.j.d("getContext(...)", context);
				context.startActivity(new Intent(context, IpInfoActivity.class));
				return;
			case 1:
			{
				return;
			}
			case 2:
			{
				ActivityStack.finishAllAndExit();
				return;
			}
			default:
		}
	}
}
