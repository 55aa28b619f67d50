/*
 * Checks, under Robolectric, that an interstitial ad is shown before a category link opens the
 * category screen. It also checks that no ad is shown when the stored showAds flag is off, when a
 * full-app purchase dated now is stored, or when a PURCHASED lifetime product is in the billing
 * list. Each case goes through openCategory, which resets the static firstAdShown flag and builds
 * a new activity. It then hands the link to handleDeepLink and looks in the "showads" log tag for
 * an "Ad opened" entry. Preferences, AppUtils.isPremium and BillingClient.testPurchases are
 * process-wide, so freshPrefs resets them before each test.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import id.AppUtils;

/** Interstitial ads: loaded at start, shown before a category opens unless turned off or bought; the category opens. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityAdsTest {
    /**
     * Holds the category code casual in its path and a display name as a query parameter;
     * openCategory asserts that the started screen receives the code casual.
     */
    private static final String CATEGORY_LINK = "deeplinks.example/category/casual/?catdisplayname=Casual";

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The package-named preferences file holds the flags set here; apply updates the in-memory
     * values at once, so the activity built next already reads them.
     */
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

    @Before
    public void freshPrefs() {
        // Static state survives between tests in one process, so a purchase found in an earlier
        // test would otherwise keep ads off.
        AppUtils.isPremium = false;
        BillingClient.testPurchases.clear();
        // the second opening: no splash fetch (which would store the backend's showAds) and no offer screens
        prefs.edit().putInt("appOpenedtime", 1).putBoolean("showAds", true).apply();
    }

    /** Opens the category as a home-page link does; true when an ad was shown first. */
    private boolean openCategory() throws Exception {
        // Being private and static, firstAdShown is reached by reflection, and it keeps its value
        // across activity builds in the test's process; setting it to false makes each call start
        // as a first launch.
        Field field = MainActivity.class.getDeclaredField("firstAdShown");  // a new process
        field.setAccessible(true);
        field.set(null, false);
        // Drops earlier log entries, so the final check sees only an ad opened during this call.
        ShadowLog.clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        // Runs posted main-thread work, such as the ad load started at launch, before the link is
        // handled.
        shadowOf(Looper.getMainLooper()).idle();
        main.handleDeepLink(CATEGORY_LINK, "", main);
        // Fifty ms of simulated time lets delayed posts run, so the category screen has been
        // started before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SecondMainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("casual", opened.getStringExtra("code"));
        // True only if the ad's opened callback was logged after the ShadowLog.clear above.
        return ShadowLog.getLogsForTag("showads").stream().anyMatch(l -> l.msg.equals("Ad opened"));
    }

    /**
     * Needs an earlier activity built through setup and idled before openCategory, whose check
     * then requires an "Ad opened" entry logged after the link was handled.
     */
    @Test
    public void adShowsBeforeTheCategoryOpens() throws Exception {
        // an earlier main screen had loaded its own ad
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(openCategory());
    }

    @Test
    public void noAdWhenTurnedOffOrBought() throws Exception {
        // First case: the stored showAds flag off is enough on its own to suppress the ad, with no
        // purchase present.
        prefs.edit().putBoolean("showAds", false).apply();
        assertFalse(openCategory());

        // Second case: ads are back on, but a purchase date of now, in yyyy-MM-dd HH:mm:ss with
        // the default locale, suppresses them.
        prefs.edit().putBoolean("showAds", true).putString("fullAppConsumablePurchaseDate",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date())).apply();
        assertFalse(openCategory());

        // Third case: the dated purchase is removed and its derived flag reset, leaving only a
        // PURCHASED lifetime product in the billing list to suppress the ad.
        prefs.edit().remove("fullAppConsumablePurchaseDate").putBoolean("ConsumablePremiumFullApp", false).apply();
        BillingClient.testPurchases.add(new Purchase("rstream_premium__iap_ios3", Purchase.PurchaseState.PURCHASED, "token-life"));
        assertFalse(openCategory());
    }
}
