/*
 * Robolectric tests for the web-view fragment that SecondMainActivity shows for web pages and for
 * video player pages. The helpers open the activity with the extras a caller would send, read back
 * the last URL the WebView loaded, and switch the active network on or off. The tests check how
 * the query parameters are appended, how the video streak counts, how Back chooses between page
 * history and the navigation stack, and the calls the page makes through its "Android" bridge.
 * They also cover the offline dialog. FileProvider's static cache is cleared before each test
 * because each test gets a new cache directory.
 */
package com.ixnonor.crafts.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.activity.StartApp;
import com.ixnonor.crafts.fragment.favorite.FavoriteActivity;
import com.ixnonor.crafts.fragment.favorite.FavoriteTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;

import outfit.planner.ideas.fashion.R;

@RunWith(RobolectricTestRunner.class)
public class CookbookWebViewFragmentTest {
    /**
     * The fixed query tail expected on pages opened with parameters: package name, language and
     * version code.
     */
    static final String PARAMS = "appname=outfit.planner.ideas.fashion&languageset=en&versionCode=1";
    /**
     * Base URL that every player page is loaded from; only the file name and query differ.
     */
    static final String PLAYER = "https://content-host.example/otherapps/videoFeeds/";

    Context app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    SecondMainActivity second;

    @Before
    public void setUp() {
        // FileProvider keeps its roots in a static map across tests, while each test has its own cache dir.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    CookbookWebViewFragment open(Intent in) {
        second = Robolectric.buildActivity(SecondMainActivity.class, in).setup().get();
        // Waited through before the fragment is read, as in the article tests.
        StartApp.settle(100);
        return shown();
    }

