/*
 * Each test starts from freshProcess, which resets static AppUtils fields and the BillingClient
 * test lists. These persist across tests in one JVM. A product in testProducts together with a
 * purchase in testPurchases makes a purchase succeed. Without the product, or without the
 * purchase, the offer stays open. A completed purchase finishes the offer and launches
 * MainActivity, whose start stores and acknowledges it. The changePrefs extra turns the same
 * activity into a category chooser.
 */
package com.ixnonor.crafts.onboarding_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.StartApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import id.AppUtils;
import outfit.planner.ideas.fashion.R;

/** The premium offer screen: buying hands the purchase to MainActivity; changePrefs mode stores prefsPlan. */
@RunWith(RobolectricTestRunner.class)
public class OnBoardingMainActivityTest {
    private static final String LIFETIME = "rstream_premium__iap_ios3";

    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

    @Before
    public void freshProcess() {
        AppUtils.isPremium = false;
        AppUtils.premiumId = LIFETIME;  // as MainActivity's loadPremiumPrice sets it
        AppUtils.premiumPrice = "$9.99";
        BillingClient.testProducts.clear();
        BillingClient.testPurchases.clear();
    }

    /** As Settings, the home assistant, the pack list and the premium notification start it. */
    private OnBoardingMainActivity offer() {
        // The fromCardView extra opens the premium offer, as the settings card does. The
        // changePrefs extra opens the category chooser instead.
        Intent intent = new Intent(app, OnBoardingMainActivity.class).putExtra("fromCardView", "fromCardView");
        return Robolectric.buildActivity(OnBoardingMainActivity.class, intent).setup().get();
    }

    @Test
    public void buyingPremiumReturnsToMainActivityWhichRecordsIt() {
        BillingClient.testProducts.add(new ProductDetails(LIFETIME, "$9.99", 9990000));
        Purchase bought = new Purchase(LIFETIME, Purchase.PurchaseState.PURCHASED, "token-offer");
        BillingClient.testPurchases.add(bought);
        OnBoardingMainActivity offer = offer();
        // The price shown comes from the ProductDetails entry, which matches the premiumPrice
        // preset in freshProcess.
        assertEquals("$9.99", ((TextView) offer.findViewById(R.id.premiumPrice)).getText().toString());
        // Simply displaying the offer sets "introductoryshow".
        assertTrue(prefs.getBoolean("introductoryshow", false));

        offer.findViewById(R.id.buyPremium).performClick();
        // The offer finishes during the click itself, with no looper idling.
        assertTrue(offer.isFinishing());
        Intent next = shadowOf(offer).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // A nonzero "appOpenedtime" keeps MainActivity's start off the splash fetch and offer
        // screens (see NotifyWorkersTest), so its start records the queued purchase.
        prefs.edit().putInt("appOpenedtime", 1).apply();
        Robolectric.buildActivity(MainActivity.class, next).setup();
        assertTrue(AppUtils.isPremium);
        assertTrue(prefs.getBoolean("premiumapp", false));
        assertTrue(prefs.getBoolean("purchased", false));
        // The same Purchase object is acknowledged, so MainActivity acknowledged the purchase it
        // found.
        assertTrue(bought.isAcknowledged());
    }

    @Test
    public void unboughtOfferStaysOpenAndRecordsNothing() {
        OnBoardingMainActivity offer = offer();  // the stand-in knows no such product
        offer.findViewById(R.id.buyPremium).performClick();
        // The second click finds the product but no queued purchase.
        BillingClient.testProducts.add(new ProductDetails(LIFETIME, "$9.99", 9990000));
        offer.findViewById(R.id.buyPremium).performClick();  // the billing flow ends not bought

        assertFalse(offer.isFinishing());
        assertNull(shadowOf(offer).getNextStartedActivity());
        assertFalse(AppUtils.isPremium);
        // Neither failed attempt may set the static flag or the stored "premiumapp" preference.
        assertFalse(prefs.getBoolean("premiumapp", false));
    }

    @Test
    public void changePrefsStoresTheChosenCategory() {
        Intent intent = new Intent(app, OnBoardingMainActivity.class).putExtra("changePrefs", "changePrefs");
        OnBoardingMainActivity offer = Robolectric.buildActivity(OnBoardingMainActivity.class, intent).setup().get();
        // In changePrefs mode the premium offer is hidden.
        assertEquals(View.GONE, offer.findViewById(R.id.premiumOffer).getVisibility());
        LinearLayout choices = offer.findViewById(R.id.prefsChoices);
        // The choices are added after setup. The loop polls up to 100 times and stops as soon as
        // one button exists. If none ever appear, getChildAt(1) returns null and the test fails at
        // getText.
        for (int i = 0; i < 100 && choices.getChildCount() == 0; i++) StartApp.settle(100);

        // Index 1 is the second choice, expected to be "Office".
        Button office = (Button) choices.getChildAt(1);
        assertEquals("Office", office.getText().toString());
        office.performClick();
        // The empty-string default means a missing key fails the assertion.
        assertEquals("Office", prefs.getString("prefsPlan", ""));
        assertTrue(offer.isFinishing());
    }
}
