/*
 * A two-page introduction to tracing, switched in place by the secondPageShown flag instead of by
 * separate screens. Next on page one swaps the image, the texts, the visible option layout and the
 * button label to page two and shows the Previous button, and Previous reverses those changes.
 * Next on page two records in the package-named preferences that the intro is done, opens the
 * image list and finishes, so pressing back does not return here.
 */
package com.ixnonor.crafts.drawing_overlay;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.util.Locale;

import dance.lessons.children.learning.R;

public final class TracingInfoActivity extends AppCompatActivity {
   /**
    * False while the first page is shown; every page switch updates this flag together with the
    * views.
    */
   private boolean secondPageShown;
   private ImageView imageView;
   private Button buttonNext;
   private Button previousButton;
   private LinearLayout firstSelectLayout;
   private LinearLayout secondSelectLayout;
   private TextView headingTextView;
   private TextView descriptionTextView;

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_tracing_info);
      // This is the same file the sparkles fragment reads the completion flag from.
      final SharedPreferences sharedPreferences = this.getSharedPreferences(this.getPackageName(), MODE_PRIVATE);
      this.imageView = (ImageView)this.findViewById(R.id.traceInfoImageView);
      this.buttonNext = (Button)this.findViewById(R.id.nextButton);
      this.previousButton = (Button)this.findViewById(R.id.previousButton);
      this.firstSelectLayout = (LinearLayout)this.findViewById(R.id.firstSelectLayout);
      this.secondSelectLayout = (LinearLayout)this.findViewById(R.id.secondSelectLayout);
      this.headingTextView = (TextView)this.findViewById(R.id.headingTextView);
      this.descriptionTextView = (TextView)this.findViewById(R.id.descriptionTextView);
      // Loads the first page's image; showFirstPage reloads the same drawable when the user
      // returns to page one.
      Glide.with(this).load(R.drawable.tracing_info_one).fitCenter().into(this.imageView);

      this.previousButton.setOnClickListener(new View.OnClickListener() {
         public final void onClick(View it) {
            TracingInfoActivity.showFirstPage(TracingInfoActivity.this, it);
         }
      });

      this.buttonNext.setOnClickListener(new View.OnClickListener() {
         public final void onClick(View it) {
            TracingInfoActivity.showSecondPageOrFinish(TracingInfoActivity.this, sharedPreferences, it);
         }
      });
   }

   private static final void showFirstPage(TracingInfoActivity activity, View it) {
      // Does nothing when already on the first page, so repeated Previous clicks change nothing.
      if (activity.secondPageShown) {
         // INVISIBLE hides the button but keeps its layout space.
         activity.previousButton.setVisibility(View.INVISIBLE);
         activity.buttonNext.setText(activity.getResources().getString(R.string.next));
         activity.secondPageShown = false;
         Glide.with(activity).load(R.drawable.tracing_info_one).fitCenter().into(activity.imageView);
         activity.headingTextView.setText(activity.getResources().getString(R.string.tripod));
         activity.descriptionTextView.setText(activity.getResources().getString(R.string.tripod_desc));
         activity.firstSelectLayout.setVisibility(View.VISIBLE);
         activity.secondSelectLayout.setVisibility(View.GONE);
      }

   }

   private static final void showSecondPageOrFinish(TracingInfoActivity activity, SharedPreferences sharedPreferences, View it) {
      if (activity.secondPageShown) {
         // apply writes to disk in the background, but later reads see the new value at once, so
         // the fragment's next click opens the list.
         sharedPreferences.edit().putBoolean("TracingInfoPageShown", true).apply();
         activity.startActivity(new Intent(activity, DrawingImageListActivity.class));
         // Finishing removes the intro from the back stack, so pressing back from the list does
         // not show it again.
         activity.finish();
      } else {
         activity.secondPageShown = true;
         Glide.with(activity).load(R.drawable.tracing_info_two).fitCenter().into(activity.imageView);
         String startText = activity.getResources().getString(R.string.start);
         // Lower-cases the label and capitalizes its first letter
         String label = startText.toLowerCase(Locale.ROOT);
         // Guards charAt(0) against an empty string; e.g. "START" becomes "start" and then
         // "Start".
         if (label.length() > 0) {
            char firstChar = Character.toUpperCase(label.charAt(0));
            String rest = label.substring(1);
            label = firstChar + rest;
         }

         activity.buttonNext.setText(label);
         activity.headingTextView.setText(activity.getResources().getString(R.string.canvas));
         activity.descriptionTextView.setText(activity.getResources().getString(R.string.canvas_desc));
         activity.firstSelectLayout.setVisibility(View.GONE);
         activity.secondSelectLayout.setVisibility(View.VISIBLE);
         // Previous is visible only on page two; showFirstPage hides it again with INVISIBLE.
         activity.previousButton.setVisibility(View.VISIBLE);
      }

   }
}
