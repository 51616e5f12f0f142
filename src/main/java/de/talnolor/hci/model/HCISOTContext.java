/*
 * Carries a context made of an HCISOTMode, a tName string, three Integer fields pLocX, cnLocX and
 * ctLocX, and calcDate and calcTime kept as strings. Accessors pass values straight through, so
 * the Integer fields stay null rather than zero when unset.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCISOTContext {

    @Expose
    private HCISOTMode locMode;

    @Expose
    private String tName;

    /**
     * Boxed Integer rather than int, so null can stand for absent; unboxing an unset value into an
     * int throws NullPointerException.
     */
    @Expose
    private Integer pLocX;

    @Expose
    private Integer cnLocX;

    @Expose
    private Integer ctLocX;

    /**
     * Kept as text; nothing here parses or validates the date or time.
     */
    @Expose
    private String calcDate;

    @Expose
    private String calcTime;

    public HCISOTMode getLocMode() {
        return locMode;
    }

    public void setLocMode(HCISOTMode locMode) {
        this.locMode = locMode;
    }

    public String getTName() {
        return tName;
    }

    public void setTName(String tName) {
        this.tName = tName;
    }

    public Integer getPLocX() {
        return pLocX;
    }

    public void setPLocX(Integer pLocX) {
        this.pLocX = pLocX;
    }

    public Integer getCnLocX() {
        return cnLocX;
    }

    public void setCnLocX(Integer cnLocX) {
        this.cnLocX = cnLocX;
    }

    public Integer getCtLocX() {
        return ctLocX;
    }

    public void setCtLocX(Integer ctLocX) {
        this.ctLocX = ctLocX;
    }

    public String getCalcDate() {
        return calcDate;
    }

    public void setCalcDate(String calcDate) {
        this.calcDate = calcDate;
    }

    public String getCalcTime() {
        return calcTime;
    }

    public void setCalcTime(String calcTime) {
        this.calcTime = calcTime;
    }
}
