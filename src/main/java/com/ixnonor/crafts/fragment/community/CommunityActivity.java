/*
 * Hosts CommunityFragment in community_container and nothing else.
 */
package com.ixnonor.crafts.fragment.community;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import dance.lessons.children.learning.R;

/** "New & Hot" on its own screen (the hotAndNew push link): it hosts CommunityFragment. */
public class CommunityActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community);
        // After recreation, the fragment manager restores the fragment itself; replacing it again
        // would create a second instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.community_container, new CommunityFragment()).commit();
        }
    }
}
