/*
 * Hosts one Favorite fragment: sets the favorites layout and replaces the container's content with
 * a new Favorite in a single committed transaction on every onCreate.
 */
package com.ixnonor.crafts.fragment.favorite;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import dance.lessons.children.learning.R;

public class FavoriteActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);

        Favorite favorite = new Favorite();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_favs, favorite)
                .commit();

    }
}
