/*
 * Shows a swipeable pager of articles fetched as a JSON feed and can read the shown article aloud
 * with the platform text-to-speech engine, one paragraph at a time. onCreateView builds the view
 * once, starts the speech engine and calls loadArticles; the response fills the articles list, the
 * pager is refreshed and PostLoadTask then hides the progress view and asks for share links.
 * ArticlePagerAdapter builds each page and wires its listen, play, pause, skip and stop controls.
 * Those controls, the page-change listener and the engine's done callback share ttsSentenceIndex
 * and currentPage, which decide which paragraph is spoken next and on which page.
 */
package com.ixnonor.crafts.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.CustomViewPager;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.others.Article;

import cz.msebera.android.httpclient.Header;

import dance.lessons.children.learning.R;

import id.ApiClient;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;

/**
 * A fragment whose pages, speech state and share links all live in fields of this instance, so the
 * adapter and the callbacks read and write the same state.
 */
public class ArticleSlidingFragment extends Fragment {
    /**
     * Kept across view recreation: onCreateView inflates and wires everything only while this is
     * null, so a second call returns the same view without loading again.
     */
    View rootView;
    private View progressView;
    /**
     * Filled by the feed response in reverse feed order; index n here is pager page n and the
     * adapter's count.
     */
    private ArrayList<Article> articles;
    ArticlePagerAdapter pagerAdapter;
    public CustomViewPager viewPager;
    /**
     * Set to true in onCreateView and not cleared anywhere in this class.
     */
    public static boolean sFragmentVisible;
    ApiClient serverHelper;
    /**
     * Fragment-wide, so the "swipe to read more" snackbar appears at most once per fragment
     * instance, whichever page is scrolled to its end first.
     */
    boolean snackbarShown = false;
    boolean autoPlayEnabled = false;
    View tutorialOverlay;
    boolean ttsReady = false;
    /**
     * Mirrors the stored "scrolled" preference, which becomes true once the user reaches the third
     * page; PostLoadTask reads it.
     */
    boolean scrolled = false;
    /**
     * Comes from the "id" argument; empty or null means the whole feed is requested rather than
     * one article.
     */
    String articleId = "";

    public TextToSpeech tts = null;
    /**
     * Index of the next paragraph to speak, not of the one being spoken. Every speak call in the
     * adapter reads this index and then increments it, so after paragraphs 0, 1 and 2 have been
     * started it holds 3.
     */
    int ttsSentenceIndex = 0;
    /**
     * The page whose paragraphs the done callback continues reading; updated on page selection and
     * when listen is pressed.
     */
    int currentPage = 0;

