/*
 * Tests the NewHome page hosted in MainActivity's navigation fragment. Its WebView loads a bundled
 * page whose URL is PAGE plus suffixes from night mode and preferences, and taps on the page's
 * links and on the assistant image start other screens. start builds a fresh MainActivity, lets it
 * settle, drops what it started on its own and returns the current home fragment. setOnline swaps
 * the active network, and nextStarted and press run the main looper before results are read. The
 * main field is replaced on each start, so nextStarted always reads from the latest screen.
 */
package com.ixnonor.crafts.fragment.newHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.activity.StartApp;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import outfit.planner.ideas.fashion.R;

@RunWith(RobolectricTestRunner.class)
public class NewHomeTest {
    /**
     * The URL with no optional suffixes; tests append to it where modes or settings add parts.
     */
    static final String PAGE = "file:///android_asset/onboarding/newhome.html"
            + "?appname=outfit.planner.ideas.fashion&languageset=en&versionCode=1";

    Context app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    MainActivity main;

    NewHome start() {
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        StartApp.settle(2500);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drops what the main screen started on its own
        }
        Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
        // The home page is the primary navigation fragment inside main_content_fragment, reached
        // through that fragment's child fragment manager.
        return (NewHome) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    static String loaded(NewHome home) {
        return shadowOf((WebView) home.getView().findViewById(R.id.newHome_webView)).getLastLoadedUrl();
    }

    void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online means a connected Wi-Fi network info; offline clears the active network, so no
        // network is seen.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    Intent nextStarted() {
        // Started screens appear only after a 50 ms idle of the main looper; reading any sooner
        // would find nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return shadowOf(main).getNextStartedActivity();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homePageLoadsWithParametersAndItsLinksOpenTheirScreens() throws Exception {
        NewHome home = start();
        assertEquals(PAGE, loaded(home));

        // the first link of the page itself, tapped
        String html;
        try (InputStream in = app.getAssets().open("onboarding/newhome.html")) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Takes the first href in the asset's HTML, so the test follows whatever the page links to
        // first.
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        assertTrue(link.find());
        WebView web = home.getView().findViewById(R.id.newHome_webView);
        // True means the page's client handles the link itself instead of letting the WebView
        // navigate.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
        Intent category = nextStarted();
        assertEquals(SecondMainActivity.class.getName(), category.getComponent().getClassName());
        assertTrue(category.getBooleanExtra("videofragment", false));
        // The page's first link leads to the "casual" category page.
        assertEquals("casual", category.getStringExtra("code"));
    }

    @Test
    public void randomCategoryComesFromTheBackend() {
        start();
        // The fetched categories land in the static list in this order, and the stored random
        // category is one of them.
        assertEquals(Arrays.asList("Casual", "Office", "Evening", "Layering"), MainActivity.stringList);
        assertTrue(MainActivity.stringList.contains(prefs.getString("randomCategory", null)));
    }

    @Test
    public void darkAnimationAndPlanSuffixesFollowModeAndSettings() {
        // A plan made only of spaces adds no suffix.
        prefs.edit().putString("prefsPlan", "  ").commit();
        assertEquals(PAGE, loaded(start()));

        // Adding the night qualifier before the second start brings in "&dark". The animation flag
        // and the plan then add "&showanimation" and "&prefs=office", in that order.
        RuntimeEnvironment.setQualifiers("+night");
        prefs.edit().putBoolean("showHomeCardAnimation", true).putString("prefsPlan", "office").commit();
        assertEquals(PAGE + "&dark&showanimation&prefs=office", loaded(start()));
    }

    @Test
    public void assistantOpensThePremiumOffer() {
        // Set before start so the home page shows the assistant image.
        prefs.edit().putBoolean("showAssistant", true).commit();
        NewHome home = start();
        View assistant = home.getView().findViewById(R.id.assistantImageView);
        assertEquals(View.VISIBLE, assistant.getVisibility());
        assistant.performClick();
        Intent offer = nextStarted();
        assertEquals(OnBoardingMainActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals("fromRemyAssistant", offer.getStringExtra("fromCardView"));
        // the voice button's search: SearchFragmentTest
    }

    @Test
    public void assistantOfflineAsksToRetryUntilOnline() {
        NewHome home = start();
        // The page has already loaded online; only the assistant tap is made offline.
        setOnline(false);
        home.getView().findViewById(R.id.assistantImageView).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.no_connection), shadowOf(dialog).getTitle().toString());
        // Retry while still offline shows a new dialog and starts nothing.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != dialog && again.isShowing());
        assertNull(nextStarted());

        setOnline(true);
        press(again, DialogInterface.BUTTON_POSITIVE);
        assertEquals(OnBoardingMainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void offlineStartOffersRetryAndCancelGoesToTheStreakTab() {
        setOnline(false);
        NewHome home = start();
        // Started offline, the WebView loads nothing until a retry finds a network, and then loads
        // the same page into the same fragment.
        assertNull(loaded(home));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        setOnline(true);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(PAGE, loaded(home));

        setOnline(false);
        start();
        // Cancel moves navigation to newTrackHomeFragment, which is checked after 200 ms of
        // settling.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        StartApp.settle(200);
        assertEquals(R.id.newTrackHomeFragment, main.navController.getCurrentDestination().getId());
    }
}
