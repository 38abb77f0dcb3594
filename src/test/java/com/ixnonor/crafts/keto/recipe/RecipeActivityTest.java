/*
 * Checks only that RecipeActivity starts under Robolectric and inflates a layout whose root is a
 * ConstraintLayout.
 */
package com.ixnonor.crafts.keto.recipe;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import androidx.constraintlayout.widget.ConstraintLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecipeActivityTest {
    @Test
    public void opensWithItsLayout() {
        RecipeActivity activity = Robolectric.buildActivity(RecipeActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // android.R.id.content holds the view given to setContentView, so its first child is the
        // root of the layout.
        assertTrue(content.getChildAt(0) instanceof ConstraintLayout);
    }
}
