package de.talnolor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.core.AppConfig;
import app.core.BaseScreenFragment;
import app.core.InstanceProvider;
import app.core.ScreenFactory2;
import app.core.TutorialDialog;
import at.taltetra.unterwegs.TaltetraApplication;
import de.talnolor.app.menu.navigationactions.ConnectionSearch;
import de.talnolor.main.TalnolorApp;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void applicationInitializesConfigAndScreenFactory() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof TaltetraApplication);
        assertEquals("connection", AppConfig.getInstance3().getString("MAIN_STACK"));
        assertTrue(InstanceProvider.getInstance() instanceof ScreenFactory2);
    }

    @Test
    public void talnolorAppOpensTheMainStack() throws Exception {
        StubServer.ensureRunning();
        TalnolorApp app = Robolectric.buildActivity(TalnolorApp.class).setup().get();
        // the start-up tasks finish off the main thread, then post the first screen
        ShadowActivity.PermissionsRequest answered = null;
        for (int i = 0; i < 200 && app.getNavigation().findMainScreen() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // the user allows what the start-up permission request asks for
            ShadowActivity.PermissionsRequest request = shadowOf(app).getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                shadowOf(app.getApplication()).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                app.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
            // and closes the tutorial shown on the first start
            if (ShadowDialog.getLatestDialog() instanceof TutorialDialog && ShadowDialog.getLatestDialog().isShowing()) {
                ShadowDialog.getLatestDialog().findViewById(de.talnolor.android.R.id.text_tutorial_close).performClick();
            }
            Thread.sleep(50);
        }
        BaseScreenFragment screen = app.getNavigation().findMainScreen();
        assertNotNull(screen);
        assertEquals(ConnectionSearch.INSTANCE, app.getNavigation().getCurrentRoute());
    }
}
