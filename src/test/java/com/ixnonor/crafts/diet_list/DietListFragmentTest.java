/*
 * Checks the courses list against a stub server whose answers are read from stubs/server/data, so
 * expected caches can be compared exactly. All state is in the package-named SharedPreferences:
 * dietListJson caches the app's plans and dietListJson_<course id> a chosen course's plans,
 * courseDataSeed holds the day of the last fetch, currentCourseId/Pos/Name hold the selected
 * course, and courseVisibility holds the course list that turns on the selector row. Helpers lay
 * the list out and read its rows, find the visible bottom bar and read the adapter's interstitial
 * ad by reflection.
 */
package com.ixnonor.crafts.diet_list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.StartApp;

import dietlist.DietAdapter;
import dietlist.DietGridAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import outfit.planner.ideas.fashion.R;

/** The courses list: DietListFragment in MainActivity's Courses tab and in its three host screens. */
@RunWith(RobolectricTestRunner.class)
public class DietListFragmentTest {
    /**
     * The selector row's label comes first, then the three plans the app's own file serves.
     */
    static final String APP_PLANS = "[Select a course, A Week of Casual Looks, Smart Office Outfits, Evening Out]";
    /**
     * A minimal cached answer with plans under home.plans, each with a name and a description.
     */
    static final String STORED = "{\"home\":{\"plans\":[{\"name\":\"Stored Plan\",\"description\":\"From the cache\"}]}}";

    static SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    static String today() {
        // Same pattern and default locale as the value the app writes to courseDataSeed after a
        // fetch.
        return new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(new Date());
    }

    static String served(String course) throws Exception {
        // The exact body the stub serves for a course id; a fetched cache must equal it byte for
        // byte.
        return new String(Files.readAllBytes(Paths.get("stubs/server/data/plans/home-home/" + course + ".json")), "UTF-8");
    }

