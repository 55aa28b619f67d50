/*
 * startMain builds MainActivity, which schedules one Worker per tag in TAGS on the test
 * WorkManager set up in @Before. runScheduledWork then marks each Worker's initial delay as met,
 * so it runs. The tests count the notifications posted afterwards: one per Worker while the
 * "notification" setting is on, none while it is off. One notification's content Intent carries
 * fromCardView, and opening MainActivity with it leads to the offer screen.
 */
package com.ixnonor.crafts.work_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.TestDriver;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The three Workers MainActivity schedules at start post a notification only while the setting is on. */
@RunWith(RobolectricTestRunner.class)
public class NotifyWorkersTest {
    /**
     * These are the tags MainActivity's scheduling must use. runScheduledWork expects exactly one
     * WorkInfo for each.
     */
    private static final String[] TAGS = {"newPremiumNotify", "premiumNotifyEvening", "StreakNotify"};

    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void testWorkManager() {
        // The test WorkManager must exist before MainActivity schedules anything, so it is
        // initialised before every test.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        prefs.edit().putInt("appOpenedtime", 1).apply();  // no splash fetch, no offer screens
    }

    private void startMain() {
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
    }

    /** Lets each scheduled Worker's delay pass; checks each was scheduled once. */
    private void runScheduledWork() throws Exception {
        TestDriver driver = WorkManagerTestInitHelper.getTestDriver(app);
        for (String tag : TAGS) {
            // get() blocks on the returned future. Its checked exceptions are why these methods
            // declare throws Exception.
            List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosByTag(tag).get();
            // The tag is the assertion message, so a failure names the Worker that was scheduled
            // zero or several times.
            assertEquals(tag, 1, work.size());
            // Marking the delay as met lets the Worker run.
            driver.setInitialDelayMet(work.get(0).getId());
        }
    }

    @Test
    public void scheduledWorkersPostNotificationsThatOpenMainActivity() throws Exception {
        startMain();
        runScheduledWork();

        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        // Three Workers give three notifications.
        assertEquals(3, posted.size());
        Intent evening = null;
        for (Notification notification : posted) {
            assertEquals("Others", notification.getChannelId());
            Intent open = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
            // Only the evening notification's Intent is expected to carry fromCardView. If none
            // does, evening stays null and MainActivity is built without an Intent.
            if (open.hasExtra("fromCardView")) evening = open;
        }
        assertTrue(notifications.getNotificationChannel("Others") != null);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, evening).setup().get();
        // A MainActivity opened from that notification goes on to the offer screen.
        assertEquals(OnBoardingMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scheduledOnceAndSilentWhileTheSettingIsOff() throws Exception {
        prefs.edit().putBoolean("notification", false).apply();
        // MainActivity is started twice, yet runScheduledWork still expects one WorkInfo per tag,
        // so repeated starts must not schedule a Worker twice.
        startMain();
        startMain();
        runScheduledWork();
        // With the setting off, every Worker runs but posts nothing.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }
}
