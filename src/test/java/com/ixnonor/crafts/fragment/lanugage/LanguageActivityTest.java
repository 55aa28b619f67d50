/*
 * Walks the language-change path. Once MainActivity's start-up sets "multiplelanguages", the
 * settings tab's change-language entry starts LanguageActivity, which lists three languages.
 * Picking one stores its code under "languageset", finishes the activity and restarts MainActivity
 * with a cleared task. The restarted screen must then use that locale for its resources and its
 * request parameters.
 */
package com.ixnonor.crafts.fragment.lanugage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.StartApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import outfit.planner.ideas.fashion.R;

@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {
    /**
     * Captured when JUnit builds the instance for each test. Locale.setDefault is JVM-wide, so
     * restoring it keeps a language picked here from carrying into later tests.
     */
    private final Locale before = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(before);
    }

    /**
     * Depth-first search that skips any view that is not VISIBLE, together with its whole subtree,
     * so a hidden view sharing the id is never returned. It gives null when there is no visible
     * match, and the caller's click then throws.
     */
    private static View shown(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() == id) return v;
        for (int k = 0; k < (v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() : 0); k++) {
            View found = shown(((ViewGroup) v).getChildAt(k), id);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void languagePickedFromSettingsIsUsedByTheApp() {
        // the backend stand-in lists three languages
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Up to 40 rounds of StartApp.settle(250), waiting for the flag showing that the fetched
        // settings list several languages.
        for (int k = 0; k < 40 && !main.getSharedPreferences(main.getPackageName(), Context.MODE_PRIVATE).getBoolean("multiplelanguages", false); k++) {
            StartApp.settle(250);
        }
        shown(main.getWindow().getDecorView(), R.id.settingsFragment2).performClick();
        StartApp.settle(300);
        shown(main.getWindow().getDecorView(), R.id.changelanguage).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(LanguageActivity.class.getName(), open.getComponent().getClassName());

        LanguageActivity a = Robolectric.buildActivity(LanguageActivity.class, open).setup().get();
        ListView list = a.findViewById(R.id.languageList);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("English", list.getAdapter().getItem(0));
        assertEquals("Français", list.getAdapter().getItem(1));
        // Position 1 is "Français", as the item checks above show; performItemClick accepts a null
        // view.
        list.performItemClick(null, 1, 1);
        assertTrue(a.isFinishing());
        assertEquals("fr", a.getSharedPreferences(a.getPackageName(), Context.MODE_PRIVATE).getString("languageset", ""));

        Intent restart = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // CLEAR_TASK means the restarted screen replaces the old task.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        MainActivity again = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals("fr", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The chosen language also reaches the URL parameters built by appRequestHelper.
        assertTrue(again.appRequestHelper.getUrlParams(again).contains("languageset=fr"));
    }
}
