/*
 * Hosts the AI chat screen: the activity inflates its layout and places a new AiChatFragment in
 * the ai_fragment_container view.
 */
package com.ixnonor.crafts.fragment.newAI;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ai.AiChatFragment;

import dance.lessons.children.learning.R;

public final class NewAIActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_aiactivity);

        // Skipped on recreation, because the fragment manager restores the existing chat fragment
        // with its state, and replacing it would start a fresh one.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.ai_fragment_container, new AiChatFragment());
            fragmentTransaction.commit();
        }
    }
}
