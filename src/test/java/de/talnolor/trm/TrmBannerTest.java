/*
 * Starts the app's main activity against the stub server and waits for the campaign SDK to fill
 * the top banner placeholder, then checks the banner's title.
 */
package de.talnolor.trm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import at.taltetra.unterwegs.Start;
import de.talnolor.main.TalnolorApp;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TrmBannerTest {

    @Test
    public void thePlannersStartScreenShowsItsCampaignBanner() throws Exception {
        // The stub server and the bound services must be up before the SDK is initialized again
        // and the activity is built.
        StubServer.ensureRunning();
        Start.bindServices();
        // the SDK singleton outlives earlier tests' Applications: load its content anew for this one
        com.siemens.sdk.flow.Trm.getInstance().onAppClosed(null);
        com.siemens.sdk.flow.Trm.getInstance().init(org.robolectric.RuntimeEnvironment.getApplication());
        TalnolorApp app = Robolectric.buildActivity(TalnolorApp.class).setup().get();
        Start.settle(app, 200);
        // the banner comes once the SDK has its content package
        ViewGroup top = app.findViewById(de.talnolor.android.R.id.trm_main_banner_placeholder_top);
        // Polls at most 200 times, idling the main looper and sleeping 50 ms each round, so the
        // wait is bounded at roughly ten seconds of sleep before the assertion runs.
        for (int i = 0; i < 200 && top.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("Angebote", ((TextView) top.findViewById(com.siemens.sdk.flow.R.id.campaign_title_banner)).getText().toString());
    }
}
