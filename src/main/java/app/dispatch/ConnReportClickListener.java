/*
 * One listener serves several buttons of the connection report screen and picks its action by the
 * type given at construction. Type 0 closes the screen, 1 starts a connection test unless one is
 * running, and 2 opens the app's page for its own package; any other value opens a share chooser.
 */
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

		switch (this.type)
		{
			case 0:
				activity.finish();
				return;
			default:

			// The share text passes through String.format with no arguments, so an escaped %% in
			// the resource becomes a single %.
			String shareContent = activity.getString(R.string.share_content);
			t8.j.d("getString(...)", shareContent);
			Object[] noArgs = new Object[0];
			String shareText = String.format(shareContent, Arrays.copyOf(noArgs, noArgs.length));
			String shareTitle = activity.getString(R.string.share_title);
			t8.j.d("getString(...)", shareTitle);

			// If no chooser can start, the exception is printed and the click is ignored rather
			// than crashing the screen.
			try {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.SEND");
				intent.putExtra("android.intent.extra.TEXT", shareText);
				intent.setType("text/plain");
				activity.startActivity(Intent.createChooser(intent, shareTitle));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
			case 1:
				// Checking the shared test state keeps a second test from starting while one is
				// still TESTING.
				if (ConnectionTester.state != TestState.TESTING)
					ConnectionTester.startTest(activity);
				return;
			case 2:
				String packageName = activity.getPackageName();
				t8.j.d("getPackageName(...)", packageName);
				ImageLoader.openAppPage(activity, packageName);
				return;
		}
	}
}
