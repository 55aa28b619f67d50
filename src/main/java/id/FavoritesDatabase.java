/*
 * Stores favourites in a SQLite table keyed by video code, created on first open at schema version
 * 1. addFavorite writes through a writable handle. getFavorites reads every row back into
 * FavoriteItem objects in the order the cursor returns them.
 */
package id;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixnonor.crafts.others.FavoriteItem;

import java.util.ArrayList;

/** The saved favourites: one row per video code with its title, channel and thumbnail URL. */
public class FavoritesDatabase extends SQLiteOpenHelper {

    public FavoritesDatabase(Context context) {
        super(context, "favorites.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // code is the primary key, so each code can have only one row.
        db.execSQL("CREATE TABLE favorites (code TEXT PRIMARY KEY, title TEXT, channel TEXT, thumbnail TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // only version 1 exists
    }

    public void addFavorite(String code, String title, String channel, String thumbnailUrl) {
        // INSERT OR REPLACE makes re-adding a code overwrite its title, channel and thumbnail
        // instead of failing on the key; the bound arguments keep the values out of the SQL text.
        getWritableDatabase().execSQL("INSERT OR REPLACE INTO favorites (code, title, channel, thumbnail) VALUES (?, ?, ?, ?)",
                new Object[]{code, title, channel, thumbnailUrl});
    }

    public ArrayList<FavoriteItem> getFavorites() {
        ArrayList<FavoriteItem> favorites = new ArrayList<>();
        // With no selection or order, all rows come back in whatever order SQLite returns; the
        // column indexes 0 to 3 below follow this projection.
        Cursor cursor = getReadableDatabase().query("favorites", new String[]{"code", "title", "channel", "thumbnail"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            favorites.add(new FavoriteItem(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
        }
        cursor.close();
        return favorites;
    }
}