    /**
     * QUEUE_FLUSH drops anything the engine is still saying, so each call replaces the current
     * paragraph rather than queueing behind it. The utterance id "article_speak" is what lets the
     * progress listener receive the done event that chains to the next paragraph. Null or empty
     * text only logs and speaks nothing.
     */
    private void speak(String text) {
        try {
            Log.e("tts callback text", text);
            if (tts != null && text != null && !text.isEmpty())
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, null,
                        "article_speak");
            else Log.e("tts", "tts is null");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All setup happens only on the first call; later calls return the cached rootView. The
     * Firebase event and the tracking call each run once per fragment instance for that reason.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        try {
            setHasOptionsMenu(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        sFragmentVisible = true;
        if (rootView == null) {
            rootView = inflater.inflate(
                    R.layout.onboarding_viewpager, container, false);

            try {
                // Reuses the host activity's client when it is a SecondMainActivity with a
                // non-null client; otherwise, or if the cast fails, a new client is built here.
                serverHelper = ((SecondMainActivity) getActivity()).apiClient;
                if (serverHelper == null)
                    serverHelper = new ApiClient(getActivity(), null, null);
            } catch (Exception e) {
                serverHelper = new ApiClient(getActivity(), null, null);
            }

            try {
                progressView = rootView
                        .findViewById(R.id.progressView);
                progressView.setVisibility(View.VISIBLE);
                // An empty click listener makes the progress view consume taps, so the pager below
                // it cannot be touched while articles load.
                progressView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                initTts();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                Bundle log = new Bundle();
                // The language code is read from the "languageset" preference, defaulting to "en";
                // the same preference later picks the speech locale and, for some packages, the
                // feed variant.
                log.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName() , Context.MODE_PRIVATE).getString("languageset", "en"));
                FirebaseAnalytics.getInstance(getActivity()).logEvent("articlePageLoaded", log);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // With no arguments getArguments returns null and the call throws; the exception
                // is caught and articleId stays the empty string.
                articleId = getArguments().getString("id");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                articles = new ArrayList<Article>();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The adapter is built before the list has items, so the pager starts with a count
                // of zero until the feed arrives.
                pagerAdapter = new ArticlePagerAdapter(getContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                ApiClient.trackEvent("Articles page", "Loaded", ApiClient.trackingLabel, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Restores whether the user has already swiped past page 1 in an earlier session.
                scrolled = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getBoolean("scrolled", false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //viewpager
            viewPager = rootView
                    .findViewById(R.id.viewpager);
            try {
                tutorialOverlay = rootView
                        .findViewById(R.id.tutorialOverlay);
                // The tutorial overlay is hidden from the start; later code only ever hides it
                // again.
                tutorialOverlay.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            viewPager.setAdapter(pagerAdapter);
            // Wires speech state to paging: any movement stops reading, and selection records the
            // page and prepares share links.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                // Fires repeatedly during any drag, even one that settles back on the same page,
                // so a small touch-drag stops speech and restarts the next reading from paragraph
                // 0.
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    try {
                        ttsSentenceIndex = 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (tts != null) {
                            if (tts.isSpeaking()) {
                                tts.stop();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    try {
                        currentPage = position;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        try{
                            // Share links are requested lazily, only for pages that do not have
                            // one yet, so each article is normally shortened once.
                            if(articles.get(position).getShareLink() == null || articles.get(position).getShareLink().isEmpty()){
                                createShareLink(position , getActivity());
                            }
                            // Also prepares the next page ahead of time. On the last page
                            // position+1 is out of range, the get throws, and the inner catch ends
                            // this block after the current page's link was already requested.
                            if(articles.get(position+1).getShareLink() == null || articles.get(position+1).getShareLink().isEmpty()){
                                createShareLink(position+1 , getActivity());
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // Position 2 or more means the user has swiped at least twice; this is
                        // stored so PostLoadTask behaves differently on later visits. The
                        // analytics event fires on every such selection, not just the first.
                        if (position > 1) {
                            scrolled = true;
                            getActivity()
                                    .getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE)
                                    .edit()
                                    .putBoolean("scrolled", true)
                                    .apply();
                            try {
                                Bundle log = new Bundle();
                                log.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                                FirebaseAnalytics.getInstance(getActivity()).logEvent("articlePageSwipedforNext", log);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Any page past the first hides the tutorial overlay.
                        if (position > 0) {
                            try {
                                tutorialOverlay.setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            // Without a connection nothing is loaded and the pager keeps zero pages; there is no
            // retry in this class.
            if(ApiClient.isOnline(getContext(), true))
                loadArticles();
        }

        return rootView;
    }

    /**
     * Shutting the engine down releases it; no speak call can succeed on this instance afterwards,
     * which is why it happens only when the fragment itself is destroyed.
     */
    @Override
    public void onDestroy() {
        try {
            if (tts != null) {
                tts.stop();
                tts.shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * One menu item id is consumed here with no action; all other items go to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == R.id.twitter) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stops speech when leaving the screen but keeps the engine, so reading can restart after
     * resume. ttsSentenceIndex is left as it was.
     */
    @Override
    public void onPause() {
        try {
            if (tts != null) {
                tts.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds one full page per article. The view returned by instantiateItem is also the pager
     * key, which isViewFromObject checks by identity.
     */
    private class ArticlePagerAdapter extends PagerAdapter {
        private Context context;

        public ArticlePagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Runs whenever the pager needs a page, which with POSITION_NONE is again after every
         * notifyDataSetChanged. The tracking events therefore fire each time a page is rebuilt,
         * not once per article.
         */
        @Override
        public Object instantiateItem(final ViewGroup parent, final int position) {
            try {
                ApiClient.trackEvent("Article loaded", articles.get(position).getId(),
                        ApiClient.trackingLabel, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                ApiClient.trackEvent("Article loaded name", articles.get(position).getTitle(),
                        ApiClient.trackingLabel, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Position 0 is the first page shown, so only later positions are counted as swipes.
            if (position > 0) {
                try {
                    ApiClient.trackEvent("Article swiped", articles.get(position).getId(),
                            ApiClient.trackingLabel, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // If inflation throws, layout stays null and null is returned to the pager.
            ViewGroup layout = null;
            try {
                layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.article_layout_new, parent,
                        false);

                parent.addView(layout);
                // The boxed position tag is what the done callback looks up with
                // findViewWithTag(currentPage) to reach the controls of the page on screen.
                layout.setTag(position);
                TextView author = layout.findViewById(R.id.authorText);
                TextView date = layout.findViewById(R.id.dateText);
                TextView main_title = layout.findViewById(R.id.main_title);
                final ImageView main_image = layout.findViewById(R.id.main_image);
                final LinearLayout listen_button = layout.findViewById(R.id.listen_button);
                final LinearLayout listen_button_on = layout.findViewById(R.id.listen_button_on);
                final CardView ttsControlView = layout.findViewById(R.id.ttsControlView);
                final ImageView skipPrevious = layout.findViewById(R.id.skipPrevious);
                final ImageView playAndPause = layout.findViewById(R.id.playAndPause);
                final ImageView stopTtsBtn = layout.findViewById(R.id.stopTtsBtn);
                final ImageView skipNext = layout.findViewById(R.id.skipNext);

                try {
                    // The engine holds a single progress listener, so each page built replaces the
                    // previous one. Every one of them reads currentPage rather than its own
                    // position, so which page set it last does not change what is read.
                    if (tts != null)
                        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                            @Override
                            public void onStart(String s) {
                            }

                            // Called after each paragraph finishes, which chains reading: while
                            // paragraphs remain on currentPage it speaks the one at
                            // ttsSentenceIndex and advances it. For a page with 3 paragraphs
                            // started by listen, it speaks 1, then 2, then at index 3 takes the
                            // end branch.
                            @Override
                            public void onDone(String s) {
                                try {
                                    if (tts != null) {
                                        if (ttsSentenceIndex < articles.get(currentPage).getDescriptions().size()) {
                                            speak(articles.get(currentPage).getDescriptions().get(ttsSentenceIndex++));
                                        } else {
                                            // The end of reading acts on the page shown, not on the page built last.
                                            View shown = viewPager.findViewWithTag(currentPage);
                                            LinearLayout listen_button = shown.findViewById(R.id.listen_button), listen_button_on = shown.findViewById(R.id.listen_button_on);
                                            CardView ttsControlView = shown.findViewById(R.id.ttsControlView);
                                            // The engine reports the end on its own thread: the views change on the main thread.
                                            viewPager.post(() -> {
                                                try {
                                                    if (tts != null) {
                                                        if (tts.isSpeaking()) {
                                                            tts.stop();
                                                        }
                                                    }
                                                    listen_button.setVisibility(View.VISIBLE);
                                                    listen_button_on.setVisibility(View.INVISIBLE);

                                                    // load the animation
                                                    Animation slideIn = AnimationUtils.loadAnimation(getContext(),
                                                            R.anim.slide_in_left);
                                                    // start the animation
                                                    listen_button.startAnimation(slideIn);
                                                    Log.d("articleTtsPos", "1 bottom: ");
                                                } catch (Exception e) {
                                                    Log.d("articleTtsPos", "error one: " + e.getMessage());
                                                    e.printStackTrace();
                                                }

                                                try {
                                                    Animation pushDown = AnimationUtils.loadAnimation(getContext(),
                                                            R.anim.push_down_out);
                                                    ttsControlView.startAnimation(pushDown);
                                                    ttsControlView.setVisibility(View.GONE);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            });

                                            // Reset here on the engine's thread right away, not
                                            // inside the posted block, so the next listen starts
                                            // from paragraph 0.
                                            ttsSentenceIndex = 0;
                                        }
                                    }

                                } catch (Exception e) {
                                    Log.d("articleTtsPos", "main error: " + e.getMessage());
                                    e.printStackTrace();
                                }

                                Log.d("articleTtsPos", "tts ended");
                            }

                            @Override
                            public void onError(String s) {
                            }
                        });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {

                    // The placeholder shows until the main image arrives; the main image is the
                    // first entry of the feed's img array.
                    Glide
                            .with(context)
                            .load(articles.get(position).getMainImage()).placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.tile_default_diet, null))
                            .into(main_image);

                    // Goes back one paragraph behind the last one started. With index 3
                    // (paragraphs 0 to 2 started) it sets 1, speaks paragraph 1 and leaves index
                    // at 2. Uses this page's position, not currentPage.
                    skipPrevious.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                if (ttsSentenceIndex > 1) {
                                    ttsSentenceIndex = ttsSentenceIndex - 2;

                                    if (tts != null) {
                                        if (ttsSentenceIndex < articles.get(position).getDescriptions().size()) {
                                            speak(articles.get(position).getDescriptions().get(ttsSentenceIndex++));
                                            // Glide is used here only to swap the control icon to
                                            // pause, since speech has just restarted.
                                            Glide
                                                    .with(ArticlePagerAdapter.this.context)
                                                    .load(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null))
                                                    .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null))
                                                    .into(playAndPause);
                                        }
                                    }

                                } else if (ttsSentenceIndex == 1) {
                                    // Only paragraph 0 has been started, so it is restarted from
                                    // the beginning and index becomes 1. At index 0 nothing
                                    // happens.
                                    ttsSentenceIndex = 0;

                                    if (tts != null) {
                                        if (articles.get(position).getDescriptions().size() > 0) {
                                            speak(articles.get(position).getDescriptions().get(ttsSentenceIndex++));
                                            Glide
                                                    .with(ArticlePagerAdapter.this.context)
                                                    .load(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null))
                                                    .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null))
                                                    .into(playAndPause);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // Stops speech and returns the page to its idle look: listen button shown and
                    // slid in, the active button and the control card hidden. ttsSentenceIndex is
                    // not reset, so the next listen continues from the following paragraph.
                    stopTtsBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                if (tts != null) {
                                    if (tts.isSpeaking()) {
                                        tts.stop();
                                    }
                                }
                                listen_button.setVisibility(View.VISIBLE);
                                listen_button_on.setVisibility(View.INVISIBLE);

                                Animation slideIn = AnimationUtils.loadAnimation(getContext(),
                                        R.anim.slide_in_left);
                                // start the animation
                                listen_button.startAnimation(slideIn);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                ttsControlView.setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // Speaks the paragraph at ttsSentenceIndex and advances it, so it moves
                    // forward one paragraph from where reading stands. Once the index equals the
                    // paragraph count nothing happens.
                    skipNext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                if (tts != null) {
                                    if (ttsSentenceIndex < articles.get(position).getDescriptions().size()) {
                                        speak(articles.get(position).getDescriptions().get(ttsSentenceIndex++));
                                        Glide
                                                .with(ArticlePagerAdapter.this.context)
                                                .load(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null))
                                                .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null))
                                                .into(playAndPause);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                }

                try{
                    // Toggles reading. While speaking it stops and shows the play icon; otherwise
                    // it shows the pause icon and resumes.
                    playAndPause.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                if(tts != null){
                                    if(tts.isSpeaking()) {
                                        tts.stop();
                                        Glide
                                                .with(ArticlePagerAdapter.this.context)
                                                .load(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_play_arrow_black, null))
                                                .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_play_arrow_black, null))
                                                .into(playAndPause);
                                    }else{
                                        Glide
                                                .with(ArticlePagerAdapter.this.context)
                                                .load(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null))
                                                .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null))
                                                .into(playAndPause);
                                        // Steps back one so the paragraph that was interrupted is
                                        // spoken again from its start. With index 3 it speaks
                                        // paragraph 2 and index returns to 3.
                                        if(ttsSentenceIndex > 0) {
                                            ttsSentenceIndex--;
                                            if (tts != null) {
                                                if (ttsSentenceIndex < articles.get(position).getDescriptions().size()) {
                                                    speak(articles.get(position).getDescriptions().get(ttsSentenceIndex++));
                                                }
                                            }
                                        }else if(ttsSentenceIndex == 0){
                                            // Nothing has been spoken yet, so reading starts at
                                            // paragraph 0 and index becomes 1.
                                            if (tts != null) {
                                                if (ttsSentenceIndex < articles.get(position).getDescriptions().size()) {
                                                    speak(articles.get(position).getDescriptions().get(ttsSentenceIndex++));
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    // Starts reading this page: speaks the paragraph at ttsSentenceIndex, swaps
                    // the listen button for the active one, makes this the page the done callback
                    // follows, and raises the control card.
                    listen_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                if (tts != null) {
                                    // Nothing is spoken and the buttons are not swapped when the
                                    // index has already reached the paragraph count; the control
                                    // card is still raised below.
                                    if (ttsSentenceIndex < articles.get(position).getDescriptions().size()) {
                                        speak(articles.get(position).getDescriptions().get(ttsSentenceIndex++));
                                        Animation slideOut = AnimationUtils.loadAnimation(getContext(),
                                                R.anim.slide_out_right);
                                        listen_button.startAnimation(slideOut);

                                        // The visibility swap waits 470 ms so the slide-out
                                        // animation can play on the still-visible button first.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                listen_button.setVisibility(View.INVISIBLE);
                                                listen_button_on.setVisibility(View.VISIBLE);
                                            }
                                        }, 470);
                                    }
                                }

                                try {
                                    // Set after speaking starts so the done callback continues
                                    // with this page's paragraphs rather than those of the last
                                    // selected page.
                                    currentPage = position;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                // Only a missing animation resource is caught here; the card is
                                // already visible by then.
                                ttsControlView.setVisibility(View.VISIBLE);
                                Animation pushUp = AnimationUtils.loadAnimation(getContext(),
                                        R.anim.push_up_in);
                                ttsControlView.startAnimation(pushUp);

                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Same stop as the stop button, but the card is hidden only after 470 ms so
                    // its push-down animation is seen; the stop button hides it at once.
                    listen_button_on.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                if (tts != null) {
                                    if (tts.isSpeaking()) {
                                        tts.stop();
                                    }
                                }
                                listen_button.setVisibility(View.VISIBLE);
                                listen_button_on.setVisibility(View.INVISIBLE);

                                // load the animation
                                Animation slideIn = AnimationUtils.loadAnimation(getContext(),
                                        R.anim.slide_in_left);
                                // start the animation
                                listen_button.startAnimation(slideIn);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                Animation pushDown = AnimationUtils.loadAnimation(getContext(),
                                        R.anim.push_down_out);
                                ttsControlView.startAnimation(pushDown);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ttsControlView.setVisibility(View.GONE);
                                    }
                                }, 470);

                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The author text is filled and styled and then hidden just below; date gets a
                // typeface but no text in this class.
                try {
                    author.setText(articles.get(position).getAuthor());
                    main_title.setText(articles.get(position).getTitle());
                    main_title.setLineSpacing(0.1f, 1.0f);
                    Typeface roboto_light = Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");
                    Typeface roboto_regular = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
                    author.setTypeface(roboto_light);
                    date.setTypeface(roboto_regular);

                    author.setVisibility(View.GONE);

                    LinearLayout paragraphContainer = layout.findViewById(R.id.recyclerView);

                    // One inflated paragraph layout per description. If the descriptions list is
                    // null, size() throws, the outer catch is reached and the page has no
                    // paragraphs.
                    for (int i = 0; i < articles.get(position).getDescriptions().size(); i++) {
                        LinearLayout textLayout = (LinearLayout) View.inflate(getContext(),
                                R.layout.para_article_layout, null);
                        try {
                            TextView article_recycler_text = textLayout.findViewById(R.id.main_title1);
                            Typeface paragraphTypeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
                            article_recycler_text.setTypeface(paragraphTypeface);

                            // Paragraph 0 gets its first character upper-cased and drawn 2.5 times
                            // larger as a drop cap. An empty first paragraph makes substring
                            // throw; that paragraph's text stays blank but its layout is still
                            // added.
                            if (i != 0) {
                                article_recycler_text.setText(articles.get(position).getDescriptions().get(i));
                            } else {
                                // enlarge the first letter of the first paragraph
                                String firstParagraph = articles.get(position).getDescriptions().get(i);
                                firstParagraph = firstParagraph.substring(0, 1).toUpperCase() + firstParagraph.substring(1);
                                SpannableString spanString = new SpannableString(firstParagraph);
                                spanString.setSpan(new RelativeSizeSpan(2.5f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                article_recycler_text.setText(spanString, TextView.BufferType.SPANNABLE);
                            }

                            Log.d("articledata", articles.get(position).getDescriptions().get(i));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Paragraph i shows image i of the article's images, which skip the main
                        // image. With img entries A, B, C: A is the main image, paragraph 0 gets
                        // B, paragraph 1 gets C, and paragraph 2 gets none.
                        try {
                            if (articles.get(position).getImages().size() > i)
                                Glide.with(context).load(articles.get(position).getImages()
                                        .get(i)).placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.tile_default_diet, null))
                                        .into(
                                        		(ImageView) textLayout.findViewById(R.id.main_image1));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        paragraphContainer.addView(textLayout);
                    }

                    final ScrollView mainScroll = layout.findViewById(R.id.mainscroll);
                    final BottomNavigationView bottomNavigationView = layout
                            .findViewById(R.id.BottomNavigation);
                    // The page's own scroll listener goes with the page when the pager drops it.
                    mainScroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                        @Override
                        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                            try {
                                // True when the bottom of the scroll content is at or above the
                                // visible bottom, that is, the page has been scrolled to its end.
                                if (mainScroll != null && mainScroll.getChildAt(0).getBottom() <= (mainScroll.getHeight() + mainScroll.getScrollY()) && !snackbarShown) {
                                    Snackbar.make(bottomNavigationView, "Swipe to read more articles", Snackbar.LENGTH_SHORT).show();
                                    snackbarShown = true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return layout;
        }

        /**
         * Removes the page's whole view, along with the listeners attached to it.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * POSITION_NONE makes the pager discard and rebuild every page on notifyDataSetChanged,
         * which is how pages built while the list was empty get their content.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * The count is read live from articles, so any change to the list must be followed by
         * notifyDataSetChanged.
         */
        @Override
        public int getCount() {
            return articles.size();
        }
    }

    /**
     * Used only to run onPostExecute on the main thread after a pass through the thread pool; the
     * background step does nothing.
     */
    public class PostLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        /**
         * Runs after loadArticles has already refreshed the pager: it hides the progress view,
         * refreshes once more and starts the delayed hint and first share link.
         */
        @Override
        protected void onPostExecute(Void result) {
            try {
                progressView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                pagerAdapter.notifyDataSetChanged();

                // A 1500 ms timer; only onFinish acts, about 1.5 s after the articles appear.
                new CountDownTimer(1500, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        try {
                            Random random = new Random();
                            // For a user who has never reached page 2 the overlay is hidden; for
                            // one who has, a toast hint shows with a one-in-five chance, since
                            // nextInt(5) returns 0 to 4.
                            if (!scrolled) {
                                tutorialOverlay.setVisibility(View.GONE);
                            } else if (random.nextInt(5) == 1) {
                                Toast.makeText(getActivity(), "Swipe to read more articles", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }.start();

                try {
                    // The first page is never selected by a swipe, so its share link is requested
                    // here instead of in onPageSelected.
                    createShareLink(0 , getActivity());
                }catch (Exception e){
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the feed URL from the server address, the client's parameters, the optional article
     * id and, for some packages, an app-name parameter. It then fetches the feed asynchronously,
     * and only the success path fills the list.
     */
    public void loadArticles() {
        try {
            String url;

            // No id means the whole feed with the client's URL parameters; with an id the id is
            // URL-encoded and the client's common parameters follow it.
            if (articleId == null || articleId.isEmpty()) {
                try {
                    // These two packages request the feed under the com.ixnonor.crafts app name.
                    if (getActivity().getPackageName().equals("com.ixnonor.kidscrafts") || getActivity().getPackageName().equals("rstream.diy.papercrafts"))
                        url = getString(R.string.server_url) + "otherapps/videoFeeds/article_json.php" + serverHelper.getUrlParams(getActivity()) + "&appname=com.ixnonor.crafts";
                    else
                        url = getString(R.string.server_url) + "otherapps/videoFeeds/article_json.php" + serverHelper.getUrlParams(getActivity());
                } catch (Exception e) {
                    // Reached if getActivity or getPackageName throws; the URL is then built
                    // without the app-name parameter.
                    url = getString(R.string.server_url) + "otherapps/videoFeeds/article_json.php" + serverHelper.getUrlParams(getActivity());
                    e.printStackTrace();
                }
            } else {
                try {
                    if (getActivity().getPackageName().equals("com.ixnonor.kidscrafts") || getActivity().getPackageName().equals("rstream.diy.papercrafts"))
                        url = getString(R.string.server_url) + "otherapps/videoFeeds/article_json.php?id=" + URLEncoder.encode(articleId) + serverHelper.getCommonParams(getActivity())
                                + "&appname=com.ixnonor.crafts";
                    else
                        url = getString(R.string.server_url) + "otherapps/videoFeeds/article_json.php?id=" + URLEncoder.encode(articleId) + serverHelper.getCommonParams(getActivity());
                } catch (Exception e) {
                    url = getString(R.string.server_url) + "otherapps/videoFeeds/article_json.php?id=" + URLEncoder.encode(articleId) + serverHelper.getCommonParams(getActivity());
                    e.printStackTrace();
                }
            }

            // For two packages the stored language picks a language-specific app-name parameter
            // appended to the URL. Any other language, including "en", adds nothing.
            if (getActivity().getPackageName().equals("com.ixnonor.ketorecipes")) {
            	if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("ar"))
            		url += "&appname=com.ixnonor.ketorecipes_ar";
                else if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("ru"))
                    url += "&appname=com.ixnonor.ketorecipes_ru";
                else if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("fr"))
                    url += "&appname=com.ixnonor.ketorecipes_fr";
                else if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("es"))
                    url += "&appname=com.ixnonor.ketorecipes_es";
                else if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("pl"))
                    url += "&appname=com.ixnonor.ketorecipes_pl";
            }else if (getContext().getPackageName().equals("learn.all.anime.drawing")) {
            	if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("ar"))
            		url += "&appname=learn.all.anime.drawing_ar";
            	else if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("fr"))
            		url += "&appname=learn.all.anime.drawing_fr";
                else if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("th"))
                    url += "&appname=learn.all.anime.drawing_th";
            }

            // The request is tied to the activity as its context; the handler's callbacks arrive
            // on the thread that started it, here the main thread.
            serverHelper.getHttpClient().get(getActivity(), url,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {

                            String jsonFeedResults;
                            JSONArray feedArray;
                            try {
                                // The body is decoded with the platform default charset and must
                                // parse as a JSON array; otherwise the method returns without
                                // touching the list or the pager.
                                jsonFeedResults = new String(responseBody);
                                feedArray = new JSONArray(jsonFeedResults);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }

                            try {
                                try {
                                    for (int i = 0; i < feedArray.length(); i++) {
                                        try {
                                            Article articleData = new Article();
                                            // Title, Author, id, a non-empty img array and hastags are
                                            // required. A missing one throws, and the entry is left
                                            // out of the pages.
                                            articleData.setTitle(feedArray.getJSONObject(i).getString("Title"));
                                            articleData.setAuthor(feedArray.getJSONObject(i).getString("Author"));
                                            articleData.setId(feedArray.getJSONObject(i).getString("id"));
                                            // The main image is img[0]; an empty img array makes
                                            // this throw, so that entry is skipped.
                                            articleData.setMainImage(feedArray.getJSONObject(i).getJSONArray("img").getString(0));
                                            articleData.setHashtags(feedArray.getJSONObject(i).getJSONArray("hastags").toString());

                                            ArrayList<String> description = null;
                                            ArrayList<String> images = null;

                                            try {
                                                // A missing "decsription" array leaves description
                                                // null, and the article is still added with null
                                                // descriptions.
                                                JSONArray descriptionJsonArr = feedArray.getJSONObject(i).getJSONArray("decsription");
                                                description = new ArrayList<>();
                                                for (int j = 0; j < descriptionJsonArr.length(); j++) {
                                                    description.add(descriptionJsonArr.getString(j));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            try {
                                                // Starts at index 1, so images holds only the
                                                // paragraph images; with a one-entry img array the
                                                // list is empty.
                                                JSONArray imageJsonArr = feedArray.getJSONObject(i).getJSONArray("img");
                                                images = new ArrayList<>();
                                                // the first image is the main image
                                                for (int j = 1; j < imageJsonArr.length(); j++) {
                                                    images.add(imageJsonArr.getString(j));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            articleData.setDescriptions(description);
                                            articleData.setImages(images);
                                            // Entries are appended to whatever the list holds;
                                            // loadArticles runs once per fragment instance, so it
                                            // starts empty.
                                            articles.add(articleData);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Reverses the feed order: the last entry in the response
                                    // becomes page 0.
                                    Collections.reverse(articles);
                                    // At once, in this same main-thread turn: a layout before
                                    // PostLoadTask runs would find the pager's count changed.
                                    pagerAdapter.notifyDataSetChanged();
                                    // Queued on the thread pool so onPostExecute runs in a later
                                    // main-thread turn, after this refresh.
                                    new PostLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }

                        }

                        // A failed request changes nothing: the list stays empty and the progress
                        // view stays visible.
                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable error) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creating the engine is asynchronous; until onInit runs, speak calls may not be spoken. The
     * tts field is assigned at once, so null checks elsewhere do not tell whether initialisation
     * is finished.
     */
    public void initTts() {
        try {
            tts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {

                    String statusMessage = "";

                    if (status == TextToSpeech.SUCCESS) {

                        // Starts at 0, which equals LANG_AVAILABLE, so if setLanguage throws the
                        // status below still logs success.
                        int result = 0;
                        try {
                            // "en" means the device's default locale is used; any other stored
                            // code becomes a Locale built from that code lower-cased.
                            if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("en")) {
                                result=tts.setLanguage(Locale.getDefault());
                            } else {
                                Locale locale = new Locale(getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").toLowerCase());
                                result = tts.setLanguage(locale);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // A language without data or support is only logged; the engine keeps
                            // its previous language and speaking is still attempted.
                            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                statusMessage = "This Language is not supported";
                            } else {
                                statusMessage = "Initilization Success!";
                            }
                            Log.e("TTS", statusMessage);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    } else {
                        try {
                            statusMessage = "Initilization Failed!";
                            Log.e("TTS", statusMessage);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                }
            });
        } catch (Exception e) {
            try{
                e.printStackTrace();
            }catch (Exception e1){
                e1.printStackTrace();
            }
        }
    }


    /**
     * Requests a short link for the article at position and stores it on that Article when it
     * arrives. The request is asynchronous, so selecting the page again before it completes
     * requests another link.
     */
    void createShareLink(int position , Activity context){
        // The listener is registered with the activity, so the Tasks API removes it when the
        // activity stops and a result arriving later is not stored.
        shortLink(context.getString(R.string.server_url) + "article/"+articles.get(position).getId()).addOnCompleteListener(context, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(Task<ShortDynamicLink> task) {
                        try {
                            if (task.isSuccessful()) {
                                Uri shortLink = task.getResult().getShortLink();
                                // Stores the link as a string; a failed task leaves the article's
                                // link unset, so the next selection of that page tries again.
                                articles.get(position).setShareLink("" + shortLink);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Returns the shortening task without waiting for it; callers attach their own completion
     * listener.
     */
    static Task<ShortDynamicLink> shortLink(String link) {
        // The link is first wrapped in a long dynamic link with a minimum app version code
        // of 13. That long link is then shortened.
        Uri dynamicUri = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(link))
                .setDomainUriPrefix("YOUR_LINK_PREFIX.app.goo.gl")
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder().setMinimumVersion(13).build())
                .buildDynamicLink().getUri();

        return FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(dynamicUri)
                .setDomainUriPrefix("YOUR_LINK_PREFIX.app.goo.gl")
                .buildShortDynamicLink();
    }
}
