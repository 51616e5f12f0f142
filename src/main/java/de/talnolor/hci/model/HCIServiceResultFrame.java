/*
 * Plain holder for one response entry: an id string, an HCIServiceMethod, an HCIServiceError, two
 * error text strings and a result typed as the abstract HCIServiceResult. Each field carries the
 * @Expose annotation from de.talnolor.gson. Each field is read and written only through its getter
 * and setter, with no checks or defaults, so every field is null until set.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIServiceResultFrame {

    @Expose
    private String id;

    @Expose
    private HCIServiceMethod meth;

    @Expose
    private HCIServiceError err;

    @Expose
    private String errTxt;

    @Expose
    private String errTxtOut;

    /**
     * The static type is the abstract base, so getRes returns it uncast and a caller needs a cast
     * to reach subclass accessors such as getJnyL.
     */
    @Expose
    private HCIServiceResult res;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public HCIServiceMethod getMeth() {
        return meth;
    }

    public void setMeth(HCIServiceMethod meth) {
        this.meth = meth;
    }

    public HCIServiceError getErr() {
        return err;
    }

    public void setErr(HCIServiceError err) {
        this.err = err;
    }

    public String getErrTxt() {
        return errTxt;
    }

    public void setErrTxt(String errTxt) {
        this.errTxt = errTxt;
    }

    public String getErrTxtOut() {
        return errTxtOut;
    }

    public void setErrTxtOut(String errTxtOut) {
        this.errTxtOut = errTxtOut;
    }

    public HCIServiceResult getRes() {
        return res;
    }

    public void setRes(HCIServiceResult res) {
        this.res = res;
    }
}
