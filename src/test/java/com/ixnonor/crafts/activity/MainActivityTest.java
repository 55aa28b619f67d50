/*
 * Drives MainActivity under Robolectric through tab and back navigation and the drawer on
 * tablet-width screens. It covers deep links passed as the link extra or to handleDeepLink, and
 * links tapped inside SecondMainActivity's web page. It also covers the first-launch splash offer
 * and the start-up setup of course lists, groupings, languages, notification channels and
 * messaging topics. Activities are built through open, which also sets both launch counters, and
 * screens they start are read with next after a short idle. Remote fetches finish later, so tests
 * poll preferences with StartApp.settle in loops bounded by a round count. freshProcess and
 * leaveNoPurchase reset the static flags and the purchase list around each test.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ixnonor.crafts.fragment.community.CommunityActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

import id.AppUtils;
import outfit.planner.ideas.fashion.R;

/** MainActivity: tabs and back, deep links, the splash offer, the remote lists. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

    @Before
    public void freshProcess() {
        // Android creates the image loader's provider the manifest registers when the process starts
        ProviderInfo images = app.getPackageManager().resolveContentProvider(app.getPackageName() + ".com.squareup.picasso", 0);
        // Checks that the manifest entry names the expected provider before setting it up under
        // the authority read from that entry.
        assertEquals(PicassoProvider.class.getName(), images.name);
        Robolectric.setupContentProvider(PicassoProvider.class, images.authority);
        // Marks the splash offer as already shown; showSplash clears this for the tests that want
        // the offer.
        MainActivity.splashShown = true;
        AppUtils.isPremium = false;
        BillingClient.testPurchases.clear();
    }

    @After
    public void leaveNoPurchase() {
        // Cleared again afterwards, so a purchase added here does not reach other test classes run
        // in the same process.
        AppUtils.isPremium = false;
        BillingClient.testPurchases.clear();
    }

    private MainActivity start(String link) {
        return open(link, 1);  // the second opening: no splash offer, no premium offer
    }

    private MainActivity open(String link, int openedBefore) {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // Both counters get the same value: 0 makes a first launch, which showSplash uses to get
        // the splash offer, while 1 makes a later one.
        prefs.edit().putInt("appOpenedtime", openedBefore).putInt("total_appload", openedBefore).apply();
        Intent intent = new Intent(app, MainActivity.class);
        if (link != null) intent.putExtra("link", link);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The next screen the activity starts, after its short posted delays. */
    private static Intent next(Activity activity) {
        // Fifty ms of simulated time covers the activity's short posted delays before the started
        // screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private static int destination(MainActivity main) {
        // The id of navController's current destination, that is, the fragment shown now.
        return main.navController.getCurrentDestination().getId();
    }

    /**
     * Back from a tab returns to newHome, and back from newHome goes to newTrackHomeFragment and
     * selects that tab. Back there brings up the exit dialog, whose positive button finishes the
     * activity.
     */
    @Test
    public void tabsNavigateAndBackGoesHomeThenAsksToExit() {
        MainActivity main = start(null);
        assertEquals(R.id.newHome, destination(main));
        assertEquals(R.id.newHome, main.bottomNav.getSelectedItemId());

        main.bottomNav.findViewById(R.id.settingsFragment2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.settingsFragment2, destination(main));

        main.onBackPressed();
        assertEquals(R.id.newHome, destination(main));
        main.onBackPressed();
        assertEquals(R.id.newTrackHomeFragment, destination(main));
        assertEquals(R.id.newTrackHomeFragment, main.bottomNav.getSelectedItemId());

        main.onBackPressed();
        // The exit dialog comes after a posted delay, so 10 ms of simulated time runs before it is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.sure_to_exit), shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    /** The plain (not the premium offer's) drawer, which alone is shown. */
    private static NavigationView drawer(MainActivity main) {
        // Fails the test unless the plain drawer is visible and the premium one is GONE, so every
        // menu check made through it is on the plain drawer.
        NavigationView drawer = main.findViewById(R.id.navigation_view_keto);
        assertNotEquals(View.GONE, drawer.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.navigation_view_premium).getVisibility());
        return drawer;
    }

    /** On a tablet the drawer shows the tabs; a bought premium always gets the plain one, whose tabs follow the stored flags. */
    @Test
    @Config(qualifiers = "sw600dp")
    public void paidUsersGetThePlainTabsByStoredFlags() {
        BillingClient.testPurchases.add(new Purchase("rstream_premium__iap_ios3", Purchase.PurchaseState.PURCHASED, "t5"));
        start(null);  // records the purchase

        // With new-and-hot off, an empty groupingDatas and courseLangs holding only fr, the
        // community, grouping and course items are absent.
        prefs.edit().putBoolean("showNewAndHot", false).putString("groupingDatas", "").putString("courseLangs", "fr").apply();
        Menu tabs = drawer(start(null)).getMenu();
        for (int gone : new int[]{R.id.communityFragment, R.id.groupingFragment, R.id.dietListFragment}) {
            assertNull(tabs.findItem(gone));
        }

        // The JSON holds one group under home; with it, new-and-hot on and en added to
        // courseLangs, all three items appear.
        prefs.edit().putBoolean("showNewAndHot", true).putString("groupingDatas", "{\"home\":{\"groups\":[{\"id\":\"1\"}]}}")
                .putString("courseLangs", "fr,en").apply();
        tabs = drawer(start(null)).getMenu();
        for (int kept : new int[]{R.id.communityFragment, R.id.groupingFragment, R.id.dietListFragment}) {
            assertNotNull(tabs.findItem(kept));
        }
    }

    @Test
    public void coursesTabShowsForTheLanguagesWithCourses() {
        // the course list is fetched when none is stored, else once a day
        prefs.edit().putString("CourseVisibleSeed", new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(new Date())).apply();
        start(null);
        // Polls at most 50 rounds of 100 ms, until the fetch writes a courseLangs value that
        // includes en.
        for (int i = 0; i < 50 && !prefs.getString("courseLangs", "").contains("en"); i++) StartApp.settle(100);
        // A new screen reads the stored list, so the course tab appears and a courses link
        // navigates to it.
        assertNotNull(start(null).bottomNav.getMenu().findItem(R.id.dietListFragment));
        assertEquals(R.id.dietListFragment, destination(start("deeplinks.example/courses/1")));

        // the backend has no German courses
        prefs.edit().putString("languageset", "de").putString("courseLangs", prefs.getString("courseLangs", "") + "de,")
                .putString("courseVisibility", "").apply();
        // courseVisibility is emptied so that the next loop can tell when the refetch has written
        // a new list.
        start(null);
        for (int i = 0; i < 50 && prefs.getString("courseVisibility", "").isEmpty(); i++) StartApp.settle(100);
        // The refetch rewrites courseLangs from the backend's list, dropping the de added above
        // and leaving en with its trailing comma.
        assertEquals("en,", prefs.getString("courseLangs", ""));
        assertNull(start(null).bottomNav.getMenu().findItem(R.id.dietListFragment));
        // In a language without courses, a courses link lands on newTrackHomeFragment instead.
        assertEquals(R.id.newTrackHomeFragment, destination(start("deeplinks.example/courses/1")));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void groupingsFetchedAtStartShowTheirDrawerEntryWhichOpensThem() {
        // navView is private and read by reflection; before any fetch there is no grouping item.
        assertNull(ReflectionHelpers.<NavigationView>getField(start(null), "navView").getMenu().findItem(R.id.groupingFragment));
        for (int i = 0; i < 50 && prefs.getString("groupingDatas", "").isEmpty(); i++) StartApp.settle(100);
        MainActivity main = start(null);
        // performIdentifierAction returns true only when the item exists and its selection was
        // handled; the idle lets navigation finish.
        assertTrue(ReflectionHelpers.<NavigationView>getField(main, "navView").getMenu().performIdentifierAction(R.id.groupingFragment, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.groupingFragment, destination(main));
    }

    @Test
    public void linkToAWebPageOpensItInTheSecondScreen() {
        String page = "https://content-host.example/style.html";
        // The openurl link first starts another MainActivity, which finishes itself and hands the
        // page to SecondMainActivity's webViewFragment with the address as its url argument.
        Intent webview = next(start("deeplinks.example/openurl/" + page));
        assertOpens(MainActivity.class, webview);

        MainActivity handOn = Robolectric.buildActivity(MainActivity.class, webview).setup().get();
        assertTrue(handOn.isFinishing());
        Intent second = next(handOn);
        assertOpens(SecondMainActivity.class, second);

        SecondMainActivity shown = Robolectric.buildActivity(SecondMainActivity.class, second).setup().get();
        assertEquals(R.id.webViewFragment, shown.navController.getCurrentDestination().getId());
        assertEquals(page, shown.navController.getCurrentBackStackEntry().getArguments().getString("url"));
    }

    @Test
    public void linkExtrasOpenTheirScreens() {
        // The articles link with no id gives an empty id extra, and article/7 gives 7.
        Intent article = next(start("deeplinks.example/articles"));
        assertOpens(SecondMainActivity.class, article);
        assertEquals("", article.getStringExtra("id"));
        assertEquals("7", next(start("deeplinks.example/article/7")).getStringExtra("id"));

        // PageArticle and homePage navigate within this activity instead of starting a screen.
        assertEquals(R.id.articleRead, destination(start("deeplinks.example/PageArticle")));
        assertEquals(R.id.newTrackHomeFragment, destination(start("deeplinks.example/homePage")));

        assertOpens(CommunityActivity.class, next(start("deeplinks.example/hotAndNew")));

        // The tag path is URL-decoded, so %20 becomes a space, and the tag flag is set; a category
        // instead sets videofragment with tag false.
        Intent tag = next(start("deeplinks.example/tags/Red%20Dress"));
        assertEquals("Red Dress", tag.getStringExtra("code"));
        assertTrue(tag.getBooleanExtra("tag", false));
        Intent category = next(start("deeplinks.example/category/Office"));
        assertTrue(category.getBooleanExtra("videofragment", false));
        assertEquals("Office", category.getStringExtra("code"));
        assertFalse(category.getBooleanExtra("tag", true));

        // The video path carries JSON encoded with Uri.encode; its code, title and channel become
        // extras of the started screen.
        String video = Uri.encode("{\"code\":\"v42\",\"title\":\"Layers\",\"channel\":\"Style\"}");
        Intent player = next(start("deeplinks.example/video/" + video));
        assertTrue(player.getBooleanExtra("playerfragment", false));
        assertEquals(Arrays.asList("v42", "Layers", "Style"), Arrays.asList(player.getStringExtra("code"),
                player.getStringExtra("title"), player.getStringExtra("channel")));
    }

    @Test
    public void oldHostLinkOpensItsPage() {
        String page = "https://content-host.example/old.html";
        // An openurl2 path on another host also opens the page, passed as the url of the args
        // bundle with fragment set to webview.
        Intent webview = next(start("http://recipes.example/openurl2/" + page));
        assertEquals("webview", webview.getStringExtra("fragment"));
        assertEquals(page, webview.getBundleExtra("args").getString("url"));
    }

    /** A link tapped in a page of the second screen opens what it opens on the home page. */
    @Test
    public void linksTappedInAPageOpenAsOnTheHomePage() {
        Bundle args = new Bundle();
        args.putString("url", "https://content-host.example/style.html");
        SecondMainActivity second = Robolectric.buildActivity(SecondMainActivity.class,
                new Intent(app, SecondMainActivity.class).putExtra("fragment", "webview").putExtra("args", args)).setup().get();
        StartApp.settle(100);
        WebView page = second.findViewById(R.id.webView_main);

        // For a deep link the client returns true, keeping it out of the page and starting
        // MainActivity with it; that activity then opens the category with code party from the
        // path.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://deeplinks.example/category/party/?catdisplayname=Party"));
        Intent tapped = shadowOf(second).getNextStartedActivity();
        assertOpens(MainActivity.class, tapped);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tapped).setup().get();
        Intent category = next(main);
        assertTrue(category.getBooleanExtra("videofragment", false));
        assertEquals("party", category.getStringExtra("code"));

        // An article link with a trailing read segment still yields id 1.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://deeplinks.example/article/1/read");
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(second).getNextStartedActivity()).setup().get();
        assertEquals("1", next(main).getStringExtra("id"));
    }

    /** The home page's links: each path of handleDeepLink. */
    @Test
    public void handledLinksOpenTheirTargets() {
        MainActivity main = start(null);

        // A referral link yields a page with referal and params both set and AppUtils.defaultTitle
        // as its title.
        main.handleDeepLink("deeplinks.example/referralurl/https://content-host.example/refer", "", main);
        Bundle args = next(main).getBundleExtra("args");
        assertEquals("https://content-host.example/refer", args.getString("url"));
        assertTrue(args.getBoolean("referal") && args.getBoolean("params"));
        assertEquals(AppUtils.defaultTitle, args.getString("title"));

        // #noparams turns params off, and catdisplayname, URL-decoded, becomes the title My Looks.
        main.handleDeepLink("deeplinks.example/openurl2/https://content-host.example/p#noparams?catdisplayname=My%20Looks", "", main);
        Intent web = next(main);
        assertEquals("webview", web.getStringExtra("fragment"));
        assertFalse(web.getBundleExtra("args").getBoolean("params"));
        assertEquals("My Looks", web.getBundleExtra("args").getString("title"));

        main.handleDeepLink("deeplinks.example/feedback", "", main);
        assertTrue(next(main).getBundleExtra("args").getBoolean("feedback"));

        // A share link sends the rest of its path as EXTRA_TEXT with ACTION_SEND, to the package
        // that its path names.
        main.handleDeepLink("deeplinks.example/share/whatsapp/Look at this", "", main);
        Intent share = next(main);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("Look at this", share.getStringExtra(Intent.EXTRA_TEXT));

        main.handleDeepLink("deeplinks.example/article/7/read", "", main);
        assertEquals("7", next(main).getStringExtra("id"));
        main.handleDeepLink("deeplinks.example/articles", "", main);
        assertEquals("", next(main).getStringExtra("id"));

        // buypremium opens the offer screen with the fromCardView extra set.
        main.handleDeepLink("deeplinks.example/buypremium", "", main);
        Intent offer = next(main);
        assertOpens(OnBoardingMainActivity.class, offer);
        assertEquals("fromCardView", offer.getStringExtra("fromCardView"));

        // openurlexternally passes the address on as the started intent's data.
        main.handleDeepLink("deeplinks.example/openurlexternally/https://shop.example/coat", "", main);
        assertEquals(Uri.parse("https://shop.example/coat"), next(main).getData());
        // review builds a market details URI from the package name, and any other https address
        // gets an ACTION_VIEW intent.
        main.handleDeepLink("deeplinks.example/review", "", main);
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), next(main).getData());
        main.handleDeepLink("https://example.org/about", "", main);
        assertEquals(Intent.ACTION_VIEW, next(main).getAction());

        // goback navigates back in this activity, here to newTrackHomeFragment.
        main.handleDeepLink("deeplinks.example/goback", "", main);
        assertEquals(R.id.newTrackHomeFragment, destination(main));
    }

    private MainActivity showSplash() {
        MainActivity.splashShown = false;
        // Opens as a first launch with splashShown cleared, then waits up to 100 rounds, each a
        // 100 ms settle plus 250 ms of main-loop time, for splashDialog to exist and show.
        MainActivity main = open(null, 0);
        for (int i = 0; i < 100 && (main.splashDialog == null || !main.splashDialog.isShowing()); i++) {
            StartApp.settle(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));  // the image loader's batch delay
        }
        assertTrue(main.splashDialog.isShowing());
        return main;
    }

    private static String text(MainActivity main, int id) {
        // Reads the text of a view inside splashDialog, not inside the activity's own layout.
        return ((TextView) main.splashDialog.findViewById(id)).getText().toString();
    }

    @Test
    public void splashOfferShowsAndItsButtonOpensItsInAppLink() {
        MainActivity main = showSplash();
        String message = "New this week: five easy layering looks for cooler days.";
        assertEquals(message, text(main, R.id.textFlash));
        assertEquals("Show me", text(main, R.id.buttonText));
        assertNotNull(((ImageView) main.splashDialog.findViewById(R.id.imageFlash)).getDrawable());

        // The button closes the dialog and follows its in-app link, which starts a screen with
        // articlefragment set.
        main.splashDialog.findViewById(R.id.flashButton).performClick();
        assertFalse(main.splashDialog.isShowing());
        Intent articles = next(main);
        assertTrue(articles.getBooleanExtra("articlefragment", false));
        // The shown message is recorded under messageSplash.
        assertTrue(prefs.getString("messageSplash", "").contains(message));
    }

    /** The backend's German offers: a display offer, then an unlimited url offer, which alone comes back. */
    @Test
    public void splashOffersActByTypeAndOnlyUnlimitedOnesReturn() {
        prefs.edit().putString("languageset", "de").apply();
        MainActivity main = showSplash();
        assertEquals("Farben der Saison: finde deine Palette.", text(main, R.id.textFlash));
        // Tapping the image of a display offer closes it and starts nothing.
        main.splashDialog.findViewById(R.id.imageFlash).performClick();
        assertFalse(main.splashDialog.isShowing());
        assertNull(next(main));

        // A second first launch shows the next offer, whose button opens the deep-linked page.
        main = showSplash();
        assertEquals("Das Herbst-Lookbook ist da.", text(main, R.id.textFlash));
        main.splashDialog.findViewById(R.id.flashButton).performClick();
        assertFalse(main.splashDialog.isShowing());
        // its url is a deep link to a page: the page screen opens, and no browser
        Intent page = next(main);
        assertNull(next(main));
        assertEquals("webview", page.getStringExtra("fragment"));
        assertEquals("https://content-host.example/lookbook.html", page.getBundleExtra("args").getString("url"));

        // A third first launch shows the url offer again, while the display offer shown first does
        // not return.
        assertEquals("Das Herbst-Lookbook ist da.", text(showSplash(), R.id.textFlash));
    }

    @Test
    public void startFetchesTheRemoteListsAndSetsUpServices() throws Exception {
        // topics is a private field of the messaging instance, read by reflection and cleared so
        // that only this start's subscriptions count.
        Field topicsField = FirebaseMessaging.class.getDeclaredField("topics");
        topicsField.setAccessible(true);
        Set<?> topics = (Set<?>) topicsField.get(FirebaseMessaging.getInstance());
        topics.clear();
        // languageset is written to the default preferences file, not the package-named one, and
        // the activity's locale follows it as fr.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("languageset", "fr").apply();
        // A seed date long past makes the once-a-day course fetch due, and the placeholder old
        // must then be replaced.
        prefs.edit().putString("CourseVisibleSeed", "01-Jan-2000").putString("courseVisibility", "old").apply();

        MainActivity main = start(null);
        assertEquals("fr", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // appUpdateManager is set only when an update check runs at start.
        assertNotNull(main.appUpdateManager);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertNotNull(notifications.getNotificationChannel("Others"));
        assertNotNull(notifications.getNotificationChannel("BeautyTips"));
        // The package topic ends in en although the locale is fr; AppUtils.customTopic is
        // subscribed as well.
        assertTrue(topics.containsAll(Arrays.asList("all", "apppromotion", "outfit.planner.ideas.fashion_en", AppUtils.customTopic)));
        // Waits until both the language list and the course list have been fetched.
        for (int i = 0; i < 50 && !(prefs.getBoolean("multiplelanguages", false)
                && prefs.getString("courseVisibility", "").contains("Capsule")); i++) StartApp.settle(100);
        assertTrue(prefs.getString("courseVisibility", "").contains("Capsule Wardrobe"));
        assertTrue(prefs.getString("appLanguages", "").contains("Français"));

        // the same day, after the update check of this version: no new course list, no check, no new topics
        prefs.edit().putString("courseVisibility", "old").putInt("updateVersionCode", 1).apply();
        topics.clear();
        main = start(null);
        // A full second lets any fetch finish, so unchanged values for the list, the manager and
        // the topics show that none ran.
        StartApp.settle(1000);
        assertEquals("old", prefs.getString("courseVisibility", ""));
        assertNull(main.appUpdateManager);
        assertTrue(topics.isEmpty());

        // a one-language app (the backend's German list) offers no language choice
        prefs.edit().putBoolean("multiplelanguages", false).putString("languageset", "de").apply();
        start(null);
        // The refetch under de fills appLanguages with Deutsch and leaves multiplelanguages false.
        for (int i = 0; i < 50 && !prefs.getString("appLanguages", "").contains("Deutsch"); i++) StartApp.settle(100);
        assertTrue(prefs.getString("appLanguages", "").contains("Deutsch"));
        assertFalse(prefs.getBoolean("multiplelanguages", true));
    }
}
