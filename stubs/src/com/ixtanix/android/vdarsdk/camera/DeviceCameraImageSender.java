/*
 * STAND-IN for the VDAR augmented-reality SDK (camera tracking, recognition, 3D renderer, remote
 * content), which is not served. Only the members AugmentedRealityActivity calls, doing no
 * recognition or rendering: just enough for the activity to run.
 */
package com.ixtanix.android.vdarsdk.camera;

import android.hardware.Camera;

import java.io.IOException;

/** Opens the device camera, whose frames the SDK would track. */
public class DeviceCameraImageSender {
    private final Camera camera;

    public DeviceCameraImageSender() throws IOException {
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            throw new IOException("Camera cannot be opened", e);
        }
        if (camera == null) {
            throw new IOException("No camera");
        }
    }

    public Object getAndroidCamera() {
        return camera;
    }
}
