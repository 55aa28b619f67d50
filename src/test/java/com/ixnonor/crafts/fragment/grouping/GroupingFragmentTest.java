/*
 * Tests MainActivity's groupings tab, which shows groupings cached in shared preferences under
 * "groupingDatas" and refreshes that cache from a fetch. openGroupings waits for the start-up
 * fetch to fill the cache, can overwrite it with given JSON, then navigates to the tab and lets it
 * settle. row and text read the laid-out rows of the tab's list. One test checks the fetched
 * groupings and an app tile that opens OtherAppsActivity. The other checks that a cached copy is
 * what the tab shows, while the fetch still rewrites the cache.
 */
package com.ixnonor.crafts.fragment.grouping;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import outfit.planner.ideas.fashion.R;

@RunWith(RobolectricTestRunner.class)
public class GroupingFragmentTest {

    private static SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        // Returns the preferences file named after the package, where the groupings cache is kept.
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    /** Opens the groupings tab of the main screen, once the start's fetch is stored, and waits for the backend stand-in's answer. */
    private static MainActivity openGroupings(String cached) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits at most 50 rounds of StartApp.settle(100) for the cache to be non-empty. Writing
        // the given JSON before the start-up fetch lands would let that fetch replace it.
        for (int i = 0; i < 50 && prefs().getString("groupingDatas", "").isEmpty(); i++) StartApp.settle(100);
        if (cached != null) prefs().edit().putString("groupingDatas", cached).commit();
        main.navController.navigate(R.id.groupingFragment);
        // Three seconds of settling lets the tab's own fetch answer before the rows are read.
        StartApp.settle(3000);
        assertEquals(R.id.groupingFragment, main.navController.getCurrentDestination().getId());
        return main;
    }

    private static View row(MainActivity main, int position) {
        RecyclerView list = main.findViewById(R.id.main_content_fragment).findViewById(R.id.groupingRecyclerView);
        // getChildAt indexes laid-out rows, not adapter positions, so the two match only for rows
        // laid out from the top.
        return list.getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void fetchesGroupingsCachesThemAndAnAppTappedOpensItsPage() {
        MainActivity main = openGroupings(null);

        assertEquals("Style Guides", text(row(main, 0), R.id.groupName));
        assertEquals("Dress for the moment", text(row(main, 1), R.id.groupDescription));
        // The fetch stores raw JSON, so a grouping name appears in quotes in the cached string.
        assertTrue(prefs().getString("groupingDatas", "").contains("\"Evening Looks\""));

        ShadowActivity shadow = shadowOf(main);
        // Drains everything started so far, so the next started intent is the one caused by the
        // tile click.
        while (shadow.getNextStartedActivity() != null) { }
        ViewGroup apps = row(main, 0).findViewById(R.id.groupApps);
        assertEquals("Colour Matching", ((TextView) apps.getChildAt(1)).getText().toString());
        apps.getChildAt(1).performClick();
        Intent page = shadow.getNextStartedActivity();
        assertEquals(OtherAppsActivity.class.getName(), page.getComponent().getClassName());
        // The tile passes its app's package name as the appName extra.
        assertEquals("outfit.planner.colours", page.getStringExtra("appName"));
    }

    @Test
    public void cachedGroupingsShowFirstAndTheFetchOnlyRefreshesTheCache() {
        // The cached JSON nests groups under "home", each group with a name and a list of apps.
        MainActivity main = openGroupings("{\"home\":{\"groups\":[{\"name\":\"Saved Picks\",\"apps\":[{\"name\":\"Old App\"}]}]}}");

        assertEquals("Saved Picks", text(row(main, 0), R.id.groupName));
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.groupingRecyclerView)).getAdapter().getItemCount());
        // The fetch still runs and rewrites the cache with its own groupings, while the list keeps
        // the single cached group.
        assertTrue(prefs().getString("groupingDatas", "").contains("\"Style Guides\""));
    }
}
