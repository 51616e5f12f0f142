package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

/**
 * One technical entry as three plain strings: context, key and value. All three start out null,
 * and the setters store whatever they get, null included.
 */
public class HCITechnicalInfo {

    @Expose
    private String ctx;
    @Expose
    private String key;
    @Expose
    private String val;

    /**
     * 
     * @return
     *     The ctx
     */
    public String getCtx() {
        return ctx;
    }

    /**
     * 
     * @return
     *     The key
     */
    public String getKey() {
        return key;
    }

    /**
     * 
     * @return
     *     The val
     */
    public String getVal() {
        return val;
    }

    /**
     * 
     * @param ctx
     *     The ctx
     */
    public void setCtx(String ctx) {
        this.ctx = ctx;
    }

    /**
     * 
     * @param key
     *     The key
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * 
     * @param val
     *     The val
     */
    public void setVal(String val) {
        this.val = val;
    }

}
