package com.ixnonor.crafts.work_manager;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.onboarding_activity.oneTime.sendNotification;

import outfit.planner.ideas.fashion.R;

// Morning premium reminder; MainActivity logs it as opened from the premium notification.
public class WmPremiumNewNotify extends Worker {

    public WmPremiumNewNotify(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        Intent open = new Intent(context, MainActivity.class);
        open.putExtra("fromEnterPremiumHome", true);
        sendNotification.post(context, 101, context.getString(R.string.get_gold), context.getString(R.string.and_all_other_premium_features), open);
        return Result.success();
    }
}
