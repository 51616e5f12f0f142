/*
 * STAND-IN for the VDAR augmented-reality SDK (camera tracking, recognition, 3D renderer, remote
 * content), which is not served. Only the members AugmentedRealityActivity calls, doing no
 * recognition or rendering: just enough for the activity to run.
 */
package com.ixtanix.android.vdarsdk;

public class VDARCode {
    private final String codeData;
    private final boolean specialCode;

    public VDARCode(String codeData, boolean specialCode) {
        this.codeData = codeData;
        this.specialCode = specialCode;
    }

    public String getCodeData() {
        return codeData;
    }

    public boolean isSpecialCode() {
        return specialCode;
    }

    @Override
    public String toString() {
        return codeData;
    }
}
