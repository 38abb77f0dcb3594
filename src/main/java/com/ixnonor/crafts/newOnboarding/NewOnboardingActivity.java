/*
 * Lists the pref_plans entries and finishes after one is tapped, so leaving by back stores
 * nothing.
 */
package com.ixnonor.crafts.newOnboarding;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import dance.lessons.children.learning.R;

/**
 * The preferences page (the settings open it with openPage "changePref"): the chosen dance style is saved
 * in "prefsPlan", which the home page passes on.
 */
public class NewOnboardingActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_screen);
        String[] plans = getResources().getStringArray(R.array.pref_plans);
        ListView list = findViewById(R.id.choiceList);
        // A row's position equals its index in plans, which the click handler relies on.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, plans));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The stored value is the entry's text, not its index, so rewording an entry in
            // pref_plans changes what gets saved for it.
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("prefsPlan", plans[position]).apply();
            finish();
        });
    }
}
