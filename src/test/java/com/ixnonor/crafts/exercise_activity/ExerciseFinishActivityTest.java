package com.ixnonor.crafts.exercise_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixnonor.crafts.activity.MainActivity;

import nl.dionsegijn.konfetti.xml.KonfettiView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import outfit.planner.ideas.fashion.R;

@RunWith(RobolectricTestRunner.class)
public class ExerciseFinishActivityTest {

    private static final int[] DAY_TEXTS = {R.id.dayOneText, R.id.dayTwoText, R.id.dayThreeText, R.id.dayFourText,
            R.id.dayFiveText, R.id.daySixText, R.id.daySevenText};
    private static final int[] DAY_TICKS = {R.id.dayOneTick, R.id.dayTwoTick, R.id.dayThreeTick, R.id.dayFourTick,
            R.id.dayFiveTick, R.id.daySixTick, R.id.daySevenTick};

    private SharedPreferences prefs;
    private final List<ShadowMediaPlayer> playing = new ArrayList<>();

    @Before
    public void setUp() {
        // Robolectric decodes no audio: give every clip a length so MediaPlayer.create answers as on a device.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> playing.add(shadow));
        Context app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    private ExerciseFinishActivity finish(String pack, int dateClicked, String finishedData, long seconds) {
        prefs.edit().putInt("dateClicked", dateClicked).putString("finishedData", finishedData)
                .putLong("totalWorkoutTime", seconds).putFloat("metValueSum", 12.5f).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExerciseFinishActivity.class).putExtra("pack_name", pack);
        return Robolectric.buildActivity(ExerciseFinishActivity.class, intent).setup().get();
    }

    private static String text(ExerciseFinishActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertTicked(ExerciseFinishActivity activity, int days) {
        for (int i = 0; i < 7; i++) {
            assertEquals("tick of day " + (i + 1), i < days ? View.VISIBLE : View.GONE, activity.findViewById(DAY_TICKS[i]).getVisibility());
            assertEquals("text of day " + (i + 1), i < days ? View.GONE : View.VISIBLE, activity.findViewById(DAY_TEXTS[i]).getVisibility());
        }
    }

    @Test
    public void finishedDayIsKeptTickedAndCelebratedAndDoneReturnsToMain() throws Exception {
        ExerciseFinishActivity activity = finish("Yoga", 9, "[{\"finishCatName\":\"Yoga\",\"finishDay\":3}]", 150);

        assertEquals("[{\"finishCatName\":\"Yoga\",\"finishDay\":9}]", prefs.getString("finishedData", ""));
        assertEquals("Yoga week 2", text(activity, R.id.textViewPack));
        assertTicked(activity, 2);
        assertEquals("13", text(activity, R.id.caloriesBurned));
        assertEquals("2", text(activity, R.id.totalWorkoutTime));
        assertEquals("Min Total", text(activity, R.id.minTotal));
        assertTrue(((KonfettiView) activity.findViewById(R.id.viewKonfetti)).isActive());

        // The applause plays at once; the day-end clip waiting in mediaPlayer starts 6.3 s later.
        assertTrue(playing.stream().anyMatch(p -> p.getSourceResId() == R.raw.applause && p.getState() == ShadowMediaPlayer.State.STARTED));
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(activity.mediaPlayer).getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6300));
        ShadowMediaPlayer dayEnd = shadowOf(activity.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.STARTED, dayEnd.getState());
        assertTrue(Arrays.asList(R.raw.day_end1, R.raw.day_end2, R.raw.day_end3).contains(dayEnd.getSourceResId()));

        activity.findViewById(R.id.doneCardView).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("fromNotification", false));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, next.getFlags());
    }

    @Test
    public void recordKeepsLargerDaysAndOtherPacksAndAFullWeekTicksAllDays() throws Exception {
        ExerciseFinishActivity activity = finish("Yoga", 7,
                "[{\"finishCatName\":\"Run\",\"finishDay\":20},{\"finishCatName\":\"Yoga\",\"finishDay\":14}]", 45);

        JSONArray kept = new JSONArray(prefs.getString("finishedData", ""));
        assertEquals(3, kept.length());
        assertEquals(14, kept.getJSONObject(1).getInt("finishDay"));
        assertEquals("Yoga", kept.getJSONObject(2).getString("finishCatName"));
        assertEquals(7, kept.getJSONObject(2).getInt("finishDay"));
        assertEquals("Yoga week 3", text(activity, R.id.textViewPack));
        assertTicked(activity, 7);
        assertEquals("45", text(activity, R.id.totalWorkoutTime));
        assertEquals("Sec Total", text(activity, R.id.minTotal));
    }

    @Test
    public void figuresAreHiddenOutsideEnglish() {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.FRENCH);
        try {
            ExerciseFinishActivity activity = finish("Yoga", 1, "", 30);
            assertEquals(View.GONE, activity.findViewById(R.id.totalCalorieLayout).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.totalTimeLayout).getVisibility());
            assertTicked(activity, 1);
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void shareAsksForTheStoragePermissionFirstThenSendsTheScreenshot() {
        ExerciseFinishActivity activity = finish("Yoga", 2, "", 30);
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.shareCardView).performClick();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(12, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.getNextStartedActivity().getAction());
        assertNull(shadow.getNextStartedActivity());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.shareCardView).performClick();
        Intent send = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(activity.getPackageName() + ".my.package.name.provider", uri.getAuthority());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shareCardView).getVisibility());
    }
}
