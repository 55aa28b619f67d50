/*
 * Checks that MainActivity, started with the showCalorieTracker extra, goes on to start
 * NewAIActivity with openAIPage set, and that NewAIActivity reaches RESUMED when built from that
 * intent.
 */
package com.ixnonor.crafts.fragment.newAI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;

import com.ixnonor.crafts.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewAIActivityTest {

    @Test
    public void mainScreenAskedForTheTrackerOpensTheAssistant() {
        Context app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("showCalorieTracker", true)).setup().get();
        Intent started;
        // Drains started intents until NewAIActivity appears. If none does, started turns null and
        // the loop condition throws, failing the test.
        do {
            started = shadowOf(main).getNextStartedActivity();
        } while (!NewAIActivity.class.getName().equals(started.getComponent().getClassName()));
        assertTrue(started.getBooleanExtra("openAIPage", false));

        NewAIActivity ai = Robolectric.buildActivity(NewAIActivity.class, started).setup().get();
        assertEquals(Lifecycle.State.RESUMED, ai.getLifecycle().getCurrentState());
    }
}
