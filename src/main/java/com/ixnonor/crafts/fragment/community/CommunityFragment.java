package com.ixnonor.crafts.fragment.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.ixnonor.crafts.fragment.newAI.NewLoginActivity;

import login.LoginPopupDialog;
import outfit.planner.ideas.fashion.R;

/**
 * The hot and new tab. While nobody is signed in it shows LoginPopupDialog, whose button calls
 * signIn().
 */
public class CommunityFragment extends Fragment {
    LoginPopupDialog loginPopupDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_community, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            if (loginPopupDialog == null) {
                loginPopupDialog = new LoginPopupDialog(requireContext(), requireActivity(), getResources().getDisplayMetrics().widthPixels, this);
            }
            loginPopupDialog.show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The popup is not cancelable, so it must not stay over other tabs or screens.
        if (loginPopupDialog != null) {
            loginPopupDialog.dismiss();
        }
    }

    public void signIn() {
        Intent intent = new Intent(getContext(), NewLoginActivity.class);
        intent.putExtra("dataAction", "signIn");
        startActivity(intent);
    }
}
