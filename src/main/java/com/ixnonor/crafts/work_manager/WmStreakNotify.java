/*
 * Runs as a WorkManager job that posts notification 103, titled with the app name and carrying the
 * streak text; tapping it opens MainActivity with the home-page deep link as its "link" extra. The
 * job reports success once the post call returns.
 */
package com.ixnonor.crafts.work_manager;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.onboarding_activity.oneTime.sendNotification;

import outfit.planner.ideas.fashion.R;

// Streak reminder; the "/homePage" link opens the streak tracker.
public class WmStreakNotify extends Worker {

    public WmStreakNotify(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        // The application context is used because a worker has no activity; it builds both the
        // intent and the strings.
        Context context = getApplicationContext();
        Intent open = new Intent(context, MainActivity.class);
        open.putExtra("link", "deeplinks.example/homePage");
        sendNotification.post(context, 103, context.getString(R.string.app_name), context.getString(R.string.streak_notify), open);
        return Result.success();
    }
}
