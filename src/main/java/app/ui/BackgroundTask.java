/*
 * Bundles many unrelated jobs into one Runnable. run switches on taskType and casts target to the
 * type that case needs, so each constructor call must pair a type with a matching target, or run
 * throws ClassCastException. Cases 0 to 8 cover: a VPN notification refresh, app set ID expiry, a
 * scrollbar fade-out, queued RecyclerView animations, staggered-grid gap checks, Room table
 * invalidation, a drag-state reset, a task-scheduler loop and a delegated worker's constraint
 * check. Every other value clicks a TextInputLayout end icon. Case 5 calls
 * queryInvalidatedTableIds while it holds the database close lock.
 */
package app.ui;

import app.dispatch.TaskRunnable;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.ixvoro.free.vpn.proxy.R;
import com.ixvoro.free.vpn.proxy.base.NotificationService;
import com.ixvoro.free.vpn.proxy.base.bean.NotificationInfoBean;
import com.google.android.material.textfield.TextInputLayout;

import app.util.PrefsStore;
import app.util.TrafficSpeedMonitor;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;

import viewcompat.ViewSupport;

import runtime.Intrinsics;
import runtime.LogTags;

import appset.Ikev2Credentials;

import recycler.ChangeInfo;
import recycler.DefaultItemAnimation;
import recycler.ItemAnimation;
import recycler.MoveInfo;
import recycler.PendingAnimationRunner;
import recycler.RecyclerHolder;
import recycler.RemoveAnimationListener;
import recycler.ScrollbarFader;

import workspec.WorkSpecRecord;

import roomdb.ConnectionManager;
import roomdb.Database;
import roomdb.ObserverWrapper;

import sqldb.SupportDatabase;
import app.db.OpenCallbackImpl;

import safemap.MapIterator;

import dragging.DragHelper;

import taskrunner.ScheduledTask;
import taskrunner.TaskLane;
import taskrunner.TaskScheduler;

import tasklog.TaskLog;

import worklib.FailureResult;
import worklib.RetryResult;
import worklib.WorkLogger;

import workimpl.WorkRuntime;

import constraints.ConstraintsTracker;

import futures.PendingFuture;

import callbacks.DelegateListener;

import strings.StringConcat;

import events.EventHub;

import support.FontProviderBase;

import app.vpn.diag.VpnHelper;
import app.vpn.diag.VpnStopEvent;

import app.serverload.ServerManager;

public final class BackgroundTask implements Runnable {
    /**
     * Picks the branch of run: 0 to 8 have their own cases, and any other value takes the default
     * branch.
     */
    public final int taskType;
    /**
     * Receiver of the job, cast in run to the type the chosen case expects; cases 0 and 7 also use
     * it to reschedule this same task.
     */
    public final Object target;

    public BackgroundTask(int type, Object target) {
        this.taskType = type;
        this.target = target;
    }

    /**
     * Collects column 0 of every modification-log row with invalidated = 1, closing the cursor
     * even if reading throws. The cleanup statement runs only when at least one id was found. With
     * no invalidated rows it returns an empty set, which case 5 treats as nothing to notify.
     */
    public HashSet queryInvalidatedTableIds() {
        HashSet<Integer> hashSet = new HashSet<>();
        Cursor cursor = ((ConnectionManager) this.target).database.query(new OpenCallbackImpl("SELECT * FROM room_table_modification_log WHERE invalidated = 1;"));
        try {
            while (cursor.moveToNext()) {
                hashSet.add(cursor.getInt(0));
            }
        } finally {
            cursor.close();
        }
        if (!hashSet.isEmpty()) {
            ((ConnectionManager) this.target).cleanupStatement.executeUpdateDelete();
        }
        return hashSet;
    }

