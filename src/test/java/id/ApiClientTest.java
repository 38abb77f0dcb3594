/*
 * Checks ApiClient's URL parameter builders, and the article endpoint of the local BackendServer
 * reached through the app's loopj client. get() starts the server and builds the URL from the
 * server_url string resource, the path and the common parameters. It then waits until either
 * callback fills a one-element holder and returns the body.
 */
package id;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import backend.BackendServer;
import com.ixnonor.crafts.AppRun;
import com.loopj.android.http.AsyncHttpResponseHandler;
import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void buildersLeadWithTheirSeparatorAndCarryPackageAndLanguage() {
        // The language is set in preferences before either builder runs.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putString("languageset", "fr").commit();
        // The other two constructor arguments are null; the builders run without them.
        ApiClient client = new ApiClient(app, null, null);
        for (String params : new String[] {client.getUrlParams(app), client.getCommonParams(app)}) {
            assertTrue(params, params.contains("appname=dance.lessons.children.learning") && params.contains("language=fr"));
        }
        // getUrlParams opens a query with ?, while getCommonParams extends an existing one with &.
        // That is why get() can append the common ones after ?id=102.
        assertTrue(client.getUrlParams(app).startsWith("?"));
        assertTrue(client.getCommonParams(app).startsWith("&"));
    }

    @Test
    public void articleByIdIsTheOneTheDataHolds() throws Exception {
        // The server searches every list in its article data for the id, whatever the language, so
        // exactly one article matches.
        JSONArray found = new JSONArray(get("otherapps/videoFeeds/article_json.php?id=102"));
        assertEquals(1, found.length());
        assertEquals("Dancing keeps you happy", found.getJSONObject(0).getString("Title"));
    }

    @Test
    public void unknownArticleIdGetsTheEmptyAnswer() throws Exception {
        // With no match the server answers an empty JSON array, which serializes as [].
        assertEquals("[]", get("otherapps/videoFeeds/article_json.php?id=999"));
    }

    /** A GET through the app's loopj client to the stand-in server; callbacks arrive on the main looper. */
    private String get(String path) throws Exception {
        BackendServer.start();
        ApiClient client = new ApiClient(app, null, null);
        String url = app.getString(dance.lessons.children.learning.R.string.server_url) + path + client.getCommonParams(app);
        // A one-element array, so the anonymous handler can hand the body back to this method.
        String[] body = new String[1];
        client.getHttpClient().get(app, url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] response) {
                body[0] = new String(response);
            }

            @Override
            public void onFailure(int status, Header[] headers, byte[] response, Throwable error) {
                // Failure fills the holder too, so the wait ends and the assertion shows the
                // status and error.
                body[0] = "failed: " + status + " " + error;
            }
        });
        AppRun.await(() -> body[0] != null, 5000);
        return body[0];
    }
}
