/*
 * Shows the end-of-lesson screen: onCreate fills the title and the lesson and chapter counts from
 * the package-named SharedPreferences, starts an applause sound and sets up text-to-speech in a
 * locale chosen from the device language. The Done card and the back button both return to
 * MainActivity with the same intent. The Share card runs shareScreenshot, which captures
 * finishLayout with captureView, writes it as a JPEG into the external cache and offers it through
 * a chooser. onStop and onDestroy stop and free the sound and speech resources created in
 * onCreate.
 */
package com.ixnonor.crafts.diet_list;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.ixnonor.crafts.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Locale;

import nl.dionsegijn.konfetti.xml.KonfettiView;

import outfit.planner.ideas.fashion.R;

public class LessonFinishActivity extends AppCompatActivity {

    KonfettiView konfettiView;
    SharedPreferences prefs;
    TextToSpeech textToSpeech;

    String[] languageCodes;
    Locale[] languageLocales;
    MediaPlayer applausePlayer;
    String emptyText = "";
    TextView lessonTitleView;
    RelativeLayout finishLayout;
    CardView doneCardView, shareCardView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // languageCodes and languageLocales are parallel arrays: the index of the device language
        // in the first picks the locale in the second, so both must keep the same length and
        // order.
        this.languageCodes = new String[]{"fr","de","es","it","pt","id","tr","th","ru","ja"};
        this.languageLocales = new Locale[]{Locale.FRENCH,Locale.GERMAN,Locale.US,Locale.ITALIAN,Locale.US,Locale.US,Locale.US,Locale.US,Locale.UK,Locale.JAPANESE};
        this.applausePlayer = null;

        // The window calls sit in their own try so a failure there still lets the layout inflate;
        // the light status bar flag gives the status bar dark icons.
        try {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.exercise_status));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_lesson_finish);

        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);

        TextView chaptersCountTxt = findViewById(R.id.caloriesBurned);
        TextView lessonsLabelTxt = findViewById(R.id.minTotal);

        TextView lessonsCountTxt = findViewById(R.id.totalWorkoutTime);

        lessonTitleView = findViewById(R.id.textViewLesson);
        lessonTitleView.setText(prefs.getString("currentPlanName", ""));

        finishLayout = findViewById(R.id.finishLayout);
        doneCardView = findViewById(R.id.doneCardView);
        shareCardView = findViewById(R.id.shareCardView);

        // Concatenating with "" hands setText a String; an int would select the overload that
        // treats it as a string resource id.
        lessonsCountTxt.setText("" + prefs.getInt("lessonsCount", 0));
        chaptersCountTxt.setText("" + prefs.getInt("chaptersCount", 0));


        LinearLayout chaptersLayout = findViewById(R.id.totalCalorieLayout);
        LinearLayout lessonsLayout = findViewById(R.id.totalTimeLayout);

        doneCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(LessonFinishActivity.this, MainActivity.class);
                    intent.putExtra("fromLessonFinish", "fromLessonFinish");
                    // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity in the task has
                    // every activity above it finished, this one included, and receives the intent
                    // through onNewIntent instead of being recreated.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        shareCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareScreenshot();
            }
        });


        konfettiView = findViewById(R.id.viewKonfetti);

        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                try {
                    // A device language missing from languageCodes, such as English, falls back to
                    // Locale.UK.
                    if (Arrays.asList(LessonFinishActivity.this.languageCodes).contains(Locale.getDefault().getLanguage())) {
                        textToSpeech.setLanguage(LessonFinishActivity.this.languageLocales[Arrays.asList(LessonFinishActivity.this.languageCodes).indexOf(Locale.getDefault().getLanguage())]);
                    } else {
                        textToSpeech.setLanguage(Locale.UK);
                    }
                    Log.d("", "status id : "+status+" success id : "+TextToSpeech.SUCCESS);
                    // The progress listener is attached only after a successful init, and its
                    // callbacks do nothing.
                    if (status == TextToSpeech.SUCCESS) {
                        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                            public void onDone(String str) {
                            }

                            public void onError(String str) {
                            }

                            public void onStart(String str) {
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Applause plays once per creation; it is stopped in onStop and released in onDestroy.
        applausePlayer = MediaPlayer.create(LessonFinishActivity.this, R.raw.applause);
        applausePlayer.start();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never simply finishes this screen; it leads
        // to MainActivity exactly as the Done card does.
        try {
            Intent intent = new Intent(LessonFinishActivity.this, MainActivity.class);
            intent.putExtra("fromLessonFinish", "fromLessonFinish");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void shareScreenshot() {
        try {
            // The buttons are hidden so they stay out of the captured image; INVISIBLE keeps their
            // space, so the rest of the layout is drawn where the user sees it.
            doneCardView.setVisibility(View.INVISIBLE);
            shareCardView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bitmap bitmap;
        try {
            bitmap = captureView(finishLayout);
            // The image goes to a my_images folder in the external cache under one fixed name, so
            // each share overwrites the previous file.
            File imagePath = new File(getExternalCacheDir(), "my_images/");
            imagePath.mkdirs();
            File file = new File(imagePath, "Image_123.jpg");
            FileOutputStream fOut = new FileOutputStream(file);
            try {
                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                }
                fOut.flush();
                fOut.close();
                // The false argument makes the file readable by every user, not only its owner.
                file.setReadable(true, false);
                Log.d("shareimage", "bitmap set");
            } catch (Exception e) {
                Log.d("shareimage", "bitmap error " + e.getMessage());
                e.printStackTrace();
            }


            try {
                // The message joins take_a_look_at, app_name2 and link_start with spaces, then
                // appends the package name directly after link_start.
                String shareText = getResources().getString(R.string.take_a_look_at) + " "
                        + getResources().getString(R.string.app_name2) + " "
                        + getResources().getString(R.string.link_start);
                shareText = shareText + getPackageName();

                // The authority must match a declared FileProvider; otherwise getUriForFile throws
                // IllegalArgumentException, which the outer catch swallows, so no chooser opens.
                Uri sharedImageUri = FileProvider.getUriForFile(this, getPackageName() + ".my.package.name.provider", file);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, sharedImageUri);
                startActivity(Intent.createChooser(intent, "Share via"));

            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // This runs after every inner and outer catch, so the buttons come back even when
        // capturing or sharing fails.
        try {
            doneCardView.setVisibility(View.VISIBLE);
            shareCardView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Renders the view into a new ARGB_8888 bitmap of its current size; a view not yet laid out
     * has zero width or height, and createBitmap then throws.
     */
    public static Bitmap captureView(View view) {
        Bitmap finalBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finalBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            // Without a background the canvas is filled white first, so areas the view leaves
            // transparent come out white rather than black in the JPEG, which has no alpha.
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return finalBitmap;
    }

    @Override
    protected void onDestroy() {
        try {
            if (applausePlayer != null) {
                applausePlayer.stop();
                // After release the player must not be touched again; shutdown likewise frees the
                // speech engine.
                applausePlayer.release();
            }
            textToSpeech.shutdown();
        } catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        try {
            // Only stop is called here; a stopped MediaPlayer cannot play again without prepare,
            // so the applause does not resume when the user returns to this screen.
            if (applausePlayer != null) {
                applausePlayer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }
}
