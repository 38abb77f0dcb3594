/*
 * Builds a single Retrofit instance on first use and returns the same one afterward, with JSON
 * parsed by Gson.
 */
package common;

import android.os.Handler;
import android.os.Looper;

import com.ixnonor.crafts.AnalyticsApplication;

import dance.lessons.children.learning.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The Retrofit client on the app's backend (the string resource server_url). */
public class ApiClient {
    private static Retrofit retrofit;

    public static Retrofit getClient() {
        // The base URL resource is read only here, once, and Retrofit's builder rejects a base URL
        // whose path does not end in "/".
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(AnalyticsApplication.getInstance().getString(R.string.server_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks on the main thread, as Retrofit does by itself on a device.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
