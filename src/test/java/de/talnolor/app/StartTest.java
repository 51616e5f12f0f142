/*
 * Checks the app's start-up: the Application Robolectric creates is a TaltetraApplication with its
 * config and screen factory in place, and TalnolorApp opens the connection search as its main
 * route. The stub server is started once per class, before the tests, and ScratchCanvas is renewed
 * before each test.
 */
package de.talnolor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.AppConfig;
import app.core.BaseScreenFragment;
import app.core.InstanceProvider;
import app.core.ScreenFactory2;
import at.taltetra.unterwegs.Start;
import at.taltetra.unterwegs.TaltetraApplication;
import de.talnolor.app.menu.navigationactions.ConnectionSearch;
import de.talnolor.main.TalnolorApp;
import de.talnolor.utils.ScratchCanvas;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Before the Application: the app's start-up already talks to the servers. */
    @BeforeClass
    public static void servers() throws Exception {
        StubServer.ensureRunning();
    }

    /**
     * Renewed before each test so one test's canvas state does not carry into the next.
     */
    @Before
    public void setUp() throws Exception {
        ScratchCanvas.renew();
    }

    @Test
    public void applicationInitializesConfigAndScreenFactory() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof TaltetraApplication);
        // MAIN_STACK is read from the AppConfig singleton that the Application's start-up filled.
        assertEquals("connection", AppConfig.getInstance().getString("MAIN_STACK"));
        assertTrue(InstanceProvider.getInstance() instanceof ScreenFactory2);
    }

    @Test
    public void talnolorAppOpensTheMainStack() throws Exception {
        Start.bindServices();
        // setup() runs create, start and resume; the first screen is posted later, hence the
        // settle below.
        TalnolorApp app = Robolectric.buildActivity(TalnolorApp.class).setup().get();
        // the start-up tasks finish off the main thread, then post the first screen; the user
        // allows what the permission request asks and closes the tutorial
        Start.settle(app, 200);
        BaseScreenFragment screen = app.getNavigation().findMainScreen();
        assertNotNull(screen);
        // The current route must be the ConnectionSearch singleton, compared by equals.
        assertEquals(ConnectionSearch.INSTANCE, app.getNavigation().getCurrentRoute());
    }
}
