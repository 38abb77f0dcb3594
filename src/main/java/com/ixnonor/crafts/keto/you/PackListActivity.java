/*
 * Shows one pack passed in through the launching intent: its title and image fill a collapsing
 * toolbar and its exercises fill a vertical list. The pack and a premium flag are read from intent
 * extras once in onCreate and kept in fields that the start button's click handler reads later.
 * Each setup step runs in its own try block, so when one step fails, for example because the pack
 * is missing, the error is printed and the remaining steps still run.
 */
package com.ixnonor.crafts.keto.you;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import java.util.ArrayList;

import adapters.PackAdapter;
import dance.lessons.children.learning.R;
import model.Pack;

public class PackListActivity extends AppCompatActivity {


    /**
     * Opened on the preferences file named after the package; the click handler writes dateClicked
     * into it.
     */
    SharedPreferences preferences;

    RecyclerView exercisesRecycler;

    Pack pack;

    /**
     * Compared against the string "true"; onCreate overwrites this default with the itemPremium
     * extra, which is null when the extra is absent.
     */
    String itemPremium = "true";

    CollapsingToolbarLayout collapsingToolbar;

    ImageView toolbarImage;

    String placeholder = "";

    /**
     * Stays 0 in this class; the click handler stores it under the dateClicked key.
     */
    int dateClicked = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pack_details);

        preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        // getSerializableExtra returns null when the pack_extra key is missing; the later steps
        // that dereference pack sit inside try blocks, or check for null as the adapter setup
        // does.
        pack = (Pack) getIntent().getSerializableExtra("pack_extra");
        itemPremium = getIntent().getStringExtra("itemPremium");

        Button startButton = (Button) findViewById(R.id.startButton);
        collapsingToolbar = (CollapsingToolbarLayout)
                findViewById(R.id.collapsing_toolbar);
        toolbarImage = (ImageView) findViewById(R.id.collapsing_toolbar_bg);

        try {
            collapsingToolbar.setTitle(pack.getTitle());
            collapsingToolbar.setExpandedTitleTypeface(ResourcesCompat.getFont(this, R.font.roboto_regular));
            collapsingToolbar.setCollapsedTitleTypeface(ResourcesCompat.getFont(this, R.font.roboto_regular));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // A non-null image is loaded asynchronously by Glide, with the default diet tile shown
            // until it arrives; a null image uses that tile directly.
            if (pack.getImage() != null) {
                Glide.with(this).load(pack.getImage())
                        .placeholder(R.drawable.tile_default_diet).into(toolbarImage);
            } else {
                toolbarImage.setImageResource(R.drawable.tile_default_diet);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        startButton.setVisibility(View.GONE);

        startButton.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View view) {

                                               try {
                                                   // Saving, vibrating and navigating each get their
                                                   // own try, so a failure in one step does not stop
                                                   // the next.
                                                   preferences.edit().putInt("dateClicked", dateClicked).apply();
                                               } catch (Exception ex) {
                                                   ex.printStackTrace();
                                               }

                                               try {
                                                   Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                                   // Android 8.0 (API 26) and later take a
                                                   // VibrationEffect, and older versions use the plain
                                                   // millisecond overload; both give a 35 ms buzz at
                                                   // default strength.
                                                   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                       if (v != null) {
                                                           v.vibrate(VibrationEffect.createOneShot(35, VibrationEffect.DEFAULT_AMPLITUDE));
                                                       }
                                                   } else {
                                                       if (v != null) {
                                                           v.vibrate(35);
                                                       }
                                                   }
                                               } catch (Exception e) {
                                                   e.printStackTrace();
                                               }

                                               try {
                                                   // Onboarding opens only when the pack has at least
                                                   // one exercise and the premium flag equals "true";
                                                   // otherwise the click only saves and vibrates.
                                                   if (pack.getExercises().size() > 0) {
                                                       if (itemPremium.equals("true")) {
                                                           try {
                                                               Intent DietIntent = new Intent(PackListActivity.this, OnBoardingMainActivity.class);
                                                               DietIntent.putExtra("fromCardView", "fromCardView");
                                                               startActivity(DietIntent);
                                                           } catch (Exception ex) {
                                                               ex.printStackTrace();
                                                           }
                                                       }
                                                   }
                                               } catch (Exception ex) {
                                                   ex.printStackTrace();
                                               }
                                           }
                                       }
        );

        exercisesRecycler = findViewById(R.id.exercisesRecyclerView);

        // Keeps up to 20 off-screen item views ready, so scrolling back to them does not need a
        // rebind.
        exercisesRecycler.setItemViewCacheSize(20);
        exercisesRecycler.setDrawingCacheEnabled(true);
        exercisesRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        exercisesRecycler.setLayoutManager(llm);

        // The adapter receives the pack's own exercise list, or an empty one without a pack.
        PackAdapter adapter = new PackAdapter(this, pack != null ? pack.getExercises() : new ArrayList<>());

        exercisesRecycler.setAdapter(adapter);
    }



}
