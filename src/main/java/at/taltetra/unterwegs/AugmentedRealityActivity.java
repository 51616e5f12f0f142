/*
 * Runs a camera-based augmented reality screen. It starts the SDK controller if none exists,
 * registers itself for recognition and sync events, asks for camera permission and then creates
 * the camera image source. On each resume with a network, it re-attaches to the SDK and requests a
 * remote content sync filtered by a language tag. Sync progress drives a progress bar, and the
 * static syncInProgress flag skips new syncs while one is pending. Recognised codes are opened as
 * URIs, annotation visibility toggles a search overlay, and alerts send the user back by
 * simulating the back key.
 */
package at.taltetra.unterwegs;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.ixtanix.android.vdarsdk.VDARAnnotationView;
import com.ixtanix.android.vdarsdk.VDARCode;
import com.ixtanix.android.vdarsdk.VDARContext;
import com.ixtanix.android.vdarsdk.VDARIntersectionPrior;
import com.ixtanix.android.vdarsdk.VDARPrior;
import com.ixtanix.android.vdarsdk.VDARRemoteController;
import com.ixtanix.android.vdarsdk.VDARRemoteControllerListener;
import com.ixtanix.android.vdarsdk.VDARSDKController;
import com.ixtanix.android.vdarsdk.VDARSDKControllerEventReceiver;
import com.ixtanix.android.vdarsdk.VDARTagPrior;
import com.ixtanix.android.vdarsdk.camera.DeviceCameraImageSender;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements both SDK callback interfaces, so it is registered with VDARSDKController (onCreate,
 * undone in onDestroy) and with VDARRemoteController as a progress listener (onResume, undone in
 * onPause).
 */
public class AugmentedRealityActivity extends Activity  implements VDARSDKControllerEventReceiver, VDARRemoteControllerListener {
    /**
     * Passed to VDARSDKController.startSDK as the license; it is read only when no controller
     * instance exists yet.
     */
    private static final String MY_SDK_LICENSE_KEY = "YOUR_SDK_LICENSE_KEY";

    // debugging this activity
    private static final String TAG = "ARActivity";
    /**
     * Static, so it is shared by every instance of this activity and outlives a recreated
     * activity; it is set in synchronize and cleared when the sync observer reports completion,
     * both inside synchronized blocks.
     */
    private static boolean syncInProgress = false;

    /**
     * Stays null until camera permission is granted and construction succeeds; toggleCameraLight
     * hides the flash button while it is null.
     */
    private DeviceCameraImageSender imageSender = null;
    private VDARAnnotationView annotationView = null;
    private ProgressBar progressSync;

    private boolean isFlashOn = false;
    /**
     * Re-read from imageSender on each flash toggle; isFlashOn mirrors the last flash mode set
     * through it.
     */
    private Camera cam = null;

    /**
     * Replaced by the lang extra when the intent has extras; it chooses the alert text language
     * and the sync language tag.
     */
    private String language = "de-AT";
    /**
     * When false, onCreate writes its debug log line.
     */
    private boolean release_flag = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the getInstance calls below, because it is what creates the controller
        // when none exists.
        startSDK(this);
        // Repeated in onResume so the controller points at whichever instance is in front.
        VDARSDKController.getInstance().setActivity(this);

        VDARSDKController.getInstance().registerEventReceiver(this);

        Intent intent = getIntent();
        Bundle b = intent.getExtras();

        // get language from the intent extras
        if (b != null) {
            language = (String) b.get("lang");
            // Both extras are read only when the intent carries extras; otherwise the field
            // defaults stay.
            release_flag = (Boolean) b.get("release_flag");
        }

        if (!release_flag) {
            Log.d(TAG, "onCreate AR Activity");
        }

        // The layout must be set before the findViewById calls below, or they find no views.
        setContentView(R.layout.reality_activity);

        annotationView = findViewById(R.id.arview);
        progressSync = findViewById(R.id.progressbar);

