/*
 * A single Runnable carries many unrelated deferred actions: the constructor stores an integer
 * task code and an untyped target, and run() switches on that code, casts the target to the type
 * that case expects, and performs one short action on it. Most cases return at once. A code with
 * no case of its own falls through to a list auto-scroll step, which reposts itself on the view's
 * animation frame while scrolling continues. Code 0 reposts itself to the shared handler every 15
 * seconds, and code 28 starts a background fetch thread at most once. Because the cast depends on
 * the code, pairing a code with the wrong target type only fails, with ClassCastException, when
 * the action runs.
 */
package app.dispatch;

import android.app.Activity;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.SearchView$SearchAutoComplete;
import androidx.appcompat.widget.Toolbar;
import androidx.work.Worker;

import com.ixvoro.free.vpn.proxy.R;
import com.ixvoro.free.vpn.proxy.ui.activity.MainActivity;
import com.google.android.gms.internal.ads.dr;
import com.google.android.gms.internal.ads.fn;
import com.google.android.gms.internal.ads.vw;
import com.google.android.gms.internal.ads.y5;
import com.google.android.gms.internal.ads.zi;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.Collections;
import java.util.Iterator;

import app.adclient.AdListenerProxy;
import app.adclient.AdLoaderTask;
import app.adclient.AdRequestTask;
import app.adclient.InitStatusTask;
import app.adcontent.ContentFetchController;
import app.adlog.AdLogger;
import app.adoverlay.AdOverlay;
import app.adoverlay.OverlayController;
import app.appbar.ToolbarMenuHost;
import app.drag.DragHelper;
import app.fragment.DialogHost;
import app.fragment.HostFragment;
import app.fragment.TransactionQueue;
import app.gapi.ApiConnection;
import app.gapi.ApiHandle;
import app.gapi.ApiRequestRunner;
import app.gapi.client.ApiClient;
import app.gapi.result.ConnectionStatus;
import app.hsdp.HsdpClient;
import app.hsdp.OverlayHandle;
import app.hsdp.ServiceConnectionHandler;
import app.hsdp.ServiceConnectionManager;
import app.io.IoUtils;
import app.menu.MenuModel;
import app.scroll.ListAutoScroller;
import app.scroll.ScrollRamp;
import app.sheet.SheetSettleRunner;
import app.signin.SignOutTask;
import app.task.CallbackHolder;
import app.task.TaskCallback;
import app.ui.AppGlobals;
import app.ui.listener.VpnHelper;
import app.widget.PopupListView;
import app.work.WorkResult;

public final class ActionRunnable implements Runnable
{
	/**
	 * Selects the case in run(); 0 to 28 have their own cases, and any other value runs the list
	 * auto-scroll step after the switch.
	 */
	public final int taskType;
	/**
	 * Cast inside run() to whatever type the selected case needs; nothing checks it beforehand.
	 */
	public final Object target;
	
	public ActionRunnable(final int taskType, final Object target)
	{
		this.taskType = taskType;
		this.target = target;
	}
	
	/**
	 * Returns early if fetching is disabled, if a cached result is still fresh, if the boolean
	 * from fn.b.r() is false, or if the process has no main looper. Otherwise it creates the
	 * controller's fetch thread lazily and starts it.
	 */
	private final void startContentHashFetch()
	{
		final ContentFetchController target = (ContentFetchController)this.target;
		if(!target.enabled)
			return;
		if(target.isCached() && target.isFresh())
			return;
		if(!((Boolean)fn.b.r()).booleanValue())
			return;
		// The controller's lock covers the whole check-and-create step, so two callers cannot each
		// create their own thread object.
		synchronized(target.lock)
		{
			if(Looper.getMainLooper() == null)
				return;
			if(target.fetchThread == null)
			{
				target.fetchThread = new zi();
			}
			final zi fetcher = target.fetchThread;
			// The thread object's own lock guards its started flag, so a later call sees the flag
			// set and skips start(); calling start() twice on a Thread would throw
			// IllegalThreadStateException.
			final Object threadLock = fetcher.k;
			// Only the first caller starts the thread
			startThread:
			{
				synchronized(threadLock)
				{
					if(fetcher.i_2)
					{
						AdLogger.debug("Content hash thread already started, quitting...");
						break startThread;
					}
					fetcher.i_2 = true;
				}
				((Thread)fetcher).start();
			}
			// Logged on every pass that gets this far, including when the thread was already
			// started.
			AdLogger.info("start fetching content...");
		}
	}
	
