/*
 * Opens PackListActivity with an ExercisePack passed in the "pack_extra" Intent extra and checks
 * what it shows. The pack's name becomes the collapsing toolbar's title, its image URL fills the
 * header, and each exercise name becomes one row of the RecyclerView. A pack with no image and no
 * exercises shows the default tile and an empty list.
 */
package com.ixnonor.crafts.keto.you;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ixnonor.crafts.activity.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import model.ExercisePack;
import outfit.planner.ideas.fashion.R;

@RunWith(RobolectricTestRunner.class)
public class PackListActivityTest {

    private static PackListActivity open(ExercisePack pack) {
        // The pack travels only in the Intent, under the key "pack_extra".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PackListActivity.class).putExtra("pack_extra", pack);
        return Robolectric.buildActivity(PackListActivity.class, intent).setup().get();
    }

    @Test
    public void showsThePacksTitleImageAndExercises() {
        PackListActivity activity = open(new ExercisePack("Morning Stretch",
                "https://content-host.example/images/look-casual.png",
                new ArrayList<>(Arrays.asList("Neck roll", "Side bend", "Toe touch"))));
        StartApp.settle(3000);

        assertEquals("Morning Stretch", ((CollapsingToolbarLayout) activity.findViewById(R.id.collapsing_toolbar)).getTitle().toString());
        Drawable image = ((ImageView) activity.findViewById(R.id.collapsing_toolbar_bg)).getDrawable();
        // Glide replaced the placeholder tile (a shape) with the image the stand-in server sent.
        assertTrue(image instanceof BitmapDrawable);
        RecyclerView list = activity.findViewById(R.id.exercisesRecyclerView);
        // Three exercise names give three rows. getChildCount counts laid-out rows, which here is
        // every row because the list is short.
        assertEquals(3, list.getChildCount());
        // Row 1 holds the second name, so the order of the list is kept. Each row is itself a
        // TextView.
        assertEquals("Side bend", ((TextView) list.getChildAt(1)).getText().toString());
    }

    @Test
    public void packWithoutImageShowsTheDefaultTile() {
        // The image URL is null and the exercise list is empty.
        PackListActivity activity = open(new ExercisePack("Plain", null, new ArrayList<>()));
        Drawable image = ((ImageView) activity.findViewById(R.id.collapsing_toolbar_bg)).getDrawable();
        // getCreatedFromResId names the resource the drawable was inflated from, which identifies
        // the default tile.
        assertEquals(R.drawable.tile_default_diet, shadowOf(image).getCreatedFromResId());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.exercisesRecyclerView)).getAdapter().getItemCount());
    }
}
