/*
 * Shows the recipe screen by inflating its layout; no views are looked up or bound here, so all
 * content comes from the layout itself.
 */
package com.ixnonor.crafts.keto.recipe;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import dance.lessons.children.learning.R;

public class RecipeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe);
    }
}
