/*
 * STAND-IN for the VDAR augmented-reality SDK (camera tracking, recognition, 3D renderer, remote
 * content), which is not served. Only the members AugmentedRealityActivity calls, doing no
 * recognition or rendering: just enough for the activity to run.
 */
package com.ixtanix.android.vdarsdk;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class VDARSDKController {
    private static VDARSDKController instance;

    private final Context context;
    private final String modelPath;
    private final String licenseKey;
    private final List<VDARSDKControllerEventReceiver> receivers = new ArrayList<>();
    private Activity activity;
    private boolean codesRecognition;

    private VDARSDKController(Context context, String modelPath, String licenseKey) {
        this.context = context;
        this.modelPath = modelPath;
        this.licenseKey = licenseKey;
    }

    public static VDARSDKController getInstance() {
        return instance;
    }

    public static void startSDK(Context context, String modelPath, String licenseKey) {
        if (instance == null) {
            instance = new VDARSDKController(context.getApplicationContext(), modelPath, licenseKey);
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /** There is no licence service here: the key is never verified, and each receiver is told so. */
    public void registerEventReceiver(VDARSDKControllerEventReceiver receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
        receiver.onFatalError("The licence key could not be verified.");
    }

    public void unregisterEventReceiver(VDARSDKControllerEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void setEnableCodesRecognition(boolean enable) {
        codesRecognition = enable;
    }

    /** Nothing is loaded in the stand-in, so the task runs at once. */
    public void addNewAfterLoadingTask(Runnable task) {
        task.run();
    }
}
