/*
 * Hosts a DietListFragment, replacing whatever sits in R.id.fragment_container of
 * activity_course_select, so that layout must contain a view with that id.
 */
package com.ixnonor.crafts.diet_list;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import outfit.planner.ideas.fashion.R;

public class CourseSelectActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_select);

        DietListFragment dietListFragment = new DietListFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, dietListFragment).commit();
    }
}
