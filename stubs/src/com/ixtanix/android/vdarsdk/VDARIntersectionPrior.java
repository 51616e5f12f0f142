/*
 * STAND-IN for the VDAR augmented-reality SDK (camera tracking, recognition, 3D renderer, remote
 * content), which is not served. Only the members AugmentedRealityActivity calls, doing no
 * recognition or rendering: just enough for the activity to run.
 */
package com.ixtanix.android.vdarsdk;

import java.util.ArrayList;
import java.util.List;

public class VDARIntersectionPrior extends VDARPrior {
    private List<VDARPrior> priors = new ArrayList<>();

    public void setPriors(List<VDARPrior> priors) {
        this.priors = priors;
    }

    @Override
    public String toString() {
        return "all of " + priors;
    }
}
