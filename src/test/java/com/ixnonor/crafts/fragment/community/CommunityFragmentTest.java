/*
 * Checks that CommunityActivity asks a signed-out user to sign in. A deep link handed to
 * MainActivity leads to CommunityActivity, whose sign-in popup starts NewLoginActivity. Once that
 * login finishes, FirebaseAuth holds a user and the popup stays hidden on resume. A second test
 * checks that backing out of the popup closes the activity. FirebaseAuth's shared instance keeps
 * the signed-in user across tests, so it is signed out after each one.
 */
package com.ixnonor.crafts.fragment.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.fragment.newAI.NewLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import login.LoginPopupDialog;
import outfit.planner.ideas.fashion.R;

@RunWith(RobolectricTestRunner.class)
public class CommunityFragmentTest {

    @After
    public void tearDown() {
        // Signs out after each test so the next one starts with no current user, the state in
        // which the popup appears.
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void hotAndNewLinkOpensCommunityWhoseSignInSignsTheUserIn() {
        Intent link = new Intent().putExtra("link", "https://deeplinks.example/hotAndNew");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        Intent next;
        // MainActivity may start several activities from the link. This drains them until
        // CommunityActivity turns up, and leaves next null if it never does.
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (next != null && !CommunityActivity.class.getName().equals(next.getComponent().getClassName()));
        assertNotNull(next);

        ActivityController<CommunityActivity> c = Robolectric.buildActivity(CommunityActivity.class, next).setup();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof LoginPopupDialog);
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.signInButton).performClick();
        Intent signIn = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(NewLoginActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals("signIn", signIn.getStringExtra("dataAction"));

        // Pausing hides the popup while the login screen runs. The resume at the end then checks
        // that it does not come back once a user exists.
        c.pause();
        assertFalse(popup.isShowing());
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class, signIn).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(login.isFinishing());
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        c.resume();
        // signed in now: the popup stays away
        assertFalse(popup.isShowing());
    }

    @Test
    public void backOnThePopupLeavesCommunity() {
        CommunityActivity a = Robolectric.buildActivity(CommunityActivity.class).setup().get();
        Dialog popup = ShadowDialog.getLatestDialog();
        // Back on the dialog finishes the whole activity, not just the popup.
        popup.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
