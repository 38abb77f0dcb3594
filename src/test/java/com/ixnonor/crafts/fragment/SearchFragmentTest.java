/*
 * Robolectric test of search over recently opened categories. Following category deeplinks on the
 * home page records them in the static MainActivity.recentTags, and the voice button opens the
 * search screen. That screen's text box filters the list, and a row opens the category's videos in
 * SecondMainActivity.
 */
package com.ixnonor.crafts.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.AppRun;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;

import dance.lessons.children.learning.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {
    /** The opened tags live as long as the app's process; each test is a new start. */
    @Before
    public void newProcess() {
        // recentTags is static, so without clearing it, tags opened by earlier tests in the same
        // JVM would show up in the list.
        MainActivity.recentTags.clear();
    }

    static String row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // works only for rows on screen.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView).getText().toString();
    }

    /** The home page's search button finds the categories opened so far, as typed, and a row opens its videos. */
    @Test
    public void searchFindsTheOpenedTagsAsTypedAndARowOpensItsVideos() throws Exception {
        MainActivity main = (MainActivity) AppRun.next(AppRun.launch(), 4000);
        WebView home = main.findViewById(R.id.newHome_webView);
        // Ballet is opened twice, yet the list below has two rows: a repeat is kept once, with
        // ballet in the first row.
        for (String category : new String[]{"ballet", "hip-hop", "ballet"}) {
            home.getWebViewClient().shouldOverrideUrlLoading(home, "deeplink://app/category/" + category);
        }
        AppRun.idle(100);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        main.findViewById(R.id.main_fab_voice).performClick();
        Activity search = AppRun.next(main, 1000);
        RecyclerView list = search.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("ballet", row(list, 0));
        EditText box = search.findViewById(R.id.search_box);
        box.setText("tango");
        AppRun.idle(50);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.noresults).getVisibility());
        // Matching ignores case, so "HIP" finds hip-hop, while "tango" found nothing and showed
        // the noresults view.
        box.setText("HIP");
        AppRun.idle(50);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, search.findViewById(R.id.noresults).getVisibility());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The row's click opens an intermediate activity, which in turn starts SecondMainActivity
        // with the videofragment flag and the category as code.
        Activity opener = AppRun.next(search, 1000);
        AppRun.idle(100);
        Intent videos = shadowOf(opener).getNextStartedActivity();
        assertEquals(SecondMainActivity.class.getName(), videos.getComponent().getClassName());
        assertTrue(videos.getBooleanExtra("videofragment", false));
        assertEquals("hip-hop", videos.getStringExtra("code"));
    }
}
