/*
 * Robolectric tests of pages shown in a WebView inside SecondMainActivity: the video player opened
 * with the playerfragment extras, and a category list page reached by following a home-page
 * deeplink. bridgeOfAHomeLinkPage() drives the launcher start through to that list page and
 * returns the object the page's script reaches under the name "Android". It also leaves the
 * MainActivity and the page in the public static fields main and page, which FavoriteActivityTest
 * reads after calling it. The Framed shadow keeps the WebView's laid-out size, so a screenshot of
 * it has content.
 */
package com.ixnonor.crafts.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;

import com.ixnonor.crafts.AppRun;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;

import dance.lessons.children.learning.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CookbookWebViewFragmentTest {
    /** The player as MainActivity opens a video link. */
    static SecondMainActivity player() {
        // Each call builds a fresh activity with the same extras, which is how the test opens the
        // player twice.
        return Robolectric.buildActivity(SecondMainActivity.class, new Intent().putExtra("playerfragment", true)
                .putExtra("code", "abc").putExtra("title", "First steps").putExtra("channel", "Dance")).setup().get();
    }

    @Test
    public void playerPageCountsTheVideoStreakOnceADay() {
        Activity activity = player();
        String url = shadowOf((WebView) activity.findViewById(R.id.webView_main)).getLastLoadedUrl();
        // The title "First steps" comes back URL-encoded, with a plus for the space, at the end of
        // the query.
        assertTrue(url, url.startsWith("http://localhost:8642/playRstream.html?v=abc&channel=Dance&appname=dance.lessons.children.learning&language=en"));
        assertTrue(url, url.endsWith("&nameinapp=First+steps"));
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        // The first opening raises the streak from 0 to 1 and marks it as raised. The second
        // opening in the same run leaves it at 1.
        assertEquals(1, prefs.getInt("VideoStreakCount", 0));
        assertTrue(prefs.getBoolean("streakIncreased", false));
        player();
        assertEquals(1, prefs.getInt("VideoStreakCount", 0));
    }

    /** Robolectric's WebView keeps no frame (0 x 0, nothing to capture); a device's takes the one laid out. */
    @Implements(WebView.class)
    public static class Framed extends ShadowWebView {
        @RealObject
        WebView webView;

        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            // Calls the real View.setFrame through the WebView's PrivateAccess, so the frame from
            // layout is kept instead of staying 0 x 0.
            return webView.new PrivateAccess().super_setFrame(left, top, right, bottom);
        }
    }

    /** The list page of a home-page link, as the app opens it from the launcher, and the bridge its page calls. */
    public static PageBridge bridgeOfAHomeLinkPage() throws Exception {
        // The launch passes through a first activity and reaches MainActivity within 4 s. The cast
        // fails if anything else comes next.
        main = (MainActivity) AppRun.next(AppRun.launch(), 4000);
        // Idles 300 ms; the loop that follows then discards every intent started so far, so that
        // only intents started later are seen.
        AppRun.idle(300);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        WebView home = main.findViewById(R.id.newHome_webView);
        // Hands the link straight to the home page's WebViewClient, as if the page had navigated
        // to it. The next activity, expected within 1 s, is the list page.
        home.getWebViewClient().shouldOverrideUrlLoading(home, "deeplink://app/category/ballet");
        page = AppRun.next(main, 1000);
        // getJavascriptInterface returns whatever was registered as "Android", and the cast
        // requires it to be a PageBridge.
        return (PageBridge) shadowOf((WebView) page.findViewById(R.id.webView_main)).getJavascriptInterface("Android");
    }

    public static MainActivity main;
    public static Activity page;

    @Test
    @Config(shadows = Framed.class)
    public void thePageSharesItsScreenshotSpeaksAndMakesAShortLink() throws Exception {
        AppRun.forgetFileProviderRoots();
        PageBridge bridge = bridgeOfAHomeLinkPage();
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webView_main));
        bridge.share();
        AppRun.idle(50);
        // share() writes the screenshot to my_images/Image_123.png under the external cache dir. A
        // zero length would mean the WebView had no frame to draw.
        assertTrue(new File(page.getExternalCacheDir(), "my_images/Image_123.png").length() > 0);
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertEquals("content://dance.lessons.children.learning.my.package.name.provider/my_images/Image_123.png",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        bridge.speak("Pliés");
        AppRun.idle(50);
        // The spoken text lands on the activity's speechPlayer, and the page is then called back
        // through speechComplete().
        assertEquals("Pliés", ((ShadowTextToSpeech) Shadow.extract(((SecondMainActivity) page).speechPlayer)).getLastSpokenText());
        assertEquals("javascript:speechComplete()", web.getLastEvaluatedJavascript());

        // Once the short link is made, the page is called back through shortLinkCreated().
        bridge.createShortLink("http://localhost:8642/playUnified.html?category=ballet");
        AppRun.idle(50);
        assertEquals("javascript:shortLinkCreated()", web.getLastEvaluatedJavascript());
    }
}
