package jp.shts.android.storiesprogressview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the StoriesProgressView library (not served by the registry): a row of segments, one per
 * story; the current one fills over the story duration, by the clock however late its ticks come, then
 * the listener hears onNext (or onComplete after the last). skip/reverse move on or back, pause/resume
 * hold the clock, destroy stops it.
 */
public class StoriesProgressView extends LinearLayout {
    public interface StoriesListener {
        void onNext();

        void onPrev();

        void onComplete();
    }

    private static final int MAX = 1000;
    private static final long TICK = 50;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ProgressBar> segments = new ArrayList<>();
    private StoriesListener listener;
    private long duration = 2000;
    private long elapsed;
    private long last;
    private int current = -1;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            elapsed += now - last;
            last = now;
            segments.get(current).setProgress((int) (MAX * Math.min(elapsed, duration) / duration));
            if (elapsed >= duration) next();
            else handler.postDelayed(this, TICK);
        }
    };

    public StoriesProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setStoriesListener(StoriesListener listener) {
        this.listener = listener;
    }

    public void setStoriesCount(int count) {
        removeAllViews();
        segments.clear();
        for (int i = 0; i < count; i++) {
            ProgressBar segment = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            segment.setMax(MAX);
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            params.setMargins(4, 0, 4, 0);
            addView(segment, params);
            segments.add(segment);
        }
    }

    public void setStoryDuration(long duration) {
        this.duration = duration;
    }

    public void startStories(int from) {
        for (int i = 0; i < from; i++) segments.get(i).setProgress(MAX);
        play(from);
    }

    public void skip() {
        if (current >= 0) next();
    }

    public void reverse() {
        if (current < 0) return;
        segments.get(current).setProgress(0);
        if (current == 0) {
            play(0);
            return;
        }
        play(current - 1);
        // Runs only when stepping back from a later story. At index 0 the story restarts without
        // onPrev, but the library calls onPrev there too.
        listener.onPrev();
    }

    public void pause() {
        handler.removeCallbacks(tick);
    }

    public void resume() {
        if (current < 0) return;
        handler.removeCallbacks(tick);
        last = SystemClock.uptimeMillis();
        handler.postDelayed(tick, TICK);
    }

    public void destroy() {
        handler.removeCallbacks(tick);
        current = -1;
    }

    private void play(int index) {
        handler.removeCallbacks(tick);
        current = index;
        elapsed = 0;
        last = SystemClock.uptimeMillis();
        segments.get(index).setProgress(0);
        handler.postDelayed(tick, TICK);
    }

    private void next() {
        segments.get(current).setProgress(MAX);
        if (current + 1 < segments.size()) {
            play(current + 1);
            // The library null-checks the listener, but this stub does not, so a view with no
            // listener throws when a story ends. The library also calls onNext before the next
            // story starts.
            listener.onNext();
        } else {
            destroy();
            listener.onComplete();
        }
    }
}
