/*
 * Checks that each launcher-shortcut activity pins its own shortcut and finishes right after
 * create. The shared helper builds the activity and finds the pinned shortcut whose id equals the
 * label. It then checks that the shortcut's intent targets UnterwegsActivity with the SHORTCUT
 * action, a subapp and a data extra. Traffic info and Webcams share the "WEBCAM" subapp and differ
 * only in the data value.
 */
package at.taltetra.unterwegs.shortcut;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import at.taltetra.unterwegs.UnterwegsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShortcutTest {

    @Test
    public void eachLauncherShortcutPinsItsPartOfTheShellAndCloses() {
        ShortcutManager shortcuts = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
        // Pinning needs the shadow to report support. The helper would otherwise find no shortcut.
        shadowOf(shortcuts).setIsRequestPinShortcutSupported(true);
        assertPins(shortcuts, ShortcutRoute.class, "Route", "ROUTE", "99haconroute");
        assertPins(shortcuts, ShortcutKompagnon.class, "Kompagnon", "KOMPAGNON", "99kompagnon");
        assertPins(shortcuts, ShortcutTrafficInfo.class, "Traffic info", "WEBCAM", "99verkehrsmeldungen");
        assertPins(shortcuts, ShortcutWebcams.class, "Webcams", "WEBCAM", "99webcams");
    }

    /**
     * Only create() is run, so finishing must happen in onCreate. If no shortcut has the label as
     * its id, pinned stays null and the getShortLabel call fails the test. With duplicates, the
     * last match is checked.
     */
    private static void assertPins(ShortcutManager shortcuts, Class<? extends Activity> activity, String label, String subapp, String data) {
        assertTrue(Robolectric.buildActivity(activity).create().get().isFinishing());
        ShortcutInfo pinned = null;
        for (ShortcutInfo s : shortcuts.getPinnedShortcuts()) {
            if (s.getId().equals(label)) {
                pinned = s;
            }
        }
        assertEquals(label, pinned.getShortLabel().toString());
        Intent open = pinned.getIntent();
        assertEquals(UnterwegsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("at.taltetra.unterwegs.intent.action.SHORTCUT", open.getAction());
        assertEquals(subapp, open.getStringExtra("shortcutSubapp"));
        assertEquals(data, open.getStringExtra("shortcutFavNameData"));
    }
}
