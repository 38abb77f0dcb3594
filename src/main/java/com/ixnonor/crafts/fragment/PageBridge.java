/*
 * Holds the CookbookWebViewFragment and reaches through it for everything: the activity's speech
 * player, the fragment's share and notify methods, and its repository. Calls from the page arrive
 * on a WebView thread, so each is reposted to the UI thread before it touches views.
 */
package com.ixnonor.crafts.fragment;

import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.webkit.JavascriptInterface;

import com.ixnonor.crafts.activity.SecondMainActivity;

/**
 * What the player and list pages call in the app (as "Android"): share a screenshot, speak a
 * text, make a short link, save the shown video as a favourite. Each call runs on the UI thread.
 */
public class PageBridge {
    private final CookbookWebViewFragment fragment;

    PageBridge(CookbookWebViewFragment fragment) {
        this.fragment = fragment;
    }

    private void onUiThread(Runnable call) {
        // requireActivity throws IllegalStateException if the fragment is no longer attached when
        // the page calls.
        fragment.requireActivity().runOnUiThread(call);
    }

    @JavascriptInterface
    public void share() {
        onUiThread(fragment::shareImage);
    }

    /** Speaks the text; the page is told when it is done. */
    @JavascriptInterface
    public void speak(String text) {
        onUiThread(() -> {
            // The cast assumes the fragment is hosted by SecondMainActivity, which owns the
            // player.
            TextToSpeech speechPlayer = ((SecondMainActivity) fragment.requireActivity()).speechPlayer;
            speechPlayer.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                }

                @Override
                public void onDone(String utteranceId) {
                    fragment.notifySpeechComplete();
                }

                @Override
                public void onError(String utteranceId) {
                }
            });
            // QUEUE_FLUSH drops whatever is still queued or speaking, and the listener is replaced
            // on each call; every utterance uses the id "page".
            speechPlayer.speak(text, TextToSpeech.QUEUE_FLUSH, null, "page");
        });
    }

    @JavascriptInterface
    public void createShortLink(String link) {
        onUiThread(() -> ArticleSlidingFragment.shortLink(link)
                .addOnCompleteListener(fragment.requireActivity(), task -> {
                    // A failed task is dropped, so the page hears back only on success.
                    if (task.isSuccessful()) fragment.notifyShortLinkCreated(task.getResult().getShortLink());
                }));
    }

    @JavascriptInterface
    public void saveFavorite(String code, String title, String channel) {
        onUiThread(() -> {
            try {
                fragment.urlParamBuilder.repository.save(code, title, channel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
