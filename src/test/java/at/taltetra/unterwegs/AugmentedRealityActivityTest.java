/*
 * Checks AugmentedRealityActivity under Robolectric with a plain Application, so the app's own
 * Application start-up does not run. One test covers the path with the camera allowed: the
 * progress bar after start, the torch toggle, and which recognized code opens an activity. The
 * other test covers the alerts for a refused camera permission and for a missing network, and
 * checks that confirming the first alert finishes the activity.
 */
package at.taltetra.unterwegs;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.ixtanix.android.vdarsdk.VDARCode;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AugmentedRealityActivityTest {

    @Test
    public void theArScreenOpensTheCameraSyncsAndSwitchesTheLight() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so the activity finds the camera allowed instead
        // of asking for it.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        AugmentedRealityActivity ar = Robolectric.buildActivity(AugmentedRealityActivity.class).setup().get();
        // Runs the work that start-up posted to the main looper before any state is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.INVISIBLE, ((ProgressBar) ar.findViewById(R.id.progressbar)).getVisibility());
        // After start-up the bar is hidden and holds progress 1000.
        assertEquals(1000, ((ProgressBar) ar.findViewById(R.id.progressbar)).getProgress());
        ar.findViewById(R.id.togglebuttonflashlight).performClick();
        // Camera.open returns the shadow camera whose parameters the toggle changed, so the torch
        // mode can be read there.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, Camera.open().getParameters().getFlashMode());

        // Two codes are recognized at once, the "torch" code and a URL code, each with its own
        // flag.
        ar.onCodesRecognized(new ArrayList<>(Arrays.asList(new VDARCode("torch", true), new VDARCode("https://example.org/ar", false))));
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("https://example.org/ar", opened.getDataString());
        // Only the URL code starts an activity; nothing else is queued after it.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aRefusedCameraOrNoNetworkShowsTheAlertAndOkLeaves() {
        AugmentedRealityActivity ar = Robolectric.buildActivity(AugmentedRealityActivity.class).setup().get();
        // Answers the activity's camera request as denied.
        ar.onRequestPermissionsResult(5879, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Um TALTETRA AR+ nutzen zu können, müssen Sie den Zugriff auf Ihre Kamera erlauben.", shadowOf(alert).getMessage().toString());
        // Pressing the positive button of the alert finishes the activity.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ar.isFinishing());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // No active network for the second activity.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The lang extra en-US makes the alert appear in English.
        Intent english = new Intent(RuntimeEnvironment.getApplication(), AugmentedRealityActivity.class)
                .putExtra("lang", "en-US").putExtra("release_flag", true);
        Robolectric.buildActivity(AugmentedRealityActivity.class, english).setup();
        alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Data couldn't be loaded. Please check your internet connection.", shadowOf(alert).getMessage().toString());
    }
}
