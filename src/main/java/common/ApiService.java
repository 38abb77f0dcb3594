/*
 * Declares the one Retrofit call that fetches stories, with every filter sent as a query
 * parameter.
 */
package common;

import com.ixnonor.crafts.fragment.newTracking.model.Base;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {
    /**
     * Retrofit leaves out a query parameter whose value is null.
     */
    @GET("stories.php")
    Call<Base> getStories(@Query("query") String query, @Query("type") String type, @Query("appname") String appName,
                          @Query("language") String language, @Query("versionCode") String versionCode);
}
