/*
 * Shows a popup asking the user to sign in; its button hands the sign-in to the CommunityFragment
 * passed in. Back presses are passed on to the given activity. The popup's minimum width is
 * derived from the width given to the constructor.
 */
package login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixnonor.crafts.fragment.community.CommunityFragment;

import outfit.planner.ideas.fashion.R;

public class LoginPopupDialog extends Dialog {
    CommunityFragment fragment;
    Activity activity;
    int width;
    public LoginPopupDialog(@NonNull Context context, Activity activity, int width, CommunityFragment fragment) {
        super(context);
        this.activity = activity;
        this.width = width;
        this.fragment = fragment;
        // Neither cancel path closes the popup, so it stays open until it is dismissed from code.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Forwards the back press to the host activity after the dialog's own handling.
        activity.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A transparent window lets the layout's own background show instead of the default
            // dialog frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.login_popup);

        try {
            LinearLayout mainLayoutDialog = findViewById(R.id.mainLayoutDialog);
            // Leaves 120 px of margin: a width of 1080 gives a minimum of 960.
            mainLayoutDialog.setMinimumWidth(width - 120);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView signInButton = findViewById(R.id.signInButton);

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is not dismissed here.
                fragment.signIn();
            }
        });
    }
}
