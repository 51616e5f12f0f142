/*
 * Plain holder for a booking result: a booking object group, a common fare block and a string.
 * Each field is exposed to the serializer and has a getter and setter that store or return it
 * unchanged, with no checks.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIBookingResult {

    @Expose
    private HCIBookingObjGroup BOG;

    @Expose
    private HCIFareCommon COMMON;

    @Expose
    private String FV;

    public HCIBookingObjGroup getBOG() {
        return BOG;
    }

    public void setBOG(HCIBookingObjGroup BOG) {
        this.BOG = BOG;
    }

    public HCIFareCommon getCOMMON() {
        return COMMON;
    }

    public void setCOMMON(HCIFareCommon COMMON) {
        this.COMMON = COMMON;
    }

    public String getFV() {
        return FV;
    }

    public void setFV(String FV) {
        this.FV = FV;
    }
}
