/*
 * Covers OtherAppsActivity, which loads a bundled HTML page into a WebView, with the app's own
 * package and the requested appName as query parameters. open starts the activity with the appName
 * extra, and loadedUrl reads back what the WebView last loaded. With no active network nothing
 * loads and a "No connection" dialog appears. Its retry loads the page once a network is back, and
 * its cancel finishes the activity.
 */
package com.ixnonor.crafts.fragment.grouping;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import outfit.planner.ideas.fashion.R;

@RunWith(RobolectricTestRunner.class)
public class OtherAppsActivityTest {

    private static OtherAppsActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherAppsActivity.class).putExtra("appName", "outfit.planner.capsule");
        return Robolectric.buildActivity(OtherAppsActivity.class, intent).setup().get();
    }

    /**
     * Gives null when the WebView has loaded nothing, which the offline test relies on.
     */
    private static String loadedUrl(OtherAppsActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.newHome_webView)).getLastLoadedUrl();
    }

    @Test
    public void loadsTheAppsPageWithTheAppName() {
        OtherAppsActivity activity = open();
        String url = loadedUrl(activity);
        // The URL carries appname twice: first this app's package, then at the end the package
        // from the extra.
        assertTrue(url, url.startsWith("file:///android_asset/onboarding/newhome.html?appname=" + activity.getPackageName()));
        assertTrue(url, url.endsWith("&appname=outfit.planner.capsule"));
    }

    @Test
    public void offlineShowsTheRetryDialogWhoseRetryLoadsOnceOnlineAndWhoseCancelCloses() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the same network can be restored before the retry.
        NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        OtherAppsActivity activity = open();
        assertNull(loadedUrl(activity));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No connection", shadowOf(dialog).getTitle().toString());

        shadowOf(manager).setActiveNetworkInfo(network);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click before the URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loadedUrl(activity).endsWith("&appname=outfit.planner.capsule"));

        shadowOf(manager).setActiveNetworkInfo(null);
        // A second activity opened offline shows its own dialog, and its cancel is pressed.
        OtherAppsActivity closed = open();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(closed.isFinishing());
    }
}
