package com.ixnonor.crafts.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.AppRun;
import com.ixnonor.crafts.activity.MainActivity;

import dance.lessons.children.learning.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {
    /** The search tab filters the home shell's recent tags as typed, ignoring case, and says when none match. */
    @Test
    public void searchFiltersTheTagsAsTypedAndSaysWhenNoneMatch() throws Exception {
        MainActivity main = (MainActivity) AppRun.next(AppRun.launch(), 4000);
        main.recentTags.addAll(Arrays.asList("Salsa", "Hip-hop", "Ballet"));
        main.navController.navigate(R.id.searchFragment2);
        AppRun.idle(300);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        ((EditText) main.findViewById(R.id.search_box)).setText("SAL");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.noresults).getVisibility());
        ((EditText) main.findViewById(R.id.search_box)).setText("tango");
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.noresults).getVisibility());
    }
}
