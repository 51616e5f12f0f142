package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

/**
 * One text instruction. locX, prodX and urlX are indices, not objects, and nothing here checks
 * their range. All fields start out null, with no defaults.
 */
public class HCITextInstruction {

    /**
     * Unique ID
     * 
     */
    @Expose
    private String id;
    /**
     * Location index
     * 
     */
    @Expose
    private Integer locX;
    /**
     * Content display mode
     * 
     */
    @Expose
    private HCITextInstructionMode mode;
    /**
     * Product index
     * 
     */
    @Expose
    private Integer prodX;
    /**
     * Content specification
     * 
     */
    @Expose
    private HCITextInstructionType type;
    /**
     * External url index
     * 
     */
    @Expose
    private Integer urlX;

    /**
     * Unique ID
     * 
     * @return
     *     The id
     */
    public String getId() {
        return id;
    }

    /**
     * Location index
     * 
     * @return
     *     The locX
     */
    public Integer getLocX() {
        // This is boxed, so null means no location index, which differs from index 0. Unboxing
        // null throws NullPointerException.
        return locX;
    }

    /**
     * Content display mode
     * 
     * @return
     *     The mode
     */
    public HCITextInstructionMode getMode() {
        // This is null when unset. Unlike strikeOut or VD in this package, it has no @DefaultValue
        // to fall back on.
        return mode;
    }

    /**
     * Product index
     * 
     * @return
     *     The prodX
     */
    public Integer getProdX() {
        return prodX;
    }

    /**
     * Content specification
     * 
     * @return
     *     The type
     */
    public HCITextInstructionType getType() {
        return type;
    }

    /**
     * External url index
     * 
     * @return
     *     The urlX
     */
    public Integer getUrlX() {
        // As with locX, null means no url index, which is distinct from 0.
        return urlX;
    }

    /**
     * Unique ID
     * 
     * @param id
     *     The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Location index
     * 
     * @param locX
     *     The locX
     */
    public void setLocX(Integer locX) {
        this.locX = locX;
    }

    /**
     * Content display mode
     * 
     * @param mode
     *     The mode
     */
    public void setMode(HCITextInstructionMode mode) {
        this.mode = mode;
    }

    /**
     * Product index
     * 
     * @param prodX
     *     The prodX
     */
    public void setProdX(Integer prodX) {
        this.prodX = prodX;
    }

    /**
     * Content specification
     * 
     * @param type
     *     The type
     */
    public void setType(HCITextInstructionType type) {
        this.type = type;
    }

    /**
     * External url index
     * 
     * @param urlX
     *     The urlX
     */
    public void setUrlX(Integer urlX) {
        this.urlX = urlX;
    }

}
