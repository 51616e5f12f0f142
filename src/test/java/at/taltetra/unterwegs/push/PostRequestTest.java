/*
 * Sends a delete command for one subscription through PostRequest to the push URL served by the
 * local stub server. It checks the subscription list before and after by reading the same URL. The
 * AsyncTask executor is swapped for direct execution, so the request has finished when execute
 * returns.
 */
package at.taltetra.unterwegs.push;

import android.app.Application;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import at.taltetra.unterwegs.R;
import stubs.server.StubServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PostRequestTest {

    @Test
    public void theDeleteCommandReachesThePushServer() throws Exception {
        StubServer.ensureRunning();
        // Running each AsyncTask inline means the second subscriptions read sees the server state
        // after the delete.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        String url = RuntimeEnvironment.getApplication().getString(R.string.unterwegs_push_url);
        // Precondition: the stub server must already list "parse-1001", or the check below would
        // pass without the delete doing anything.
        assertTrue(subscriptions(url).contains("parse-1001"));

        ArrayList<NameValuePair> params = new ArrayList<>();
        // The whole command goes as one "request" form field holding JSON with the subscription id
        // and the "deleteID" command.
        params.add(new BasicNameValuePair("request", "{\"parseId\":\"parse-1001\",\"cmd\":\"deleteID\"}"));
        new PostRequest(url, params).execute(params);

        assertFalse(subscriptions(url).contains("parse-1001"));
    }

    /**
     * Plain GET of the push URL, returning the body as UTF-8 text.
     */
    private static String subscriptions(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
