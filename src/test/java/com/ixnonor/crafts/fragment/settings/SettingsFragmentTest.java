/*
 * Robolectric tests for the settings screen, run both as the standalone SettingsActivity and as
 * the settings tab inside MainActivity. Each card is checked by the Intent its click starts, the
 * preference it writes or the dialog it raises. The tests share process-wide state: the app's
 * SharedPreferences, the FirebaseAuth user, BillingClient.testPurchases, AppUtils.isPremium and
 * AppCompatDelegate's default night mode. setUp and tearDown reset the parts that would otherwise
 * carry over from one test to the next. The helpers click, opens, text and shown keep each test to
 * one line per card.
 */
package com.ixnonor.crafts.fragment.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.firebase.auth.FirebaseAuth;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SignupActivity;
import com.ixnonor.crafts.activity.StartApp;
import com.ixnonor.crafts.fragment.favorite.FavoriteActivity;
import com.ixnonor.crafts.fragment.newAI.NewLoginActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collection;

import id.AppUtils;
import outfit.planner.ideas.fashion.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    /**
     * Both the share text and the rate fallback are compared against this exact string.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=outfit.planner.ideas.fashion";

    @Before
    public void setUp() {
        // AppCompatDelegate keeps the delegate of every AppCompat activity not yet destroyed in a static set, and
        // setDefaultNightMode recreates them all. Earlier tests in this JVM leave their activities undestroyed, with
        // windows whose traversal barriers were posted to a main looper reset since: drop them, keep only this test's.
        synchronized (ReflectionHelpers.<Object>getStaticField(AppCompatDelegate.class, "sActivityDelegatesLock")) {
            ReflectionHelpers.<Collection<?>>getStaticField(AppCompatDelegate.class, "sActivityDelegates").clear();
        }
    }

    @After
    public void tearDown() {
        // Every step here undoes static state that one test sets. The login test leaves a
        // signed-in user, the premium test queues a purchase and sets isPremium, and the theme
        // tests change the default night mode.
        FirebaseAuth.getInstance().signOut();
        BillingClient.testPurchases.clear();
        AppUtils.isPremium = false;
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /**
     * This is the preferences file named after the package, the one the app code reads keys such
     * as "notification" and "themeOfApp" from.
     */
    private static SharedPreferences prefs() {
        Context c = RuntimeEnvironment.getApplication();
        return c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE);
    }

    private static Intent click(Activity a, int id) {
        // performClick runs the listener synchronously, but the listener may post work. Idling the
        // main looper runs those tasks before the started activity is read.
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity removes the Intent it returns, so consecutive calls yield
        // consecutive launches. It returns null when the click started nothing.
        return shadowOf(a).getNextStartedActivity();
    }

    private static Intent opens(Activity a, int id, Class<?> screen) {
        Intent i = click(a, id);
        // If the click started nothing, i is null and this line fails the test with a
        // NullPointerException instead of an assertion message.
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    private static String text(Activity a, int id) {
        // The cast fails if the view with this id is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The shown view with this id (the main screen has several bottom bars). */
    private static View shown(View v, int id) {
        // An invisible or gone parent hides all its children, so its whole subtree is skipped.
        // With two bottom bars that both hold settingsFragment2, only the one on screen can match.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() == id) return v;
        // The instanceof test in the loop condition ends the loop at once for leaf views, which
        // have no children to search.
        for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) {
            View found = shown(((ViewGroup) v).getChildAt(k), id);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void settingsCardsOpenTheirScreens() {
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("Version 1.0", text(a, R.id.version));

        // Each opens call consumes one launch. The extras the target screens check use the same
        // string as key and value.
        assertEquals("fromCardView", opens(a, R.id.RemoveAds, OnBoardingMainActivity.class).getStringExtra("fromCardView"));
        assertEquals("changePrefs", opens(a, R.id.changePrefs, OnBoardingMainActivity.class).getStringExtra("changePrefs"));
        opens(a, R.id.newCategory, SignupActivity.class);
        assertEquals("privacy", opens(a, R.id.privacyPolicy, PrivacyAndTerms.class).getStringExtra("privacy"));
        assertEquals("termsofuse", opens(a, R.id.TermsOfUse, PrivacyAndTerms.class).getStringExtra("termsofuse"));
        opens(a, R.id.favs, FavoriteActivity.class);
        Intent i = click(a, R.id.tellFriendRelative);
        // Sharing goes through a chooser, so the share Intent with the store link is nested in the
        // chooser's EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, i.getAction());
        assertEquals(STORE, ((Intent) i.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // Robolectric does not check by default whether an activity resolves, so the market URI is
        // launched as given.
        assertEquals("market://details?id=outfit.planner.ideas.fashion", click(a, R.id.RateApp).getDataString());
        // without a store app, rating falls back to the web store page
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        // The registered Intent must match the fallback exactly (ACTION_VIEW and the STORE URI),
        // or the fallback launch would throw as well.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE)), browser);
        assertEquals(STORE, click(a, R.id.RateApp).getDataString());
        // Checking is switched off again so the more-apps launch below needs no registered
        // handler.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer", click(a, R.id.moreappsRelative).getDataString());
        // the language card shows only once the app has stored several languages
        assertEquals(View.GONE, a.findViewById(R.id.changelanguage).getVisibility());
    }

    @Test
    public void notificationToggleFollowsThePermission() {
        // without the permission the setting is reset to off each time the screen is built
        ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class).setup();
        // No POST_NOTIFICATIONS grant exists yet, so the label shows Off and the stored flag is
        // false.
        assertEquals("Off", text(c.get(), R.id.autoMayarrow));
        assertFalse(prefs().getBoolean("notification", true));
        // The flag is set before the click so the test can see the click clear it while it turns
        // the setting on.
        prefs().edit().putBoolean("NotifyPermissionAsked", true).apply();
        click(c.get(), R.id.autoMay);
        assertEquals("On", text(c.get(), R.id.autoMayarrow));
        assertTrue(prefs().getBoolean("notification", false));
        assertFalse(prefs().getBoolean("NotifyPermissionAsked", true));

        // With the permission granted, a fresh screen keeps the stored true setting, so the toggle
        // starts On and one click turns it Off.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("On", text(a, R.id.autoMayarrow));
        click(a, R.id.autoMay);
        assertEquals("Off", text(a, R.id.autoMayarrow));
        assertFalse(prefs().getBoolean("notification", true));
    }

    @Test
    public void themeIsPremiumOnly() {
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // A non-premium user starts at the Auto label.
        assertEquals("Auto", text(a, R.id.darkThemearrow));
        click(a, R.id.darkTheme);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.discovered_premium), shadowOf(offer).getTitle().toString());
        // The positive button of the premium offer leads to the same offer screen the RemoveAds
        // card opens, marked by the fromCardView extra.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(OnBoardingMainActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("fromCardView", i.getStringExtra("fromCardView"));
        // The default of -1 shows that "themeOfApp" was never written, so a non-premium click
        // changes neither the stored theme nor the label.
        assertEquals(-1, prefs().getInt("themeOfApp", -1));
        assertEquals("Auto", text(a, R.id.darkThemearrow));
    }

    @Test
    public void premiumUserCyclesTheThemeInTheMainSettingsTab() {
        // the purchase comes from the billing stand-in; MainActivity's start records it
        BillingClient.testPurchases.add(new Purchase("rstream_premium__iap_ios3", Purchase.PurchaseState.PURCHASED, "token"));
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        StartApp.settle(1000);
        // The main screen holds several bottom bars. Only the visible one is searched, so the
        // click reaches the bar in use.
        shown(c.get().getWindow().getDecorView(), R.id.settingsFragment2).performClick();
        StartApp.settle(300);
        assertEquals(R.id.settingsFragment2, c.get().navController.getCurrentDestination().getId());
        // For a premium user the remove-ads card reads "Premium user" and is disabled.
        assertEquals("Premium user", ((TextView) shown(c.get().getWindow().getDecorView(), R.id.RemoveAdsText)).getText().toString());
        assertFalse(shown(c.get().getWindow().getDecorView(), R.id.RemoveAds).isEnabled());

        // Starting from Auto, one click goes to Dark, the next to Light and the third back to
        // Auto. Pass k=0 expects MODE_NIGHT_YES stored and applied, and "Dark" shown.
        int[] modes = {AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM};
        String[] labels = {"Dark", "Light", "Auto"};
        for (int k = 0; k < 3; k++) {
            // The views are looked up again on each pass, since changing the night mode recreates
            // AppCompat activities (see setUp).
            shown(c.get().getWindow().getDecorView(), R.id.darkTheme).performClick();
            StartApp.settle(300);
            // The default of 99 matches no mode, so a missing key fails the assertion.
            assertEquals(modes[k], prefs().getInt("themeOfApp", 99));
            assertEquals(modes[k], AppCompatDelegate.getDefaultNightMode());
            assertEquals(labels[k], ((TextView) shown(c.get().getWindow().getDecorView(), R.id.darkThemearrow)).getText().toString());
        }
    }

    @Test
    public void storedThemeIsAppliedAtTheNextStart() {
        for (int mode : new int[]{AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM}) {
            // Starting each pass from UNSPECIFIED means a match can only come from onCreate
            // reading the stored value, not from the previous pass.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
            // commit writes synchronously, so the value is stored before onCreate reads it.
            prefs().edit().putInt("themeOfApp", mode).commit();
            RuntimeEnvironment.getApplication().onCreate();  // as the app's process starts
            assertEquals(mode, AppCompatDelegate.getDefaultNightMode());
        }
    }

    @Test
    public void loginCardSignsInAndOutThroughNewLoginActivity() {
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // only some packages show the card; its listener is the same for all
        assertEquals(View.GONE, a.findViewById(R.id.cardLogin).getVisibility());
        assertEquals("Log in / Sign up", text(a, R.id.cardLoginText));

        // performClick calls the listener even though the card is gone.
        a.findViewById(R.id.cardLogin).performClick();
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("signIn", request.intent.getStringExtra("dataAction"));
        // The login screen is built from the very Intent the settings screen sent, so it sees the
        // same dataAction. For signIn it finishes once the looper idles.
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class, request.intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(login.isFinishing());
        // Robolectric does not carry results between activities, so the login screen's result code
        // and data are handed back by hand.
        shadowOf(a).receiveResult(request.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals("Log out", text(a, R.id.cardLoginText));

        // signed in: the card asks first; "No" does nothing
        a.findViewById(R.id.cardLogin).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // After the negative answer, nothing was launched for a result.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        a.findViewById(R.id.cardLogin).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("signOut", request.intent.getStringExtra("dataAction"));
        login = Robolectric.buildActivity(NewLoginActivity.class, request.intent).setup().get();
        // The signOut action clears the FirebaseAuth user while the login screen is being set up.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        shadowOf(a).receiveResult(request.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals("Log in / Sign up", text(a, R.id.cardLoginText));

        // a login screen left without a result leaves the card as it is
        a.findViewById(R.id.cardLogin).performClick();
        request = shadowOf(a).getNextStartedActivityForResult();
        // A cancelled result with no data leaves the label unchanged.
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Log in / Sign up", text(a, R.id.cardLoginText));
        // and so does one that gives no status
        a.findViewById(R.id.cardLogin).performClick();
        request = shadowOf(a).getNextStartedActivityForResult();
        // RESULT_OK alone is not enough: an empty result Intent carries no status, so the label
        // stays unchanged.
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        assertEquals("Log in / Sign up", text(a, R.id.cardLoginText));
    }
}
