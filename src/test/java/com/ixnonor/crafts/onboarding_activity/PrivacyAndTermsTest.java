/*
 * Checks which URL PrivacyAndTerms loads into its WebView. The Intent extra "privacy" or
 * "termsofuse" picks the page, and the same app parameters are appended to either. When the device
 * is offline no URL loads and a "No connection" dialog appears. Retrying while still offline shows
 * a new dialog, retrying once online loads the page, and cancelling finishes the activity.
 */
package com.ixnonor.crafts.onboarding_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import outfit.planner.ideas.fashion.R;

@RunWith(RobolectricTestRunner.class)
public class PrivacyAndTermsTest {
    /**
     * The loaded URL is compared with this string character for character.
     */
    private static final String QUERY = "?appname=outfit.planner.ideas.fashion&languageset=en&versionCode=1&apptitle=Outfit Ideas";

    private static String page(String extra) {
        // The extra's key and value are the same string; the key chosen picks the page.
        PrivacyAndTerms a = Robolectric.buildActivity(PrivacyAndTerms.class, new Intent().putExtra(extra, extra)).setup().get();
        // getLastLoadedUrl returns null while nothing has been loaded.
        return shadowOf((WebView) a.findViewById(R.id.privacyandtermsWebview)).getLastLoadedUrl();
    }

    @Test
    public void privacyAndTermsLoadTheirPagesWithTheAppParameters() {
        assertEquals("https://legal.example/wellness/privacy.php" + QUERY, page("privacy"));
        assertEquals("https://legal.example/wellness/terms.php" + QUERY, page("termsofuse"));
    }

    @Test
    public void offlineDialogRetriesUntilOnlineOrCancelled() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online network info is saved so it can be restored partway through the test.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is what the activity treats as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        PrivacyAndTerms a = Robolectric.buildActivity(PrivacyAndTerms.class, new Intent().putExtra("privacy", "privacy")).setup().get();
        WebView web = a.findViewById(R.id.privacyandtermsWebview);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No connection", shadowOf(dialog).getTitle().toString());
        assertNull(shadowOf(web).getLastLoadedUrl());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // A retry while offline builds and shows a fresh dialog rather than reusing the first.
        assertTrue(again != dialog && again.isShowing());
        assertNull(shadowOf(web).getLastLoadedUrl());

        shadowOf(cm).setActiveNetworkInfo(online);
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Once a network is active, the retry loads the privacy page with the full query.
        assertEquals("https://legal.example/wellness/privacy.php" + QUERY, shadowOf(web).getLastLoadedUrl());

        shadowOf(cm).setActiveNetworkInfo(null);
        PrivacyAndTerms b = Robolectric.buildActivity(PrivacyAndTerms.class, new Intent().putExtra("termsofuse", "termsofuse")).setup().get();
        // The negative button on a second, offline screen gives up and finishes that activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(b.isFinishing());
    }
}
