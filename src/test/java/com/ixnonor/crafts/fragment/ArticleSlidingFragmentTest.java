/*
 * Robolectric tests of the article reader that SecondMainActivity hosts when it is started with
 * the articlefragment extra and fed by the local BackendServer. Each test opens the reader through
 * open(), which waits until the ViewPager has a page. It then finds the visible page with shown()
 * and checks that page's title, list or reading controls. Two TextToSpeech shadows, chosen per
 * test with @Config, take the place of an engine. Speaking makes isSpeaking follow speak and stop,
 * and OwnThread also makes speak do nothing, so the test itself decides when an utterance ends and
 * from which thread.
 */
package com.ixnonor.crafts.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;
import com.ixnonor.crafts.AppRun;
import com.ixnonor.crafts.activity.SecondMainActivity;

import dance.lessons.children.learning.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class ArticleSlidingFragmentTest {
    /** Robolectric's TextToSpeech has no engine and is never speaking; here it speaks from speak() until stop(). */
    @Implements(TextToSpeech.class)
    public static class Speaking extends ShadowTextToSpeech {
        @Implementation
        protected boolean isSpeaking() {
            // Before any speak there is no recorded text, so this stays false. Once something is
            // spoken it stays true until stop, because no engine ever finishes the text.
            return getLastSpokenText() != null && !isStopped();
        }
    }

    /** An engine that, as on a device, reports an utterance's end from its own thread: here, when the test does. */
    @Implements(TextToSpeech.class)
    public static class OwnThread extends Speaking {
        @Implementation
        protected int speak(CharSequence text, int queueMode, Bundle params, String utteranceId) {
            // Does not call the Speaking shadow's speak, so nothing is recorded and
            // getLastSpokenText stays null. The utterance ends only when the test calls onDone on
            // the progress listener.
            return TextToSpeech.SUCCESS;
        }
    }

    /** The reader as MainActivity.openArticle opens it, once its articles are in. */
    static ArticleSlidingFragment open(String id) throws Exception {
        // Started before the activity is built, so the reader's first load already has a server to
        // reach.
        BackendServer.start();
        SecondMainActivity activity = Robolectric.buildActivity(SecondMainActivity.class, new Intent()
                .putExtra("articlefragment", true).putExtra("id", id).putExtra("push", false)).setup().get();
        // The reader is not the activity's own fragment but the first child of the fragment in
        // main_content_fragment2. get(0) throws if that fragment has no children yet.
        ArticleSlidingFragment reader = (ArticleSlidingFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.main_content_fragment2).getChildFragmentManager().getFragments().get(0);
        // Polls at most 100 times, idling 50 ms each, which is up to 5 s of main-looper time,
        // until the ViewPager has a child. If none arrives it still returns, and the later lookups
        // fail instead.
        for (int i = 0; i < 100 && reader.viewPager.getChildCount() == 0; i++) AppRun.idle(50);
        return reader;
    }

    /** The page the reader shows. */
    static View shown(ArticleSlidingFragment reader) {
        // The page on screen is the one whose left edge equals the pager's horizontal scroll; for
        // example, at scroll 0 it is the page laid out at left 0. Past the last child getChildAt
        // returns null, so a scroll that matches no page ends in a NullPointerException rather
        // than an endless loop.
        for (int i = 0; ; i++) {
            View page = reader.viewPager.getChildAt(i);
            if (page.getLeft() == reader.viewPager.getScrollX()) return page;
        }
    }

    static String title(View page) {
        return ((TextView) page.findViewById(R.id.main_title)).getText().toString();
    }

    @Test
    public void showsTheFeedLastFirstAndSwipesToTheNext() throws Exception {
        // An empty id asks for the whole feed, which here gives two pages.
        ArticleSlidingFragment reader = open("");
        assertEquals(2, reader.viewPager.getAdapter().getCount());
        assertEquals("Dancing keeps you happy", title(shown(reader)));
        // Jumps without animation, so after a short idle the scroll already equals the second
        // page's left edge.
        reader.viewPager.setCurrentItem(1, false);
        AppRun.idle(50);
        View page = shown(reader);
        assertEquals("Warm up before you dance", title(page));
        assertEquals(2, ((ViewGroup) page.findViewById(R.id.recyclerView)).getChildCount());
    }

    @Test
    public void aFeedEntryMissingAFieldIsLeftOutAndTheOthersShow() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the language is in the preferences before open() creates
        // the reader.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putString("languageset", "fr").commit();
        ArticleSlidingFragment reader = open("");
        assertEquals(2, reader.viewPager.getAdapter().getCount());
        assertEquals("La danse rend joyeux", title(shown(reader)));
    }

    @Test
    public void showsTheArticleWithTheGivenId() throws Exception {
        // A given id narrows the pager to the single matching article.
        ArticleSlidingFragment reader = open("102");
        assertEquals(1, reader.viewPager.getAdapter().getCount());
        assertEquals("Dancing keeps you happy", title(shown(reader)));
    }

    @Test
    @Config(shadows = Speaking.class)
    public void readsTheShownPageAloudAndItsControlsPauseAndStop() throws Exception {
        ArticleSlidingFragment reader = open("");
        Speaking tts = Shadow.extract(reader.tts);
        // No engine calls back by itself, so the test reports a successful init before any button
        // is pressed.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        View page = shown(reader);
        View listen = page.findViewById(R.id.listen_button);
        View controls = page.findViewById(R.id.ttsControlView);
        listen.performClick();
        assertEquals(View.VISIBLE, controls.getVisibility());
        // After idling, the spoken list holds exactly the page's first sentence and the controls
        // are hidden again.
        AppRun.idle(100);
        String first = "Moving to music lifts your mood.";
        assertEquals(List.of(first), tts.getSpokenTextList());
        assertEquals(View.GONE, controls.getVisibility());

        // Worked count of the spoken list: the second listen speaks the sentence again (two
        // entries), pause stops it, and resume starts the same sentence over (three entries)
        // rather than going on from where it stopped.
        listen.performClick();
        page.findViewById(R.id.playAndPause).performClick();
        assertTrue(tts.isStopped());
        page.findViewById(R.id.playAndPause).performClick();
        assertEquals(List.of(first, first, first), tts.getSpokenTextList());
        // Stop puts the page back to its idle state, with the controls hidden and the listen
        // button visible.
        page.findViewById(R.id.stopTtsBtn).performClick();
        assertTrue(tts.isStopped());
        assertEquals(View.GONE, controls.getVisibility());
        assertEquals(View.VISIBLE, listen.getVisibility());
    }

    @Test
    @Config(shadows = OwnThread.class)
    public void theEndOfReadingReportedFromTheEnginesThreadClosesTheControls() throws Exception {
        ArticleSlidingFragment reader = open("");
        OwnThread tts = Shadow.extract(reader.tts);
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        View page = shown(reader);
        page.findViewById(R.id.listen_button).performClick();
        // With OwnThread no utterance ends by itself, so 500 ms of idling leaves the controls up.
        AppRun.idle(500);
        View controls = page.findViewById(R.id.ttsControlView);
        assertEquals(View.VISIBLE, controls.getVisibility());
        // onDone runs on a separate thread and is joined. The idle that follows lets anything
        // posted to the main looper run before the checks.
        Thread engine = new Thread(() -> tts.getUtteranceProgressListener().onDone("article_speak"));
        engine.start();
        engine.join();
        AppRun.idle(100);
        assertEquals(View.GONE, controls.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.listen_button).getVisibility());
    }
}
