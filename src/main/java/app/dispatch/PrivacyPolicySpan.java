/*
 * Makes a span of text behave as a link: a click opens the privacy policy page with an ACTION_VIEW
 * intent, and drawing gives the span a fixed light-blue color with no underline.
 */
package app.dispatch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ixvoro.free.vpn.proxy.ui.activity.PrivacyActivity;

public final class PrivacyPolicySpan extends ClickableSpan
{
	public final PrivacyActivity activity;
	
	public PrivacyPolicySpan(PrivacyActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view)
	{
		t8.j.e("widget", view);
		Context context = this.activity;
		t8.j.e("context", context);
		try
		{
			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.app-site.example/doc/privacy-policy.html"));
			context.startActivity(intent);
		}
		catch (Exception e)
		{
			// If no app can handle the intent, the exception is printed and the click does
			// nothing.
			e.printStackTrace();
		}
	}
	
	@Override
	public final void updateDrawState(TextPaint textPaint)
	{
		t8.j.e("ds", textPaint);
		// The superclass runs first, so the color and underline set here override the default link
		// style.
		super.updateDrawState(textPaint);
		textPaint.setColor(Color.parseColor("#4EC0F4"));
		textPaint.setUnderlineText(false);
	}
}
