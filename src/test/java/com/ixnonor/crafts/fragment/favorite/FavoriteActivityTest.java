package com.ixnonor.crafts.fragment.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.AppRun;

import dance.lessons.children.learning.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {
    @Test
    public void listsTheSavedVideosOrTheEmptyViewAndACardOpensThePlayer() throws Exception {
        Activity empty = Robolectric.setupActivity(FavoriteActivity.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.noDataLayout).getVisibility());

        empty.getSharedPreferences(empty.getPackageName(), Context.MODE_PRIVATE).edit().putString("favoriteVideos",
                "[{code: 'abc_shortsVideo_ballet', title: 'Pliés', channel: 'Dance'}, {code: 'xyz', title: 'Salsa', channel: 'Dance'}]").commit();
        Activity activity = Robolectric.setupActivity(FavoriteActivity.class);
        RecyclerView list = activity.findViewById(R.id.favoriteRecyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        Activity player = AppRun.next(activity, 1000);
        String url = Shadows.shadowOf((WebView) player.findViewById(R.id.webView_main)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://localhost:8642/playVertical.html?v=abc&category=ballet&"));
    }
}
