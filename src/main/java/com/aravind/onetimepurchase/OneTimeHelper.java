package com.aravind.onetimepurchase;

import android.app.Activity;

/** Hands the host's listeners to the next PremiumOneTime screen. */
public class OneTimeHelper {
    static PremiumOneTime.NotifyListener notifyListener;
    static OneTimeCallbacks.ContextListener contextListener;

    public void start(String packageName, PremiumOneTime.NotifyListener notifyListener, Activity activity, OneTimeCallbacks.ContextListener contextListener) {
        OneTimeHelper.notifyListener = notifyListener;
        OneTimeHelper.contextListener = contextListener;
    }
}
