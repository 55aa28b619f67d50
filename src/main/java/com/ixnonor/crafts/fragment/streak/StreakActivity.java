/*
 * Hosts the streak screen: it inflates the activity layout, then puts a new StreakFragment into
 * its container with one replace transaction committed during creation.
 */
package com.ixnonor.crafts.fragment.streak;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import outfit.planner.ideas.fashion.R;

public final class StreakActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_streak);
    StreakFragment streakFragment = new StreakFragment();
    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_streak, streakFragment).commit();
  }
}
