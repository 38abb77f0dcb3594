/*
 * Opens PackListActivity with a Pack in its intent and checks the collapsing toolbar's title, both
 * as text and as rendered pixels, along with the header image and the exercise list. It then opens
 * the screen with no extras at all. BackendServer is started first so that the pack's image,
 * served from stubs/data/images, can be fetched.
 */
package com.ixnonor.crafts.keto.you;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import backend.BackendServer;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import dance.lessons.children.learning.R;
import java.util.ArrayList;
import java.util.Arrays;
import model.Pack;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PackListActivityTest {
    @Test
    public void packShowsItsTitleImageAndExercises() {
        BackendServer.start();
        Pack pack = new Pack("Hip hop", "http://localhost:8642/images/peach.png", new ArrayList<>(Arrays.asList("Bounce", "Running man")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PackListActivity.class)
                .putExtra("pack_extra", pack).putExtra("itemPremium", "false");
        PackListActivity activity = Robolectric.buildActivity(PackListActivity.class, intent).setup().get();

        CollapsingToolbarLayout bar = activity.findViewById(R.id.collapsing_toolbar);
        assertEquals("Hip hop", bar.getTitle().toString());
        // The bitmap is sized to the bar as setup laid it out. A zero width or height would make
        // createBitmap throw.
        Bitmap drawn = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(drawn));
        int[] pixels = new int[drawn.getWidth() * drawn.getHeight()];
        drawn.getPixels(pixels, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
        // Pixels are compared by exact ARGB value, so only fully opaque white counts.
        assertTrue("the title is drawn, in white", Arrays.stream(pixels).anyMatch(pixel -> pixel == Color.WHITE));
        assertNotNull(((ImageView) activity.findViewById(R.id.collapsing_toolbar_bg)).getDrawable());
        RecyclerView list = activity.findViewById(R.id.exercisesRecyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition finds a holder only for a row that has been laid out.
        // Position 1 is the second exercise, and its row view is itself the TextView.
        assertEquals("Running man", ((TextView) list.findViewHolderForAdapterPosition(1).itemView).getText().toString());

        // Without a pack the screen still opens, with no exercises.
        PackListActivity empty = Robolectric.buildActivity(PackListActivity.class).setup().get();
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.exercisesRecyclerView)).getAdapter().getItemCount());
    }
}
