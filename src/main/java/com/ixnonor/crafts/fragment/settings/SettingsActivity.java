/*
 * Shows the settings screen by inflating the activity layout and placing a new SettingsFragment
 * into its container view.
 */
package com.ixnonor.crafts.fragment.settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(outfit.planner.ideas.fashion.R.layout.activity_settings);

        SettingsFragment settingsFragment = new SettingsFragment();
        // No savedInstanceState check here, so after recreation this fresh fragment replaces any
        // restored one in the container.
        getSupportFragmentManager().beginTransaction().replace(outfit.planner.ideas.fashion.R.id.fragment_container_settings, settingsFragment).commit();
    }
}
