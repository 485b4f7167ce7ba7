/*
 * Starts NotificationService directly with a CONNECTED intent and reads the notification it posted
 * from the shadow NotificationManager. Before that it saves a current server and a connect start
 * time in SPUtil and sets the ConnectStatus status to 1. The title must show the server
 * description and the time since the start, and it changes as the main looper's clock moves. The
 * @After sets the shared static status to 4, so later tests in the same JVM do not inherit status
 * 1.
 */
package com.ixvoro.free.vpn.proxy.base;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import com.ixvoro.free.vpn.proxy.connect.ConnectStatus;
import com.ixvoro.free.vpn.proxy.connect.bean.ServerBean;
import com.ixvoro.free.vpn.proxy.ui.activity.MainActivity;
import com.ixvoro.free.vpn.proxy.util.SPUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The status notification. On SDK 35 NotificationService.startService starts
 * nothing by design, so the service is driven as the system would start it.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    @After
    public void reset() {
        // ConnectStatus is static and outlives the test, so it is set back after every test.
        ConnectStatus.Companion.setStatus(4L);
    }

    private static Notification posted(Application app) {
        android.app.NotificationManager manager = app.getSystemService(android.app.NotificationManager.class);
        // Reads the notification posted under id 2097, or null if nothing was posted under it.
        return shadowOf(manager).getNotification(2097);
    }

    @Test
    public void connectedNotificationShowsCityAndDurationAndOpensMain() {
        Application app = RuntimeEnvironment.getApplication();
        ServerBean server = new ServerBean();
        server.setDescription("New York 1");
        SPUtil.Companion.getInstance(app).setCurrentServer(server);
        // The start time is taken from elapsedRealtime, which Robolectric moves forward with the
        // main looper. So the duration reads 00:00 at first and 00:02 after two seconds of idling.
        SPUtil.Companion.getInstance(app).setStartConnectTime(SystemClock.elapsedRealtime());
        ConnectStatus.Companion.setStatus(1L);

        Intent intent = new Intent(app, NotificationService.class)
                .putExtra(NotificationService.NOTIFICATION_INTENT, NotificationService.NotificationIntent.CONNECTED);
        // create followed by startCommand(flags 0, startId 1) is the sequence the system uses to
        // start a service.
        ServiceController<NotificationService> controller =
                Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1);
        // Runs the work the service posted to the main looper, so the notification exists before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();

        Notification notification = posted(app);
        assertNotNull(notification);
        String title = notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
        assertEquals("Connected to New York 1 · 00:00", title);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // The saved intent is the one inside the content PendingIntent, so its component shows
        // which screen a tap opens.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        // Refreshed every second while connected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Connected to New York 1 · 00:02",
                posted(app).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        controller.destroy();
    }
}
