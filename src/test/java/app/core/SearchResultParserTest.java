/*
 * Checks that a one-field search answered in arrival mode is parsed into a single arrival station
 * table request for the location it names. The JSON answer is read with the HCI client's Gson
 * builder into an HCIResult. That result then goes to SearchResultParser, and the test checks the
 * type, stop and direction of the request it returns.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import de.talnolor.hci.model.HCIResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * A one-field search answered with an arrival board ("arrivals at X") names X only as arrival
 * location; it becomes an arrival station table request for X.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SearchResultParserTest {

    @Test
    public void arrivalBoardBecomesAnArrivalRequest() {
        // AppConfig.instance is a static field, so it is set to a config over this test's
        // application before anything is parsed.
        AppConfig.instance = new AppConfig(RuntimeEnvironment.getApplication(), new PreferenceStore(RuntimeEnvironment.getApplication()));
        ScreenRunner.initRequestLogger();
        // arrLocRefL holds index 0 into common.locL, so Hauptbahnhof is named only as the arrival
        // location, and the request type STB_ARR asks for an arrival board.
        String answer = "{\"svcResL\":[{\"meth\":\"OneFieldSearch\",\"err\":\"OK\",\"res\":{\"outMode\":\"ARR\","
                + "\"common\":{\"locL\":[{\"lid\":\"A=1@L=1001@\",\"type\":\"S\",\"name\":\"Hauptbahnhof\",\"extId\":\"1001\","
                + "\"crd\":{\"x\":15416600,\"y\":47072200}}]},\"reqL\":[{\"type\":\"STB_ARR\",\"arrLocRefL\":[0]}]}}]}";
        HCIResult result = HciClient.createGsonBuilder().create().fromJson(answer, HCIResult.class);

        List<?> requests = new SearchResultParser().parseOneFieldSearch(result);
        assertEquals(1, requests.size());
        // The cast fails the test if the single request is of any other type.
        PossibleDestinationsRequest arrivals = (PossibleDestinationsRequest) requests.get(0);
        assertEquals("Hauptbahnhof", arrivals.getStart().getName());
        // The station is held as the request's start, and isDepart being false is what marks it as
        // an arrival table.
        assertFalse(arrivals.isDepart());
    }
}
