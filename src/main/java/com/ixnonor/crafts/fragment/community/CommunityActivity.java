package com.ixnonor.crafts.fragment.community;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import outfit.planner.ideas.fashion.R;

/**
 * Hosts CommunityFragment; opened by the /hotAndNew deep link.
 */
public class CommunityActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_community, new CommunityFragment()).commit();
    }
}
