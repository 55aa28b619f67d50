/*
 * Collects sign-up details from a form, checks the email and user name, and posts a small set of
 * body parameters through Ion; the screen closes once that request completes without error.
 * onCreate binds every input view to a field and wires the button to submitSignup, which calls
 * validateForm first and sends only when it returns true. The sign-up button is disabled while a
 * request is pending and is re-enabled by the validation-failure path or by the request callback.
 */
package com.ixnonor.crafts.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.koushikdutta.async.future.FutureCallback;
import outfit.planner.ideas.fashion.R;
import com.koushikdutta.ion.Ion;

public class SignupActivity extends AppCompatActivity {
    /**
     * categoryRequest holds the trimmed user name that is sent to the server. fullName joins the
     * first and last name with one space, so "Ana" and "Lee" give "Ana Lee". Both are overwritten
     * on each submit.
     */
    String categoryRequest, fullName;
    EditText userNameInput, firstNameInput, lastNameInput, addressInput, emailInput, mobileInput, passwordInput, reEnterPasswordInput;
    Button signupButton;
    TextView loginLink;

   /**
    * Called when validation fails. It re-enables the button so the user can correct the form and
    * tap again. The message is the same whichever field failed.
    */
   public void showLoginFailed() {

            Toast.makeText(getBaseContext(), "Login failed", Toast.LENGTH_LONG).show();
            signupButton.setEnabled(true);
        }

    public void submitSignup () {



            // Validation runs before the button is disabled, so a rejected form leaves the button
            // usable.
            if (!validateForm()) {
                showLoginFailed();
                return;
            }

            // The button stays disabled until the request callback re-enables it, which blocks a
            // second submit while one is pending.
            signupButton.setEnabled(false);

        String firstName = firstNameInput.getText().toString().trim();
        String lastName = lastNameInput.getText().toString().trim();
        String userName = userNameInput.getText().toString().trim();
        String address = addressInput.getText().toString().trim();
        String email = emailInput.getText().toString().trim();
        String mobile = mobileInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        String reEnterPassword = reEnterPasswordInput.getText().toString().trim();

        categoryRequest = userName;
        fullName = firstName + " " + lastName;

        // Ion's setBodyParameters takes a map from names to lists of values, so each single value
        // is wrapped in a one-element list. The body is built from the keys action, email,
        // categoryRequest (the user name), newsletter and appname.
        Map<String, List<String>> post = new HashMap<>();

        post.put("action", Arrays.asList("signup"));
        post.put("email", Arrays.asList(email));
        post.put("categoryRequest", Arrays.asList(categoryRequest));

                                // The checkbox is looked up at submit time rather than in
                                // onCreate. Its state is sent as the string "1" when checked and
                                // "0" otherwise.
                                CheckBox checkBox=findViewById(R.id.checkbox_verify);
                                boolean checked = checkBox.isChecked();

                                if(checked)
                                {
                                    post.put("newsletter", Arrays.asList("1"));
                                }
                                else
                                {
                                    post.put("newsletter", Arrays.asList("0"));
                                }


                        post.put("appname", Arrays.asList(this.getPackageName()));
                        // Send Request

                        Ion.with(this.getApplicationContext())
                                .load("POST", "https://backend.example/otherapps/videoFeeds/makeup_json.php")
                                .setHeader("bolton", getString(R.string.colour))
                                .setBodyParameters(post)
                                .asJsonObject()
                                .setCallback(new FutureCallback<JsonObject>() {

                                    // Runs on success and on failure alike. A failed request keeps
                                    // the screen open and says so; otherwise the screen closes.
                                    @Override
                                    public void onCompleted(Exception e, JsonObject result) {

                                        // The button is re-enabled before the error check, so it
                                        // becomes usable again whether the request failed or
                                        // succeeded.
                                        try {

                                            signupButton.setEnabled(true);

                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }

                                        // Because asJsonObject parses the body, a response that is
                                        // not valid JSON also arrives here as a non-null e. On
                                        // success, result is never inspected.
                                        if (e != null) {
                                            Toast.makeText(SignupActivity.this, R.string.signup_failed, Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        try {
                                            finish();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                });
        }



    /**
     * Only the email and the user name are checked. Both checks always run, so every failing field
     * shows its own error at once. For example, an empty email and an empty user name set both
     * errors and return false. Fixing the email on the next attempt clears its error through
     * setError(null).
     */
    public boolean validateForm()
    {
        boolean valid = true;

        String userName = userNameInput.getText().toString().trim();
        String firstName = firstNameInput.getText().toString();
        String secondName = lastNameInput.getText().toString();
        String address = addressInput.getText().toString();
        String email = emailInput.getText().toString().trim();
        String phone = mobileInput.getText().toString();
        String password = passwordInput.getText().toString();
        String checkPassword = reEnterPasswordInput.getText().toString();

        // The email is trimmed here as in submitSignup, so surrounding spaces are allowed.
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailInput.setError("enter a valid email address");
            valid = false;
        } else {
            emailInput.setError(null);
        }

        // The user name is trimmed, so input made only of spaces counts as empty.
        if (userName.isEmpty()) {
            userNameInput.setError("Cannot be empty");
            valid = false;
        } else {
            userNameInput.setError(null);
        }

        return valid;
    }

    /**
     * Every view is bound to its field before the button is wired, because submitSignup and
     * validateForm read these fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);




        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_signup);

        userNameInput = findViewById(R.id.user_name);

        firstNameInput = findViewById(R.id.input_name);
        lastNameInput = findViewById(R.id.input_second_name);
        addressInput = findViewById(R.id.input_address);
        emailInput = findViewById(R.id.input_email);
        mobileInput = findViewById(R.id.input_mobile);
        passwordInput = findViewById(R.id.input_password);
        reEnterPasswordInput = findViewById(R.id.input_reEnterPassword);

        signupButton = findViewById(R.id.btn_signup);
        loginLink = findViewById(R.id.link_login);

        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSignup();
            }
        });


    }

}
