/*
 * Hosts the two dialogs in an OnBoardingMainActivity and checks the result of one click on the
 * popup's action button. The parent dialog is shown first so that the test can see the popup close
 * it. The callback's effect is recorded in a one-element array, because a lambda can only capture
 * effectively final locals but may change an array's contents.
 */
package com.ixnonor.crafts.onboarding_activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import outfit.planner.ideas.fashion.R;

/** AdsAfterPurchaseDialog over its parent AdsDialog: Continue records the popup, closes both and calls back. */
@RunWith(RobolectricTestRunner.class)
public class AdsAfterPurchaseDialogTest {

    @Test
    public void continueClosesBothAndCallsBack() {
        Activity activity = Robolectric.buildActivity(OnBoardingMainActivity.class).setup().get();
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        AdsDialog parent = new AdsDialog(activity);
        parent.show();
        boolean[] called = {false};
        // The activity is passed twice, presumably as context and as a second role the constructor
        // takes, and 1080 is passed as given.
        AdsAfterPurchaseDialog popup = new AdsAfterPurchaseDialog(activity, activity, 1080, () -> called[0] = true, parent);
        popup.show();

        // The click runs synchronously, so the state is checked without idling the looper.
        popup.findViewById(R.id.buttonAction).performClick();
        assertTrue(prefs.getBoolean("adsFinishPopupShown", false));
        assertFalse(parent.isShowing());
        assertTrue(called[0]);
        assertFalse(popup.isShowing());
    }
}
