/*
 * Shows the recipe screen by inflating its layout in onCreate; the activity keeps no state and
 * wires no views itself.
 */
package com.ixnonor.crafts.keto.recipe;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import outfit.planner.ideas.fashion.R;

public class RecipeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe);
    }
}
