/*
 * Hosts the favorites screen: sets a container layout and, on every creation, places a new
 * Favorite fragment into it, replacing any fragment already there.
 */
package com.ixnonor.crafts.fragment.favorite;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class FavoriteActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(outfit.planner.ideas.fashion.R.layout.activity_favorite);
        Favorite favorite = new Favorite();
        getSupportFragmentManager().beginTransaction().replace(outfit.planner.ideas.fashion.R.id.fragment_container_favs, favorite).commit();
    }
}
