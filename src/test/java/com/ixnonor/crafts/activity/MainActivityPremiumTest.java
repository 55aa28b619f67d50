/*
 * Exercises MainActivity's billing paths under Robolectric. These are the premium dialog opened by
 * a fullAppConsumable link, onPurchasesUpdated for canceled, article, pending and premium results,
 * the full-app offer by launch count, restoring a stored product at start, and the seven-day
 * window of a dated full-app purchase. Tests fill BillingClient's static product and purchase
 * lists and the package-named preferences, then build activities through start. They read the
 * shown dialogs, preference flags and AppUtils statics. freshProcess clears those statics before
 * each test because they outlive any single activity.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import id.AppUtils;
import outfit.planner.ideas.fashion.R;

/** The premium dialog, purchase results, restored purchases, the price and the seven-day full-app product. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityPremiumTest {
    /**
     * Product id used as the lifetime premium product in these tests; the ads test uses the same
     * id to stand for a lifetime purchase.
     */
    private static final String LIFETIME = "rstream_premium__iap_ios3";
    /**
     * A successful billing result, reused for each purchase update the tests send straight to
     * onPurchasesUpdated.
     */
    private static final BillingResult OK = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();

    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

    @Before
    public void freshProcess() {
        AppUtils.isPremium = false;
        // Cleared because the premium dialog only appears once a price is known, and a price
        // loaded in an earlier test would otherwise carry over.
        AppUtils.premiumPrice = null;
        BillingClient.testProducts.clear();
        BillingClient.testPurchases.clear();
        // the second opening: no splash fetch and no offer screens in the way
        prefs.edit().putInt("appOpenedtime", 1).apply();
    }

    /**
     * Builds an activity and runs it through setup; a non-null link goes in the link extra, which
     * the launch handles as a deep link.
     */
    private MainActivity start(String link) {
        Intent intent = new Intent(app, MainActivity.class);
        if (link != null) intent.putExtra("link", link);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static String title(AlertDialog dialog) {
        // String.valueOf maps a null title to the text "null", so a missing title fails the
        // equality checks instead of throwing.
        return String.valueOf(shadowOf(dialog).getTitle());
    }

    @Test
    public void premiumDialogBuysTheStoredFullAppProduct() {
        // The stored id decides which product the card buys; both products have prices, so
        // acknowledging the 30 product proves that the stored id, not the lifetime one, was
        // bought.
        prefs.edit().putString("fullAppConsumable_premiumId", "unlockappfull_30_iap").apply();
        BillingClient.testProducts.add(new ProductDetails(LIFETIME, "$9.99", 9990000));
        BillingClient.testProducts.add(new ProductDetails("unlockappfull_30_iap", "$1.99", 1990000));
        Purchase bought = new Purchase("unlockappfull_30_iap", Purchase.PurchaseState.PURCHASED, "token-full");
        BillingClient.testPurchases.add(bought);

        start("deeplinks.example/fullAppConsumable");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The purchase completes within the click here, so the checks that follow need no idle.
        dialog.findViewById(R.id.premiumcardview).performClick();

        assertFalse(dialog.isShowing());
        assertTrue(bought.isAcknowledged());
        // The stored purchase date is what later launches measure the seven-day window from, as
        // fullAppProductLastsSevenDays shows.
        assertFalse(prefs.getString("fullAppConsumablePurchaseDate", "").isEmpty());
        assertTrue(prefs.getBoolean("premiumapp", false));
        assertEquals(app.getString(R.string.welcome_premium), title(ShadowAlertDialog.getLatestAlertDialog()));
        // A choice was made, so no fullAppPopupDismissed event may be logged.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().noneMatch(l -> l.msg.startsWith("fullAppPopupDismissed")));
    }

    @Test
    public void premiumDialogNeedsAPriceAndLogsADismissalWithoutAChoice() {
        // No product has a price yet, so the link opens no dialog at all.
        start("deeplinks.example/fullAppConsumable");
        assertNull(ShadowDialog.getLatestDialog());

        BillingClient.testProducts.add(new ProductDetails(LIFETIME, "$9.99", 9990000));
        start("deeplinks.example/fullAppConsumable");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancelling, not clicking a card, is the dismissal without a choice; idle lets any posted
        // work run before the analytics log is read.
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.startsWith("fullAppPopupDismissed")));
    }

    @Test
    public void purchaseResultsTakeTheirOwnBranch() {
        MainActivity main = start(null);
        Purchase article = new Purchase("articles_unlock_iap", Purchase.PurchaseState.PURCHASED, "token-article");
        Purchase pending = new Purchase(LIFETIME, Purchase.PurchaseState.PENDING, "token-pending");
        Purchase premium = new Purchase(LIFETIME, Purchase.PurchaseState.PURCHASED, "token-premium");
        // Each update below passes one of these alone, so each branch is checked on its own;
        // premiumapp must stay false until the PURCHASED lifetime product arrives.
        BillingClient.testPurchases.addAll(Arrays.asList(article, pending, premium));

        // A USER_CANCELED result with a null purchase list must leave no alert, so this path
        // accepts the null list.
        main.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.USER_CANCELED).build(), null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // An article product gets the congrats alert and is acknowledged, but it does not make the
        // app premium.
        main.onPurchasesUpdated(OK, Collections.singletonList(article));
        assertEquals(app.getString(R.string.congrats), title(ShadowAlertDialog.getLatestAlertDialog()));
        assertTrue(article.isAcknowledged());
        assertFalse(prefs.getBoolean("premiumapp", false));

        // A PENDING purchase shows an alert whose title mentions pending, and it is neither
        // acknowledged nor granted.
        main.onPurchasesUpdated(OK, Collections.singletonList(pending));
        assertTrue(title(ShadowAlertDialog.getLatestAlertDialog()).contains("pending"));
        assertFalse(pending.isAcknowledged());
        assertFalse(prefs.getBoolean("premiumapp", false));

        // A PURCHASED lifetime product sets the static flag and both stored flags, is
        // acknowledged, and shows the welcome alert.
        main.onPurchasesUpdated(OK, Collections.singletonList(premium));
        AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.welcome_premium), title(welcome));
        assertTrue(premium.isAcknowledged());
        assertTrue(AppUtils.isPremium);
        assertTrue(prefs.getBoolean("premiumapp", false));
        assertTrue(prefs.getBoolean("purchased", false));
        // Accepting the welcome starts a new MainActivity and finishes the current one.
        welcome.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void afterAFullAppPurchaseTheOfferScreenGoesOnIntoTheApp() {
        MainActivity main = start(null);
        // A seven-day full-app product; accepting its welcome starts a screen whose target extra
        // is none.
        main.onPurchasesUpdated(OK, Collections.singletonList(new Purchase("unlockappfull_7_iap_ios4", Purchase.PurchaseState.PURCHASED, "token-7")));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent after = shadowOf(main).getNextStartedActivity();
        assertEquals("none", after.getStringExtra("target"));

        // Given that intent, the offer screen finishes at once, shows no buy button and starts
        // MainActivity.
        OnBoardingMainActivity offer = Robolectric.buildActivity(OnBoardingMainActivity.class, after).setup().get();
        assertTrue(offer.isFinishing());
        assertNull(offer.findViewById(R.id.buyPremium));
        assertEquals(MainActivity.class.getName(), shadowOf(offer).getNextStartedActivity().getComponent().getClassName());
    }

    /** The full-app offer comes on every third load of an unpaid user. */
    @Test
    public void fullAppOfferShowsOnTheThirdLoadOfAnUnpaidUserOnly() {
        // With splashShown true the splash offer stays out, so the only dialog counted is the
        // premium one, which is shown only when a lifetime price is known.
        MainActivity.splashShown = true;
        BillingClient.testProducts.add(new ProductDetails(LIFETIME, "$9.99", 9990000));
        // Counting starts from zero: the first and second loads show nothing, and the third shows
        // the dialog and logs fullAppPopupShowed.
        prefs.edit().putInt("appOpenedtime", 0).apply();
        start(null);
        start(null);
        assertNull(ShadowDialog.getLatestDialog());
        start(null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.startsWith("fullAppPopupShowed")));

        // Once a lifetime purchase exists, loads four to six add no dialog, so the shown count
        // stays at the single one from load three, although load six would otherwise be the next
        // third.
        BillingClient.testPurchases.add(new Purchase(LIFETIME, Purchase.PurchaseState.PURCHASED, "token-paid"));
        for (int load = 4; load <= 6; load++) start(null);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void startRestoresPremiumAndLoadsThePriceOfTheStoredProduct() {
        // Start reads this stored id into AppUtils.premiumId, then finds that product's price and
        // its purchase under the same id.
        prefs.edit().putString("lifeTime_premiumId", "lifetime_premium_v2").apply();
        BillingClient.testProducts.add(new ProductDetails("lifetime_premium_v2", "$12.99", 12990000));
        BillingClient.testPurchases.add(new Purchase("lifetime_premium_v2", Purchase.PurchaseState.PURCHASED, "token-old"));

        start(null);
        assertEquals("lifetime_premium_v2", AppUtils.premiumId);
        assertEquals("$12.99", AppUtils.premiumPrice);
        assertTrue(AppUtils.isPremium);
        assertTrue(prefs.getBoolean("premiumapp", false));
    }

    @Test
    public void fullAppProductLastsSevenDays() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // Milliseconds in a day: 24 × 60 × 60 × 1000 = 86,400,000.
        long day = 24L * 60 * 60 * 1000;
        // Six days ago is inside the window, so a start sets both flags; the eight-days-ago date
        // below is outside it, and the next start clears both.
        prefs.edit().putString("fullAppConsumablePurchaseDate", format.format(new Date(System.currentTimeMillis() - 6 * day))).apply();
        start(null);
        assertTrue(prefs.getBoolean("ConsumablePremiumFullApp", false));
        assertTrue(prefs.getBoolean("premiumapp", false));

        prefs.edit().putString("fullAppConsumablePurchaseDate", format.format(new Date(System.currentTimeMillis() - 8 * day))).apply();
        start(null);
        assertFalse(prefs.getBoolean("ConsumablePremiumFullApp", false));
        assertFalse(prefs.getBoolean("premiumapp", false));
    }
}