    /** The texts of the rows as laid out: the selector's label (when shown), then each plan's name. */
    static String rows(AppCompatActivity activity) {
        RecyclerView rv = activity.findViewById(R.id.dietListRv);
        // A 20000-pixel height makes the RecyclerView bind every row, so no row is cut off at
        // screen height.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Plan rows have a dietName view; the header row only has the selector button, which
            // is counted only when visible.
            TextView name = rv.getChildAt(i).findViewById(R.id.dietName);
            TextView select = rv.getChildAt(i).findViewById(R.id.courseSelectButton);
            if (name != null) out.add(name.getText().toString());
            else if (select.getVisibility() == View.VISIBLE) out.add(select.getText().toString());
        }
        return out.toString();
    }

    static boolean progressShown(AppCompatActivity activity) {
        return activity.findViewById(R.id.dietListProgress).getVisibility() == View.VISIBLE;
    }

    static Object adOf(AppCompatActivity activity) throws Exception {
        // The interstitial ad is a private field, so it is read by reflection from the list's
        // current adapter.
        Field ad = DietAdapter.class.getDeclaredField("interstitialAd");
        ad.setAccessible(true);
        return ad.get(((RecyclerView) activity.findViewById(R.id.dietListRv)).getAdapter());
    }

    static BottomNavigationView shownBottomNav(MainActivity main) {
        // The three bars are tried in this order, and the first visible one is returned; if none
        // is visible the test fails.
        for (int id : new int[]{R.id.nav_view_keto, R.id.nav_view_premium, R.id.nav_view}) {
            BottomNavigationView nav = main.findViewById(id);
            if (nav.getVisibility() == View.VISIBLE) return nav;
        }
        throw new AssertionError("no bottom navigation shown");
    }

    static MainActivity mainOnCoursesTab() {
        // the tab is kept only for languages listed in courseLangs
        prefs().edit().putString("courseLangs", "en").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openCoursesTab(main);
        return main;
    }

    /** Taps the Courses tab; the fragment transaction it starts runs on the main looper. */
    static void openCoursesTab(MainActivity main) {
        // The tab's view is looked up inside the bar by its menu item id.
        shownBottomNav(main).findViewById(R.id.dietListFragment).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps a dialog button; the dialog hands the click to its listener, and then dismisses, through the main looper. */
    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void coursesTabFetchesTheAppsPlansAndCachesThem() throws Exception {
        MainActivity main = mainOnCoursesTab();
        // Waits for both the ad and the plans answer to arrive.
        StartApp.settle(3000);

        assertEquals(R.id.dietListFragment, main.navController.getCurrentDestination().getId());
        assertEquals(APP_PLANS, rows(main));
        assertFalse(progressShown(main));
        assertEquals(LinearLayoutManager.class, ((RecyclerView) main.findViewById(R.id.dietListRv)).getLayoutManager().getClass());
        // The fetched body is cached unchanged under the shared key.
        assertEquals(served("outfit.planner.ideas.fashion"), prefs().getString("dietListJson", ""));
        // the ad had loaded before the answer, so the adapter is built with it
        assertNotNull(adOf(main));
    }

    @Test
    public void coursePickStoresTheCourseAndLoadsItsPlans() throws Exception {
        CourseSelectActivity activity = Robolectric.buildActivity(CourseSelectActivity.class).setup().get();
        StartApp.settle(3000);
        // With no stored course list there is no selector label, only the plans.
        assertEquals(APP_PLANS.replace("Select a course, ", ""), rows(activity));
        // no stored course list: the selector row is hidden
        prefs().edit().putString("courseVisibility", new String(Files.readAllBytes(Paths.get("stubs/server/data/courses/list.json")), "UTF-8")).commit();

        // A new activity reads the stored course list, so child 0 is now the visible selector row.
        activity = Robolectric.buildActivity(CourseSelectActivity.class).setup().get();
        StartApp.settle(1000);
        RecyclerView rv = activity.findViewById(R.id.dietListRv);
        // Lays the list out so that child 0 exists and can be clicked.
        rows(activity);
        rv.getChildAt(0).findViewById(R.id.courseSelectButton).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("[Everyday Outfits, Capsule Wardrobe, Colour Matching]", Arrays.toString(shadowOf(dialog).getItems()));
        // Picking item 1, Capsule Wardrobe, stores its id, position 1 and name, then fetches its
        // plans; its name becomes the first row.
        shadowOf(dialog).clickOnItem(1);
        StartApp.settle(3000);

        assertEquals("outfit.planner.capsule", prefs().getString("currentCourseId", ""));
        assertEquals(1, prefs().getInt("currentCourseIdPos", -1));
        assertEquals("Capsule Wardrobe", prefs().getString("currentCourseName", ""));
        assertEquals("[Capsule Wardrobe, Build a 20-Piece Capsule, Capsule for Travel]", rows(activity));
        assertEquals(served("outfit.planner.capsule"), prefs().getString("dietListJson_outfit.planner.capsule", ""));
        // The shared cache keeps the app's own list, and a course's answer goes only under its own
        // key.
        assertEquals(served("outfit.planner.ideas.fashion"), prefs().getString("dietListJson", ""));
    }

    @Test
    public void theCacheIsReadTheSameDayAndRefreshedOnANewDay() throws Exception {
        // same day: the stored list is shown and nothing is fetched
        prefs().edit().putString("dietListJson", STORED).putString("courseDataSeed", today()).commit();
        // courseDataSeed is today, so the cached list is used as it is.
        DietExploreActivity activity = Robolectric.buildActivity(DietExploreActivity.class).setup().get();
        StartApp.settle(2000);
        assertEquals("[Stored Plan]", rows(activity));
        assertFalse(progressShown(activity));
        // An unchanged cache shows that no answer was written.
        assertEquals(STORED, prefs().getString("dietListJson", ""));
        // the adapter was built before the ad loaded: the ad is handed to it
        assertNotNull(adOf(activity));

        // a new day: the stored list is shown at once, the answer replaces the cache, the screen stays
        prefs().edit().putString("courseDataSeed", "01-Jan-2000").commit();
        activity = Robolectric.buildActivity(DietExploreActivity.class).setup().get();
        StartApp.settle(3000);
        assertEquals("[Stored Plan]", rows(activity));
        // The fetch rewrites the day to today.
        assertEquals(today(), prefs().getString("courseDataSeed", ""));
        assertEquals(served("outfit.planner.ideas.fashion"), prefs().getString("dietListJson", ""));

        // a course's own cache, same day
        prefs().edit().putString("currentCourseId", "outfit.planner.colours")
                .putString("dietListJson_outfit.planner.colours", STORED.replace("Stored", "Colour")).commit();
        // With currentCourseId set, that course's own key is read instead of the shared one, so
        // "Colour Plan" is shown.
        activity = Robolectric.buildActivity(DietExploreActivity.class).setup().get();
        StartApp.settle(2000);
        assertEquals("[Colour Plan]", rows(activity));
        assertEquals(STORED.replace("Stored", "Colour"), prefs().getString("dietListJson_outfit.planner.colours", ""));

        // and without the shared cache
        prefs().edit().remove("dietListJson").commit();
        // courseDataSeed is still today, so the course cache alone fills the list and no spinner
        // stays.
        activity = Robolectric.buildActivity(DietExploreActivity.class).setup().get();
        StartApp.settle(2000);
        assertEquals("[Colour Plan]", rows(activity));
        assertFalse(progressShown(activity));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void aTabletShowsTheListAsATwoColumnGrid() throws Exception {
        // The sw600dp qualifier switches the fragment to DietGridAdapter on a two-column
        // GridLayoutManager.
        DietListActivity activity = Robolectric.buildActivity(DietListActivity.class).setup().get();
        StartApp.settle(3000);
        RecyclerView rv = activity.findViewById(R.id.dietListRv);
        GridLayoutManager grid = (GridLayoutManager) rv.getLayoutManager();
        assertEquals(2, grid.getSpanCount());
        // Position 0 takes both columns and position 1 takes one.
        assertEquals(2, grid.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(1));
        assertTrue(rv.getAdapter() instanceof DietGridAdapter);
        assertEquals("[A Week of Casual Looks, Smart Office Outfits, Evening Out]", rows(activity));
        assertNotNull(adOf(activity));
    }

    @Test
    public void anEmptyOrFailedAnswerLeavesTheScreenAsItIs() {
        // Two course ids whose fetch yields no plans.
        for (String course : new String[]{"outfit.planner.soon", "outfit.planner.unknown"}) {
            prefs().edit().putString("currentCourseId", course).commit();
            DietListActivity activity = Robolectric.buildActivity(DietListActivity.class).setup().get();
            StartApp.settle(3000);
            assertEquals(course, "[]", rows(activity));
            // The list stays empty, the progress indicator stays visible and no cache key is
            // written for the course.
            assertTrue(course, progressShown(activity));
            assertFalse(course, prefs().contains("dietListJson_" + course));
        }
    }

    @Test
    public void offlineTheDialogRetriesAndCancelGoesToTheHomeTab() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that connectivity can be restored later in the test.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is what the app treats as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = mainOnCoursesTab();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No connection", shadowOf(dialog).getTitle().toString());
        assertTrue(dialog.isShowing());

        // still offline: Retry shows the dialog again
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // Retry while still offline creates a new dialog rather than showing the old one again.
        assertTrue(again != dialog && again.isShowing());

        // Cancel goes back to the home tab
        press(again, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(again.isShowing());
        assertEquals(R.id.newTrackHomeFragment, main.navController.getCurrentDestination().getId());
        // Cancel moves both the navigation graph and the bar's selected item to
        // newTrackHomeFragment.
        assertEquals(R.id.newTrackHomeFragment, shownBottomNav(main).getSelectedItemId());

        // back online, Retry loads the plans
        openCoursesTab(main);
        // Re-entering the tab while still offline shows the dialog again; the network is restored
        // only before Retry is pressed.
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(cm).setActiveNetworkInfo(online);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        StartApp.settle(3000);
        // MainActivity fetches the course list only when it starts online: this one started offline, so no selector row
        assertFalse(prefs().contains("courseVisibility"));
        assertEquals(APP_PLANS.replace("Select a course, ", ""), rows(main));
    }
}
