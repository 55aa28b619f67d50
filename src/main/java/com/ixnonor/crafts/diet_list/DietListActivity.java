/*
 * Hosts a DietListFragment inside activity_diet_list, replacing the contents of
 * R.id.fragment_container_diet on each creation, so that layout must provide that container.
 */
package com.ixnonor.crafts.diet_list;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import outfit.planner.ideas.fashion.R;

public class DietListActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diet_list);
        DietListFragment dietListFragment = new DietListFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_diet, dietListFragment).commit();
    }
}
