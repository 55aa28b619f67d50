package com.ixnonor.crafts.onboarding_activity;

import android.app.Dialog;
import android.content.Context;

/** Parent of AdsAfterPurchaseDialog, which dismisses it and then calls the callback. */
public class AdsDialog extends Dialog {

    public interface OnDismissCallback {
        void onDismiss();
    }

    public AdsDialog(Context context) {
        super(context);
    }
}
