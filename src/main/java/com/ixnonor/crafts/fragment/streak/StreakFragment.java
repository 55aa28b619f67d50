package com.ixnonor.crafts.fragment.streak;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import outfit.planner.ideas.fashion.R;

/** The streak tracker: the days with a video watched, counted by CookbookWebViewFragment. */
public class StreakFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_streak, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        int count = requireContext().getSharedPreferences(requireContext().getPackageName(), Context.MODE_PRIVATE).getInt("VideoStreakCount", 0);
        ((TextView) requireView().findViewById(R.id.streakCount)).setText(String.valueOf(count));
    }
}
