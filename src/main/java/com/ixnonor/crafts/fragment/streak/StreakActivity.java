/*
 * Hosts a single StreakFragment: the activity inflates its layout, then places a new fragment in
 * the streak container.
 */
package com.ixnonor.crafts.fragment.streak;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import dance.lessons.children.learning.R;
import app.streak.StreakFragment;

public final class StreakActivity extends AppCompatActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_streak);

    StreakFragment streakFragment = new StreakFragment();
    // replace removes any fragment the container already holds before it adds this one.
    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_streak, streakFragment).commit();
  }
}
