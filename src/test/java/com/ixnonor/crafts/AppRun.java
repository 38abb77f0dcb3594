/*
 * Helpers for Robolectric tests that run the app end to end. launch starts the backend, the
 * content providers and then the launcher activity. next polls an activity for the intent it
 * started and builds the activity that intent names, with started as the shared filter that drops
 * permission requests. idle and await advance the main looper alongside real time, so background
 * threads and posted work both progress. Tests must call launch, or startProviders themselves,
 * before building activities.
 */
package com.ixnonor.crafts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.Intent;
import android.os.Looper;

import backend.BackendServer;
import com.ixnonor.crafts.activity.SplashScreen;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Runs the app as Android does: the launcher intent, then each activity the app starts. */
public final class AppRun {
    private AppRun() {
    }

    /** Starts the launcher activity with the backend stand-in up, after the manifest's providers, as Android does. */
    public static Activity launch() throws Exception {
        // The backend is started before any activity, so requests made during startup can reach
        // it.
        BackendServer.start();
        startProviders();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
    }

    /** Creates the content providers the manifest declares, highest initOrder first, as Android does when the app starts. */
    public static void startProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        // b.initOrder - a.initOrder puts larger values first, so a provider with initOrder 10 is
        // created before one with 0.
        Arrays.sort(providers, (a, b) -> b.initOrder - a.initOrder);
        for (ProviderInfo info : providers) {
            // Each provider is created with its manifest ProviderInfo, so it receives its
            // authority; a class name that fails to load throws out of the test.
            Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
        }
    }

    /** The activity started last, if any. The system's permission prompt is not the app's: it is passed over, unanswered, as a refusal. */
    public static Intent started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns, so a dropped permission request is
        // consumed and the next call sees the start that followed it.
        return intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()) ? null : intent;
    }

    /** Waits (real time, up to the limit) for the activity to start another one, and brings that up. */
    public static Activity next(Activity from, long limitMillis) throws Exception {
        long end = System.currentTimeMillis() + limitMillis;
        Intent intent;
        // Polls once per 50 ms of idling, because the looper work that each idle runs may be what
        // starts the activity.
        while ((intent = started(from)) == null && System.currentTimeMillis() < end) {
            idle(50);
        }
        // Null means nothing was started within the limit; AppStart relies on this to end its
        // walk.
        if (intent == null) return null;
        // The intent must name an explicit component, or getComponent returns null.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, postCreate, resume and visible, so it
        // is resumed and attached to a window.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(200);
        return activity;
    }

    /**
     * FileProvider keeps each authority's roots in a static map; Robolectric gives every test new
     * cache folders, so roots kept from an earlier test are forgotten before a share.
     */
    public static void forgetFileProviderRoots() throws Exception {
        // sCache is a private static field of FileProvider, so it is reached by reflection.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** A loopback port that nothing serves: a request sent there fails to connect, as with no network. */
    public static int closedPort() throws java.io.IOException {
        // Port 0 asks the system for a free port; the socket closes on leaving the try block, so
        // afterwards nothing listens on that port.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    /** Runs what the main looper has due, in real time, until the condition holds or the limit passes. */
    public static void await(BooleanSupplier condition, long limitMillis) throws InterruptedException {
        // The condition is checked before each round, so one that already holds returns at once
        // without idling.
        for (long end = System.currentTimeMillis() + limitMillis; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            // idle runs only the tasks already due by the looper's clock, whereas the idle(millis)
            // helper also moves that clock forward.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets background work (network, timers) run for a while, the main looper's clock keeping pace with real time. */
    public static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            // Advancing the paused looper's clock by 10 ms and then sleeping 10 ms keeps
            // main-thread timers in step with background threads. Because this is a do-while, even
            // idle(0) runs one round.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }
}
