/*
 * STAND-IN for the VDAR augmented-reality SDK (camera tracking, recognition, 3D renderer, remote
 * content), which is not served. Only the members AugmentedRealityActivity calls, doing no
 * recognition or rendering: just enough for the activity to run.
 */
package com.ixtanix.android.vdarsdk;

public interface VDARRemoteControllerListener {
    void onSyncProgress(VDARRemoteController controller, float progress, boolean isReady, String currentContextIdentifier);
}
