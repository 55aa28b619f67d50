/*
 * Shows the screen that follows a finished workout pack. On creation it records the pack name and
 * the day from shared preferences in a JSON array under "finishedData". It fills in totals kept in
 * those preferences and ticks off days of the current week. It then plays confetti, applause and a
 * randomly chosen end clip. The user can go back to MainActivity or share a screenshot of the
 * layout. The fields carry state from onCreate to the click handlers and to onStop and onDestroy,
 * which stop the end clip and release the players and the speech engine.
 */
package com.ixnonor.crafts.exercise_activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.ixnonor.crafts.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.core.models.Size;
import nl.dionsegijn.konfetti.xml.KonfettiView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExerciseFinishActivity extends AppCompatActivity {


    /**
     * Root view that shareImage renders into a bitmap. It is assigned in onCreate, so it is null
     * until then.
     */
    RelativeLayout finishLayout;

    /**
     * Matched to locales by index, so both arrays must keep the same length and order. Any
     * language not listed here falls back to Locale.UK.
     */
    String[] languageCodes = {"fr", "de", "es", "it", "pt", "id", "tr", "th", "ru", "ja"};

    /**
     * The entry at the same index as the matching code in languageCodes is the one passed to
     * tts.setLanguage.
     */
    Locale[] locales = {Locale.FRENCH, Locale.GERMAN, Locale.US, Locale.ITALIAN, Locale.US, Locale.US, Locale.US, Locale.US, Locale.UK, Locale.JAPANESE};

    TextToSpeech tts;

    KonfettiView konfettiView;

    /**
     * Holds one of three end clips, picked at random in onCreate. onStop stops it, and onDestroy
     * stops and releases it.
     */
    MediaPlayer mediaPlayer = null;

    /**
     * Started at once in onCreate and released in onDestroy. It is never stopped on its own.
     */
    MediaPlayer applausePlayer = null;

    /**
     * Both cards are hidden while the screenshot is drawn, so they do not appear in the shared
     * image.
     */
    CardView doneCard;
    CardView shareCard;



    /**
     * App-private preferences named after the package. They supply finishedData, dateClicked,
     * metValueSum and totalWorkoutTime.
     */
    SharedPreferences prefs;
    /**
     * Replaced by the "pack_name" intent extra in onCreate, which is null when the extra is
     * absent.
     */
    String packName = "";

    /**
     * Renders the view at its current laid-out size. A view that has not been measured has width
     * or height 0, and Bitmap.createBitmap rejects that. The background, or a white fill when
     * there is none, is painted first to give an opaque base, because JPEG has no alpha channel.
     */
    public static Bitmap captureView(View view) {


// Create a Bitmap with the same dimensions as the View
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
// Get the view's background drawable
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
// Draw the background onto the canvas
            bgDrawable.draw(canvas);
        } else {
// Draw a white background onto the canvas
            canvas.drawColor(Color.WHITE);
        }
// Draw the view content onto the canvas
        view.draw(canvas);


        return bitmap;
    }

    /**
     * Hides the cards, captures finishLayout, and writes it as a JPEG into the external cache. It
     * then offers the image, with a text message, through the system share chooser. Every step is
     * wrapped, so a failure is only logged and the cards are still shown again at the end.
     */
    public void shareImage() {

        try {
            doneCard.setVisibility(View.INVISIBLE);
            shareCard.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {



            // The capture runs right after hiding the cards, in the same call. INVISIBLE children
            // are skipped when drawing but keep their space, so the rest of the layout does not
            // shift.
            Bitmap bm = captureView(finishLayout);

            // mkdirs returns false when the directory already exists, and the result is ignored.
            File pictureFileDir = new File(getExternalCacheDir(), "my_images/");
            pictureFileDir.mkdirs();
            // The file name is fixed, so each share overwrites the previous image.
            File imageFile = new File(pictureFileDir, "Image_123.jpg");

            // If the stream cannot be opened, control goes to the outer catch and nothing is
            // shared.
            FileOutputStream fOut = new FileOutputStream(imageFile);
            try {
                // Quality 100 gives the largest, least compressed JPEG.
                if (bm != null)
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
                fOut.close();
                imageFile.setReadable(true, false);

                Log.d("shareimage", "bitmap set");
            } catch (Exception e) {

                // A failed write is only logged, and the share below still runs with whatever file
                // is on disk.
                Log.d("shareimage", "bitmap error " + e.getMessage());
                e.printStackTrace();
            }
            try {
                // Message shape: take_a_look_at, a space, app_name, a space, link_start, then the
                // package name with no space before it.
                String textMessage = getResources().getString(outfit.planner.ideas.fashion.R.string.take_a_look_at) + " " + getResources().getString(outfit.planner.ideas.fashion.R.string.app_name);
                textMessage += " " + getResources().getString(outfit.planner.ideas.fashion.R.string.link_start);
                textMessage += getPackageName();


                // The authority must match a declared FileProvider. If it does not, getUriForFile
                // throws IllegalArgumentException, which the outer catch swallows.
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".my.package.name.provider", imageFile);

                Intent share = new Intent(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, textMessage);
                // Without this grant, the receiving app could not open the content URI.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.setType("image/*");

                share.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(share, "Share via"));


            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        // Runs after both success and failure, because every exception above is caught.
        try {
            doneCard.setVisibility(View.VISIBLE);
            shareCard.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Order matters here: the window styling, then setContentView, then any findViewById. The
     * progress is saved before the day ticks read it back.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            Window window = getWindow();


            // setStatusBarColor only takes effect with translucent status cleared and system bar
            // backgrounds enabled. The light-status flag then switches the status icons to dark.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);


            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);


            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(this, outfit.planner.ideas.fashion.R.color.exercise_status));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(outfit.planner.ideas.fashion.R.layout.activity_exercise_finish);
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);

        // Null when the extra is missing. In that case the heading keeps its layout text.
        packName = getIntent().getStringExtra("pack_name");

        TextView textViewPack = findViewById(outfit.planner.ideas.fashion.R.id.textViewPack);
        if (packName != null) {
            textViewPack.setText(packName);
        }

        try {


            // A JSON array of {finishCatName, finishDay} objects. The empty-string default means
            // nothing has been saved yet.
            String finishData = prefs.getString("finishedData", "");

            JSONObject newObject = new JSONObject();

            JSONArray array;

            if (!finishData.equals("")) {
                array = new JSONArray(finishData);
            } else
                array = new JSONArray();


            // Stops at the first entry whose name contains packName as a substring. If that
            // entry's day is below dateClicked, it is removed so the new entry replaces it.
            // Example: stored day 3 with dateClicked 4 drops it and appends day 4. Stored day 5
            // with dateClicked 4 is kept, and day 4 is appended as well.
            for (int i = 0; i < array.length(); i++) {
                if (array.getJSONObject(i).has("finishCatName"))
                    if (array.getJSONObject(i).getString("finishCatName").contains(packName)) {
                        if (array.getJSONObject(i).getInt("finishDay") < prefs.getInt("dateClicked", 555)) {
                            array.remove(i);
                            break;
                        }
                        break;
                    }
            }


            newObject.put("finishCatName", packName);
            newObject.put("finishDay", prefs.getInt("dateClicked", 0));

            // Putting at index length() appends the entry at the end.
            array.put(array.length(), newObject);

            // apply() writes asynchronously. The read below, in this same onCreate, still sees the
            // new value through the in-memory preferences.
            prefs.edit().putString("finishedData", array.toString()).apply();


        } catch (Exception e) {
            // On any parse or JSON error, the stored string is left unchanged.
            Log.d("finishedData", "error: " + e.getMessage());

            e.printStackTrace();
        }


        Log.d("dataMetVa", "total met value: " + prefs.getFloat("metValueSum", 0) + " , total workout time: " + prefs.getLong("totalWorkoutTime", 0));

        TextView caloriesBurnedTV = findViewById(outfit.planner.ideas.fashion.R.id.caloriesBurned);
        TextView minuteTV = findViewById(outfit.planner.ideas.fashion.R.id.minTotal);
        TextView totalWorkoutTV = findViewById(outfit.planner.ideas.fashion.R.id.totalWorkoutTime);
        finishLayout = findViewById(outfit.planner.ideas.fashion.R.id.finishLayout);

        doneCard = findViewById(outfit.planner.ideas.fashion.R.id.doneCardView);
        shareCard = findViewById(outfit.planner.ideas.fashion.R.id.shareCardView);


        LinearLayout caloriesLay = findViewById(outfit.planner.ideas.fashion.R.id.totalCalorieLayout);
        LinearLayout timeLay = findViewById(outfit.planner.ideas.fashion.R.id.totalTimeLayout);

        // The calorie and time rows are shown only when the default language is English.
        String localLangCheck = Locale.getDefault().getLanguage();
        if (!localLangCheck.equals("en")) {
            caloriesLay.setVisibility(View.GONE);
            timeLay.setVisibility(View.GONE);
        }

        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and finishes the activities
        // above it, this one included.
        doneCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(ExerciseFinishActivity.this, MainActivity.class);
                intent.putExtra("fromNotification", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

            }
        });

        shareCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // When WRITE_EXTERNAL_STORAGE is not granted, this tap only requests it with code
                // 12. shareImage runs on a tap after the permission is granted.
                if (ContextCompat.checkSelfPermission(ExerciseFinishActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ExerciseFinishActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);

                } else {
                    shareImage();
                }

            }
        });

        try {
            // Below 60 the value is shown as seconds. Otherwise it is shown as whole minutes by
            // integer division. Example: 45 gives "45" with "Sec …"; 150 gives "2" with "Min …",
            // and the 30 leftover seconds are dropped.
            if (prefs.getLong("totalWorkoutTime", 0) < 60) {

                totalWorkoutTV.setText(prefs.getLong("totalWorkoutTime", 0) + "");
                minuteTV.setText("Sec " + getResources().getString(outfit.planner.ideas.fashion.R.string.total));

            } else {

                long minutes = prefs.getLong("totalWorkoutTime", 0);
                minutes = minutes / 60;

                totalWorkoutTV.setText(minutes + "");
                minuteTV.setText("Min " + getResources().getString(outfit.planner.ideas.fashion.R.string.total));


            }
            // Math.round on the float sum gives the nearest whole number shown as calories.
            caloriesBurnedTV.setText(Math.round(prefs.getFloat("metValueSum", 0)) + "");
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        konfettiView = findViewById(outfit.planner.ideas.fashion.R.id.viewKonfetti);


        // A successful init is reported after the constructor has returned, so tts is already
        // assigned when it is used inside. A failure can be reported during the constructor, while
        // tts is still null, so the language is set only after a successful init.
        tts = new TextToSpeech(getApplicationContext(), status -> {
            if (status == TextToSpeech.SUCCESS) {
                // Example: "de" sits at index 1 in languageCodes, so Locale.GERMAN is used; "en"
                // is not listed, so Locale.UK is used.
                if (Arrays.asList(languageCodes).contains(Locale.getDefault().getLanguage()))
                    tts.setLanguage(locales[Arrays.asList(languageCodes).indexOf(Locale.getDefault().getLanguage())]);
                else
                    tts.setLanguage(Locale.UK);
            }

            Log.d("", "status id : " + status + " success id : " + TextToSpeech.SUCCESS);
            if (status == TextToSpeech.SUCCESS) {
                // Every callback is empty, so utterance progress is ignored.
                tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                    @Override
                    public void onStart(String s) {

                    }

                    @Override
                    public void onDone(String s) {

                    }

                    @Override
                    public void onError(String s) {

                    }
                });
            }
        });

        // A JSONException here, for example an entry without finishCatName, skips the ticks and
        // the week heading and leaves the screen otherwise intact.
        try {
            TextView d1 = findViewById(outfit.planner.ideas.fashion.R.id.dayOneText);
            TextView d2 = findViewById(outfit.planner.ideas.fashion.R.id.dayTwoText);
            TextView d3 = findViewById(outfit.planner.ideas.fashion.R.id.dayThreeText);
            TextView d4 = findViewById(outfit.planner.ideas.fashion.R.id.dayFourText);
            TextView d5 = findViewById(outfit.planner.ideas.fashion.R.id.dayFiveText);
            TextView d6 = findViewById(outfit.planner.ideas.fashion.R.id.daySixText);
            TextView d7 = findViewById(outfit.planner.ideas.fashion.R.id.daySevenText);

            ImageView tick1 = findViewById(outfit.planner.ideas.fashion.R.id.dayOneTick);
            ImageView tick2 = findViewById(outfit.planner.ideas.fashion.R.id.dayTwoTick);
            ImageView tick3 = findViewById(outfit.planner.ideas.fashion.R.id.dayThreeTick);
            ImageView tick4 = findViewById(outfit.planner.ideas.fashion.R.id.dayFourTick);
            ImageView tick5 = findViewById(outfit.planner.ideas.fashion.R.id.dayFiveTick);
            ImageView tick6 = findViewById(outfit.planner.ideas.fashion.R.id.daySixTick);
            ImageView tick7 = findViewById(outfit.planner.ideas.fashion.R.id.daySevenTick);


            // The ticks and the week heading are touched only when some progress has been stored.
            if (!prefs.getString("finishedData", "").equals("")) {
                JSONArray array = new JSONArray(prefs.getString("finishedData", ""));
                int maxValue = 1;
                for (int i = 0; i < array.length(); i++) {
                    // This uses an exact name match, unlike the substring match in the saving loop
                    // above.
                    if (array.getJSONObject(i).getString("finishCatName").equals(packName)) {
                        // This keeps the largest finishDay, with a floor of 1. Example: stored
                        // days 3 and 9 give 9, 9 % 7 = 2 ticks days one and two, and
                        // (9 - 1) / 7 + 1 shows week 2; day 7 is still week 1.
                        if (array.getJSONObject(i).getInt("finishDay") + 1 > maxValue) {
                            maxValue = array.getJSONObject(i).getInt("finishDay");
                        }
                    }
                }

                // A remainder r hides the labels of days 1 to r and shows their ticks. A remainder
                // of 0 ticks all seven. Example: day 14 gives 0, a full week; day 15 gives 1, only
                // day one.
                switch (maxValue % 7) {
                    case 0:
                        d1.setVisibility(View.GONE);
                        tick1.setVisibility(View.VISIBLE);

                        d2.setVisibility(View.GONE);
                        tick2.setVisibility(View.VISIBLE);

                        d3.setVisibility(View.GONE);
                        tick3.setVisibility(View.VISIBLE);

                        d4.setVisibility(View.GONE);
                        tick4.setVisibility(View.VISIBLE);

                        d5.setVisibility(View.GONE);
                        tick5.setVisibility(View.VISIBLE);

                        d6.setVisibility(View.GONE);
                        tick6.setVisibility(View.VISIBLE);

                        d7.setVisibility(View.GONE);
                        tick7.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        d1.setVisibility(View.GONE);
                        tick1.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        d1.setVisibility(View.GONE);
                        tick1.setVisibility(View.VISIBLE);

                        d2.setVisibility(View.GONE);
                        tick2.setVisibility(View.VISIBLE);

                        break;
                    case 3:
                        d1.setVisibility(View.GONE);
                        tick1.setVisibility(View.VISIBLE);

                        d2.setVisibility(View.GONE);
                        tick2.setVisibility(View.VISIBLE);

                        d3.setVisibility(View.GONE);
                        tick3.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        d1.setVisibility(View.GONE);
                        tick1.setVisibility(View.VISIBLE);

                        d2.setVisibility(View.GONE);
                        tick2.setVisibility(View.VISIBLE);

                        d3.setVisibility(View.GONE);
                        tick3.setVisibility(View.VISIBLE);

                        d4.setVisibility(View.GONE);
                        tick4.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        d1.setVisibility(View.GONE);
                        tick1.setVisibility(View.VISIBLE);

                        d2.setVisibility(View.GONE);
                        tick2.setVisibility(View.VISIBLE);

                        d3.setVisibility(View.GONE);
                        tick3.setVisibility(View.VISIBLE);

                        d4.setVisibility(View.GONE);
                        tick4.setVisibility(View.VISIBLE);

                        d5.setVisibility(View.GONE);
                        tick5.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        d1.setVisibility(View.GONE);
                        tick1.setVisibility(View.VISIBLE);

                        d2.setVisibility(View.GONE);
                        tick2.setVisibility(View.VISIBLE);

                        d3.setVisibility(View.GONE);
                        tick3.setVisibility(View.VISIBLE);

                        d4.setVisibility(View.GONE);
                        tick4.setVisibility(View.VISIBLE);

                        d5.setVisibility(View.GONE);
                        tick5.setVisibility(View.VISIBLE);

                        d6.setVisibility(View.GONE);
                        tick6.setVisibility(View.VISIBLE);
                        break;
                }

                if (packName != null) {
                    int weekNum = (maxValue - 1) / 7;
                    weekNum += 1;
                    // This overwrites the plain pack name set earlier with the pack name plus the
                    // week number.
                    textViewPack.setText(packName + " week " + weekNum);
                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The confetti picks from these three colours.
        List<Integer> colorsList = Arrays.asList(
                ContextCompat.getColor(this, outfit.planner.ideas.fashion.R.color.pop_up_color_one),
                ContextCompat.getColor(this, outfit.planner.ideas.fashion.R.color.pop_up_color_two),
                ContextCompat.getColor(this, outfit.planner.ideas.fashion.R.color.pop_up_color_three)
        );

        // Emits 50 pieces per second for 5 seconds, about 250 pieces in all.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);


        // The relative position spans the full width along the top edge. Each piece lives 2000 ms.
        Party konfettiParty = new PartyFactory(emitterConfig)
                .colors(colorsList)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(Arrays.<Shape>asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE))
                .sizes(new Size(12, 5f, 0.2f))
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        konfettiView.start(konfettiParty);


        // The applause starts at once, and a random day-end clip starts 6300 ms later. onStop
        // stops only the day-end clip; onDestroy releases both.
        applausePlayer = MediaPlayer.create(this, outfit.planner.ideas.fashion.R.raw.applause);
        applausePlayer.start();

        // nextInt(3) returns 0, 1 or 2, so exactly one case assigns mediaPlayer.
        Random rand = new Random();

        int audioPlay = rand.nextInt(3);


        switch (audioPlay) {
            case 0:
                mediaPlayer = MediaPlayer.create(this, outfit.planner.ideas.fashion.R.raw.day_end1);
                break;
            case 1:
                mediaPlayer = MediaPlayer.create(this, outfit.planner.ideas.fashion.R.raw.day_end2);
                break;
            case 2:
                mediaPlayer = MediaPlayer.create(this, outfit.planner.ideas.fashion.R.raw.day_end3);
                break;

        }

        // A Handler built on the main thread posts to the main looper, so the delayed start runs
        // on the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The isDestroyed check keeps the clip from being started after onDestroy has
                // released the player.
                if (!isDestroyed())
                    mediaPlayer.start();
            }
        }, 6300);


    }

    /**
     * All releases share one try block, so an exception from stopping the end clip skips releasing
     * the applause and shutting down TTS.
     */
    @Override
    protected void onDestroy() {

        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
            if (applausePlayer != null)
                applausePlayer.release();
            // Shutting down frees the speech engine bound in onCreate.
            tts.shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }


    @Override
    protected void onStop() {


        try {
            if (mediaPlayer != null) {
                // A stopped MediaPlayer must be prepared again before it can restart. Nothing here
                // prepares it, so the clip does not resume when the activity returns.
                mediaPlayer.stop();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The base onStop is called after the clip has been stopped.
        super.onStop();
    }


}
