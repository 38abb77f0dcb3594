/*
 * Robolectric test of favourites from start to end: a list page's bridge saves videos, Settings
 * opens the favourites screen, and a card there opens the vertical player. It reuses
 * CookbookWebViewFragmentTest.bridgeOfAHomeLinkPage(), which must run first because it also sets
 * the static main used here.
 */
package com.ixnonor.crafts.fragment.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.AppRun;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.fragment.CookbookWebViewFragmentTest;
import com.ixnonor.crafts.fragment.PageBridge;

import dance.lessons.children.learning.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {
    /** Videos saved from the page, once each, are listed by Settings' Favourites, and a card opens its player. */
    @Test
    public void videosSavedFromThePageAreListedOnceEachAndACardOpensItsPlayer() throws Exception {
        PageBridge bridge = CookbookWebViewFragmentTest.bridgeOfAHomeLinkPage();
        // Three saves, the first and third with the same id, give two cards.
        bridge.saveFavorite("abc_shortsVideo_ballet", "Pliés", "Dance");
        bridge.saveFavorite("xyz", "Salsa", "Dance");
        bridge.saveFavorite("abc_shortsVideo_ballet", "Pliés", "Dance");
        AppRun.idle(50);
        MainActivity main = CookbookWebViewFragmentTest.main;
        // Navigates straight to the settings destination, then idles 300 ms so that its view with
        // the favs button exists.
        main.navController.navigate(R.id.settingsFragment2);
        AppRun.idle(300);
        main.findViewById(R.id.favs).performClick();
        Activity favourites = AppRun.next(main, 1000);
        RecyclerView list = favourites.findViewById(R.id.favoriteRecyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // getChildAt(0) is the first card laid out. The asserted URL shows it is the abc video,
        // with its id split into v=abc and category=ballet.
        list.getChildAt(0).performClick();
        Activity player = AppRun.next(favourites, 1000);
        String url = Shadows.shadowOf((WebView) player.findViewById(R.id.webView_main)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://localhost:8642/playVertical.html?v=abc&category=ballet&"));
    }
}
