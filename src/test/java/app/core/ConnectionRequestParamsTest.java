/*
 * Round-trips a connection request through serialize and RequestParams2.deserialize, and builds
 * masked copies with the copy constructor. The tests check field by field which values survive.
 * setUp installs the config and the request logger before each test.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import de.talnolor.data.Location;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A connection request survives the key=value form it is stored in, and the masked copy used as
 * a profile or history key keeps only what the mask leaves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConnectionRequestParamsTest {

    @Before
    public void setUp() {
        // The config the application sets up at start.
        AppConfig.instance = new AppConfig(RuntimeEnvironment.getApplication(), new PreferenceStore(RuntimeEnvironment.getApplication()));
        ScreenRunner.initRequestLogger();
    }

    /**
     * Start, target, a fixed time, false as the last argument (read back as isDepart false), one
     * via with duration 15, and a variant. Every field a mask can drop therefore has a value.
     */
    private static ConnectionRequestParams request() {
        ConnectionRequestParams params = new ConnectionRequestParams(new Location("Salzburg Hbf", Location.TYP_STATION),
                new Location("Linz Hbf", Location.TYP_STATION), new CalendarTime(1_700_000_000_000L), false);
        params.setVia(0, new Location("Wels Hbf", Location.TYP_STATION));
        params.setViaDuration(0, 15);
        params.setRequestVariant("fast");
        return params;
    }

    @Test
    public void storedRequestIsReadBackEqual() {
        ConnectionRequestParams params = request();

        // serialize produces the key=value text, and deserialize is told which class to build from
        // it.
        ConnectionRequestParams back = RequestParams2.deserialize(ConnectionRequestParams.class, params.serialize());

        // Besides equals, each field is checked on its own, so a loose equals cannot hide a lost
        // value.
        assertEquals(params, back);
        assertEquals("Linz Hbf", back.getTarget().getName());
        assertEquals("Wels Hbf", back.getVia(0).getName());
        assertEquals(15, back.getViaDuration(0));
        assertEquals(1_700_000_000_000L, back.getDate().getMillis());
        assertFalse(back.isDepart());
    }

    @Test
    public void maskedCopyKeepsNeitherPlacesNorViasNorVariant() {
        // The masks are bit flags OR-ed together, and each one drops its own group of fields from
        // the copy.
        ConnectionRequestParams copy = new ConnectionRequestParams(request(),
                RequestParams2.MASK_WITHOUT_START_OR_DEST | RequestParams2.MASK_WITHOUT_VIA | RequestParams2.MASK_WITHOUT_VARIANT);

        assertNull(copy.getStart());
        assertNull(copy.getTarget());
        assertNull(copy.getVia(0));
        assertEquals(0, copy.getViaDuration(0));
        assertNull(copy.getRequestVariant());
        // The arrival flag survives, since none of these masks covers it.
        assertFalse(copy.isDepart());
    }

    @Test
    public void maskedCopyWithoutOptionsKeepsTheTimeAndArrival() {
        // MASK_WITHOUT_OPTIONS still keeps the time and the departure or arrival flag, so these do
        // not count as options.
        ConnectionRequestParams copy = new ConnectionRequestParams(request(), RequestParams2.MASK_WITHOUT_OPTIONS);

        assertEquals(1_700_000_000_000L, copy.getDate().getMillis());
        assertFalse(copy.isDepart());
    }
}
