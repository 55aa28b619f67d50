/*
 * Robolectric tests for the one-time premium offer. Each test starts MainActivity with the offer
 * flag set and inspects the activities it starts, the alarm it leaves, the notification that alarm
 * produces, and the effect of buying through the billing stubs. The setup resets the premium flag,
 * clears the stub product and purchase lists, and marks the earlier offer as seen, which the
 * openings test shows the offer requires.
 */
package com.aravind.onetimepurchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.ixnonor.crafts.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import id.AppUtils;
import outfit.planner.ideas.fashion.R;

/** The one-time offer MainActivity opens on the openings it counts, its reminder alarm and notification, and buying it. */
@RunWith(RobolectricTestRunner.class)
public class PremiumOneTimeTest {
    /**
     * The preferences file named after the package, which the tests read and write alongside the
     * app.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    /**
     * The last MainActivity started; later steps read its alarms and started activities.
     */
    private MainActivity main;

    @Before
    public void offerSeenBefore() {
        AppUtils.isPremium = false;
        BillingClient.testProducts.clear();
        BillingClient.testPurchases.clear();
        prefs.edit().putBoolean("introductoryshow", true).apply();  // stored once the premium offer was seen
    }

    /** Starts MainActivity as a new process would; the one-time offer it opens, or null. */
    private Intent offerOnOpening(Intent intent) {
        // The static flag is set before every build because the tests start MainActivity several
        // times in one process.
        MainActivity.oneTimeOfferPending = true;
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Drains every started activity in order and returns the first PremiumOneTime intent,
        // skipping any other screens started before it.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (PremiumOneTime.class.getName().equals(next.getComponent().getClassName())) return next;
        }
        return null;
    }

    @Test
    public void closedOfferComesBackThroughTheAlarmNotification() {
        Intent offer = offerOnOpening(new Intent(app, MainActivity.class));
        PremiumOneTime screen = Robolectric.buildActivity(PremiumOneTime.class, offer).setup().get();
        // Closing finishes the offer screen, and the test then expects an alarm to be left for a
        // later reminder.
        screen.findViewById(R.id.oneTimeClose).performClick();
        assertTrue(screen.isFinishing());

        // The alarm's PendingIntent holds a broadcast intent; sending it and idling the main
        // looper lets the receiver post notification 106.
        Intent fired = shadowOf(shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation).getSavedIntent();
        app.sendBroadcast(fired);
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(106);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        // The extra key is spelled as the app spells it. Opening from this notification must bring
        // the offer back carrying the same extra.
        assertTrue(open.getBooleanExtra("fromOneTimeNotifiacation", false));

        Intent again = offerOnOpening(open);
        assertTrue(again.getBooleanExtra("fromOneTimeNotifiacation", false));
    }

    @Test
    public void offerFollowsTheOpeningsTheCodeCounts() {
        // Each case sets the stored count first, so no case depends on the count the previous
        // start left.
        prefs.edit().putInt("appOpenedtime", 2).apply();
        assertNull(offerOnOpening(new Intent(app, MainActivity.class)));  // third opening
        prefs.edit().putInt("appOpenedtime", 4).apply();
        assertNotNull(offerOnOpening(new Intent(app, MainActivity.class)));  // fifth
        // A stored premium flag suppresses the offer even with a reset count.
        prefs.edit().putInt("appOpenedtime", 0).putBoolean("premiumapp", true).apply();
        assertNull(offerOnOpening(new Intent(app, MainActivity.class)));
        // Without the introductory flag, no offer opens either.
        prefs.edit().putInt("appOpenedtime", 0).putBoolean("premiumapp", false).putBoolean("introductoryshow", false).apply();
        assertNull(offerOnOpening(new Intent(app, MainActivity.class)));
    }

    @Test
    public void buyingTheOfferRestartsMainActivityWhichRecordsIt() {
        // The stub product's price text feeds the price label checked below.
        BillingClient.testProducts.add(new ProductDetails("rstream_premium__iap_ios3", "$4.99", 4990000));
        Intent offer = offerOnOpening(new Intent(app, MainActivity.class));
        PremiumOneTime screen = Robolectric.buildActivity(PremiumOneTime.class, offer).setup().get();
        assertEquals("$4.99", ((TextView) screen.findViewById(R.id.oneTimePrice)).getText().toString());

        screen.findViewById(R.id.oneTimeBuy).performClick();  // the billing flow ends not bought
        assertFalse(screen.isFinishing());

        // With a PURCHASED stub purchase, the next click completes the sale: both screens finish,
        // no alarm remains, and MainActivity is restarted.
        Purchase bought = new Purchase("rstream_premium__iap_ios3", Purchase.PurchaseState.PURCHASED, "token-once");
        BillingClient.testPurchases.add(bought);
        screen.findViewById(R.id.oneTimeBuy).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(main.isFinishing());
        assertNull(shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The premium preference, the static flag and the acknowledgement are checked only after
        // the restarted MainActivity is built.
        Robolectric.buildActivity(MainActivity.class, restart).setup();
        assertTrue(prefs.getBoolean("premiumapp", false));
        assertTrue(AppUtils.isPremium);
        assertTrue(bought.isAcknowledged());
    }
}
