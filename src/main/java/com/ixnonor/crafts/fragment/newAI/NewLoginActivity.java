package com.ixnonor.crafts.fragment.newAI;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;

/**
 * Signs in ("dataAction" = "signIn") or out ("signOut") and finishes with RESULT_OK and "status" =
 * "signInSuccess" / "signOutSuccess"; a failed sign-in finishes without a result.
 */
public class NewLoginActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ("signOut".equals(getIntent().getStringExtra("dataAction"))) {
            FirebaseAuth.getInstance().signOut();
            finishWith("signOutSuccess");
        } else {
            FirebaseAuth.getInstance().signInAnonymously().addOnCompleteListener(this, task -> {
                if (task.isSuccessful()) {
                    finishWith("signInSuccess");
                } else {
                    finish();
                }
            });
        }
    }

    private void finishWith(String status) {
        setResult(RESULT_OK, new Intent().putExtra("status", status));
        finish();
    }
}
