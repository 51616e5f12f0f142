package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;
import de.talnolor.gson.annotations.Extension;

/**
 * LocMatch: Adjust geographical input based on reference data - "match" with reference
 * data.
 * <p>
 * <ul>
 * <li>
 * <h1>cntry
 * (OPTIONAL)</h1>
 * The country from where the geographical input is originating.
 * </li>
 * <li>
 * <h1>fillEquivalentNames
 * (OPTIONAL)</h1>
 * The flag indicates whether filling the equivalent names is desired or not.
 * FALSE by default.
 * </li>
 * <li>
 * <h1>getProducts
 * (OPTIONAL)</h1>
 * The flag indicates whether filling the products of the stop locations is
 * desired or not. TRUE by default.
 * </li>
 * <li>
 * <h1>input</h1>
 * The input which expresses the geographical reference to be matched.
 * </li>
 * <li>
 * <h1>dts
 * (OPTIONAL)</h1>
 * Data source of the geographical reference to be matched. "GS" by default.
 * </li>
 * <li>
 * <h1>replaceRealMeta
 * (OPTIONAL)</h1>
 * FALSE by default.
 * </li>
 * </ul>
 */
public class HCIServiceRequest_LocMatch extends HCIServiceRequest {


    /* --- Private fields --- */


    @Extension(value = {
            "DB.R15.04.a",
            "DB.R15.06.a",
            "DB.R15.12.a",
            "DB.R15.12.b",
            "DB.R16.06.a",
            "DB.R16.08.a",
            "DB.R16.10.a",
            "DB.R16.12.a",
            "DB.R17.08.a",
            "DB.R17.10.a",
            "DB.R18.04.a",
            "DB.R18.04.b",
            "DB.R18.06.a",
            "DB.R18.06.b",
            "DB.R19.04.a",
            "DB.R19.06.a",
            "DB.R19.12.a",
            "DB.R20.08.a",
            "DB.R20.08.b",
            "DB.R20.10.a",
            "DB.R20.10.b",
            "DB.R20.12.a",
            "DB.R20.12.b",
            "DB.R21.06.a",
            "DB.R21.12.a",
            "DB.R22.04.a"

    })
    @Expose
    private String cntry;
    /**
     * The class comment marks input as required, but it has no default and is null until setInput
     * is called.
     */
    @Expose
    private HCILocationInput input;
    @DefaultValue("false")
    @Expose
    private Boolean fillEquivalentNames;
    @DefaultValue("true")
    @Expose
    private Boolean getProducts;
    /**
     * This extension list is identical to the one on cntry. A tag added to one list is not picked
     * up by the other, so edit both together.
     */
    @Extension(value = {
            "DB.R15.04.a",
            "DB.R15.06.a",
            "DB.R15.12.a",
            "DB.R15.12.b",
            "DB.R16.06.a",
            "DB.R16.08.a",
            "DB.R16.10.a",
            "DB.R16.12.a",
            "DB.R17.08.a",
            "DB.R17.10.a",
            "DB.R18.04.a",
            "DB.R18.04.b",
            "DB.R18.06.a",
            "DB.R18.06.b",
            "DB.R19.04.a",
            "DB.R19.06.a",
            "DB.R19.12.a",
            "DB.R20.08.a",
            "DB.R20.08.b",
            "DB.R20.10.a",
            "DB.R20.10.b",
            "DB.R20.12.a",
            "DB.R20.12.b",
            "DB.R21.06.a",
            "DB.R21.12.a",
            "DB.R22.04.a"
    })
    @DefaultValue("GS")
    @Expose
    private HCILocMatchDataSource dts;
    @DefaultValue("false")
    @Expose
    private Boolean replaceRealMeta;


    /* --- Constructors --- */


    public HCIServiceRequest_LocMatch() {
        // Sets the defaults named by the field annotations. cntry and input get none and stay null
        // until set.
        super();
        // Must match the "GS" string in the @DefaultValue on dts.
        this.dts = HCILocMatchDataSource.GS;
        this.fillEquivalentNames = false;
        this.getProducts = true;
        this.replaceRealMeta = false;
    }


    /* --- Getters --- */


    public String getCntry() {
        return cntry;
    }

    public HCILocMatchDataSource getDts() {
        return dts;
    }

    /**
     * Boxed Boolean: this returns null if setFillEquivalentNames(null) was called, so unboxing
     * callers must allow for that.
     */
    public Boolean getFillEquivalentNames() {
        return fillEquivalentNames;
    }

    public Boolean getGetProducts() {
        return getProducts;
    }

    public HCILocationInput getInput() {
        return input;
    }

    public Boolean getReplaceRealMeta() {
        return replaceRealMeta;
    }


    /* --- Setters --- */


    public void setCntry(String cntry) {
        this.cntry = cntry;
    }

    public void setDts(HCILocMatchDataSource dts) {
        this.dts = dts;
    }

    public void setFillEquivalentNames(Boolean fillEquivalentNames) {
        this.fillEquivalentNames = fillEquivalentNames;
    }

    public void setGetProducts(Boolean getProducts) {
        this.getProducts = getProducts;
    }

    public void setInput(HCILocationInput input) {
        this.input = input;
    }

    public void setReplaceRealMeta(Boolean replaceRealMeta) {
        this.replaceRealMeta = replaceRealMeta;
    }


}
