package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

/**
 * A tariff variant holds display text and an opaque context string, and both start out null.
 * Nothing here reads or checks the context.
 */
public class HCITariffVariant {

    @Expose
    private String text;
    /**
     * Optaken Kontext
     */
    @Expose
    private String trfCtx;

    /**
     * 
     * @return
     *     The text
     */
    public String getText() {
        return text;
    }

    /**
     * Optaken Kontext
     * 
     * @return
     *     The trfCtx
     */
    public String getTrfCtx() {
        return trfCtx;
    }

    /**
     * 
     * @param text
     *     The text
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * Optaken Kontext
     * 
     * @param trfCtx
     *     The trfCtx
     */
    public void setTrfCtx(String trfCtx) {
        this.trfCtx = trfCtx;
    }

}
