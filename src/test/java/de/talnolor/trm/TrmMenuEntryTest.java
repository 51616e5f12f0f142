/*
 * Checks that opening campaigns through TrmManager starts the SDK's campaign grid activity from
 * the calling activity.
 */
package de.talnolor.trm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.siemens.sdk.flow.trm.CampaignsGridActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.TrmManager;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TrmMenuEntryTest {

    @Test
    public void menuEntryOpensTheCampaignsOfTheSdk() throws Exception {
        StubServer.ensureRunning();
        // TrmManager must already hold the SDK-backed service before init is called.
        assertTrue(TrmManager.service instanceof SiemensTrmService);
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        TrmManager.init(menu, null);
        TrmManager.openCampaigns(menu);
        // getNextStartedActivity reads the intent the shadow recorded for the menu activity; its
        // component must name the SDK's grid.
        assertEquals(CampaignsGridActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }
}
