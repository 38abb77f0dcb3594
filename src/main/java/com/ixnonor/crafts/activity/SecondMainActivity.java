/*
 * Picks a start destination and its arguments from the launch intent in onCreate, then hands them
 * to the second_graph nav graph on first creation only. The activity also owns the TextToSpeech
 * player that pages reach through PageBridge, and the NavigationController that goes back in the
 * host. The speech engine is released in onDestroy.
 */
package com.ixnonor.crafts.activity;

import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.fragment.NavHostFragment;

import dance.lessons.children.learning.R;
import id.ApiClient;

/**
 * The second host: the article reader, the in-app web page for video lists and players, and
 * search, each in its own nav host (main_content_fragment2), chosen by the extras it is started
 * with.
 */
public class SecondMainActivity extends AppCompatActivity {

    public ApiClient apiClient;
    public TextToSpeech speechPlayer;
    public final NavigationController navigationController = new NavigationController();
    private NavController navController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_main);
        apiClient = new ApiClient(this, null, null);
        speechPlayer = new TextToSpeech(this, status -> { });

        Bundle args = new Bundle();
        int start;
        // Extras are checked in order, so articlefragment wins over searchFragment, and any launch
        // with neither opens the web page fragment.
        if (getIntent().getBooleanExtra("articlefragment", false)) {
            start = R.id.articleSlidingFragment;
            args.putString("id", getIntent().getStringExtra("id"));
        } else if (getIntent().getBooleanExtra("searchFragment", false)) {
            start = R.id.searchFragment;
        } else {
            start = R.id.cookbookWebViewFragment;
            String page;
            String title;
            if (getIntent().getBooleanExtra("videofragment", false)) {
                // Values are percent-encoded: code "a b" with tag false gives
                // playUnified.html?category=a%20b&tag=false.
                page = "playUnified.html?category=" + Uri.encode(getIntent().getStringExtra("code"))
                        + "&tag=" + getIntent().getBooleanExtra("tag", false);
                title = getIntent().getStringExtra("name");
            } else if (getIntent().getBooleanExtra("playerShortsFavfragment", false)) {
                page = "playVertical.html?v=" + Uri.encode(getIntent().getStringExtra("code"))
                        + "&category=" + Uri.encode(getIntent().getStringExtra("category"));
                title = getIntent().getStringExtra("title");
            } else {
                page = "playRstream.html?v=" + Uri.encode(getIntent().getStringExtra("code"))
                        + "&channel=" + Uri.encode(getIntent().getStringExtra("channel"));
                title = getIntent().getStringExtra("title");
            }
            // The page is appended straight after server_url, so that string must end where a path
            // can follow.
            args.putString("url", getString(R.string.server_url) + page);
            args.putString("title", title);
            args.putBoolean("params", true);
            args.putBoolean("video", true);
        }
        NavHostFragment host = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment2);
        navController = host.getNavController();
        // On recreation, the nav host restores its graph and back stack itself; setting the graph
        // again would restart at the start destination.
        if (savedInstanceState == null) {
            NavGraph graph = navController.getNavInflater().inflate(R.navigation.second_graph);
            graph.setStartDestination(start);
            navController.setGraph(graph, args);
        }
    }

    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The action bar is set only once, so repeated calls just re-wire the home button.
        if (getSupportActionBar() == null) setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Routing through the back-press dispatcher lets registered callbacks, the nav host's
        // included, handle the tap as they would the system back button.
        toolbar.setNavigationOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());
    }

    /** Stops whatever the activity is playing aloud. */
    public void stopMedia() {
        speechPlayer.stop();
    }

    @Override
    protected void onDestroy() {
        // Releases the speech engine, after which the player can't speak.
        speechPlayer.shutdown();
        super.onDestroy();
    }

    /** Goes back one page in the nav host. */
    public class NavigationController {
        /**
         * Uses the navController set in onCreate; popBackStack returns false when there is nothing
         * to pop, and that result is ignored here.
         */
        public void navigateBack() {
            navController.popBackStack();
        }
    }
}
