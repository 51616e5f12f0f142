/*
 * Runs a tariff request through TariffRepository against the local StubServer and checks that
 * TariffBuilder turns the answer into the expected tariff list. A Collector listener records the
 * repository's callbacks. The search helper polls the main looper until the request has finished
 * or failed, or until 30 seconds have passed.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.test.core.app.ApplicationProvider;

import de.talnolor.data.Location;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubs.server.StubServer;

/**
 * Tariff search between two stops: the repository's request goes to the HCI stand-in, its fares
 * come back as the app's tariff data and are built into the tariff list the screen shows, each
 * ticket bought in the web shop (the same stop twice: TariffScreensTest).
 */
@RunWith(RobolectricTestRunner.class)
public class TariffSearchTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        // The server must be running before the repository sends its first request.
        StubServer.ensureRunning();
        context = ApplicationProvider.getApplicationContext();
    }

    /**
     * Records the last state, the error and whether the request finished, for the polling loop in
     * search to read.
     */
    private static final class Collector implements PlanStateListener {
        TariffData data;
        RequestError error;
        boolean finished;

        @Override
        public void onStateChanged(TariffData planState) {
            // Only the latest state is kept; earlier states are overwritten.
            data = planState;
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onError(@NonNull RequestError errorInfo) {
            error = errorInfo;
        }

        @Override
        public void onFinished() {
            finished = true;
        }
    }

    private Collector search(int fromId, int toId) throws InterruptedException {
        Location from = new Location("A", Location.TYP_STATION, null, 99999999, fromId);
        Location to = new Location("B", Location.TYP_STATION, null, 99999999, toId);
        Collector collector = new Collector();
        TariffRepository repository = new TariffRepository(context);
        repository.addListener(collector);
        repository.requestTariff(new TalnolorTariffRequestParams(from, to, null, null));
        long end = System.currentTimeMillis() + 30000;
        // Ends on finish, on error or after 30 seconds. On timeout the collector comes back as it
        // is, and the test's assertions report the missing data.
        while (!collector.finished && collector.error == null && System.currentTimeMillis() < end) {
            // Idling runs the callbacks posted to the main looper; the short sleep gives the
            // request's background work time between rounds.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        return collector;
    }

    @Test
    public void faresBetweenTwoStopsBecomeTheTariffList() throws Exception {
        Collector result = search(1001, 1003);
        // When there is an error, the failure message shows its code and technical message.
        assertNull(result.error == null ? null : result.error.code + " " + result.error.technicalMessage, result.error);
        assertNotNull(result.data);
        TariffList list = TariffBuilder.buildTariffResult(context, result.data, false, null);
        // The answer for stops 1001 to 1003 yields two tariff groups, the first of which starts
        // with the adult fare.
        assertEquals(2, list.getTariffGroups().size());
        TariffDefinition adult = list.getTariffGroups().get(0).getTariffDefinitionList().get(0);
        assertEquals("Adult", adult.nameText);
        // A loose check: the price text only has to contain the digit 2; the text is printed on
        // failure.
        assertTrue(adult.priceText, adult.priceText.contains("2"));
        assertEquals(context.getString(de.talnolor.android.R.string.haf_ticket_buy), adult.buttonText);
        // Buying goes to the web ticket shop named in the config.
        assertEquals(ContentType2.TARIFF_WITH_WEB, adult.externalLink.type);
    }
}
