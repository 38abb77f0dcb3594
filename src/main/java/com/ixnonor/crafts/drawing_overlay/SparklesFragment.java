/*
 * Offers two choices on one screen: one opens the image generator activity and the other opens the
 * tracing flow. The drawing choice checks a flag in the preferences file named after the package,
 * the same file the intro pages write to when they finish. Only after that flag is set does the
 * drawing choice go straight to the image list.
 */
package com.ixnonor.crafts.drawing_overlay;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.ixnonor.crafts.animegenerator.AnimeGeneratorActivity;

import dance.lessons.children.learning.R;

public final class SparklesFragment extends Fragment {
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_sparkles, container, false);
   }

   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      LinearLayout imageGenerateLayout = (LinearLayout)view.findViewById(R.id.imageGenerateLayout);
      LinearLayout imageDrawingLayout = (LinearLayout)view.findViewById(R.id.imageDrawingLayout);
      Context context = this.getContext();
      final SharedPreferences sharedPreferences;
      if (context != null) {
         Context packageContext = this.getContext();
         // The preferences are read once, when the view is created, and the drawing listener keeps
         // them.
         sharedPreferences = context.getSharedPreferences(packageContext != null ? packageContext.getPackageName() : null, Context.MODE_PRIVATE);
      } else {
         // When getContext() returns null, there are no preferences, so the drawing choice always opens the
         // intro pages.
         sharedPreferences = null;
      }
      imageGenerateLayout.setOnClickListener(new View.OnClickListener() {
         public final void onClick(View v) {
            SparklesFragment.onImageGenerateClicked(SparklesFragment.this, v);
         }
      });
      imageDrawingLayout.setOnClickListener(new View.OnClickListener() {
         public final void onClick(View v) {
            SparklesFragment.onImageDrawingClicked(sharedPreferences, SparklesFragment.this, v);
         }
      });
   }

   private static final void onImageGenerateClicked(SparklesFragment fragment, View v) {
      // requireContext is called at click time, when the fragment is attached.
      fragment.startActivity(new Intent(fragment.requireContext(), AnimeGeneratorActivity.class));
   }

   private static final void onImageDrawingClicked(SharedPreferences sharedPreferences, SparklesFragment fragment, View v) {
      // The info pages are shown only until they have been completed once
      boolean isInfoPageShown = sharedPreferences != null && sharedPreferences.getBoolean("TracingInfoPageShown", false);
      // On the first visit the flag is false, so the intro opens; once its last page sets the
      // flag, later clicks open the image list directly.
      fragment.startActivity(isInfoPageShown ? new Intent(fragment.requireContext(), DrawingImageListActivity.class) : new Intent(fragment.requireContext(), TracingInfoActivity.class));
   }
}
