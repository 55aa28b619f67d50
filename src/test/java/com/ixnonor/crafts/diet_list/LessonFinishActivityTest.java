package com.ixnonor.crafts.diet_list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.ixnonor.crafts.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

import outfit.planner.ideas.fashion.R;

@RunWith(RobolectricTestRunner.class)
public class LessonFinishActivityTest {

    @Before
    public void soundsPlayOnTheHost() {
        // Robolectric decodes no audio: give every clip a length so MediaPlayer.create answers as on a device.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    private static ActivityController<LessonFinishActivity> start(String plan, int lessons, int chapters) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("currentPlanName", plan).putInt("lessonsCount", lessons).putInt("chaptersCount", chapters).commit();
        return Robolectric.buildActivity(LessonFinishActivity.class).setup();
    }

    private static void assertBackToMain(Intent intent) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("fromLessonFinish", intent.getStringExtra("fromLessonFinish"));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, intent.getFlags());
    }

    @Test
    public void showsStoredPlanAndCountsWithApplauseAndDoneReturnsToMain() {
        ActivityController<LessonFinishActivity> controller = start("Capsule Wardrobe", 12, 3);
        LessonFinishActivity activity = controller.get();

        assertEquals("Capsule Wardrobe", ((TextView) activity.findViewById(R.id.textViewLesson)).getText().toString());
        assertEquals("3", ((TextView) activity.findViewById(R.id.caloriesBurned)).getText().toString());
        assertEquals("12", ((TextView) activity.findViewById(R.id.totalWorkoutTime)).getText().toString());
        ShadowMediaPlayer applause = shadowOf(activity.applauseplayer);
        assertEquals(R.raw.applause, applause.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, applause.getState());

        activity.findViewById(R.id.doneCardView).performClick();
        assertBackToMain(shadowOf(activity).getNextStartedActivity());

        controller.pause().stop();
        assertEquals(ShadowMediaPlayer.State.STOPPED, applause.getState());
    }

    @Test
    public void backAlsoReturnsToMain() {
        LessonFinishActivity activity = start("Plan", 1, 1).get();
        activity.onBackPressed();
        assertBackToMain(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareSendsAScreenshotThroughTheFileProviderAndShowsTheButtonsAgain() {
        LessonFinishActivity activity = start("Capsule Wardrobe", 12, 3).get();

        activity.findViewById(R.id.shareCardView).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + activity.getPackageName()));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(activity.getPackageName() + ".my.package.name.provider", uri.getAuthority());
        File image = new File(new File(activity.getExternalCacheDir(), "my_images"), "Image_123.png");
        assertNotNull(BitmapFactory.decodeFile(image.getPath()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.doneCardView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shareCardView).getVisibility());
    }
}
