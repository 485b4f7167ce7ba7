/*
 * Handles two buttons of the per-app proxy screen: type 0 saves the selection and closes the
 * screen, and any other type applies the check-all box to every app in the list.
 */
package app.dispatch;

import android.view.View;

import com.ixvoro.free.vpn.proxy.base.bean.AppInfoBean;
import com.ixvoro.free.vpn.proxy.databinding.ActivityProxyAppsBinding;
import com.ixvoro.free.vpn.proxy.ui.activity.ProxyAppsActivity;

import java.util.ArrayList;
import java.util.Iterator;

import app.proxy.list.AppListAdapter;

public final class ProxyAppsClickListener implements View.OnClickListener
{
	public final int type;
	
	public final ProxyAppsActivity activity;
	
	public ProxyAppsClickListener(ProxyAppsActivity activity, int type)
	{
		this.type = type;
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view)
	{
		ProxyAppsActivity activity = this.activity;
		switch (this.type)
		{
			case 0:
				activity.saveSelection();
				activity.finish();
				return;
			
			default:
				// The unchecked set is rebuilt from scratch. Each app takes the check-all state,
				// so the set ends up holding every package when the box is cleared and none when
				// it is checked.
				activity.uncheckedPackages.clear();
				ArrayList arrayList = activity.appList;
				Iterator it = arrayList.iterator();
				while (it.hasNext())
				{
					AppInfoBean appInfoBean = (AppInfoBean) it.next();
					appInfoBean.setChecked(((ActivityProxyAppsBinding) activity.getBinding()).checkAllApp.isChecked());
					if (!appInfoBean.isChecked())
						activity.uncheckedPackages.add(appInfoBean.getPackageName());
				}
				AppListAdapter appListAdapter = activity.adapter;
				// The adapter may not exist yet; when it does, it receives the updated list so the
				// rows redraw.
				if (appListAdapter != null) {
					appListAdapter.setData(arrayList);
				}
		}
	}
}
