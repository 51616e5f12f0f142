/*
 * Holds two Strings and an HCIExternalContent as a mutable bean, with every field starting null
 * and each setter storing its argument unchanged.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCILocationMcpData {

    @Expose
    private String provider;

    @Expose
    private String clickout;

    @Expose
    private HCIExternalContent extCont;

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getClickout() {
        return clickout;
    }

    public void setClickout(String clickout) {
        this.clickout = clickout;
    }

    /**
     * Returns the stored object itself, so edits to it change this bean.
     */
    public HCIExternalContent getExtCont() {
        return extCont;
    }

    public void setExtCont(HCIExternalContent extCont) {
        this.extCont = extCont;
    }
}
