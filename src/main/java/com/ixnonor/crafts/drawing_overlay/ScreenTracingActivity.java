/*
 * Shows a picture from a content URI as a movable, scalable, semi-transparent overlay for tracing,
 * with a bottom panel of opacity and zoom sliders. onCreate wires the views, decodes the image and
 * sets the slider listeners, while onTouchEvent drags the overlay by adding finger movement to
 * translation offsets. A shared locked flag stops both dragging and zooming but leaves opacity
 * adjustable. The panel's collapsed position is measured once after layout, and the arrow toggle
 * then uses it to slide the panel down or back up.
 */
package com.ixnonor.crafts.drawing_overlay;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import dance.lessons.children.learning.R;

public final class ScreenTracingActivity extends AppCompatActivity {
   private ImageView overlayImageView;
   private ImageView lockImageView;
   private SeekBar opacitySeekBar;
   private SeekBar zoomSeekBar;
   private LinearLayout seekbarLayout;
   private Animation popdownAnimation;
   private Animation popupAnimation;
   private ImageView arrowImageView;
   /**
    * When true, touches are ignored and the zoom slider is disabled, but opacity can still be
    * changed.
    */
   private boolean locked;
   /**
    * The panel starts expanded, and every toggle flips this flag.
    */
   private boolean seekbarExpanded = true;
   private float seekbarStartY;
   /**
    * Absolute Y the panel slides to when collapsed; it stays zero until the posted measurement
    * runs.
    */
   private float maxSeekbarTranslation;
   private float touchStartX;
   private float touchStartY;
   /**
    * Running totals of drag distance, applied as the overlay's translation.
    */
   private float offsetX;
   private float offsetY;
   private float scale = 1.0F;
   private Bitmap finalBitmap;

   /**
    * Computes the collapsed target so that only bottomMarginPx of the panel stays on screen: with
    * a 300 px panel and a 112 px margin, the later translation is 300 - 112 = 188 px down.
    */
   private static final void initSeekbarPosition(ScreenTracingActivity activity, float bottomMarginPx) {
      activity.seekbarStartY = activity.seekbarLayout.getY();
      activity.maxSeekbarTranslation = activity.seekbarStartY + (float)activity.seekbarLayout.getHeight() - bottomMarginPx;
   }

   private static final void onArrowClicked(ScreenTracingActivity activity, View it) {
      activity.toggleSeekbar();
   }

   private final void toggleSeekbar() {
      if (this.seekbarExpanded) {
         this.seekbarLayout.startAnimation(this.popdownAnimation);
         // Translation is relative to the laid-out position, so subtracting the start Y turns the
         // absolute target into an offset; expanding again animates back to 0.
         ObjectAnimator animator = ObjectAnimator.ofFloat(this.seekbarLayout, "translationY", new float[]{this.maxSeekbarTranslation - this.seekbarStartY});
         animator.setDuration(200L);
         animator.start();
         this.arrowImageView.animate().rotation(270.0F).setDuration(200L).start();
      } else {
         this.seekbarLayout.startAnimation(this.popupAnimation);
         ObjectAnimator animator = ObjectAnimator.ofFloat(this.seekbarLayout, "translationY", new float[]{0.0F});
         animator.setDuration(200L);
         animator.start();
         this.arrowImageView.animate().rotation(90.0F).setDuration(200L).start();
      }

      // The flag is flipped after the animations start, so the branch above reads the state from
      // before this click.
      this.seekbarExpanded = !this.seekbarExpanded;
   }

