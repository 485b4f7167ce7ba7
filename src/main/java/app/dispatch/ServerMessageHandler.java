/*
 * Routes a server message by kind: kind 0 drops it, and any other kind passes it to
 * ServerActivity.handleServerMessage with the owner cast to ServerActivity.
 */
package app.dispatch;

import com.ixvoro.free.vpn.proxy.ui.activity.ServerActivity;

import app.ui.BaseActivity;

public final class ServerMessageHandler
{
	public final int kind;
	public final BaseActivity owner;
	
	public ServerMessageHandler(BaseActivity owner, int kind)
	{
		this.kind = kind;
		this.owner = owner;
	}
	
	private final void logMessage(String message)
	{
	}
	
	public final void showServerMessage(String message)
	{
		Object owner = this.owner;
		switch (this.kind)
		{
			case 0:
				return;
			default:
				// The cast throws ClassCastException if the owner is any BaseActivity other than a
				// ServerActivity.
				ServerActivity.handleServerMessage((ServerActivity)owner, message);
				return;
		}
	}
}
