/*
 * Hosts the settings screen by inflating the activity layout and placing a new SettingsFragment
 * into that layout's settings container.
 */
package com.ixnonor.crafts.fragment.settings;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must contain the settings container id used below, because the replace
        // transaction needs that view to exist when it runs.
        setContentView(dance.lessons.children.learning.R.layout.activity_settings);

        // Create and show the SettingsFragment
        SettingsFragment settingsFragment = new SettingsFragment();

        // Put the fragment into its container
        getSupportFragmentManager()
                .beginTransaction()
                .replace(dance.lessons.children.learning.R.id.fragment_container_settings, settingsFragment)
                .commit();
    }
}