   /**
    * Toggles the lock and shows it in the icon and in the zoom slider's enabled state; the drag
    * check in onTouchEvent reads the same flag.
    */
   private static final void onLockClicked(ScreenTracingActivity activity, View it) {
      if (activity.locked) {
         activity.locked = false;
         activity.lockImageView.setImageResource(R.drawable.lock_keyhole_open);
         activity.zoomSeekBar.setEnabled(true);
      } else {
         activity.locked = true;
         activity.lockImageView.setImageResource(R.drawable.lock_keyhole);
         activity.zoomSeekBar.setEnabled(false);
      }

   }

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_screen_tracing);
      this.overlayImageView = (ImageView)this.findViewById(R.id.overlay_image);
      this.lockImageView = (ImageView)this.findViewById(R.id.lockImageView);
      this.seekbarLayout = (LinearLayout)this.findViewById(R.id.seekbarLayout);
      this.opacitySeekBar = (SeekBar)this.findViewById(R.id.opacity_seekbar);
      this.zoomSeekBar = (SeekBar)this.findViewById(R.id.zoom_seekbar);
      this.arrowImageView = (ImageView)this.findViewById(R.id.arrowImageView);
      this.popupAnimation = AnimationUtils.loadAnimation(this, R.anim.popup_animation);
      this.popdownAnimation = AnimationUtils.loadAnimation(this, R.anim.popdown_animation);
      // Converts 56 dp to pixels for the current screen density, e.g. 112 px at density 2.
      final float marginPx = (float)56 * this.getResources().getDisplayMetrics().density;
      // Deferred so that getY and getHeight are read after the panel has been laid out; in
      // onCreate they are still zero.
      this.seekbarLayout.post(new Runnable() {
         public final void run() {
            ScreenTracingActivity.initSeekbarPosition(ScreenTracingActivity.this, marginPx);
         }
      });
      this.arrowImageView.setOnClickListener(new View.OnClickListener() {
         public final void onClick(View it) {
            ScreenTracingActivity.onArrowClicked(ScreenTracingActivity.this, it);
         }
      });
      this.lockImageView.setOnClickListener(new View.OnClickListener() {
         public final void onClick(View it) {
            ScreenTracingActivity.onLockClicked(ScreenTracingActivity.this, it);
         }
      });
      // Without this extra the decode is skipped and finalBitmap stays null when it is handed to
      // Glide.
      String uriString = this.getIntent().getStringExtra("bitmap_uri");
      if (uriString != null) {
         Uri imageUri = Uri.parse(uriString);
         InputStream inputStream;
         try {
            inputStream = this.getContentResolver().openInputStream(imageUri);
         } catch (FileNotFoundException e) {
            // Checked exceptions are rethrown unwrapped, so a missing or unreadable URI ends
            // onCreate with the original exception.
            throw sneakyThrow(e);
         }
         // The whole stream is decoded before it is closed, and a failure on close is also
         // rethrown unwrapped.
         Bitmap decodedBitmap = BitmapFactory.decodeStream(inputStream);
         try {
            inputStream.close();
         } catch (IOException e) {
            throw sneakyThrow(e);
         }
         this.finalBitmap = decodedBitmap;
      }

      Glide.with(this).load(this.finalBitmap).fitCenter().into(this.overlayImageView);
      // Starts at full opacity; a progress of 50 would give 50 * 255 / 100 = 127 by integer
      // division.
      this.opacitySeekBar.setProgress(100);
      this.opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
         public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Maps the 0..100 progress to a 0..255 alpha value
            ScreenTracingActivity.this.overlayImageView.setImageAlpha(progress * 255 / 100);
         }

         public void onStartTrackingTouch(SeekBar seekBar) {
         }

         public void onStopTrackingTouch(SeekBar seekBar) {
         }
      });
      // Progress 25 maps to 25 / 100 * 2 + 0.5 = 1.0, so the overlay starts at its natural size.
      this.zoomSeekBar.setProgress((int)(0.25F * 100));
      this.zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
         public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Zoom changes are dropped while locked, even though the slider is also disabled then.
            if (!ScreenTracingActivity.this.locked) {
               // Maps the 0..100 progress to a scale between 0.5 and 2.5
               ScreenTracingActivity.this.scale = (float)progress / 100.0F * 2.0F + 0.5F;
               ScreenTracingActivity.this.overlayImageView.setScaleX(ScreenTracingActivity.this.scale);
               ScreenTracingActivity.this.overlayImageView.setScaleY(ScreenTracingActivity.this.scale);
            }

         }

         public void onStartTrackingTouch(SeekBar seekBar) {
         }

         public void onStopTrackingTouch(SeekBar seekBar) {
         }
      });
   }

   /**
    * Receives touches that no child view consumed. It returns false for null events and while
    * locked, so those touches are not handled here.
    */
   public boolean onTouchEvent(MotionEvent event) {
      if (event == null) {
         return false;
      } else if (this.locked) {
         return false;
      } else {
         switch (event.getAction()) {
            // Each move adds the distance since the last recorded point, then falls through to
            // record the current point as the new start; without that reset, the same movement
            // would be counted again on every event.
            case MotionEvent.ACTION_MOVE:
               float dx = event.getX() - this.touchStartX;
               float dy = event.getY() - this.touchStartY;
               this.offsetX += dx;
               this.offsetY += dy;
               this.overlayImageView.setTranslationX(this.offsetX);
               this.overlayImageView.setTranslationY(this.offsetY);
            case MotionEvent.ACTION_DOWN:
               this.touchStartX = event.getX();
               this.touchStartY = event.getY();
               return true;
            default:
               break;
         }

         // Other actions, such as lifting the finger, are still reported as handled.
         return true;
      }
   }

   // Rethrows a checked exception unchanged without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
