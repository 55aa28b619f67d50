/*
 * Robolectric tests for the lesson-finish screen. A helper stores a plan name and lesson and
 * chapter counts in preferences, then builds the activity through its whole start-up. The tests
 * then check the shown text, the applause player and the intents queued by the Done, Back and
 * Share actions. The setup resets two pieces of process-wide state first: the media-length
 * provider and FileProvider's cache of roots.
 */
package com.ixnonor.crafts.diet_list;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.ixnonor.crafts.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;

import outfit.planner.ideas.fashion.R;

@RunWith(RobolectricTestRunner.class)
public class LessonFinishActivityTest {

    @Before
    public void setUp() {
        // Robolectric decodes no audio: give every clip a length so MediaPlayer.create answers as on a device.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // FileProvider keeps its roots in a static map across tests, while each test has its own cache dir.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /**
     * Uses commit rather than apply so the values are on disk before setup() runs onCreate, which
     * reads them at once.
     */
    private static ActivityController<LessonFinishActivity> start() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("currentPlanName", "Capsule Wardrobe").putInt("lessonsCount", 12).putInt("chaptersCount", 3).commit();
        // setup() drives create, start, postCreate, resume and visible, so the screen is fully
        // drawn and the applause has begun when this returns.
        return Robolectric.buildActivity(LessonFinishActivity.class).setup();
    }

    private static String text(LessonFinishActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertBackToMain(Intent intent) {
        // getNextStartedActivity hands back one queued intent and removes it, so each check here
        // sees only the intent from its own action.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("fromLessonFinish", intent.getStringExtra("fromLessonFinish"));
        // Compared with equals, not a bit test, so the intent must carry exactly these two flags
        // and no others.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, intent.getFlags());
    }

    @Test
    public void showsStoredPlanAndCountsWithApplauseAndDoneOrBackReturnToMain() {
        ActivityController<LessonFinishActivity> controller = start();
        LessonFinishActivity activity = controller.get();

        assertEquals("Capsule Wardrobe", text(activity, R.id.textViewLesson));
        // The stored counts appear in views whose ids speak of calories and workout time:
        // chaptersCount 3 lands in caloriesBurned and lessonsCount 12 in totalWorkoutTime.
        assertEquals("3", text(activity, R.id.caloriesBurned));
        assertEquals("12", text(activity, R.id.totalWorkoutTime));
        // Reads the activity's applausePlayer field directly, so that field must stay visible to
        // this package.
        ShadowMediaPlayer applause = shadowOf(activity.applausePlayer);
        assertEquals(R.raw.applause, applause.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, applause.getState());

        activity.findViewById(R.id.doneCardView).performClick();
        assertBackToMain(shadowOf(activity).getNextStartedActivity());
        activity.onBackPressed();
        assertBackToMain(shadowOf(activity).getNextStartedActivity());

        // Stopping must stop the applause and destroying must release it (END) and shut the speech
        // engine down; a player left open would fail the END check.
        controller.pause().stop();
        assertEquals(ShadowMediaPlayer.State.STOPPED, applause.getState());
        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, applause.getState());
        assertTrue(shadowOf(activity.textToSpeech).isShutdown());
    }

    @Test
    public void shareSendsAScreenshotThroughTheFileProviderAndShowsTheButtonsAgain() {
        LessonFinishActivity activity = start().get();

        activity.findViewById(R.id.shareCardView).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // Only the tail of the shared text is pinned: it must end with the store query for this
        // package.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + activity.getPackageName()));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the package name plus a fixed suffix, which must match the provider
        // declared in the manifest.
        assertEquals(activity.getPackageName() + ".my.package.name.provider", uri.getAuthority());
        // The screenshot must really be written to the app's external cache under my_images, with
        // a non-zero length.
        assertTrue(new File(activity.getExternalCacheDir(), "my_images/Image_123.jpg").length() > 0);
        // Whatever the share flow does to the two buttons while capturing, both must be visible
        // again once the chooser has been launched.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.doneCardView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shareCardView).getVisibility());
    }
}
