/*
 * Seeds the favourites list as a JSON array of image URLs under animeImageFavorites, opens
 * AnimeFavoriteActivity and checks the grid it builds. The checks cover the heading, the span
 * count of the GridLayoutManager and, after StartApp.settle lets image loads finish, that each
 * cell and the background hold decoded bitmaps.
 */
package com.ixnonor.crafts.animegenerator.favorite;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import outfit.planner.ideas.fashion.R;

@RunWith(RobolectricTestRunner.class)
public class AnimeFavoriteActivityTest {

    private static AnimeFavoriteActivity open(String favorites) {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the value is stored before the activity is built and
        // reads it.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putString("animeImageFavorites", favorites).commit();
        return Robolectric.buildActivity(AnimeFavoriteActivity.class).setup().get();
    }

    private static int columns(AnimeFavoriteActivity activity) {
        return ((GridLayoutManager) ((RecyclerView) activity.findViewById(R.id.recyclerView)).getLayoutManager()).getSpanCount();
    }

    @Test
    public void showsStoredFavouritesInTwoColumnsOverTheBlurredBackground() {
        AnimeFavoriteActivity activity = open("[\"https://content-host.example/images/look-evening.png\","
                + "\"https://content-host.example/images/look-office.png\"]");
        StartApp.settle(3000);

        assertEquals("Favorites", ((TextView) activity.findViewById(R.id.tvHeading)).getText().toString());
        assertEquals(2, columns(activity));
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        // Each stored URL produces one laid-out cell, two here.
        assertEquals(2, grid.getChildCount());
        for (int i = 0; i < 2; i++) {
            assertTrue(((ImageView) grid.getChildAt(i)).getDrawable() instanceof BitmapDrawable);
        }
        // The background image is also a decoded bitmap once loading completes.
        assertTrue(((ImageView) activity.findViewById(R.id.bgImageView)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void aSingleFavouriteFillsTheWidthAndNoneKeepsTwoColumns() {
        // One favourite gives a single full-width column, and an empty array still gives two.
        assertEquals(1, columns(open("[\"https://content-host.example/images/palette.png\"]")));
        assertEquals(2, columns(open("[]")));
    }
}
