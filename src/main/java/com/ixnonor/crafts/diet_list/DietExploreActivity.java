package com.ixnonor.crafts.diet_list;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import outfit.planner.ideas.fashion.R;

/**
 * Shows a DietListFragment, so activity_diet_explore has to contain a view with the id
 * R.id.fragment_container.
 */
public class DietExploreActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diet_explore);

        DietListFragment dietListFragment = new DietListFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, dietListFragment).commit();
    }
}
