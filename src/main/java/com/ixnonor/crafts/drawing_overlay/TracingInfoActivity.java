package com.ixnonor.crafts.drawing_overlay;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.Locale;

import dance.lessons.children.learning.R;

/**
 * Two-page intro. Finishing the second page records that it has been seen, then opens the image
 * list.
 */
public final class TracingInfoActivity extends AppCompatActivity {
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
      // The same file SparklesFragment reads to decide whether to skip this intro.
      final SharedPreferences sharedPreferences = this.getSharedPreferences(this.getPackageName(), 0);
      this.imageView = (ImageView)this.findViewById(R.id.traceInfoImageView);
      this.buttonNext = (Button)this.findViewById(R.id.nextButton);
      this.previousButton = (Button)this.findViewById(R.id.previousButton);
      this.firstSelectLayout = (LinearLayout)this.findViewById(R.id.firstSelectLayout);
      this.secondSelectLayout = (LinearLayout)this.findViewById(R.id.secondSelectLayout);
      this.headingTextView = (TextView)this.findViewById(R.id.headingTextView);
      this.descriptionTextView = (TextView)this.findViewById(R.id.descriptionTextView);
      RequestBuilder<Drawable> requestBuilder = (RequestBuilder)Glide.with(this).load(R.drawable.tracing_info_one).fitCenter();
      requestBuilder.into(this.imageView);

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

   /**
    * Does nothing on the first page; from the second page it restores the first page's image,
    * texts and option layout.
    */
   private static final void showFirstPage(TracingInfoActivity this$0, View it) {
      if (this$0.secondPageShown) {
         // 4 is INVISIBLE, which hides the button but keeps its layout space. 8 below is GONE and
         // 0 is VISIBLE.
         this$0.previousButton.setVisibility(4);
         this$0.buttonNext.setText(this$0.getResources().getString(R.string.next));
         this$0.secondPageShown = false;
         RequestBuilder<Drawable> requestBuilder = (RequestBuilder)Glide.with(this$0).load(R.drawable.tracing_info_one).fitCenter();
         requestBuilder.into(this$0.imageView);
         this$0.headingTextView.setText(this$0.getResources().getString(R.string.tripod));
         this$0.descriptionTextView.setText(this$0.getResources().getString(R.string.tripod_desc));
         this$0.firstSelectLayout.setVisibility(0);
         this$0.secondSelectLayout.setVisibility(8);
      }

   }

   /**
    * The first press shows page two; the second press leaves for the image list.
    */
   private static final void showSecondPageOrFinish(TracingInfoActivity this$0, SharedPreferences sharedPreferences, View it) {
      if (this$0.secondPageShown) {
         // Written before leaving so later visits skip the intro. apply() stores the value
         // asynchronously.
         sharedPreferences.edit().putBoolean("TracingInfoPageShown", true).apply();
         this$0.startActivity(new Intent(this$0, DrawingImageListActivity.class));
         // Finished so that Back from the list does not return to the intro.
         this$0.finish();
      } else {
         this$0.secondPageShown = true;
         RequestBuilder<Drawable> requestBuilder = (RequestBuilder)Glide.with(this$0).load(R.drawable.tracing_info_two).fitCenter();
         requestBuilder.into(this$0.imageView);
         String startText = this$0.getResources().getString(R.string.start);
         // Lower-cases the label and capitalizes its first letter
         String label = startText.toLowerCase(Locale.ROOT);
         // Guards charAt(0) against an empty string. Example: "START" becomes "Start". Locale.ROOT
         // keeps the result independent of the device language.
         if (label.length() > 0) {
            char firstChar = Character.toUpperCase(label.charAt(0));
            String rest = label.substring(1);
            label = firstChar + rest;
         }

         this$0.buttonNext.setText(label);
         this$0.headingTextView.setText(this$0.getResources().getString(R.string.canvas));
         this$0.descriptionTextView.setText(this$0.getResources().getString(R.string.canvas_desc));
         this$0.firstSelectLayout.setVisibility(8);
         this$0.secondSelectLayout.setVisibility(0);
         this$0.previousButton.setVisibility(0);
      }

   }
}
