/*
 * Sends JPush broadcasts to the app and checks how its receiver reacts. An opened notification
 * starts MainActivity in a new task, or brings the app's running task to the front when another
 * app is in front; the other actions only write log lines. TaskToFront replaces
 * ActivityManager.moveTaskToFront and records the task id, which the first test reads after giving
 * the shadow a task list. send() broadcasts and then runs the main looper, so the receiver has
 * finished before any assertion.
 */
package com.brirera.camo.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brirera.camo.MainActivity;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MyReceiverTest.TaskToFront.class)
public class MyReceiverTest {

    /** Keeps the id of the task last moved to the front. */
    @Implements(ActivityManager.class)
    public static class TaskToFront extends ShadowActivityManager {
        /**
         * Static and never reset, so a test that reads it relies on a call it made itself; it
         * starts at -1.
         */
        static int front = -1;

        @Implementation
        protected void moveTaskToFront(int taskId, int flags) {
            // Only records the id; no task actually moves.
            front = taskId;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anOpenedNotificationStartsTheAppOrBringsItsTaskToFront() {
        send(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // A start from a receiver's context needs the new-task flag.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // another app in front, the app's task behind it
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The first task in the list is the one in front, here another app, with the app's own
        // task, id 7, behind it.
        shadowOf(am).setTasks(Arrays.asList(task(3, "com.other"), task(7, app.getPackageName())));
        send(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
        assertEquals(7, TaskToFront.front);
        // Bringing the task forward replaces starting the activity, so nothing is started.
        assertNull(shadowOf(app).getNextStartedActivity());

        // another app in front and no task of the app's: the app starts
        shadowOf(am).setTasks(Arrays.asList(task(3, "com.other")));
        send(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theOtherPushActionsAreLogged() {
        send(new Intent(JPushInterface.ACTION_REGISTRATION_ID));
        send(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED));
        send(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "News")
                .putExtra(JPushInterface.EXTRA_ALERT, "New masks")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{}"));
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyReceiver")) {
            logged.add(item.msg);
        }
        // The messages must appear in this order, with the notification's title, alert and extras
        // each logged after a short prefix.
        assertEquals(Arrays.asList("JPush用户注册成功", "接受到推送下来的自定义消息", "接受到推送下来的通知",
                "titleNews", "messageNew masks", "extras{}"), logged);
        // None of these actions may start an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        // Broadcasts are delivered through the main looper, so it is idled before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ActivityManager.RunningTaskInfo task(int id, String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.id = id;
        // Only the package of topActivity marks whose task it is; the class name is arbitrary.
        task.topActivity = new ComponentName(packageName, packageName + ".Main");
        return task;
    }
}
