/*
 * Robolectric tests for the screen shown after a workout. The finish helper writes the chosen day,
 * the record of finished days as JSON, the elapsed seconds and a MET sum into preferences, then
 * starts the activity for the "Yoga" pack. The tests check how the record is rewritten and how the
 * week header, day ticks and totals are shown. They also check the sound sequence, the permission
 * gate on sharing and the release of players and speech on close. Every MediaPlayer the activity
 * creates is captured in players through a create listener, so the tests can also see players the
 * activity does not keep in a field.
 */
package com.ixnonor.crafts.exercise_activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.ixnonor.crafts.activity.MainActivity;

import nl.dionsegijn.konfetti.xml.KonfettiView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import outfit.planner.ideas.fashion.R;

@RunWith(RobolectricTestRunner.class)
public class ExerciseFinishActivityTest {

    /**
     * Parallel to TICKS: index i is day i + 1 of the week, for both the number label and its tick
     * mark.
     */
    private static final int[] TEXTS = {R.id.dayOneText, R.id.dayTwoText, R.id.dayThreeText, R.id.dayFourText,
            R.id.dayFiveText, R.id.daySixText, R.id.daySevenText};
    private static final int[] TICKS = {R.id.dayOneTick, R.id.dayTwoTick, R.id.dayThreeTick, R.id.dayFourTick,
            R.id.dayFiveTick, R.id.daySixTick, R.id.daySevenTick};

