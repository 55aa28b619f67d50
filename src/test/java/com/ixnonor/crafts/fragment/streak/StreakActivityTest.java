/*
 * Checks that the streak count stored under "VideoStreakCount" appears both on the standalone
 * StreakActivity and on MainActivity's streak tab. The @Before method stores 12, so each screen
 * must show "12" from the preferences and not from anything it computes.
 */
package com.ixnonor.crafts.fragment.streak;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.StartApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import outfit.planner.ideas.fashion.R;

@RunWith(RobolectricTestRunner.class)
public class StreakActivityTest {

    @Before
    public void storeStreak() {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the count is stored before any activity is built.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putInt("VideoStreakCount", 12).commit();
    }

    @Test
    public void streakActivityShowsTheStoredCount() {
        StreakActivity activity = Robolectric.buildActivity(StreakActivity.class).setup().get();
        assertEquals("12", ((TextView) activity.findViewById(R.id.streakCount)).getText().toString());
    }

    @Test
    public void streakTabOfTheMainScreenShowsTheStoredCount() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartApp.settle(500);
        // The bottom bar in use is the premium or the plain one (MainActivity picks at random); both hold the tab.
        View bar = main.findViewById(R.id.nav_view_premium);
        // nav_view_keto is used only when the premium bar is not visible.
        if (bar.getVisibility() != View.VISIBLE) bar = main.findViewById(R.id.nav_view_keto);
        bar.findViewById(R.id.newTrackHomeFragment).performClick();
        StartApp.settle(300);

        assertEquals(R.id.newTrackHomeFragment, main.navController.getCurrentDestination().getId());
        // The search is limited to the fragment container, so the count comes from the streak
        // tab's view and not from another view with the same id.
        TextView count = main.findViewById(R.id.main_content_fragment).findViewById(R.id.streakCount);
        assertEquals("12", count.getText().toString());
    }
}
