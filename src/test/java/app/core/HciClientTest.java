/*
 * Sends station board requests, built by the app's request builder, through HciClient and
 * HttpRequestTask to the server StubServer runs. The answers become StationBoardResult objects or
 * error messages. Each test builds its request from a Location with a known or unknown id. The
 * error tests point HciClient at a URL with nothing listening or at a path that returns other
 * content. setUp installs config, request logger and ServiceLocator first.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import androidx.preference.PreferenceManager;
import androidx.test.core.app.ApplicationProvider;

import de.talnolor.data.Location;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.utils.ErrorMessageFormatter;
import de.talnolor.utils.logger.RequestFileLogger;
import de.talnolor.utils.logger.RequestLogEntry;
import de.talnolor.utils.logger.RequestLogger;

import java.io.File;
import java.util.Calendar;

import kotlin.UninitializedPropertyAccessException;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

/**
 * A station board request goes from the app's builder over HTTP to the HCI server named in the
 * config (the stand-in on loopback) and comes back as the app's model; server and transport
 * errors become the app's own messages; with logging on, request and answer are recorded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HciClientTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        StubServer.ensureRunning();
        context = ApplicationProvider.getApplicationContext();
        AppConfig.instance = new AppConfig(context, new PreferenceStore(context));
        ScreenRunner.initRequestLogger();
        ServiceLocator.initialize(context);
    }

    /**
     * Builds and sends a board request for the current time and returns the raw answer. Callers
     * wrap it in a StationBoardResult with a request of their own, whose date may be null.
     */
    private HCIResult board(Location stop) {
        PossibleDestinationsRequest request = new PossibleDestinationsRequest(stop, new CalendarTime(), true);
        StationBoardRequestBuilder builder = HciConfigFactory.createVoAccess(context);
        // A fresh client and task for each call, so these requests share no task.
        return new HciClient(context).sendRequest(new HttpRequestTask(context), builder.buildRequest(request, new CalendarTime()));
    }

    @Test
    public void stationBoardComesBackAsModel() {
        Location stop = new Location("Hauptplatz", Location.TYP_STATION, null, 99999999, 1004);
        StationBoardResult result = new StationBoardResult(new PossibleDestinationsRequest(stop, null, true), board(stop));
        assertTrue(result.isComplete());
        assertTrue(result.size() > 0);
        assertTrue(result.getError() == null);
        assertNotNull(result.get(0));
    }

    @Test
    public void aBoardOfALeapDayKeepsTheDayOfItsDepartures() {
        Location stop = new Location("Hauptplatz", Location.TYP_STATION, null, 99999999, 1004);
        CalendarTime leapDay = new CalendarTime(new DateTime(2028, 2, 29, 10, 0));
        PossibleDestinationsRequest request = new PossibleDestinationsRequest(stop, leapDay, true);
        // The same CalendarTime goes into both the request and the builder, so the board asks for
        // that day.
        HCIResult answer = new HciClient(context).sendRequest(new HttpRequestTask(context), HciConfigFactory.createVoAccess(context).buildRequest(request, leapDay));
        // A day of month of 29 on the first departure shows that request and answer keep the leap
        // day rather than moving it to a neighbouring day.
        assertEquals(29, new StationBoardResult(request, answer).get(0).getStartTime().getField(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void unknownStopBecomesTheAppsMessage() {
        Location nowhere = new Location("Nowhere", Location.TYP_STATION, null, 99999999, 9999);
        RequestError error = new StationBoardResult(new PossibleDestinationsRequest(nowhere, null, true), board(nowhere)).getError();
        // For an unknown stop the answer carries an error, which StationBoardResult maps to
        // REQUEST_INVALID.
        assertEquals(RequestError.RequestErrorCode.REQUEST_INVALID, error.code);
        // The formatted message starts with the app's string for that code; startsWith allows for
        // text appended after it.
        assertTrue(ErrorMessageFormatter.formatErrorForOutput(context, error).toString()
                .startsWith(context.getString(de.talnolor.android.R.string.haf_error_code_REQUEST_INVALID)));
    }

    @Test
    public void unreachableServerAndABadAnswerBecomeTheAppsMessage() {
        // no server there; a server that answers no HCI JSON
        for (UrlBuilder server : new UrlBuilder[]{new UrlBuilder("http://localhost:1", "/hci/gate"), new UrlBuilder("http://localhost:18080", "/stub/ping")}) {
            StationBoardRequestBuilder builder = HciConfigFactory.createVoAccess(context);
            Location stop = new Location("Hauptplatz", Location.TYP_STATION, null, 99999999, 1004);
            try {
                new HciClient(context, server).sendRequest(new HttpRequestTask(context), builder.buildRequest(new PossibleDestinationsRequest(stop, null, true), new CalendarTime()));
                // Reaching this line means nothing was thrown. fail raises an AssertionError,
                // which is an Error and not an Exception, so the catch below cannot swallow it.
                fail("no HCI answer");
            } catch (Exception e) {
                assertTrue(e instanceof RequestException2);
                // Both cases format to the generic message, whose English text starts with An
                // error occurred.
                assertTrue(ErrorMessageFormatter.formatErrorForOutput(context, e).toString().startsWith("An error occurred"));
            }
        }
    }

    @Test
    public void aTaskWhoseRequestFailedServesTheNextRequest() {
        StationBoardRequestBuilder builder = HciConfigFactory.createVoAccess(context);
        Location stop = new Location("Hauptplatz", Location.TYP_STATION, null, 99999999, 1004);
        HttpRequestTask task = new HttpRequestTask(context);
        try {
            new HciClient(context, new UrlBuilder("http://localhost:1", "/hci/gate")).sendRequest(task,
                    builder.buildRequest(new PossibleDestinationsRequest(stop, null, true), new CalendarTime()));
            fail("no server");
        } catch (Exception e) {
            assertTrue(e instanceof RequestException2);
        }
        HCIResult answer = new HciClient(context).sendRequest(task, builder.buildRequest(new PossibleDestinationsRequest(stop, null, true), new CalendarTime()));
        assertTrue(new StationBoardResult(new PossibleDestinationsRequest(stop, null, true), answer).size() > 0);
    }

    @Test
    public void requestAndAnswerAreLoggedWhenLoggingIsOn() throws Exception {
        // getInstance throws UninitializedPropertyAccessException until init has run, so the
        // logger is set up only once across tests.
        try {
            RequestLogger.getInstance();
        } catch (UninitializedPropertyAccessException e) {
            RequestLogger.init(new RequestFileLogger()); // as the application does at start
        }
        // commit writes the flag at once, so logging is on before the request is sent.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("logging_enabled", true).commit();
        board(new Location("Hauptplatz", Location.TYP_STATION, null, 99999999, 1004));

        File[] logged = null;
        // Polls up to 100 times, 50 ms apart, until hci_logs holds a request file whose response
        // file also exists, since the files appear after board returns.
        for (int i = 0; i < 100 && (logged == null || logged.length == 0 || RequestFileLogger.Companion.findResponseFile(context, logged[0].getName()) == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            logged = new File(context.getFilesDir(), "hci_logs").listFiles();
        }
        // The entry is looked up by the request file's name, and its response bytes are decoded as
        // UTF-8 to find the stop name.
        RequestLogEntry entry = RequestLogger.getInstance().getRequest(context, logged[0].getName());
        assertTrue(entry.getUrl().contains("/hci/gate"));
        assertTrue(new String(entry.getResponse(), "UTF-8").contains("Hauptplatz"));
    }
}
