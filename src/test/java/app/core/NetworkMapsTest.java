/*
 * Drives the network map list screen against the local StubServer. start() grants the app's
 * permissions, binds NetworkMapService to the screen, opens the list with ACTION_SHOW_NETWORKMAPS
 * and lays the RecyclerView out so its rows exist as children. The first tap on a plan row
 * downloads its archive into the external "tiles" directory and a second tap opens the plan as a
 * map. A plan the server lacks ends in a snackbar with no file written, and NetworkMap's choice of
 * archive and file name is checked without any screen.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import de.talnolor.android.R;
import de.talnolor.main.TalnolorApp;
import stubs.server.StubServer;

/**
 * Each test gets its own Robolectric application; app is set by start() within the test.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkMapsTest {

    /**
     * The activity opened by start(); tests read its window and navigation only after start() has
     * returned.
     */
    private TalnolorApp app;

    /**
     * Up to 200 rounds of idling the main looper and sleeping 30 ms, about 6 s in all, stopping as
     * soon as done holds.
     */
    private void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        // Runs whatever the last round left queued, even when done already held before the first
        // round.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(RecyclerView list, String title) {
        // Only children that are already laid out are searched, which is why start() measures and
        // lays out the list first.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.text_network_title);
            // The title must match exactly, so "Liniennetz" does not match "Liniennetz Stadt"; a
            // row without a state view is skipped even when its title matches.
            if (title.contentEquals(text.getText()) && list.getChildAt(i).findViewById(R.id.text_network_state) != null) {
                return list.getChildAt(i);
            }
        }
        // Fails the test at once, rather than returning null to a caller that clicks the result.
        throw new AssertionError("no row " + title);
    }

    @Test
    public void planMissingOnTheServerEndsInAnErrorMessage() throws Exception {
        RecyclerView list = start();
        // First tap on a plan whose archive the server does not have.
        row(list, "Nachtnetz").performClick();
        View root = app.getWindow().getDecorView();
        // The snackbar text id comes from the Material library; the wait ends as soon as any
        // snackbar text view is inside the window.
        idleUntil(() -> findText(root, com.google.android.material.R.id.snackbar_text) != null);
        assertNotNull(findText(root, com.google.android.material.R.id.snackbar_text));
        // The failed download leaves no archive file behind, and the list screen stays on top.
        assertFalse(new File(RuntimeEnvironment.getApplication().getExternalFilesDir("tiles"), "night.zip").exists());
        assertTrue(app.getNavigation().findMainScreen() instanceof NetworkMapFragment);
    }

    private static TextView findText(View view, int id) {
        // findViewById searches the view itself and its descendants; a missing view, or one that
        // is not a TextView, gives null.
        View found = view.findViewById(id);
        return found instanceof TextView ? (TextView) found : null;
    }

    private RecyclerView start() throws Exception {
        // The server must be up before the app's first request.
        StubServer.ensureRunning();
        Application a = RuntimeEnvironment.getApplication();
        // installed with its permissions granted
        shadowOf(a).grantPermissions(a.getPackageManager().getPackageInfo(a.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // the system binds the screen to the app's download service
        at.taltetra.unterwegs.Start.bindServices();
        // Registers the binder of a NetworkMapService built by Robolectric as the answer to
        // binding this intent, so the screen's bindService call reaches a live service.
        Intent bind = new Intent(a, NetworkMapService.class);
        shadowOf(a).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.buildService(NetworkMapService.class, bind).create().get().onBind(bind));
        Intent intent = new Intent("de.talnolor.android.ACTION_SHOW_NETWORKMAPS").setComponent(new ComponentName(a, TalnolorApp.class));
        // setup() takes the activity through create, start and resume.
        app = Robolectric.buildActivity(TalnolorApp.class, intent).setup().get();
        // Waits until the list screen is on top and its adapter holds at least one item, that is,
        // until the plan list has loaded.
        ScreenRunner.waitFor(() -> app.getNavigation().findMainScreen() instanceof NetworkMapFragment
                && ((RecyclerView) app.getNavigation().findMainScreen().requireView().findViewById(R.id.list_networkplans)).getAdapter().getItemCount() > 0);
        RecyclerView list = app.getNavigation().findMainScreen().requireView().findViewById(R.id.list_networkplans);
        // An exact size of 1080 by 4000 px, tall enough for the header and both plan rows to be
        // laid out as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void planIsListedDownloadedByTheServiceAndShown() throws Exception {
        RecyclerView list = start();
        // the group header, then its two plans
        assertEquals(3, list.getAdapter().getItemCount());
        // Position 0 is the group header titled "Liniennetz"; its two plans follow at positions 1
        // and 2.
        assertEquals("Liniennetz", findText(list.getLayoutManager().findViewByPosition(0), R.id.text_network_title).getText().toString());
        File zip = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("tiles"), "net1.zip");
        // the row gives the plan's size in MB with one decimal
        String state = findText(row(list, "Liniennetz Stadt"), R.id.text_network_state).getText().toString();
        // The pattern needs digits, a dot, exactly one digit and then " MB", for example "1.5 MB"
        // somewhere in the text.
        assertTrue(state, state.matches(".*\\b\\d+\\.\\d MB.*"));

        // a plan not yet on the device is downloaded on its first tap
        row(list, "Liniennetz Stadt").performClick();
        // 2209 bytes is the plan's archive size; waiting for that exact length means the file is
        // completely written, not just created.
        idleUntil(() -> zip.length() == 2209);
        assertEquals(2209, zip.length());

        // the second tap shows it
        row(list, "Liniennetz Stadt").performClick();
        // The second tap on the same row replaces the list with NetworkMapFragment2, whose root
        // view is the map.
        idleUntil(() -> app.getNavigation().findMainScreen() instanceof NetworkMapFragment2);
        BaseScreenFragment plan = app.getNavigation().findMainScreen();
        assertTrue(plan instanceof NetworkMapFragment2);
        assertEquals("Liniennetz Stadt", plan.getTitle());
        assertTrue(plan.requireView() instanceof de.talnolor.haconmap.view.MapView);
        // the archive's tiles are drawn on the map area
        assertTrue(ScreenRunner.until(() -> drawn(plan.requireView())));
    }

    /** On a low-density screen a plan offered in both sizes takes the standard archive; a plan without a hash is stored under its archive's name. */
    @Test
    public void planArchiveOfTheScreensResolution() {
        // No screen here: NetworkMap is built straight from the app and a JSON string.
        Application a = RuntimeEnvironment.getApplication();
        NetworkMap both = new NetworkMap(a, "{\"hash\":\"net1\",\"zipUri\":\"http://localhost:18080/networkmaps/net1.zip\",\"zipSize\":2209,"
                + "\"zipHdUri\":\"http://localhost:18080/networkmaps/net1hd.zip\",\"zipHdSize\":4418}");
        // With both archives offered, the standard zipUri and its size 2209 are chosen over the HD
        // archive of 4418 bytes.
        assertEquals("http://localhost:18080/networkmaps/net1.zip", both.getZipUri());
        assertEquals(2209, both.getEffectiveZipSize());
        NetworkMap noHash = new NetworkMap(a, "{\"zipUri\":\"http://localhost:18080/networkmaps/net1\",\"zipSize\":2209}");
        // Without a hash, the file name is the last path segment of zipUri: ".../networkmaps/net1"
        // gives "net1".
        assertEquals("net1", noHash.getFileName());
    }

    /** Whether the view draws anything but its background colour. */
    private static boolean drawn(View view) {
        // Bitmap.createBitmap throws when the width or height is 0, so the view must already be
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Samples every 8th pixel in both directions and compares each with the top-left one; a
        // 1080 px wide view is probed at x = 0, 8, …, 1072, which is 135 columns, so drawing that
        // touches only unsampled pixels goes unnoticed.
        for (int x = 0; x < bitmap.getWidth(); x += 8) {
            for (int y = 0; y < bitmap.getHeight(); y += 8) {
                if (bitmap.getPixel(x, y) != bitmap.getPixel(0, 0)) {
                    return true;
                }
            }
        }
        // Every sampled pixel equals the corner pixel, taken as the background.
        return false;
    }
}
