/*
 * Collects sign-up details, checks the email and user name, and sends them as a form-encoded POST
 * through Ion when both pass. A button click calls submitSignup, which runs validateForm first. A
 * rejected form goes straight to onSignupFailed. A valid one disables the button, builds the
 * parameter map and hands it to the asynchronous request, whose callback enables the button again
 * and then either reports failure or closes the screen. Every method reads views bound in
 * onCreate, so onCreate must run first.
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
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import dance.lessons.children.learning.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sign-up screen. It posts a request built from the email, the user name and the newsletter
 * checkbox, and closes when the request succeeds.
 */
public class SignupActivity extends AppCompatActivity {
    EditText userName;
    EditText firstName;
    EditText lastName;
    EditText address;
    EditText email;
    EditText mobile;
    EditText password;
    EditText confirmPassword;
    Button signupButton;
    TextView loginLink;

    /**
     * Set in submitSignup from the trimmed first and last names joined by one space, so "Ana" and
     * "Lee" give "Ana Lee", and two empty fields still leave the single space.
     */
    String fullName;
    /**
     * Holds the trimmed user name, the same value sent as categoryRequest.
     */
    String category;

    /**
     * Called when validateForm rejects the form or the request fails. The button is enabled
     * again, and the screen stays open with the form.
     */
    public void onSignupFailed() {
        Toast.makeText(getBaseContext(), "Sign-up failed", Toast.LENGTH_LONG).show();
        signupButton.setEnabled(true);
    }
    public void submitSignup() {

        if (!validateForm()) {
            onSignupFailed();
            return;
        }

        // Disabled before the request goes out so another click cannot send a second sign-up while
        // this one is pending; both outcomes of the callback enable it again.
        signupButton.setEnabled(false);

        String fname = firstName.getText().toString().trim();
        String lname = lastName.getText().toString().trim();
        String uname = userName.getText().toString().trim();
        String add = address.getText().toString().trim();
        String mail = email.getText().toString().trim();
        String mob = mobile.getText().toString().trim();
        String pswd = password.getText().toString().trim();
        String re_pswd = confirmPassword.getText().toString().trim();


        category = uname;
        fullName = fname +" "+ lname;

        // Each value is wrapped in a one-element list because Ion's setBodyParameters takes a map
        // from names to value lists and sends them form-encoded.
        Map<String, List<String>> parameters = new HashMap<String, List<String>>();
        parameters.put("action", Arrays.asList("signup"));
        parameters.put("email", Arrays.asList(mail));
        parameters.put("categoryRequest", Arrays.asList(uname));
        // The checkbox is looked up on each submit rather than kept in a field; checked sends
        // newsletter=1, unchecked sends 0.
        if(((CheckBox)findViewById(R.id.checkbox_verify)).isChecked())
            parameters.put("newsletter", Arrays.asList("1"));
        else
            parameters.put("newsletter", Arrays.asList("0"));

        parameters.put("appname", Arrays.asList(getPackageName()));


        Ion
                .with(getApplicationContext())
                .load("POST", getString(R.string.server_url) + "otherapps/videoFeeds/makeup_json.php")
                .setHeader("bolton",getString(R.string.colour))
                .setBodyParameters(parameters).asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {

                        try {
                            // Enabled before the error check so the button works again on either
                            // outcome; an exception here is only logged, so the result below is
                            // still handled.
                            signupButton.setEnabled(true);
                        }catch (Exception ex){
                            ex.printStackTrace();}

                        // Only a non-null exception counts as failure; on success the JSON body is
                        // not inspected and the screen simply closes.
                        if (e != null) {
                            onSignupFailed();
                            return;
                        }
                        try {
                            finish();

                        }catch (Exception ex){
                            ex.printStackTrace();
                        }

                    }
                });
    }
    public boolean validateForm() {
        boolean valid = true;

        String uname = userName.getText().toString().trim();
        String fname = firstName.getText().toString();
        String lname = lastName.getText().toString();
        String add = address.getText().toString();
        String mail = email.getText().toString();
        String mob = mobile.getText().toString();
        String pswd = password.getText().toString();
        String re_pswd = confirmPassword.getText().toString();

        if (mail.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(mail).matches()) {
            email.setError("enter a valid email address");
            valid = false;
        } else {
            email.setError(null);
        }
        if (uname.isEmpty()) {
            userName.setError("Cannot be empty");
            valid = false;
        } else {
            userName.setError(null);
        }
        return valid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        userName = (EditText) findViewById(R.id.user_name);
        firstName = (EditText) findViewById(R.id.input_name);
        lastName = (EditText) findViewById(R.id.input_second_name);
        address = (EditText) findViewById(R.id.input_address);
        email = (EditText) findViewById(R.id.input_email);
        mobile = (EditText) findViewById(R.id.input_mobile);
        password = (EditText) findViewById(R.id.input_password);
        confirmPassword = (EditText) findViewById(R.id.input_reEnterPassword);
        signupButton = (Button) findViewById(R.id.btn_signup);
        loginLink = (TextView) findViewById(R.id.link_login);
        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSignup();
            }
        });
    }
}
