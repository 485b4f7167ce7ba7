package app.dispatch;

import android.content.Intent;
import android.view.View;

import com.ixvoro.free.vpn.proxy.R;
import com.ixvoro.free.vpn.proxy.ui.activity.ConnReportActivity;

import java.util.Arrays;

import app.common.ImageLoader;
import app.vpn.diag.ConnectionTester;
import app.vpn.diag.TestState;

public final class ConnReportClickListener implements View.OnClickListener
{
	public final int type;

	public final ConnReportActivity activity;

	public ConnReportClickListener(ConnReportActivity activity, int type)
	{
		this.type = type;
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{

		ConnReportActivity activity = this.activity;

		// Case labels match regardless of their order, so default covers only types other than 0,
		// 1 and 2.
		switch (this.type)
		{
			case 0:
				int i = ConnReportActivity.STATIC_FLAGS;
				activity.finish();
				return;
			default:

			int i2 = ConnReportActivity.STATIC_FLAGS;
			String string = activity.getString(R.string.share_content);
			t8.j.d("getString(...)", string);
			Object[] objArr = new Object[0];
			// Formatting with no arguments only resolves escapes such as %% and %n in the share
			// text.
			String format = String.format(string, Arrays.copyOf(objArr, objArr.length));
			String string2 = activity.getString(R.string.share_title);
			t8.j.d("getString(...)", string2);

			// If starting the chooser fails, for example because nothing can handle it, the error
			// is printed and the click does nothing else.
			try {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.SEND");
				intent.putExtra("android.intent.extra.TEXT", format);
				intent.setType("text/plain");
				activity.startActivity(Intent.createChooser(intent, string2));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
			case 1:
				int i3 = ConnReportActivity.STATIC_FLAGS;
				// Does not start a second test while one is already running.
				if (ConnectionTester.state != TestState.TESTING)
					ConnectionTester.startTest(activity);
				return;
			case 2:
				int i4 = ConnReportActivity.STATIC_FLAGS;
				String packageName = activity.getPackageName();
				t8.j.d("getPackageName(...)", packageName);
				ImageLoader.openAppPage(activity, packageName);
				return;
		}
	}
}
