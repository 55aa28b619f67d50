/*
 * Drives the home screen's search from start to finish under Robolectric. A MainActivity is
 * started and waited on until its static category list holds four entries. The voice button's
 * started intent is then replayed into SecondMainActivity, and text typed into the search box is
 * checked against the rows the result list lays out. The tapped row's intent goes back through a
 * fresh MainActivity, which forwards it to SecondMainActivity as a category page.
 */
package com.ixnonor.crafts.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.activity.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import outfit.planner.ideas.fashion.R;

/** The search the home page's button opens: it filters the categories the home page fetched, and opens one. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    /**
     * Counts rows by forcing a measure and layout at a fixed exact size, because a RecyclerView
     * that was never laid out has no children. The count equals the filtered size only while every
     * row fits in the 1920-pixel height, which holds for the four categories here.
     */
    private static int shown(RecyclerView results) {
        results.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 1080, 1920);
        return results.getChildCount();
    }

    @Test
    public void searchFiltersTheFetchedCategoriesAndOpensOne() {
        Context app = RuntimeEnvironment.getApplication();
        // stringList is static, so entries left by an earlier test in the same class loader would
        // end the wait below at once and skew the counts.
        MainActivity.stringList.clear();  // a new process
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        // Gives up after 50 rounds of StartApp.settle(100). If the list never reaches four
        // entries, the count assertion below fails instead of the loop hanging.
        for (int i = 0; i < 50 && MainActivity.stringList.size() < 4; i++) StartApp.settle(100);

        main.findViewById(R.id.main_fab_voice).performClick();
        Intent searchIntent = shadowOf(main).getNextStartedActivity();
        SecondMainActivity search = Robolectric.buildActivity(SecondMainActivity.class, searchIntent).setup().get();
        RecyclerView results = search.findViewById(R.id.recyclerView);
        TextView noResults = search.findViewById(R.id.noresults);
        EditText box = search.findViewById(R.id.search_box);
        assertEquals(4, shown(results));

        // "zz" matches no category, so no row is laid out and the no-results text is shown.
        box.setText("zz");
        assertEquals(0, shown(results));
        assertEquals(View.VISIBLE, noResults.getVisibility());

        // Upper-case "EVE" still leaves just "Evening", so the filter matches part of the name
        // without regard to case.
        box.setText("EVE");
        assertEquals(1, shown(results));
        assertEquals(View.GONE, noResults.getVisibility());
        assertEquals("Evening", ((TextView) results.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());

        results.getChildAt(0).performClick();
        Intent category = shadowOf(search).getNextStartedActivity();
        MainActivity opener = Robolectric.buildActivity(MainActivity.class, category).setup().get();
        // The opener starts the category page only after the main looper runs for 50 ms; reading
        // the started intent before that would give null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Intent list = shadowOf(opener).getNextStartedActivity();
        assertEquals(SecondMainActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(list.getBooleanExtra("videofragment", false));
        assertEquals("Evening", list.getStringExtra("code"));
    }
}