    /**
     * Reads the fragment currently shown by the navigation host, so after navigate or Back it can
     * be a different instance.
     */
    CookbookWebViewFragment shown() {
        return (CookbookWebViewFragment) second.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment2)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    // the extras handleDeepLink puts for a web page
    CookbookWebViewFragment openPage(String url, boolean params) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putBoolean("params", params);
        return open(new Intent(app, SecondMainActivity.class).putExtra("fragment", "webview").putExtra("args", args));
    }

    static String loaded(CookbookWebViewFragment f) {
        // Null when the fragment never called loadUrl, for instance when offline.
        return shadowOf(f.webView).getLastLoadedUrl();
    }

    void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Passing null leaves no active network, which the fragment reads as offline.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idles the main looper so that work posted by the button, such as showing a new dialog or
        // loading the page, is done before the test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // a link followed inside the page
    static void followLink(CookbookWebViewFragment f) {
        // Two history entries, the current page then another, let the WebView report that it can
        // go back.
        shadowOf(f.webView).pushEntryToHistory(loaded(f));
        shadowOf(f.webView).pushEntryToHistory("https://content-host.example/q.html");
    }

    @Test
    public void deepLinkedPageOpensWithParametersAndTitle() {
        // the extras handleDeepLink puts for deeplinks.example/openurl/<page>?catdisplayname=Spring%20Looks
        Bundle args = new Bundle();
        args.putString("url", "https://content-host.example/looks.html?catdisplayname=Spring%20Looks");
        args.putBoolean("params", true);
        args.putString("title", "Spring Looks");
        CookbookWebViewFragment page = open(new Intent(app, SecondMainActivity.class).putExtra("fragment", "webview").putExtra("args", args));
        // With a query already present the tail starts with "&", and the title "Spring Looks" is
        // form-encoded into nameinapp as "Spring+Looks".
        assertEquals("https://content-host.example/looks.html?catdisplayname=Spring%20Looks&" + PARAMS + "&nameinapp=Spring+Looks", loaded(page));
        assertEquals("Spring Looks", second.getTitle().toString());
    }

    @Test
    public void parametersOpenOrContinueTheQueryAndSuffixesFollowTheUrl() {
        // With no query the tail opens with "?"; with no title given, nameinapp defaults to
        // "Outfit+Ideas".
        assertEquals("https://content-host.example/a.html?" + PARAMS + "&nameinapp=Outfit+Ideas",
                loaded(openPage("https://content-host.example/a.html", true)));
        // With params false and no special marker, the URL is loaded unchanged.
        assertEquals("https://content-host.example/b.html?x=1",
                loaded(openPage("https://content-host.example/b.html?x=1", false)));
        prefs.edit().putString("currentCourseId", "course7").commit();
        // Even with params false, a URL carrying fromLessonModule gets appname set to the stored
        // currentCourseId plus the default nameinapp.
        assertEquals("https://content-host.example/c.html?fromLessonModule&y=2&appname=course7&nameinapp=Outfit+Ideas",
                loaded(openPage("https://content-host.example/c.html?fromLessonModule&y=2", false)));
    }

    @Test
    public void playerPagesByNameCountTheStreakOncePerDay() {
        // The last streak click is two days old, so opening a video today must raise the count
        // from 3 to 4 and set streakIncreased.
        prefs.edit().putInt("VideoStreakCount", 3)
                .putLong("StreakLastClickTime", System.currentTimeMillis() - 2 * 86400000L).commit();
        // as MainActivity opens a /video/ link
        CookbookWebViewFragment video = open(new Intent(app, SecondMainActivity.class).putExtra("playerfragment", true)
                .putExtra("code", "abc").putExtra("title", "Denim Day").putExtra("channel", "Style"));
        assertEquals(PLAYER + "playUnified.html?code=abc&" + PARAMS + "&nameinapp=Denim+Day", loaded(video));
        assertEquals(4, prefs.getInt("VideoStreakCount", 0));
        assertTrue(prefs.getBoolean("streakIncreased", false));

        // as showAdThenOpen opens a category, the same day
        CookbookWebViewFragment category = open(new Intent(app, SecondMainActivity.class).putExtra("videofragment", true)
                .putExtra("code", "casual").putExtra("name", "casual"));
        assertEquals(PLAYER + "playUnified.html?code=casual&" + PARAMS + "&nameinapp=casual", loaded(category));
        // A second player page on the same day leaves the count at 4: the streak counts at most
        // once a day.
        assertEquals(4, prefs.getInt("VideoStreakCount", 0));

        CookbookWebViewFragment shorts = open(new Intent(app, SecondMainActivity.class).putExtra("playerShortsFavfragment", true)
                .putExtra("code", "xyz").putExtra("category", "Office"));
        // Shorts load playVertical with the category, then the usual tail, then a second appname
        // ending in _shorts.
        assertEquals(PLAYER + "playVertical.html?code=xyz&category=Office&" + PARAMS
                + "&appname=outfit.planner.ideas.fashion_shorts&nameinapp=Outfit+Ideas", loaded(shorts));
    }

    @Test
    public void backGoesThroughPageHistoryWhenTheUrlAsksThenTheNavigationStack() {
        CookbookWebViewFragment plain = openPage("https://content-host.example/p.html?x=1", false);
        // A URL without the four flags turns all of them off, so Back ignores page history and
        // finishes the activity.
        assertFalse(plain.backStackEnabled || plain.hideToolbar || plain.saveInstance || plain.bannerAdEnabled);
        followLink(plain);
        second.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(0, shadowOf(plain.webView).getGoBackInvocations());
        assertTrue(second.isFinishing());

        String url = "https://content-host.example/p.html?backstack=true&hidetoolbar=true&saveinstance=true&bannerad=true";
        CookbookWebViewFragment page = openPage(url, false);
        assertTrue(page.backStackEnabled && page.hideToolbar && page.saveInstance && page.bannerAdEnabled);
        Bundle args = new Bundle();
        args.putString("url", url);
        // Pushes a second web-view destination so that Back has a stack entry to pop.
        second.navController.navigate(R.id.webViewFragment, args);
        StartApp.settle(100);
        second.getOnBackPressedDispatcher().onBackPressed();
        StartApp.settle(100);
        assertFalse(second.isFinishing());
        // Back pops to the same fragment instance, not a rebuilt one.
        assertEquals(page, shown());

        followLink(page);
        second.getOnBackPressedDispatcher().onBackPressed();
        // With backstack=true and history to go back to, Back calls goBack once and the activity
        // stays.
        assertEquals(1, shadowOf(page.webView).getGoBackInvocations());
        assertFalse(second.isFinishing());
        second.getOnBackPressedDispatcher().onBackPressed();
        // With no other destination left on the stack, the next Back finishes the activity.
        assertTrue(second.isFinishing());
    }

    /** The page's calls into the app, as the player page makes them. */
    @Test
    public void pageBridgeSharesReadsAloudMakesShortLinksAndSavesFavourites() {
        CookbookWebViewFragment player = open(new Intent(app, SecondMainActivity.class).putExtra("playerfragment", true).putExtra("code", "abc"));
        // The bridge object is registered under the name "Android", which is how the page reaches
        // it.
        CookbookWebViewFragment.PageBridge bridge = (CookbookWebViewFragment.PageBridge) shadowOf(player.webView).getJavascriptInterface("Android");
        // Robolectric's WebView is never given a size; give it the one a screen would
        ReflectionHelpers.setField(player.webView, "mRight", 320);
        ReflectionHelpers.setField(player.webView, "mBottom", 400);
        // share() captures the WebView into a PNG under my_images in the external cache and sends
        // it with read permission granted.
        bridge.share();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(second).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(Uri.parse("content://outfit.planner.ideas.fashion.my.package.name.provider/my_images/Image_123.png"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(new File(second.getExternalCacheDir(), "my_images/Image_123.png").length() > 0);

        bridge.speak("Roll the sleeves once.");
        assertEquals("Roll the sleeves once.", shadowOf(second.textToSpeech).getLastSpokenText());
        shadowOf(Looper.getMainLooper()).idle();
        // Once the main looper idles, the page is told that speech finished by evaluating
        // speechComplete().
        assertEquals("javascript:speechComplete()", shadowOf(player.webView).getLastEvaluatedJavascript());

        bridge.createShortLink();
        shadowOf(Looper.getMainLooper()).idle();
        // createShortLink likewise answers the page through a JavaScript call, here
        // shortLinkCreated().
        assertEquals("javascript:shortLinkCreated()", shadowOf(player.webView).getLastEvaluatedJavascript());

        bridge.addFavorite("abc", "Denim Day", "Style", "https://content-host.example/images/abc.jpg");
        bridge.addFavorite("xyz", "Office", "Style", "https://content-host.example/images/xyz.jpg");
        FavoriteActivity favourites = FavoriteTest.open();
        // Two different codes give two favourites; tapping the second opens it as a player page
        // with its code.
        assertEquals(2, ((RecyclerView) favourites.findViewById(R.id.favoriteRecyclerView)).getAdapter().getItemCount());
        Intent play = FavoriteTest.tap(favourites, 1);
        assertTrue(play.getBooleanExtra("playerfragment", false));
        assertEquals("xyz", play.getStringExtra("code"));
    }

    @Test
    public void offlinePageAsksToRetryAndCancelLeaves() {
        setOnline(false);
        CookbookWebViewFragment page = openPage("https://content-host.example/p.html", true);
        // Offline, nothing is loaded and the progress wheel is left invisible.
        assertNull(loaded(page));
        assertEquals(View.INVISIBLE, page.progressWheel.getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.no_internet), shadowOf(dialog).getMessage().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // Retrying while still offline dismisses the dialog and shows a new one, again without
        // loading.
        assertTrue(again != dialog && again.isShowing());
        assertNull(loaded(page));

        setOnline(true);
        press(again, DialogInterface.BUTTON_POSITIVE);
        // Retrying once back online loads the page with the usual parameters.
        assertEquals("https://content-host.example/p.html?" + PARAMS + "&nameinapp=Outfit+Ideas", loaded(page));

        setOnline(false);
        openPage("https://content-host.example/p.html", true);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        // Cancel on the offline dialog closes the activity.
        assertTrue(second.isFinishing());
    }
}
