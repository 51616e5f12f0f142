/*
 * STAND-IN for the VDAR augmented-reality SDK (camera tracking, recognition, 3D renderer, remote
 * content), which is not served. Only the members AugmentedRealityActivity calls, doing no
 * recognition or rendering: just enough for the activity to run.
 */
package com.ixtanix.android.vdarsdk;

/** A condition on the remote contexts a sync fetches. */
public abstract class VDARPrior {
}