    private SharedPreferences prefs;
    private ActivityController<ExerciseFinishActivity> controller;
    /**
     * Filled by the create listener in creation order; it is a fresh list per test because JUnit
     * makes a new instance for each test method.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // Robolectric decodes no audio: give every clip a length so MediaPlayer.create answers as on a device.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // FileProvider keeps its roots in a static map across tests, while each test has its own cache dir.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        Context app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * totalWorkoutTime is stored in seconds; metValueSum is always 12.5 here, so only the day, the
     * record and the duration vary between tests.
     */
    private ExerciseFinishActivity finish(int dateClicked, String finishedData, long seconds) {
        prefs.edit().putInt("dateClicked", dateClicked).putString("finishedData", finishedData)
                .putLong("totalWorkoutTime", seconds).putFloat("metValueSum", 12.5f).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExerciseFinishActivity.class).putExtra("pack_name", "Yoga");
        // Kept in the controller field so a test can later drive pause, stop and destroy on the
        // same activity.
        controller = Robolectric.buildActivity(ExerciseFinishActivity.class, intent).setup();
        return controller.get();
    }

    private static String text(ExerciseFinishActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A day is either done (tick shown, number gone) or open (number shown, tick gone); for days =
     * 2, days 1 and 2 show ticks and days 3 to 7 show numbers.
     */
    private static void assertTicked(ExerciseFinishActivity activity, int days) {
        for (int i = 0; i < 7; i++) {
            assertEquals("day " + (i + 1), i < days ? View.VISIBLE : View.GONE, activity.findViewById(TICKS[i]).getVisibility());
            assertEquals("day " + (i + 1), i < days ? View.GONE : View.VISIBLE, activity.findViewById(TEXTS[i]).getVisibility());
        }
    }

    @Test
    public void finishedDayIsKeptTickedAndCelebratedAndDoneReturnsToMain() {
        // Day 9 replaces the stored Yoga day 3 in place. Day 9 falls in week 2 as its second day,
        // hence the header "week 2" and two ticks.
        ExerciseFinishActivity activity = finish(9, "[{\"finishCatName\":\"Yoga\",\"finishDay\":3}]", 150);

        assertEquals("[{\"finishCatName\":\"Yoga\",\"finishDay\":9}]", prefs.getString("finishedData", ""));
        assertEquals("Yoga week 2", text(activity, R.id.textViewPack));
        assertTicked(activity, 2);
        assertEquals("13", text(activity, R.id.caloriesBurned));
        // 150 s is shown as "2" with "Min Total", so the leftover 30 s is dropped rather than
        // rounded up to 3.
        assertEquals("2", text(activity, R.id.totalWorkoutTime));
        assertEquals("Min Total", text(activity, R.id.minTotal));
        assertTrue(((KonfettiView) activity.findViewById(R.id.viewKonfetti)).isActive());
        // The applause plays at once; a day-end clip follows 6.3 s later.
        assertTrue(players.stream().anyMatch(p -> p.getSourceResId() == R.raw.applause && p.getState() == State.STARTED));
        // The day-end clip is created up front and only prepared; the main looper clock must pass
        // 6.3 s before it starts.
        ShadowMediaPlayer dayEnd = shadowOf(activity.mediaPlayer);
        assertEquals(State.PREPARED, dayEnd.getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6300));
        assertEquals(State.STARTED, dayEnd.getState());
        assertTrue(Arrays.asList(R.raw.day_end1, R.raw.day_end2, R.raw.day_end3).contains(dayEnd.getSourceResId()));

        activity.findViewById(R.id.doneCardView).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("fromNotification", false));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, next.getFlags());
    }

    @Test
    public void recordKeepsLargerDaysAndOtherPacksAFullWeekTicksAllAndOtherLanguagesHideFigures() {
        String run = "{\"finishCatName\":\"Run\",\"finishDay\":20},", yoga14 = "{\"finishCatName\":\"Yoga\",\"finishDay\":14}";
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.FRENCH);
        try {
            // Day 7 is smaller than the stored Yoga day 14, so 14 stays and a new Yoga entry for
            // day 7 is appended; the Run entry is untouched.
            ExerciseFinishActivity activity = finish(7, "[" + run + yoga14 + "]", 45);
            assertEquals("[" + run + yoga14 + ",{\"finishCatName\":\"Yoga\",\"finishDay\":7}]", prefs.getString("finishedData", ""));
            assertEquals("Yoga week 2", text(activity, R.id.textViewPack));
            // The header "week 2" and seven ticks match day 14, the largest Yoga day on record,
            // not the day just finished.
            assertTicked(activity, 7);
            // 45 s, under a minute, stays in seconds with "Sec Total"; under French both total
            // layouts are hidden anyway.
            assertEquals("45", text(activity, R.id.totalWorkoutTime));
            assertEquals("Sec Total", text(activity, R.id.minTotal));
            assertEquals(View.GONE, activity.findViewById(R.id.totalCalorieLayout).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.totalTimeLayout).getVisibility());
        } finally {
            // Restores the JVM default locale so the English texts of the other tests still hold.
            Locale.setDefault(before);
        }
    }

    @Test
    public void aFailedSpeechInitIsHarmlessAndClosingReleasesPlayersAndSpeech() {
        ExerciseFinishActivity activity = finish(2, "", 30);
        TextToSpeech tts = activity.tts;
        // an engine that cannot start reports it from inside the constructor, before tts is assigned
        activity.tts = null;
        // Fired while tts is null, so the init callback must cope with the field not being
        // assigned yet; the field is restored afterwards for the shutdown check.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.ERROR);
        activity.tts = tts;

        controller.pause().stop().destroy();
        // Runs the 6.3 s day-end task after destroy; the next assertions require it to create no
        // new player and start nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6300));
        // Exactly two players exist, the applause and the day-end clip, and both must end up
        // released.
        assertEquals(2, players.size());
        players.forEach(p -> assertEquals(State.END, p.getState()));
        assertTrue(shadowOf(tts).isShutdown());
    }

    @Test
    public void shareAsksForTheStoragePermissionFirstThenSendsTheScreenshot() {
        ExerciseFinishActivity activity = finish(2, "", 30);
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.shareCardView).performClick();
        assertEquals(12, shadow.getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadow.getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records the permission request as a started activity with this action, and
        // it is the only intent queued.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.getNextStartedActivity().getAction());
        // The queue is now empty, so no share chooser was launched while the permission was
        // missing.
        assertNull(shadow.getNextStartedActivity());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.shareCardView).performClick();
        // With the permission granted, the same click goes straight to the chooser, which wraps
        // the SEND intent.
        Intent send = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(activity.getPackageName() + ".my.package.name.provider", uri.getAuthority());
    }
}
