/*
 * Shows one exercise pack, passed in the launching Intent, as a collapsing toolbar with the pack
 * title and image above a vertical list of its exercises. onCreate reads the pack and a premium
 * flag from the extras, styles the toolbar, loads the header image with Glide and hands the pack's
 * exercise list to ExerciseAdapter. The start button is hidden at creation but still gets a click
 * handler. That handler saves a value to the app's private preferences, gives a short vibration
 * and opens the onboarding screen when the pack has exercises and the flag reads "true".
 */
package com.ixnonor.crafts.keto.you;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import adapter.ExerciseAdapter;
import model.ExercisePack;
import outfit.planner.ideas.fashion.R;

public class PackListActivity extends AppCompatActivity {

    /**
     * Private preferences file named after the package; the start button writes the dateClicked
     * value here.
     */
    SharedPreferences prefs;

    /** The pack. */
    ExercisePack pack;

    /** The exercises list. */
    RecyclerView exercisesList;

    /**
     * The "itemPremium" extra in onCreate overwrites the default "true", and the field becomes
     * null when that extra is absent.
     */
    String isPremium = "true";

    String fallbackText = "";

    /**
     * Saved under the "dateClicked" key each time the start button is pressed.
     */
    int dateClicked = 0;

    /** The toolbar layout. */
    CollapsingToolbarLayout toolbarLayout;

    /** The toolbar background. */
    ImageView toolbarBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pack_details);
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        // The pack arrives as a Serializable extra, and the toolbar, image and list steps all read
        // from it.
        pack = (ExercisePack) getIntent().getSerializableExtra("pack_extra");

        isPremium = getIntent().getStringExtra("itemPremium");

        Button startButton = findViewById(R.id.startButton);

        toolbarLayout = findViewById(R.id.collapsing_toolbar);
        toolbarBackground = findViewById(R.id.collapsing_toolbar_bg);

        // Title and fonts are set inside a try block, so a missing pack or font leaves the toolbar
        // unstyled and the screen keeps loading.
        try {
            toolbarLayout.setTitle(pack.getTitle());
            toolbarLayout.setExpandedTitleTypeface(ResourcesCompat.getFont(this, R.font.roboto_regular));
            toolbarLayout.setCollapsedTitleTypeface(ResourcesCompat.getFont(this, R.font.roboto_regular));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A null image uses the default tile directly; otherwise Glide shows that tile as a
            // placeholder while the image loads.
            if (pack.getImage() != null) {
                Glide.with(this)
                        .load(pack.getImage())
                        .placeholder(R.drawable.tile_default_diet)
                        .into(toolbarBackground);
            } else {
                toolbarBackground.setImageResource(R.drawable.tile_default_diet);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The button is hidden from the start, so the handler below runs only if the button is
        // later made visible.
        startButton.setVisibility(View.GONE);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    prefs.edit().putInt("dateClicked", dateClicked).apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    // API 26 and above take a VibrationEffect; older releases use the millisecond
                    // overload; both vibrate for 35 ms.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        if (vibrator != null) {
                            vibrator.vibrate(VibrationEffect.createOneShot(35, VibrationEffect.DEFAULT_AMPLITUDE));
                        }
                    } else {
                        // deprecated in API 26
                        if (vibrator != null) {
                            vibrator.vibrate(35);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
        try {
          // Onboarding opens only for a pack with at least one exercise and a flag exactly equal
          // to "true"; a null flag throws here, the outer catch logs it, and nothing opens.
          if (pack.getExercises().size() > 0) {
            if (isPremium.equals("true")) {
              try {
                Intent intent = new Intent(PackListActivity.this, OnBoardingMainActivity.class);
                intent.putExtra("fromCardView", "fromCardView");
                PackListActivity.this.startActivity(intent);
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });

        exercisesList = findViewById(R.id.exercisesRecyclerView);
        // Keeps up to 20 off-screen rows bound, so scrolling back to them needs no rebinding.
        exercisesList.setItemViewCacheSize(20);
        exercisesList.setDrawingCacheEnabled(true);
        exercisesList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        exercisesList.setLayoutManager(layoutManager);

        // The adapter receives the pack's exercise list directly, with this activity as its
        // context.
        ExerciseAdapter adapter = new ExerciseAdapter(this, pack.getExercises());
        exercisesList.setAdapter(adapter);
    }
}
