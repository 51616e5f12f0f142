/*
 * STAND-IN for the VDAR augmented-reality SDK (camera tracking, recognition, 3D renderer, remote
 * content), which is not served. Only the members AugmentedRealityActivity calls, doing no
 * recognition or rendering: just enough for the activity to run.
 */
package com.ixtanix.android.vdarsdk;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/** The AR camera view: a black area where the SDK would draw the camera image and annotations. */
public class VDARAnnotationView extends View {
    private boolean resumed;

    public VDARAnnotationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void onPause() {
        resumed = false;
    }

    public void onResume() {
        resumed = true;
    }
}