    @Override
    public final void run() {
        String message;
        switch (this.taskType) {
            case 0:
                NotificationService notificationService = (NotificationService) this.target;
                TaskRunnable runnable = notificationService.stopRunnable;
                Handler handler = notificationService.handler;
                // Free plan with quota used up: updates the quota, stops the VPN, broadcasts
                // VpnStopEvent and posts stopRunnable. This task is not re-armed on this path.
                if (VpnHelper.isFreePlan() && VpnHelper.isQuotaUsedUp(notificationService)) {
                    VpnHelper.connecting = true;
                    VpnHelper.updateFreeQuota(notificationService);
                    VpnHelper.stopVpn();
                    EventHub.getDefault().post(new VpnStopEvent());
                    handler.post(runnable);
                } else {
                    // The monitor is a lazily created shared instance, and the null check is
                    // repeated before each use, so both calls get a non-null monitor.
                    if (TrafficSpeedMonitor.instance == null) {
                        TrafficSpeedMonitor.instance = new TrafficSpeedMonitor();
                    }
                    TrafficSpeedMonitor trafficSpeedMonitor = TrafficSpeedMonitor.instance;
                    Intrinsics.checkNotNull(trafficSpeedMonitor);
                    String[] speed = trafficSpeedMonitor.speedParts();
                    if (TrafficSpeedMonitor.instance == null) {
                        TrafficSpeedMonitor.instance = new TrafficSpeedMonitor();
                    }
                    TrafficSpeedMonitor trafficMonitor = TrafficSpeedMonitor.instance;
                    Intrinsics.checkNotNull(trafficMonitor);
                    String[] traffic = trafficMonitor.trafficParts(notificationService);
                    String serverName = ServerManager.currentServer.name;
                    // With no stored start time, the default 0 makes the duration the whole
                    // elapsedRealtime since boot.
                    long startTime = PrefsStore.lock.from(notificationService).prefs.getLong("connect_start_time", 0L);
                    String duration = NotificationService.formatDuration(SystemClock.elapsedRealtime() - startTime);
                    Object[] contentArgs = new Object[4];
                    Object[] titleArgs = {serverName, duration};
                    String titleTemplate = notificationService.getString(R.string.notification_connect_title);
                    Intrinsics.d("getString(...)", titleTemplate);
                    String title = String.format(titleTemplate, Arrays.copyOf(titleArgs, 2));
                    String contentTemplate = notificationService.getString(R.string.notification_connect_content);
                    Intrinsics.d("getString(...)", contentTemplate);
                    // The content template receives speed[1], traffic[1], speed[0], traffic[0], so
                    // its four placeholders must follow that order.
                    contentArgs[0] = speed[1];
                    contentArgs[1] = traffic[1];
                    contentArgs[2] = speed[0];
                    contentArgs[3] = traffic[0];
                    String content = String.format(contentTemplate, Arrays.copyOf(contentArgs, 4));
                    FontProviderBase.showNotification(notificationService, new NotificationInfoBean(2, title, content));
                    // On the free plan this same task is reposted every 1000 ms, which keeps both
                    // the notification and the quota check running; on other plans the
                    // notification is shown once and then stopRunnable is posted.
                    if (VpnHelper.isFreePlan()) {
                        handler.postDelayed(this, 1000);
                    } else {
                        handler.post(runnable);
                    }
                }
                return;
            case 1:
                Ikev2Credentials credentials = (Ikev2Credentials) this.target;
                Context context = (Context) credentials.context;
                SharedPreferences prefs = Ikev2Credentials.getPrefs(context);
                // A missing timestamp reads as -1, which turns expiry off, so an ID never recorded
                // as used is kept.
                long lastUsed = prefs.getLong("app_set_id_last_used_time", -1L);
                // the app set id expires 390 days after its last use
                long expiresAt = lastUsed != -1 ? lastUsed + 33696000000L : -1L;
                // Example: last used at time T, the ID is cleared on the first run after T +
                // 33,696,000,000 ms; at exactly that instant it is kept, because the comparison is
                // strict.
                if (expiresAt != -1 && System.currentTimeMillis() > expiresAt) {
                    SharedPreferences.Editor edit = Ikev2Credentials.getPrefs(context).edit();
                    edit.remove("app_set_id");
                    // commit writes synchronously and reports failure, which is only logged; the
                    // last-used time is still removed afterwards.
                    if (!edit.commit()) {
                        String packageName = String.valueOf(context.getPackageName());
                        // String.valueOf turns a null package name into the text null, so the
                        // message without a name appears only for an empty name.
                        if (packageName.length() != 0) {
                            message = "Failed to clear app set ID generated for App ".concat(packageName);
                        } else {
                            message = new String("Failed to clear app set ID generated for App ");
                        }
                        Log.e("AppSet", message);
                    }
                    // The last-used time is removed from the app_set_id_storage file, opened here
                    // directly rather than through getPrefs.
                    SharedPreferences.Editor storageEdit = context.getSharedPreferences("app_set_id_storage", 0).edit();
                    storageEdit.remove("app_set_id_last_used_time");
                    if (!storageEdit.commit()) {
                        String packageName = String.valueOf(context.getPackageName());
                        Log.e("AppSet", packageName.length() != 0 ? "Failed to clear app set ID last used time for App ".concat(packageName) : new String("Failed to clear app set ID last used time for App "));
                        return;
                    }
                    return;
                }
                return;
            case 2:
                ScrollbarFader scrollbarFader = (ScrollbarFader) this.target;
                ValueAnimator hideMotionSpec = scrollbarFader.fadeAnimator;
                int state = scrollbarFader.animationState;
                // Only states 1 and 2 start a fade-out; any other state returns without touching
                // the animator.
                if (state != 1 && state != 2) {
                    return;
                }
                // Only state 1 cancels the animator before it is reconfigured; state 2 reuses it
                // as it is.
                if (state == 1) {
                    hideMotionSpec.cancel();
                }
                // State 3 is set before the fade starts, so a second posting of this task finds
                // neither 1 nor 2 and does nothing.
                scrollbarFader.animationState = 3;
                // The fade starts from the current animated value, so a partly faded scrollbar
                // goes on down to 0 over 500 ms; the animator must already hold a Float value, or
                // the cast fails.
                hideMotionSpec.setFloatValues(((Float) hideMotionSpec.getAnimatedValue()).floatValue(), 0.0f);
                hideMotionSpec.setDuration(500L);
                hideMotionSpec.start();
                return;
            case 3:
                RecyclerView recyclerView = (RecyclerView) this.target;
                // Runs the item animator's queued removals, moves, changes and additions in
                // stages; the animator must be a DefaultItemAnimation, or the cast fails.
                ItemAnimation pendingAnimator = recyclerView.mItemAnimator;
                if (pendingAnimator != null) {
                    DefaultItemAnimation itemAnimator = (DefaultItemAnimation) pendingAnimator;
                    long removeDuration = itemAnimator.removeDuration;
                    ArrayList removals = itemAnimator.pendingRemovals;
                    boolean removalsEmpty = removals.isEmpty();
                    ArrayList moves = itemAnimator.pendingMoves;
                    boolean movesEmpty = moves.isEmpty();
                    ArrayList changes = itemAnimator.pendingChanges;
                    boolean changesEmpty = changes.isEmpty();
                    ArrayList additions = itemAnimator.pendingAdditions;
                    boolean additionsEmpty = additions.isEmpty();
                    // When all four queues are empty nothing is scheduled, but
                    // mPostedAnimatorRunner is still reset below.
                    if (!removalsEmpty || !movesEmpty || !additionsEmpty || !changesEmpty) {
                        Iterator it = removals.iterator();
                        while (it.hasNext()) {
                            RecyclerHolder holder = (RecyclerHolder) it.next();
                            View view = holder.itemView;
                            ViewPropertyAnimator animate = view.animate();
                            // Each removing holder is recorded in removeAnimations before its fade
                            // to alpha 0 starts.
                            itemAnimator.removeAnimations.add(holder);
                            animate.setDuration(removeDuration).alpha(0.0f).setListener(new RemoveAnimationListener(itemAnimator, holder, animate, view)).start();
                        }
                        removals.clear();
                        if (!movesEmpty) {
                            // Moves are copied into a batch kept in movesList and the pending list
                            // is cleared, so moves queued while this batch waits form a new batch.
                            ArrayList movesCopy = new ArrayList();
                            movesCopy.addAll(moves);
                            itemAnimator.movesList.add(movesCopy);
                            moves.clear();
                            PendingAnimationRunner movesRunner = new PendingAnimationRunner(itemAnimator, movesCopy, 0);
                            // Moves start at once when there are no removals; otherwise they wait
                            // removeDuration, posted on the first move's view.
                            if (removalsEmpty) {
                                movesRunner.run();
                            } else {
                                View moveView = ((MoveInfo) movesCopy.get(0)).holder.itemView;
                                WeakHashMap animatorMap = ViewSupport.animatorMap;
                                moveView.postOnAnimationDelayed(movesRunner, removeDuration);
                            }
                        }
                        if (!changesEmpty) {
                            ArrayList changesCopy = new ArrayList();
                            changesCopy.addAll(changes);
                            itemAnimator.changesList.add(changesCopy);
                            changes.clear();
                            PendingAnimationRunner changesRunner = new PendingAnimationRunner(itemAnimator, changesCopy, 1);
                            // Changes follow the same rule as moves: they start at once without
                            // removals, and otherwise wait removeDuration.
                            if (removalsEmpty) {
                                changesRunner.run();
                            } else {
                                View changeView = ((ChangeInfo) changesCopy.get(0)).holder.itemView;
                                WeakHashMap animatorMap = ViewSupport.animatorMap;
                                changeView.postOnAnimationDelayed(changesRunner, removeDuration);
                            }
                        }
                        if (!additionsEmpty) {
                            ArrayList additionsCopy = new ArrayList();
                            additionsCopy.addAll(additions);
                            itemAnimator.additionsList.add(additionsCopy);
                            additions.clear();
                            PendingAnimationRunner additionsRunner = new PendingAnimationRunner(itemAnimator, additionsCopy, 2);
                            // Additions start at once only when no removals, moves or changes are
                            // pending.
                            if (removalsEmpty && movesEmpty && changesEmpty) {
                                additionsRunner.run();
                            } else {
                                // Additions wait for removals plus the longer of moves and
                                // changes. Example: removeDuration 120, moveDuration 250 and no
                                // changes give max(250, 0) + 120 = 370 ms.
                                long delay = Math.max(movesEmpty ? 0L : itemAnimator.moveDuration, changesEmpty ? 0L : itemAnimator.changeDuration) + (removalsEmpty ? 0L : removeDuration);
                                View additionView = ((RecyclerHolder) additionsCopy.get(0)).itemView;
                                WeakHashMap animatorMap = ViewSupport.animatorMap;
                                additionView.postOnAnimationDelayed(additionsRunner, delay);
                            }
                        }
                    }
                }
                // Cleared whether or not anything ran, so the RecyclerView can post this runner
                // again for its next batch.
                recyclerView.mPostedAnimatorRunner = false;
                return;
            case 4:
                ((StaggeredGridLayoutManager) this.target).checkForGaps();
                return;
            case 5:
                // The read side of the close lock is held for the whole check and released in
                // finally, so no holder of the write side can get in while the log is queried.
                Lock readLock = ((ConnectionManager) this.target).database.closeLock.readLock();
                Set set = null;
                try {
                    try {
                        readLock.lock();
                        if (((ConnectionManager) this.target).ensureInitialization()) {
                            // compareAndSet consumes the pending-refresh flag, so concurrent runs
                            // refresh only once. The flag is consumed even when the writable
                            // database is already in a transaction, and then no query runs.
                            if (((ConnectionManager) this.target).pendingRefresh.compareAndSet(true, false) && !((SQLiteDatabase) ((ConnectionManager) this.target).database.openHelper.getWritableDatabase().delegate).inTransaction()) {
                                Database database = ((ConnectionManager) this.target).database;
                                // With write-ahead logging, the read and cleanup run inside a
                                // non-exclusive transaction, which is marked successful only if
                                // queryInvalidatedTableIds returns normally.
                                if (database.writeAheadLogging) {
                                    SupportDatabase db = database.openHelper.getWritableDatabase();
                                    db.beginTransactionNonExclusive();
                                    try {
                                        set = queryInvalidatedTableIds();
                                        db.setTransactionSuccessful();
                                    } finally {
                                        db.endTransaction();
                                    }
                                } else {
                                    set = queryInvalidatedTableIds();
                                }
                            }
                        }
                    } catch (IllegalStateException | SQLiteException e) {
                        // A closed or failing database is logged and leaves set null, so no
                        // observer is notified.
                        Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e);
                    }
                } finally {
                    readLock.unlock();
                }
                // Observers are notified only when at least one table id came back; each gets the
                // same set while observerMap is locked.
                if (set != null && !set.isEmpty()) {
                    synchronized (((ConnectionManager) this.target).observerMap) {
                        MapIterator observers = (MapIterator) ((ConnectionManager) this.target).observerMap.iterator();
                        while (observers.hasNext()) {
                            ((ObserverWrapper) ((Map.Entry) observers.next()).getValue()).notifyByTableInvalidStatus(set);
                        }
                        return;
                    }
                }
                return;
            case 6:
                ((DragHelper) this.target).setDragState(0);
                return;
            case 7:
                // Runs scheduled tasks one after another on this thread; the loop ends when
                // awaitTaskToRun, called under the scheduler lock, returns null.
                while (true) {
                    TaskScheduler taskRunner = (TaskScheduler) this.target;
                    ScheduledTask task;
                    synchronized (taskRunner) {
                        task = taskRunner.awaitTaskToRun();
                    }
                    if (task == null) {
                        return;
                    }
                    Logger logger = ((TaskScheduler) this.target).logger;
                    TaskLane queue = task.queue;
                    Intrinsics.checkNotNull(queue);
                    long nanoTime = -1;
                    TaskScheduler scheduler = (TaskScheduler) this.target;
                    // Timing and the starting, finished and failed log lines happen only when FINE
                    // logging is on; otherwise nanoTime stays -1 and is never read.
                    boolean isLoggable = logger.isLoggable(Level.FINE);
                    if (isLoggable) {
                        nanoTime = System.nanoTime();
                        TaskLog.log(logger, task, queue, "starting");
                    }
                    try {
                        TaskScheduler.runTask(scheduler, task);
                    } catch (Throwable error) {
                        try {
                            // hand the loop to a fresh thread before the failure propagates
                            synchronized (scheduler) {
                                ((ThreadPoolExecutor) scheduler.backend.executor).execute(this);
                            }
                            // Rethrowing ends this thread's loop; the finally block logs the
                            // failed run's duration before the error leaves run.
                            throw error;
                        } finally {
                            if (isLoggable) {
                                TaskLog.log(logger, task, queue, "failed a run in ".concat(TaskLog.formatDuration(System.nanoTime() - nanoTime)));
                            }
                        }
                    }
                    if (isLoggable) {
                        TaskLog.log(logger, task, queue, "finished run in ".concat(TaskLog.formatDuration(System.nanoTime() - nanoTime)));
                    }
                }
            case 8:
                ConstraintTrackingWorker constraintTrackingWorker = (ConstraintTrackingWorker) this.target;
                // The delegate worker's class name comes from input data, and a missing or empty
                // name fails the work at once.
                String className = constraintTrackingWorker.getInputData().getString("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME");
                if (TextUtils.isEmpty(className)) {
                    WorkLogger.get().error(ConstraintTrackingWorker.TAG, "No worker to delegate to.");
                    constraintTrackingWorker.mFuture.set(new FailureResult());
                    return;
                } else {
                    // The worker factory builds the delegate with this worker's parameters; a null
                    // result also fails the work.
                    constraintTrackingWorker.mDelegate = constraintTrackingWorker.getWorkerFactory().createWorkerWithDefaultFallback(constraintTrackingWorker.getApplicationContext(), className, constraintTrackingWorker.mWorkerParameters);
                    if (constraintTrackingWorker.mDelegate == null) {
                        WorkLogger.get().debug(ConstraintTrackingWorker.TAG, "No worker to delegate to.");
                        constraintTrackingWorker.mFuture.set(new FailureResult());
                        return;
                    }
                    // The work spec is looked up by this worker's id; without one, no constraints
                    // can be checked and the work fails.
                    WorkSpecRecord workSpec = WorkRuntime.getInstance(constraintTrackingWorker.getApplicationContext()).workDatabase.workSpecDao().getWorkSpec(constraintTrackingWorker.getId().toString());
                    if (workSpec == null) {
                        constraintTrackingWorker.mFuture.set(new FailureResult());
                        return;
                    }
                    ConstraintsTracker tracker = new ConstraintsTracker(constraintTrackingWorker.getApplicationContext(), constraintTrackingWorker.getTaskExecutor(), constraintTrackingWorker);
                    // The tracker is given this worker and watches only this one spec.
                    tracker.replace(Collections.singletonList(workSpec));
                    // Unmet constraints set a retry result rather than a failure.
                    if (!tracker.areAllConstraintsMet(constraintTrackingWorker.getId().toString())) {
                        WorkLogger.get().debug(ConstraintTrackingWorker.TAG, StringConcat.concat("Constraints not met for delegate ", className, ". Requesting retry."));
                        constraintTrackingWorker.mFuture.set(new RetryResult());
                        return;
                    }
                    WorkLogger.get().debug(ConstraintTrackingWorker.TAG, LogTags.concat("Constraints met for delegate ", className));
                    try {
                        // Once startWork returns a future, DelegateListener handles its completion
                        // on the background executor, and this branch returns without setting
                        // mFuture.
                        PendingFuture startWork = constraintTrackingWorker.mDelegate.startWork();
                        startWork.addListener(new DelegateListener(constraintTrackingWorker, startWork, 14, false), constraintTrackingWorker.getBackgroundExecutor());
                        return;
                    } catch (Throwable error) {
                        WorkLogger.get().debug(ConstraintTrackingWorker.TAG, StringConcat.concat("Delegated worker ", className, " threw exception in startWork."), error);
                        // If startWork throws, the outcome is decided under mLock: retry when
                        // mAreConstraintsUnmet is set, otherwise failure.
                        synchronized (constraintTrackingWorker.mLock) {
                            if (constraintTrackingWorker.mAreConstraintsUnmet) {
                                WorkLogger.get().debug(ConstraintTrackingWorker.TAG, "Constraints were unmet, Retrying.");
                                constraintTrackingWorker.mFuture.set(new RetryResult());
                                return;
                            }
                            constraintTrackingWorker.mFuture.set(new FailureResult());
                            return;
                        }
                    }
                }
            default:
                // Any taskType outside 0 to 8 lands here and needs a TextInputLayout target.
                View endIconView = ((TextInputLayout) this.target).endLayout.endIconView;
                endIconView.performClick();
                // Completes the drawable state change at once after the programmatic click, rather
                // than animating it.
                endIconView.jumpDrawablesToCurrentState();
                return;
        }
    }
}
