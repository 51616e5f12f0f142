/*
 * Builds a ServerInfo answer by hand and feeds it to ServerInfoParser to check what reaches
 * ConfigRepository.INSTANCE. The answer holds one property pair and one region in a single service
 * frame. The core error set on the result decides the case: OK must store the property and map the
 * region id to its name, while AUTH must throw RequestException3 with the property left unstored.
 * Each test uses its own key, so a value left in the shared repository by the other test cannot
 * satisfy its assertions.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import de.talnolor.hci.model.HCICoreError;
import de.talnolor.hci.model.HCIPropertyPair;
import de.talnolor.hci.model.HCIRegion;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceResultFrame;
import de.talnolor.hci.model.HCIServiceResult_ServerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * ServerInfo answers feed the app's configuration; an error answer stores nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServerInfoParserTest {

    /**
     * The core error goes on the outer HCIResult; the service frame itself carries no error.
     */
    private static HCIResult serverInfo(HCICoreError coreError, String key, String value) {
        HCIPropertyPair pair = new HCIPropertyPair();
        pair.setK(key);
        pair.setV(value);
        HCIRegion region = new HCIRegion();
        region.setExtId(7);
        region.setName("Nord");
        HCIServiceResult_ServerInfo info = new HCIServiceResult_ServerInfo();
        info.setPropL(Collections.singletonList(pair));
        info.setRegL(Collections.singletonList(region));
        HCIServiceResultFrame frame = new HCIServiceResultFrame();
        frame.setRes(info);
        HCIResult result = new HCIResult();
        result.setErr(coreError);
        result.setSvcResL(Collections.singletonList(frame));
        return result;
    }

    @Test
    public void serverInfoPropertiesAndRegionsReachTheConfig() throws Exception {
        new ServerInfoParser().parseServerInfo(serverInfo(HCICoreError.OK, "SI_TEST_FLAG", "on"), RuntimeEnvironment.getApplication());
        assertEquals("on", ConfigRepository.INSTANCE.getString("SI_TEST_FLAG"));
        // getStringValuesById maps the region's extId, 7 here, to its name.
        assertEquals("Nord", ConfigRepository.INSTANCE.getStringValuesById().get(7));
    }

    @Test
    public void errorAnswerThrowsAndStoresNothing() {
        try {
            new ServerInfoParser().parseServerInfo(serverInfo(HCICoreError.AUTH, "SI_TEST_DENIED", "on"), RuntimeEnvironment.getApplication());
            // Reached only if parsing the AUTH answer did not throw.
            fail();
        } catch (RequestException3 expected) {
        }
        // A null value shows the property of the failed answer never reached the repository.
        assertNull(ConfigRepository.INSTANCE.getString("SI_TEST_DENIED"));
    }
}
