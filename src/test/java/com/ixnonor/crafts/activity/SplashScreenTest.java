/*
 * Checks SplashScreen's launch work against the SharedPreferences file named after the package.
 * Each test seeds keys such as premiumapp, languageset and the current course entries, then builds
 * the activity through create, start and resume. It then joins splashThread, the thread that
 * starts the next screen, and reads that intent from the Robolectric shadow.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import outfit.planner.ideas.fashion.R;

/** The launch rules: course selection cleared, stored language and premium look applied, the link handed on. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    /**
     * The preferences file the app reads; the tests seed it before the activity is built.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

    /**
     * Waits up to 5 s for the splash thread to start MainActivity, then takes the first intent the
     * activity started, or null if it has started none by then.
     */
    private Intent launch(SplashScreen splash) throws InterruptedException {
        splash.splashThread.join(5000);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void storedStateIsAppliedAndTheLinkHandedOn() throws Exception {
        // c7 is the selected course, so its cache key dietListJson_c7 is removed with the
        // selection, while dietListJson_c8 belongs to another course and must survive.
        prefs.edit().putBoolean("premiumapp", true).putString("languageset", "fr").putString("currentCourseId", "c7")
                .putInt("currentCourseIdPos", 2).putString("currentCourseName", "Capsule").putString("dietListJson_c7", "[]")
                .putString("dietListJson_c8", "[]").apply();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class,
                new Intent(app, SplashScreen.class).putExtra("link", "deeplinks.example/articles")).setup().get();

        for (String key : Arrays.asList("currentCourseId", "currentCourseIdPos", "currentCourseName", "dietListJson_c7")) {
            assertFalse(key, prefs.contains(key));
        }
        assertTrue(prefs.contains("dietListJson_c8"));
        // The stored "fr" replaces the test device's default locale.
        assertEquals("fr", splash.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("PREMIUM", ((TextView) splash.findViewById(R.id.textView3)).getText().toString());
        // The premium background is exactly this opaque ARGB value, read from the layout's
        // ColorDrawable.
        assertEquals(0xFFD6B47D, ((ColorDrawable) splash.findViewById(R.id.main_layout).getBackground()).getColor());

        Intent main = launch(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("deeplinks.example/articles", main.getStringExtra("link"));
    }

    /** A device set to another language keeps it; no premium look; no link to hand on. */
    @Test
    @Config(qualifiers = "de")
    public void otherDeviceLanguageStaysAndNothingExtraIsPassed() throws Exception {
        // "fr" is stored again, but the device qualifier is "de", which must win.
        prefs.edit().putString("languageset", "fr").apply();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();

        assertEquals("de", splash.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertNotEquals("PREMIUM", ((TextView) splash.findViewById(R.id.textView3)).getText().toString());
        // Without a link extra on the launch intent, none is put on the intent that opens
        // MainActivity.
        assertFalse(launch(splash).hasExtra("link"));
    }
}
