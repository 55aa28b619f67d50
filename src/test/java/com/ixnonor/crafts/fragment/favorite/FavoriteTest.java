/*
 * Exercises FavoriteActivity against rows written straight into the favorites table of
 * FavoritesDatabase. store inserts the rows, open builds the activity and runs its queued work,
 * and tap lays out the list, clicks one card and returns the intent that click started. The tests
 * cover how a stored code is split into a video code and a category, and which player page that
 * picks. They also cover the grid versus single-column layout, the empty state, and the offline
 * dialog that holds back the list until a retry finds a network. Rows stay in the database across
 * activities within one test, so later opens see earlier stores.
 */
package com.ixnonor.crafts.fragment.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.SecondMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import id.FavoritesDatabase;
import outfit.planner.ideas.fashion.R;

@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {

    /**
     * Each code gets a title and channel built from it, so the extras checked later can be traced
     * back; for "xyz" they are "Title xyz" and "Channel xyz".
     */
    private static void store(String... codes) {
        FavoritesDatabase db = new FavoritesDatabase(RuntimeEnvironment.getApplication());
        for (String code : codes) {
            ContentValues row = new ContentValues();
            row.put("code", code);
            row.put("title", "Title " + code);
            row.put("channel", "Channel " + code);
            row.put("thumbnail", "https://content-host.example/images/hqdefault.jpg");
            db.getWritableDatabase().insert("favorites", null, row);
        }
        db.close();
    }

    public static FavoriteActivity open() {
        FavoriteActivity a = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        // Runs whatever the activity posted to the main looper during setup, so loading has
        // finished before the list is checked.
        ShadowLooper.idleMainLooper();
        return a;
    }

    public static Intent tap(FavoriteActivity a, int position) {
        RecyclerView list = a.findViewById(R.id.favoriteRecyclerView);
        // One exact spec for both width and height gives a 1080-pixel square, enough to lay out
        // the first rows. findViewHolderForAdapterPosition returns null for a position with no
        // laid-out holder, and the click would then throw.
        int w = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
        list.measure(w, w);
        list.layout(0, 0, 1080, 1080);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.favoriteCardView).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void storedFavouritesAreListedAndOpenThePlayer() {
        // "abc_shortsVideo_news" splits at its marker into code "abc" and category "news", while
        // "xyz" has no marker. Two rows make the list a two-span grid.
        store("abc_shortsVideo_news", "xyz");
        FavoriteActivity a = open();
        RecyclerView list = a.findViewById(R.id.favoriteRecyclerView);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.noDataLayout).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());

        Intent i = tap(a, 0);
        assertEquals(SecondMainActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getBooleanExtra("playerShortsFavfragment", false));
        assertEquals("abc", i.getStringExtra("code"));
        assertEquals("news", i.getStringExtra("category"));
        // Title and channel are passed whole; only the code is split.
        assertEquals("Title abc_shortsVideo_news", i.getStringExtra("title"));
        assertEquals("Channel abc_shortsVideo_news", i.getStringExtra("channel"));

        // the player opens on the shorts page with that code and category
        SecondMainActivity player = Robolectric.buildActivity(SecondMainActivity.class, i).setup().get();
        // The player puts the code and category into the URL argument of its web view destination.
        String url = player.navController.getBackStackEntry(R.id.webViewFragment).getArguments().getString("url");
        assertTrue(url, url.endsWith("playVertical.html?code=abc&category=news"));
    }

    @Test
    public void codesWithoutACategoryOpenThePlainPlayer() {
        // An empty part after the marker counts as no category. "abc_shortsVideo_" opens the plain
        // player with code "abc" and no category extra, the same page that a code without the
        // marker, such as "xyz", opens.
        store("abc_shortsVideo_", "xyz");
        FavoriteActivity a = open();
        Intent i = tap(a, 0);
        assertTrue(i.getBooleanExtra("playerfragment", false));
        assertEquals("abc", i.getStringExtra("code"));
        assertNull(i.getStringExtra("category"));
        i = tap(a, 1);
        assertTrue(i.getBooleanExtra("playerfragment", false));
        assertEquals("xyz", i.getStringExtra("code"));
    }

    @Test
    public void oneFavouriteTakesTheFullWidthAndNoneShowsTheEmptyState() {
        // Opened before anything is stored, so the table has no rows.
        FavoriteActivity empty = open();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.noDataLayout).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.favoriteRecyclerView).getVisibility());

        store("xyz");
        RecyclerView list = open().findViewById(R.id.favoriteRecyclerView);
        assertEquals(View.VISIBLE, list.getVisibility());
        // With a single row the layout manager is not a GridLayoutManager, so the card takes the
        // full width.
        assertTrue(!(list.getLayoutManager() instanceof GridLayoutManager));
    }

    @Test
    public void offlineDialogRetriesUntilOnlineOrCancelled() {
        store("xyz");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the connection can be restored later in the test.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        FavoriteActivity a = open();
        RecyclerView list = a.findViewById(R.id.favoriteRecyclerView);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No connection", shadowOf(dialog).getTitle().toString());
        // While offline the adapter is never set, so the list stays empty behind the dialog.
        assertNull(list.getAdapter());

        // Retrying while still offline shows a new dialog, which is why the latest dialog is
        // fetched again.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != dialog && again.isShowing());
        assertNull(list.getAdapter());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Once the network is back, retry sets the adapter with the one stored row.
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getItemCount());

        shadowOf(cm).setActiveNetworkInfo(null);
        FavoriteActivity b = open();
        // Cancel on the offline dialog finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(b.isFinishing());
    }
}
