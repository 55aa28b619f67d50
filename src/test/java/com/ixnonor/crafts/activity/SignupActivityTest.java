/*
 * Drives SignupActivity by filling the email and name fields by id and tapping the sign-up button.
 * Each test then checks the result through the button's enabled state, the activity's finishing
 * flag, the latest toast, field errors and the lines a stub server appends to
 * target/stub-server/signups.txt. Network answers arrive off the main thread, so the tests poll
 * StartApp.settle in 250 ms steps, at most 40 times (about 10 s), until the expected state
 * appears. The success test finds its own line by a random user name, so lines left by earlier
 * runs never match.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.koushikdutta.ion.Ion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import outfit.planner.ideas.fashion.R;

@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {
    // the backend stand-in appends each accepted sign-up form here
    private static final File SIGNUPS = new File("target/stub-server/signups.txt");

    /**
     * Returns the whole log, or an empty string when the server has not written it yet, so a
     * before-and-after comparison also works on a fresh run.
     */
    private static String signups() throws Exception {
        return SIGNUPS.exists() ? new String(Files.readAllBytes(SIGNUPS.toPath()), "UTF-8") : "";
    }

    private static void type(SignupActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void formIsPostedAndTheScreenCloses() throws Exception {
        String user = "u" + UUID.randomUUID().toString().substring(0, 8);
        SignupActivity a = Robolectric.buildActivity(SignupActivity.class).setup().get();
        type(a, R.id.input_email, user + "@mail.example");
        type(a, R.id.user_name, " Winter coats ");
        a.findViewById(R.id.checkbox_verify).performClick();
        a.findViewById(R.id.btn_signup).performClick();
        // The button is disabled as soon as the request starts, before any answer has arrived.
        assertFalse(a.findViewById(R.id.btn_signup).isEnabled());
        for (int k = 0; k < 40 && !a.isFinishing(); k++) {
            StartApp.settle(250);
        }
        assertTrue(a.isFinishing());
        String line = null;
        // The form is URL-encoded, so '@' appears as %40 and a space as '+'; if several lines
        // match, the last one is kept.
        for (String l : signups().split("\n")) {
            if (l.contains("email=" + user + "%40mail.example")) line = l;
        }
        assertNotNull("posted to the backend stand-in", line);
        // The leading space of " Winter coats " is not part of the posted value, because
        // "=+Winter" would not match.
        assertTrue(line, line.contains("categoryRequest=Winter+coats"));
        // Clicking the verify checkbox is what sends newsletter=1.
        assertTrue(line, line.contains("newsletter=1"));
        assertTrue(line, line.contains("appname=outfit.planner.ideas.fashion"));
    }

    @Test
    public void aFailedRequestKeepsTheScreenOpenAndSaysSo() throws Exception {
        SignupActivity a = Robolectric.buildActivity(SignupActivity.class).setup().get();
        // Ion's secure requests now go through this proxy, so the sign-up call fails; the finally
        // block removes the proxy so later tests on the same default Ion instance are not
        // affected.
        Ion.getDefault(a).configure().proxySecure("127.0.0.1", 9);  // the network drops: nothing listens there
        try {
            type(a, R.id.input_email, "b@mail.example");
            type(a, R.id.user_name, "Scarves");
            a.findViewById(R.id.btn_signup).performClick();
            // On failure the button is enabled again, so this loop waits for that instead of for
            // the activity to finish.
            for (int k = 0; k < 40 && !a.findViewById(R.id.btn_signup).isEnabled(); k++) {
                StartApp.settle(250);
            }
            assertTrue(a.findViewById(R.id.btn_signup).isEnabled());
            assertFalse(a.isFinishing());
            assertEquals("Sign-up failed. Please try again.", ShadowToast.getTextOfLatestToast());
        } finally {
            Ion.getDefault(a).configure().disableSecureProxy();
        }
    }

    @Test
    public void invalidFieldsShowTheirErrorsAndPostNothing() throws Exception {
        // Read before anything is clicked, so the final comparison shows that nothing was
        // appended.
        String before = signups();
        SignupActivity a = Robolectric.buildActivity(SignupActivity.class).setup().get();
        EditText email = a.findViewById(R.id.input_email);
        EditText name = a.findViewById(R.id.user_name);
        type(a, R.id.input_email, "not-an-address");
        // A name made only of spaces counts as empty.
        type(a, R.id.user_name, "   ");
        a.findViewById(R.id.btn_signup).performClick();
        assertEquals("enter a valid email address", email.getError().toString());
        assertEquals("Cannot be empty", name.getError().toString());
        // Invalid input shows this toast and leaves the button enabled, because no request starts.
        assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
        assertTrue(a.findViewById(R.id.btn_signup).isEnabled());

        // a fixed field loses its error; spaces around the address are allowed
        type(a, R.id.input_email, " a@mail.example ");
        a.findViewById(R.id.btn_signup).performClick();
        assertNull(email.getError());
        assertEquals("Cannot be empty", name.getError().toString());
        assertFalse(a.isFinishing());
        // Gives any request that might have been sent time to reach the server before the log is
        // compared.
        StartApp.settle(500);
        assertEquals(before, signups());
    }
}