	@Override
	public final void run()
	{
		switch(this.taskType)
		{
			default:
				// list auto-scroll step, handled after the switch
				break;
			case 27:
				final androidx.core.app.c0_2 component = (androidx.core.app.c0_2)this.target;
				Thread.currentThread();
				component.getClass();
				component.U0();
				return;
			case 26:
				OverlayController controller = (OverlayController)this.target;
				controller.closeOverlay();
				return;
			case 25:
				final AdOverlay overlay = (AdOverlay)this.target;
				// The host activity is finished only if the overlay marked a finish as pending;
				// otherwise the posted action does nothing.
				if(overlay.finishPending)
					overlay.activity.finish();
				return;
			case 24:
				// A null callback is skipped, and a RemoteException from the remote call is
				// logged, so it never escapes run().
				vw remoteCallback = (vw)this.target;
				if(remoteCallback != null)
				{
					try
					{
						remoteCallback.v(1);
					}
					catch(final RemoteException cause)
					{
						AdLogger.error("#007 Could not call remote method.", cause);
					}
				}
				return;
			case 23:
				// Reports completion with an empty status list; if the listener cannot be reached,
				// the failure is logged and swallowed.
				final dr initCallback = ((InitStatusTask)this.target).callback;
				if(initCallback != null)
				{
					try
					{
						initCallback.P1(Collections.EMPTY_LIST);
					}
					catch(final RemoteException cause2)
					{
						AdLogger.warn("Could not notify onComplete event.", cause2);
					}
				}
				return;
			case 22:
				// Reports a failed load with code 1 to the request's listener, if there is one;
				// case 21 does the same through the loader's listener.
				final AdListenerProxy requestListener = ((AdRequestTask)this.target).listener;
				if(requestListener != null)
				{
					try
					{
						requestListener.onAdFailedToLoad(1);
					}
					catch(final RemoteException cause3)
					{
						AdLogger.warn("Could not notify onAdFailedToLoad event.", cause3);
					}
				}
				return;
			case 21:
				final AdListenerProxy loaderListener = ((AdLoaderTask)this.target).loader.listener;
				if(loaderListener != null)
				{
					try
					{
						loaderListener.onAdFailedToLoad(1);
					}
					catch(final RemoteException cause4)
					{
						AdLogger.warn("Could not notify onAdFailedToLoad event.", cause4);
					}
				}
				return;
			case 20:
				// Runs doWork() synchronously on the current thread and hands either its result or
				// any thrown Throwable to worker.n, so no error leaves run().
				final Worker worker = (Worker)this.target;
				try
				{
					final WorkResult result = worker.doWork();
					worker.n.i(result);
				}
				catch(final Throwable cause5)
				{
					worker.n.j(cause5);
				}
				return;
			case 19:
				((Toolbar)this.target).v();
				return;
			case 18:
				final SearchView$SearchAutoComplete searchField = (SearchView$SearchAutoComplete)this.target;
				// The keyboard is shown only while flag n is set, and the flag is then cleared so
				// that running this again does not reopen it.
				if(searchField.n)
				{
					((InputMethodManager)searchField.getContext().getSystemService("input_method")).showSoftInput(searchField, 0);
					searchField.n = false;
				}
				return;
			case 17:
				PopupListView listView = (PopupListView)this.target;
				// The hover resolver is dropped before drawable state is refreshed, so the redraw
				// no longer uses it.
				listView.hoverResolver = null;
				listView.drawableStateChanged();
				return;
			case 16:
				throw null;
			case 15:
				((ApiRequestRunner)this.target).resultSink.deliver(new ConnectionStatus(4, null, null));
				return;
			case 14:
				final ApiClient client = ((ApiConnection)((SignOutTask)this.target).connection).client;
				// The reason string is the client's runtime class name followed by the fixed text,
				// e.g. a class x.Client yields "x.Client disconnecting because it was signed
				// out.".
				client.disconnect(client.getClass().getName().concat(" disconnecting because it was signed out."));
				return;
			case 13:
				((ApiConnection)this.target).onConnected();
				return;
			case 12:
				final SheetSettleRunner settleRunner = (SheetSettleRunner)this.target;
				// Clears posted before deciding, so the runner is not counted as scheduled. While
				// the drag helper keeps settling, it continues toward the target state; only after
				// settling stops is the L == 2 branch tried.
				settleRunner.posted = false;
				final BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior)settleRunner.behavior;
				final DragHelper dragHelper = bottomSheetBehavior.M;
				if(dragHelper != null && dragHelper.continueSettling())
					settleRunner.settleTo(settleRunner.targetState);
				else if(bottomSheetBehavior.L == 2)
					bottomSheetBehavior.C(settleRunner.targetState);
				return;
			case 11:
			{
				final ToolbarMenuHost menuHost = (ToolbarMenuHost)this.target;
				final Window.Callback windowCallback = menuHost.windowCallback;
				final Menu menu = menuHost.getMenu();
				MenuModel menuModel;
				// Item updates pause while the menu is rebuilt and resume in the finally block, so
				// an exception from the window callback still resumes them.
				if(menu instanceof MenuModel)
					menuModel = (MenuModel)menu;
				else
					menuModel = null;
				if(menuModel != null)
					menuModel.stopItemUpdates();
				try
				{
					menu.clear();
					// If the callback declines to create or prepare panel 0, the half-built menu
					// is cleared so no stale items remain.
					if(!windowCallback.onCreatePanelMenu(0, menu) || !windowCallback.onPreparePanel(0, null, menu))
						menu.clear();
				}
				finally
				{
					if(menuModel != null)
						menuModel.startItemUpdates();
				}
				return;
			}
			case 10:
				((TransactionQueue)this.target).execute(true);
				return;
			case 9:
				final HostFragment fragment = (HostFragment)this.target;
				// The fragment's state is touched only when it has a view; ensureState() is called
				// for its effect and its result is dropped.
				if(fragment.view != null)
					fragment.ensureState().getClass();
				return;
			case 8:
				final DialogHost dialogHost = (DialogHost)this.target;
				// A null dismiss listener would throw NullPointerException here.
				dialogHost.dismissListener.onDismiss(dialogHost.dialog);
				return;
			case 7:
			{
				// Closes each overlay with argument 4 and removes it through the iterator, which
				// empties the map without a ConcurrentModificationException.
				final Iterator iterator = ((HsdpClient)this.target).overlays.values().iterator();
				while(iterator.hasNext())
				{
					((OverlayHandle)iterator.next()).close(4);
					iterator.remove();
				}
				Log.d("HsdpClientImpl", "HSDP overlays: empty");
				return;
			}
			case 6:
			{
				final ServiceConnectionManager manager = (ServiceConnectionManager)((ServiceConnectionHandler)this.target).owner;
				// Only while a service is held: the death recipient is unlinked before the
				// reference is dropped and listeners are notified. The binding flag is cleared in
				// every case.
				if(manager.service != null)
				{
					if(Log.isLoggable("ServiceConnMgrImpl", 4))
						Log.i("ServiceConnMgrImpl", "unlinkToDeath");
					final IInterface service = manager.service;
					service.getClass();
					service.asBinder().unlinkToDeath(manager.deathRecipient, 0);
					manager.service = null;
					Log.i("ServiceConnMgrImpl", "notifyOnDisconnected in onServiceDisconnected()");
					manager.notifyDisconnected();
				}
				manager.binding = false;
				return;
			}
			case 5:
				// Runs the wrapped Runnable and logs any RuntimeException instead of letting it
				// reach the thread running this action.
				try
				{
					((Runnable)this.target).run();
					return;
				}
				catch(RuntimeException ex)
				{
					Log.e("ServiceConnMgrImpl", "error caused by ", ex);
					return;
				}
			case 4:
			{
				final VpnHelper vpnHelper = (VpnHelper)this.target;
				final Activity activity = (Activity)vpnHelper.primary;
				final View view = (View)vpnHelper.tertiary;
				// Nothing happens without a loading view; in picture-in-picture mode the view is
				// hidden rather than resized.
				if(view == null)
					return;
				if(activity.isInPictureInPictureMode())
				{
					vpnHelper.hideLoadingView();
				}
				else
				{
					try
					{
						final WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams)view.getLayoutParams();
						if(layoutParams == null)
						{
							return;
						}
						// The height is the smaller of the loading_ui_height dimension and 60% of
						// the screen height, e.g. a 2000 px screen with a 1400 px dimension gives
						// min(1400, 1200) = 1200.
						layoutParams.height = Math.min(activity.getResources().getDimensionPixelSize(R.dimen.sdk_hsdp_loading_ui_height), (int)(IoUtils.getScreenHeight(activity) * 0.6f));
						// Screens wider than 640 dp get a fixed 640 dp width; narrower ones use
						// -1, MATCH_PARENT.
						if(activity.getResources().getConfiguration().screenWidthDp > 640)
							layoutParams.width = IoUtils.dpToPx(activity, 640);
						else
							layoutParams.width = -1;
						((WindowManager)vpnHelper.secondary).updateViewLayout(view, layoutParams);
						Log.i("HsdpLoadingPanel", "updateLoadingView: updated window size.");
					}
					catch(final RuntimeException ex2)
					{
						Log.e("HsdpLoadingPanel", "updateLoadingView: error updating window size.", ex2);
					}
				}
				return;
			}
			case 3:
				// The callback runs while the holder's lock is held, so it cannot overlap other
				// code synchronized on that lock.
				synchronized(((CallbackHolder)this.target).lock)
				{
					((TaskCallback)((CallbackHolder)this.target).callback).onComplete();
				}
				return;
			case 2:
			{
				Object pending;
				// The pending value is swapped for the k marker under lock a, and i() is called
				// only after the lock is released.
				synchronized(((androidx.lifecycle.d0_2)this.target).a)
				{
					pending = ((androidx.lifecycle.d0_2)this.target).f;
					((androidx.lifecycle.d0_2)this.target).f = androidx.lifecycle.d0_2.k;
				}
				((androidx.lifecycle.d0_2)this.target).i(pending);
				return;
			}
			case 1:
				// Clears mPendingRebind under this runnable's monitor. If the root is detached,
				// the reattach listener is removed and then re-added so it is registered once and
				// bindings wait for reattachment; otherwise pending bindings run now.
				synchronized(this)
				{
					((androidx.databinding.x_2)this.target).mPendingRebind = false;
				}
				androidx.databinding.x_2._access$300();
				if(!((androidx.databinding.x_2)this.target).mRoot.isAttachedToWindow())
				{
					((androidx.databinding.x_2)this.target).mRoot.removeOnAttachStateChangeListener(androidx.databinding.x_2.ROOT_REATTACHED_LISTENER);
					((androidx.databinding.x_2)this.target).mRoot.addOnAttachStateChangeListener(androidx.databinding.x_2.ROOT_REATTACHED_LISTENER);
				}
				else
					((androidx.databinding.x_2)this.target).executePendingBindings();
				return;
			case 0:
				final MainActivity mainActivity = (MainActivity)this.target;
				mainActivity.refreshStatus();
				// Posting itself again makes this status refresh repeat every 15,000 ms until it
				// is removed from the handler.
				AppGlobals.getHandler().postDelayed(this, 15000L);
				return;
			case 28:
				this.startContentHashFetch();
				return;
		}
		final ListAutoScroller autoScroller = (ListAutoScroller)this.target;
		final PopupListView view = autoScroller.view;
		final ScrollRamp scroller = autoScroller.scroller;
		if(autoScroller.animating)
		{
			// A reset restarts the ramp at the current animation time, with no stop time and
			// stopValue 0.5.
			if(autoScroller.needsReset)
			{
				autoScroller.needsReset = false;
				final long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
				scroller.startTime = currentAnimationTimeMillis;
				scroller.stopTime = -1L;
				scroller.lastTime = currentAnimationTimeMillis;
				scroller.stopValue = 0.5f;
			}
			// Scrolling continues while either no stop time is set or its ramp-down has not yet
			// elapsed, and shouldAnimate() agrees; otherwise animating is cleared and the runnable
			// is not reposted.
			if((scroller.stopTime <= 0L || AnimationUtils.currentAnimationTimeMillis() <= scroller.stopTime + scroller.rampDownDuration) && autoScroller.shouldAnimate())
			{
				// A synthetic ACTION_CANCEL (action 3) is sent once, ending the view's current
				// touch handling before it scrolls.
				if(autoScroller.needsCancel)
				{
					autoScroller.needsCancel = false;
					final long uptimeMillis = SystemClock.uptimeMillis();
					final MotionEvent cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
					view.onTouchEvent(cancelEvent);
					cancelEvent.recycle();
				}
				// lastTime stays 0 until a reset sets it, so a step taken before start() is
				// rejected.
				if(scroller.lastTime == 0L)
					throw new RuntimeException("Cannot compute scroll delta before calling start()");
				final long now = AnimationUtils.currentAnimationTimeMillis();
				final float value = scroller.valueAt(now);
				final long elapsed = now - scroller.lastTime;
				scroller.lastTime = now;
				// The factor 4v − 4v² is 1 at ramp value v = 0.5 and 0 at v = 0 or 1; e.g. 16 ms
				// elapsed, v = 0.5 and velocity 2 give 16 × 1 × 2 = 32 px, cut to an int.
				final float delta = elapsed * (value * 4.0f + -4.0f * value * value) * scroller.velocityY;
				autoScroller.listView.scrollListBy((int)delta);
				// Reposting on the next animation frame keeps scrolling until the condition above
				// fails.
				view.postOnAnimation(this);
			}
			else
			{
				autoScroller.animating = false;
			}
		}
	}
	
	/**
	 * Fixes the task code at 16 and keeps the task as the target.
	 */
	public ActionRunnable(final ApiHandle handle, final y5 task)
	{
		this.taskType = 16;
		this.target = task;
	}
}
