/*
 * Serializes and parses HCI model objects with the Gson built by HciClient.createGsonBuilder,
 * inspecting JSON trees rather than whole strings. The request test sets one field and checks
 * which keys get written, and the answer test parses a small LocMatch answer. The extension test
 * builds the same builder with setExtension and compares which fields are written.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.talnolor.gson.Gson;
import de.talnolor.gson.JsonObject;
import de.talnolor.hci.model.HCIConSection;
import de.talnolor.hci.model.HCIEcoParams;
import de.talnolor.hci.model.HCIEcoVehicleEngine;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIReservationState;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequestFrame;
import de.talnolor.hci.model.HCIServiceRequest_LocMatch;
import de.talnolor.hci.model.HCIServiceResult_LocMatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * The HCI model through the app's own Gson: requests leave out what holds its DefaultValue,
 * answers fill in what they leave out, and fields of an HCI extension follow the configured one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HciModelJsonTest {

    @Before
    public void setUp() {
        // The config the application sets up at start.
        AppConfig.instance = new AppConfig(RuntimeEnvironment.getApplication(), new PreferenceStore(RuntimeEnvironment.getApplication()));
        ScreenRunner.initRequestLogger();
    }

    /**
     * A new Gson on each call, so no test sees another test's builder settings, such as an
     * extension.
     */
    private static Gson gson() {
        return HciClient.createGsonBuilder().create();
    }

    @Test
    public void requestWritesOnlyValuesOtherThanTheirDefaults() {
        HCIServiceRequest_LocMatch locMatch = new HCIServiceRequest_LocMatch();
        // Set explicitly to false. Its key still appears below, so false is not this field's
        // default.
        locMatch.setGetProducts(false);
        HCIServiceRequestFrame frame = new HCIServiceRequestFrame();
        frame.setMeth(HCIServiceMethod.LOC_MATCH);
        frame.setReq(locMatch);
        HCIRequest request = new HCIRequest();
        request.setSvcReqL(Collections.singletonList(frame));

        JsonObject json = gson().toJsonTree(request).getAsJsonObject();
        // svcReqL is the list of service frames, and req is the request object inside the first
        // frame.
        JsonObject req = json.getAsJsonArray("svcReqL").get(0).getAsJsonObject().getAsJsonObject("req");

        // The constant LOC_MATCH is written as LocMatch in the JSON.
        assertEquals("LocMatch", json.getAsJsonArray("svcReqL").get(0).getAsJsonObject().get("meth").getAsString());
        assertFalse(req.get("getProducts").getAsBoolean());
        // dts and fillEquivalentNames were never set, so they keep their defaults and are left
        // out.
        assertFalse(req.has("dts"));
        assertFalse(req.has("fillEquivalentNames"));
    }

    @Test
    public void answerIsReadIntoItsServiceResultWithDefaultsForWhatItLeavesOut() {
        String answer = "{\"svcResL\":[{\"meth\":\"LocMatch\",\"err\":\"OK\",\"res\":{\"match\":{\"locL\":"
                + "[{\"lid\":\"A=1@L=8100002@\",\"type\":\"S\",\"name\":\"Salzburg Hbf\",\"crd\":{\"x\":13045800,\"y\":47812900}}]}}}]}";

        HCIResult result = gson().fromJson(answer, HCIResult.class);
        // res is read as the LocMatch result class, and the cast depends on that.
        HCIServiceResult_LocMatch res = (HCIServiceResult_LocMatch) result.getSvcResL().get(0).getRes();

        assertEquals("Salzburg Hbf", res.getMatch().getLocL().get(0).getName());
        // Coordinates come back as the integers sent, with y at 47812900 and no scaling applied.
        assertEquals(Integer.valueOf(47812900), res.getMatch().getLocL().get(0).getCrd().getY());
        // An empty object still gets GAS_CONV for the engine, the default filled in for a missing
        // field.
        assertEquals(HCIEcoVehicleEngine.GAS_CONV, gson().fromJson("{}", HCIEcoParams.class).getVhclEng());
    }

    @Test
    public void extensionFieldsFollowTheConfiguredExtension() {
        HCIConSection section = new HCIConSection();
        section.setResState(HCIReservationState.B);

        // With no extension set, resState is written.
        assertTrue(gson().toJsonTree(section).getAsJsonObject().has("resState"));
        assertTrue(HciGsonExtensionsKt.setExtension(HciClient.createGsonBuilder(), "DB.R18.06.a").create()
                .toJsonTree(section).getAsJsonObject().has("resState"));
        // The field is kept under one extension and dropped under the other, so whether it is
        // written depends on the extension chosen.
        assertFalse(HciGsonExtensionsKt.setExtension(HciClient.createGsonBuilder(), "VAO.15").create()
                .toJsonTree(section).getAsJsonObject().has("resState"));
    }
}
