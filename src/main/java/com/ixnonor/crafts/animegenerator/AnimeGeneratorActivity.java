/*
 * Sets activity_anime_generator as its content and adds no logic, so everything it shows comes
 * from that layout.
 */
package com.ixnonor.crafts.animegenerator;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import dance.lessons.children.learning.R;

/** Image generation screen: the code only opens it; no generator service is named. */
public class AnimeGeneratorActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anime_generator);
    }
}