        // Without permission the image source is created later, in onRequestPermissionsResult,
        // once the user grants it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_CAMERA_RESULT);
        } else {
            startCamera();
        }
    }

    /**
     * Creates the SDK camera image source; an IOException is only logged, leaving imageSender null
     * so toggleCameraLight will hide the flash button.
     */
    private void startCamera() {
        try {
            imageSender = new DeviceCameraImageSender();
        } catch (IOException e) {
            Log.e("ARActivity", Log.getStackTraceString(e));
        }
    }

    /**
     * Ties the permission request in onCreate to the result handled in onRequestPermissionsResult.
     */
    private static final int PERMISSION_CAMERA_RESULT = 5879;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_CAMERA_RESULT: {
                // An empty grantResults, as for an interrupted request, counts as denial: the
                // alert is shown and confirming it leaves the activity.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCamera();
                } else {
                    if (language.equals("de-AT"))
                        showAlert("Um TALTETRA AR+ nutzen zu können, müssen Sie den Zugriff auf Ihre Kamera erlauben.");
                    else
                        showAlert("To use TALTETRA AR+ the camera permission is needed.");
                }
            }
        }
    }

    /**
     * Static and needs only a Context; it does nothing once VDARSDKController.getInstance() is
     * non-null. Synced content is stored under the app files directory in arcontent.
     */
    static void startSDK(Context c) {
        if (VDARSDKController.getInstance() == null) {
            // Path where application-specific content is stored
            String modelPath = c.getApplicationContext().getFilesDir().getAbsolutePath() + "/arcontent";
            VDARSDKController.startSDK(c, modelPath, MY_SDK_LICENSE_KEY);
            
            // Enables code recognition, whose results arrive in onCodesRecognized.
            VDARSDKController.getInstance().setEnableCodesRecognition(true);
        }
    }

    /**
     * Wraps each given prior in its own single-element intersection prior and asks the remote
     * controller to sync with that list, as a task queued on the SDK controller to run after
     * loading. Example: priors [lang_de] become one VDARIntersectionPrior holding only lang_de. A
     * null priors list yields an empty list, which is still passed to the sync.
     */
    private void synchronize(final ArrayList<VDARPrior> priors) {
        // sync is already in progress
        synchronized (AugmentedRealityActivity.this) {
            // A call made while a sync is pending returns at once and its priors are dropped; the
            // check and the set share one synchronized block.
            if (syncInProgress)
                return;
            syncInProgress = true;
        }
        VDARSDKController.getInstance().addNewAfterLoadingTask(new Runnable() {
            @Override
            public void run() {
                ArrayList<VDARPrior> priors_list = new ArrayList<VDARPrior>();
                if (priors != null)
                    for (VDARPrior prior  : priors) {
                        VDARIntersectionPrior p = new VDARIntersectionPrior();
                        ArrayList<VDARPrior> list = new ArrayList<VDARPrior>();
                        list.add(prior);
                        p.setPriors(list);
                        priors_list.add(p);
                    }
                // Start sync asynchronously.
                Log.v(TAG, "Starting sync with Tag " + (priors_list.isEmpty() ? "none" : priors_list.get(0).toString()));
                // The observer can receive several updates; only the completed one clears the
                // flag, so until then every further synchronize call is skipped.
                VDARRemoteController.getInstance().syncRemoteContextsAsynchronouslyWithPriors(priors_list, new Observer() {
                    @Override
                    public void update(Observable observable, Object data) {
                        VDARRemoteController.ObserverUpdateInfo info = (VDARRemoteController.ObserverUpdateInfo)data;
                        if (info.isCompleted()) {
                            Log.v(TAG, "Done syncing. Synced " + info.getFetchedContexts().size() + " models.");
                            synchronized (AugmentedRealityActivity.this) {
                                syncInProgress = false;
                            }
                        }
                    }
                });
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerEventReceiver in onCreate.
        VDARSDKController.getInstance().unregisterEventReceiver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (annotationView != null)
            annotationView.onPause();

        // Pairs with addProgressListener in onResume, so a paused activity gets no onSyncProgress
        // calls.
        VDARRemoteController.getInstance().removeProgressListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a network nothing is resumed or synced; the alert sends the user back instead.
        if (isNetworkAvailable()) {
            VDARSDKController.getInstance().setActivity(this);
            if (annotationView != null)
                annotationView.onResume();

            VDARRemoteController.getInstance().addProgressListener(this);

            // The sync requested on every resume is limited to the single language tag prior.
            ArrayList<VDARPrior> list = new ArrayList<>();
            list.add(getLanguageTag());
            synchronize(list);
        } else {
            if (language.equals("de-AT"))
                showAlert("Daten können nicht geladen werden. Bitte überprüfen Sie Ihre Internetverbindung.");
            else
                showAlert("Data couldn't be loaded. Please check your internet connection.");
        }
    }

    /**
     * Only the exact value en-US selects lang_en; de-AT and every other value, including any
     * unrecognised language, give lang_de.
     */
    private VDARPrior getLanguageTag() {
        VDARTagPrior tp;

        // set language prior (lang_en for English, otherwise lang_de)
        if (language.equals("en-US")) {
            tp = new VDARTagPrior("lang_en");
        }
        else {
            tp = new VDARTagPrior("lang_de");
        }
        return tp;
    }

    /**
     * Check internet connection
     * @return boolean
     */
    private boolean isNetworkAvailable() {
        // Connected only when an active network exists and reports connected; a null NetworkInfo
        // means no active network.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        Log.d("Internet", "### status: " + (activeNetworkInfo != null && activeNetworkInfo.isConnected()));
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onCodesRecognized(ArrayList<VDARCode> codes) {
        Log.v(TAG, "Code recongized:");
        Log.v(TAG, "" + codes);

        // Each non-special code gets its own UI-thread task, so several codes in one callback
        // start several view intents.
        for (final VDARCode c: codes) {

            // ignore special codes (flat torch code for instance)
            if (c.isSpecialCode())
                continue;

            // The code data is treated as a URI; if no app can handle it, startActivity throws and
            // a dialog shows the raw data instead.
            final Uri u = Uri.parse(c.getCodeData());
            if (u != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, u);
                            AugmentedRealityActivity.this.startActivity(browserIntent);
                        } catch (Exception ignored) {
                            new AlertDialog.Builder(AugmentedRealityActivity.this)
                                    .setTitle("QR Code")
                                    .setMessage("Invalid URL in recognized QR Code: "+c.getCodeData()).setNeutralButton(
                                    "OK", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onFatalError(final String errorDescription) {
        // The dialog is built on the UI thread via runOnUiThread; any exception while showing it
        // is ignored.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    new AlertDialog.Builder(AugmentedRealityActivity.this)
                            .setTitle("Augmented reality system error")
                            .setMessage(errorDescription).setNeutralButton(
                            "OK", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                } catch (Exception ignored) {
                }
            }
        });
    }

    @Override
    public void onTrackingStarted(int annotationCount, int annotationsAwaitingCount) {
    }

    @Override
    public void onPresentAnnotations() {
        // The search overlay is hidden while annotations are shown and made visible again in
        // onAnnotationsHidden.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((RelativeLayout) findViewById(R.id.ar_search_overlay)).setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onAnnotationsHidden() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((RelativeLayout)findViewById(R.id.ar_search_overlay)).setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onEnterContext(VDARContext context) {
        Log.v(TAG, "Context "+context+" detected.");
    }

    @Override
    public void onExitContext(VDARContext context) {
        Log.v(TAG, "Context "+context+" lost.");
    }

    @Override
    public void onRequireSynchronization(ArrayList<VDARPrior> priors) {
        // SDK requests go through synchronize, so they are dropped while another sync is pending.
        synchronize(priors);
    }

    @Override
    public void onSyncProgress(VDARRemoteController controller, float progress, boolean isReady, String currentContextIdentifier) {

        Log.v(TAG, "onSyncProgress, ARActivity");

        // Progress is always between 0 and 100%, but Android progress bar is updated between 0 and 1000

        if (progress < 100) {
            // Example: progress 42.5 sets the bar to 425; the first partial value also makes the
            // bar visible and brings it to the front.
            progressSync.setProgress((int)(progress * 10));
            if(progressSync.getVisibility() != View.VISIBLE) {
                progressSync.setVisibility(View.VISIBLE);
                progressSync.bringToFront();
            }
        } else if(progressSync.getProgress() < 1000){
            progressSync.setProgress(1000);
            progressSync.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Click handler for the flash toggle button. On each click the camera is read from imageSender
     * and the flash mode switched between torch and off, with isFlashOn recording the mode just
     * set. Without a sender, or when the sender does not hand out an android.hardware.Camera, the
     * flash button is hidden instead.
     */
    public void toggleCameraLight(View view) {
        if(imageSender != null && imageSender.getAndroidCamera() instanceof Camera) {
            cam = (Camera) imageSender.getAndroidCamera();

            if (cam != null) {
                Camera.Parameters p = cam.getParameters();

                if (isFlashOn) {
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    cam.setParameters(p);
                    isFlashOn = false;
                } else {
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    cam.setParameters(p);
                    isFlashOn = true;
                }
            }
        } else {
            ((ToggleButton)findViewById(R.id.togglebuttonflashlight)).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Show an alert and go back once it is confirmed
     *
     */
    private void showAlert(String message) {
        // Not cancelable, so the OK button is the only way out; OK dismisses the dialog and then
        // simulates back.
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage(message);
        builder1.setCancelable(false);
        builder1.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        pressBackButton();
                    }
                });
        AlertDialog alert = builder1.create();
        alert.show();
    }

    private void pressBackButton() {
        // A full back press, down then up, goes through the activity's own dispatch, so the
        // default back handling applies.
        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
