/*
 * Shows the user's saved anime image favorites in a grid over a blurred background. onCreate
 * decodes a background image from the assets through loadBitmapFromAssets and hands it to Glide.
 * It then reads the favorites as a JSON array of strings from the package-named SharedPreferences
 * and passes that list to AnimeFavoriteAdapter. Any throwable from onCreate leaves through
 * rethrowUnchecked unchanged.
 */
package com.ixnonor.crafts.animegenerator.favorite;

import adapters.AnimeFavoriteAdapter;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import jp.wasabeef.glide.transformations.BlurTransformation;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import outfit.planner.ideas.fashion.R;

public final class AnimeFavoriteActivity extends AppCompatActivity {
    /**
     * Returns null instead of throwing when the asset cannot be opened, and BitmapFactory also
     * yields null for undecodable data, so callers must check the result.
     */
    private final Bitmap loadBitmapFromAssets(String fileName) {
        Bitmap bitmap = null;
        // Open the asset and get the input stream, closed again after decoding
        try (InputStream inputStream = getAssets().open(fileName)) {

            // Decode the input stream into a Bitmap
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try{super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_anime_favorite);

            TextView heading = findViewById(R.id.tvHeading);
            RecyclerView recyclerView = findViewById(R.id.recyclerView);
            ImageView bgImageView = findViewById(R.id.bgImageView);

            // Load the image as a Bitmap
            try {
                Bitmap backgroundBitmap = loadBitmapFromAssets("ai-anime-art-web/anime-aiart-images/image-gen-bg.png");
                if(backgroundBitmap !=null) {
                    // Both caches are turned off, so each creation blurs afresh;
                    // BlurTransformation takes a radius of 25 and downsamples by 3 before
                    // blurring.
                    Glide.with(this)
                            .load(backgroundBitmap)
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .transform(new BlurTransformation(25, 3))
                            .into(bgImageView);
                }
            } catch (Exception e){
                e.printStackTrace();
            }

            heading.setText("Favorites");

            SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            // A missing key falls back to "[]", an empty list; text that is not a JSON array makes
            // the constructor throw JSONException, ending onCreate through the outer catch.
            String animeFavoritesJsonString = sharedPreferences.getString("animeImageFavorites", "[]");
            JSONArray animeFavoritesJsonArray = new JSONArray(animeFavoritesJsonString);

            List<String> favoritesLists = new ArrayList<>();
            for (int i = 0; i < animeFavoritesJsonArray.length(); i++) {
                favoritesLists.add(animeFavoritesJsonArray.getString(i));
            }

            // A single favorite gets one full-width column; any other count, zero included, gets
            // two, so five favorites fill three rows with the last half empty.
            int spanCount = favoritesLists.size() == 1 ? 1 : 2;


            recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
            AnimeFavoriteAdapter adapter = new AnimeFavoriteAdapter(favoritesLists, this);
            recyclerView.setAdapter(adapter);
        }
        catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    // Rethrows checked exceptions such as JSONException without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Because T is erased, the cast does nothing at run time and the original throwable
        // propagates unwrapped; the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
