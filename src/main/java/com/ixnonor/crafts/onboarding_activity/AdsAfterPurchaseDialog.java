/*
 * A full-width popup with one continue button, optionally tied to a parent AdsDialog and a dismiss
 * callback. Creation makes the window background transparent, inflates the layout, sets a minimum
 * width from the constructor's width and logs a "shown" analytics event tagged with the stored
 * language. Continue marks the popup as shown in the app's private preferences, dismisses the
 * parent, calls the callback, closes this dialog and logs a second event. Attaching a dismiss
 * listener writes the same preference flag.
 */
package com.ixnonor.crafts.onboarding_activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.firebase.analytics.FirebaseAnalytics;

import outfit.planner.ideas.fashion.R;

public class AdsAfterPurchaseDialog extends Dialog {

    Activity activity;
    /**
     * Width in pixels, from which 120 is subtracted to give the layout's minimum width.
     */
    int width;
    AdsDialog.OnDismissCallback dismissListener = null;
    AdsDialog parentDialog = null;
    public AdsAfterPurchaseDialog(Context context, Activity activity, int width, AdsDialog.OnDismissCallback dismissListener, AdsDialog parentDialog) {
        super(context);
        this.activity = activity;
        this.width = width;
        // Null arguments leave both fields at null, and the click handler checks each one before
        // using it.
        if(dismissListener != null)
            this.dismissListener = dismissListener;
        if(parentDialog != null)
            this.parentDialog = parentDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A transparent window background lets the layout's own shape show in place of the
            // default dialog frame.
            this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        setContentView(R.layout.popup_after_ads);
        // Full width, height wrapping the content. Set after setContentView, whose decor setup
        // resets a floating window to wrap content.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        try {
            // The minimum width is the passed width less 120 pixels, so 1080 gives 960; a missing
            // view only prints a stack trace.
            this.findViewById(R.id.mainLayoutDialog).setMinimumWidth(width - 120);
        } catch (Exception ex){
            ex.printStackTrace();
        }

        //Analytics Code - AdsAfterPurchasePopup shown
        try {
            Bundle bundle = new Bundle();
            // The language falls back to "en" when no "languageset" value is stored.
            bundle.putString("language", getContext().getSharedPreferences(getContext().getPackageName(),
                    Context.MODE_PRIVATE).getString("languageset", "en"));
            FirebaseAnalytics.getInstance(getContext()).logEvent("AdsAfterPurchasePopupShown", bundle);
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        Button continueBtn = findViewById(R.id.buttonAction);
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    SharedPreferences prefs = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
                    // The flag is stored before the parent closes and the callback runs; an
                    // exception here skips those steps but not the dismiss below.
                    prefs.edit().putBoolean("adsFinishPopupShown", true).apply();
                    if(parentDialog != null)
                        parentDialog.dismiss();
                    if(dismissListener !=null)
                        dismissListener.onDismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // This call sits outside the try, so the dialog closes even if the preference
                // write or the callback fails.
                dismiss();

                // Analytics - AdsAfterPurchaseContinue
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("language", getContext().getSharedPreferences(getContext().getPackageName(),
                            Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(getContext()).logEvent("AdsAfterPurchaseContinue", bundle);
                } catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        });


    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        try {
            SharedPreferences prefs = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
            prefs.edit().putBoolean("adsFinishPopupShown", true).apply();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
