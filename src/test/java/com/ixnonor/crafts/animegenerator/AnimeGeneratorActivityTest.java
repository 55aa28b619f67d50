/*
 * Checks only that AnimeGeneratorActivity, started by an explicit intent with no extras, gets
 * through setup without an exception and reaches the RESUMED state.
 */
package com.ixnonor.crafts.animegenerator;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.lifecycle.Lifecycle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnimeGeneratorActivityTest {

    // NewHome's assistant starts it so in the anime drawing package; this build's package takes another branch
    @Test
    public void assistantIntentOpensTheGenerator() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnimeGeneratorActivity.class);
        AnimeGeneratorActivity generator = Robolectric.buildActivity(AnimeGeneratorActivity.class, intent).setup().get();
        // setup() runs create, start and resume, so RESUMED shows that each of these steps
        // completed.
        assertEquals(Lifecycle.State.RESUMED, generator.getLifecycle().getCurrentState());
    }
}
