package com.ixnonor.crafts.work_manager;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.onboarding_activity.oneTime.sendNotification;

import outfit.planner.ideas.fashion.R;

// Evening premium reminder; MainActivity opens the premium offer for "fromCardNotifyPremium".
public class WmPremiumlNotify extends Worker {

    public WmPremiumlNotify(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        Intent open = new Intent(context, MainActivity.class);
        open.putExtra("fromCardView", "fromCardNotifyPremium");
        sendNotification.post(context, 102, context.getString(R.string.discovered_premium), context.getString(R.string.get_it_now), open);
        return Result.success();
    }
}
